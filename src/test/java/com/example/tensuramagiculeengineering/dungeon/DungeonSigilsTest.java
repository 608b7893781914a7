/*
 * Covers rest floors and the Dungeon Sigil chain on a live server. A carried sigil is bound or
 * raised when a player leaves by the return gate, and a bound sigil resumes its floor once and is
 * then spent. Copies of a spent chain are wiped, a full inventory makes a new sigil drop at the
 * player's feet, and the sigil bank and cell masks must survive a restart. Helpers find the
 * player's floor, wait for a depth, walk out through the return gate and read a sigil's tooltip
 * line. The server's per-second sigil pass is why several tests tick 20 before checking a stack.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.item.DungeonSigilItem;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rest floors and the Dungeon Sigil chain: binding, raising, resuming, spending, and saving the bank. */
class DungeonSigilsTest {
    @BeforeAll
    static void load() {
        // Rest floors 3, 5, 7...
        TestGame.load(TestGame.VANILLA_DUNGEON.replace("\"restAreaEvery\": 0", "\"restAreaEvery\": 2"));
    }

    private static DungeonFloor floorOf(ServerPlayer player) {
        // The dimension is checked first because floorAt uses only x and z.
        return Dungeons.isDungeon(player.level()) ? DungeonManager.floorAt(player.getX(), player.getZ()) : null;
    }

    private static void onFloor(MinecraftServer server, ServerPlayer player, int depth) {
        // Unlike the floor test's helper, this one sends no command and only waits up to 200 ticks
        // for the depth.
        TestGame.tickUntil(server, 200, () -> floorOf(player) != null && floorOf(player).depth() == depth);
    }

    /** Walks into the return gate of the floor the player stands on and ticks until they are out. */
    private static void leave(MinecraftServer server, ServerPlayer player) {
        DungeonFloor floor = floorOf(player);
        int x = floor.layout.returnPadX(), z = floor.layout.returnPadZ();
        // The walking height of the return pad's centre column is where the gate block stands.
        BlockPos gate = floor.world(x, floor.layout.liftAt(x, z), z);
        player.teleportTo(gate.getX() + 0.5, gate.getY(), gate.getZ() + 0.5);
        // The player counts as out once they are back in the overworld.
        TestGame.tickUntil(server, 60, () -> player.level().dimension() == Level.OVERWORLD);
    }

    private static ItemStack sigilOf(ServerPlayer player) {
        // Only the main inventory list is searched. The first sigil found is returned, or
        // ItemStack.EMPTY when there is none.
        return player.getInventory().items.stream().filter(s -> s.getItem() instanceof DungeonSigilItem)
                .findFirst().orElse(ItemStack.EMPTY);
    }

