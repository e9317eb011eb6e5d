/*
 * Damage taken inside the realm builds a balance that drains every tick. When it reaches
 * tipThreshold, tipBalance takes one soul from each enemy within 38 blocks, stores their UUIDs in
 * soulless, and asks the Necropolis arena for an urn. A soul is a negative max-health modifier
 * under SOUL_MODIFIER, so soulsTaken can read it back from any entity. Breaking an urn returns one
 * soul to each tracked entity. tickMechanic prunes the set, and death or removal restores
 * everyone. execute routes each id in ATTACKS to its attack method, and judge scales with the
 * souls read at the moment it lands.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.realm.NecropolisArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Thanatos, the boss of {@link Realm#NECROPOLIS}. Enough damage in a short
 * window tips his balance: he takes a soul from every nearby enemy (lowering
 * their max health) and raises an urn in the arena. Breaking an urn gives a
 * soul back. Final Judgement hits harder the more souls a target has lost.
 */
public class Thanatos extends RealmBoss {

    /** Fraction of max health that must be dealt to tip the balance. */
    public static final float TIP_FRACTION = 0.03f;
    /** Ticks for a full balance to drain away. */
    public static final int BALANCE_WINDOW = 40;
    /** Rest period after tipping before his balance can tip again. */
    public static final int TIP_COOLDOWN = 60;
    /** Max health removed per soul taken. */
    public static final double SOUL_HEALTH = 4.0;
    /**
     * Cap per entity: takeSoul refuses past it, so a victim loses at most 4 × 4 = 16 max health.
     */
    public static final int MAX_SOULS = 4;
    /**
     * Ticks between the start of the Final Judgement channel and the call to judge; also the
     * length of its growing ring.
     */
    public static final int JUDGEMENT_DELAY = 60;
    /** Judged damage: a base hit plus this much per soul taken. */
    public static final float JUDGEMENT_DAMAGE = 12f;
    /**
     * For example, a target missing 3 souls takes 12 + 6 × 3 = 30 before dmg scaling, and one with
     * no souls taken takes 12.
     */
    public static final float JUDGEMENT_PER_SOUL = 6f;
    /**
     * Ticks between a Grave Hands warning ring and its eruption.
     */
    public static final int HANDS_DELAY = 20;
    /**
     * Radius of the warning ring, and the horizontal half-width of the eruption's hit box.
     */
    public static final double HANDS_RADIUS = 2.0;
    /**
     * Search radius for Scythe Reap before its cone test.
     */
    public static final double REAP_RANGE = 6.0;
    /**
     * Id of the max-health modifier. Its amount is the only per-entity record of souls taken, so
     * setSouls and soulsTaken must both use it.
     */
    public static final Identifier SOUL_MODIFIER = InfiniteVersus.id("thanatos_souls");

    /**
     * These ids must match the cases in execute and the string checks in telegraphParticle and
     * onAttackStart. An id missing from the switch falls to its default and does nothing.
     */
    private static final List<RealmBoss.Attack> ATTACKS = List.of(
            new RealmBoss.Attack("scythe_reap", 1, 14, 22, 6.0, 3),
            new RealmBoss.Attack("soul_drain", 1, 16, 30, 20.0, 2),
            new RealmBoss.Attack("grave_hands", 2, 16, 40, 30.0),
            new RealmBoss.Attack("ferryman", 2, 24, 36, 40.0),
            new RealmBoss.Attack("soul_storm", 2, 20, 70, 30.0),
            new RealmBoss.Attack("final_judgement", 3, 30, 80, 40.0));

