/*
 * Runs a realm boss that switches between a dream mood and a nightmare mood on a countdown. The
 * mood decides which attacks it may pick, which bolt it fires and which aura it gives nearby
 * players once a second. tickMechanic counts moodTimer down and calls setNightmare, which flips
 * the synced flag, resets the timer and announces the switch for the real boss only; onPhaseChange
 * forces nightmare. The same class also serves as its own illusions: a synced flag marks a copy,
 * which cuts its damage, limits it to two attacks, vanishes when struck and is never saved.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Morfeo — jefe de Oniria, el mundo de los sueños. Alterna dos facetas con un
 * temporizador: en el sueño canta nanas que duermen a los enemigos, lanza rayos
 * que frenan y eleva los saltos; en la pesadilla lanza disparos que envuelven en
 * oscuridad y se rodea de nightmares. Invoca ilusiones de sí mismo: golpear a una
 * la desvanece y ciega a quien la golpeó, y matar al original las disipa a todas.
 * Su ataque final es el sueño eterno: inmoviliza a los enemigos cercanos y los
 * daña al despertar.
 */
public class Morpheus extends RealmBoss {

    /**
     * Ticks between mood switches; from phase 3 on, MOOD_TICKS_PHASE_3 is used instead. At 20
     * ticks per second that is 15 seconds, then 10.
     */
    public static final int MOOD_TICKS = 300;
    public static final int MOOD_TICKS_PHASE_3 = 200;
    /**
     * Horizontal reach of the mood aura around the bounding box; the vertical reach is fixed at 16
     * in tickMechanic.
     */
    public static final double MOOD_RADIUS = 30.0;
    /**
     * Passed to summon for every batch of illusions.
     */
    public static final int ILLUSION_TICKS = 300;

    /**
     * Each id here must match a string case in canChoose and execute; an id that execute does not
     * know falls into its empty default and does nothing.
     */
    private static final List<Attack> ATTACKS = List.of(
            new Attack("dream_bolt", 1, 14, 34, 40.0, 2),
            new Attack("lullaby", 1, 20, 40, 12.0),
            new Attack("dream_leap", 1, 12, 46, 24.0),
            new Attack("shadow_lash", 1, 14, 30, 10.0),
            new Attack("illusions", 2, 20, 40, 40.0),
            new Attack("nightmare_herd", 2, 24, 40, 40.0),
            new Attack("eternal_slumber", 3, 40, 100, 30.0));

