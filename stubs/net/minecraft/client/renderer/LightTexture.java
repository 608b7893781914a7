// Stand-in for the game's client (not the real game): packed light values.
package net.minecraft.client.renderer;

public final class LightTexture {

    /** Block light 15 and sky light 15, packed as block << 4 | sky << 20. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
