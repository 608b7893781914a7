/*
 * Spawns and scales the mobs and boss of a dungeon floor, keeps them hunting players, and fills
 * the boss room's reward chest. Both populateRoom and placeBoss go through spawn, which creates
 * the mob, tags it with the floor id, runs the spawn hooks, adds it to the level and records its
 * UUID in floor.mobs. provoke later prunes that same set. Positions come from findSpot, which
 * samples random tiles inside a layout room and checks the entity's spawn box for collisions. Boss
 * types are tried in shuffled order, and any type that fails is added to floor.rejected so later
 * calls skip it.
 */
package com.example.tensuramagiculeengineering.dungeon;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

final class DungeonMobs {
    /** The common boss entity type tag. */
    static final TagKey<EntityType<?>> BOSSES = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    /**
     * Fixed modifier ids let modify replace an earlier modifier instead of stacking a second one
     * when scale runs again on the same mob.
     */
    private static final ResourceLocation HEALTH = id("dungeon_health");
    private static final ResourceLocation DAMAGE = id("dungeon_damage");
    private static final ResourceLocation ARMOR = id("dungeon_armor");

    private DungeonMobs() {}

    /** The skill registry rewards draw from, looked up on the server at runtime. */
    private static final ResourceKey<Registry<Object>> SKILLS =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore_skill", "skills"));

    /**
     * Looked up in the data component registry by setSkill. Nothing is written when no component
     * is registered under this id.
     */
    private static final ResourceLocation SKILL_COMPONENT =
            ResourceLocation.fromNamespaceAndPath("tensura", "skill");

