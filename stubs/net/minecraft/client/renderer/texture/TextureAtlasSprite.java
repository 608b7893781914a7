// Stand-in for the game's client (not the real game): one texture's cell in an atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {

    private final SpriteContents contents;
    private final float u0;
    private final float v0;
    private final float u1;
    private final float v1;

    public TextureAtlasSprite(SpriteContents contents, float u0, float v0, float u1, float v1) {
        this.contents = contents;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public SpriteContents contents() {
        return contents;
    }

    /** The atlas u of a point a fraction {@code u} (0..1) across the sprite. */
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    /** The atlas v of a point a fraction {@code v} (0..1) down the sprite. */
    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }
}
