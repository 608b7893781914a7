// Stand-in for the game (not the real game): the conditions of one advancement criterion.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
