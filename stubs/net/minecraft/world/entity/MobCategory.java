// Stand-in for the game (not the real game): the kind of a mob type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
