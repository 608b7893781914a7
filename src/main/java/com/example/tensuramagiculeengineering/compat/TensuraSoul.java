/*
 * Links to Tensura's per-entity existence storage and spiritual-health attribute by reflection,
 * only when the tensura mod is loaded. init must run first, and until it succeeds refill does
 * nothing. refill reads the entity's maximum spiritual health attribute, writes it as the current
 * value, then marks the storage dirty.
 */
package com.example.tensuramagiculeengineering.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/** Reflective bridge to Tensura's spiritual-health (soul HP) storage. */
public final class TensuraSoul {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set only after every lookup succeeds, so refill never calls a null handle.
     */
    private static boolean available = false;
    private static Method getExistence;
    private static Method setSpiritualHealth;
    private static Method markDirty;
    private static Holder<Attribute> maxSpiritualHealth;

    private TensuraSoul() {}

    public static void init() {
        // Without tensura, no lookups run and the bridge stays off.
        if (!ModList.get().isLoaded("tensura")) return;
        try {
            Class<?> tensuraStorages = Class.forName("io.github.manasmods.tensura.storage.TensuraStorages");
            Class<?> iExistence = Class.forName("io.github.manasmods.tensura.storage.ep.IExistence");

            getExistence = tensuraStorages.getMethod("getExistenceFrom", LivingEntity.class);
            setSpiritualHealth = iExistence.getMethod("setSpiritualHealth", double.class);
            markDirty = iExistence.getMethod("markDirty");

            Class<?> attrs = Class.forName("io.github.manasmods.tensura.registry.attribute.TensuraAttributes");
            // The field is static, so it is read with a null receiver; the cast is unchecked.
            maxSpiritualHealth = (Holder<Attribute>) attrs.getField("MAX_SPIRITUAL_HEALTH").get(null);

            available = true;
        } catch (Throwable t) {
            // Some handles may already be assigned, but the false flag keeps refill off.
            available = false;
            LOGGER.warn("[TensuraMagiculeEngineering] Could not link Tensura's spiritual health ({}). "
                    + "Dungeon bosses will still refuse soul kills but will not refill afterwards.", t.toString());
        }
    }

    /** Restore the entity's spiritual health to its maximum. */
    public static void refill(LivingEntity entity) {
        if (!available) return;
        try {
            // The method is static, so it is invoked with a null receiver; a null result means
            // there is no storage to refill.
            Object existence = getExistence.invoke(null, entity);
            if (existence == null) return;
            setSpiritualHealth.invoke(existence, entity.getAttributeValue(maxSpiritualHealth));
            markDirty.invoke(existence);
        } catch (Throwable ignored) {
            // Swallow: a failed refill is not worth a crash.
        }
    }
}
