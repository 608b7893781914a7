// Stand-in for the loader (not the real NeoForge): client setup, only on a client.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
