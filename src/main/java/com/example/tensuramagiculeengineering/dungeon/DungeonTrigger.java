/*
 * Defines an advancement criterion for dungeon events. trigger hands the event, floor, rest flag
 * and guardian id to each listening instance of the player, and Instance.matches accepts only when
 * every condition holds. Instances decode through CODEC. When left out, floor defaults to any
 * value, a missing rest flag matches both values, and an empty guardians list accepts any
 * guardian, including null.
 */
package com.example.tensuramagiculeengineering.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * Advancement trigger for dungeon events, matched by event, floor range, rest flag and
 * optional guardian ids.
 */
public final class DungeonTrigger extends SimpleCriterionTrigger<DungeonTrigger.Instance> {
    public enum Event implements StringRepresentable {
        ARRIVED,
        RESUMED,
        GUARDIAN,
        FELL;

        static final Codec<Event> CODEC = StringRepresentable.fromEnum(Event::values);

        @Override
        public String getSerializedName() {
            // Serialized names are the lower-case constant names, such as "guardian", as written
            // in advancement JSON.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    public void trigger(
            ServerPlayer player, Event event, int floor, boolean rest,
            @Nullable ResourceLocation guardian) {
        trigger(player, instance -> instance.matches(event, floor, rest, guardian));
    }

    public record Instance(
            Optional<ContextAwarePredicate> player, Event event, MinMaxBounds.Ints floor,
            Optional<Boolean> rest, List<ResourceLocation> guardians)
            implements SimpleCriterionTrigger.SimpleInstance {
        static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                Event.CODEC.fieldOf("event").forGetter(Instance::event),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("floor", MinMaxBounds.Ints.ANY).forGetter(Instance::floor),
                Codec.BOOL.optionalFieldOf("rest").forGetter(Instance::rest),
                ResourceLocation.CODEC.listOf().optionalFieldOf("guardians", List.of()).forGetter(Instance::guardians))
                .apply(instance, Instance::new));

        /**
         * A non-empty guardians list never matches a null guardian. With guardians [x] and a null
         * guardian, contains returns false and the instance does not fire.
         */
        boolean matches(Event event, int floor, boolean rest, @Nullable ResourceLocation guardian) {
            return this.event == event
                    && this.floor.matches(floor)
                    && this.rest.map(expected -> expected == rest).orElse(true)
                    && (guardians.isEmpty() || guardians.contains(guardian));
        }
    }
}
