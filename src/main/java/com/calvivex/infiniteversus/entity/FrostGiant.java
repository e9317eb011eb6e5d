/*
 * Slow, heavy ice unit with two abilities chosen by id. SLAM hits everything around it, with
 * slowness and two rings of snowflakes. ICE throws one packed-ice boulder that slows on hit. Both
 * AbilityGoals share priority 1 and call performAbility with their id. canFreeze returning false
 * keeps the giant from taking the vanilla freezing effect.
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

/**
 * Ice brute: a ground slam that slows everyone around it, and a thrown
 * packed-ice block that slows on hit. Immune to freezing.
 *
 * <p>Sounds: polar bear ambient / hurt / death.
 */
public class FrostGiant extends VersusMonster {

    /**
     * Ids shared by the AbilityGoals and the performAbility branch test.
     */
    public static final int SLAM = 0;
    public static final int ICE = 1;

    /**
     * Boulder spec: a packed-ice item whose hit adds Slowness II (amplifier 1) for 60 ticks, with
     * a snowflake trail.
     */
    private static final VersusProjectile.Spec ICE_BLOCK = VersusProjectile.Spec
            .boulder(Items.PACKED_ICE, 8.0f, 1.0f, 2.5)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1))
            .trail(ParticleTypes.SNOWFLAKE);

    public FrostGiant(EntityType<? extends FrostGiant> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The second goal's 5 may set a minimum range, but its meaning is not shown here.
        goalSelector.addGoal(1, new AbilityGoal(this, SLAM, 100, 0, 4.5, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, ICE, 90, 5, 16, 12, true));
    }

    @Override public boolean canFreeze() { return false; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == SLAM) {
            // Besides damage and knockback, everyone hit gets Slowness III (amplifier 2) for 80
            // ticks, which is stronger and longer than the thrown ice's slow.
            hitAround(level, 4.5, 8.0f, 0.8, 0.3,
                    new MobEffectInstance(MobEffects.SLOWNESS, 80, 2));
            // Two rings, radius 3 with 28 points and radius 4.5 with 40, mark the slam area out to
            // the 4.5 reach.
            ring(level, ParticleTypes.SNOWFLAKE, 3.0, 28);
            ring(level, ParticleTypes.SNOWFLAKE, 4.5, 40);
            playSoundAt(level, SoundEvents.GLASS_BREAK, 1.5f, 0.6f);
        } else {
            shoot(level, target, ICE_BLOCK, 0);
            playSoundAt(level, SoundEvents.SNOW_GOLEM_SHOOT, 1.5f, 0.5f);
        }
    }

    // Deep, growling voice.
    @Override
    public float getVoicePitch() { return super.getVoicePitch() * 0.4f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.POLAR_BEAR_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
}
