// Stand-in for the game (not the real game): local difficulty; the stand-in has one fixed difficulty.
package net.minecraft.world;

public class DifficultyInstance {
}
