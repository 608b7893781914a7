package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The magi torch mounted on a wall, a wall torch that shows the given flame particle. It drops the
 * standing {@link MagiTorchBlock}.
 */
public class MagiWallTorchBlock extends WallTorchBlock {

    public MagiWallTorchBlock(SimpleParticleType flameParticle, BlockBehaviour.Properties properties) {
        super(flameParticle, properties);
    }
}
