package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.menu.MagiculeExtractorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The screen that opens for the magicule extractor's menu. It shows the menu as it is and draws no
 * background of its own.
 */
public class MagiculeExtractorScreen extends AbstractContainerScreen<MagiculeExtractorMenu> {

    public MagiculeExtractorScreen(MagiculeExtractorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // No background texture.
    }
}
