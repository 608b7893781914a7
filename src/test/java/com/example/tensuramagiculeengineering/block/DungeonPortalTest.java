/*
 * Server tests for the dungeon portal. Using the portal item raises an arch made of a main block
 * and numbered part blocks. The door opens while a player who is not a spectator is near it, and
 * it puts back missing or wrong parts. Walking into the opening takes a player to a dungeon floor.
 * A run's first floor is built ahead of time. Each test gets a fresh server with a player named
 * Alex, stopped afterwards, while the game and dungeon config load only once for the class.
 */
package com.example.tensuramagiculeengineering.block;

import static com.example.tensuramagiculeengineering.TestGame.*;

import com.example.tensuramagiculeengineering.TestGame;
import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.dungeon.DungeonManager;
import com.example.tensuramagiculeengineering.dungeon.Dungeons;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DungeonPortalTest {
    /**
     * The main block lands here because place() clicks the top face of the block just below it.
     */
    private static final BlockPos MAIN = new BlockPos(0, 64, 5);
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void load() {
        TestGame.load(VANILLA_DUNGEON);
    }

    @BeforeEach
    void start() {
        server = TestGame.start();
        level = server.overworld();
        player = join(server, "Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Uses a portal item on the ground below MAIN, facing the given yaw; the stack is returned. */
    private ItemStack place(float yaw) {
        ItemStack stack = new ItemStack(ModItems.DUNGEON_PORTAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setYRot(yaw);
        BlockPos ground = MAIN.below();
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        return stack;
    }

    /**
     * Assumes a portal placed with yaw 0, which faces north around MAIN.
     */
    private BlockState at(int part) {
        return level.getBlockState(DungeonPortalShapes.partPos(MAIN, Direction.NORTH, part));
    }

    @Test
    void placingRaisesTheArchFacingThePlayerOrNothing() {
        // For a north-facing arch this cell is its top east corner, row 4 and two to the east. For
        // the east-facing arch placed first, the parts run along z instead, so the stone is not in
        // the way.
        level.setBlock(new BlockPos(2, 68, 5), Blocks.STONE.defaultBlockState(), 3);
        place(90); // looking west: the portal faces east, its columns run north to south
        BlockState main = level.getBlockState(MAIN);
        assertEquals(Direction.EAST, main.getValue(DungeonPortalBlock.FACING));
        for (int part = 0; part < DungeonPortalShapes.PARTS; part++) {
            if (part == DungeonPortalShapes.MAIN) continue;
            // Parts are numbered in rows of five: part / 5 is the height, and part % 5 - 2 the
            // side offset. Part 13, for example, sits two blocks up and one to the south.
            BlockState state = level.getBlockState(MAIN.offset(0, part / 5, part % 5 - 2));
            assertEquals(ModBlocks.DUNGEON_PORTAL_PART.get(), state.getBlock());
            assertEquals(part, state.getValue(DungeonPortalPartBlock.PART));
            assertEquals(Direction.EAST, state.getValue(DungeonPortalPartBlock.FACING));
            assertFalse(state.getValue(DungeonPortalPartBlock.OPEN));
        }
        level.destroyBlock(MAIN, false);
        ItemStack refused = place(0); // looking south: facing north, its top east corner is on the stone
        // A refused placement leaves nothing behind. Both the main cell and the far bottom corner
        // stay air.
        assertTrue(level.getBlockState(MAIN).isAir());
        assertTrue(level.getBlockState(new BlockPos(-2, 64, 5)).isAir());
        // The item is not used up when the arch cannot fit.
        assertEquals(1, refused.getCount());
    }

    @Test
    void theDoorOpensForAPlayerNearbyAndKeepsItsParts() {
        place(0);
        // Ten ticks are enough for the door to notice the nearby player. The step-through test
        // shows it is still shut after nine.
        tick(server, 10);
        assertTrue(level.getBlockState(MAIN).getValue(DungeonPortalBlock.OPEN));
        assertTrue(at(24).getValue(DungeonPortalPartBlock.OPEN));
        // Three kinds of damage follow: part 7 removed, part 8 holding part 9's state, and a
        // foreign block in part 0.
        level.setBlock(DungeonPortalShapes.partPos(MAIN, Direction.NORTH, 7), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(DungeonPortalShapes.partPos(MAIN, Direction.NORTH, 8), at(9), 3);
        level.setBlock(DungeonPortalShapes.partPos(MAIN, Direction.NORTH, 0), Blocks.STONE.defaultBlockState(), 3);
        tick(server, 10);
        // Comparing with part 1's state, renumbered, also checks that the restored parts share its
        // facing and open flag.
        assertEquals(at(1).setValue(DungeonPortalPartBlock.PART, 7), at(7));
        assertEquals(at(1).setValue(DungeonPortalPartBlock.PART, 8), at(8));
        // The repair only fills cells meant for the arch. It does not overwrite the stone put in
        // part 0.
        assertTrue(at(0).is(Blocks.STONE));
        // A spectator no longer counts as a nearby player, so the door closes.
        player.setGameMode(GameType.SPECTATOR);
        tick(server, 10);
        assertFalse(level.getBlockState(MAIN).getValue(DungeonPortalBlock.OPEN));
        assertFalse(at(24).getValue(DungeonPortalPartBlock.OPEN));

        BlockState main = level.getBlockState(MAIN);
        // Turning a north-facing block clockwise gives east, and mirroring left to right gives
        // south. For a part, turning counterclockwise gives west.
        assertEquals(Direction.EAST, main.rotate(Rotation.CLOCKWISE_90).getValue(DungeonPortalBlock.FACING));
        assertEquals(Direction.SOUTH, main.mirror(Mirror.LEFT_RIGHT).getValue(DungeonPortalBlock.FACING));
        assertEquals(Direction.WEST, at(3).rotate(Rotation.COUNTERCLOCKWISE_90).getValue(DungeonPortalPartBlock.FACING));

        // Breaking the main block with drops on removes every arch part. The item check expects no
        // drop other than the portal item.
        level.destroyBlock(MAIN, true);
        // Part 0 is skipped because it still holds the stone.
        for (int part = 1; part < DungeonPortalShapes.PARTS; part++) if (part != DungeonPortalShapes.MAIN) assertTrue(at(part).isAir(), "part " + part);
        assertTrue(at(0).is(Blocks.STONE));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(MAIN).inflate(8),
                item -> !item.getItem().is(ModItems.DUNGEON_PORTAL.get())).isEmpty());
    }

    @Test
    void theLeafClosesTheOpeningOnlyWhileShut() {
        place(0);
        // With the player far away, the door stays shut.
        player.teleportTo(50, 64, 50);
        tick(server, 10);
        // A thin slab inside the cell above MAIN, where the leaf sits when shut. The jamb box lies
        // in the arch's west column, which stays solid even while the door is open.
        AABB opening = new AABB(0.2, 64.2, 5.3, 0.8, 68, 5.7);
        AABB jamb = new AABB(-1.9, 64.5, 5.3, -1.7, 66, 5.7);
        assertFalse(level.noCollision(opening));
        // This spot is near the portal but outside the opening.
        player.teleportTo(0.5, 64, 0.5);
        tick(server, 10);
        assertTrue(level.getBlockState(MAIN).getValue(DungeonPortalBlock.OPEN));
        assertTrue(level.noCollision(opening));
        assertFalse(level.noCollision(jamb));
    }

    @Test
    void aPlayerStepsThroughTheOpeningOntoFloorOne() {
        place(0);
        player.teleportTo(0.5, 64, 5.5); // touches the main block and the part above it
        tick(server, 9); // the door is still shut
        assertTrue(shown(player).isEmpty());
        tick(server, 1);
        // The forming message is sent once, on the tick the door opens.
        assertEquals(1, Collections.frequency(shown(player), "The floor is forming..."));
        ServerLevel dungeon = server.getLevel(Dungeons.DIMENSION);
        tickUntil(server, 100, () -> player.level() == dungeon);
        assertTrue(shown(player).contains("Floor 1"));
        // The return point is one block north of where the player stepped in: 5.5 - 1 = 4.5.
        assertEquals(4.5, player.getPersistentData().getCompound("tme_dungeon").getDouble("returnZ"));

        ServerPlayer spectator = join(server, "Sam");
        spectator.setGameMode(GameType.SPECTATOR);
        spectator.teleportTo(0.5, 64, 5.5);
        ServerPlayer friend = join(server, "Kim");
        // Blocking the cell north of MAIN makes the later entrant's return point go south instead,
        // to 6.5.
        level.setBlock(MAIN.relative(Direction.NORTH), Blocks.STONE.defaultBlockState(), 3);
        friend.teleportTo(1.5, 65, 5.1); // inside two parts, but in front of the opening
        // Thirty ticks pass without a trip, because standing inside parts but in front of the
        // opening is not entering.
        tick(server, 30);
        assertSame(level, friend.level());
        friend.teleportTo(1.5, 65, 5.5);
        tick(server, 1);
        assertSame(dungeon, friend.level());
        // Both players land on the same arrival point of the floor.
        assertEquals(player.position(), friend.position());
        assertEquals(6.5, friend.getPersistentData().getCompound("tme_dungeon").getDouble("returnZ"));
        // The spectator stood in the opening the whole time but was never moved.
        assertSame(level, spectator.level());
    }

    @Test
    void aPlayerWaitingForOneFloorWhoAsksForAnotherGoesOnlyToTheLast() {
        place(0);
        player.teleportTo(0.5, 64, 5.5);
        tick(server, 10);
        command(player, "/tme dungeon floor 2");
        player.teleportTo(50, 64, 50);
        tick(server, 100);
        assertEquals(List.of("Floor 2"), shown(player).stream().filter(line -> line.startsWith("Floor")).toList());

        DungeonManager.leave(player);
        player.teleportTo(0.5, 64, 0.5);
        tick(server, 60);
        command(player, "/tme dungeon floor 4");
        player.teleportTo(0.5, 64, 5.5);
        tick(server, 100);
        assertEquals(List.of("Floor 2", "Floor 1"), shown(player).stream().filter(line -> line.startsWith("Floor")).toList());
    }

    @Test
    void standingNearAPortalBuildsItsFirstFloorAhead() {
        place(0);
        tick(server, 40);
        command(player, "/tme dungeon runs");
        assertTrue(shown(player).contains("minecraft:overworld|0|64|5: deepest floor 1, 1 floor(s) standing"));
        player.teleportTo(200, 64, 200);
        tick(server, 1100);
        command(player, "/tme dungeon runs");
        assertFalse(shown(player).contains("No dungeon runs are open."));
        tick(server, 140);
        command(player, "/tme dungeon runs");
        assertTrue(shown(player).contains("No dungeon runs are open."));

        player.teleportTo(0.5, 64, 0.5);
        tick(server, 40);
        player.teleportTo(0.5, 64, 5.5);
        tick(server, 1);
        assertSame(server.getLevel(Dungeons.DIMENSION), player.level());
        assertFalse(shown(player).contains("The floor is forming..."));
    }
}
