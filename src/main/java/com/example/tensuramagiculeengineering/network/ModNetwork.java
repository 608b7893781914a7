package com.example.tensuramagiculeengineering.network;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.research.ResearchData;
import com.example.tensuramagiculeengineering.research.ResearchTree;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The mod's payloads. Nothing calls a register method for them, so the class subscribes itself on
 * the mod bus. It subscribes on both sides: a payload type must be registered on the server that
 * sends it as well as on the client that receives it.
 */
@EventBusSubscriber(modid = TensuraMagiculeEngineering.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

    /** Raised when a payload's wire form changes, so mismatched builds refuse to connect. */
    private static final String VERSION = "1";

    /**
     * Receives each research tree the server sends. ClientResearch.install sets it on the client;
     * it stays null on a dedicated server, which receives no research payloads.
     */
    public static Consumer<ResearchTree> researchReceiver;

    /** The world's whole research tree, sent to the client. */
    public record ResearchPayload(ResearchTree tree) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ResearchPayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, "research"));

        /**
         * The node count, then each node as its JSON text. Nodes go one string each, since a whole
         * board in one string could pass the length a single string may have on the wire.
         */
        public static final StreamCodec<FriendlyByteBuf, ResearchPayload> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeVarInt(payload.tree().nodes().size());
                    for (JsonObject node : payload.tree().nodes()) buffer.writeUtf(node.toString());
                },
                buffer -> {
                    int count = buffer.readVarInt();
                    List<JsonObject> nodes = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) nodes.add(JsonParser.parseString(buffer.readUtf()).getAsJsonObject());
                    return new ResearchPayload(new ResearchTree(nodes));
                });

        @Override
        public CustomPacketPayload.Type<ResearchPayload> type() {
            return TYPE;
        }
    }

    private ModNetwork() {}

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar(VERSION).playToClient(ResearchPayload.TYPE, ResearchPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (researchReceiver != null) researchReceiver.accept(payload.tree());
                });
    }

    /** Sends the world's research tree to every player online. */
    public static void broadcastResearch(MinecraftServer server) {
        ResearchPayload payload = new ResearchPayload(ResearchData.get(server).tree());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
