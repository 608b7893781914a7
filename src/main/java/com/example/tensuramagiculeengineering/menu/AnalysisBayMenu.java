package com.example.tensuramagiculeengineering.menu;

import com.example.tensuramagiculeengineering.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of the analysis bay. It has no slots.
 */
public class AnalysisBayMenu extends AbstractContainerMenu {

    public AnalysisBayMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.ANALYSIS_BAY.get(), containerId);
    }

    /** There are no slots, so shift-clicking moves nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** The menu is bound to no block or container, so nothing closes it. */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
