// Stand-in for the game (not the real game): a kind of particle. Particles are not drawn.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
