/*
 * A boss with three abilities told apart by the int ids SPROUT, NOVA and STOMP.
 * registerAbilityGoals adds one AbilityGoal per id, all at priority 1. The same id comes back into
 * getAbilityAnimationDuration and into performAbility, which switches on it. Sprout summons
 * MUSHLING entities, while Nova and Stomp call hitAround with different effects and draw particle
 * rings.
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

/**
 * Mushroom King — a tanky cloth-robed boss with three attacks:
 * <ul>
 *   <li><b>Sprout:</b> summons {@link Mushling}s.</li>
 *   <li><b>Toxic Spore Nova:</b> a wide poison-spore burst.</li>
 *   <li><b>Spore Stomp:</b> a short-range shockwave.</li>
 * </ul>
 */
public class MushroomKing extends VersusMonster {

    /**
     * Ability ids shared by the goals, the animation length and the performAbility switch. Adding
     * an ability needs a new id, a goal and a switch case.
     */
    public static final int SPROUT = 0;
    public static final int NOVA = 1;
    public static final int STOMP = 2;

    public MushroomKing(EntityType<? extends MushroomKing> type, Level level) {
        super(type, level);
    }

    /** Wears a cloth robe. */
    @Override
    protected boolean hasCloth() {
        return true;
    }

    /**
     * Gives 120 health (60 hearts), 10 attack damage and 6 armor. The 0.7 knockback resistance
     * cuts knockback taken by 70 percent.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SPROUT, 260, 0, 20.0, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, NOVA, 120, 0, 6.0, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, STOMP, 100, 0, 4.0, 10, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Sprout animates for 30 ticks; every other id, Nova and Stomp included, gets 20.
        return id == SPROUT ? 30 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case SPROUT -> {
                summon(level, ModEntities.MUSHLING, 3, 400, 3);
                level.sendParticles(ParticleTypes.SNEEZE, getX(), getY() + 0.5, getZ(),
                        30, 1.5, 0.3, 1.5, 0.02);
                playSoundAt(level, SoundEvents.MOSS_PLACE, 1.5F, 0.6F);
            }
            case NOVA -> {
                // "Toxic Spore Nova": a wide poison cloud.
                hitAround(level, 6.0, 6.0F, 0.6, 0.2, new MobEffectInstance(MobEffects.POISON, 100, 1));
                ring(level, ParticleTypes.SNEEZE, 4.0, 36);
                ring(level, ParticleTypes.SNEEZE, 6.0, 48);
                playSoundAt(level, SoundEvents.PUFFER_FISH_BLOW_UP, 1.5F, 0.6F);
            }
            case STOMP -> {
                // "Spore Stomp": a short-range shockwave.
                hitAround(level, 4.0, 9.0F, 1.0, 0.5, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
                ring(level, ParticleTypes.POOF, 3.0, 24);
                playSoundAt(level, SoundEvents.ANVIL_LAND, 0.8F, 0.6F);
            }
            // Any id other than the three constants does nothing.
            default -> { }
        }
    }

    /** Deep voice. */
    @Override
    public float getVoicePitch() {
        // Half the parent's pitch, so a base of 1.0 becomes 0.5.
        return super.getVoicePitch() * 0.5F;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH;
    }
}
