package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.MirrorArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * BOSS — <b>The Reflection</b>, master of the Mirror Arena, built on the
 * {@link RealmBoss} template.
 *
 * <p>It mirrors projectiles back unless exposed, hides among mirror totems,
 * {@linkplain #mimic copies your gear} and summons glass minions.
 *
 * <h2>Mechanic — True Mirrors and False Mirrors</h2>
 * <ul>
 *   <li><b>False Mirror</b>: breaking it bursts shards, summons a Mirror
 *       Shard and reports how many mirrors are left.</li>
 *   <li><b>True Mirror</b>: smashing it reveals and <b>exposes</b> the
 *       Reflection for ten seconds and wounds it.</li>
 * </ul>
 * <p>From phase two, <b>Mirror Hide</b> plants mirrors and hides the boss
 * (invulnerable) until the true one is broken or the hide runs out; the
 * phase-three Kaleidoscope sweeps rotating beams around the boss.
 */
public class Reflection extends RealmBoss {

    /** How long a true-mirror break leaves the Reflection exposed. */
    public static final int EXPOSED_TICKS = 200;
    /** Fraction of max health dealt by smashing the true mirror. */
    public static final float TRUE_MIRROR_DAMAGE = 0.08f;
    /** How long Mirror Hide can last before the Reflection comes back. */
    public static final int HIDE_TICKS = 300;
    /** Fraction of max health healed when a hide runs out. */
    public static final float HIDE_HEAL = 0.05f;
    /**
     * This is the half-size of the search box. The actual hit range is the squared-distance test
     * in shardBurst.
     */
    public static final double SHARD_BURST_RADIUS = 4.0;

    /** Beams in the Kaleidoscope. */
    public static final int BEAMS = 6;
    /** How far the beams reach in the Mirror Arena (halved outside). */
    public static final double BEAM_LENGTH = 20.0;
    /**
     * This is the half-width of a beam's hit zone, measured across the beam.
     */
    public static final double BEAM_WIDTH = 0.9;
    /**
     * This is the duration passed to repeat when the Kaleidoscope fires.
     */
    public static final int KALEIDOSCOPE_TICKS = 70;

    /** Slots Gear Mimic copies. */
    public static final List<EquipmentSlot> MIMIC_SLOTS = List.of(
            EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET);

    /**
     * These ids must match the strings in execute, telegraphParticle, onAttackStart and canChoose
     * exactly. An id with no case in execute does nothing when chosen.
     */
    private static final List<Attack> ATTACKS = List.of(
            new Attack("mirror_slash", 1, 14, 24, 14, 2),
            new Attack("shard_volley", 1, 14, 30, 32, 2),
            new Attack("mimic", 1, 20, 30, 32),
            new Attack("mirror_hide", 2, 20, 30, 40, 2),
            new Attack("glass_army", 2, 18, 30, 40),
            new Attack("kaleidoscope", 3, 30, 100, 40));

    private static final VersusProjectile.Spec SHARD = VersusProjectile.Spec.magic(Items.GLASS_PANE, 9, 1.5f)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 1))
            .trail(ParticleTypes.END_ROD);

    /** Tick at which the exposure ends. */
    private int exposedUntil;
    /** Tick at which Mirror Hide ends; {@code 0} when visible. */
    private int hiddenUntil;
    /** The true totem, while hidden — everything else is a decoy. */
    private @Nullable UUID trueMirror;

    public Reflection(final EntityType<? extends Reflection> type, final Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(2200, 0.30, 18, 1.3);
    }

    @Override
    public Realm realm() {
        return Realm.MIRROR;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    @Override
    protected ParticleOptions telegraphParticle(final Attack attack) {
        return attack.id().equals("kaleidoscope")
                ? ParticleTypes.END_ROD
                : ParticleTypes.WAX_OFF;
    }

    @Override
    protected void onAttackStart(final ServerLevel level, final Attack attack) {
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 3.0f,
                attack.id().equals("kaleidoscope") ? 0.5f : 1.2f);
    }

    // --- exposure and the hide ----------------------------------------------

    public boolean isExposed() {
        return tickCount < exposedUntil;
    }

    /** Expose the true body for {@code ticks} — set by breaking the true mirror. */
    public void expose(final int ticks) {
        // Math.max keeps the later deadline, so a shorter exposure never cuts a longer one short.
        exposedUntil = Math.max(exposedUntil, tickCount + ticks);
    }

    public boolean isHidden() {
        // Zero means visible. Hide always sets a positive deadline, because tickCount plus
        // HIDE_TICKS is positive.
        return hiddenUntil > 0;
    }

    /** The totem that reveals this boss while Mirror Hide is active. */
    public @Nullable UUID trueMirror() {
        return trueMirror;
    }

    @Override
    public ProjectileDeflection deflection(final Projectile projectile) {
        // Mirrors projectiles unless exposed, hidden, dormant or a companion.
        return isExposed() || isHidden() || isDormant() || isCompanion()
                ? super.deflection(projectile)
                : MirrorDeflection.MIRROR;
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        // Nothing real to hit until the true mirror is broken.
        if (isHidden() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected float shieldDamage(final ServerLevel level, final DamageSource source, final float amount) {
        // Shields take extra damage while exposed.
        return isExposed() ? amount * 1.25f : amount;
    }

    @Override
    public boolean isPickable() {
        // An invisible (hidden) boss cannot be targeted.
        return !isInvisible() && super.isPickable();
    }

    @Override
    protected boolean canChoose(final ServerLevel level, final Attack attack, final LivingEntity target) {
        // No attack starts while hidden, including a second hide.
        if (isHidden()) return false;
        // Mirror Hide only works inside the Mirror Arena.
        return !attack.id().equals("mirror_hide") || (inRealm() && Realms.arena(realm()) instanceof MirrorArena);
    }

    @Override
    protected void move(final LivingEntity target) {
        if (isHidden()) {
            getNavigation().stop(); // stays put while hidden
        } else {
            super.move(target);
        }
    }

    @Override
    public boolean doHurtTarget(final ServerLevel level, final Entity target) {
        // No melee damage is dealt while hidden.
        return !isHidden() && super.doHurtTarget(level, target);
    }

    // --- per-tick mechanics ---------------------------------------------------

    @Override
    protected void tickMechanic(final ServerLevel level) {
        if (isExposed() && tickCount % 5 == 0) {
            level.sendParticles(ParticleTypes.WAX_ON, getX(), getY() + getBbHeight() * 0.6,
                    getZ(), 4, 0.4, 0.8, 0.4, 0.0);
        }

        if (isHidden()) {
            // The boss is held in place every tick of the hide, as well as in move.
            getNavigation().stop();
            // Particles mark the true mirror so players can find it.
            if (tickCount % 4 == 0 && trueMirror != null
                    && level.getEntity(trueMirror) instanceof RealmTotem mirror) {
                level.sendParticles(ParticleTypes.END_ROD, mirror.getX(), mirror.getY() + 0.8,
                        mirror.getZ(), 2, 0.35, 0.5, 0.35, 0.01);
                level.sendParticles(ParticleTypes.WAX_OFF, mirror.getX(), mirror.getY() + 0.8,
                        mirror.getZ(), 1, 0.35, 0.5, 0.35, 0.0);
            }
            // On timeout the boss reappears at its spawn and heals. For example, 2200 max health
            // heals 2200 × 0.05 = 110.
            if (tickCount >= hiddenUntil) {
                reveal(level, Realm.BOSS_SPAWN);
                heal(getMaxHealth() * HIDE_HEAL);
                message(level, Component.translatable("infiniteversus.realm_boss.reflection.escaped")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            // Returning here skips the leftover sweep below. Otherwise the sweep would discard the
            // live mirrors during a hide.
            return;
        }

        // Outside a hide, clear any leftover mirrors.
        if (inRealm() && tickCount % 40 == 0) removeMirrors(level);
    }

    // --- the hide -------------------------------------------------------------

    /**
     * Plants the mirror floor and slips behind it. One totem holds the true
     * reflection; smash it to bring the boss out.
     */
    public List<RealmTotem> hide(final ServerLevel level) {
        // Outside the Mirror Arena nothing is planted and the boss does not hide.
        if (!(Realms.arena(realm()) instanceof MirrorArena arena)) return List.of();
        final List<RealmTotem> mirrors = arena.spawnMirrors(level);
        // If no mirrors spawned, no hide state is set and the boss stays visible and targetable.
        if (mirrors.isEmpty()) return mirrors;

        // The true mirror is drawn uniformly from the spawned totems. Every other totem is a
        // decoy.
        trueMirror = mirrors.get(random.nextInt(mirrors.size())).getUUID();
        hiddenUntil = tickCount + HIDE_TICKS;
        setInvisible(true);
        getNavigation().stop();

        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(),
                60, 0.5, 1.0, 0.5, 0.15);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 3.0f, 0.7f);
        message(level, Component.translatable("infiniteversus.realm_boss.reflection.hide")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return mirrors;
    }

    /** Appears at {@code at} and removes all mirrors. */
    public void reveal(final ServerLevel level, final Vec3 at) {
        // Hide state is cleared before the mirrors are removed, so isHidden is false for
        // everything that follows.
        hiddenUntil = 0;
        trueMirror = null;
        setInvisible(false);
        teleportTo(at.x, at.y, at.z);
        removeMirrors(level);

        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(),
                60, 0.5, 1.0, 0.5, 0.15);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 3.0f, 1.2f);
    }

    private void removeMirrors(final ServerLevel level) {
        for (final RealmTotem totem : totems(level)) {
            level.sendParticles(ParticleTypes.END_ROD, totem.getX(), totem.getY() + 0.8,
                    totem.getZ(), 10, 0.3, 0.5, 0.3, 0.05);
            totem.discard();
        }
    }

    // --- totem hurt hook --------------------------------------------------------

    @Override
    public void onTotemBroken(final ServerLevel level, final RealmTotem totem) {
        if (trueMirror != null && totem.getUUID().equals(trueMirror)) {
            // The true mirror: the boss appears where it stood.
            final Vec3 at = new Vec3(totem.getX(), 101.0, totem.getZ());
            // Reveal must run before hurtServer below. While hiddenUntil is still set, hurtServer
            // refuses any damage that does not bypass invulnerability, and the true-mirror wound
            // would be lost.
            reveal(level, at);
            expose(EXPOSED_TICKS);
            // Reset the damage cooldown so this hit always lands.
            damageCooldownTime = 0;
            // Worked example: at 2200 max health this deals 2200 × 0.08 = 176.
            hurtServer(level, damageSources().magic(), getMaxHealth() * TRUE_MIRROR_DAMAGE);
            message(level, Component.translatable("infiniteversus.realm_boss.reflection.true_mirror")
                    .withStyle(ChatFormatting.AQUA));
            playSoundAt(level, SoundEvents.GLASS_BREAK, 3.0f, 0.5f);
            return;
        }
        // A decoy: burst some shards, hatch a Mirror Shard, report the stock.
        shardBurst(level, totem.position().add(0, 0.8, 0));
        summon(level, ModEntities.MIRROR_SHARD, 1, 600, 4,
                shard -> shard.snapTo(totem.getX(), totem.getY(), totem.getZ(), totem.getYRot(), 0));
        // Clamped so the reported stock never goes negative: an empty totem list reports 0 rather
        // than -1.
        final int left = Math.max(0, totems(level).size() - 1);
        message(level, Component.translatable("infiniteversus.realm_boss.reflection.false_mirror", left)
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Bursts glass shards around {@code at}, damaging and slowing nearby enemies.
     *
     * @return how many enemies were hit
     */
    public int shardBurst(final ServerLevel level, final Vec3 at) {
        int hit = 0;
        for (final LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(SHARD_BURST_RADIUS),
                e -> isEnemy(e) && e.position().distanceToSqr(at) < 17.0)) {
            // Only enemies that actually took damage are slowed and counted.
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(10))) {
                enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
                hit++;
            }
        }
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 40, 0.5, 0.5, 0.5, 0.35);
        level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 30, 0.6, 0.6, 0.6, 0.4);
        return hit;
    }

    private void message(final ServerLevel level, final Component message) {
        for (final ServerPlayer player : level.players()) {
            // The message reaches only players within 96 blocks, compared as squared distance
            // 9216.
            if (player.distanceToSqr(this) < 96 * 96) player.sendOverlayMessage(message);
        }
    }

    @Override
    protected void onDeath(final ServerLevel level) {
        setInvisible(false);
        // The boss is made visible again and its hide is ended, so no mirrors outlive it.
        hiddenUntil = 0;
        removeMirrors(level);
    }

    // --- the moveset ------------------------------------------------------------

    @Override
    protected void execute(final ServerLevel level, final @Nullable LivingEntity target, final Attack attack) {
        switch (attack.id()) {
            case "mirror_slash" -> mirrorSlash(level, target);
            case "shard_volley" -> shardVolley(level, target);
            case "mimic" -> mimic(level, target);
            case "mirror_hide" -> hide(level);
            case "glass_army" -> glassArmy(level);
            case "kaleidoscope" -> kaleidoscope(level);
            default -> { }
        }
    }

    private void mirrorSlash(final ServerLevel level, final @Nullable LivingEntity target) {
        if (target == null) return;
        leapStrike(target, 1.60, 0.35, dmg(16), 0.4);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 20, 0.4, 0.8, 0.4, 0.05);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 3.0f, 1.4f);
    }

    private void shardVolley(final ServerLevel level, final @Nullable LivingEntity target) {
        if (target == null) return;
        final int count = phase() >= 3 ? 7 : 5;
        for (int i = 0; i < count; i++) {
            // Shots fan out 8 degrees apart around the aim. Five shots use -16, -8, 0, 8, 16;
            // seven shots use -24 through 24.
            shoot(level, target, SHARD, (i - (count - 1) / 2.0f) * 8.0f);
        }
        playSoundAt(level, SoundEvents.GLASS_BREAK, 2.0f, 1.5f);
    }

    /**
     * Gear Mimic: copies the nearest non-creative, non-spectator player's
     * gear. Falls back to the current target when no such player is within
     * 32 blocks.
     *
     * @return how many pieces were copied
     */
    public int mimic(final ServerLevel level, final @Nullable LivingEntity target) {
        final Player nearest = level.getNearestPlayer(this, 32.0);
        // Only the single nearest player within 32 blocks is considered. If that player is
        // creative or a spectator, the target is used even when another eligible player is in
        // range.
        final LivingEntity model = nearest != null && !nearest.isCreative() && !nearest.isSpectator()
                ? nearest : target;
        // With no model, nothing is copied and no particles, sound or message are produced.
        if (model == null) return 0;

        int copied = 0;
        for (final EquipmentSlot slot : MIMIC_SLOTS) {
            final ItemStack stack = model.getItemBySlot(slot);
            // Empty slots on the model leave whatever the boss already wears in that slot.
            if (stack.isEmpty()) continue;
            // Each piece is copied as a single item, so the boss never holds the player's own
            // stack.
            setItemSlot(slot, stack.copyWithCount(1));
            // Copied gear never drops.
            setDropChance(slot, 0.0f);
            copied++;
        }
        level.sendParticles(ParticleTypes.WAX_OFF, model.getX(), model.getY() + 1.0, model.getZ(),
                30, 0.4, 0.8, 0.4, 0.5);
        level.sendParticles(ParticleTypes.WAX_OFF, getX(), getY() + 1.0, getZ(),
                30, 0.4, 0.8, 0.4, 0.5);
        playSoundAt(level, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 3.0f, 1.0f);
        // The message is only sent when at least one piece was copied. The particles and sound
        // play either way.
        if (copied > 0) {
            message(level, Component.translatable("infiniteversus.realm_boss.reflection.mimic",
                    model.getDisplayName()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        return copied;
    }

    private void glassArmy(final ServerLevel level) {
        summon(level, ModEntities.GLASS_PUPPET, 2, 600, 3);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 30, 1.5, 1.0, 1.5, 0.05);
        playSoundAt(level, SoundEvents.GLASS_PLACE, 3.0f, 0.6f);
    }

    private void kaleidoscope(final ServerLevel level) {
        showTitle(level, Component.translatable("infiniteversus.realm_boss.reflection.kaleidoscope")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), Component.empty());
        final double start = random.nextDouble() * 360.0;
        // The beam reach is 20 blocks inside the realm and 10 outside.
        final double length = inRealm() ? BEAM_LENGTH : BEAM_LENGTH * 0.5;
        repeat(KALEIDOSCOPE_TICKS, 2, tick ->
                beams(level, start + tick * 2.5, length, dmg(8)));
        playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 3.0f, 1.5f);
    }

    /**
     * Lays {@link #BEAMS} glowing beams from the boss — cross the grid and
     * burn.
     *
     * @return how many enemies were hit
     */
    public int beams(final ServerLevel level, final double angle, final double length, final float damage) {
        final Vec3 center = position();
        final List<Vec3> directions = new ArrayList<>();
        for (int i = 0; i < BEAMS; i++) {
            // Beams are spread evenly: 360 / 6 = 60 degrees apart.
            final double a = Math.toRadians(angle + i * 360.0 / BEAMS);
            final Vec3 direction = new Vec3(Math.cos(a), 0, Math.sin(a));
            directions.add(direction);
            // The particles only show the beam from 1.5 blocks out. The hit test below starts just
            // past the centre.
            for (double d = 1.5; d <= length; d += 1.0) {
                level.sendParticles(ParticleTypes.END_ROD, center.x + direction.x * d, center.y + 1.0,
                        center.z + direction.z * d, 1, 0.05, 0.05, 0.05, 0);
            }
        }

        int hit = 0;
        for (final LivingEntity enemy : enemiesAround(level, length)) {
            final Vec3 offset = enemy.position().subtract(center);
            // Enemies more than 2.5 blocks above or below the boss are never hit, whatever their
            // horizontal position.
            if (Math.abs(offset.y) > 2.5) continue;
            final Vec3 flat = offset.multiply(1, 0, 1);
            for (final Vec3 direction : directions) {
                final double along = flat.dot(direction);
                final double across = flat.subtract(direction.scale(along)).length();
                // along > 0 limits each beam to one direction from the boss. The width test adds
                // half the enemy's hitbox width, so larger bodies are caught further from the
                // beam's centre line.
                if (along > 0 && along <= length && across <= BEAM_WIDTH + enemy.getBbWidth() * 0.5) {
                    if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), damage)) {
                        enemy.igniteForTicks(40);
                        hit++;
                    }
                    // The break means an enemy is struck at most once per call, even where two
                    // beams overlap. It also stops once a beam matches, even when the hurt was
                    // refused.
                    break;
                }
            }
        }
        return hit;
    }

    @Override
    protected void onMeleeHit(final ServerLevel level, final LivingEntity target, final float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0), this);
    }

    // --- persistence and dressing -------------------------------------------------

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the remaining exposure is saved; the hide does not survive a reload.
        output.putInt("ExposedFor", Math.max(0, exposedUntil - tickCount));
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        exposedUntil = tickCount + input.getIntOr("ExposedFor", 0);
        // The hide is dropped on load. Mirrors left in the realm are discarded by the 40-tick
        // sweep in tickMechanic.
        hiddenUntil = 0;
        trueMirror = null;
        setInvisible(false);
    }

    @Override
    protected void ambientParticles() {
        if (isInvisible()) return; // no particles while hidden
        super.ambientParticles();
        if (random.nextInt(4) == 0) {
            level().addParticle(ParticleTypes.WAX_OFF,
                    getRandomX(0.8), getY() + random.nextDouble() * getBbHeight(), getRandomZ(0.8),
                    0, 0, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.AMETHYST_BLOCK_CHIME;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.AMETHYST_BLOCK_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    @Override
    public float getVoicePitch() {
        return 0.8f;
    }
}
