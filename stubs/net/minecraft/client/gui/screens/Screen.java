// Stand-in for the game's client (not the real game): a screen with its title. Nothing is drawn.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {

    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }
}
