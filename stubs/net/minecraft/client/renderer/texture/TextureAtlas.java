// Stand-in for the game's client (not the real game): an atlas that hands out a sprite for any texture name.
// The atlas is a grid of CELLS x CELLS square cells; each new name takes the next cell, row by row.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {

    public static final int CELLS = 32;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int cell = sprites.size();
            float size = 1.0F / CELLS;
            float u0 = (cell % CELLS) * size;
            float v0 = (cell / CELLS) * size;
            return new TextureAtlasSprite(new SpriteContents(n), u0, v0, u0 + size, v0 + size);
        });
    }
}
