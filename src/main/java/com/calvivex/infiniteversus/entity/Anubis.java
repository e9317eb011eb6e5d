/*
 * Defines a heavy mob with two abilities. Raise summons mummies; judgment gives Wither to nearby
 * entities and heals the mob by DRAIN for each entity hit. performAbility picks a branch by id,
 * and the raise branch returns early, so each call runs only one ability. The ambient, hurt and
 * death sounds all come from the angry adult wolf sound set held in SOUNDS.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.level.Level;

/**
 * Anubis: judgment withers nearby targets and heals per target hit;
 * raise summons mummies.
 */
public class Anubis extends VersusMonster {
    /**
     * Ability ids for the two goals; performAbility treats any id other than RAISE as judgment.
     */
    public static final int JUDGMENT = 0;
    public static final int RAISE = 1;

    /**
     * Health restored for each entity judgment hits.
     */
    private static final float DRAIN = 4f;
    /** Angry adult wolf sounds. */
    private static final WolfSoundVariant.WolfSoundSet SOUNDS =
            SoundEvents.WOLF_SOUNDS
                    .get(WolfSoundVariants.SoundSet.ANGRY)
                    .adultSounds();

    public Anubis(EntityType<? extends Anubis> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // 180 health, 6 armor and 0.6 knockback resistance make this sturdier than the other mobs
        // here.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Raise at priority 1 outranks judgment at 2, since goalSelector favors lower numbers.
        goalSelector.addGoal(1, new AbilityGoal(this, RAISE, 360, 0.0, 24.0, 12, true));
        goalSelector.addGoal(2, new AbilityGoal(this, JUDGMENT, 160, 0.0, 7.0, 12, true));
    }

    /**
     * Both abilities animate for 24 ticks, whatever the id.
     */
    @Override public int getAbilityAnimationDuration(int id) { return 24; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == RAISE) {
            summon(level, ModEntities.MUMMY, 2, 400, 4);
            playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 1.2f, 0.7f);
            // Returning here keeps the judgment code below from also running after a summon.
            return;
        }

        // The int hitAround returns is used as the number of entities hit; each also gets Wither
        // II for 80 ticks (4 seconds).
        int judged = hitAround(level, 7.0, 4.0f, 0.0, 0.0,
                new MobEffectInstance(MobEffects.WITHER, 80, 1));
        // For example, three entities hit heal 3 * 4 = 12 health, and none hit heals 0.
        heal(judged * DRAIN);
        ring(level, ParticleTypes.SOUL, 6.0, 32);
        level.sendParticles(ParticleTypes.SCULK_SOUL, getX(), getY() + 1.5, getZ(),
                10, 0.5, 0.6, 0.5, 0.02);
        playSoundAt(level, SoundEvents.EVOKER_CAST_SPELL, 1.2f, 0.6f);
    }

    /**
     * value() unwraps the holder the sound set keeps for each sound event.
     */
    @Override protected SoundEvent getAmbientSound() { return SOUNDS.growlSound().value(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SOUNDS.hurtSound().value(); }
    @Override protected SoundEvent getDeathSound() { return SOUNDS.deathSound().value(); }
}
