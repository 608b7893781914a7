package com.example.tensuramagiculeengineering.client.codex;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The screen the magicule codex opens. It is a plain titled screen with no menu behind it.
 */
public class CodexScreen extends Screen {

    public CodexScreen() {
        super(Component.translatable("screen.tensura_magicule_engineering.codex"));
    }
}
