// Stand-in for the game (not the real game): a criterion: its trigger and the conditions decoded for it.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
