package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The magi torch standing on a floor, a torch that shows the given flame particle. Its wall-mounted
 * form is {@link MagiWallTorchBlock}.
 */
public class MagiTorchBlock extends TorchBlock {

    public MagiTorchBlock(SimpleParticleType flameParticle, BlockBehaviour.Properties properties) {
        super(flameParticle, properties);
    }
}
