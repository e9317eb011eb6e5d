/*
 * Defines a ranged caster with two abilities dispatched by id in performAbility. CURSE hurts the
 * target with indirect magic and applies weakness and slowness. VANISH, and any other id, leaves
 * smoke behind, teleports to a random point on a 2.5-block circle around the target, turns to face
 * it and fires two NEEDLE projectiles. Its voice pitch is raised, and hurt and death use wool
 * sounds.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class HauntedDoll extends VersusMonster {

    public static final int CURSE = 0;
    public static final int VANISH = 1;

    /**
     * Passed to the CURSE AbilityGoal in the argument slot where the VANISH goal passes 100.
     */
    public static final int CURSE_COOLDOWN = 300;
    public static final int CURSE_TICKS = 100;

    private static final VersusProjectile.Spec NEEDLE = VersusProjectile.Spec
            .magic(Items.IRON_NUGGET, 3.0f, 1.6f).trail(ParticleTypes.WITCH);

    public HauntedDoll(final EntityType<? extends HauntedDoll> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // CURSE at priority 1 ranks ahead of VANISH at 2.
        this.goalSelector.addGoal(1, new AbilityGoal(this, CURSE, CURSE_COOLDOWN, 0, 12.0, 10, true));
        this.goalSelector.addGoal(2, new AbilityGoal(this, VANISH, 100, 0, 14.0, 6, true));
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target, final int id) {
        if (id == CURSE) {
            target.hurtServer(world, damageSources().indirectMagic(this, this), 3.0f);
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1), this);
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 0), this);
            // Particles centre on the target's mid-height: its feet Y plus half its bounding-box
            // height.
            world.sendParticles(ParticleTypes.WITCH, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 25, 0.4, 0.6, 0.4, 0.05);
            playSoundAt(world, SoundEvents.ILLUSIONER_CAST_SPELL, 1.0f, 1.6f);
        } else {
            // Smoke is spawned before teleportTo, so it marks the spot the doll left.
            world.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 15, 0.3, 0.4, 0.3, 0.02);
            // The random angle lies in [0, 2π); cos and sin place the doll 2.5 blocks out
            // horizontally at the target's Y. Angle 0 gives the target's X + 2.5 with Z unchanged,
            // and π/2 gives X unchanged with Z + 2.5.
            final double angle = random.nextDouble() * Math.PI * 2.0;
            teleportTo(target.getX() + Math.cos(angle) * 2.5, target.getY(), target.getZ() + Math.sin(angle) * 2.5);
            // The 360-degree limits let it turn fully toward the target in one call, since its
            // position has just changed.
            lookAt(target, 360, 360);
            for (final float offset : new float[]{-6.0f, 6.0f}) {
                shoot(world, target, NEEDLE, offset);
            }
            playSoundAt(world, SoundEvents.WITCH_CELEBRATE, 1.0f, 1.8f);
        }
    }

    @Override
    public float getVoicePitch() {
        // 1.6 times the inherited pitch, so 1.0 becomes 1.6, a higher voice.
        return super.getVoicePitch() * 1.6f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.WITCH_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.WOOL_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WOOL_BREAK;
    }
}
