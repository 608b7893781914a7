// Stand-in for the game (not the real game): a block position argument: three numbers, each absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_LOADED = new SimpleCommandExceptionType(new LiteralMessage("That position is not loaded"));
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD = new SimpleCommandExceptionType(new LiteralMessage("That position is out of this world!"));
    public static final SimpleCommandExceptionType ERROR_INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    private BlockPosArgument() {}

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    private record Part(boolean relative, double value) {
        double resolve(double base) {
            return relative ? base + value : value;
        }
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // No ^ local, facing-based form is read in this stub, unlike the game; a leading ^ fails
        // as an incomplete coordinate because the text does not parse as a number.
        Part x = part(reader);
        expectSpace(reader);
        Part y = part(reader);
        expectSpace(reader);
        Part z = part(reader);
        return source -> {
            Vec3 at = source.getPosition();
            return new Vec3(x.resolve(at.x), y.resolve(at.y), z.resolve(at.z));
        };
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw ERROR_INCOMPLETE.createWithContext(reader);
        reader.skip();
    }

    /** One coordinate: "~", "~n" or "n"; absolute whole numbers stand for the block, so they are not centred. */
    private static Part part(StringReader reader) throws CommandSyntaxException {
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Part(true, 0);
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            return new Part(relative, Double.parseDouble(text));
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw ERROR_INCOMPLETE.createWithContext(reader);
        }
    }

    /** The position, which must be in a loaded chunk within the level's height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        if (!level.isLoaded(pos)) throw ERROR_NOT_LOADED.create();
        // Only the build height is checked here; the game's world-bounds check also refuses
        // positions past the fixed horizontal limit of the world.
        if (level.isOutsideBuildHeight(pos.getY())) throw ERROR_OUT_OF_WORLD.create();
        return pos;
    }
}
