/*
 * Runs a realm boss whose six attacks are listed in ATTACKS and dispatched by id string in
 * execute, with incoming damage cut in shieldDamage by the number of living RealmTotem bellows.
 * The bellows come from the ForgeArena looked up through Realms: onAwaken respawns them when fewer
 * than four exist, onPhaseChange respawns them and raises the flood, and onDeath discards any that
 * remain. Metal rain and eruption fix their target spots at cast time, show warning particles
 * through repeat, and deal damage through impact after IMPACT_DELAY ticks via later. While in the
 * realm, tickMechanic draws a flame line from each bellows to the boss every ten ticks.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.ForgeArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The boss of the Forge realm. Each phase change relights the bellows and raises
 * the arena's flood level.
 *
 *   - Hammer Smash — a cone forward, then an upward push in front of him
 *   - Metal Rain — molten drops fall on every enemy nearby
 *   - Forge Breath — a repeated cone of fire
 *   - Anvil Throw — one (then three) heavy anvils
 *   - Call Anvils (2) — summons Animated Anvils to his side
 *   - Eruption (3) — geysers rise under enemies and at random spots
 *   - Bellows — each living one (up to four) absorbs a fifth of incoming damage
 */
public class Hephaestus extends RealmBoss {

    /**
     * Each living bellows takes 0.2 off the damage multiplier; shieldDamage counts at most four,
     * so the cut tops out at 80 percent.
     */
    public static final float BELLOWS_SHIELD = 0.2F;
    public static final double DROP_RADIUS = 2.0;
    public static final double GEYSER_RADIUS = 2.5;
    /**
     * Ticks between the warning particles and the damage for drops and geysers, which is one and a
     * half seconds.
     */
    public static final int IMPACT_DELAY = 30;

    /**
     * The id strings here must match the cases in execute and the checks in telegraphParticle and
     * onAttackStart; an id with no case in execute does nothing.
     */
    private static final List<Attack> ATTACKS = List.of(
            new Attack("hammer_smash", 1, 16, 30, 7, 2),
            new Attack("metal_rain", 1, 18, 50, 36, 2),
            new Attack("forge_breath", 1, 14, 34, 12),
            new Attack("anvil_throw", 2, 16, 30, 36),
            new Attack("call_anvils", 2, 24, 36, 40),
            new Attack("eruption", 3, 30, 70, 40));

