/*
 * Loads dungeon settings from a JSON file into static fields and a sorted tier list. It turns a
 * floor number into scaling figures, room and mob counts, and the tier of mobs, bosses and rewards
 * in force on that floor. reload is the entry point: it writes the built-in default text when the
 * file is missing, then hands the parsed root to load. It falls back to the default text when
 * reading or parsing throws, or when no tier survives. load clears and refills TIERS and ABSENT
 * and assigns every setting, resolving entity and item ids through the game registries and sending
 * unresolved ones to skip for logging. Until reload has run, the field initializers stand and
 * TIERS is empty, so tierFor returns an empty tier.
 */
package com.example.tensuramagiculeengineering.dungeon;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

/** Data-driven spawn tables, rewards and scaling for the Dungeon Portal. */
public final class DungeonConfig {

    /**
     * One chest entry of a tier. load keeps min at 1 or more and max at min or more, while chance
     * is stored as read, with 1.0 when the key is absent. skills holds the file's strings in order
     * and is empty when none were given; scales is true unless the file sets it false.
     */
    public record Reward(Item item, int min, int max, double chance, List<String> skills, boolean scales) {}

    /**
     * After load, fromFloor is at least 1 and mobs is never empty; bosses and rewards may be
     * empty. The tier tierFor gives when no tier loaded is empty in all three.
     */
    public record Tier(int fromFloor, List<EntityType<?>> mobs, List<EntityType<?>> bosses, List<Reward> rewards) {}

    /**
     * Fraction of base health added per floor past the first, read by healthMultiplier. load
     * replaces it from the scaling object and keeps the current value when the key is absent.
     */
    public static double healthPerFloor = 0.12;
    /**
     * Per-floor damage fraction read by damageMultiplier. As with every scaling number, a key
     * missing from the file leaves the value already held, whether it came from this initializer
     * or from an earlier load.
     */
    public static double damagePerFloor = 0.06;
    /**
     * Flat armor points added per floor past the first, before armorBonus caps them at
     * maxArmorBonus.
     */
    public static double armorPerFloor = 0.3;
    /**
     * Ceiling for armorBonus. At 0.3 per floor it is reached at floor 68, where 0.3 × 67 = 20.1 is
     * cut to 20.
     */
    public static double maxArmorBonus = 20.0;
    /** Extra health and damage multipliers for bosses, at least 1. */
    public static double bossHealthMultiplier = 3.0;
    public static double bossDamageMultiplier = 1.4;
    /** No single hit takes more than this fraction of a boss's health. */
    public static double bossMaxHitFraction = 0.10;

    /**
     * Room count on floor 1 before clamping. load truncates a fractional value to an int and
     * applies no bounds, so roomCount does all the clamping.
     */
    public static int roomsBase = 15;
    /**
     * Extra rooms per floor. roomCount truncates the product, so fractional growth only adds a
     * room once it sums to a whole one.
     */
    public static double roomsPerFloor = 1.2;
    /**
     * Upper bound for roomCount; load keeps it between 3 and 60.
     */
    public static int maxRooms = 54;
    /** Chance that a new room takes 2 to 9 grid cells instead of one. */
    public static double bigRoomChance = 0.25;
    /**
     * Mobs per room on floor 1 before clamping. It has no bounds of its own; mobsPerRoom keeps the
     * result at 1 or more.
     */
    public static int mobsPerRoomBase = 2;
    /**
     * Per-floor growth in mobs per room, truncated by mobsPerRoom in the same way as
     * roomsPerFloor.
     */
    public static double mobsPerRoomPerFloor = 0.2;
    /**
     * Upper bound for mobsPerRoom; load keeps it at 1 or more.
     */
    public static int maxMobsPerRoom = 7;
    /**
     * Per-floor growth of reward counts, used by rewardMultiplier.
     */
    public static double rewardCountPerFloor = 0.05;
    /**
     * Kept at 4.0 or more by load.
     */
    public static double aggroRange = 20.0;

    /** How long a single tick may spend building a floor someone is waiting for. */
    public static int buildMillisPerTick = 12;
    /** The gentler pace for building floors ahead. */
    public static int backgroundBuildMillisPerTick = 3;

    /** Hands back what a player drops on dying in the dungeon. */
    public static boolean returnItemsOnDeath = true;
    /** Floors after which a rest area opens. */
    public static List<Integer> restAreaFloors = List.of(10, 20, 30);
    /** After the last listed floor, a rest area opens every this many floors; 0 turns this off. */
    public static int restAreaEvery = 5;

    /**
     * Tiers from the last load, in ascending fromFloor order, each with at least one mob. tierFor
     * relies on that order, and only load changes the list.
     */
    private static final List<Tier> TIERS = new ArrayList<>();
    /**
     * Namespaces already reported as not installed during the current load. load clears it, so
     * each missing namespace is logged once per reload.
     */
    private static final Set<String> ABSENT = new HashSet<>();

    /**
     * Static holder only; never instantiated.
     */
    private DungeonConfig() {}

    /**
     * Location of the settings file, dungeon.json, inside the directory InfuserConfig gives.
     * reload reads and writes only this path.
     */
    public static Path file() {
        return InfuserConfig.configDir().resolve("dungeon.json");
    }

