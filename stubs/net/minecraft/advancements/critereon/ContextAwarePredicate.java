// Stand-in for the game (not the real game): conditions on the player; the stand-in rebuilds none, so only an empty set of them is read.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;

public final class ContextAwarePredicate {
    static final ContextAwarePredicate ANY = new ContextAwarePredicate();

    private ContextAwarePredicate() {}

    public boolean matches(ServerPlayer player) {
        return true;
    }
}
