package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
import net.minecraft.world.phys.Vec3;

/**
 * <em>le Djinn du Vent</em>.
 *
 * <p>Plane toujours. <b>GUST</b> : souffle circulaire qui frappe et repousse les
 * ennemis proches. <b>WHIRLWIND</b> : un tourbillon autour d'une cible distante,
 * qui est <b>attirée</b> vers lui et subit le cyclone au passage.</p>
 *
 * {@code MAX_HEALTH}&nbsp;230 · {@code MOVEMENT_SPEED}&nbsp;0.27 · {@code ARMOR}&nbsp;8 · volant
 */
public class WindDjinn extends VersusMonster {

    public static final int GUST = 0;
    public static final int WHIRLWIND = 1;

    public static final double GUST_RADIUS = 6.0;
    public static final double WHIRLWIND_RANGE = 14.0;

    public WindDjinn(EntityType<? extends WindDjinn> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 230.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.FLYING_SPEED, 0.5D)
                .add(Attributes.ATTACK_DAMAGE, 14.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8D)
                .add(Attributes.FOLLOW_RANGE, 36.0D);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, GUST, 90, 0.0, 6.0, 14, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, WHIRLWIND, 140, GUST_RADIUS - 2.0, 14.0, 18, false));
    }

    @Override protected boolean hovers() { return true; }

    @Override public int getAbilityAnimationDuration(int id) { return id == GUST ? 18 : 24; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case GUST -> gust(level);
            case WHIRLWIND -> whirlwind(level, target);
            default -> { /* inactif */ }
        }
    }

    /** Souffle de rayon {@link #GUST_RADIUS} qui frappe et repousse les ennemis autour. */
    public int gust(ServerLevel level) {
        // The hit count from hitAround is returned to the caller.
        int hit = hitAround(level, GUST_RADIUS, 10f, 1.8, 0.4, null);
        // Two cloud rings: an inner one at 0.6 × 6 = 3.6 blocks and an outer one at the full
        // radius.
        ring(level, ParticleTypes.CLOUD, 0.6 * GUST_RADIUS, 24);
        ring(level, ParticleTypes.CLOUD, GUST_RADIUS, 32);
        level.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, getX(), getY() + 1, getZ(), 1, 0, 0, 0, 0);
        // This sound constant is a holder, so value() unwraps the SoundEvent.
        playSoundAt(level, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 2.0f, 0.8f);
        return hit;
    }

    /** Pull-cyclone : attire la cible vers lui et inflige le choc du vent ; rien hors de portée. */
    public boolean whirlwind(ServerLevel level, LivingEntity target) {
        // Compares squared distances: 14 × 14 = 196. A target out of range gets no particles, pull
        // or damage.
        if (distanceToSqr(target) > 14.0 * 14.0) return false;
        Vec3 at = target.position();
        // Colonne de tourbillon qui monte autour de la cible.
        for (int i = 0; i < 24; i++) {
            // The angle steps by π/6 (30°), so the 24 particles make two full turns. The radius
            // grows from 0.4 to 1.55 and the height from 0 to 2.76.
            double a = (i * Math.PI) / 6.0;
            double r = 0.4 + i * 0.05;
            level.sendParticles(ParticleTypes.CLOUD, at.x + Math.cos(a) * r, at.y + i * 0.12, at.z + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
        double dist = Math.sqrt(distanceToSqr(target));
        // Strength is 0.15 per block of distance, capped at 1.5 from 10 blocks on. For example, 6
        // blocks gives 0.9.
        pull(target, Math.min(1.5, dist * 0.15), 0.9);
        // Flags the target so its changed motion is sent to clients.
        target.needsSync = true;
        playSoundAt(level, SoundEvents.BREEZE_WHIRL, 2.0f, 0.8f);
        // Returns whether the 6 damage was applied; the pull has already happened either way.
        return target.hurtServer(level, damageSources().mobAttack(this), 6.0f);
    }

    @Override
    public void tick() {
        super.tick();
        // Client-side only, on about half the ticks.
        if (level().isClientSide() && random.nextInt(2) == 0) {
            // Tourbillon d'essence autour du corps.
            double a = tickCount * 0.5 + random.nextDouble();
            level().addParticle(ParticleTypes.CLOUD,
                    getX() + Math.cos(a) * 0.4, getY() + random.nextDouble() * 0.9, getZ() + Math.sin(a) * 0.4,
                    0.0, 0.02, 0.0);
        }
    }

    @Override protected SoundEvent getAmbientSound()                       { return SoundEvents.BREEZE_IDLE_AIR; }
    @Override protected SoundEvent getHurtSound(DamageSource source)       { return SoundEvents.BREEZE_HURT; }
    @Override protected SoundEvent getDeathSound()                         { return SoundEvents.BREEZE_DEATH; }
    /** Voix grave du Djinn du Vent. */
    @Override public float getVoicePitch()                                  { return 0.6f; }
}
