/*
 * Defines a heavy hovering boss with three abilities, each its own AbilityGoal, dispatched by id
 * in performAbility. SCYTHE hits everything nearby through hitAround with a wither effect, SOULS
 * summons wraiths, and DEATH_MARK directly damages the target and stacks wither, weakness and
 * glowing on it. createAttributes gives it high health, armor and full knockback resistance of
 * 1.0. Ids outside the three constants fall through to an empty default.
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
import net.minecraft.world.level.Level;

public class GrimReaper extends VersusMonster {

    public static final int SCYTHE = 0;
    public static final int SOULS = 1;
    public static final int DEATH_MARK = 2;

    public GrimReaper(final EntityType<? extends GrimReaper> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // SOULS and SCYTHE share priority 1 while DEATH_MARK sits at 2; lower numbers rank first
        // when goals compete.
        this.goalSelector.addGoal(1, new AbilityGoal(this, SOULS, 260, 0, 20.0, 20, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, SCYTHE, 80, 0, 4.0, 10, true));
        this.goalSelector.addGoal(2, new AbilityGoal(this, DEATH_MARK, 160, 3.0, 14.0, 12, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(final int id) {
        // 30 for SOULS; SCYTHE, DEATH_MARK and any other id get 20.
        return id == SOULS ? 30 : 20;
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target, final int id) {
        switch (id) {
            case SCYTHE -> {
                // Wither at amplifier 1, level II, for 80 ticks, which is 4 seconds.
                hitAround(world, 4.0, 12.0f, 0.6, 0.2, new MobEffectInstance(MobEffects.WITHER, 80, 1));
                ring(world, ParticleTypes.SWEEP_ATTACK, 2.5, 10);
                playSoundAt(world, SoundEvents.PLAYER_ATTACK_SWEEP, 1.4f, 0.6f);
            }
            case SOULS -> {
                summon(world, ModEntities.WRAITH, 2, 400, 4);
                ring(world, ParticleTypes.SOUL, 2.0, 24);
                // SOUL_ESCAPE is a holder, so value() yields the SoundEvent itself;
                // getAmbientSound unwraps it the same way.
                playSoundAt(world, SoundEvents.SOUL_ESCAPE.value(), 2.0f, 0.6f);
            }
            case DEATH_MARK -> {
                // The indirect magic source names this mob in both roles, and the 6.0 damage lands
                // before any of the effects are applied.
                target.hurtServer(world, damageSources().indirectMagic(this, this), 6.0f);
                // All three effects last 100 ticks, 5 seconds; wither is level II (amplifier 1),
                // weakness and glowing level I.
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1), this);
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), this);
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), this);
                // Particles start at the top of the target's bounding box: its feet Y plus its
                // height.
                world.sendParticles(ParticleTypes.SCULK_SOUL, target.getX(), target.getY() + target.getBbHeight(), target.getZ(), 15, 0.3, 0.3, 0.3, 0.02);
                playSoundAt(world, SoundEvents.WITHER_SHOOT, 0.8f, 0.5f);
            }
            // Unknown ids do nothing.
            default -> {
            }
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SOUL_ESCAPE.value();
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.WITHER_SKELETON_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_SKELETON_DEATH;
    }
}
