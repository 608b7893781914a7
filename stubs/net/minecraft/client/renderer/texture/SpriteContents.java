// Stand-in for the game's client (not the real game): what a sprite was made from, here only its name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation name) {
}
