package com.calvivex.infiniteversus.entity.realm;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Shared "chill" handling, built on vanilla freezing.
 * <p>
 * Chilling raises an entity's <em>ticks frozen</em> through {@link LivingEntity#setTicksFrozen(int)}, letting
 * the value climb a little <em>past</em> {@link LivingEntity#getTicksRequiredToFreeze()} ("overfreeze");
 * warming lowers it again.
 */
public final class Frost {

    private Frost() {
    }

    /** Extra ticks frozen allowed past the full freeze mark. */
    public static final int OVERFREEZE = 100;

    /**
     * Chills {@code entity} by {@code amount} ticks of freezing (capped a little past full).
     *
     * @return {@code true} if the entity is now fully frozen (statue state)
     */
    public static boolean chill(LivingEntity entity, int amount) {
        // Non-positive amounts, entities that cannot freeze and dead entities are left unchanged
        // and report false.
        if (amount <= 0 || !entity.canFreeze() || !entity.isAlive()) return false;
        // With 140 required, the ceiling is 240, so 200 plus 100 clamps to 240.
        int ceiling = entity.getTicksRequiredToFreeze() + OVERFREEZE;
        entity.setTicksFrozen(Math.min(ceiling, entity.getTicksFrozen() + amount));
        // This holds once ticks frozen reach the required mark, so every chill while frozen
        // refreshes the Slowness.
        if (entity.isFullyFrozen()) {
            // a short Slowness while fully frozen
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 1));
            return true;
        }
        return false;
    }

    /** Warms {@code entity} by {@code amount} ticks of freezing, thawing it toward freed. */
    public static void warm(LivingEntity entity, int amount) {
        if (entity.getTicksFrozen() > 0) {
            entity.setTicksFrozen(Math.max(0, entity.getTicksFrozen() - amount));
        }
    }

    /** Drops {@code entity} straight into the statue state, up to the overfreeze cap. */
    public static void freezeSolid(LivingEntity entity) {
        // The amount equals the whole ceiling, so any non-negative start lands on the cap, subject
        // to chill's guards.
        chill(entity, entity.getTicksRequiredToFreeze() + OVERFREEZE);
    }
}
