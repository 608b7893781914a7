/*
 * Boots the game without the client dist and checks that the codex opener, the infuser screen and
 * the portal renderer are never registered.
 */
package com.example.tensuramagiculeengineering.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.item.MagiculeCodexItem;
import com.example.tensuramagiculeengineering.registry.*;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import org.junit.jupiter.api.Test;

class ClientSideOnServerTest {
    @Test
    void aDedicatedServerMakesNoneOfTheClientRegistrations() {
        // Only the config argument is given here, with no Dist.CLIENT as the client tests pass.
        TestGame.load(null);
        assertNull(MagiculeCodexItem.opener);
        assertNull(MenuScreens.getConstructor(ModMenus.MAGICULE_INFUSER.get()));
        assertNull(BlockEntityRenderers.createRenderer(ModBlockEntities.DUNGEON_PORTAL.get()));
    }
}
