// Stand-in for NeoForge (not the real loader): the tint registration events, into the client's
// BlockColors and ItemColors.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Unlike NeoForge's events, which are built with the BlockColors or ItemColors they fill, each
 * register here reaches them through Minecraft.getInstance().
 */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {

    public static class Block extends RegisterColorHandlersEvent {

        public Block() {
        }

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            Minecraft.getInstance().getBlockColors().register(color, blocks);
        }
    }

    public static class Item extends RegisterColorHandlersEvent {

        public Item() {
        }

        public void register(ItemColor color, ItemLike... items) {
            Minecraft.getInstance().getItemColors().register(color, items);
        }
    }
}
