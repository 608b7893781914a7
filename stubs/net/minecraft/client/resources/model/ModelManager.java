// Stand-in for the game's client (not the real game): the atlases, and the additional models asked for.
// No model is loaded or baked.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {

    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final Set<ModelResourceLocation> additionalModels = ConcurrentHashMap.newKeySet();

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    public void addAdditionalModel(ModelResourceLocation model) {
        additionalModels.add(model);
    }

    /** The models registered through ModelEvent.RegisterAdditional. */
    public Set<ModelResourceLocation> getAdditionalModels() {
        return Set.copyOf(additionalModels);
    }
}
