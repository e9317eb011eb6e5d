package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Phoenix — a fiery, hovering pursuer that rains fireballs. It burns on touch, and its first death
 * reignites it once.
 */
public class Phoenix extends VersusMonster {

    private static final VersusProjectile.Spec FIREBALL =
            VersusProjectile.Spec.magic(Items.FIRE_CHARGE, 6.0F, 1.2F).fire(100).trail(ParticleTypes.FLAME);

    /** Reignited once already — the second death sticks. */
    private boolean reborn;

    public Phoenix(EntityType<? extends Phoenix> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("reborn", reborn);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        reborn = input.getBooleanOr("reborn", false);
    }

    @Override
    public float guiSize() {
        return 3.8F;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 3.0, 18.0, 8, true));
    }

    /** Hovers over the terrain. */
    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Three fireballs fanned out in one volley.
        for (float spread : new float[] {-10, 0, 10}) {
            // One shot per spread value: three per volley.
            shoot(level, target, FIREBALL, spread);
        }
        playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.2F, 0.8F);
    }

    /** Melee hits set the target on fire. */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // 80 ticks is 4 seconds of burning.
        target.igniteForTicks(80);
    }

    /** Rebirth: the first death is survived at half health with a burning burst. */
    @Override
    public void die(DamageSource source) {
        // Rebirth needs three things: no rebirth so far, damage outside the
        // bypasses-invulnerability tag, and the server side. The flag is saved with the phoenix.
        if (!reborn && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                && level() instanceof ServerLevel level) {
            reborn = true;
            // With 180 max health, it returns at 90.
            setHealth(getMaxHealth() * 0.5F);
            // Clears effects and fire so lingering damage such as wither or burning cannot kill it
            // again right away.
            removeAllEffects();
            clearFire();
            // The null means no potion effect. Instead, each entity hit is set alight for 100
            // ticks (5 s).
            hitAround(level, 5.0, 8.0F, 1.0, 0.5, null, e -> e.igniteForTicks(100)); // burning rebirth
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1, getZ(), 80, 1, 1, 1, 0.15);
            level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 1, getZ(), 20, 0.8, 0.6, 0.8, 0);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, getX(), getY() + 1, getZ(), 40, 0.6, 0.8, 0.6, 0.4);
            playSoundAt(level, SoundEvents.TOTEM_USE, 1.2F, 0.8F);
            // Id 1 matches the 30-tick duration in getAbilityAnimationDuration.
            playAbilityAnimation(1); // rebirth animation
            // Returning before super.die keeps the phoenix alive.
            return;
        }
        super.die(source); // damage that bypasses invulnerability skips rebirth; so does a second death
    }

    /** Longer for the rebirth animation. */
    @Override
    public int getAbilityAnimationDuration(int id) {
        // Id 1 is the rebirth animation; every other id lasts 20 ticks.
        return id == 1 ? 30 : 20;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client-only flames, spawned on about one tick in three.
        if (level().isClientSide() && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.FLAME, getRandomX(0.6),
                    getY() + 0.5 + random.nextDouble() * 0.8, getRandomZ(0.6), 0, 0.02, 0);
        }
    }

    /** A lower voice. */
    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.55F;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PARROT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PARROT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PARROT_DEATH;
    }
}
