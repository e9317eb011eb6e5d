/*
 * Defines a heavy mob with three abilities, dispatched by an arrow switch on id. Gummies summons
 * gummy bears, smash hits everything around the mob, and gumballs fires three GUMBALL projectiles
 * in a fan at the target. All three goals share priority 1, every ability animates for 24 ticks,
 * and an id that matches no case does nothing.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Candy King: summons gummy bears, ground smash, and a spread of heavy gumballs. */
public class CandyKing extends VersusMonster {
    /**
     * Ability ids matched by the switch in performAbility.
     */
    public static final int GUMMIES = 0, SMASH = 1, GUMBALLS = 2;

    /**
     * Built once and shared by every shot from every CandyKing: a boulder spec made from a slime
     * ball item, with knockback and a slime trail added.
     */
    private static final VersusProjectile.Spec GUMBALL =
            VersusProjectile.Spec.boulder(Items.SLIME_BALL, 6f, 0.9f, 2.5)
                    .knockback(0.8).trail(ParticleTypes.ITEM_SLIME);

    public CandyKing(EntityType<? extends CandyKing> type, Level level) { super(type, level); }

    @Override protected boolean hasCloth() { return true; }

    public static AttributeSupplier.Builder createAttributes() {
        // 125 health with 0.6 knockback resistance and 40 blocks of follow range.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 125.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // All three goals sit at priority 1, so goalSelector ranks none above the others.
        goalSelector.addGoal(1, new AbilityGoal(this, GUMMIES, 260, 0.0, 20.0, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SMASH, 100, 0.0, 5.0, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, GUMBALLS, 90, 4.0, 16.0, 12, true));
    }

    @Override public int getAbilityAnimationDuration(int id) { return 24; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case GUMMIES -> {
                // Ten heart particles mark the summon around the mob.
                summon(level, ModEntities.GUMMY_BEAR, 2, 400, 2);
                level.sendParticles(ParticleTypes.HEART, getX(), getY() + 1.0, getZ(),
                        10, 1.0, 0.5, 1.0, 0.0);
                playSoundAt(level, SoundEvents.SLIME_JUMP, 1.5f, 0.8f);
            }
            case SMASH -> {
                // The null argument means the smash adds no status effect.
                hitAround(level, 5.0, 9.0f, 1.4, 0.6, null);
                ring(level, ParticleTypes.CRIT, 3.0, 24);
                // Two explosion particles just above the mob's feet show the impact.
                level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(),
                        2, 0.5, 0.1, 0.5, 0.0);
                playSoundAt(level, SoundEvents.ANVIL_LAND, 1.0f, 1.2f);
            }
            case GUMBALLS -> {
                // The fan is symmetric: one shot straight at the target and one each at -12 and
                // +12 spread.
                for (float spread : new float[]{-12, 0, 12}) shoot(level, target, GUMBALL, spread);
                playSoundAt(level, SoundEvents.SLIME_JUMP, 1.2f, 0.6f);
            }
        }
    }

    /**
     * 0.8 times the base pitch lowers the slime hurt and death sounds.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.8f; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SLIME_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.SLIME_DEATH; }
}
