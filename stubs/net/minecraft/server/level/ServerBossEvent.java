// Stand-in for the game (not the real game): a boss bar on the server; players it is shown to are sent packets.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

/**
 * Keeps the players a bar is shown to and sends them add, remove and name packets; unlike the
 * game, changes to progress, colour or overlay send nothing.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    @Override
    public void setName(Component name) {
        super.setName(name);
        for (ServerPlayer player : players) {
            player.connection.send(new ClientboundBossEventPacket(getId(), ClientboundBossEventPacket.Operation.UPDATE_NAME, name));
        }
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) {
            player.connection.send(new ClientboundBossEventPacket(getId(), ClientboundBossEventPacket.Operation.ADD, getName()));
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) {
            player.connection.send(new ClientboundBossEventPacket(getId(), ClientboundBossEventPacket.Operation.REMOVE, null));
        }
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : List.copyOf(players)) removePlayer(player);
    }

    public Collection<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }
}
