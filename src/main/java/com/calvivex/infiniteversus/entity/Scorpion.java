/*
 * Defines an armoured desert mob whose ability is a close sting, handled entirely in
 * performAbility with no projectile or leap. The AbilityGoal fires for targets within 3 blocks.
 * performAbility checks the distance again, deals 5 damage as a mob attack and adds poison only if
 * that damage landed. It then shows slime bits on the target and plays a high spider sound.
 */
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
 * Scorpion — a desert hunter in a hard shell. Its tail sting strikes a close target with a strong
 * poison.
 */
public class Scorpion extends VersusMonster {

    public Scorpion(EntityType<? extends Scorpion> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 3.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The tail reaches a little past the goal's 3 blocks, in case the target stepped back.
        if (distanceTo(target) > 3.5f) return;
        // hurtServer returns false when the damage is refused, for example by an invulnerable
        // target; then no poison is added, though the particles and sound below still play.
        if (target.hurtServer(level, damageSources().mobAttack(this), 5.0f)) {
            // Poison II for 100 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1), this);
        }
        // Centred halfway up the target's bounding box, so tall and short targets both show the
        // splash at their middle.
        level.sendParticles(ParticleTypes.ITEM_SLIME, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 8, 0.3, 0.3, 0.3, 0.05);
        playSoundAt(level, SoundEvents.SPIDER_AMBIENT, 1.0f, 1.6f);
    }

    @Override
    public float getVoicePitch() {
        // 0.8 times the inherited pitch: 1.0 becomes 0.8.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SPIDER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SPIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SPIDER_DEATH; }
}
