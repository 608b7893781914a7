// Stand-in for the game (not the real game): the byte buffer that play payloads are encoded with.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
