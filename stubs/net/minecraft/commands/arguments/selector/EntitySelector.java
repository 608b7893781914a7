// Stand-in for the game (not the real game): a parsed player selector: @s, @a, @p or a player name.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        switch (selector) {
            case "@s": {
                ServerPlayer self = source.getPlayer();
                return self == null ? List.of() : List.of(self);
            }
            case "@a":
                return new ArrayList<>(all);
            case "@p": {
                Vec3 at = source.getPosition();
                ServerPlayer nearest = null;
                for (ServerPlayer player : all) {
                    if (player.level() != source.getLevel()) continue;
                    if (nearest == null || player.position().distanceToSqr(at) < nearest.position().distanceToSqr(at)) nearest = player;
                }
                return nearest == null ? List.of() : List.of(nearest);
            }
            // Any other text, including @r, @e and selectors with bracketed arguments, is looked
            // up here as a player name, which the game would parse as a selector instead.
            default: {
                ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(selector);
                return named == null ? List.of() : List.of(named);
            }
        }
    }
}