    private static String tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString();
    }

    @Test
    void leavingRestFloorsBindsTheCarriedSigilThenRaisesTheChainForItsHolder() {
        MinecraftServer server = TestGame.start();
        ServerPlayer ann = TestGame.join(server, "Ann"), bob = TestGame.join(server, "Bob");
        // Bob carries a sigil before entering, and Ann carries none. The portal at (0, 5) takes
        // both of them in when they step onto it.
        bob.getInventory().add(new ItemStack(ModItems.DUNGEON_SIGIL.get()));
        TestGame.portal(server, ann, 0, 5);
        ann.teleportTo(0.5, 64, 5.5);
        bob.teleportTo(0.5, 64, 5.5);
        onFloor(server, ann, 1);
        onFloor(server, bob, 1);
        // "@a" sends both players to floor 3, which is a rest floor under this config.
        TestGame.command(ann, "/tme dungeon floor 3 @a");
        onFloor(server, ann, 3);
        onFloor(server, bob, 3);
        assertTrue(TestGame.shown(ann).containsAll(List.of("Rest Area", "A rest area on floor 3")));
        TestGame.tick(server, 20);
        assertTrue(ann.hasEffect(MobEffects.REGENERATION));

        // Bob leaves a rest floor carrying a sigil, so that sigil is bound to floor 3.
        leave(server, bob);
        assertTrue(TestGame.shown(bob).contains("Your Dungeon Sigil now reaches floor 3."));
        ItemStack sigil = sigilOf(bob);
        assertEquals(3, DungeonSigilItem.floorOf(sigil));
        // Ann goes to floor 5 alone and carries no sigil. Bob holds this climb's sigil, so the
        // chain is raised to 5 for him and Ann receives none.
        TestGame.command(ann, "/tme dungeon floor 5");
        onFloor(server, ann, 5);
        leave(server, ann);
        assertTrue(TestGame.shown(ann).contains("Bob holds this climb's sigil; it now reaches floor 5."));
        assertTrue(TestGame.shown(bob).contains("Ann raised your Dungeon Sigil to floor 5."));
        assertTrue(sigilOf(ann).isEmpty());
        // The holder's sigil follows its chain within a second.
        TestGame.tick(server, 20);
        // The same stack object is read again, so the per-second pass is expected to have changed
        // Bob's stack in place.
        assertEquals("Floor 5", tooltip(sigil));
        server.stop();
    }

    @Test
    void aBoundSigilResumesItsFloorOnceAndASpentChainsSigilIsWiped() {
        MinecraftServer server = TestGame.start();
        ServerPlayer ann = TestGame.join(server, "Ann"), bob = TestGame.join(server, "Bob");
        // This starts a new chain at floor 4 in the server's sigil bank.
        UUID chain = DungeonSigils.get(server).start(4);
        // This makes a stack of two sigils bound to the chain, plus a separate single copy held
        // back for Bob.
        ItemStack sigils = DungeonSigilItem.create(chain, 4).copyWithCount(2), late = sigils.copyWithCount(1);
        assertTrue(sigils.isFoil());
        TestGame.portal(server, ann, 0, 5);
        ann.setItemInHand(InteractionHand.MAIN_HAND, sigils);
        ann.teleportTo(0.5, 64, 5.5);
        onFloor(server, ann, 4);
        assertTrue(TestGame.shown(ann).contains("Your Dungeon Sigil crumbles as it carries you to floor 4."));
        // Resuming the floor uses one sigil from the stack, and the chain is marked SPENT.
        assertEquals(1, sigils.getCount());
        assertEquals(DungeonSigils.SPENT, DungeonSigils.get(server).floor(chain));
        // The sigil left over follows its spent chain within a second: it is wiped.
        TestGame.tick(server, 20);
        assertNull(DungeonSigilItem.runOf(sigils));
        assertFalse(sigils.isFoil());
        assertEquals("Blank", tooltip(sigils));

        // Another copy of the spent chain, carried in before it could fade, starts a climb at floor 1.
        bob.teleportTo(40.5, 64, 0.5);
        TestGame.portal(server, bob, 40, 5);
        // The test waits until game time is 10 past a multiple of 20 before handing Bob the copy,
        // so that it is carried in before the next per-second pass can wipe it.
        TestGame.tickUntil(server, 20, () -> server.overworld().getGameTime() % 20 == 10);
        bob.getInventory().add(late);
        bob.teleportTo(40.5, 64, 5.5);
        onFloor(server, bob, 1);
        assertTrue(TestGame.shown(bob).contains(
                "Your Dungeon Sigil's chain is spent; it fades blank and the climb starts at floor 1."));
        // A spent chain's copy fades to floor 0, and Bob's climb starts at floor 1.
        assertEquals(0, DungeonSigilItem.floorOf(late));
        server.stop();
    }

    @Test
    void theReturnGateSpendsARecastSigilsOldChainAndDropsANewOneAtAFullInventorysFeetOutside() {
        MinecraftServer server = TestGame.start();
        ServerPlayer ann = TestGame.join(server, "Ann"), bob = TestGame.join(server, "Bob");
        // Ann's sigil is on chain "old" at floor 3. Leaving floor 5 recasts it to a new chain and
        // spends the old one.
        UUID old = DungeonSigils.get(server).start(3);
        ann.getInventory().add(DungeonSigilItem.create(old, 3));
        TestGame.command(ann, "/tme dungeon floor 5");
        onFloor(server, ann, 5);
        leave(server, ann);
        assertTrue(TestGame.shown(ann).contains("Your Dungeon Sigil now reaches floor 5."));
        assertEquals(DungeonSigils.SPENT, DungeonSigils.get(server).floor(old));

        // All 36 main-inventory slots are filled with full diamond stacks, so there is no room for
        // a new sigil.
        for (int slot = 0; slot < 36; slot++) bob.getInventory().items.set(slot, new ItemStack(Items.DIAMOND, 64));
        TestGame.command(bob, "/tme dungeon floor 3");
        onFloor(server, bob, 3);
        leave(server, bob);
        assertTrue(TestGame.shown(bob).contains("You receive a Dungeon Sigil bound to floor 3."));
        // Exactly one sigil item entity, bound to floor 3, is expected within 4 blocks of Bob.
        assertEquals(List.of(3), bob.level().getEntitiesOfClass(ItemEntity.class, bob.getBoundingBox().inflate(4),
                item -> item.getItem().getItem() instanceof DungeonSigilItem).stream()
                .map(item -> DungeonSigilItem.floorOf(item.getItem())).toList());
        server.stop();
    }

    @Test
    void theSigilBankAndTheCellMasksOutliveARestart() {
        MinecraftServer server = TestGame.start();
        ServerPlayer ann = TestGame.join(server, "Ann");
        TestGame.command(ann, "/tme dungeon floor 3");
        onFloor(server, ann, 3);
        // The cell index and its chunk mask are taken before the stop, so they can be compared
        // after the second start.
        int cell = floorOf(ann).cell;
        leave(server, ann);
        assertTrue(TestGame.shown(ann).contains("You receive a Dungeon Sigil bound to floor 3."));
        UUID chain = DungeonSigilItem.runOf(sigilOf(ann));
        BitSet built = DungeonCells.get(server.getLevel(Dungeons.DIMENSION)).built(cell);
        server.stop();

        MinecraftServer again = TestGame.start();
        // The chain's floor and the cell's BitSet must read back the same from the restarted
        // server.
        assertEquals(3, DungeonSigils.get(again).floor(chain));
        assertEquals(built, DungeonCells.get(again.getLevel(Dungeons.DIMENSION)).built(cell));
        again.stop();
    }
}
