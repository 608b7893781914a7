// Stand-in for the game (not the real game): a player's connection; it keeps everything the player is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> listener = packet -> {};

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
        listener.accept(packet);
    }

    /** Everything sent so far, oldest first. */
    public List<Packet<?>> sent() {
        return sent;
    }

    /** Also hands each packet to the given listener as it is sent (the example prints them). */
    public void setListener(Consumer<Packet<?>> listener) {
        this.listener = listener;
    }
}
