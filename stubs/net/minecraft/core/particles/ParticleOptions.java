// Stand-in for the game (not the real game): what a particle is made of.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
