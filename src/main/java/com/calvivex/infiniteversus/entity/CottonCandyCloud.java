/*
 * Defines a hovering ranged mob that never melees and relies on KeepDistanceGoal for its spacing.
 * Its two abilities share priority 1. The syrup hits enemies in a box around the target, not just
 * the target, and any other id becomes a single smite.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
 * Cotton-Candy Cloud — the control puff. Hovers, keeps its distance,
 * {@link #BOLT smites} from range, and {@link #SYRUP drips a sticky syrup}
 * that hurts and slows every enemy around the target.
 */
public class CottonCandyCloud extends VersusMonster {

    /** Drips a damaging, slowing syrup around the target. */
    public static final int SYRUP = 0;

    /** Smites the target from range. */
    public static final int BOLT = 1;

    /**
     * Added on every side of the target's bounding box. For a player about 0.6 wide, the box is
     * about 5.6 blocks across.
     */
    private static final double SYRUP_RADIUS = 2.5;

    public CottonCandyCloud(EntityType<? extends CottonCandyCloud> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 44.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SYRUP, 80, 0.0, 12.0, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, BOLT, 120, 3.0, 14.0, 10, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 3.0, 8.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() { return false; }

    @Override
    protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == SYRUP) {
            // Only entities that pass isEnemy are returned, so the target itself is hit only if
            // isEnemy accepts it.
            for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class,
                    target.getBoundingBox().inflate(SYRUP_RADIUS), this::isEnemy)) {
                // Three magic damage, with the cloud given as both the direct and the indirect
                // source.
                enemy.hurtServer(level, damageSources().indirectMagic(this, this), 3.0f);
                // Slowness at amplifier 2, Slowness III, for 100 ticks, five seconds, with the
                // cloud recorded as the effect's source.
                enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 2), this);
            }
            // Honey drips spawn three blocks above the target with a 1.5 horizontal spread,
            // roughly covering the syrup box.
            level.sendParticles(ParticleTypes.FALLING_HONEY, target.getX(),
                    target.getY() + 3.0, target.getZ(), 40, 1.5, 0.3, 1.5, 0.0);
            playSoundAt(level, SoundEvents.HONEY_BLOCK_SLIDE, 1.2f, 1.2f);
        } else {
            // Any id other than SYRUP lands here, and this method plays no sound of its own for
            // the smite.
            smite(level, target, 6.0f);
        }
    }

    /**
     * Only hurt and death sounds are overridden; the ambient sound stays whatever the base class
     * provides.
     */
    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WOOL_HIT; }
    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.WOOL_BREAK; }
}