    /** Resolves configured palette entries — skill ids or skill tags — to concrete skill ids. */
    static List<ResourceLocation> skillPool(ServerLevel level, List<String> entries) {
        // If the skill registry is missing from this server's registries, the pool is empty, so
        // skill rewards produce no stacks.
        Registry<Object> skills = level.registryAccess().registry(SKILLS).orElse(null);
        if (skills == null) {
            return List.of();
        }
        // The LinkedHashSet drops duplicates while keeping first-seen order, so every skill weighs
        // the same in the random pick. For example, ["a:x", "#a:t"], where tag t holds a:x and
        // a:y, gives [a:x, a:y].
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String entry : entries) {
            boolean tag = entry.startsWith("#");
            // A leading '#' marks a tag. Entries that don't parse are skipped without error.
            ResourceLocation id = ResourceLocation.tryParse(tag ? entry.substring(1) : entry);
            if (id == null) {
                continue;
            }
            if (tag) {
                skills.getTag(TagKey.create(SKILLS, id)).ifPresent(set -> set.forEach(
                        skill -> skill.unwrapKey().ifPresent(key -> out.add(key.location()))));
            } else if (skills.containsKey(id)) {
                // Plain ids count only when the skill registry actually contains them.
                out.add(id);
            }
        }
        return new ArrayList<>(out);
    }

    /** Sets the skill component on a reward stack, if that component type is registered. */
    @SuppressWarnings("unchecked")
    private static void setSkill(ItemStack stack, ResourceLocation skill) {
        // The cast is unchecked: the component's value type is taken to be ResourceLocation. A
        // null result means the id is unregistered.
        DataComponentType<ResourceLocation> type =
                (DataComponentType<ResourceLocation>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(SKILL_COMPONENT);
        if (type != null) {
            stack.set(type, skill);
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, path);
    }

    /** Fills one room with the tier's mobs, the count scaled by the room's area. */
    static void populateRoom(ServerLevel level, DungeonFloor floor, DungeonLayout.Room room) {
        DungeonConfig.Tier tier = DungeonConfig.tierFor(floor.depth);
        RandomSource random = level.getRandom();
        // The room's footprint is (2hx+1)(2hz+1) tiles, expressed as a share of 400 and capped at
        // twice span() squared. For example, hx=hz=9 gives 361/400 = 0.9025; with 6 mobs per room,
        // round(5.415) gives 5.
        double areaShare = room.hx * 2 + 1;
        areaShare *= room.hz * 2 + 1;
        areaShare = Math.min(2.0 * room.span() * room.span(), areaShare / 400.0);
        int count = (int) Math.round(DungeonConfig.mobsPerRoom(floor.depth) * areaShare);
        // The count is clamped to 1..24, so even a tiny room gets at least one spawn attempt.
        count = Math.max(1, Math.min(24, count));

        // An empty tier, from tierFor when no tier loaded, spawns nothing.
        for (int i = 0; i < count && !tier.mobs().isEmpty(); i++) {
            EntityType<?> type = tier.mobs().get(random.nextInt(tier.mobs().size()));
            BlockPos at = findSpot(level, floor, room, type, random);
            // If findSpot finds no free tile in its tries, this mob is skipped, so a room can end
            // up with fewer than count mobs.
            if (at == null) {
                continue;
            }
            Mob mob = spawn(level, floor, type, at, random);
            if (mob != null) {
                scale(mob, floor.depth, false);
            }
        }
    }

    /** First boss that spawns wins; types that fail are skipped. */
    @Nullable
    static Mob spawnBoss(ServerLevel level, DungeonFloor floor) {
        DungeonConfig.Tier tier = DungeonConfig.tierFor(floor.depth);
        // A java.util.Random seeded from the level's random, because Collections.shuffle needs
        // one.
        Random random = new Random(level.getRandom().nextLong());
        // Bosses first, then the tier's mobs as fallback.
        for (List<EntityType<?>> source : List.of(tier.bosses(), tier.mobs())) {
            List<EntityType<?>> pool = new ArrayList<>(source);
            // Types that failed earlier on this floor are never retried.
            pool.removeAll(floor.rejected);
            Collections.shuffle(pool, random);
            for (EntityType<?> type : pool) {
                // Passing -1 health keeps the full scaled health, because placeBoss only overrides
                // health when it is positive.
                Mob boss = placeBoss(level, floor, type, -1.0F);
                if (boss != null) {
                    return boss;
                }
                // Excluded for the rest of the floor's life.
                floor.rejected.add(type);
            }
        }
        // Reached only when every boss type and every mob type of the tier failed to place.
        return null;
    }

    /** Places a specific entity as the floor's boss, or null when creation or the spawn fails. */
    @Nullable
    static Mob placeBoss(ServerLevel level, DungeonFloor floor, EntityType<?> type, float health) {
        DungeonLayout layout = floor.layout;
        RandomSource random = level.getRandom();
        // The default spot is the layout's boss spawn column, at its lift height.
        BlockPos at = floor.world(
                layout.bossSpawnX(),
                layout.liftAt(layout.bossSpawnX(), layout.bossSpawnZ()),
                layout.bossSpawnZ());
        // If the entity does not fit there, the boss room is searched instead. If that search also
        // fails, the spawn is still tried at the default spot.
        if (!fits(level, type, at)) {
            BlockPos spot = findSpot(level, floor, layout.boss(), type, random);
            if (spot != null) {
                at = spot;
            }
        }
        Mob boss = spawn(level, floor, type, at, random);
        if (boss == null) {
            return null;
        }
        // Persistent data marks the mob as the floor's boss.
        boss.getPersistentData().putBoolean(Dungeons.BOSS_TAG, true);
        scale(boss, floor.depth, true);
        // A positive health restores a saved value, capped at the newly scaled maximum.
        if (health > 0.0F) {
            boss.setHealth(Math.min(health, boss.getMaxHealth()));
        }
        // Records the boss's UUID, type, current health and spawn tick on the floor.
        floor.boss = boss.getUUID();
        floor.bossType = type;
        floor.bossHealth = boss.getHealth();
        floor.bossSpawnTick = level.getGameTime();
        return boss;
    }

    @Nullable
    private static BlockPos findSpot(
            ServerLevel level, DungeonFloor floor, DungeonLayout.Room room,
            EntityType<?> type, RandomSource random) {
        DungeonLayout layout = floor.layout;
        for (int attempt = 0; attempt < 16; attempt++) {
            // Picks from the interior only, cx-hx+1 to cx+hx-1, leaving out the wall ring. With
            // cx=10 and hx=4, nextInt(7) gives 7..13. Math.max keeps the bound positive when hx is
            // 0.
            int lx = room.cx - room.hx + 1 + random.nextInt(Math.max(1, room.hx * 2 - 1));
            int lz = room.cz - room.hz + 1 + random.nextInt(Math.max(1, room.hz * 2 - 1));
            // Columns with a layout height of 0 and pad tiles are never used.
            if (layout.heightAt(lx, lz) == 0 || layout.onPad(lx, lz)) {
                continue;
            }
            BlockPos pos = floor.world(lx, layout.liftAt(lx, lz), lz);
            if (fits(level, type, pos)) {
                return pos;
            }
        }
        return null;
    }

    private static boolean fits(ServerLevel level, EntityType<?> type, BlockPos pos) {
        // The spawn box is centred on the block's middle, and the spot counts only if nothing
        // collides with it.
        return level.noCollision(type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
    }

    @Nullable
    private static Mob spawn(
            ServerLevel level, DungeonFloor floor, EntityType<?> type, BlockPos at, RandomSource random) {
        // Entities that are not Mobs are discarded at once and yield null.
        Entity entity = type.create(level);
        if (!(entity instanceof Mob mob)) {
            if (entity != null) {
                entity.discard();
            }
            return null;
        }
        // Gives the mob a random yaw so spawned mobs don't all face the same way.
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
        // The floor id in persistent data ties the mob back to its floor.
        mob.getPersistentData().putLong(Dungeons.FLOOR_TAG, floor.id);
        // Runs the mob through the standard spawn hooks, so other mods treat it as real.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        if (mob.isSpawnCancelled()) {
            mob.discard(); // another mod vetoed the spawn
            return null;
        }
        // Persistence stops the mob from despawning naturally while the floor is in use.
        mob.setPersistenceRequired();
        // If the level refuses the entity, it is not tracked on the floor.
        if (!level.addFreshEntity(mob)) {
            return null;
        }
        DungeonManager.blockSpatial(mob, -1);
        // Tracked so provoke can retarget this mob and later drop it once it dies.
        floor.mobs.add(mob.getUUID());
        return mob;
    }

    /** Scales health, damage and armour for the depth; bosses get the extra multipliers. */
    static void scale(Mob mob, int depth, boolean boss) {
        // ADD_MULTIPLIED_TOTAL with an amount of m-1 makes the final value base × m. For example,
        // a depth multiplier of 1.5 times a boss multiplier of 3 gives 4.5, a modifier of 3.5, and
        // 20 base health becomes 90.
        double health = DungeonConfig.healthMultiplier(depth) * (boss ? DungeonConfig.bossHealthMultiplier : 1.0);
        double damage = DungeonConfig.damageMultiplier(depth) * (boss ? DungeonConfig.bossDamageMultiplier : 1.0);
        modify(mob, Attributes.MAX_HEALTH, HEALTH, health - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        modify(mob, Attributes.ATTACK_DAMAGE, DAMAGE, damage - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        modify(mob, Attributes.ARMOR, ARMOR, DungeonConfig.armorBonus(depth), AttributeModifier.Operation.ADD_VALUE);
        // Health is refilled because raising max health leaves current health unchanged.
        mob.setHealth(mob.getMaxHealth());
    }

    private static void modify(
            Mob mob, Holder<Attribute> attribute, ResourceLocation id,
            double amount, AttributeModifier.Operation operation) {
        // Amounts of zero or less are skipped, so a multiplier of 1.0 or below never changes the
        // attribute.
        if (amount <= 0.0) {
            return;
        }
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Removing the id first lets a repeated call replace the modifier, because adding an id
        // that is already present is rejected.
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
    }

    /** Points floor mobs without a live target at the nearest player in range; drops dead ones. */
    static void provoke(ServerLevel level, DungeonFloor floor) {
        // Only entities that are loaded but are no longer a living Mob are removed from tracking.
        floor.mobs.removeIf(uuid -> {
            Entity entity = level.getEntity(uuid);
            if (entity == null) {
                return false; // chunk unloaded; keep tracking
            }
            if (!(entity instanceof Mob mob) || !mob.isAlive()) {
                return true;
            }
            LivingEntity target = mob.getTarget();
            // A current target is kept while it is alive and is not a creative or spectator
            // player.
            if (target != null && target.isAlive() && (!(target instanceof Player p)
                    || (!p.isCreative() && !p.isSpectator()))) {
                return false;
            }
            // Finds the nearest player within aggroRange, leaving out creative and spectator
            // players. If there is none, the mob's target is left unchanged.
            Player nearest = level.getNearestPlayer(
                    mob.getX(), mob.getY(), mob.getZ(), DungeonConfig.aggroRange, EntitySelector.NO_CREATIVE_OR_SPECTATOR);
            if (nearest != null) {
                mob.setTarget(nearest);
            }
            return false;
        });
    }

    /** The boss room's reward chest: built, filled, and facing the room's centre. */
    static void placeRewardChest(ServerLevel level, DungeonFloor floor) {
        DungeonLayout layout = floor.layout;
        BlockPos pos = floor.world(layout.chestX(), layout.liftAt(layout.chestX(), layout.chestZ()), layout.chestZ());
        BlockPos centre = floor.world(layout.boss().cx, 0, layout.boss().cz);
        Direction facing = Direction.getNearest(centre.getX() - pos.getX(), 0.0F, centre.getZ() - pos.getZ());
        // ChestBlock.FACING only accepts horizontal directions, so a vertical result would fail in
        // setValue.
        if (facing.getAxis().isVertical()) {
            facing = Direction.NORTH;
        }
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), Block.UPDATE_ALL);
        // If the block entity there is not a chest, no loot is placed.
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
            return;
        }

        RandomSource random = level.getRandom();
        double multiplier = DungeonConfig.rewardMultiplier(floor.depth);
        List<ItemStack> stacks = new ArrayList<>();
        for (DungeonConfig.Reward reward : DungeonConfig.tierFor(floor.depth).rewards()) {
            // A reward with chance 0.25 is kept when nextDouble() falls below 0.25.
            if (random.nextDouble() >= reward.chance()) {
                continue;
            }
            // The roll is inclusive: min 2 and max 5 give nextInt(4), so 2..5.
            int rolled = reward.min() + random.nextInt(reward.max() - reward.min() + 1);
            // Scaling rewards are multiplied and rounded: a roll of 3 with a 1.5 multiplier gives
            // round(4.5) = 5.
            int count = reward.scales() ? (int) Math.round(rolled * multiplier) : rolled;
            if (!reward.skills().isEmpty()) {
                // Each token draws one skill from the configured pool — a fresh pick per stack.
                List<ResourceLocation> pool = skillPool(level, reward.skills());
                // Each skill token is its own stack. An empty pool yields no tokens at all.
                for (int i = 0; i < count && !pool.isEmpty(); i++) {
                    ItemStack stack = new ItemStack(reward.item());
                    setSkill(stack, pool.get(random.nextInt(pool.size())));
                    stacks.add(stack);
                }
                continue;
            }
            ItemStack template = new ItemStack(reward.item());
            while (count > 0) {
                // Splits the count into stacks no larger than the item's max stack size: 70 with a
                // max of 64 gives 64 and 6.
                int take = Math.min(count, template.getMaxStackSize());
                stacks.add(template.copyWithCount(take));
                count -= take;
            }
        }

        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            slots.add(i);
        }
        // Shuffling the slot indices scatters the loot across the chest instead of filling it from
        // the first slot.
        Collections.shuffle(slots, new Random(random.nextLong()));
        for (int i = 0; i < stacks.size(); i++) {
            if (i < slots.size()) {
                chest.setItem(slots.get(i), stacks.get(i));
            } else {
                // More loot than slots: drops above the chest instead.
                level.addFreshEntity(new ItemEntity(
                        level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stacks.get(i)));
            }
        }
        // Marks the chest as changed so its new contents are saved.
        chest.setChanged();
    }
}
