/*
 * Seeds a new world's research tree from the packaged default board when the server starts, and
 * registers the operator-only /tme command tree. The research branch exports, imports and lists
 * boards through ResearchExport and ResearchData. The reload branch rereads configs and recipes.
 * The dungeon branch reports runs, sends players to a floor and opens gates through
 * DungeonManager. The drill branch diagnoses, places, drains and tests Immersive Engineering drill
 * rigs. Handlers report back with sendSuccess or sendFailure and return a count or 0/1 as the
 * command result, which is what command blocks and /execute store see.
 */
package com.example.tensuramagiculeengineering.event;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.compat.CompatMods;
import com.example.tensuramagiculeengineering.compat.ie.IECompat;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.dungeon.DungeonConfig;
import com.example.tensuramagiculeengineering.dungeon.DungeonManager;
import com.example.tensuramagiculeengineering.network.ModNetwork;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.research.ResearchData;
import com.example.tensuramagiculeengineering.research.ResearchExport;
import com.example.tensuramagiculeengineering.research.ResearchTree;
import com.example.tensuramagiculeengineering.world.DrillReserves;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = TensuraMagiculeEngineering.MODID)
public final class GameBusEvents {
    private GameBusEvents() {}

    /**
     * Seed a world that has no research tree yet with the packaged default board.
     * A world that already has a tree is left alone.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Seeding only happens while the world's research data is empty, so an existing or
        // imported tree is never overwritten on restart.
        ResearchData data = ResearchData.get(event.getServer());
        if (!data.isEmpty()) return;
        if (!ResearchExport.hasDefault()) return;
        // Any failure while reading is logged as a warning and startup carries on with an empty
        // tree. An empty default is skipped as well, so the next start tries again.
        try {
            ResearchTree tree = ResearchExport.readDefault();
            if (tree.isEmpty()) return;
            data.replaceTree(tree);
            TensuraMagiculeEngineering.LOGGER.info(
                    "[TensuraMagiculeEngineering] Seeded an empty world with the default research board ({} nodes).",
                    tree.nodes().size());
        } catch (Exception e) {
            TensuraMagiculeEngineering.LOGGER.warn(
                    "[TensuraMagiculeEngineering] Could not read the packaged research board: {}", e.toString());
        }
    }

    /**
     * Every player is sent before the single summary message. The result is the number of players
     * given, not a count of confirmed moves, since the manager's answer is not checked. The floor
     * branch without a players argument uses the executing player, so from the console it fails
     * with getPlayerOrException. The depth argument is limited to 1..100000 by the integer
     * argument.
     */
    private static int sendToFloor(CommandSourceStack source, Collection<ServerPlayer> players, int depth) {
        for (ServerPlayer player : players) DungeonManager.sendToFloor(player, depth);
        source.sendSuccess(() -> Component.literal("Sending " + players.size()
                + " player(s) to dungeon floor " + depth + "."), true);
        return players.size();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission check sits on the root literal, so every subcommand needs level 2. Board
        // names are single words, which limits them to letters, digits and the characters _ - . +
        // with no spaces or slashes. Import suggests the boards ResearchExport can find.
        dispatcher.register(Commands.literal("tme").requires(src -> src.hasPermission(2))
                .then(Commands.literal("research")
                        .then(Commands.literal("export")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> exportBoard(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name"))))
                                // /tme research export -> "export"
                                .executes(ctx -> exportBoard(ctx.getSource(), "export")))
                        .then(Commands.literal("import")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                ResearchExport.available(), b))
                                        .executes(ctx -> importBoard(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.literal("list").executes(ctx -> {
                            // The result is the number of boards found, so an empty directory
                            // gives 0 along with a message naming the directory.
                            List<String> found = ResearchExport.available();
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    found.isEmpty() ? "No boards in " + ResearchExport.DIR
                                            : "Boards: " + String.join(", ", found)), false);
                            return found.size();
                        }))
                )

                .then(Commands.literal("reload").executes(ctx -> {
                    // Configs and registries are reread one after another in this order. Only the
                    // recipe count from InfusionRecipeManager is shown and returned, and it is not
                    // a total of everything reloaded.
                    InfuserConfig.loadOrCreate();
                    int count = InfusionRecipeManager.reload();
                    ExtractionRegistry.reload();
                    DungeonConfig.reload();
                    ctx.getSource().sendSuccess(() -> Component.translatable(
                            "message.tensura_magicule_engineering.reloaded", count), true);
                    return count;
                }))

                .then(Commands.literal("dungeon")
                        .then(Commands.literal("runs").executes(ctx -> {
                            // With no open runs a single notice is sent. Otherwise each
                            // description becomes one chat line, and the line count is the result.
                            List<String> runs = DungeonManager.describe();
                            if (runs.isEmpty()) ctx.getSource().sendSuccess(() -> Component.literal(
                                    "No dungeon runs are open."), false);
                            for (String line : runs) ctx.getSource().sendSuccess(
                                    () -> Component.literal(line), false);
                            return runs.size();
                        }))
                        .then(Commands.literal("floor")
                                .then(Commands.argument("depth", IntegerArgumentType.integer(1, 100_000))
                                        .executes(ctx -> sendToFloor(ctx.getSource(),
                                                List.of(ctx.getSource().getPlayerOrException()),
                                                IntegerArgumentType.getInteger(ctx, "depth")))
                                        .then(Commands.argument("players", EntityArgument.players())
                                                .executes(ctx -> sendToFloor(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "players"),
                                                        IntegerArgumentType.getInteger(ctx, "depth"))))))
                        .then(Commands.literal("open").executes(ctx -> {
                            // The command returns 1 only when the manager actually opened a gate;
                            // otherwise it gives a failure message and 0. A console source throws
                            // before the manager is asked.
                            boolean opened = DungeonManager.openGate(ctx.getSource().getPlayerOrException());
                            if (opened) ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Opened the way down."), true);
                            else ctx.getSource().sendFailure(Component.literal(
                                    "Not standing on a dungeon floor with a sealed gate."));
                            return opened ? 1 : 0;
                        })))

