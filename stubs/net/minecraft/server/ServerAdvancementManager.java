// Stand-in for the game (not the real game): reads the advancements of the world's data packs (datapacks/<pack>/data/<ns>/advancement/*.json).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Maps advancement ids to criteria read only from folder packs in the world's datapacks folder,
 * unlike the game, which also reads zipped, built-in and mod packs.
 */
public class ServerAdvancementManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Loads every pack folder under {@code datapacks}; an advancement that does not read is logged and skipped. */
    ServerAdvancementManager(Path datapacks) {
        if (!Files.isDirectory(datapacks)) return;
        try (Stream<Path> files = Files.walk(datapacks)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                Path relative = datapacks.relativize(file);
                if (relative.getNameCount() < 5 || !relative.getName(1).toString().equals("data")
                        || !relative.getName(3).toString().equals("advancement")) continue;
                String path = relative.subpath(4, relative.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(2).toString(), path.substring(0, path.length() - 5));
                try (Reader reader = Files.newBufferedReader(file)) {
                    advancements.put(id, new AdvancementHolder(id, read(JsonParser.parseReader(reader).getAsJsonObject())));
                } catch (Exception e) {
                    LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
                }
            }
        } catch (IOException e) {
            LOGGER.error("Could not read the data packs in {}", datapacks, e);
        }
    }

    /**
     * Only the criteria are read; parent, display, rewards and requirements are ignored, unlike
     * the game's advancement format.
     */
    private static Advancement read(JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            ResourceLocation triggerId = ResourceLocation.parse(criterion.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
            if (trigger == null) throw new IllegalArgumentException("Unknown trigger " + triggerId);
            JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
            criteria.put(entry.getKey(), criterion(trigger, conditions));
        }
        if (criteria.isEmpty()) throw new IllegalArgumentException("Advancement has no criteria");
        return new Advancement(criteria);
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(conditions).getOrThrow(IllegalArgumentException::new));
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return List.copyOf(advancements.values());
    }
}
