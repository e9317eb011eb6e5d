/*
 * Defines a caster mob with three abilities. Each ability has its own AbilityGoal, and
 * performAbility picks one by id. The psychic ability stores every entity that hitAround hands to
 * its callback in the lifted list and arms slamTicks. On the server, aiStep counts that timer
 * down; when it runs out, it drives each still-living entity downward, damages it and empties the
 * list. Warp summons grey aliens, and mind sends a nausea cone at the target, while
 * usesMeleeAttack returns false and a KeepDistanceGoal is registered below the ability goals.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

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

/** Alien Overlord - psychic AoE lift and slam, warp reinforcements, mind cone. */
public class AlienOverlord extends VersusMonster {
    /**
     * Ability ids given to the AbilityGoals and matched in performAbility's switch; each must stay
     * distinct.
     */
    public static final int PSYCHIC = 0, WARP = 1, MIND = 2;
    /**
     * Ticks between the lift and the slam; at 20 ticks per second this is one second.
     */
    public static final int SLAM_DELAY = 20;
    private static final float SLAM_DAMAGE = 6f;

    /**
     * Entities caught by the latest psychic cast, held until the slam in aiStep fires.
     */
    private final List<LivingEntity> lifted = new ArrayList<>();
    /**
     * Ticks left until the pending slam; zero means no slam is pending.
     */
    private int slamTicks;

    public AlienOverlord(EntityType<? extends AlienOverlord> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // Base values on top of createMonsterAttributes: 125 health (62.5 hearts), 10 attack
        // damage and 40 blocks of follow range.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 125.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // In goalSelector a lower number means higher priority, so the three ability goals at 1
        // outrank KeepDistanceGoal at 2.
        goalSelector.addGoal(1, new AbilityGoal(this, PSYCHIC, 160, 0.0, 8.0, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, WARP, 280, 0.0, 20.0, 16, true));
        goalSelector.addGoal(1, new AbilityGoal(this, MIND, 100, 2.0, 10.0, 10, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4.0, 10.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }

    @Override
    public int getAbilityAnimationDuration(int id) { return id == MIND ? 20 : 26; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case PSYCHIC -> {
                // Clearing first drops entities from an earlier cast that was never slammed, and
                // the timer below restarts, so only the newest lift gets slammed.
                lifted.clear();
                // The lifted::add callback records each entity that hitAround passes to it; these
                // are the entities the slam in aiStep will hit.
                hitAround(level, 8.0, 4.0f, 0.0, 1.1, null, lifted::add);
                slamTicks = SLAM_DELAY;
                ring(level, ParticleTypes.REVERSE_PORTAL, 5.0, 40);
                playSoundAt(level, SoundEvents.EVOKER_CAST_SPELL, 1.5f, 0.6f);
            }
            case WARP -> {
                summon(level, ModEntities.GREY_ALIEN, 2, 400, 2);
                level.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.0, getZ(),
                        60, 1.5, 1.0, 1.5, 0.5);
                playSoundAt(level, SoundEvents.ENDERMAN_TELEPORT, 1.2f, 0.8f);
            }
            case MIND -> {
                breathCone(level, target, 10.0, 20.0f, 7.0f,
                        new MobEffectInstance(
                                MobEffects.NAUSEA, 120, 0), 0, ParticleTypes.WITCH);
                playSoundAt(level, SoundEvents.ILLUSIONER_CAST_SPELL, 1.2f, 0.7f);
            }
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The slam only runs on a server level; on the client the method stops after the base
        // tick.
        if (!(level() instanceof ServerLevel level)) return;
        // The countdown only moves while a slam is pending, and the pre-decrement fires it on the
        // tick it reaches zero, so SLAM_DELAY 20 fires on the 20th aiStep after the cast.
        if (slamTicks > 0 && --slamTicks <= 0) {
            for (LivingEntity enemy : lifted) {
                // Entities that died during the delay are skipped.
                if (!enemy.isAlive()) continue;
                // A vertical push of -2.0 drives the lifted entity back down.
                enemy.push(0, -2.0, 0);
                // Indirect magic damage names this mob as both source entities and deals 6 points
                // (3 hearts) to each entity.
                enemy.hurtServer(level, damageSources().indirectMagic(this, this), SLAM_DAMAGE);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, enemy.getX(), enemy.getY() + 0.5,
                        enemy.getZ(), 20, 0.4, 0.4, 0.4, 0.1);
            }
            // Emptying the list means a later slam only hits entities from a new cast.
            lifted.clear();
            playSoundAt(level, SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
        }
    }

    /**
     * Half the base pitch gives a deep voice.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.5f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
