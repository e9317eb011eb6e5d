/*
 * Defines a fire-loving ranged monster that keeps its distance, fires three magma bolts in a fan
 * and, up close, releases a heat burst. The constructor lifts the pathfinding penalties on lava
 * and fire so routes may cross them. heatWave passes hitAround a lambda that ignites each caught
 * entity and takes ARMOR_WEAR durability from its armour in the four ARMOR_SLOTS. Melee hits also
 * ignite, customServerAiStep heals it once a second while it stands in lava, and tick adds
 * client-side smoke and lava particles.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * The Forge Salamander — it LOVES fire and lava.
 * Abilities: {@link #MOLTEN_SPIT} (a spread of magma/fire bolts) and {@link #HEAT_WAVE}
 * (a close-range flame burst). It can walk through and regenerate in lava.
 */
public class ForgeSalamander extends VersusMonster {

    public static final int MOLTEN_SPIT = 0;
    public static final int HEAT_WAVE = 1;

    public static final double HEAT_RADIUS = 6.0;

    /** Durability each damageable armour piece of a caught enemy loses per heat wave. */
    public static final int ARMOR_WEAR = 12;

    /**
     * One shared projectile spec, made from magma cream, used for all three bolts of MOLTEN_SPIT.
     */
    private static final VersusProjectile.Spec SPIT =
            VersusProjectile.Spec.magic(Items.MAGMA_CREAM, 10.0F, 1.3F).fire(80)
                    .trail(ParticleTypes.FLAME);

    public ForgeSalamander(EntityType<? extends ForgeSalamander> type, Level level) {
        super(type, level);
        // a salamander belongs in the fire
        this.setPathfindingMalus(PathType.LAVA, 0.0F);
        this.setPathfindingMalus(PathType.FIRE_IN_NEIGHBOR, 0.0F);
        this.setPathfindingMalus(PathType.FIRE, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both ability goals have priority 1, ahead of KeepDistanceGoal at 2, since a lower number
        // wins in the goal selector.
        this.goalSelector.addGoal(1, new AbilityGoal(this, MOLTEN_SPIT, 50, 3.0, 18.0, 12, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, HEAT_WAVE, 140, 0.0, HEAT_RADIUS, 16, true));
        this.goalSelector.addGoal(2, new KeepDistanceGoal(this, 3.0, 9.0, 1.0));
    }

    @Override
    public int getAbilityAnimationDuration(int abilityId) {
        // HEAT_WAVE lasts 24; MOLTEN_SPIT and any unknown id get 14.
        return abilityId == HEAT_WAVE ? 24 : 14;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        switch (abilityId) {
            case MOLTEN_SPIT -> {
                // a short spread
                for (int i = -1; i <= 1; i++) {
                    // i runs -1, 0, 1, so the three shots use offsets of -8, 0 and 8 around the
                    // aim at the target.
                    shoot(level, target, SPIT, i * 8.0F);
                }
                // One sound for the whole volley, played after all three shots.
                playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.5F, 0.7F);
            }
            // The int from heatWave is discarded here; ids other than the two constants do
            // nothing.
            case HEAT_WAVE -> heatWave(level);
        }
    }

    /** Burst of heat — hurts and ignites everything around the salamander and wears down their armour. */
    public int heatWave(ServerLevel level) {
        // The burst deals 6 damage within HEAT_RADIUS, 6 blocks; the lambda sets each caught
        // entity burning for 100 ticks, five seconds.
        int hit = hitAround(level, HEAT_RADIUS, 6.0F, 0.6, 0.2, null, target -> {
            target.igniteForTicks(100);
            // each wave takes durability off every damageable armour piece the target wears
            for (net.minecraft.world.entity.EquipmentSlot slot : ARMOR_SLOTS) {
                net.minecraft.world.item.ItemStack armor = target.getItemBySlot(slot);
                // Empty slots and items without durability are skipped; hurtAndBreak takes 12
                // durability per piece, so a piece with 30 left has 18 after one wave and 6 after
                // two.
                if (!armor.isEmpty() && armor.isDamageableItem()) {
                    // Passing the slot lets a piece that breaks be handled for the slot it was
                    // worn in.
                    armor.hurtAndBreak(ARMOR_WEAR, target, slot);
                }
            }
        });
        // A flame ring at 5.5 blocks with 36 points lies just inside the 6-block reach, and a
        // small lava ring sits at 2.5 with 10.
        ring(level, ParticleTypes.FLAME, 5.5, 36);
        ring(level, ParticleTypes.LAVA, 2.5, 10);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 30, 2.0, 0.4, 2.0, 0.02);
        playSoundAt(level, SoundEvents.FIRECHARGE_USE, 2.0F, 0.5F);
        return hit;
    }

    /** Armour slots worn down by {@link #heatWave}. */
    private static final net.minecraft.world.entity.EquipmentSlot[] ARMOR_SLOTS = {
            net.minecraft.world.entity.EquipmentSlot.HEAD,
            net.minecraft.world.entity.EquipmentSlot.CHEST,
            net.minecraft.world.entity.EquipmentSlot.LEGS,
            net.minecraft.world.entity.EquipmentSlot.FEET
    };

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // every bite leaves them smoldering
        target.igniteForTicks(60);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Lava regeneration: a little slow heal while it's in lava.
        if (this.tickCount % 20 == 0 && this.isInLava() && this.getHealth() < this.getMaxHealth()) {
            this.heal(3.0F);
            level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 0.6, getZ(), 3, 0.4, 0.2, 0.4, 0.0);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Client side only: about a one in three chance each tick, and of those one in four is
        // lava and the rest smoke, so lava appears on about one tick in twelve.
        if (this.level().isClientSide() && this.random.nextInt(3) == 0) {
            this.level().addParticle(this.random.nextInt(4) == 0 ? ParticleTypes.LAVA : ParticleTypes.SMOKE,
                    this.getRandomX(0.8), this.getY() + 0.5, this.getRandomZ(0.8), 0.0, 0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.STRIDER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.MAGMA_CUBE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.MAGMA_CUBE_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // A fixed pitch of 0.7 replaces the random pitch variation vanilla mobs use.
        return 0.7F;
    }
}
