// Stand-in for the game (not the real game): a packet; the stand-in connection only keeps what it is sent.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
