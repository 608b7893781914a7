// Stand-in for the loader (not the real NeoForge): sends payloads to players; the stand-in connection keeps them (no network is rebuilt).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        // Each extra payload goes out as its own packet here, while NeoForge sends several
        // payloads together in one bundle packet.
        for (CustomPacketPayload more : payloads) send(player, more);
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!PayloadRegistrar.isRegistered(payload.type())) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was not registered");
        }
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
    }
}