    /**
     * Chosen in dreamBolt while dreaming: Slowness amplifier 1 (level II) for 60 ticks. NIGHT_BOLT
     * replaces it in nightmare with 80 ticks of Darkness.
     */
    private static final VersusProjectile.Spec DREAM_BOLT = VersusProjectile.Spec.magic(Items.AMETHYST_SHARD, 9.0F, 1.2F)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1))
            .trail(ParticleTypes.END_ROD);
    private static final VersusProjectile.Spec NIGHT_BOLT = VersusProjectile.Spec.magic(Items.INK_SAC, 10.0F, 1.4F)
            .effect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0))
            .trail(ParticleTypes.SQUID_INK);
    /**
     * Fired by illusions in place of either mood bolt; it carries no status effect.
     */
    private static final VersusProjectile.Spec ILLUSION_BOLT = VersusProjectile.Spec.magic(Items.AMETHYST_SHARD, 2.0F, 1.2F)
            .trail(ParticleTypes.END_ROD);

    /**
     * Mood and illusion are stored in synched entity data, not plain fields, so client copies of
     * the entity receive them; ambientParticles, telegraphParticle and the sound getters read
     * them.
     */
    private static final EntityDataAccessor<Boolean> DATA_NIGHTMARE = SynchedEntityData.defineId(Morpheus.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_ILLUSION = SynchedEntityData.defineId(Morpheus.class,
            EntityDataSerializers.BOOLEAN);

    /**
     * Counts down once per tick in tickMechanic. Only setNightmare and onAwaken reset it, and it
     * is not synced.
     */
    private int moodTimer = MOOD_TICKS;

    public Morpheus(EntityType<? extends Morpheus> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(1400.0F, 0.28, 17.0, 1.3);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both flags start false, so a fresh entity is the original boss in dream mood.
        super.defineSynchedData(builder);
        builder.define(DATA_NIGHTMARE, false);
        builder.define(DATA_ILLUSION, false);
    }

    @Override
    public Realm realm() {
        return Realm.ONIRIA;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    /** @return true si Morfeo está en su faceta de pesadilla. */
    public boolean isNightmare() {
        return entityData.get(DATA_NIGHTMARE);
    }

    /**
     * Cambia de faceta y, si no es una ilusión, avisa a los jugadores cercanos con un mensaje.
     *
     * @param level mundo del servidor
     * @param next  true para pesadilla, false para sueño
     */
    public void setNightmare(ServerLevel level, boolean next) {
        // Because the timer is reset here, every caller restarts the countdown, onPhaseChange
        // included. phase() is read at call time, so a switch made on entering phase 3 already
        // gets 200 ticks.
        entityData.set(DATA_NIGHTMARE, next);
        moodTimer = phase() >= 3 ? MOOD_TICKS_PHASE_3 : MOOD_TICKS;
        // An illusion still takes the new mood and timer but returns here, so copies add no
        // overlay text, particles or sound.
        if (isIllusion()) {
            return;
        }
        Component message = Component.translatable("infiniteversus.realm_boss.morpheus." + (next ? "nightmare" : "dream"))
                .withStyle(next ? ChatFormatting.DARK_PURPLE : ChatFormatting.LIGHT_PURPLE);
        for (ServerPlayer player : level.players()) {
            // Compares squared distances, so players closer than 96 blocks (96² = 9216) get the
            // overlay message.
            if (player.distanceToSqr(this) < 96.0 * 96.0) {
                player.sendOverlayMessage(message);
            }
        }
        level.sendParticles(next ? ParticleTypes.SQUID_INK : ParticleTypes.END_ROD,
                getX(), getY() + 1.5, getZ(), 80, 2.0, 1.5, 2.0, 0.1);
        playSoundAt(level, next ? SoundEvents.WARDEN_NEARBY_CLOSEST : SoundEvents.AMETHYST_BLOCK_RESONATE, 3.0F,
                next ? 0.6F : 1.2F);
    }

    @Override
    protected void onAwaken(ServerLevel level) {
        // Sets the flag directly instead of calling setNightmare, so waking up makes no
        // announcement.
        entityData.set(DATA_NIGHTMARE, false);
        moodTimer = MOOD_TICKS;
    }

    @Override
    protected void tickMechanic(ServerLevel level) {
        // Outside the realm the timer is frozen and no aura is applied.
        if (!inRealm()) {
            return;
        }
        // While inTransition() holds, the && stops the decrement, so the countdown pauses. From
        // 300 the mood flips on the 300th counted tick, and setNightmare refills the timer.
        if (!inTransition() && --moodTimer <= 0) {
            setNightmare(level, !isNightmare());
        }
        // Runs every 20 ticks. The effects last 60 or 40 ticks, longer than the interval, so the
        // aura stays unbroken in range and fades soon after a player leaves. Jump Boost amplifier
        // 2 is level III.
        if (tickCount % 20 == 0) {
            // Only ServerPlayer entities that pass isEnemy, within 30 blocks horizontally and 16
            // vertically of the bounding box, are affected.
            for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, getBoundingBox().inflate(MOOD_RADIUS, 16.0, MOOD_RADIUS), this::isEnemy)) {
                if (isNightmare()) {
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false), this);
                } else {
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false), this);
                    player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 40, 2, false, false), this);
                }
            }
        }
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        // Every phase change forces nightmare mood and restarts the mood timer.
        setNightmare(level, true);
    }

    // ------------------------------------------------------------------
    // Ilusiones
    // ------------------------------------------------------------------

    /** @return true si esta instancia es una ilusión. */
    public boolean isIllusion() {
        return entityData.get(DATA_ILLUSION);
    }

    /**
     * Marca la instancia como ilusión o regresa a su estado original.
     *
     * @param value true para convertirla en ilusión
     */
    public void setIllusion(boolean value) {
        entityData.set(DATA_ILLUSION, value);
    }

    /** Las ilusiones cuentan como señuelos. */
    @Override
    public boolean isDecoy() {
        return isIllusion();
    }

    /**
     * Obtiene las ilusiones vivas invocadas por este Morfeo.
     *
     * @param level mundo del servidor
     * @return lista de ilusiones cercanas de su propiedad
     */
    public List<Morpheus> illusions(ServerLevel level) {
        // Searches a box inflated 64 blocks around this boss for live illusions whose summoner is
        // this instance. Illusions outside the box are not returned. canChoose uses the result to
        // block a second cast, and onDeath uses it to dispel them all.
        return level.getEntitiesOfClass(Morpheus.class, getBoundingBox().inflate(64.0),
                other -> other.isAlive() && other.isIllusion() && other.getSummoner() == this);
    }

    /** Las ilusiones alcanzan menos fuerte: son sombras de la original. */
    @Override
    protected float dmg(float base) {
        // Illusions deal 20% of the normal value: a base that super turns into 15 becomes 3.
        return super.dmg(base) * (isIllusion() ? 0.2F : 1.0F);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only a hit whose source entity is a living entity other than the summoner dispels an
        // illusion; damage without such an entity goes to normal handling. Returning false reports
        // that no damage was taken.
        if (isIllusion() && source.getEntity() instanceof LivingEntity attacker && attacker != getSummoner()) {
            // La ilusión cae al instante: el golpe devuelve una lección a quien lo dio
            dispel(level, attacker);
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /**
     * Desvanece a la ilusión con una lección para quien la golpeó.
     *
     * @param level    mundo del servidor
     * @param attacker agresor castigado con ceguera breve (null al disiparse por la muerte del original)
     */
    public void dispel(ServerLevel level, @Nullable LivingEntity attacker) {
        // A null attacker, as from onDeath, or a non-enemy gets no blindness, but the illusion is
        // still removed.
        if (attacker != null && isEnemy(attacker)) {
            attacker.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0), this);
        }
        level.sendParticles(ParticleTypes.POOF, getX(), getY() + getBbHeight() * 0.5, getZ(), 40, 0.6, 1.0, 0.6, 0.05);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + getBbHeight() * 0.5, getZ(), 20, 0.6, 1.0, 0.6, 0.08);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5F, 1.4F);
        discard();
    }

    @Override
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        // Illusions may only pick the two cheap attacks, whatever their mood.
        if (isIllusion()) {
            // Las sombras solo conocen los ataques baratos
            return attack.id().equals("dream_bolt") || attack.id().equals("shadow_lash");
        }
        return switch (attack.id()) {
            case "lullaby", "dream_leap" -> !isNightmare();
            case "shadow_lash", "nightmare_herd" -> isNightmare();
            // The illusions attack is allowed again only once no live illusion of this boss is
            // found within the search box.
            case "illusions" -> illusions(level).isEmpty();
            default -> true;
        };
    }

    @Override
    public boolean shouldBeSaved() {
        // Illusions are never saved, so they do not come back after the chunk or world reloads.
        return !isIllusion() && super.shouldBeSaved();
    }

    // ------------------------------------------------------------------
    // Ejecución
    // ------------------------------------------------------------------

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        return isNightmare() ? ParticleTypes.SQUID_INK : ParticleTypes.END_ROD;
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        playSoundAt(level, isNightmare() ? SoundEvents.PHANTOM_AMBIENT : SoundEvents.AMETHYST_BLOCK_CHIME,
                2.0F, isNightmare() ? 0.6F : 1.0F);
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "dream_bolt" -> dreamBolt(level, target);
            case "lullaby" -> lullaby(level);
            case "dream_leap" -> dreamLeap(level, target);
            case "shadow_lash" -> shadowLash(level, target);
            case "illusions" -> illusions(level, target);
            case "nightmare_herd" -> nightmareHerd(level);
            case "eternal_slumber" -> eternalSlumber(level);
            default -> {
            }
        }
    }

    private void dreamBolt(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        VersusProjectile.Spec spec = isNightmare() ? NIGHT_BOLT : DREAM_BOLT;
        // Fires 3 bolts per wave, or 5 from phase 3 on. There are two waves, 0 and 10 ticks after
        // the cast.
        int count = phase() >= 3 ? 5 : 3;
        for (int wave = 0; wave < 2; wave++) {
            later(wave * 10, () -> {
                // Re-reads the target when each wave fires, so the second wave follows a
                // retargeted boss; the target captured at cast is the fallback.
                LivingEntity current = getTarget() != null ? getTarget() : target;
                for (int i = 0; i < count; i++) {
                    // Spreads the bolts evenly around the aim. With count 3 the offsets are -10, 0
                    // and 10; with count 5 they are -20 to 20 in steps of 10. The mood bolt is
                    // fixed at cast, but the illusion check runs at fire time.
                    shoot(level, current, isIllusion() ? ILLUSION_BOLT : spec, (i - (count - 1) / 2.0F) * 10.0F);
                }
                playSoundAt(level, SoundEvents.ILLUSIONER_CAST_SPELL, 1.5F, 1.6F);
            });
        }
    }

    /** Canta una nana que duerme a todos los enemigos cercanos. @return durmientes */
    public int lullaby(ServerLevel level) {
        int asleep = 0;
        // Every enemy within 12 blocks sleeps for 50 ticks. The return value is how many were put
        // to sleep; 0 when nobody is in range.
        for (LivingEntity enemy : enemiesAround(level, 12.0)) {
            sleep(level, enemy, 50);
            asleep++;
        }
        for (int i = 0; i < 24; i++) {
            level.sendParticles(ParticleTypes.NOTE, getRandomX(6.0),
                    getY() + 1.0 + random.nextDouble() * 2.0, getRandomZ(6.0), 1, 0.0, 0.0, 0.0, random.nextDouble());
        }
        playSoundAt(level, SoundEvents.NOTE_BLOCK_CHIME.value(), 3.0F, 0.5F);
        playSoundAt(level, SoundEvents.NOTE_BLOCK_BELL.value(), 3.0F, 0.7F);
        return asleep;
    }

    /**
     * Duerme momentáneamente al objetivo: muy lento y ciego durante unos instantes.
     *
     * @param level  mundo del servidor
     * @param target durmiente
     * @param ticks  duración del sueño
     */
    private void sleep(ServerLevel level, LivingEntity target, int ticks) {
        // Slowness amplifier 3 is level IV, and Blindness lasts the same number of ticks.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, 3), this);
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0), this);
        level.sendParticles(ParticleTypes.NOTE, target.getX(), target.getY() + target.getBbHeight() + 0.3,
                target.getZ(), 4, 0.3, 0.2, 0.3, 1.0);
    }

    private void dreamLeap(ServerLevel level, @Nullable LivingEntity target) {
        // With no target, the boss leaps toward a point 8 blocks along the vector facing(null)
        // returns, scaled by 8.
        Vec3 to = target != null ? target.position() : position().add(facing(null).scale(8.0));
        Vec3 delta = to.subtract(position());
        // Horizontal speed is 11% of the offset: a target 20 blocks away gives 2.2 per tick to
        // start, with 1.35 upward. needsSync pushes the new velocity to clients.
        setDeltaMovement(delta.x * 0.11, 1.35, delta.z * 0.11);
        needsSync = true;
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 40, 1.0, 0.2, 1.0, 0.08);
        playSoundAt(level, SoundEvents.WOOL_PLACE, 3.0F, 0.5F);
        // The one-element array lets the lambda record the landing. tick >= 6 skips the first
        // ticks, while the boss may still touch the ground at takeoff. The landing hit fires at
        // most once, and never if onGround does not hold during the repeated callbacks.
        boolean[] landed = {false};
        repeat(40, 1, tick -> {
            if (!landed[0] && tick >= 6 && onGround()) {
                landed[0] = true;
                hitAround(level, 5.0, dmg(15.0F), 1.6, 0.6, new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 60, 2.5, 0.2, 2.5, 0.1);
                ring(level, ParticleTypes.END_ROD, 4.5, 36);
                playSoundAt(level, SoundEvents.WOOL_FALL, 3.0F, 0.5F);
                playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 1.4F);
            }
        });
    }

    private void shadowLash(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // Darkness for 80 ticks rides on the cone hit, and the damage passes through dmg, so
        // illusions deal a fifth.
        breathCone(level, target, 10.0, 35.0F, dmg(16.0F), new MobEffectInstance(MobEffects.DARKNESS, 80, 0), 0,
                ParticleTypes.SQUID_INK);
        playSoundAt(level, SoundEvents.WARDEN_SONIC_BOOM, 1.2F, 1.5F);
    }

    /**
     * Se multiplica en ilusiones dispuestas en círculo e intercambia su posición con una al azar.
     *
     * @param level  mundo del servidor
     * @param target objetivo inicial
     * @return ilusiones creadas
     */
    public int illusions(ServerLevel level, @Nullable LivingEntity target) {
        // Makes 3 illusions, or 4 from phase 3 on.
        int count = phase() >= 3 ? 4 : 3;
        List<Morpheus> created = new ArrayList<>();
        // created.size() before the add is the slot index, so the copies sit 6 blocks away at even
        // angles plus up to 0.5 radians of jitter. With count 3 the base angles are 0, 2.09 and
        // 4.19 radians.
        summon(level, ModEntities.MORPHEUS, count, ILLUSION_TICKS, 99, monster -> {
            if (monster instanceof Morpheus illusion) {
                illusion.setIllusion(true);
                // Mood and health are copied from the original, so a copy cannot be told apart by
                // aura or health.
                illusion.entityData.set(DATA_NIGHTMARE, isNightmare());
                illusion.setHealth(getHealth());
                double angle = Math.PI * 2 * created.size() / count + random.nextDouble() * 0.5;
                illusion.snapTo(getX() + Math.cos(angle) * 6.0, getY(), getZ() + Math.sin(angle) * 6.0,
                        getYRot(), 0.0F);
                created.add(illusion);
            }
        });
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 60, 3.0, 1.0, 3.0, 0.1);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 3.0F, 0.6F);
        // The boss swaps places with one random copy: it teleports to the copy's spot, and the
        // copy takes the boss's old position. If summon made none, there is no swap.
        if (!created.isEmpty()) {
            Morpheus swap = created.get(random.nextInt(created.size()));
            Vec3 mine = position();
            teleportTo(swap.getX(), swap.getY(), swap.getZ());
            swap.snapTo(mine.x, mine.y, mine.z, swap.getYRot(), 0.0F);
        }
        return created.size();
    }

    private void nightmareHerd(ServerLevel level) {
        summon(level, ModEntities.NIGHTMARE, 2, 600, 6);
        level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.0, getZ(), 80, 2.0, 1.0, 2.0, 0.1);
        playSoundAt(level, SoundEvents.SKELETON_HORSE_AMBIENT, 3.0F, 0.5F);
    }

    private void eternalSlumber(ServerLevel level) {
        // The enemies are gathered once, at cast time. The hold and the wake-up both use this
        // copied list, so anyone who enters the area later is not affected.
        List<LivingEntity> sleepers = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(30.0, 10.0, 30.0), this::isEnemy));
        showTitle(level, Component.translatable("infiniteversus.realm_boss.morpheus.eternal_slumber")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), Component.empty());
        playSoundAt(level, SoundEvents.NOTE_BLOCK_CHIME.value(), 4.0F, 0.5F);
        for (LivingEntity sleeper : sleepers) {
            // The 70-tick sleep outlasts the 60-tick hold.
            sleep(level, sleeper, 70);
        }
        // Sueño: fija a los durmientes en el sitio
        repeat(60, 1, tick -> {
            // Each callback zeroes every living sleeper's velocity and flags it for sync, which
            // pins them in place; a note appears above them every sixth tick.
            for (LivingEntity sleeper : sleepers) {
                if (sleeper.isAlive()) {
                    sleeper.setDeltaMovement(Vec3.ZERO);
                    sleeper.needsSync = true;
                    if (tick % 6 == 0) {
                        level.sendParticles(ParticleTypes.NOTE, sleeper.getX(),
                                sleeper.getY() + sleeper.getBbHeight() + 0.4, sleeper.getZ(),
                                1, 0.2, 0.1, 0.2, random.nextDouble());
                    }
                }
            }
        });
        // Despertar: el sobresalto los marea y les hace algo de daño
        later(60, () -> {
            for (LivingEntity sleeper : sleepers) {
                // A sleeper is hurt only if alive and within 40 blocks (squared 1600) when the
                // delayed wake-up runs. The magic damage source names this boss as both source and
                // cause.
                if (sleeper.isAlive() && sleeper.distanceToSqr(this) < 40.0 * 40.0) {
                    sleeper.hurtServer(level, damageSources().indirectMagic(this, this), dmg(14.0F));
                    sleeper.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 80, 0), this);
                    level.sendParticles(ParticleTypes.SQUID_INK, sleeper.getX(), sleeper.getY() + 1.0, sleeper.getZ(),
                            16, 0.3, 0.5, 0.3, 0.05);
                }
            }
            playSoundAt(level, SoundEvents.WARDEN_ROAR, 3.0F, 1.2F);
        });
    }

    @Override
    protected void onDeath(ServerLevel level) {
        // Matar al original disipa a todas sus ilusiones
        for (Morpheus illusion : illusions(level)) {
            illusion.dispel(level, null);
        }
    }

    /** Las ilusiones no sueltan el humo del original. */
    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // Only the original gives off the falling ink or smoke; the mood particle below is shared
        // by illusions.
        if (!isIllusion() && random.nextInt(2) == 0) {
            level().addParticle(random.nextBoolean() ? ParticleTypes.SQUID_INK : ParticleTypes.SMOKE,
                    getRandomX(0.8), getY() + random.nextDouble() * 0.6, getRandomZ(0.8), 0.0, -0.02, 0.0);
        }
        if (random.nextInt(4) == 0) {
            level().addParticle(isNightmare() ? new DustParticleOptions(0x2A1A5A, 1.4F) : ParticleTypes.END_ROD,
                    getRandomX(1.2), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1.2), 0.0, 0.01, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return isNightmare() ? SoundEvents.PHANTOM_AMBIENT : SoundEvents.AMETHYST_BLOCK_CHIME;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PHANTOM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.5F;
    }
}
