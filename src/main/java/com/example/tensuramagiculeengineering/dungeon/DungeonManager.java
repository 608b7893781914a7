package com.example.tensuramagiculeengineering.dungeon;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlock;
import com.example.tensuramagiculeengineering.compat.TensuraSoul;
import com.example.tensuramagiculeengineering.item.DungeonSigilItem;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModTriggers;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the dungeon dimension: runs and their floors, the sigils that resume them, the builders that
 * raise each floor over several ticks, the guardians, and the players inside.
 */
public final class DungeonManager {

    // --- Live state -------------------------------------------------------------------------
    private static final Map<String, DungeonRun> RUNS = new HashMap<>();
    private static final Map<Long, DungeonFloor> FLOORS = new HashMap<>();
    private static final Map<Integer, DungeonFloor> CELLS = new HashMap<>();
    private static final TreeSet<Integer> FREE_CELLS = new TreeSet<>();
    private static final List<DungeonBuilder> BUILDERS = new ArrayList<>();
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();
    private static final Set<UUID> TRANSFERRING = new HashSet<>();
    private static final Set<UUID> PENDING_EVICT = new HashSet<>();
    /** Boss deaths caused by real damage, let through once by {@link #refuseBossDeath}. */
    private static final Set<UUID> LEGIT_DEATHS = new HashSet<>();

    /** Dungeon blocks to put back, keyed by position; the first recorded state wins. */
    private static final Map<BlockPos, BlockState> RESTORE = new HashMap<>();

    /** Where each floor mob was last seen on its floor — where it is put back when it leaves. */
    private static final Map<Entity, Vec3> LAST_INSIDE = new WeakHashMap<>();

    // --- Why does the server tick stall? ----------------------------------------------------
    private static final long SLOW_TICK_NANOS = 100_000_000L; // log any server tick slower than this
    private static long tickStarted, dungeonNanos, buildNanos, upkeepNanos, lastSlowLog;
    /** The last dungeon exit, reported in slow-tick logs. */
    private static long lastExitTick = Long.MIN_VALUE, lastExitNanos;
    private static String lastExitBy = "nobody";

    private static int nextCell;

    private DungeonManager() {
    }

    /** Forget everything that lived in the previous dungeon world. */
    public static void clear() {
        RUNS.clear();
        FLOORS.clear();
        CELLS.clear();
        FREE_CELLS.clear();
        BUILDERS.clear();
        COOLDOWN.clear();
        TRANSFERRING.clear();
        PENDING_EVICT.clear();
        LEGIT_DEATHS.clear();
        RESTORE.clear();
        LAST_INSIDE.clear();
        nextCell = 0;
    }

    // --- Entry ------------------------------------------------------------------------------

    /** Enter the dungeon through a portal, continuing the floor the held sigil carries. */
    public static void enter(ServerPlayer player, ServerLevel portalLevel, BlockPos portalPos) {
        // The dungeon test short-circuits first, so a player already inside does not use up the
        // portal cooldown.
        if (Dungeons.isDungeon(player.level()) || !ready(player)) return;
        ServerLevel dungeon = player.server.getLevel(Dungeons.DIMENSION);
        if (dungeon == null) {
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.missing"), true);
            return;
        }
        rememberReturn(player, portalLevel, portalPos);

        String id = DungeonRun.key(portalLevel.dimension(), portalPos);
        DungeonRun run = RUNS.get(id);
        ItemStack sigil = findSigil(player);
        // Start at the floor the sigil reaches, or floor 1 without one.
        int floor = sigil.isEmpty() ? 1 : heldFloor(player.server, sigil);
        // heldFloor returns 0 for a spent chain.
        if (floor <= 0) {
            // A spent sigil: wipe its binding and start from floor 1.
            DungeonSigilItem.blank(sigil);
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.sigil_void"), false);
            sigil = ItemStack.EMPTY;
            floor = 1;
        }
        // A run that was only warmed ahead of time is rebuilt if it started at another floor.
        if (run != null && run.warmOnly() && run.firstDepth != floor) {
            reset(dungeon, run);
            run = null;
        }
        // A new or never-entered run uses up the sigil. Joining a run already under way does not.
        if (run == null || run.warmOnly()) {
            if (!sigil.isEmpty()) {
                // Starting a run uses up the sigil and spends its chain.
                UUID held = DungeonSigilItem.runOf(sigil);
                if (held != null) DungeonSigils.get(player.server).spend(held);
                sigil.shrink(1);
                player.displayClientMessage(
                        Component.translatable("message.tensura_magicule_engineering.dungeon.sigil_used", floor), false);
                ModTriggers.DUNGEON.get().trigger(player, DungeonTrigger.Event.RESUMED, floor, false, null);
            }
            if (run == null) {
                run = new DungeonRun(id, portalLevel.dimension(), portalPos.immutable(),
                        ThreadLocalRandom.current().nextLong());
                RUNS.put(id, run);
            }
        } else if (!sigil.isEmpty() && !id.equals(data(player).getString("run"))) {
            // Joining a run already under way keeps the sigil.
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.sigil_kept"), false);
        }

        forget(player);
        data(player).putString("run", id);
        if (run.floors.isEmpty()) openFloor(dungeon, run, floor); // first floor of a new run

        travel(player, dungeon, run.entryFloor());
    }

    private static void descend(ServerPlayer player, DungeonFloor from) {
        if (!from.bossDefeated || from.released) return;
        ServerLevel dungeon = player.serverLevel();
        // The next floor may already stand, having been built ahead of time.
        DungeonFloor below = from.run.floors.get(from.depth + 1);
        if (below == null) below = openFloor(dungeon, from.run, from.depth + 1);
        travel(player, dungeon, below);
    }

    /** Send a player to a floor, waiting for the floor to be built if it isn't ready yet. */
    private static void travel(ServerPlayer player, ServerLevel dungeon, DungeonFloor floor) {
        if (floor.built) {
            arrive(player, dungeon, floor);
        } else {
            // One entry per player, so travelling again replaces the depth they wait for.
            floor.run.waiting.put(player.getUUID(), floor.depth);
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.forming"), true);
        }
    }