    /**
     * One shared spec for every thrown anvil, carrying Slowness II for 60 ticks.
     */
    private static final VersusProjectile.Spec ANVIL = VersusProjectile.Spec.boulder(
                    Items.ANVIL, 18.0F, 1.1F, 3.0)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1))
            .fire(60).trail(ParticleTypes.LAVA);

    /**
     * Magma block dust, used by the hammer smash cone and by the eruption warnings.
     */
    private static final BlockParticleOption MAGMA_DUST = new BlockParticleOption(
            ParticleTypes.BLOCK, Blocks.MAGMA_BLOCK.defaultBlockState());

    public Hephaestus(EntityType<? extends Hephaestus> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(1800.0F, 0.26, 18.0, 1.3);
    }

    @Override
    public Realm realm() {
        return Realm.FORGE;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        // Only eruption telegraphs with lava; every other attack uses flame.
        return attack.id().equals("eruption") ? ParticleTypes.LAVA : ParticleTypes.FLAME;
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        playSoundAt(level, SoundEvents.ANVIL_USE, 2.0F,
                attack.id().equals("eruption") ? 0.4F : 0.6F);
    }

    @Override
    protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
        // Example: three bellows give 1 - 0.2 * 3 = 0.4, so 100 damage becomes 40; six bellows
        // still count as four, giving 0.2; none leaves the amount unchanged.
        int bellows = Math.min(4, totems(level).size());
        // The flame burst needs a causing entity, but the reduction below applies to every source.
        if (bellows > 0 && source.getEntity() != null) {
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + getBbHeight() * 0.6, getZ(),
                    4 * bellows, 0.8, 1.0, 0.8, 0.05);
        }
        return amount * (1.0F - BELLOWS_SHIELD * bellows);
    }

    @Override
    protected void tickMechanic(ServerLevel level) {
        // Runs only inside the realm and only on every tenth tick.
        if (!inRealm() || tickCount % 10 != 0) {
            return;
        }
        // A thread of fire flows from each living bellows to the Smith's chest.
        Vec3 chest = position().add(0, getBbHeight() * 0.6, 0);
        for (RealmTotem bellows : totems(level)) {
            Vec3 start = bellows.position().add(0, 0.8, 0);
            // The line is split into eight steps; the loop places seven particles at the inner
            // points and leaves out both ends.
            Vec3 step = chest.subtract(start).scale(1.0 / 8);
            for (int i = 1; i < 8; i++) {
                Vec3 p = start.add(step.scale(i));
                level.sendParticles(ParticleTypes.SMALL_FLAME, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }

    @Override
    public void onTotemBroken(ServerLevel level, RealmTotem bellows) {
        // The count is whatever totems returns at the moment of the break, and it is shown in the
        // action bar message.
        int left = totems(level).size();
        Component actionBar = Component.translatable(
                "infiniteversus.realm_boss.hephaestus.bellows", left).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer player : level.players()) {
            // Squared distance against 96 squared, which is 9216, keeps the message to players
            // within 96 blocks.
            if (player.distanceToSqr(this) < 96.0 * 96.0) {
                player.sendOverlayMessage(actionBar);
            }
        }
        playSoundAt(level, SoundEvents.FIRE_EXTINGUISH, 2.0F, 0.6F);
    }

    @Override
    protected void onAwaken(ServerLevel level) {
        // On waking, relight the bellows if any are missing.
        if (!inRealm() || !(Realms.arena(realm()) instanceof ForgeArena forge)) {
            return;
        }
        // Fewer than four bellows at wake-up triggers a respawn; four or more leaves the arena as
        // it is.
        if (totems(level).size() < 4) {
            forge.spawnBellows(level);
        }
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        if (!inRealm() || !(Realms.arena(realm()) instanceof ForgeArena forge)) {
            return;
        }
        // Each phase relights the bellows and raises the flood level.
        forge.spawnBellows(level);
        // The flood level passed is one less than the new phase, so entering phase 2 passes 1 and
        // phase 3 passes 2.
        forge.flood(level, phase - 1);
    }

    @Override
    protected void onDeath(ServerLevel level) {
        for (RealmTotem bellows : totems(level)) {
            // Removes the remaining bellows outright once the boss dies.
            bellows.discard();
        }
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "hammer_smash" -> hammerSmash(level, target);
            case "metal_rain" -> metalRain(level);
            case "forge_breath" -> forgeBreath(level, target);
            case "anvil_throw" -> anvilThrow(level, target);
            case "call_anvils" -> callAnvils(level);
            case "eruption" -> eruption(level);
        }
    }

    private void hammerSmash(ServerLevel level, @Nullable LivingEntity target) {
        // Without a target there is no direction for the cone, so the whole attack is skipped.
        if (target == null) {
            return;
        }
        breathCone(level, target, 7.0, 55.0F, dmg(20), new MobEffectInstance(MobEffects.SLOWNESS, 60, 1),
                0, MAGMA_DUST);
        // The strike point lies three blocks along facing(target); enemies in a box reaching 4
        // blocks sideways and 2 up or down from it are pushed upward by 0.7.
        Vec3 strike = position().add(facing(target).scale(3));
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(strike, strike).inflate(4.0, 2.0, 4.0), this::isEnemy)) {
            entity.push(0, 0.7, 0);
            // Marks the pushed entity so its new velocity is sent to clients.
            entity.needsSync = true;
        }
        level.sendParticles(ParticleTypes.EXPLOSION, strike.x, getY() + 0.3, strike.z, 3, 1.5, 0.1, 1.5, 0.0);
        level.sendParticles(ParticleTypes.LAVA, strike.x, getY() + 0.3, strike.z, 16, 2.0, 0.1, 2.0, 0.0);
        playSoundAt(level, SoundEvents.ANVIL_LAND, 3.0F, 0.5F);
    }

    private void metalRain(ServerLevel level) {
        // Drops are decided now and land after the delay; five per enemy at phase 3, three before.
        int perEnemy = phase() >= 3 ? 5 : 3;
        // With two enemies in phase 3 this list holds ten spots: each enemy's own position plus
        // four offsets.
        List<Vec3> drops = new ArrayList<>();
        for (LivingEntity enemy : enemiesAround(level, 36.0)) {
            drops.add(enemy.position());
            for (int i = 1; i < perEnemy; i++) {
                // Each offset is between -4 and 4 blocks on x and z, with y kept at the enemy's
                // height.
                drops.add(enemy.position().add(
                        (random.nextDouble() - 0.5) * 8, 0, (random.nextDouble() - 0.5) * 8));
            }
        }
        // The warning effects read the same list, so they mark exactly the spots that will be hit,
        // and an enemy that moves after the cast can leave its spot.
        repeat(30, 5, t -> {
            for (Vec3 spot : drops) {
                level.sendParticles(ParticleTypes.FLAME, spot.x, spot.y + 0.1, spot.z, 6, 0.8, 0.0, 0.8, 0.0);
                level.sendParticles(ParticleTypes.FALLING_LAVA, spot.x, spot.y + 8.0, spot.z,
                        2, 0.3, 0.5, 0.3, 0.0);
            }
        });
        // Damage lands IMPACT_DELAY ticks later at the positions fixed at cast time.
        later(IMPACT_DELAY, () -> {
            for (Vec3 spot : drops) {
                impact(level, spot, DROP_RADIUS, dmg(12), 0.2, 80);
                level.sendParticles(ParticleTypes.LAVA, spot.x, spot.y + 0.2, spot.z, 10, 0.6, 0.2, 0.6, 0.0);
            }
            playSoundAt(level, SoundEvents.ANVIL_LAND, 3.0F, 0.8F);
        });
        playSoundAt(level, SoundEvents.BLAZE_SHOOT, 2.0F, 0.5F);
    }

    private void forgeBreath(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // Each pulse re-aims at the current target, falling back to the original one.
        repeat(24, 8, t -> {
            // The target may change or clear between pulses; each pulse aims at the current one,
            // or at the target captured at the start when none is set.
            LivingEntity victim = getTarget() != null ? getTarget() : target;
            breathCone(level, victim, 12.0, 30.0F, dmg(10), null, 100, ParticleTypes.FLAME);
            playSoundAt(level, SoundEvents.FIRECHARGE_USE, 2.0F, 0.6F);
        });
    }

    private void anvilThrow(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // Three anvils from phase 3 on, one before.
        int anvils = phase() >= 3 ? 3 : 1;
        for (int i = 0; i < anvils; i++) {
            // Spread angle is centred on zero: with three anvils i gives -12, 0 and 12; a single
            // anvil gets 0.
            shoot(level, target, ANVIL, (i - (anvils - 1) / 2.0F) * 12.0F);
        }
        playSoundAt(level, SoundEvents.ANVIL_PLACE, 2.0F, 0.5F);
    }

    private void callAnvils(ServerLevel level) {
        summon(level, ModEntities.ANIMATED_ANVIL, 2, 600, 4);
        level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 0.5, getZ(), 30, 2.0, 0.3, 2.0, 0.0);
        playSoundAt(level, SoundEvents.ANVIL_USE, 3.0F, 0.4F);
    }

    private void eruption(ServerLevel level) {
        showTitle(level, Component.translatable("infiniteversus.realm_boss.hephaestus.eruption")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), Component.empty());
        // Geysers where the players stand now, plus four random spots.
        List<Vec3> spouts = new ArrayList<>();
        // Geysers start at every enemy within 40 blocks when the attack is cast.
        for (LivingEntity enemy : enemiesAround(level, 40.0)) {
            spouts.add(enemy.position());
        }
        // Random spouts lie between 6 and 26 blocks from the point (0.5, 101, 0.5) inside the
        // realm, and between 6 and 12 blocks from the boss elsewhere, always at the centre's
        // height.
        int spread = inRealm() ? 26 : 12;
        Vec3 from = inRealm() ? new Vec3(0.5, 101.0, 0.5) : position();
        for (int i = 0; i < 4; i++) {
            double ang = random.nextDouble() * Math.PI * 2;
            double dist = 6.0 + random.nextDouble() * (spread - 6.0);
            spouts.add(from.add(Math.cos(ang) * dist, 0, Math.sin(ang) * dist));
        }
        repeat(30, 4, t -> {
            for (Vec3 spot : spouts) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, spot.x, spot.y + 0.2, spot.z,
                        4, 0.75, 0.1, 0.75, 0.02);
                level.sendParticles(MAGMA_DUST, spot.x, spot.y + 0.1, spot.z,
                        4, 1.0, 0.0, 1.0, 0.1);
            }
        });
        later(IMPACT_DELAY, () -> {
            for (Vec3 spot : spouts) {
                impact(level, spot, GEYSER_RADIUS, dmg(16), 1.4, 100);
                // A column of flame six blocks tall above each geyser.
                for (int up = 0; up < 6; up++) {
                    level.sendParticles(ParticleTypes.FLAME, spot.x, spot.y + up, spot.z,
                            6, 0.4, 0.3, 0.4, 0.02);
                }
                level.sendParticles(ParticleTypes.LAVA, spot.x, spot.y + 0.5, spot.z, 14, 0.5, 0.5, 0.5, 0.0);
            }
            playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 3.0F, 0.6F);
        });
        playSoundAt(level, SoundEvents.LAVA_AMBIENT, 4.0F, 0.5F);
    }

    /** A point impact: damage + burning + launch, for the drops and the geysers. */
    private void impact(ServerLevel level, Vec3 center, double radius, float damage,
                        double lift, int fireTicks) {
        // The box reaches radius sideways and 2 up or down, then the filter uses the full 3D
        // distance against radius squared plus one; with radius 2 that admits enemies within about
        // 2.24 blocks.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius, 2.0, radius),
                e -> isEnemy(e) && e.position().distanceToSqr(center) < radius * radius + 1.0)) {
            // Burning and launch apply only when hurtServer reports that damage was dealt, so a
            // blocked or ignored hit neither burns nor lifts.
            if (entity.hurtServer(level, damageSources().indirectMagic(this, this), damage)) {
                entity.igniteForTicks(fireTicks);
                entity.push(0, lift, 0);
                entity.needsSync = true;
            }
        }
    }

    /** Melee hits set the target on fire. */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Every melee hit sets the target burning for 80 ticks, which is four seconds.
        target.igniteForTicks(80);
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // A particle appears on about one call in three, and about one in three of those is lava
        // rather than flame.
        if (random.nextInt(3) == 0) {
            level().addParticle(random.nextInt(3) == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME,
                    getRandomX(1.0), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1.0),
                    0, 0.02, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BLASTFURNACE_FIRE_CRACKLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Low fixed pitch for this boss's voiced sounds.
        return 0.5F;
    }
}
