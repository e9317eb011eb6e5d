package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * <em>l'Écho du Temps</em>.
 *
 * <p>Chaque seconde, sa <b>trace</b> est inscrite dans le temps (sa position
 * actuelle, de 1&nbsp;s et de 2&nbsp;s plus tôt). S'il tombe sous <b>60&nbsp;% de PV</b>, il
 * <b>RÉWIND</b> jusqu'à sa trace d'il y a 2&nbsp;s, regagnant 15&nbsp;% de PV. Sa frappe
 * se répète une seconde plus tard à l'endroit où elle a eu lieu (<b>ÉCHO</b>).</p>
 *
 * {@code MAX_HEALTH}&nbsp;200 · {@code MOVEMENT_SPEED}&nbsp;0.30 · {@code ARMOR}&nbsp;10
 */
public class TimeEcho extends VersusMonster {

    public static final int ECHO_STRIKE = 0;
    public static final int REWIND = 1;

    /** Positions relevées chaque seconde, la plus récente en trail[0]. */
    private static final int TRAIL = 3;
    private final Vec3[] trail = new Vec3[TRAIL];
    /** Position où l'écho de la frappe se répétera. */
    private @Nullable Vec3 echoAt;
    private int echoTicks;

    public TimeEcho(EntityType<? extends TimeEcho> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.ATTACK_DAMAGE, 14.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 36.0D);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, ECHO_STRIKE, 80, 0.0, 3.5, 10, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, REWIND, 200, 0.0, 32.0, 6, false));
    }

    @Override public int getAbilityAnimationDuration(int id) { return id == REWIND ? 16 : 20; }

    /** Le rewind n'est possible que sous 60 % de PV, une fois la trace la plus ancienne remplie. */
    @Override
    public boolean canUseAbility(int id) {
        // trail[2] is only filled after the third sample, at the third tickCount that is a
        // multiple of 20. The health threshold is 0.6 × 200 = 120 HP by default.
        return id != REWIND || (getHealth() < getMaxHealth() * 0.6f && trail[TRAIL - 1] != null);
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case ECHO_STRIKE -> {
                echoStrike(level);
                // L'écho répète la frappe ici dans 20 ticks.
                echoAt = position();
                // Only one echo is pending at a time. A new strike before the echo resolves
                // overwrites echoAt and restarts the 20-tick countdown.
                echoTicks = 20;
            }
            case REWIND -> rewind(level);
            default -> { /* inactif */ }
        }
    }

    private void echoStrike(ServerLevel level) {
        hitAround(level, 3.0, 10f, 0.8, 0.3, null);
        ring(level, ParticleTypes.SWEEP_ATTACK, 2.0, 6);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.8f);
    }

    /** Téléporte au slot le plus ancien (2 s) et soigne&nbsp;15 % — le rewind. */
    public void rewind(ServerLevel level) {
        Vec3 back = trail[TRAIL - 1];
        // rewind is public and can run without canUseAbility, so an unfilled trail simply does
        // nothing.
        if (back == null) return;
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1, getZ(), 40, 0.4, 0.8, 0.4, 0.1);
        teleportTo(back.x, back.y, back.z);
        // 15 % of the default 200 max health is 30 HP.
        heal(getMaxHealth() * 0.15f);
        // The same call as before the teleport, but it now reads the new position, so particles
        // appear at both ends.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1, getZ(), 40, 0.4, 0.8, 0.4, 0.1);
        playSoundAt(level, SoundEvents.ENDERMAN_TELEPORT, 1.5f, 1.4f);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        // Une trace par seconde.
        if (this.tickCount % 20 == 0) {
            // System.arraycopy copies overlapping ranges as if through a temporary array, so
            // shifting right by one is correct. The shift must come before writing trail[0]. The
            // oldest entry falls off the end.
            System.arraycopy(trail, 0, trail, 1, TRAIL - 1);   // décale : récent en trail[0]
            trail[0] = position();
            // Aura : ralentit les ennemis proches.
            for (LivingEntity enemy : enemiesAround(level, 4.0)) {
                enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0), this);
            }
        }

        // Résout l'Écho : frappe de nouveau depuis la position mémorisée, puis revient.
        if (echoAt != null && --echoTicks <= 0) {
            // echoStrike takes no position, so the entity is moved to echoAt for the call and then
            // put back at the saved position.
            Vec3 now = position();
            setPos(echoAt.x, echoAt.y, echoAt.z);
            echoStrike(level);
            level.sendParticles(ParticleTypes.WAX_OFF, echoAt.x, echoAt.y + 1, echoAt.z, 20, 0.6, 0.6, 0.6, 0.02);
            setPos(now.x, now.y, now.z);   // il revient dans le présent
            // Clearing echoAt stops the countdown. echoTicks stays at or below zero until the next
            // strike resets it.
            echoAt = null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Client-side only, on about one tick in three.
        if (level().isClientSide() && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.WAX_OFF,
                    getRandomX(0.6), getY() + random.nextDouble() * getBbHeight(), getRandomZ(0.6),
                    0.0, 0.0, 0.0);
        }
    }

    @Override protected SoundEvent getAmbientSound()                       { return SoundEvents.ILLUSIONER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source)       { return SoundEvents.ILLUSIONER_HURT; }
    @Override protected SoundEvent getDeathSound()                         { return SoundEvents.ILLUSIONER_DEATH; }
}