    private static void arrive(ServerPlayer player, ServerLevel dungeon, DungeonFloor floor) {
        DungeonLayout layout = floor.layout;
        BlockPos arrival = floor.world(layout.arrivalX(), 0, layout.arrivalZ());
        // The mark lets onArrivedFromElsewhere tell this teleport apart from any other way in. The
        // finally clears it even if the teleport throws, so a later foreign arrival is never let
        // through by a stale mark.
        TRANSFERRING.add(player.getUUID());
        try {
            player.teleportTo(dungeon, arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5,
                    layout.arrivalYaw(), 0f);
        } finally {
            TRANSFERRING.remove(player.getUUID());
        }

        data(player).putString("run", floor.run.key);
        floor.visited = true;
        ModTriggers.DUNGEON.get().trigger(player, DungeonTrigger.Event.ARRIVED, floor.depth, floor.rest, null);

        // Start building the next floor ahead of time.
        if (!floor.released && !floor.run.floors.containsKey(floor.depth + 1)) {
            openFloor(dungeon, floor.run, floor.depth + 1);
        }

        // Warp magic does not work down here, except for creative and spectator players.
        if (!exempt(player)) blockSpatial(player, 100);

        // Let the title sit before anything knocks it out of the way.
        COOLDOWN.put(player.getUUID(), player.server.getTickCount() + 40L);
        // Fade in 10, stay 50, fade out 15 ticks.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
        player.connection.send(new ClientboundSetSubtitleTextPacket(floor.rest
                ? Component.translatable("message.tensura_magicule_engineering.dungeon.rest_subtitle", floor.depth)
                : Component.translatable("message.tensura_magicule_engineering.dungeon.floor_subtitle")));
        player.connection.send(new ClientboundSetTitleTextPacket(floor.rest
                ? Component.translatable("message.tensura_magicule_engineering.dungeon.rest_title")
                : Component.translatable("message.tensura_magicule_engineering.dungeon.floor", floor.depth)));
    }

    /** Teleport to a specific floor by number, starting a command run if the player is in none. */
    public static void sendToFloor(ServerPlayer player, int depth) {
        ServerLevel dungeon = player.server.getLevel(Dungeons.DIMENSION);
        if (dungeon == null) {
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.missing"), true);
            return;
        }
        DungeonRun run = Dungeons.isDungeon(player.level())
                ? RUNS.get(data(player).getString("run")) : null;
        if (run == null) {
            // A player in the dungeon without a run is sent back to the overworld spawn, since
            // their current spot is no return point.
            ServerLevel origin = Dungeons.isDungeon(player.level())
                    ? player.server.overworld() : player.serverLevel();
            BlockPos start = Dungeons.isDungeon(player.level())
                    ? origin.getSharedSpawnPos() : player.blockPosition();
            CompoundTag data = data(player);
            data.putString("returnDim", origin.dimension().location().toString());
            data.putDouble("returnX", start.getX() + 0.5);
            data.putDouble("returnY", start.getY());
            data.putDouble("returnZ", start.getZ() + 0.5);

            // One command run per player; starting another tears down the last.
            String id = "command|" + player.getUUID();
            DungeonRun previous = RUNS.get(id);
            if (previous != null) reset(dungeon, previous);
            run = new DungeonRun(id, origin.dimension(), start, ThreadLocalRandom.current().nextLong());
            RUNS.put(id, run);
            forget(player);
            data.putString("run", id);
        }
        DungeonFloor floor = run.floors.get(depth);
        if (floor == null) floor = openFloor(dungeon, run, depth);
        travel(player, dungeon, floor);
    }

    /** Walking a sealed descent does nothing, but it should not be silent about it. */
    public static void sealed(ServerPlayer player) {
        if (ready(player)) {
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.sealed"), true);
        }
    }

    // --- Gates and return -------------------------------------------------------------------

    /** Called by {@link com.example.tensuramagiculeengineering.block.DungeonGateBlock}. */
    public static void onGate(ServerPlayer player, BlockPos pos, DungeonGateBlock.Kind kind) {
        if (!ready(player)) return;

        if (kind == DungeonGateBlock.Kind.RETURN) {
            // Leaving from a rest floor records its depth on the sigil.
            DungeonFloor here = floorAt(pos.getX(), pos.getZ());
            leave(player);
            if (here != null && here.rest) markSigil(player, here);
            return;
        }
        DungeonFloor floor = floorAt(pos.getX(), pos.getZ());
        if (floor != null) descend(player, floor);
    }

    /** Step back out to the remembered return point, or the overworld spawn. */
    public static void leave(ServerPlayer player) {
        CompoundTag data = data(player);
        MinecraftServer server = player.server;
        ServerLevel dest = null;
        if (data.contains("returnDim")) {
            ResourceLocation id = ResourceLocation.tryParse(data.getString("returnDim"));
            if (id != null) dest = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        }
        double x, y, z;
        if (dest != null) {
            x = data.getDouble("returnX");
            y = data.getDouble("returnY");
            z = data.getDouble("returnZ");
        } else {
            dest = server.overworld();
            BlockPos spawn = dest.getSharedSpawnPos();
            x = spawn.getX() + 0.5;
            y = spawn.getY();
            z = spawn.getZ() + 0.5;
        }
        // Run membership is cleared before the teleport, so the waiting list no longer sends this
        // player to a floor.
        forget(player);
        // Longer than the arrival cooldown, so a player set down beside the portal does not bounce
        // straight back in.
        COOLDOWN.put(player.getUUID(), server.getTickCount() + 60L);

        // The teleport is timed for the slow-tick report.
        long t0 = System.nanoTime();
        player.teleportTo(dest, x, y, z, player.getYRot(), player.getXRot());
        lastExitNanos = System.nanoTime() - t0;
        lastExitTick = server.getTickCount();
        lastExitBy = player.getGameProfile().getName();
    }

    private static void forget(ServerPlayer player) {
        String id = data(player).getString("run");
        DungeonRun run = RUNS.get(id);
        if (run != null) run.waiting.remove(player.getUUID());
        data(player).remove("run");
    }

    /**
     * At a rest floor's return gate: bind a sigil to this depth, or raise the run's existing sigil.
     */
    private static void markSigil(ServerPlayer player, DungeonFloor floor) {
        DungeonRun run = floor.run;
        DungeonSigils registry = DungeonSigils.get(player.server);
        String name = player.getGameProfile().getName();

        // A run without a sigil yet: bind one for this player.
        if (run.sigil == null) {
            ItemStack held = findSigil(player);
            if (held.isEmpty()) held = findBlankSigil(player);
            int carried = held.isEmpty() ? 0 : heldFloor(player.server, held);
            // A bound sigil that already reaches deeper than this rest floor is not lowered to it.
            if (carried > floor.depth) {
                player.displayClientMessage(Component.translatable(
                        "message.tensura_magicule_engineering.dungeon.sigil_deeper", carried), false);
                return;
            }
            run.sigil = registry.start(floor.depth);
            run.sigilHolder = name;
            if (held.isEmpty()) {
                ItemStack fresh = DungeonSigilItem.create(run.sigil, floor.depth);
                // Dropped at the player's feet when the inventory is full.
                if (!player.getInventory().add(fresh)) player.drop(fresh, false);
                player.displayClientMessage(Component.translatable(
                        "message.tensura_magicule_engineering.dungeon.sigil_given", floor.depth), false);
            } else {
                UUID old = DungeonSigilItem.runOf(held);
                // The old chain is spent so it cannot be resumed through another copy after
                // this item is rebound.
                if (old != null) registry.spend(old);
                DungeonSigilItem.bind(held, run.sigil, floor.depth);
                player.displayClientMessage(Component.translatable(
                        "message.tensura_magicule_engineering.dungeon.sigil_updated", floor.depth), false);
            }
            return;
        }

        // The run already has a sigil: raise its banked floor if this one is deeper.
        if (registry.floor(run.sigil) == DungeonSigils.SPENT) {
            player.displayClientMessage(Component.translatable(
                    "message.tensura_magicule_engineering.dungeon.sigil_spent"), false);
        } else if (registry.raise(run.sigil, floor.depth)) {
            player.displayClientMessage(name.equals(run.sigilHolder)
                    ? Component.translatable("message.tensura_magicule_engineering.dungeon.sigil_updated", floor.depth)
                    : Component.translatable("message.tensura_magicule_engineering.dungeon.sigil_banked",
                            run.sigilHolder, floor.depth), false);
            // The holder is found by name, so this is null while they are offline.
            ServerPlayer keeper = player.server.getPlayerList().getPlayerByName(run.sigilHolder);
            if (keeper != null && keeper != player) {
                keeper.displayClientMessage(Component.translatable(
                        "message.tensura_magicule_engineering.dungeon.sigil_raised", name, floor.depth), false);
            }
        } else {
            player.displayClientMessage(Component.translatable(
                    "message.tensura_magicule_engineering.dungeon.sigil_claimed", run.sigilHolder), false);
        }
    }