                .then(Commands.literal("drill")
                        .executes(ctx -> {
                            // Without Immersive Engineering the diagnosis is skipped and the
                            // command returns 0, while still sending a normal message rather than
                            // a failure.
                            if (!CompatMods.IMMERSIVE_ENGINEERING) {
                                ctx.getSource().sendSuccess(() -> Component.literal(
                                        "Immersive Engineering is not installed."), false);
                                return 0;
                            }
                            for (String line : IECompat.diagnose(ctx.getSource().getLevel())) {
                                ctx.getSource().sendSuccess(() -> Component.literal(line), false);
                            }
                            return 1;
                        })
                        // Place the captured template where you stand; facing defaults to north.
                        .then(Commands.literal("place")
                                .then(Commands.argument("rig", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Rig names are suggested from the spec names of the
                                            // known variants. Any word is still accepted, and
                                            // placeRig rejects unknown names itself.
                                            for (IECompat.Variant variant : IECompat.VARIANTS)
                                                builder.suggest(variant.spec.name());
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> placeRig(ctx,
                                                StringArgumentType.getString(ctx, "rig"),
                                                Direction.NORTH))
                                        .then(Commands.argument("facing", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Only the four horizontal directions are suggested,
                                                    // but the argument is a free word, so it is checked
                                                    // again below.
                                                    for (Direction dir : Direction.Plane.HORIZONTAL)
                                                        builder.suggest(dir.getName());
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    String name = StringArgumentType.getString(ctx, "facing");
                                                    Direction facing = Direction.byName(name);
                                                    // byName returns null for an unknown name, and up
                                                    // and down are real directions, so both cases are
                                                    // refused here before placing.
                                                    if (facing == null || facing.getAxis().isVertical()) {
                                                        ctx.getSource().sendFailure(Component.literal(
                                                                "'" + name + "' is not a horizontal direction."));
                                                        return 0;
                                                    }
                                                    return placeRig(ctx,
                                                            StringArgumentType.getString(ctx, "rig"),
                                                            facing);
                                                }))))
                        // Empty the drill reserves in the 3x3 of chunks around the player.
                        .then(Commands.literal("drain").executes(ctx -> {
                            // Covers the player's chunk and its eight neighbours. For a player in
                            // chunk (4, -2) that is chunks x 3..5 and z -3..-1, nine in all.
                            var src = ctx.getSource();
                            ServerLevel level = src.getLevel();
                            ChunkPos here = new ChunkPos(
                                    src.getPlayerOrException().blockPosition());
                            DrillReserves reserves = DrillReserves.get(level);
                            int total = 0;
                            for (int dx = -1; dx <= 1; dx++) {
                                for (int dz = -1; dz <= 1; dz++) {
                                    ChunkPos at = new ChunkPos(here.x + dx, here.z + dz);
                                    // The remaining amount is read before the reserve is set to 0,
                                    // so the total is the ore that was actually left. This branch
                                    // does not check for Immersive Engineering, because it only
                                    // touches the drill reserves data.
                                    total += reserves.remainingIn(level, at);
                                    reserves.set(at, 0);
                                }
                            }
                            // The total is copied into a final local because the message lambda
                            // can only capture effectively final values. The result is 1 whatever
                            // was drained.
                            int drained = total;
                            src.sendSuccess(() -> Component.literal(
                                    "Drained the 3x3 of chunks around " + here.x + ", " + here.z
                                            + " (" + drained + " ore removed). Any drill there"
                                            + " should go amber and slow within a few ticks."),
                                    true);
                            return 1;
                        }))
                        .then(Commands.literal("check")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> {
                                            if (!CompatMods.IMMERSIVE_ENGINEERING) {
                                                ctx.getSource().sendSuccess(() -> Component.literal(
                                                        "Immersive Engineering is not installed."), false);
                                                return 0;
                                            }
                                            // getLoadedBlockPos fails the command when the
                                            // position is not loaded or is outside the world, so
                                            // testTrigger is only given loaded positions.
                                            BlockPos pos = BlockPosArgument
                                                    .getLoadedBlockPos(ctx, "pos");
                                            for (String line : IECompat.testTrigger(
                                                    ctx.getSource().getLevel(), pos)) {
                                                ctx.getSource().sendSuccess(() -> Component.literal(line), false);
                                            }
                                            return 1;
                                        }))))
        );
    }

    /**
     * Checks run in a fixed order: mod present, rig name known, player source, then a non-empty
     * template. Only then are blocks placed, so each failure returns 0 without touching the world,
     * and the result on success is the number of blocks placed.
     */
    private static int placeRig(CommandContext<CommandSourceStack> ctx, String rig, Direction facing)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        if (!CompatMods.IMMERSIVE_ENGINEERING) {
            src.sendSuccess(() -> Component.literal(
                    "Immersive Engineering is not installed."), false);
            return 0;
        }
        IECompat.Variant variant = IECompat.byName(rig);
        if (variant == null) {
            // On an unknown name this builds a comma-separated list of known rig names; two names
            // A and B give "A, B" because the separator is only added once the builder is
            // non-empty.
            StringBuilder names = new StringBuilder();
            for (IECompat.Variant known : IECompat.VARIANTS) {
                if (!names.isEmpty()) names.append(", ");
                names.append(known.spec.name());
            }
            src.sendFailure(Component.literal(
                    "No rig called '" + rig + "'. Try one of: " + names));
            return 0;
        }
        // The player is looked up only after the name checks, so a console source still gets those
        // messages before failing here.
        ServerPlayer player = src.getPlayerOrException();
        ServerLevel level = src.getLevel();

        // A size of 0 means no template has been captured for this level yet. The message points
        // to /tme drill, and nothing is placed.
        int blocks = IECompat.templateSize(variant, level);
        if (blocks == 0) {
            src.sendFailure(Component.literal(
                    "The template is empty, so there is nothing to place. Run /tme drill."));
            return 0;
        }

        BlockPos origin = player.blockPosition();
        // place() returns the position of the block that has to be hammered to form the rig.
        BlockPos trigger = IECompat.place(variant, level, origin, facing);

        // The face to hammer is the one opposite the facing, so a rig placed facing north is
        // hammered on its south face.
        Direction strike = facing.getOpposite();
        src.sendSuccess(() -> Component.literal("Placed " + blocks + " blocks of "
                + variant.spec.name() + " facing " + facing.getName()
                + " at " + origin.getX() + " " + origin.getY() + " " + origin.getZ()
                + ". Hammer the " + strike.getName() + " face of the Redstone Engineering Block at "
                + trigger.getX() + " " + trigger.getY() + " " + trigger.getZ() + "."), true);
        return blocks;
    }

    /**
     * The node count written is both reported and returned. Any exception becomes a failure
     * message with result 0, so a bad name or IO error does not crash the command.
     */
    private static int exportBoard(CommandSourceStack src, String name) {
        ResearchData data = ResearchData.get(src.getServer());
        try {
            int count = ResearchExport.export(data.tree(), name);
            src.sendSuccess(() -> Component.literal("Exported " + count + " nodes to "
                    + ResearchExport.fileFor(name)), true);
            return count;
        } catch (Exception e) {
            src.sendFailure(Component.literal("Could not export: " + e));
            return 0;
        }
    }

    /**
     * The board is read before the world data is touched, so a read failure leaves the current
     * tree in place. After the tree is replaced, the new tree is broadcast to clients, and the
     * result is the imported node count.
     */
    private static int importBoard(CommandSourceStack src, String name) {
        try {
            ResearchTree tree = ResearchExport.read(name);
            ResearchData data = ResearchData.get(src.getServer());
            data.replaceTree(tree);
            ModNetwork.broadcastResearch(src.getServer());
            int count = tree.nodes().size();
            src.sendSuccess(() -> Component.literal("Imported " + count
                    + " nodes from " + name + ". Progress kept."), true);
            return count;
        } catch (Exception e) {
            src.sendFailure(Component.literal("Could not import '" + name + "': " + e));
            return 0;
        }
    }
}
