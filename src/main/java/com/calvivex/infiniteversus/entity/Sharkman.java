package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
import net.minecraft.world.level.Level;

/**
 * Land-walking predator: leaping melee strikes, enraged while its target is below half health.
 */
public class Sharkman extends VersusMonster {
    public Sharkman(EntityType<? extends Sharkman> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 42)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 6)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // Only one ability goal is registered, and performAbility below takes no id to switch on.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 3, 9, 6, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        leapStrike(target, 0.9, 0.35, 7f, 0.10);
        playSoundAt(level, SoundEvents.GUARDIAN_FLOP, 1f, 0.6f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Runs only on the server and only every 10th tick, so enrage can start or end up to 9
        // ticks after the target crosses half health.
        if (!(level() instanceof ServerLevel sl) || tickCount % 10 != 0) return;
        LivingEntity target = getTarget();
        // For example, a target with 20 max health triggers enrage at 9.5 health but not at 10. A
        // dead or missing target never does.
        boolean enraged = target != null && target.isAlive() && target.getHealth() < target.getMaxHealth() * 0.5f;
        if (enraged) {
            // Brief refreshed buffs, re-applied every half second so they never lapse.
            addEffect(new MobEffectInstance(MobEffects.SPEED, 30, 1, false, false));
            addEffect(new MobEffectInstance(MobEffects.STRENGTH, 30, 0, false, false));
            // Both effects hide their particles (last two flags false), so this single puff is the
            // visible sign of rage.
            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, getX(), getY() + 1.6, getZ(),
                    1, 0.3, 0.2, 0.3, 0);
        }
        // Written on every check, so the flag clears once the target heals, dies or is lost.
        setEmpowered(enraged);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        if (isEmpowered()) target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), this);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.GUARDIAN_AMBIENT_LAND; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GUARDIAN_HURT_LAND; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GUARDIAN_DEATH_LAND; }
}