    /**
     * How far a sigil reaches: the floor banked for its chain, or the item's own floor when the chain
     * has none. A spent chain reaches nowhere (0).
     */
    private static int heldFloor(MinecraftServer server, ItemStack sigil) {
        UUID id = DungeonSigilItem.runOf(sigil);
        if (id == null) return DungeonSigilItem.floorOf(sigil); // not bound to a chain
        int stored = DungeonSigils.get(server).floor(id);
        if (stored == DungeonSigils.SPENT) return 0;
        // A banked floor of 0 means the chain has none yet, so the item's own floor counts.
        return stored > 0 ? stored : DungeonSigilItem.floorOf(sigil);
    }

    /** Any sigil, bound or not: hands first, then the inventory. */
    private static ItemStack findBlankSigil(ServerPlayer player) {
        for (ItemStack held : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            if (held.getItem() instanceof DungeonSigilItem) return held;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (stack.getItem() instanceof DungeonSigilItem) return stack;
        }
        return ItemStack.EMPTY;
    }

    /** Hand first, then the deepest in the inventory — but only one that actually carries a floor. */
    private static ItemStack findSigil(ServerPlayer player) {
        for (ItemStack held : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            // A sigil in hand is used even if a deeper one sits in the inventory.
            if (DungeonSigilItem.floorOf(held) > 0) return held;
        }
        ItemStack best = ItemStack.EMPTY;
        for (ItemStack stack : player.getInventory().items) {
            // Strictly deeper replaces, so among equally deep sigils the earliest slot wins.
            if (DungeonSigilItem.floorOf(stack) > DungeonSigilItem.floorOf(best)) best = stack;
        }
        return best;
    }

    /** Per-player cooldown so portals and gates do not fire every tick. */
    private static boolean ready(ServerPlayer player) {
        // This sets the 20-tick cooldown as it passes, so each call that returns true uses it up.
        // arrive and leave overwrite it with 40 and 60 ticks.
        long now = player.server.getTickCount();
        Long until = COOLDOWN.get(player.getUUID());
        if (until != null && until > now) return false;
        COOLDOWN.put(player.getUUID(), now + 20);
        return true;
    }

    private static void rememberReturn(ServerPlayer player, ServerLevel level, BlockPos portal) {
        // Return beside the portal: its front side first, then the back, then the other sides, taking
        // the first one with room to stand on solid ground.
        BlockState state = level.getBlockState(portal);
        List<Direction> order = new ArrayList<>();
        if (state.hasProperty(DungeonPortalBlock.FACING)) {
            Direction facing = state.getValue(DungeonPortalBlock.FACING);
            order.add(facing);
            order.add(facing.getOpposite());
        }
        for (Direction side : Direction.Plane.HORIZONTAL) if (!order.contains(side)) order.add(side);

        // If no side has room, the first in the order is still used.
        BlockPos feet = portal.relative(order.get(0));
        for (Direction side : order) {
            BlockPos foot = portal.relative(side);
            if (level.getBlockState(foot).getCollisionShape(level, foot).isEmpty()
                    && level.getBlockState(foot.above()).getCollisionShape(level, foot.above()).isEmpty()
                    && level.getBlockState(foot.below()).isFaceSturdy(level, foot.below(), Direction.UP)) {
                feet = foot;
                break;
            }
        }
        CompoundTag data = data(player);
        data.putString("returnDim", level.dimension().location().toString());
        data.putDouble("returnX", feet.getX() + 0.5);
        data.putDouble("returnY", feet.getY());
        data.putDouble("returnZ", feet.getZ() + 0.5);
    }

    // --- Floors -----------------------------------------------------------------------------

    /** Claim a cell, lay out the floor and queue its builder. Returns immediately; the floor builds over ticks. */
    private static DungeonFloor openFloor(ServerLevel dungeon, DungeonRun run, int depth) {
        Integer reclaimed = FREE_CELLS.pollFirst();
        // The lowest freed cell is reused before a new one is taken. Cell numbers stay packed near
        // zero, and nextCell only grows when no released cell is free.
        int cell = reclaimed != null ? reclaimed : nextCell++;
        // Each depth of a run gets its own seed from the one run seed. The same run seed and depth
        // always pass the same seed to generate.
        long seed = run.seed ^ (depth * 0x9E3779B97F4A7C15L);
        DungeonLayout layout = DungeonLayout.generate(
                seed, DungeonConfig.roomCount(depth), DungeonConfig.bigRoomChance, DungeonConfig.isRestFloor(depth));
        DungeonFloor floor = new DungeonFloor(newFloorId(), depth, cell, layout, run);

        FLOORS.put(floor.id, floor);
        CELLS.put(cell, floor);
        // firstDepth is the floor a run began on; enter compares it against the sigil.
        if (run.floors.isEmpty()) run.firstDepth = depth;
        run.floors.put(depth, floor);

        DungeonCells memory = DungeonCells.get(dungeon);
        BitSet reused = memory.built(cell);
        DungeonBuilder builder = new DungeonBuilder(dungeon, floor, reused);
        // The cell's record is updated when the builder is queued, and again in finish with the
        // finished content. A build cancelled by release still leaves a record for the next
        // builder of the cell.
        memory.record(cell, builder.touched(reused));
        BUILDERS.add(builder);
        return floor;
    }

    private static long newFloorId() {
        long id;
        do {
            id = ThreadLocalRandom.current().nextLong();
        } while (id == 0L || FLOORS.containsKey(id));
        return id;
    }

