/*
 * Defines a boss with three abilities. Each ability id gets its own AbilityGoal, and each goal
 * calls back into performAbility with its id, where a switch picks the attack. The meteor case
 * gathers enemies within 16 blocks and calls meteor for the nearest three, the imp case summons
 * helpers, and the nova case damages and ignites everything close by. getAbilityAnimationDuration
 * also reads these ids, so adding an ability means updating the constants, the goals, the switch
 * and possibly the duration.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Demon Lord — boss with three abilities, each dispatched by
 * {@link AbilityGoal}: meteor volleys, summoning imps and a fire nova.
 */
public class DemonLord extends VersusMonster {

    /**
     * These ids are the shared key between goal registration, the switch in performAbility and
     * getAbilityAnimationDuration.
     */
    public static final int METEORS = 0, IMPS = 1, NOVA = 2;

    /**
     * meteor applies this damage once to each enemy it strikes.
     */
    public static final float METEOR_DAMAGE = 9f;

    public DemonLord(EntityType<? extends DemonLord> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // All three goals share priority 1; their numeric arguments are what set each ability
        // apart.
        goalSelector.addGoal(1, new AbilityGoal(this, METEORS, 120, 0, 16, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, IMPS, 260, 0, 20, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, NOVA, 100, 0, 6, 12, true));
    }

    @Override
    public int getAbilityAnimationDuration(int abilityId) {
        // NOVA returns 24, while METEORS, IMPS and any other id return 28.
        return abilityId == NOVA ? 24 : 28;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case METEORS -> {
                // rain fire on the three nearest enemies
                enemiesAround(level, 16.0).stream()
                        .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(this)))
                        .limit(3)
                        .forEach(e -> meteor(level, e));
                playSoundAt(level, SoundEvents.GHAST_SHOOT, 1.5f, 0.6f);
            }
            case IMPS -> {
                summon(level, ModEntities.IMP, 2, 400, 2);
                level.sendParticles(ParticleTypes.FLAME,
                        getX(), getY() + 1.0, getZ(), 40, 1.5, 1.0, 1.5, 0.05);
                playSoundAt(level, SoundEvents.BLAZE_AMBIENT, 1.5f, 0.6f);
            }
            case NOVA -> {
                // Uses radius 6.0 and damage 8. The final lambda runs on each entity hit and sets
                // it burning for 100 ticks, which is five seconds.
                hitAround(level, 6.0, 8f, 1.2, 0.4, null, e -> e.igniteForTicks(100));
                // ring is called twice, first with 3.0 and 32, then with 6.0 and 56. The larger
                // value equals the 6.0 radius passed to hitAround.
                ring(level, ParticleTypes.FLAME, 3.0, 32);
                ring(level, ParticleTypes.FLAME, 6.0, 56);
                playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.5f, 0.5f);
            }
            // Unknown ids do nothing.
            default -> { }
        }
    }

    /** Spawns a short flaming drop onto {@code target}. */
    private void meteor(ServerLevel level, LivingEntity target) {
        // visual column of fire above the target
        for (int i = 0; i < 10; i++) {
            level.sendParticles(ParticleTypes.FLAME,
                    target.getX(), target.getY() + 10 - i, target.getZ(), 4, 0.15, 0.15, 0.15, 0);
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    target.getX(), target.getY() + 10 - i, target.getZ(), 1, 0.1, 0.1, 0.1, 0);
        }
        level.sendParticles(ParticleTypes.EXPLOSION,
                target.getX(), target.getY() + 0.5, target.getZ(), 2, 0.3, 0.3, 0.3, 0);
        level.sendParticles(ParticleTypes.LAVA,
                target.getX(), target.getY() + 0.5, target.getZ(), 12, 0.6, 0.3, 0.6, 0);

        // indirectMagic with the boss as both the direct and the causing entity credits the boss
        // with the damage.
        target.hurtServer(level, damageSources().indirectMagic(this, this), METEOR_DAMAGE);
        // Adds 80 ticks, or four seconds, of burning on top of the damage.
        target.igniteForTicks(80);
        // With a null player, the sound goes to all nearby players. It plays at the target's
        // position, not at the boss.
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.GENERIC_EXPLODE, getSoundSource(), 1.0f, 1.2f);
    }

    @Override
    public float getVoicePitch() { return super.getVoicePitch() * 0.5f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HOGLIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
