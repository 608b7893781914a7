// Stand-in for the game (not the real game): which criteria of an advancement a player has completed.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> required;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> required) {
        this.required = Set.copyOf(required);
    }

    public boolean grant(String criterion) {
        return required.contains(criterion) && completed.add(criterion);
    }

    public boolean isDone() {
        return completed.containsAll(required);
    }
}
