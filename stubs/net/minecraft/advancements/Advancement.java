// Stand-in for the game (not the real game): an advancement, done once all its criteria are.
package net.minecraft.advancements;

import java.util.Map;

public record Advancement(Map<String, Criterion<?>> criteria) {
}