    /**
     * Soul soil block particle, used for the dust burst of each erupt.
     */
    private static final BlockParticleOption SOUL_DUST =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SOUL_SOIL.defaultBlockState());

    /**
     * Damage counted since the last tip. actuallyHurt raises it, tickMechanic drains it, and
     * tipBalance zeroes it.
     */
    private float balance;
    /**
     * Tick count before which actuallyHurt adds nothing to balance. tipBalance sets it
     * TIP_COOLDOWN ticks ahead.
     */
    private int balanceRestUntil;
    /** Entities currently missing souls, so they can be restored later. */
    private final Set<UUID> soulless = new HashSet<>();

    public Thanatos(EntityType<? extends Thanatos> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(2600f, 0.27, 20.0, 1.35);
    }

    @Override public Realm realm() { return Realm.NECROPOLIS; }
    @Override public List<RealmBoss.Attack> attacks() { return ATTACKS; }

    @Override
    protected ParticleOptions telegraphParticle(RealmBoss.Attack attack) {
        // Only Scythe Reap telegraphs with sweep particles; every other attack uses soul
        // particles.
        return attack.id().equals("scythe_reap") ? ParticleTypes.SWEEP_ATTACK : ParticleTypes.SOUL;
    }

    @Override
    protected void onAttackStart(ServerLevel level, RealmBoss.Attack attack) {
        // Final Judgement plays the same sound at a deeper pitch than other attacks.
        playSoundAt(level, SoundEvents.WITHER_AMBIENT, 1.5f,
                attack.id().equals("final_judgement") ? 0.4f : 0.7f);
    }

    /** Damage needed to tip his balance. */
    public float tipThreshold() { return getMaxHealth() * TIP_FRACTION; }

    public float balance() { return balance; }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float damage) {
        super.actuallyHurt(level, source, damage);
        // Damage is applied before the checks. A killing blow, damage outside the realm, and hits
        // during the rest period all leave the balance untouched.
        if (!inRealm() || getHealth() <= 0f || tickCount < balanceRestUntil) return;
        balance += damage;
        // With a max health of 2600 the threshold is 78, so two 40-damage hits close together tip
        // it.
        if (balance >= tipThreshold()) tipBalance(level);
    }

    /** Take a soul from every nearby enemy and raise an urn; returns the souls taken. */
    public int tipBalance(ServerLevel level) {
        // Reset first so a hit that lands during this call cannot tip again, and the cooldown that
        // follows blocks further tips.
        balance = 0f;
        balanceRestUntil = tickCount + TIP_COOLDOWN;
        int taken = 0;
        // Enemies already at MAX_SOULS are skipped and do not count toward the returned total.
        for (LivingEntity enemy : enemiesAround(level, 38.0)) {
            if (takeSoul(enemy)) {
                taken++;
                Vec3 from = enemy.getBoundingBox().getCenter();
                Vec3 to = getEyePosition();
                // Twelve points along the line from victim to eye; i / 12 runs from 0 to 11/12, so
                // the last point stops short of the eye.
                for (int i = 0; i < 12; i++) {
                    Vec3 p = from.lerp(to, i / 12.0);
                    level.sendParticles(ParticleTypes.SOUL, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
                }
            }
        }
        // The urn appears only when arena() resolves to a NecropolisArena; souls are taken either
        // way.
        if (arena() instanceof NecropolisArena arena) arena.spawnUrn(level, random);
        showTitle(level, Component.empty(),
                Component.translatable("infiniteversus.realm_boss.thanatos.tipped")
                        .withStyle(ChatFormatting.DARK_PURPLE));
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 3f, 0.5f);
        playSoundAt(level, SoundEvents.BELL_BLOCK, 2f, 0.5f);
        return taken;
    }

    /** Souls this entity has lost, 0..{@value #MAX_SOULS}. */
    public static int soulsTaken(LivingEntity entity) {
        AttributeInstance attr = entity.getAttribute(Attributes.MAX_HEALTH);
        AttributeModifier mod = attr == null ? null : attr.getModifier(SOUL_MODIFIER);
        // The modifier holds -4 per soul, so -12 reads back as 3; rounding absorbs floating error.
        // An entity without the attribute or the modifier counts as 0.
        return mod == null ? 0 : (int) Math.round(-mod.amount() / SOUL_HEALTH);
    }

    private static void setSouls(LivingEntity entity, int souls) {
        AttributeInstance attr = entity.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) return;
        // Zero or fewer removes the modifier entirely; otherwise the old one is replaced with the
        // new total.
        if (souls <= 0) attr.removeModifier(SOUL_MODIFIER);
        else attr.addOrUpdateTransientModifier(new AttributeModifier(SOUL_MODIFIER,
                -SOUL_HEALTH * souls, AttributeModifier.Operation.ADD_VALUE));
        // Lowering max health does not lower current health by itself, so it is clamped here.
        if (entity.getHealth() > entity.getMaxHealth()) entity.setHealth(entity.getMaxHealth());
    }

    /**
     * Returns false at the cap so tipBalance can count only real takes. Re-adding a UUID already
     * in the set has no effect.
     */
    private boolean takeSoul(LivingEntity entity) {
        int taken = soulsTaken(entity);
        if (taken >= MAX_SOULS) return false;
        setSouls(entity, taken + 1);
        soulless.add(entity.getUUID());
        return true;
    }

    /** Give up to {@code count} souls back to each soulless entity; returns the total returned. */
    public int returnSouls(ServerLevel level, int count) {
        int returned = 0;
        // Iterates over a copy because entries are removed during the loop.
        for (UUID id : List.copyOf(soulless)) {
            if (level.getEntity(id) instanceof LivingEntity entity) {
                int souls = soulsTaken(entity);
                // For example, count 1 on an entity missing 3 leaves it at 2, still in the set.
                int back = Math.min(souls, count);
                setSouls(entity, souls - back);
                returned += back;
                // Entries reaching zero are dropped. This includes one whose modifier was removed
                // elsewhere, which returns 0.
                if (souls - back <= 0) soulless.remove(id);
                level.sendParticles(ParticleTypes.SOUL, entity.getX(), entity.getY() + 1.0, entity.getZ(),
                        10, 0.3, 0.5, 0.3, 0.03);
                continue;
            }
            // An id not found in this level is forgotten without changing its attributes.
            soulless.remove(id);
        }
        return returned;
    }

    @Override
    public void onTotemBroken(ServerLevel level, RealmTotem totem) {
        // Other totem kinds are ignored, so only urns return souls.
        if (totem.kind() != RealmTotem.Kind.URN) return;
        returnSouls(level, 1);
        level.sendParticles(ParticleTypes.SOUL, totem.getX(), totem.getY() + 0.5, totem.getZ(),
                30, 0.5, 0.8, 0.5, 0.06);
        announce(level, Component.translatable("infiniteversus.realm_boss.thanatos.urn")
                .withStyle(ChatFormatting.AQUA));
    }

    @Override
    protected void tickMechanic(ServerLevel level) {
        if (!inRealm()) return;
        // Drains one fortieth of the threshold per tick: with a threshold of 78 that is 1.95 a
        // tick, so a full balance empties in 40 ticks.
        balance = Math.max(0f, balance - tipThreshold() / BALANCE_WINDOW);
        // Particles appear while over half the threshold, on every fourth tick.
        if (balance > tipThreshold() * 0.5f && tickCount % 4 == 0)
            level.sendParticles(ParticleTypes.SOUL, getX(), getY() + getBbHeight() * 0.7,
                    getZ(), 3, 0.8, 0.6, 0.8, 0.02);

        // restore and forget entities that died or moved more than 64 blocks away
        if (tickCount % 20 == 0)
            for (UUID id : List.copyOf(soulless)) {
                Entity entity = level.getEntity(id);
                if (entity instanceof LivingEntity living
                        && living.isAlive() && living.distanceToSqr(this) <= 4096.0)
                    continue;
                // Dead or distant entities get their souls back before being dropped; ids not
                // found are only dropped.
                if (entity instanceof LivingEntity stale) setSouls(stale, 0);
                soulless.remove(id);
            }
    }

    /**
     * Safe to iterate the live set here since nothing is removed until the final clear.
     */
    private void returnAllSouls(ServerLevel level) {
        for (UUID id : soulless)
            if (level.getEntity(id) instanceof LivingEntity entity) setSouls(entity, 0);
        soulless.clear();
    }

    private @Nullable NecropolisArena arena() {
        // Null outside the realm, or when the realm's arena is not a NecropolisArena.
        return inRealm() && Realms.arena(realm()) instanceof NecropolisArena arena ? arena : null;
    }

    /** Action-bar message to every player within 96 blocks. */
    private void announce(ServerLevel level, Component message) {
        for (ServerPlayer player : level.players())
            if (player.distanceToSqr(this) < 9216.0) player.sendOverlayMessage(message);
    }

    /** Give every taken soul back on death. */
    @Override
    protected void onDeath(ServerLevel level) { returnAllSouls(level); }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Covers removal without death. After onDeath has emptied the set, this call finds nothing
        // to restore.
        if (level() instanceof ServerLevel level) returnAllSouls(level);
        super.remove(reason);
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, RealmBoss.Attack attack) {
        // Only Scythe Reap uses the target; the other attacks search for enemies themselves.
        switch (attack.id()) {
            case "scythe_reap" -> scytheReap(level, target);
            case "soul_drain" -> soulDrain(level);
            case "grave_hands" -> graveHands(level);
            case "ferryman" -> ferryman(level);
            case "soul_storm" -> soulStorm(level);
            case "final_judgement" -> finalJudgement(level);
            default -> {}
        }
    }

    /**
     * Scythe Reap: a wide cleave in front of him that inflicts Wither and knocks
     * victims back. Reports how many targets took hits.
     */
    public int scytheReap(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 forward = facing(target);
        int hit = 0;
        for (LivingEntity enemy : enemiesAround(level, REAP_RANGE)) {
            // Horizontal offset only. Enemies within 1 block horizontally skip the angle test and
            // are always eligible.
            Vec3 toward = enemy.position().subtract(position()).multiply(1, 0, 1);
            // cos 70° ≈ 0.342, so the cleave covers a 140° arc centred on forward.
            if (toward.lengthSqr() > 1.0
                    && toward.normalize().dot(forward) < Math.cos(Math.toRadians(70)))
                continue;
            // Wither and knockback apply only when hurtServer reports the hit landed.
            if (enemy.hurtServer(level, damageSources().mobAttack(this), dmg(16f))) {
                enemy.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), this);
                // Knockback follows the boss's forward direction rather than pointing away from
                // him, plus a small upward lift.
                enemy.setDeltaMovement(enemy.getDeltaMovement().add(forward.x * 0.8, 0.25, forward.z * 0.8));
                enemy.needsSync = true;
                hit++;
            }
        }
        // a sweep of particles across the front
        double yaw = Math.atan2(forward.z, forward.x);
        // Fifteen sweeps from -70° to +70° in 10° steps at radius 3.5, tracing the same arc as the
        // cone test.
        for (int i = -7; i <= 7; i++) {
            double a = yaw + Math.toRadians(i * 10.0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + Math.cos(a) * 3.5,
                    getY() + 1.2, getZ() + Math.sin(a) * 3.5, 1, 0, 0, 0, 0);
        }
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 2.5f, 0.5f);
        return hit;
    }

    /**
     * Soul Drain: hits up to three of the nearest victims, healing him a little
     * for each one struck.
     */
    public int soulDrain(ServerLevel level) {
        List<LivingEntity> near = new ArrayList<>(enemiesAround(level, 20.0));
        near.sort(Comparator.comparingDouble((LivingEntity e) -> distanceToSqr(e)));
        int hit = 0;
        // Nearest first; with fewer than three enemies in 20 blocks the sublist is shorter, and it
        // is empty when none are found.
        for (LivingEntity enemy : near.subList(0, Math.min(3, near.size()))) {
            // A soul tearing out of the victim and streaming home.
            Vec3 from = enemy.getBoundingBox().getCenter();
            Vec3 to = getEyePosition();
            for (int i = 0; i < 16; i++) {
                Vec3 p = from.lerp(to, i / 16.0);
                level.sendParticles(ParticleTypes.SOUL, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
            }
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(8f))) {
                // Heals only on a landed hit, so at most 12 per cast.
                heal(4f);
                hit++;
            }
        }
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 2.5f, 0.6f);
        return hit;
    }

    /**
     * Grave Hands: a ring of soul-fire warns, then a hand erupts under each
     * victim's old spot, throwing them up and slowing them.
     */
    public void graveHands(ServerLevel level) {
        for (LivingEntity enemy : enemiesAround(level, 30.0)) {
            // The position is captured now, so a victim who moves off it before the eruption
            // escapes.
            Vec3 spot = enemy.position();
            repeat(HANDS_DELAY, 4, t -> {
                for (int i = 0; i < 12; i++) {
                    // Twelve points at 30° steps form a full circle of HANDS_RADIUS around the
                    // spot.
                    double a = i * Math.PI / 6.0;
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, spot.x + Math.cos(a) * HANDS_RADIUS,
                            spot.y + 0.1, spot.z + Math.sin(a) * HANDS_RADIUS, 1, 0, 0, 0, 0);
                }
            });
            later(HANDS_DELAY, () -> erupt(level, spot));
        }
        playSoundAt(level, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 1.5f, 0.5f);
    }

    /** One hand's eruption: burst of dust, hit and slow anyone on the spot. */
    public int erupt(ServerLevel level, Vec3 spot) {
        int hit = 0;
        // The box spans 2 blocks each way horizontally and, after the upward shift, from 0.5 below
        // to 2.5 above the spot.
        var box = new AABB(spot, spot)
                .inflate(HANDS_RADIUS, 1.5, HANDS_RADIUS).move(0, 1, 0);
        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy))
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(14f))) {
            enemy.setDeltaMovement(enemy.getDeltaMovement().add(0, 0.9, 0)); // thrown upward
            enemy.needsSync = true;
            enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
            hit++;
        }
        // The burst and sound play whether or not anyone was hit.
        level.sendParticles(SOUL_DUST, spot.x, spot.y + 0.3, spot.z, 40, 1, 0.3, 1, 0.2);
        level.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 0.8, spot.z, 20, 0.8, 0.8, 0.8, 0.05);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.ROOTED_DIRT_BREAK,
                getSoundSource(), 2f, 0.5f);
        return hit;
    }

    /** Summon a Ferryman and two Soul Lanterns. */
    private void ferryman(ServerLevel level) {
        summon(level, ModEntities.FERRYMAN, 1, 600, 5);
        summon(level, ModEntities.SOUL_LANTERN, 2, 600, 5);
        level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1, getZ(), 50, 2, 1, 2, 0.05);
        playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 2f, 0.5f);
    }

    /**
     * Soul Storm: a channelled storm of soul blasts landing near each target,
     * each marked shortly before it strikes.
     */
    private void soulStorm(ServerLevel level) {
        repeat(70, 7, t -> {
            for (LivingEntity enemy : enemiesAround(level, 30.0)) {
                // Each pulse re-reads nearby enemies and offsets each blast up to 3 blocks on each
                // horizontal axis.
                Vec3 spot = enemy.position().add((random.nextDouble() - 0.5) * 6, 0,
                        (random.nextDouble() - 0.5) * 6);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, spot.x, spot.y + 0.1, spot.z,
                        6, 0.6, 0.0, 0.6, 0.0);
                // The blast lands 10 ticks after its flame marker. Its box reaches 1.8
                // horizontally and from 0.5 below to 2.5 above the spot.
                later(10, () -> {
                    level.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 0.5, spot.z,
                            12, 0.6, 0.4, 0.6, 0.05);
                    var box = new AABB(spot, spot)
                            .inflate(1.8, 1.5, 1.8).move(0, 1, 0);
                    for (LivingEntity hit : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy))
                        hit.hurtServer(level, damageSources().indirectMagic(this, this), dmg(7f));
                });
            }
            // Sound plays only on pulses where t is a multiple of 14.
            if (t % 14 == 0)
                playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 2f, 0.8f + random.nextFloat() * 0.4f);
        });
    }

    // ---- Final Judgement ----

    /** A long channel ending in a strike that scales with the souls each target has lost. */
    private void finalJudgement(ServerLevel level) {
        showTitle(level,
                Component.translatable("infiniteversus.realm_boss.thanatos.judgement")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                Component.translatable("infiniteversus.realm_boss.thanatos.judgement.hint"));
        repeat(JUDGEMENT_DELAY, 5, t -> {
            // The ring radius grows by 0.3 per t, starting from 4.
            ring(level, ParticleTypes.SOUL, 4 + t * 0.3, 40);
            if (t % 20 == 0) playSoundAt(level, SoundEvents.BELL_BLOCK, 3f, 0.5f);
        });
        later(JUDGEMENT_DELAY, () -> judge(level));
    }

    /** The judgement lands: 12 + 6 per soul taken. */
    public int judge(ServerLevel level) {
        int hit = 0;
        for (LivingEntity enemy : enemiesAround(level, 40.0)) {
            // Souls are read when the strike lands, so urns broken during the channel lower the
            // damage.
            float hitDamage = JUDGEMENT_DAMAGE + JUDGEMENT_PER_SOUL * soulsTaken(enemy);
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(hitDamage)))
                hit++;
            // The flame column appears on every enemy in range, hit or not.
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, enemy.getX(), enemy.getY() + 0.1,
                    enemy.getZ(), 30, 0.3, 2.0, 0.3, 0.02);
        }
        playSoundAt(level, SoundEvents.WITHER_BREAK_BLOCK, 3f, 0.6f);
        return hit;
    }

    /** Melee hits inflict Wither. */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Each melee hit adds 40 ticks of Wither at amplifier 0.
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0), this);
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // One tick in three spawns a particle; one in three of those is a soul flame, the rest
        // soul particles.
        if (random.nextInt(3) == 0)
            level().addParticle(random.nextInt(3) == 0 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SOUL,
                    getRandomX(1), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1),
                    0, 0.02, 0);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITHER_SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITHER_SKELETON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITHER_DEATH; }
    @Override public float getVoicePitch() { return 0.6f; }
}
