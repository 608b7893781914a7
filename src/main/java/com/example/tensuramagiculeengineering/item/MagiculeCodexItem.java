package com.example.tensuramagiculeengineering.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Magicule Codex: using it opens the codex screen on the client.
 */
public class MagiculeCodexItem extends Item {

    /**
     * Opens the codex screen. The client sets it during client setup, so this class never touches
     * client-only classes; a dedicated server never sets it and it stays null there.
     */
    public static Runnable opener;

    public MagiculeCodexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the client side opens the screen; in single player the server thread sees the same
        // opener and must not run it.
        if (level.isClientSide && opener != null) {
            opener.run();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