    /**
     * Take a floor apart and give its cell back. Its blocks are left for the next builder of the cell,
     * which starts from what {@link DungeonCells} recorded there.
     */
    private static void release(ServerLevel dungeon, DungeonFloor floor) {
        // Guards against a second release, so FREE_CELLS never holds the same cell twice and the
        // cell cannot be given to two floors.
        if (floor.released) return;
        floor.released = true;
        FLOORS.remove(floor.id);
        CELLS.remove(floor.cell);
        FREE_CELLS.add(floor.cell);

        // Stop a builder still working on this floor; the cell may be handed to a new floor.
        BUILDERS.removeIf(builder -> {
            if (builder.floor != floor) return false;
            builder.cancel();
            return true;
        });

        if (floor.bar != null) floor.bar.removeAllPlayers();

        // Remove the entities tagged with this floor, except owned ones.
        for (Entity entity : dungeon.getEntities((Entity) null, floor.bounds(), e ->
                !(e instanceof Player) && e.getPersistentData().getLong(Dungeons.FLOOR_TAG) == floor.id && !owned(e))) {
            entity.discard();
        }
    }

    private static void reset(ServerLevel dungeon, DungeonRun run) {
        for (DungeonFloor floor : run.floors.values()) release(dungeon, floor);
        RUNS.remove(run.key);
    }

    public static DungeonFloor floorAt(double x, double z) {
        int cell = Dungeons.cellAt(x, z);
        // cellAt gives a negative cell outside the grid.
        DungeonFloor floor = cell < 0 ? null : CELLS.get(cell);
        // A position can fall in a cell but outside the floor standing there.
        return floor != null && floor.contains(x, z) ? floor : null;
    }

    // --- Command support --------------------------------------------------------------------

    /** Clear the floor the player stands on: remove its boss and open the descent. */
    public static boolean openGate(ServerPlayer player) {
        DungeonFloor floor = Dungeons.isDungeon(player.level())
                ? floorAt(player.getX(), player.getZ()) : null;
        if (floor == null || !floor.built || floor.bossDefeated) return false;
        // discard fires no death, so defeat is called directly below to open the descent.
        if (floor.boss != null && player.serverLevel().getEntity(floor.boss) instanceof Mob boss) {
            boss.discard();
        }
        defeat(player.serverLevel(), floor);
        return true;
    }

