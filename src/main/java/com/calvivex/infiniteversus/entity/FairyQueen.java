/*
 * Fey caster that hovers, has no melee attack and fights with three abilities picked by id. Each
 * AbilityGoal registered here carries one id, and when it fires, performAbility switches on that
 * id to summon fairies, strike nearby enemies with a starfall, or bless allies. A KeepDistanceGoal
 * at lower priority keeps the queen between 5 and 12 blocks from her target, and
 * getAbilityAnimationDuration gives the animation length for each id.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.Comparator;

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
 * Hovering fey caster without a melee attack: summons fairy attendants,
 * strikes the three nearest enemies with a starfall, and blesses nearby
 * allies with regeneration and resistance.
 */
public class FairyQueen extends VersusMonster {

    /**
     * These ids link three places: the AbilityGoal registrations, getAbilityAnimationDuration and
     * the performAbility switch. An id that matches no case in the switch does nothing.
     */
    public static final int SWARM = 0;
    public static final int STARFALL = 1;
    public static final int BLESSING = 2;

    /**
     * Flat damage for each starfall target, whatever its distance or health.
     */
    private static final float STAR_DAMAGE = 8f;

    public FairyQueen(EntityType<? extends FairyQueen> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 210.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // All three abilities share priority 1 and spacing sits at priority 2. In the vanilla goal
        // selector a lower number is a higher priority.
        goalSelector.addGoal(1, new AbilityGoal(this, SWARM, 260, 0, 20, 16, true));
        goalSelector.addGoal(1, new AbilityGoal(this, STARFALL, 90, 0, 16, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, BLESSING, 300, 0, 20, 12, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 5.0, 12.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }
    /**
     * SWARM plays a 30-tick animation; STARFALL, BLESSING and any other id play 20 ticks.
     */
    @Override public int getAbilityAnimationDuration(int id) { return id == SWARM ? 30 : 20; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case SWARM -> {
                summon(level, ModEntities.FAIRY, 3, 400, 3);
                // Spawns 40 END_ROD particles spread 1.5, 1.0 and 1.5 blocks around a point one
                // block above the queen's feet.
                level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 40, 1.5, 1.0, 1.5, 0.05);
                playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 2.0f, 1.2f);
            }
            case STARFALL -> {
                // Sorting by squared distance and taking the first three hits the three nearest
                // enemies within 16. For example, with enemies at 3, 7, 10 and 14 blocks, only the
                // first three are struck. With fewer than three, all are hit, and with none the
                // stream is empty.
                enemiesAround(level, 16).stream()
                        .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(this)))
                        .limit(3)
                        .forEach(e -> {
                            e.hurtServer(level, damageSources().indirectMagic(this, this), STAR_DAMAGE);
                            // Glowing lasts 100 ticks (5 seconds at 20 ticks per second) at
                            // amplifier 0, with the queen as the source.
                            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), this);
                            // A column of firework sparks falling onto the target.
                            for (int i = 0; i < 8; i++) {
                                // The eight steps run from 4 blocks above the target's feet down
                                // to 0.5, in half-block steps, which draws a falling column.
                                level.sendParticles(ParticleTypes.FIREWORK, e.getX(), e.getY() + 4 - i * 0.5,
                                        e.getZ(), 3, 0.1, 0.1, 0.1, 0.0);
                            }
                        });
                // The twinkle plays once per cast, even when no enemy was in range.
                playSoundAt(level, SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.5f, 1.0f);
            }
            case BLESSING -> {
                for (LivingEntity ally : alliesAround(level, 8)) {
                    // Both effects last 120 ticks at level I. Every ally within 8 blocks gets
                    // them, with the queen named as the source.
                    ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0), this);
                    ally.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 120, 0), this);
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ally.getX(), ally.getY() + ally.getBbHeight(),
                            ally.getZ(), 8, 0.4, 0.4, 0.4, 0.0);
                }
                // The END_ROD ring (radius 4, 32 points) plays once whether or not any ally was
                // found.
                ring(level, ParticleTypes.END_ROD, 4.0, 32);
                playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 1.2f, 1.4f);
            }
        }
    }

    @Override
    public float getVoicePitch() { return super.getVoicePitch() * 0.8f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITH_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
