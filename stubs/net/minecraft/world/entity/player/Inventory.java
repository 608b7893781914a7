// Stand-in for the game (not the real game): a player's 36 slots, armour and off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    /** Slots 0..35 are the main inventory, 36..39 the armour and 40 the off hand. */
    public ItemStack getItem(int slot) {
        return list(slot).get(index(slot));
    }

    public void setItem(int slot, ItemStack stack) {
        list(slot).set(index(slot), stack);
    }

    private NonNullList<ItemStack> list(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int index(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    /**
     * Puts the stack in: first onto matching stacks, then into empty slots. Whatever does not fit stays in the
     * given stack; true when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (List<ItemStack> slots : List.of(List.of(getSelected()), offhand, items)) {
            for (ItemStack held : slots) {
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                    if (stack.isEmpty()) return true;
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copyAndClear());
                return true;
            }
        }
        return false;
    }

    /** Takes everything out, as dying does. */
    public List<ItemStack> removeAll() {
        List<ItemStack> taken = new ArrayList<>();
        for (NonNullList<ItemStack> list : List.of(items, armor, offhand)) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) taken.add(list.get(i));
                list.set(i, ItemStack.EMPTY);
            }
        }
        return taken;
    }

    /** Lets each carried item react to being carried (its inventoryTick). */
    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) items.get(i).inventoryTick(player.level(), player, i, i == selected);
        }
        if (!offhand.get(0).isEmpty()) offhand.get(0).inventoryTick(player.level(), player, 40, false);
    }
}
