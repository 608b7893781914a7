// Stand-in for the game's client (not the real game): the tint of an item's tinted layers, as ARGB.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {

    int getColor(ItemStack stack, int tintIndex);
}
