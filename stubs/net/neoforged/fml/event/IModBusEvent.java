// Stand-in for the loader (not the real NeoForge): marks the events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