    /** Loads the file (writing the default the first time). Returns the number of tiers loaded. */
    public static int reload() {
        // Resolved once, so the write, the read and every log line name the same path.
        Path path = file();
        try {
            // Creates the config directory first, so writing the default on a fresh install cannot
            // fail for want of a parent directory.
            Files.createDirectories(path.getParent());
            // An existing file is never overwritten, so edits survive. Deleting the file brings
            // the default back on the next reload.
            if (Files.notExists(path)) {
                Files.writeString(path, defaultFile());
                TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Wrote default dungeon settings to {}", path);
            }
            // Parses the whole file into a JSON object. A syntax error, a root that is not an
            // object, or a value of the wrong type met inside load all throw and land in the catch
            // below.
            load(JsonParser.parseString(Files.readString(path)).getAsJsonObject(), path.toString());
        } catch (Exception e) {
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Failed to read {}; using the defaults", path, e);
            // Whatever the failed load had already written is replaced, because the fallback load
            // clears the tier list and the default text supplies every scaling key.
            load(JsonParser.parseString(defaultFile()).getAsJsonObject(), "defaults");
        }
        // A file that parsed but gave no tiers, with no tiers array or only tiers without known
        // mobs, is replaced wholesale by the defaults, scaling included. Without at least one
        // tier, tierFor gives an empty one and no mob spawns.
        if (TIERS.isEmpty()) {
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] {} has no usable tiers; using the defaults", path);
            load(JsonParser.parseString(defaultFile()).getAsJsonObject(), "defaults");
        }
        // Counts the tiers actually kept after tiers without known mobs were skipped, not the
        // number of entries in the file.
        TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Loaded {} dungeon tier(s).", TIERS.size());
        // Zero only when the default tiers were all skipped as well, as when none of their mob ids
        // resolve.
        return TIERS.size();
    }

    /** The tier in force on {@code floor}: the last one whose {@code fromFloor} has been reached. */
    public static Tier tierFor(int floor) {
        // Starting from the first tier means floors below the lowest fromFloor still get a tier.
        // When even the defaults gave none, as without the mod they name, the tier is empty. With
        // default tiers at 1, 4 and 8, floor 7 gets the tier from floor 4, and floor 8 gets the
        // one from floor 8.
        Tier chosen = TIERS.isEmpty() ? new Tier(1, List.of(), List.of(), List.of()) : TIERS.get(0);
        // TIERS is sorted ascending, so each match overwrites an earlier one and the last tier
        // reached wins. Among tiers sharing a fromFloor, the one later in the file is the one
        // used.
        for (var tier : TIERS) {
            if (tier.fromFloor() <= floor) {
                chosen = tier;
            }
        }
        return chosen;
    }

    /** Whether a rest area takes the place of {@code floor}, judged by the floor cleared just before it. */
    public static boolean isRestFloor(int floor) {
        // A rest area follows a cleared floor. Floor 11 is therefore checked as cleared floor 10,
        // which the default list names.
        int cleared = floor - 1;
        // Floor 1 and below have nothing cleared before them and are never rest floors.
        if (cleared < 1) return false;
        // Listed floors match exactly; the list need not be sorted or free of duplicates.
        if (restAreaFloors.contains(cleared)) return true;
        // The highest listed floor starts the periodic count. With an empty list it is 0, so rest
        // areas then follow every restAreaEvery floors from the start, for example after cleared
        // floors 5, 10 and 15 at the default of 5.
        int last = restAreaFloors.stream().mapToInt(Integer::intValue).max().orElse(0);
        // With the defaults, floor 36 has cleared 35, which is 5 past 30 and a multiple of 5, so
        // it is a rest floor. Floor 34 has cleared 33, only 3 past 30, so it is not. Cleared
        // floors at or below the last listed one count only when they are listed.
        return restAreaEvery > 0 && cleared > last && (cleared - last) % restAreaEvery == 0;
    }

    /** Health multiplier for {@code floor}: 1.0 on the first floor, growing from there. */
    public static double healthMultiplier(int floor) {
        // Linear, not compounding: floor 11 gives 1 + 0.12 × 10 = 2.2 at the default rate.
        return 1.0 + healthPerFloor * (floor - 1);
    }

    public static double damageMultiplier(int floor) {
        // Same linear form as healthMultiplier; floor 11 gives 1 + 0.06 × 10 = 1.6 at the default
        // rate.
        return 1.0 + damagePerFloor * (floor - 1);
    }

    public static double armorBonus(int floor) {
        // A flat bonus rather than a multiplier. Floor 11 gives min(20, 0.3 × 10) = 3, and the cap
        // holds from floor 68 on.
        return Math.min(maxArmorBonus, armorPerFloor * (floor - 1));
    }

    /** Room count with the per-floor growth applied, clamped between 3 and maxRooms. */
    public static int roomCount(int floor) {
        // The product is truncated before clamping. With the defaults, floor 3 gives 15 + (int)
        // 2.4 = 17 and floor 34 gives 15 + 39 = 54; floor 35 gives 15 + 40 = 55, which is clamped
        // to 54. The lower bound of 3 rooms holds even when a config sets a small or negative
        // base.
        return Math.max(3, Math.min(maxRooms, roomsBase + (int) (roomsPerFloor * (floor - 1))));
    }

    public static int mobsPerRoom(int floor) {
        // Truncated, then clamped between 1 and maxMobsPerRoom. With the defaults, floor 11 gives
        // 2 + 2 = 4 and floor 28 gives 2 + (int) 5.4 = 7, which is the cap. The result never drops
        // to zero, even with a zero or negative base.
        return Math.max(1, Math.min(maxMobsPerRoom, mobsPerRoomBase + (int) (mobsPerRoomPerFloor * (floor - 1))));
    }

    public static double rewardMultiplier(int floor) {
        // Linear like the other multipliers; floor 21 gives 1 + 0.05 × 20 = 2.0 at the default
        // rate.
        return 1.0 + rewardCountPerFloor * (floor - 1);
    }

    /**
     * Replaces all state from one parsed root; source appears only in log lines. reload may call
     * it up to three times in one reload, and each call starts over.
     */
    private static void load(JsonObject root, String source) {
        // Clearing first means a later call leaves no tiers behind from a failed or tierless
        // earlier one. It also means missing namespaces are reported again on each reload.
        TIERS.clear();
        ABSENT.clear();

        // A missing scaling object acts as empty, so every number below keeps its current value.
        JsonObject scaling = root.has("scaling") ? root.getAsJsonObject("scaling") : new JsonObject();
        // Each fallback is the field's current value, not its initializer. A key deleted from the
        // file therefore keeps whatever the previous load set, until the game restarts.
        healthPerFloor = number(scaling, "healthPerFloor", healthPerFloor);
        damagePerFloor = number(scaling, "damagePerFloor", damagePerFloor);
        armorPerFloor = number(scaling, "armorPerFloor", armorPerFloor);
        maxArmorBonus = number(scaling, "maxArmorBonus", maxArmorBonus);
        // Both boss multipliers are raised to 1 when lower, so 0.5 reads as 1.0.
        bossHealthMultiplier = Math.max(1.0, number(scaling, "bossHealthMultiplier", bossHealthMultiplier));
        bossDamageMultiplier = Math.max(1.0, number(scaling, "bossDamageMultiplier", bossDamageMultiplier));
        // Clamped between 0.01 and 1.0, so 0 becomes 0.01 and 2.5 becomes 1.0.
        bossMaxHitFraction = Math.max(0.01, Math.min(1.0, number(scaling, "bossMaxHitFraction", bossMaxHitFraction)));
        // The cast truncates toward zero, so 15.9 reads as 15 and -2.5 as -2. No bounds are
        // applied to this base.
        roomsBase = (int) number(scaling, "roomsBase", roomsBase);
        roomsPerFloor = number(scaling, "roomsPerFloor", roomsPerFloor);
        // Cast, then clamped between 3 and 60; 100 becomes 60 and 1 becomes 3.
        maxRooms = Math.max(3, Math.min(60, (int) number(scaling, "maxRooms", maxRooms)));
        // Clamped to a probability between 0 and 1; 0 turns big rooms off.
        bigRoomChance = Math.max(0.0, Math.min(1.0, number(scaling, "bigRoomChance", bigRoomChance)));
        mobsPerRoomBase = (int) number(scaling, "mobsPerRoomBase", mobsPerRoomBase);
        mobsPerRoomPerFloor = number(scaling, "mobsPerRoomPerFloor", mobsPerRoomPerFloor);
        // Kept at 1 or more, so a config value of 0 reads as 1.
        maxMobsPerRoom = Math.max(1, (int) number(scaling, "maxMobsPerRoom", maxMobsPerRoom));
        rewardCountPerFloor = number(scaling, "rewardCountPerFloor", rewardCountPerFloor);
        // Never below 4.0.
        aggroRange = Math.max(4.0, number(scaling, "aggroRange", aggroRange));
        // Both build budgets are cast to whole milliseconds and kept at 1 or more, so 0 or 0.5
        // reads as 1.
        buildMillisPerTick = Math.max(1, (int) number(scaling, "buildMillisPerTick", buildMillisPerTick));
        backgroundBuildMillisPerTick = Math.max(1, (int) number(scaling, "backgroundBuildMillisPerTick", backgroundBuildMillisPerTick));

        // Absent means true; when present, the value is read with Gson's boolean conversion.
        returnItemsOnDeath = !root.has("returnItemsOnDeath") || root.get("returnItemsOnDeath").getAsBoolean();

        // Built into a new list and assigned whole. With no key, the floors 10, 20 and 30 are
        // used; an empty array removes the listed rest areas and leaves only the periodic ones,
        // counted from floor 0.
        List<Integer> rests = new ArrayList<>();
        if (root.has("restAreaFloors")) {
            for (JsonElement e : root.getAsJsonArray("restAreaFloors")) rests.add(e.getAsInt());
        } else {
            rests.addAll(List.of(10, 20, 30));
        }
        restAreaFloors = rests;
        // Absent means 5. Negative values become 0, which turns the periodic rest areas off.
        restAreaEvery = root.has("restAreaEvery") ? Math.max(0, root.get("restAreaEvery").getAsInt()) : 5;

        // Without a tiers array, the settings above still apply but TIERS stays empty, and reload
        // then treats the file as unusable.
        if (!root.has("tiers")) return;
        for (JsonElement element : root.getAsJsonArray("tiers")) {
            JsonObject tier = element.getAsJsonObject();
            // A missing or lower fromFloor becomes 1, so 0 and -3 both start at floor 1.
            int fromFloor = Math.max(1, tier.has("fromFloor") ? tier.get("fromFloor").getAsInt() : 1);
            List<EntityType<?>> mobs = entities(tier, "mobs", source);
            // Bosses are resolved before the mob check, so unknown boss ids are logged even for a
            // tier that is then skipped.
            List<EntityType<?>> bosses = entities(tier, "bosses", source);
            // A tier whose mobs all fail to resolve is dropped entirely, bosses and rewards with
            // it. Its rewards are never read, so their ids are never logged.
            if (mobs.isEmpty()) {
                TensuraMagiculeEngineering.LOGGER.warn(
                        "[TensuraMagiculeEngineering] Dungeon tier from floor {} in {} has no known mobs; skipped", fromFloor, source);
                continue;
            }
            // Kept tiers are appended in file order; the sort below puts them in fromFloor order.
            TIERS.add(new Tier(fromFloor, mobs, bosses, rewards(tier, source)));
        }

        // List.sort is stable, so tiers with an equal fromFloor keep their file order. That lets
        // tierFor pick the later of them.
        TIERS.sort(Comparator.comparingInt(Tier::fromFloor));
    }

    /** Unknown ids are skipped, so ids from mods that are not installed are harmless. */
    private static List<EntityType<?>> entities(JsonObject tier, String key, String source) {
        // The result keeps file order and duplicates; an id listed twice appears twice.
        List<EntityType<?>> out = new ArrayList<>();
        // A missing key gives an empty list. For mobs, that makes load skip the tier.
        if (!tier.has(key)) return out;
        for (JsonElement e : tier.getAsJsonArray(key)) {
            // tryParse returns null for a malformed id instead of throwing. Both a bad id and an
            // unregistered one therefore reach skip.
            ResourceLocation id = ResourceLocation.tryParse(e.getAsString());
            // getOptional gives an empty result for an unknown id rather than the registry's
            // default entry, so unknown ids are never swapped for another entity.
            EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
            if (type == null) {
                // Passes the raw string, so the log shows exactly what the file said even when it
                // did not parse.
                skip("mob", e.getAsString(), id, source);
                continue;
            }
            out.add(type);
        }
        return out;
    }

    /**
     * Reads a tier's chest entries in file order, dropping any whose item id does not resolve; the
     * same skip reporting applies as for mobs.
     */
    private static List<Reward> rewards(JsonObject tier, String source) {
        List<Reward> out = new ArrayList<>();
        if (!tier.has("rewards")) return out;
        for (JsonElement element : tier.getAsJsonArray("rewards")) {
            JsonObject reward = element.getAsJsonObject();
            String raw = reward.get("item").getAsString();
            ResourceLocation id = ResourceLocation.tryParse(raw);
            Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                skip("reward", raw, id, source);
                continue;
            }
            // A min below 1 becomes 1. max defaults to min and is raised to min when lower: min 0
            // with no max gives 1..1, and min 5 with max 2 gives 5..5.
            int min = Math.max(1, reward.has("min") ? reward.get("min").getAsInt() : 1);
            int max = Math.max(min, reward.has("max") ? reward.get("max").getAsInt() : min);
            // No clamping is applied here; absent means 1.0.
            double chance = reward.has("chance") ? reward.get("chance").getAsDouble() : 1.0;
            List<String> skills = new ArrayList<>();
            // skills may be a JSON array of strings or a single string, and either way it ends up
            // as a list. Entries are kept exactly as written, including any leading # that marks a
            // tag.
            if (reward.has("skills")) {
                JsonElement rawSkills = reward.get("skills");
                if (rawSkills.isJsonArray()) {
                    for (JsonElement e : rawSkills.getAsJsonArray()) skills.add(e.getAsString());
                } else {
                    skills.add(rawSkills.getAsString());
                }
            }
            // Absent means true; the default file sets it false on its tome entries.
            boolean scales = !reward.has("scales") || reward.get("scales").getAsBoolean();
            out.add(new Reward(item, min, max, chance, skills, scales));
        }
        return out;
    }

    /**
     * Decides how to report an id that did not resolve. An id whose namespace belongs to no loaded
     * mod gets one info line per namespace per load. Anything else, including an id that failed to
     * parse or an unknown id in a loaded mod's namespace, gets a warning naming the kind, the raw
     * text and the source.
     */
    private static void skip(String kind, String raw, ResourceLocation id, String source) {
        if (id != null && !ModList.get().isLoaded(id.getNamespace())) {
            // Set.add returns false for a namespace already seen, which keeps a missing mod with
            // many entries to a single line.
            if (ABSENT.add(id.getNamespace())) {
                TensuraMagiculeEngineering.LOGGER.info(
                        "[TensuraMagiculeEngineering] {} is not installed; its dungeon entries are skipped", id.getNamespace());
            }
            return;
        }
        TensuraMagiculeEngineering.LOGGER.warn("[TensuraMagiculeEngineering] Unknown dungeon {} '{}' in {}; skipped", kind, raw, source);
    }

    private static double number(JsonObject obj, String key, double fallback) {
        // A missing key falls back. A present value that is not numeric throws, and reload answers
        // that by loading the defaults.
        return obj.has(key) ? obj.get(key).getAsDouble() : fallback;
    }

    /**
     * The built-in settings text. reload writes it on first run and parses it whenever the real
     * file fails or yields no tiers. Its scaling values match the field initializers, so loading
     * it gives the same numbers a fresh start has.
     */
    private static String defaultFile() {
        // load never looks up the _comment array, so those lines are for people editing the file;
        // any other unknown key is ignored the same way. Ids here from namespaces of mods that are
        // not loaded are dropped through skip, and each tier also lists mobs from its main
        // namespace, so such drops alone do not empty a tier.
        return """
                {
                  "_comment": [
                    "What the Dungeon Portal spawns and rewards. Edit, then run /tme reload (or restart).",
                    "A floor uses the last tier whose 'fromFloor' it has reached, so the final tier carries on forever.",
                    "'mobs' fill ordinary rooms; 'bosses' guard the way down. An empty 'bosses' list promotes an ordinary mob instead.",
                    "Every mob is scaled by floor on top of its own stats: health and damage by the per-floor rates, armor by a flat bonus.",
                    "mobsPerRoom is for a 20x20 room; larger rooms get more, up to 24, and smaller ones fewer.",
                    "bigRoomChance is how often a new room takes two to nine grid cells instead of one; 0 turns big rooms off.",
                    "'rewards' fill the chest that appears when a boss falls. 'chance' is 0 to 1; counts grow by rewardCountPerFloor unless 'scales' is false.",
                    "'skills' writes a spell onto each item, such as a Magic Tome or Battlewill Manual: skill ids, or tags starting with #, and each item draws its own at random.",
                    "Unknown ids are skipped with a warning in the log, so ids from mods that are not installed are harmless.",
                    "returnItemsOnDeath hands back what a player drops on dying in the dungeon, since the floor is wiped once everyone leaves.",
                    "Bosses only die to their health being beaten down: soul kills and removals are refused, and no single hit takes more than bossMaxHitFraction of their health.",
                    "Mysticism and TR: Nightmare bosses are listed too; without those mods they are skipped and the Tensura bosses beside them are used.",
                    "A rest area opens after each floor in restAreaFloors, then every restAreaEvery floors after the last. Its return gate hands out a Dungeon Sigil that starts a new run on the next floor.",
                    "Floors are built ahead: the next one while players fight, and the first one as soon as someone stands near a portal. buildMillisPerTick is how long a tick may spend on a floor someone is waiting for; backgroundBuildMillisPerTick is the gentler pace for building ahead."
                  ],
                  "returnItemsOnDeath": true,
                  "restAreaFloors": [10, 20, 30],
                  "restAreaEvery": 5,
                  "scaling": {
                    "healthPerFloor": 0.12,
                    "damagePerFloor": 0.06,
                    "armorPerFloor": 0.3,
                    "maxArmorBonus": 20.0,
                    "bossHealthMultiplier": 3.0,
                    "bossDamageMultiplier": 1.4,
                    "bossMaxHitFraction": 0.1,
                    "roomsBase": 15,
                    "roomsPerFloor": 1.2,
                    "maxRooms": 54,
                    "bigRoomChance": 0.25,
                    "mobsPerRoomBase": 2,
                    "mobsPerRoomPerFloor": 0.2,
                    "maxMobsPerRoom": 7,
                    "rewardCountPerFloor": 0.05,
                    "aggroRange": 20.0,
                    "buildMillisPerTick": 12,
                    "backgroundBuildMillisPerTick": 3
                  },
                  "tiers": [
                    {
                      "fromFloor": 1,
                      "mobs": ["tensura:zombie", "tensura:skeleton", "tensura:slime", "tensura:hound_dog", "tensura:horned_rabbit", "tensura:orc"],
                      "bosses": ["tensura:horned_bear", "tensura:barghest"],
                      "rewards": [
                        { "item": "tensura:bronze_coin", "min": 4, "max": 12, "chance": 1.0 },
                        { "item": "tensura:low_quality_magic_crystal", "min": 1, "max": 3, "chance": 0.8 },
                        { "item": "tensura:magic_ore_shard", "min": 2, "max": 6, "chance": 0.6 },
                        { "item": "tensura:low_potion", "min": 1, "max": 2, "chance": 0.6 },
                        { "item": "tensura:silver_coin", "min": 1, "max": 2, "chance": 0.3 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.3, "scales": false, "skills": ["#tensura:common_tome_buried_wizard_tower", "#tensura:common_tome_burnt_wizard_tower", "#tensura:common_tome_frozen_wizard_tower", "#tensura:common_tome_rotted_wizard_tower", "#tensura:common_tome_ruined_wizard_tower", "#tensura:low_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.05, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 4,
                      "mobs": ["tensura:barghest", "tensura:direwolf", "tensura:giant_ant", "tensura:giant_bat", "tensura:hell_caterpillar", "tensura:black_spider", "tensura:horned_bear"],
                      "bosses": ["tensura:giant_bear"],
                      "rewards": [
                        { "item": "tensura:silver_coin", "min": 2, "max": 5, "chance": 1.0 },
                        { "item": "tensura:low_quality_magic_crystal", "min": 2, "max": 5, "chance": 0.8 },
                        { "item": "tensura:medium_quality_magic_crystal", "min": 1, "max": 2, "chance": 0.4 },
                        { "item": "tensura:low_magisteel_ingot", "min": 1, "max": 3, "chance": 0.6 },
                        { "item": "tensura:high_potion", "min": 1, "max": 1, "chance": 0.5 },
                        { "item": "tensura:grimoire_d", "min": 1, "max": 1, "chance": 0.1 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.35, "scales": false, "skills": ["#tensura:common_tome_buried_wizard_tower", "#tensura:common_tome_burnt_wizard_tower", "#tensura:common_tome_frozen_wizard_tower", "#tensura:common_tome_rotted_wizard_tower", "#tensura:common_tome_ruined_wizard_tower", "#tensura:low_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.25, "scales": false, "skills": ["#tensura:uncommon_tome_buried_wizard_tower", "#tensura:uncommon_tome_burnt_wizard_tower", "#tensura:uncommon_tome_frozen_wizard_tower", "#tensura:uncommon_tome_rotted_wizard_tower", "#tensura:uncommon_tome_ruined_wizard_tower", "#tensura:low_upgraded_tome_dwarf_trade", "#tensura:medium_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.05, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 8,
                      "mobs": ["tensura:hell_moth", "tensura:basilisk", "tensura:salamander", "tensura:knight_spider", "tensura:lesser_daemon", "tensura:army_wasp"],
                      "bosses": ["tensura:blade_tiger", "tensura:spear_toro"],
                      "rewards": [
                        { "item": "tensura:silver_coin", "min": 4, "max": 8, "chance": 1.0 },
                        { "item": "tensura:medium_quality_magic_crystal", "min": 1, "max": 3, "chance": 0.8 },
                        { "item": "tensura:high_magisteel_ingot", "min": 1, "max": 2, "chance": 0.5 },
                        { "item": "tensura:mithril_ingot", "min": 1, "max": 2, "chance": 0.3 },
                        { "item": "tensura:high_potion", "min": 1, "max": 2, "chance": 0.6 },
                        { "item": "tensura:daemon_essence", "min": 1, "max": 1, "chance": 0.2 },
                        { "item": "tensura:grimoire_c", "min": 1, "max": 1, "chance": 0.15 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.4, "scales": false, "skills": ["#tensura:uncommon_tome_buried_wizard_tower", "#tensura:uncommon_tome_burnt_wizard_tower", "#tensura:uncommon_tome_frozen_wizard_tower", "#tensura:uncommon_tome_rotted_wizard_tower", "#tensura:uncommon_tome_ruined_wizard_tower", "#tensura:low_upgraded_tome_dwarf_trade", "#tensura:medium_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.2, "scales": false, "skills": ["#tensura:rare_tome_buried_wizard_tower", "#tensura:rare_tome_burnt_wizard_tower", "#tensura:rare_tome_frozen_wizard_tower", "#tensura:rare_tome_rotted_wizard_tower", "#tensura:rare_tome_ruined_wizard_tower", "#tensura:low_rare_tome_dwarf_trade", "#tensura:medium_upgraded_tome_dwarf_trade", "#tensura:high_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.08, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 13,
                      "mobs": ["tensura:blade_tiger", "tensura:spear_toro", "tensura:knight_spider", "tensura:lesser_daemon", "tensura:beast_gnome", "tensura:evil_centipede"],
                      "bosses": ["tensura:orc_lord", "tensura:supermassive_slime", "tensura:greater_daemon"],
                      "rewards": [
                        { "item": "tensura:gold_coin", "min": 1, "max": 2, "chance": 1.0 },
                        { "item": "tensura:high_quality_magic_crystal", "min": 1, "max": 2, "chance": 0.6 },
                        { "item": "tensura:mithril_ingot", "min": 2, "max": 4, "chance": 0.6 },
                        { "item": "tensura:pure_magisteel_ingot", "min": 1, "max": 2, "chance": 0.4 },
                        { "item": "tensura:full_potion", "min": 1, "max": 1, "chance": 0.4 },
                        { "item": "tensura:elemental_essence", "min": 1, "max": 2, "chance": 0.3 },
                        { "item": "tensura:grimoire_b", "min": 1, "max": 1, "chance": 0.15 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.35, "scales": false, "skills": ["#tensura:uncommon_tome_buried_wizard_tower", "#tensura:uncommon_tome_burnt_wizard_tower", "#tensura:uncommon_tome_frozen_wizard_tower", "#tensura:uncommon_tome_rotted_wizard_tower", "#tensura:uncommon_tome_ruined_wizard_tower", "#tensura:low_upgraded_tome_dwarf_trade", "#tensura:medium_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.35, "scales": false, "skills": ["#tensura:rare_tome_buried_wizard_tower", "#tensura:rare_tome_burnt_wizard_tower", "#tensura:rare_tome_frozen_wizard_tower", "#tensura:rare_tome_rotted_wizard_tower", "#tensura:rare_tome_ruined_wizard_tower", "#tensura:low_rare_tome_dwarf_trade", "#tensura:medium_upgraded_tome_dwarf_trade", "#tensura:high_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.1, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 20,
                      "mobs": ["tensura:greater_daemon", "tensura:lesser_daemon", "tensura:blade_tiger", "tensura:knight_spider", "tensura:falmuth_knight"],
                      "bosses": ["tensura:ifrit", "tensura:sylphide", "tensura:undine", "tensura:war_gnome", "tensura:akash", "tensura:arch_daemon", "trnightmare:sentient_boss_lucius", "trnightmare:sentient_boss_raymond"],
                      "rewards": [
                        { "item": "tensura:gold_coin", "min": 2, "max": 4, "chance": 1.0 },
                        { "item": "tensura:high_quality_magic_crystal", "min": 2, "max": 4, "chance": 0.8 },
                        { "item": "tensura:orichalcum_ingot", "min": 1, "max": 2, "chance": 0.4 },
                        { "item": "tensura:adamantite_ingot", "min": 1, "max": 1, "chance": 0.3 },
                        { "item": "tensura:full_potion", "min": 1, "max": 2, "chance": 0.5 },
                        { "item": "tensura:element_core_empty", "min": 1, "max": 1, "chance": 0.3 },
                        { "item": "tensura:grimoire_a", "min": 1, "max": 1, "chance": 0.1 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.5, "scales": false, "skills": ["#tensura:rare_tome_buried_wizard_tower", "#tensura:rare_tome_burnt_wizard_tower", "#tensura:rare_tome_frozen_wizard_tower", "#tensura:rare_tome_rotted_wizard_tower", "#tensura:rare_tome_ruined_wizard_tower", "#tensura:low_rare_tome_dwarf_trade", "#tensura:medium_upgraded_tome_dwarf_trade", "#tensura:high_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.3, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.12, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 30,
                      "mobs": ["tensura:greater_daemon", "tensura:arch_daemon", "tensura:metal_slime", "tensura:falmuth_knight"],
                      "bosses": ["tensura:orc_disaster", "tensura:folgen", "tensura:kyoya_tachibana", "tensura:shin_ryusei", "tensura:shogo_taguchi", "tensura:mark_lauren", "mysticism:memoires", "trnightmare:sentient_boss_glenda", "trnightmare:sentient_boss_arios", "trnightmare:sentient_boss_mariabell_rosso"],
                      "rewards": [
                        { "item": "tensura:gold_coin", "min": 4, "max": 8, "chance": 1.0 },
                        { "item": "tensura:high_quality_magic_crystal", "min": 4, "max": 8, "chance": 1.0 },
                        { "item": "tensura:adamantite_ingot", "min": 1, "max": 3, "chance": 0.6 },
                        { "item": "tensura:hihiirokane_ingot", "min": 1, "max": 1, "chance": 0.25 },
                        { "item": "tensura:stellar_gold_coin", "min": 1, "max": 1, "chance": 0.2 },
                        { "item": "tensura:revival_elixir", "min": 1, "max": 1, "chance": 0.1 },
                        { "item": "tensura:grimoire_special_a", "min": 1, "max": 1, "chance": 0.05 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.5, "scales": false, "skills": ["#tensura:rare_tome_buried_wizard_tower", "#tensura:rare_tome_burnt_wizard_tower", "#tensura:rare_tome_frozen_wizard_tower", "#tensura:rare_tome_rotted_wizard_tower", "#tensura:rare_tome_ruined_wizard_tower", "#tensura:low_rare_tome_dwarf_trade", "#tensura:medium_upgraded_tome_dwarf_trade", "#tensura:high_basic_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.4, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.15, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.15, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 45,
                      "mobs": ["tensura:arch_daemon", "tensura:greater_daemon", "tensura:metal_slime"],
                      "bosses": ["tensura:hinata_sakaguchi", "tensura:gazel_dwargo", "tensura:shizu", "tensura:mai_furuki", "trnightmare:death_oni", "trnightmare:spirit_oni", "trnightmare:sentient_boss_ancient_daemon", "trnightmare:sentient_boss_kokuyou"],
                      "rewards": [
                        { "item": "tensura:high_quality_magic_crystal", "min": 8, "max": 16, "chance": 1.0 },
                        { "item": "tensura:stellar_gold_coin", "min": 1, "max": 2, "chance": 0.6 },
                        { "item": "tensura:hihiirokane_ingot", "min": 1, "max": 3, "chance": 0.6 },
                        { "item": "tensura:revival_elixir", "min": 1, "max": 1, "chance": 0.3 },
                        { "item": "tensura:orb_of_domination", "min": 1, "max": 1, "chance": 0.05 },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.6, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.3, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.25, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 60,
                      "mobs": ["tensura:arch_daemon", "tensura:greater_daemon", "tensura:metal_slime", "trnightmare:arch_angel", "trnightmare:arch_fallen", "trnightmare:arch_phantom", "trnightmare:mystic_oni", "trnightmare:wicked_oni"],
                      "bosses": ["tensura:hinata_sakaguchi", "tensura:gazel_dwargo", "trnightmare:divine_oni", "trnightmare:divine_fighter", "trnightmare:sentient_boss_frey", "trnightmare:sentient_boss_agera", "trnightmare:sentient_boss_yuuki_desire"],
                      "rewards": [
                        { "item": "tensura:high_quality_magic_crystal", "min": 12, "max": 24, "chance": 1.0 },
                        { "item": "tensura:stellar_gold_coin", "min": 2, "max": 3, "chance": 0.8 },
                        { "item": "tensura:hihiirokane_ingot", "min": 2, "max": 4, "chance": 0.7 },
                        { "item": "tensura:revival_elixir", "min": 1, "max": 2, "chance": 0.4 },
                        { "item": "tensura:orb_of_domination", "min": 1, "max": 1, "chance": 0.08 },
                        { "item": "tensura:magic_tome", "min": 2, "max": 3, "chance": 0.7, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 1, "chance": 0.4, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.35, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 80,
                      "mobs": ["tensura:arch_daemon", "tensura:metal_slime", "trnightmare:death_oni", "trnightmare:spirit_oni", "trnightmare:spirit_bird", "trnightmare:enlightened_ogre"],
                      "bosses": ["tensura:hinata_sakaguchi", "tensura:gazel_dwargo", "trnightmare:sentient_boss_primordial_daemon", "trnightmare:sentient_boss_gii_crimson", "trnightmare:sentient_boss_milim_wrath", "trnightmare:sentient_boss_masayuuki"],
                      "rewards": [
                        { "item": "tensura:high_quality_magic_crystal", "min": 16, "max": 32, "chance": 1.0 },
                        { "item": "tensura:stellar_gold_coin", "min": 2, "max": 4, "chance": 1.0 },
                        { "item": "tensura:hihiirokane_ingot", "min": 3, "max": 6, "chance": 0.8 },
                        { "item": "tensura:revival_elixir", "min": 1, "max": 2, "chance": 0.5 },
                        { "item": "tensura:orb_of_domination", "min": 1, "max": 1, "chance": 0.12 },
                        { "item": "tensura:magic_tome", "min": 2, "max": 4, "chance": 0.8, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.5, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 2, "max": 3, "chance": 0.5, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 100,
                      "mobs": ["tensura:arch_daemon", "tensura:metal_slime", "trnightmare:divine_oni", "trnightmare:divine_fighter", "trnightmare:divine_giant", "trnightmare:divine_bird"],
                      "bosses": ["tensura:hinata_sakaguchi", "tensura:gazel_dwargo", "trnightmare:sentient_boss_veldora", "trnightmare:sentient_boss_velgrynd", "trnightmare:sentient_boss_velzard", "trnightmare:sentient_boss_milim_satanael", "trnightmare:sentient_boss_guy_crimson"],
                      "rewards": [
                        { "item": "tensura:high_quality_magic_crystal", "min": 24, "max": 48, "chance": 1.0 },
                        { "item": "tensura:stellar_gold_coin", "min": 3, "max": 6, "chance": 1.0 },
                        { "item": "tensura:hihiirokane_ingot", "min": 4, "max": 8, "chance": 1.0 },
                        { "item": "tensura:revival_elixir", "min": 2, "max": 3, "chance": 0.6 },
                        { "item": "tensura:orb_of_domination", "min": 1, "max": 1, "chance": 0.2 },
                        { "item": "tensura:magic_tome", "min": 3, "max": 5, "chance": 0.9, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 1, "max": 2, "chance": 0.6, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 2, "max": 4, "chance": 0.7, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    },
                    {
                      "fromFloor": 130,
                      "mobs": ["tensura:arch_daemon", "tensura:metal_slime", "trnightmare:divine_oni", "trnightmare:divine_fighter", "trnightmare:divine_giant", "trnightmare:divine_bird"],
                      "bosses": ["tensura:hinata_sakaguchi", "tensura:gazel_dwargo", "trnightmare:sentient_boss_veldanava"],
                      "rewards": [
                        { "item": "tensura:high_quality_magic_crystal", "min": 32, "max": 64, "chance": 1.0 },
                        { "item": "tensura:stellar_gold_coin", "min": 4, "max": 8, "chance": 1.0 },
                        { "item": "tensura:hihiirokane_ingot", "min": 6, "max": 12, "chance": 1.0 },
                        { "item": "tensura:revival_elixir", "min": 2, "max": 4, "chance": 0.8 },
                        { "item": "tensura:orb_of_domination", "min": 1, "max": 1, "chance": 0.3 },
                        { "item": "tensura:magic_tome", "min": 4, "max": 6, "chance": 1.0, "scales": false, "skills": ["#tensura:medium_rare_tome_dwarf_trade", "#tensura:high_upgraded_tome_dwarf_trade", "#tensura:high_rare_tome_dwarf_trade", "#tensura:great_basic_tome_dwarf_trade", "#tensura:great_upgraded_tome_dwarf_trade", "#tensura:great_rare_tome_dwarf_trade"] },
                        { "item": "tensura:magic_tome", "min": 2, "max": 3, "chance": 0.7, "scales": false, "skills": ["#tensura:epic_tome_wizard_tower", "#tensura:hell_treasure_tome"] },
                        { "item": "tensura:magic_tome", "min": 3, "max": 5, "chance": 0.8, "scales": false, "skills": ["#tensura:magic"] }
                      ]
                    }
                  ]
                }
""";
    }
}
