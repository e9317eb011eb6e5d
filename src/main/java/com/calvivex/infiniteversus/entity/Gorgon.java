package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatSoundVariants;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Gorgon — her petrifying gaze turns a target in sight half to stone (nearly unable to move or
 * swing), and her snake hair poisons in melee.
 */
public class Gorgon extends VersusMonster {
    private static final CatSoundVariant.CatSoundSet HISS =
            SoundEvents.CAT_SOUNDS.get(CatSoundVariants.SoundSet.CLASSIC).adultSounds();

    /**
     * 80 ticks is four seconds as stone.
     */
    private static final int STONE_TICKS = 80;

    public Gorgon(EntityType<? extends Gorgon> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 46.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The goal itself requires line of sight, so only a target she can see is petrified.
        goalSelector.addGoal(1, new AbilityGoal(this, 160, 2.0, 12.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Slowness IV and Mining Fatigue II: a near-statue for four seconds.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, STONE_TICKS, 3), this);
        target.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, STONE_TICKS, 1), this);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 30, 0.3, 0.6, 0.3, 0.1);
        playSoundAt(level, HISS.hissSound().value(), 1.5f, 0.8f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
    }

    @Override protected SoundEvent getAmbientSound() { return HISS.hissSound().value(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITCH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITCH_DEATH; }
}
