// Stand-in for the game (not the real game): an entity with health, attributes and effects, that can be hurt and die.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Damage here skips the game's armour, absorption and hurt cooldown and goes straight to health,
 * then to death and drops.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, base) ->
                attributes.put(attribute, new AttributeInstance(attribute, base, this::onAttributeChanged)));
        this.health = getMaxHealth();
    }

    private void onAttributeChanged() {
        if (health > getMaxHealth()) health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute + " on " + this);
        return instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /* ----- damage and death ----- */

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        actuallyHurt(source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Posts the damage events around taking the damage; the Pre event's new damage is what is taken. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = pre.getNewDamage();
        if (damage <= 0.0F) return;
        setHealth(health - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    /** Dies unless the death event is cancelled, then drops what it carries through the drops event. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        dead = true;
        if (level.isClientSide) return;
        // Only dropEquipment fills the drops. No loot table is rolled, unlike in the game.
        Collection<ItemEntity> drops = new ArrayList<>();
        dropEquipment(drops);
        // The last argument is true whenever the source has an entity. The game passes whether a
        // player hurt this entity recently.
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() != null)).isCanceled()) {
            for (ItemEntity drop : drops) level.addFreshEntity(drop);
        }
    }

    /** Adds what this entity drops on death. */
    protected void dropEquipment(Collection<ItemEntity> drops) {
    }

    /** What the kill command does: damage that no armour or cap of the game stops. */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    /* ----- effects ----- */

    /** Adds an effect, or lengthens or strengthens the one present. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance present = effects.get(effect.getEffect());
        if (present != null && !(effect.getAmplifier() > present.getAmplifier()
                || effect.getAmplifier() == present.getAmplifier() && longer(effect, present))) {
            return false;
        }
        // The present effect is replaced outright, with no event. The game keeps a weaker, longer
        // effect hidden underneath and posts its effect events.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    private static boolean longer(MobEffectInstance a, MobEffectInstance b) {
        return !b.isInfiniteDuration() && (a.isInfiniteDuration() || a.getDuration() > b.getDuration());
    }

    /** Removes an effect unless the removal event is cancelled. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance present = effects.get(effect);
        if (present == null) return false;
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, present)).isCanceled()) return false;
        effects.remove(effect);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        // This is a copy, where the game returns a live view of its map.
        return List.copyOf(effects.values());
    }

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }

    public ItemStack getOffhandItem() {
        return ItemStack.EMPTY;
    }

    /* ----- ticking and saving ----- */

    @Override
    public void tick() {
        super.tick();
        if (!level.isClientSide) {
            for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
                // Expired effects are dropped without the expiry event that the game posts.
                if (!it.next().tick()) it.remove();
            }
        }
        if (isDeadOrDying()) {
            deathTime++;
            if (deathTime >= 20 && !level.isClientSide && !isRemoved() && removeAfterDeath()) remove(RemovalReason.KILLED);
        }
    }

    /** Players stay until they respawn; other entities vanish once their death animation is over. */
    protected boolean removeAfterDeath() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Health is assigned without the clamp to max health that the game applies through
        // setHealth on load.
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