    /** One line per running dungeon: its deepest floor and how many floors stand. */
    public static List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (DungeonRun run : RUNS.values()) {
            lines.add(run.key + ": deepest floor " + run.deepest() + ", "
                    + run.floors.size() + " floor(s) standing");
        }
        return lines;
    }

    // --- Tick -------------------------------------------------------------------------------

    /** Start timing a server tick. */
    public static void tickStarted() {
        tickStarted = System.nanoTime();
        dungeonNanos = buildNanos = upkeepNanos = 0L;
    }

    /** Report a tick that ran long, with how much of it the dungeon code took. */
    public static void tickEnded(MinecraftServer server) {
        long tickNanos = System.nanoTime() - tickStarted;
        // A tickStarted of 0 means the start of this tick was never timed.
        if (tickNanos < SLOW_TICK_NANOS || tickStarted == 0L) return;

        long now = System.nanoTime();
        // At most one report every 1e9 ns, one second, however many slow ticks occur.
        if (now - lastSlowLog < 1_000_000_000L) return;
        lastSlowLog = now;

        // Meaningless while lastExitTick is still MIN_VALUE, but it is only printed once an exit
        // has been recorded.
        long agoTicks = server.getTickCount() - lastExitTick;
        TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Slow server tick: {} ms, dungeon code {} ms"
                        + " (building {} ms, upkeep {} ms), {} builders queued; last dungeon exit {}",
                tickNanos / 1_000_000, dungeonNanos / 1_000_000, buildNanos / 1_000_000,
                upkeepNanos / 1_000_000, BUILDERS.size(),
                lastExitTick == Long.MIN_VALUE ? "none yet"
                        : agoTicks + " ticks ago by " + lastExitBy
                        + " (teleport took " + lastExitNanos / 1_000_000 + " ms)");
    }

    public static void tick(MinecraftServer server) {
        // Time spent here is counted for the slow-tick report.
        long start = System.nanoTime();
        try {
            tickDungeon(server);
        } finally {
            dungeonNanos += System.nanoTime() - start;
        }
    }

    private static void tickDungeon(MinecraftServer server) {
        ServerLevel dungeon = server.getLevel(Dungeons.DIMENSION);
        if (dungeon == null) return;

        restoreBlocks(dungeon);

        if (!PENDING_EVICT.isEmpty()) {
            // The set is cleared after the pass, so a player who is offline or already out of the
            // dungeon is dropped rather than retried.
            for (UUID id : new ArrayList<>(PENDING_EVICT)) {
                ServerPlayer target = server.getPlayerList().getPlayer(id);
                if (target == null || !Dungeons.isDungeon(target.level())) continue;
                if (target.isAlive()) leave(target);
            }
            PENDING_EVICT.clear();
        }

        long buildStart = System.nanoTime();
        if (!BUILDERS.isEmpty()) {
            // A builder a player is waiting on goes first; otherwise the head of the list, the
            // oldest queued. Only one builder steps per tick.
            DungeonBuilder builder = BUILDERS.stream()
                    .filter(DungeonManager::awaited)
                    .findFirst().orElse(BUILDERS.get(0));
            // An awaited floor gets the full budget; one built ahead of time gets the background budget.
            long budgetMillis = awaited(builder)
                    ? DungeonConfig.buildMillisPerTick : DungeonConfig.backgroundBuildMillisPerTick;
            // step returns true once the floor is complete. The builder is removed before finish,
            // because finish can call arrive, which may queue the next floor's builder.
            if (builder.step(budgetMillis * 1_000_000L)) {
                BUILDERS.remove(builder);
                finish(server, dungeon, builder);
            }
        }

        buildNanos += System.nanoTime() - buildStart;

        guardBosses(dungeon);
        announceBosses(dungeon);

        int tick = server.getTickCount();
        if (tick % 5 == 0) updateBars(dungeon);
        if (tick % 5 == 0) keepInside(dungeon);
        if (tick % 10 == 0) populate(dungeon);
        if (tick % 20 == 0) {
            long housekeepStart = System.nanoTime();
            housekeep(server, dungeon);
            upkeepNanos += System.nanoTime() - housekeepStart;
        }
    }

    /** Is a player waiting for this floor? If not it is being built ahead of time. */
    private static boolean awaited(DungeonBuilder builder) {
        return builder.floor.run.waiting.containsValue(builder.floor.depth);
    }

    private static void finish(MinecraftServer server, ServerLevel dungeon, DungeonBuilder builder) {
        DungeonFloor floor = builder.floor;
        floor.built = true;
        DungeonCells.get(dungeon).record(floor.cell, builder.content);

        TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Dungeon floor {} ready: {} chunks built, {} cleared,"
                        + " {} ms of work over {} ticks{}",
                floor.depth, builder.built, builder.cleared, builder.nanos / 1_000_000,
                dungeon.getGameTime() - builder.openedAt,
                awaited(builder) ? " while players waited" : " ahead of time");

        // Clear leftover entities in the cell that do not belong to this floor, except owned ones.
        int reach = 512;
        // A square 512 blocks wide from the floor origin, from 8 below to 40 above it.
        AABB grid = new AABB(floor.origin.getX(), floor.origin.getY() - 8, floor.origin.getZ(),
                floor.origin.getX() + reach, floor.origin.getY() + 40, floor.origin.getZ() + reach);
        for (Entity entity : dungeon.getEntities((Entity) null, grid, e ->
                !(e instanceof Player)
                        && e.getPersistentData().getLong(Dungeons.FLOOR_TAG) != floor.id && !owned(e))) {
            entity.discard();
        }

        DungeonRun run = floor.run;
        // Iterate a copy, because matching entries are removed from run.waiting inside the loop.
        for (Map.Entry<UUID, Integer> waiting : new ArrayList<>(run.waiting.entrySet())) {
            if (waiting.getValue() != floor.depth) continue;
            run.waiting.remove(waiting.getKey());
            ServerPlayer player = server.getPlayerList().getPlayer(waiting.getKey());
            if (player != null && player.isAlive()) arrive(player, dungeon, floor);
        }
    }

    /** Fill each room with monsters, or wake the boss, the first time a player reaches it. */
    private static void populate(ServerLevel dungeon) {
        for (ServerPlayer player : dungeon.players()) {
            if (player.isSpectator() || !player.isAlive()) continue;
            DungeonFloor floor = floorAt(player.getX(), player.getZ());
            if (floor == null || !floor.built) continue;
            List<DungeonLayout.Room> rooms = floor.layout.rooms();
            for (int i = 0; i < rooms.size(); i++) {
                if (floor.roomSpawned[i]) continue;
                DungeonLayout.Room room = rooms.get(i);
                boolean isBoss = room.type == DungeonLayout.RoomType.BOSS;
                // A margin of -1 needs the player a block inside the boss room. Other rooms fill
                // once the player is within 2 blocks of them.
                if (!floor.inRoom(room, player.getX(), player.getZ(), isBoss ? -1 : 2)) continue;

                // Set before spawning, so a room is filled at most once even if population fails.
                floor.roomSpawned[i] = true;
                if (room.type == DungeonLayout.RoomType.NORMAL) {
                    DungeonMobs.populateRoom(dungeon, floor, room);
                } else if (isBoss && !floor.bossDefeated) {
                    awakenBoss(dungeon, floor);
                }
            }
        }
    }

    /** Place the guardian for the first time. */
    private static void awakenBoss(ServerLevel dungeon, DungeonFloor floor) {
        floor.bossSpawned = true;
        Mob boss = DungeonMobs.spawnBoss(dungeon, floor);
        if (boss == null) {
            // Without this the descent would stay shut with no guardian to defeat.
            defeat(dungeon, floor); // no guardian could be placed, so the floor counts as cleared
            return;
        }
        attachBar(floor, true);
    }

    /** Drop the old health bar and have a new one set up. {@code announce} marks a genuinely new guardian. */
    private static void attachBar(DungeonFloor floor, boolean announce) {
        if (floor.bar != null) {
            floor.bar.removeAllPlayers();
            floor.bar = null;
        }
        // Clearing announced lets announceBosses create a bar for the next boss, once it has
        // ticked.
        floor.announced = false;
        floor.announceAsNew = announce;
    }

    /** Give fresh bosses a health bar once they have ticked in place. */
    private static void announceBosses(ServerLevel dungeon) {
        for (DungeonFloor floor : FLOORS.values()) {
            if (floor.announced || floor.boss == null || floor.bossDefeated) continue;
            if (!(dungeon.getEntity(floor.boss) instanceof Mob boss)) continue;
            // Waits for the boss's first tick before naming it or giving it a bar.
            if (boss.tickCount < 1) continue;
            floor.announced = true;
            // Only bosses without a bar of their own get one.
            if (!hasOwnBar(boss)) {
                floor.bar = new ServerBossEvent(guardianName(floor, boss),
                        BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
            }
            if (floor.announceAsNew) {
                broadcast(dungeon, floor, Component.translatable(
                        "message.tensura_magicule_engineering.dungeon.boss", boss.getName()));
            }
        }
    }

    /** The bar title: the floor's depth and the guardian's name. */
    private static Component guardianName(DungeonFloor floor, Mob boss) {
        return Component.translatable("message.tensura_magicule_engineering.dungeon.guardian",
                floor.depth, boss.getName());
    }

    /**
     * Bosses that show their own bar: those in the boss tag, and Tensura's nightmare bosses, matched
     * by class name so no hard dependency is needed.
     */
    private static boolean hasOwnBar(Mob boss) {
        if (boss.getType().is(DungeonMobs.BOSSES)) return true;
        // Superclasses are checked too, so subclasses of the named boss class count.
        for (Class<?> type = boss.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getSimpleName().equals("AbstractTrNightmareSentientBossEntity")) return true;
        }
        return false;
    }

    /**
     * The guardian has vanished while players are in its room. If it went very soon after spawning,
     * its type is rejected and another is spawned; otherwise the same type is placed again with the
     * health it had.
     */
    private static void replaceVanishedBoss(ServerLevel dungeon, DungeonFloor floor) {
        // 100 ticks is about 5 s at 20 ticks a second. A boss gone this quickly has its type added
        // to floor.rejected; later ones keep their type and health.
        boolean leftTooSoon = dungeon.getGameTime() - floor.bossSpawnTick < 100L;
        Mob replacement = null;
        var vanished = floor.bossType;
        if (leftTooSoon) {
            floor.rejected.add(floor.bossType);
        } else {
            replacement = DungeonMobs.placeBoss(dungeon, floor, floor.bossType, floor.bossHealth);
        }
        // Used when the type was rejected or when placeBoss could not place it.
        if (replacement == null) replacement = DungeonMobs.spawnBoss(dungeon, floor);
        if (replacement == null) {
            defeat(dungeon, floor);
            return;
        }
        // A different guardian is announced; the same one returning is not.
        attachBar(floor, replacement.getType() != vanished);
        if (!leftTooSoon) warnUnbroken(dungeon, floor);
    }

    // --- Immovable, indestructible floor ----------------------------------------------------

    /** Records a dungeon block's state before it was changed, to be put back next tick. */
    public static void restoreLater(Level level, BlockPos pos, BlockState original) {
        // The builder's own writes are skipped, or every block a floor lays would be reverted on
        // the next tick.
        if (level.isClientSide || !Dungeons.isDungeon(level) || DungeonBuilder.writing()) return;
        // putIfAbsent keeps the state from before the first change in a tick. Later changes to the
        // same spot in that tick cannot overwrite the original with an intermediate state.
        RESTORE.putIfAbsent(pos.immutable(), original);
    }

    /** Put back anything that is no longer the right block. */
    private static void restoreBlocks(ServerLevel dungeon) {
        if (RESTORE.isEmpty()) return;
        // Copy, then empty the map before placing anything. Any entries restoreLater records while
        // these setBlock calls run go to the next tick's map and not into the one being iterated.
        Map<BlockPos, BlockState> due = new HashMap<>(RESTORE);
        RESTORE.clear();
        for (Map.Entry<BlockPos, BlockState> entry : due.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!dungeon.isLoaded(pos)) continue; // never load chunks for this
            // Only the block type is compared, not its properties. A gate switched to OPEN by
            // defeat, or any other same-block state change, is not reverted; only a different
            // block is replaced.
            if (dungeon.getBlockState(pos).is(entry.getValue().getBlock())) continue;
            dungeon.setBlock(pos, entry.getValue(), Block.UPDATE_ALL);
        }
    }

    /**
     * Move floor mobs that have left their floor back to where they were last seen on it, or to the
     * boss spawn if that is unknown.
     */
    private static void keepInside(ServerLevel dungeon) {
        List<Mob> drifters = new ArrayList<>();
        for (Entity entity : dungeon.getAllEntities()) {
            if (!(entity instanceof Mob mob) || !mob.isAlive()) continue;
            if (!mob.getPersistentData().contains(Dungeons.FLOOR_TAG)) continue;
            drifters.add(mob);
        }
        for (Mob mob : drifters) {
            DungeonFloor floor = FLOORS.get(mob.getPersistentData().getLong(Dungeons.FLOOR_TAG));
            if (floor == null || !floor.built) continue;
            if (floor.inside(mob.getX(), mob.getY(), mob.getZ())) {
                LAST_INSIDE.put(mob, mob.position());
                continue;
            }
            Vec3 home = LAST_INSIDE.get(mob);
            // The last known spot may itself lie outside the floor, so it is not used.
            if (home == null || !floor.inside(home.x, home.y, home.z)) {
                DungeonLayout layout = floor.layout;
                int bx = layout.bossSpawnX(), bz = layout.bossSpawnZ();
                home = Vec3.atBottomCenterOf(floor.world(bx, layout.liftAt(bx, bz), bz));
            }
            mob.teleportTo(home.x, home.y, home.z);
            // Zeroing motion and fall distance keeps the mob from flying on or taking fall damage
            // from the teleport.
            mob.setDeltaMovement(Vec3.ZERO);
            mob.resetFallDistance();
        }
    }

    /**
     * Track each living guardian's health, and revive one that is dead or dying without a death
     * recorded through {@link #afterBossDamage}.
     */
    private static void guardBosses(ServerLevel dungeon) {
        for (DungeonFloor floor : FLOORS.values()) {
            if (!floor.bossSpawned || floor.bossDefeated || floor.boss == null) continue;
            if (!(dungeon.getEntity(floor.boss) instanceof LivingEntity boss)) continue;

            // Health is only recorded while the boss is alive. The revive value is its last living
            // health, not the zero it died at.
            if (boss.getHealth() > 0.0F && !boss.isDeadOrDying()) {
                floor.bossHealth = boss.getHealth();
                continue;
            }
            // A death from real damage is let through.
            if (LEGIT_DEATHS.contains(boss.getUUID())) continue;
            revive(dungeon, floor, boss);
        }
    }

    private static void revive(ServerLevel dungeon, DungeonFloor floor, LivingEntity boss) {
        // Never below 1. Reviving with the last tracked health of 0 would leave the boss dead.
        boss.setHealth(Math.max(1.0F, floor.bossHealth));
        // Cancel a death animation already under way.
        boss.deathTime = 0;
        // Refill Tensura's soul state alongside the health.
        TensuraSoul.refill(boss);
        warnUnbroken(dungeon, floor);
    }

    private static void warnUnbroken(ServerLevel dungeon, DungeonFloor floor) {
        // At most one warning per floor every 100 ticks, about 5 s.
        if (dungeon.getGameTime() - floor.lastWarned < 100) return;
        floor.lastWarned = dungeon.getGameTime();
        for (ServerPlayer player : dungeon.players()) {
            if (floor.contains(player.getX(), player.getZ())) {
                player.displayClientMessage(
                        Component.translatable("message.tensura_magicule_engineering.dungeon.unbroken"), true);
            }
        }
    }

    // --- Death and drops --------------------------------------------------------------------

    /** A guardian is an entity in the dungeon tagged as its floor's boss. */
    private static boolean isBoss(LivingEntity entity) {
        return Dungeons.isDungeon(entity.level())
                && entity.getPersistentData().getBoolean(Dungeons.BOSS_TAG);
    }

    /** A single hit takes at most a configured fraction of a guardian's maximum health. */
    public static float capBossDamage(LivingEntity entity, DamageSource source, float amount) {
        if (!isBoss(entity)) return amount;
        // Kill commands are never capped.
        if (source.is(DamageTypes.GENERIC_KILL)) return amount;
        // Example: max health 400 and a fraction of 0.05 cap a hit at 20.
        return Math.min(amount, (float) (entity.getMaxHealth() * DungeonConfig.bossMaxHitFraction));
    }

    /** Record a guardian brought to zero health by damage, so its death is let through once. */
    public static void afterBossDamage(LivingEntity entity) {
        // Runs after damage has been applied. Only a hit that brings health to 0 or below is
        // recorded.
        if (isBoss(entity) && entity.getHealth() <= 0.0F) {
            LEGIT_DEATHS.add(entity.getUUID());
        }
    }

    /** Whether a guardian's death is refused, reviving it instead. */
    public static boolean refuseBossDeath(LivingEntity entity) {
        // A recorded death is consumed and allowed; any other is refused while the floor is uncleared.
        if (!isBoss(entity) || LEGIT_DEATHS.remove(entity.getUUID())) return false;
        DungeonFloor floor = FLOORS.get(entity.getPersistentData().getLong(Dungeons.FLOOR_TAG));
        if (floor == null || floor.bossDefeated) return false;
        revive((ServerLevel) entity.level(), floor, entity);
        return true;
    }

    private static void defeat(ServerLevel dungeon, DungeonFloor floor) {
        if (floor.bossDefeated) return;
        floor.bossDefeated = true;
        if (floor.bar != null) {
            floor.bar.removeAllPlayers();
            floor.bar = null;
        }

        DungeonLayout layout = floor.layout;
        // Only gate blocks on the 3x3 pad are opened. Other blocks there are left as they are, at
        // the lift height of each column.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = layout.descentPadX() + dx, z = layout.descentPadZ() + dz;
                BlockPos scanAt = floor.world(x, layout.liftAt(x, z), z);
                BlockState state = dungeon.getBlockState(scanAt);
                if (state.is(ModBlocks.DUNGEON_GATE.get())) {
                    dungeon.setBlock(scanAt, state.setValue(DungeonGateBlock.OPEN, true), Block.UPDATE_ALL);
                }
            }
        }

        DungeonMobs.placeRewardChest(dungeon, floor);

        // Advancement trigger for the players on this floor, naming the guardian's type.
        ResourceLocation guardian = floor.bossType == null
                ? null : BuiltInRegistries.ENTITY_TYPE.getKey(floor.bossType);
        for (ServerPlayer player : dungeon.players()) {
            if (floorAt(player.getX(), player.getZ()) == floor) {
                ModTriggers.DUNGEON.get().trigger(player,
                        DungeonTrigger.Event.GUARDIAN, floor.depth, floor.rest, guardian);
            }
        }
        broadcast(dungeon, floor,
                Component.translatable("message.tensura_magicule_engineering.dungeon.cleared", floor.depth));
    }

    // --- Health bars ------------------------------------------------------------------------

    private static void updateBars(ServerLevel dungeon) {
        for (DungeonFloor floor : FLOORS.values()) {
            if (floor.bar == null || floor.boss == null) continue;
            if (dungeon.getEntity(floor.boss) instanceof Mob boss) {
                // Clamped to 0..1, since health can exceed max health or fall below zero.
                floor.bar.setProgress(Math.max(0f, Math.min(1f, boss.getHealth() / boss.getMaxHealth())));
                // Rebuilt each update so a renamed boss shows its current name.
                Component label = guardianName(floor, boss);
                if (!label.equals(floor.bar.getName())) floor.bar.setName(label);
            }
            // Iterate a copy, because removePlayer changes the bar's player set.
            for (ServerPlayer player : new ArrayList<>(floor.bar.getPlayers())) {
                if (!dungeon.players().contains(player) || !floor.contains(player.getX(), player.getZ())) {
                    floor.bar.removePlayer(player);
                }
            }
            for (ServerPlayer player : dungeon.players()) {
                if (floor.contains(player.getX(), player.getZ())) floor.bar.addPlayer(player);
            }
        }
    }

    // --- Warming, trimming, cleanup ---------------------------------------------------------

    private static void housekeep(MinecraftServer server, ServerLevel dungeon) {
        enforceBlockade(dungeon);
        warmPortals(server, dungeon);

        // Which floors have living players on them, and which runs players belong to.
        Map<DungeonFloor, List<ServerPlayer>> inhabited = new HashMap<>();
        Set<String> running = new HashSet<>();
        for (ServerPlayer player : dungeon.players()) {
            if (!player.isAlive()) continue;
            DungeonFloor floor = floorAt(player.getX(), player.getZ());
            if (floor != null) inhabited.computeIfAbsent(floor, f -> new ArrayList<>()).add(player);
            String key = data(player).getString("run");
            if (!key.isEmpty()) running.add(key);
        }

        for (DungeonRun run : new ArrayList<>(RUNS.values())) {
            // Offline players no longer count as waiting, so their runs can be torn down.
            run.waiting.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
            // A run nobody is in or waiting for is torn down once its warm time has passed.
            if (!running.contains(run.key) && run.waiting.isEmpty() && dungeon.getGameTime() > run.warmUntil) {
                reset(dungeon, run);
                continue;
            }
            // Release built floors above the deepest one visited that nobody stands on.
            int keep = run.deepestVisited();
            for (DungeonFloor floor : new ArrayList<>(run.floors.values())) {
                if (floor.depth >= keep || !floor.built || inhabited.containsKey(floor)) continue;
                release(dungeon, floor);
                run.floors.remove(floor.depth);
            }
        }

        for (Map.Entry<DungeonFloor, List<ServerPlayer>> held : inhabited.entrySet()) {
            DungeonFloor floor = held.getKey();
            // The floor may have been released by the trimming above while the inhabited map was
            // still holding it.
            if (floor.released) continue;
            // Rest floors heal players in their start room.
            if (floor.rest) {
                for (ServerPlayer player : held.getValue()) {
                    if (!floor.inRoom(floor.layout.start(), player.getX(), player.getZ(), 0)) continue;
                    // 60 ticks of Regeneration II, given every 20 ticks, so it never lapses while
                    // the player stays in the start room. Ambient, with no particles.
                    player.addEffect(new MobEffectInstance(
                            MobEffects.REGENERATION, 60, 1, true, false, true));
                }
            }
            DungeonMobs.provoke(dungeon, floor);
            if (!floor.bossSpawned || floor.bossDefeated || floor.boss == null) continue;
            Entity actual = dungeon.getEntity(floor.boss);
            // The boss entity still exists, perhaps only as a loaded entity far from the room;
            // nothing to replace.
            if (actual != null && !actual.isRemoved()) continue;
            // The guardian is gone: replace it once a player is in the boss room.
            for (ServerPlayer player : held.getValue()) {
                if (floor.inRoom(floor.layout.boss(), player.getX(), player.getZ(), 0)) {
                    replaceVanishedBoss(dungeon, floor);
                    break;
                }
            }
        }
    }

    /** Start a run's first floor for every player standing near a portal, so it is ready on entry. */
    private static void warmPortals(MinecraftServer server, ServerLevel dungeon) {
        long now = dungeon.getGameTime();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || Dungeons.isDungeon(player.level())) continue;
            BlockPos nearby = nearbyPortal(player);
            if (nearby == null) continue;
            String id = DungeonRun.key(player.level().dimension(), nearby);
            DungeonRun run = RUNS.get(id);
            if (run == null) {
                // Build the floor the player's sigil would start from.
                ItemStack sigil = findSigil(player);
                int climbTo = sigil.isEmpty() ? 1 : heldFloor(server, sigil);
                run = new DungeonRun(id, player.level().dimension(), nearby,
                        ThreadLocalRandom.current().nextLong());
                RUNS.put(id, run);
                // A spent sigil reads as 0 here; it still warms floor 1, matching what enter does
                // with a spent sigil.
                openFloor(dungeon, run, Math.max(1, climbTo));
            }
            // A run nobody has entered yet is kept for another minute.
            if (run.warmOnly()) run.warmUntil = now + 60 * 20;
        }
    }

    private static BlockPos nearbyPortal(ServerPlayer player) {
        BlockPos origin = player.blockPosition();
        BlockPos best = null;
        // A 13 by 6 by 13 box around the player's feet.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-6, -3, -6), origin.offset(6, 2, 6))) {
            if (!player.level().getBlockState(pos).is(ModBlocks.DUNGEON_PORTAL.get())) continue;
            // The nearest portal block wins.
            if (best == null || pos.distSqr(origin) < best.distSqr(origin)) best = pos.immutable();
        }
        return best;
    }

    // --- Player lifecycle -------------------------------------------------------------------

    private static void broadcast(ServerLevel dungeon, DungeonFloor floor, Component message) {
        for (ServerPlayer player : dungeon.players()) {
            if (floor.contains(player.getX(), player.getZ())) {
                player.displayClientMessage(message, false);
            }
        }
    }

    /**
     * Keep the drops of a player who died in the dungeon, to be given back on respawn, when the
     * config allows it. Returns whether the drops were taken.
     */
    public static boolean captureDrops(ServerPlayer player, Collection<ItemEntity> drops) {
        if (!DungeonConfig.returnItemsOnDeath || !Dungeons.isDungeon(player.level()) || drops.isEmpty()) {
            return false;
        }
        CompoundTag data = data(player);
        ListTag saved = data.getList("items", Tag.TAG_COMPOUND);
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            // Empty stacks are not saved.
            if (!stack.isEmpty()) saved.add(stack.save(player.registryAccess()));
        }
        data.put("items", saved);
        // True tells the caller the drops are now held in the player's data.
        return true;
    }

    /** Carry the dungeon data, including kept items, onto the respawned player. */
    public static void copyOnDeath(Player original, Player clone) {
        CompoundTag data = original.getPersistentData().getCompound(Dungeons.DATA);
        // A copy, so the clone does not share the tag with the old player.
        if (!data.isEmpty()) clone.getPersistentData().put(Dungeons.DATA, data.copy());
    }

    public static void onRespawn(ServerPlayer player) {
        CompoundTag data = data(player);
        if (data.contains("items")) {
            ListTag saved = data.getList("items", Tag.TAG_COMPOUND);
            for (int i = 0; i < saved.size(); i++) {
                // A saved stack that no longer parses is skipped.
                ItemStack.parse(player.registryAccess(), saved.getCompound(i)).ifPresent(stack -> {
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                });
            }
            data.remove("items");
            player.displayClientMessage(
                    Component.translatable("message.tensura_magicule_engineering.dungeon.items_returned"), false);
        }
        // A player who respawns inside the dungeon is sent out on the next tick.
        if (Dungeons.isDungeon(player.level()) && !player.isCreative() && !player.isSpectator()) {
            PENDING_EVICT.add(player.getUUID());
        }
    }

    /** Leaving the dungeon ends the player's run membership and removes Spatial Blockade. */
    public static void onLeftDungeon(ServerPlayer player) {
        forget(player);
        Holder<MobEffect> blockade = blockade();
        if (blockade != null) player.removeEffect(blockade);
    }

    /** Remaining Blockade time below which it is refreshed. */
    private static final int BLOCKADE_REFRESH_BELOW_TICKS = 60;

    private static final ResourceLocation BLOCKADE =
            ResourceLocation.fromNamespaceAndPath("tensura", "spatial_blockade");

    private static Holder<MobEffect> blockade() {
        // Null when Tensura's effect is not registered.
        return BuiltInRegistries.MOB_EFFECT.getHolder(BLOCKADE).orElse(null);
    }

    static void blockSpatial(LivingEntity player, int ticks) {
        Holder<MobEffect> blockade = blockade();
        if (blockade != null) {
            // Ambient with no particles. enforceBlockade tops it up before it runs out.
            player.addEffect(new MobEffectInstance(blockade, ticks, 0, true, false, true));
        }
    }

    /** Re-grant the Blockade to players in the dungeon whose effect is missing or nearly out. */
    private static void enforceBlockade(ServerLevel dungeon) {
        Holder<MobEffect> blockade = blockade();
        if (blockade == null) return;
        for (ServerPlayer player : dungeon.players()) {
            if (exempt(player) || !player.isAlive()) continue;
            MobEffectInstance current = player.getEffect(blockade);
            // Parsed as missing, or (finite and under 60 ticks), since && binds tighter than ||.
            // An infinite Blockade is never overwritten. With a 100-tick grant and this check
            // every 20 ticks, a present effect is topped up before it runs out.
            if (current == null || !current.isInfiniteDuration()
                    && current.getDuration() < BLOCKADE_REFRESH_BELOW_TICKS) {
                blockSpatial(player, 100);
            }
        }
    }

    /** Creative and spectator players are not bound by the dungeon's restrictions. */
    private static boolean exempt(Player player) {
        return player.isCreative() || player.isSpectator();
    }

    /** Whether this effect is the Blockade and must stay on an entity in the dungeon. */
    public static boolean keepsBlockade(LivingEntity entity, Holder<MobEffect> effect) {
        return effect != null && effect.is(BLOCKADE)
                && Dungeons.isDungeon(entity.level()) && (!(entity instanceof Player player) || !exempt(player));
    }

    public static boolean blocksTeleport(Entity entity) {
        if (!Dungeons.isDungeon(entity.level())) return false;
        if (entity instanceof Player player && exempt(player)) return false;
        if (entity instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.translatable("tensura.skill.spatial_blockade"), true);
        }
        return true;
    }

    /** A player logging in inside the dungeon is sent out on the next tick, unless creative or spectator. */
    public static void onLogin(ServerPlayer player) {
        if (!Dungeons.isDungeon(player.level())) return;
        forget(player);
        // Run membership is cleared even for exempt players, since their session is not resumed.
        if (!exempt(player)) PENDING_EVICT.add(player.getUUID());
    }

    /** A player who reached the dungeon other than through our own transfer is sent out. */
    public static void onArrivedFromElsewhere(ServerPlayer player) {
        if (TRANSFERRING.contains(player.getUUID())) return; // our own transfer
        if (exempt(player)) return;
        PENDING_EVICT.add(player.getUUID());
    }

    // --- Per-entity data on everything -----------------------------------------------------

    /**
     * A player dying in the dungeon fires the fell trigger and leaves the run; a floor mob's death is
     * tracked, and the guardian's death clears its floor.
     */
    public static void onDeath(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level) || !Dungeons.isDungeon(level)) return;
        if (entity instanceof ServerPlayer player) {
            DungeonFloor floor = floorAt(player.getX(), player.getZ());
            if (floor != null) {
                ModTriggers.DUNGEON.get().trigger(player,
                        DungeonTrigger.Event.FELL, floor.depth, floor.rest, null);
            }
            forget(player);
        } else {
            DungeonFloor floor = FLOORS.get(entity.getPersistentData().getLong(Dungeons.FLOOR_TAG));
            if (floor == null) return;
            floor.mobs.remove(entity.getUUID());
            if (entity.getUUID().equals(floor.boss)) {
                // Dropped here too, so the entry does not outlive the entity.
                LEGIT_DEATHS.remove(entity.getUUID());
                defeat(level, floor);
            }
        }
    }

    /**
     * Whether an entity may join the dungeon world. Entities loaded from disk stay only while their
     * floor stands, or when owned; new ones are tagged with the floor they appear on.
     */
    public static boolean onJoin(Entity entity, boolean loadedFromDisk) {
        // Players are never refused.
        if (entity instanceof Player) return true;

        CompoundTag data = entity.getPersistentData();
        long floor = data.getLong(Dungeons.FLOOR_TAG);
        if (loadedFromDisk) {
            // Reads as (tagged and the floor still stands) or owned, since && binds tighter than
            // ||. An entity saved with a floor that has since been released is refused on load,
            // and so is an untagged one (id 0), unless it has an owner.
            return floor != 0 && FLOORS.containsKey(floor) || owned(entity);
        }

        if (floor == 0) {
            DungeonFloor here = floorAt(entity.getX(), entity.getZ());
            // Entities appearing outside any floor stay untagged (0).
            if (here != null) data.putLong(Dungeons.FLOOR_TAG, here.id);
        }
        return true;
    }

    private static boolean owned(Entity entity) {
        return entity instanceof OwnableEntity tamed
                && tamed.getOwnerUUID() != null;
    }

    private static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        // Created on first use. The returned compound is the one stored under the root, so writes
        // to it are kept.
        if (!root.contains(Dungeons.DATA, Tag.TAG_COMPOUND)) root.put(Dungeons.DATA, new CompoundTag());
        return root.getCompound(Dungeons.DATA);
    }
}
