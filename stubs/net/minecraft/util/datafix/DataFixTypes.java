// Stand-in for the game (not the real game): data fixing is not rebuilt; saved data passes null.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA
}
