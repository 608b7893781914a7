package com.example.tensuramagiculeengineering.item;

import com.example.tensuramagiculeengineering.registry.ModDataComponents;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The Soul Corridor. Its item model switches on the "loaded" property while the stack is loaded.
 */
public class SoulCorridorItem extends Item {

    public SoulCorridorItem(Properties properties) {
        super(properties);
    }

    /** True when the stack holds SOUL_CORRIDOR_LOADED set to true; a stack without it is not loaded. */
    public static boolean isLoaded(ItemStack stack) {
        return Boolean.TRUE.equals(stack.get(ModDataComponents.SOUL_CORRIDOR_LOADED.get()));
    }
}
