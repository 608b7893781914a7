package com.example.tensuramagiculeengineering.item;

import com.example.tensuramagiculeengineering.dungeon.DungeonSigils;
import com.example.tensuramagiculeengineering.registry.ModDataComponents;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Dungeon Sigil: carries the dungeon run it belongs to and the floor imprinted on it. Floor 0 (or no floor) shows
 * as blank.
 */
public class DungeonSigilItem extends Item {

    public DungeonSigilItem(Properties properties) {
        super(properties);
    }

    /** A run-less sigil imprinted with the given floor. */
    public static ItemStack create(int floor) {
        ItemStack stack = new ItemStack(ModItems.DUNGEON_SIGIL.get());
        // A floor of 0 is stored as given, but isFoil and the tooltip treat it as blank.
        mark(stack, floor);
        return stack;
    }

    /** A sigil carrying its home dungeon's {@code runId}, imprinted with the given floor. */
    public static ItemStack create(UUID runId, int floor) {
        // The run is added on top of the floor-only stack, so both components end up present.
        ItemStack stack = create(floor);
        stack.set(ModDataComponents.DUNGEON_RUN.get(), runId);
        return stack;
    }

    /** Imprint a floor onto a sigil in place. */
    public static void mark(ItemStack stack, int floor) {
        stack.set(ModDataComponents.DUNGEON_FLOOR.get(), floor);
    }

    /** Bind a sigil to its home run and the floor it now reads. */
    public static void bind(ItemStack stack, UUID runId, int floor) {
        stack.set(ModDataComponents.DUNGEON_RUN.get(), runId);
        mark(stack, floor);
    }

    /** Wipe the slate: remove both the run and the floor. */
    public static void blank(ItemStack stack) {
        stack.remove(ModDataComponents.DUNGEON_RUN.get());
        stack.remove(ModDataComponents.DUNGEON_FLOOR.get());
    }

    /** The home run imprinted on this sigil, or null if it's blank / not a sigil. */
    @Nullable
    public static UUID runOf(ItemStack stack) {
        // The item check comes first, so a run component on any other item is ignored and null
        // comes back.
        return stack.getItem() instanceof DungeonSigilItem ? stack.get(ModDataComponents.DUNGEON_RUN.get()) : null;
    }

    /** The floor this sigil is bound to, or 0 if blank (or not a sigil). */
    public static int floorOf(ItemStack stack) {
        if (!(stack.getItem() instanceof DungeonSigilItem)) return 0;
        Integer floor = stack.get(ModDataComponents.DUNGEON_FLOOR.get());
        // A missing floor reads as 0. A stored negative floor is returned as is, and callers treat
        // it as blank through their "> 0" checks.
        return floor == null ? 0 : floor;
    }

    /**
     * Once a second on the server, the sigil follows the floor recorded for its run: a recorded -1 wipes the sigil,
     * any other positive floor that differs is imprinted.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, and only when game time is a multiple of 20, so about once per
        // second. The client just shows whatever components the server has set.
        if (!(level instanceof ServerLevel server) || level.getGameTime() % 20L != 0L) return;
        UUID run = runOf(stack);
        if (run == null) return; // blank: nothing to follow
        // A recorded -1 clears the sigil. A recorded 0 or any other non-positive value leaves the
        // sigil as it is.
        int deepest = DungeonSigils.get(server.getServer()).floor(run);
        if (deepest == DungeonSigils.SPENT) {
            // Removing the run as well makes runOf return null afterwards, so the sigil stops
            // following any run.
            blank(stack);
        } else if (deepest > 0 && deepest != floorOf(stack)) {
            // Written only when positive and different, so an unchanged depth leaves the stack
            // untouched.
            mark(stack, deepest); // follow the run's current depth
        }
    }

    /** A sigil bound to a floor shimmers. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return floorOf(stack) > 0;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        int floor = floorOf(stack);
        // Any floor of 0 or below, including a stored negative one, shows as blank with no hint
        // line.
        if (floor <= 0) {
            tooltip.add(Component.translatable("tooltip.tensura_magicule_engineering.dungeon_sigil.blank")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.tensura_magicule_engineering.dungeon_sigil.floor", floor)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.tensura_magicule_engineering.dungeon_sigil.hint")
                .withStyle(ChatFormatting.GRAY));
    }
}
