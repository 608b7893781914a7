package com.example.tensuramagiculeengineering.compat.ie;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point of the Immersive Engineering drill rigs. The rig integration itself is not part of
 * this build, so the class refers to no Immersive Engineering type: it loads without that mod,
 * which the /tme drill place suggestions rely on, since they read VARIANTS with no mod check.
 */
public final class IECompat {

    /** The name a rig is known by in /tme drill place. */
    public record Spec(String name) {}

    /** A rig that /tme drill place can build. */
    public static final class Variant {
        public final Spec spec;

        public Variant(Spec spec) {
            this.spec = spec;
        }
    }

    /** The rigs this build can place: none, as it holds no rig templates. */
    public static final List<Variant> VARIANTS = List.of();

    private IECompat() {}

    /** Called only with Immersive Engineering installed; this build has nothing to register for it. */
    public static void register(IEventBus modEventBus) {
        TensuraMagiculeEngineering.LOGGER.warn(
                "[TensuraMagiculeEngineering] Immersive Engineering is installed, but this build holds no drill rigs.");
    }

    /** The /tme drill report. */
    public static List<String> diagnose(ServerLevel level) {
        return List.of("This build holds no drill rigs, so there is nothing to check.");
    }

    /** The /tme drill check report for the block at {@code pos}. */
    public static List<String> testTrigger(ServerLevel level, BlockPos pos) {
        return List.of("This build holds no drill rigs, so no block at " + pos.getX() + " " + pos.getY() + " "
                + pos.getZ() + " forms one.");
    }

    /** The variant called {@code name}, or null if there is none. */
    public static @Nullable Variant byName(String name) {
        for (Variant variant : VARIANTS) {
            if (variant.spec.name().equals(name)) return variant;
        }
        return null;
    }

    /** The number of blocks in the variant's captured template; 0, as no template is captured. */
    public static int templateSize(Variant variant, ServerLevel level) {
        return 0;
    }

    /**
     * Would place the variant's template and return the block to hammer. The caller only places
     * after templateSize gave more than 0, which never happens in this build.
     */
    public static BlockPos place(Variant variant, ServerLevel level, BlockPos origin, Direction facing) {
        throw new UnsupportedOperationException("This build holds no drill rig templates.");
    }
}
