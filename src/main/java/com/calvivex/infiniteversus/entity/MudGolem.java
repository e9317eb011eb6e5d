/*
 * A ranged mud-throwing monster that also splits when it dies. registerAbilityGoals adds one
 * AbilityGoal, and performAbility fires the shared MUD projectile. When a golem with no summoner
 * dies on the server, die calls summon with the same MUD_GOLEM type. Each summoned golem is then
 * shrunk and weakened in onSummoned, so a split leaves smaller, frailer copies rather than
 * full-size ones.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Mud Golem: throws slowing mud and splits into smaller mud golems on death.
 */
public class MudGolem extends VersusMonster {

    /**
     * Shared by every golem: a hit applies Slowness with amplifier 1 (Slowness II) for 60 ticks,
     * which is three seconds at 20 ticks per second.
     */
    private static final VersusProjectile.Spec MUD =
            VersusProjectile.Spec.magic(Items.MUD, 3.0F, 1.1F)
                    .effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));

    /** Scale of a summoned fragment. */
    public static final double SPLIT_SCALE = 0.6;
    /** Health given to a fragment when summoned. */
    public static final float SPLIT_HEALTH = 10.0F;

    public MudGolem(EntityType<? extends MudGolem> type, Level level) {
        super(type, level);
    }

    /**
     * Chained onto the parent's monster attributes, giving 28 health (14 hearts), 4 attack damage
     * and a 32-block follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 3.0, 12.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, MUD, 0);
        playSoundAt(level, SoundEvents.MUD_BREAK, 1.0F, 0.8F);
    }

    /** A summoned fragment is smaller and has less health. */
    @Override
    protected void onSummoned(VersusMonster summoner) {
        // Runs on each fragment: its scale becomes 0.6, and its max health becomes 10 instead of
        // the 28 set in createAttributes.
        getAttribute(Attributes.SCALE).setBaseValue(SPLIT_SCALE);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(SPLIT_HEALTH);
        // Sets current health to the new cap of 10, so the fragment starts at full fragment
        // health.
        setHealth(SPLIT_HEALTH);
    }

    @Override
    public void die(DamageSource source) {
        // The parent's death handling runs first, and the split below is added after it. The split
        // runs only where the level is a ServerLevel.
        super.die(source);
        // Only a full-size golem splits; a summoned fragment just dies.
        if (level() instanceof ServerLevel level && getSummoner() == null) {
            // Fragments share the MUD_GOLEM type, so they reach this same die method; the summoner
            // check above is what keeps them from splitting again.
            summon(level, ModEntities.MUD_GOLEM, 2, 400, 2);
            level.sendParticles(ParticleTypes.ITEM_SLIME, getX(), getY() + 0.6, getZ(),
                    25, 0.6, 0.4, 0.6, 0.05);
            playSoundAt(level, SoundEvents.SLIME_SQUISH, 1.0F, 0.6F);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.MUD_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.MUD_BREAK;
    }
}
