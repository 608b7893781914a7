// Stand-in for NeoForge (not the real loader): the model registration events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {

    /** Lets mods ask for models that no block state uses, kept by the client's ModelManager. */
    public static class RegisterAdditional extends ModelEvent {

        public RegisterAdditional() {
        }

        public void register(ModelResourceLocation model) {
            Minecraft.getInstance().getModelManager().addAdditionalModel(model);
        }
    }
}
