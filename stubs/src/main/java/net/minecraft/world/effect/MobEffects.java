// Stand-in for Minecraft's MobEffects: plain state for the mod's code, not the game.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Each constant is a direct holder around a fresh effect that has only a category, so there is no
 * colour, attribute or tick behaviour as in Minecraft; GLOWING is the one neutral entry.
 */
public final class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = beneficial();
    public static final Holder<MobEffect> BLINDNESS = harmful();
    public static final Holder<MobEffect> CONDUIT_POWER = beneficial();
    public static final Holder<MobEffect> DARKNESS = harmful();
    public static final Holder<MobEffect> DOLPHINS_GRACE = beneficial();
    public static final Holder<MobEffect> FIRE_RESISTANCE = beneficial();
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect(MobEffectCategory.NEUTRAL));
    public static final Holder<MobEffect> HASTE = beneficial();
    public static final Holder<MobEffect> HEALTH_BOOST = beneficial();
    public static final Holder<MobEffect> HUNGER = harmful();
    public static final Holder<MobEffect> INVISIBILITY = beneficial();
    public static final Holder<MobEffect> JUMP_BOOST = beneficial();
    public static final Holder<MobEffect> LEVITATION = harmful();
    public static final Holder<MobEffect> LUCK = beneficial();
    public static final Holder<MobEffect> MINING_FATIGUE = harmful();
    public static final Holder<MobEffect> NAUSEA = harmful();
    public static final Holder<MobEffect> NIGHT_VISION = beneficial();
    public static final Holder<MobEffect> POISON = harmful();
    public static final Holder<MobEffect> REGENERATION = beneficial();
    public static final Holder<MobEffect> RESISTANCE = beneficial();
    public static final Holder<MobEffect> SATURATION = beneficial();
    public static final Holder<MobEffect> SLOWNESS = harmful();
    public static final Holder<MobEffect> SLOW_FALLING = beneficial();
    public static final Holder<MobEffect> SPEED = beneficial();
    public static final Holder<MobEffect> STRENGTH = beneficial();
    public static final Holder<MobEffect> WATER_BREATHING = beneficial();
    public static final Holder<MobEffect> WEAKNESS = harmful();
    public static final Holder<MobEffect> WITHER = harmful();

    private MobEffects() {
    }

    private static Holder<MobEffect> beneficial() {
        return Holder.direct(new MobEffect(MobEffectCategory.BENEFICIAL));
    }

    private static Holder<MobEffect> harmful() {
        return Holder.direct(new MobEffect(MobEffectCategory.HARMFUL));
    }
}
