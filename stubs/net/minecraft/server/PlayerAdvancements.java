// Stand-in for the game (not the real game): one player's advancement progress; it listens on the triggers of what is not done yet.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    PlayerAdvancements(ServerAdvancementManager manager) {
        for (AdvancementHolder advancement : manager.getAllAdvancements()) {
            progress.put(advancement, new AdvancementProgress(advancement.value().criteria().keySet()));
            advancement.value().criteria().forEach((name, criterion) -> listen(advancement, name, criterion, true));
        }
    }

    private <T extends CriterionTriggerInstance> void listen(AdvancementHolder advancement, String name, Criterion<T> criterion, boolean on) {
        CriterionTrigger.Listener<T> listener = new CriterionTrigger.Listener<>(criterion.triggerInstance(), advancement, name);
        if (on) criterion.trigger().addPlayerListener(this, listener);
        else criterion.trigger().removePlayerListener(this, listener);
    }

    /** Completes one criterion; the trigger stops listening for it. True if it was not done before. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress entry = progress.get(advancement);
        if (entry == null || !entry.grant(criterion)) return false;
        listen(advancement, criterion, advancement.value().criteria().get(criterion), false);
        return true;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria().keySet()));
    }

    /** Stops every trigger listening for this player (on logout). */
    public void stopListening() {
        for (AdvancementHolder advancement : progress.keySet()) {
            for (Criterion<?> criterion : advancement.value().criteria().values()) criterion.trigger().removePlayerListeners(this);
        }
    }
}
