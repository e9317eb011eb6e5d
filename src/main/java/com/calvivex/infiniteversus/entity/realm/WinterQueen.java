/*
 * Runs the Hiemal realm boss fight, built around cold and warmth. While she is in her realm,
 * tickMechanic calls coldTick every tick. coldTick chills each enemy within 36 blocks, unless the
 * enemy stands near a lit brazier, in which case it warms them instead. The base class picks
 * attacks from ATTACKS, filtered by canChoose, and execute runs them by their string id. Blizzard
 * and Absolute Zero are gated on how many braziers are lit. The one piece of her own state is
 * blizzardUntil, an absolute tick compared against tickCount. It raises chill while the Blizzard
 * lasts, is cleared on phase change and is saved as the number of ticks left.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.HiemalArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RealmBlocks;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The boss of the Hiemal realm. Enemies out in the open are chilled every tick
 * and take frostbite once fully frozen; standing near a lit brazier warms them
 * instead.
 */
public class WinterQueen extends RealmBoss {
    /** How close an enemy must stand to a lit brazier to be warmed. */
    public static final double WARM_RANGE = 5.0;
    /** Base chill added to exposed enemies each tick. */
    public static final int CHILL = 3;
    /** Warmth given to an enemy standing by a lit brazier. */
    public static final int WARMTH = 6;
    /** Damage a fully frozen enemy takes every second. */
    public static final float FROSTBITE = 3.0F;
    /** How long the Blizzard runs once started. */
    public static final int BLIZZARD_TICKS = 200;
    /** Radius of the ice rink Glaciate raises under each enemy. */
    public static final double RINK_RADIUS = 4.0;
    /** How long the Absolute Zero gathers before it breaks. */
    public static final int ABSOLUTE_ZERO_DELAY = 80;
    /** How long the Aurora Beam sweeps for. */
    public static final int BEAM_TICKS = 40;
    /** Reach of the Aurora Beam. */
    public static final double BEAM_LENGTH = 26.0;
    /** How high above her feet the Aurora Beam fires. */
    public static final double BEAM_HEIGHT = 0.5;
    /** Delay after a Glaciate before the rink thaws. */
    public static final int THAW_DELAY = 400;
    /**
     * The ids here are matched by string in canChoose, execute, telegraphParticle and
     * onAttackStart, so renaming one means changing all of those too.
     */
    private static final List<Attack> ATTACKS = List.of(
            new Attack("ice_lance", 1, 14, 26, 36, 2),
            new Attack("frost_nova", 1, 16, 26, 7, 2),
            new Attack("aurora_beam", 2, 20, 50, 30),
            new Attack("glaciate", 2, 18, 30, 36),
            new Attack("blizzard", 2, 24, 40, 40),
            new Attack("call_of_winter", 2, 24, 36, 40),
            new Attack("absolute_zero", 3, 30, 100, 40));
    /**
     * The lance's item comes from a supplier over the Hiemal bloom block, and each lance carries
     * Slowness II for 40 ticks.
     */
    private static final VersusProjectile.Spec ICE_LANCE = VersusProjectile.Spec
            .magic(() -> new ItemStack(RealmBlocks.of(Realm.HIEMAL).bloom()), 12, 1.5F)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1))
            .freeze(60)
            .trail(ParticleTypes.SNOWFLAKE);
    private static final BlockParticleOption ICE_DUST = new BlockParticleOption(
            ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState());
    /**
     * The beam alternates these two colours step by step along its length, green on even steps and
     * violet on odd ones.
     */
    private static final DustParticleOptions AURORA_GREEN = new DustParticleOptions(0x5AFFB0, 1.6F);
    private static final DustParticleOptions AURORA_VIOLET = new DustParticleOptions(0xB06AFF, 1.6F);

    /** Tick until which the Blizzard is blowing. */
    private int blizzardUntil;

    public WinterQueen(EntityType<? extends WinterQueen> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(2400F, 0.27D, 19, 1.3D);
    }

    @Override
    public Realm realm() {
        return Realm.HIEMAL;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        // Only the Aurora Beam telegraphs with glow particles; every other attack uses snowflakes.
        return attack.id().equals("aurora_beam") ? ParticleTypes.GLOW : ParticleTypes.SNOWFLAKE;
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        // Absolute Zero gets a deeper 0.5 pitch so it sounds different from the usual 0.8.
        playSoundAt(level, SoundEvents.EVOKER_PREPARE_ATTACK, 2.0F, attack.id().equals("absolute_zero") ? 0.5F : 0.8F);
    }

    // She is immune to her own cold.
    @Override
    public boolean canFreeze() {
        return false;
    }

    public boolean blizzardActive() {
        // tickCount never goes below zero, so setting blizzardUntil to 0 ends the Blizzard
        // straight away.
        return tickCount < blizzardUntil;
    }

    /** How fast exposed enemies fill with chill each tick; rises in phase 3 and during a Blizzard. */
    public int chillPerTick() {
        // Example: in phase 3 during a Blizzard the rate is 3 + 1 + 1 = 5 per tick, while in phase
        // 1 with no Blizzard it is 3.
        return CHILL + (phase() >= 3 ? 1 : 0) + (blizzardActive() ? 1 : 0);
    }

    private @Nullable HiemalArena arena() {
        // Returns null outside the realm, or when the realm's arena is not a HiemalArena, so every
        // caller checks for null first.
        return inRealm() && Realms.arena(realm()) instanceof HiemalArena arena ? arena : null;
    }

    /** The braziers around the fight. */
    public List<RealmTotem> braziers(ServerLevel level) {
        // Totems are queried again on every call, so isWarm re-reads the list of braziers for each
        // enemy it checks.
        return totems(level).stream().filter(totem -> totem.kind() == RealmTotem.Kind.BRAZIER).toList();
    }

    public int litBraziers(ServerLevel level) {
        return (int) braziers(level).stream().filter(RealmTotem::isActive).count();
    }

    /** Whether {@code entity} is standing close enough to any lit brazier to thaw. */
    public boolean isWarm(ServerLevel level, LivingEntity entity) {
        for (RealmTotem brazier : braziers(level)) {
            // Distance is measured from two blocks below the totem's position, and squared lengths
            // are compared to avoid a square root. Example: an enemy 4 blocks from the base gives
            // 16 < 25 and is warmed, while one at exactly 5 blocks gives 25, which is not less
            // than 25, so it is chilled.
            Vec3 base = brazier.position().subtract(0, 2, 0);
            if (brazier.isActive() && base.distanceToSqr(entity.position()) < WARM_RANGE * WARM_RANGE) {
                return true;
            }
        }
        return false;
    }

    // --- periodic boss logic ---

    @Override
    protected void tickMechanic(ServerLevel level) {
        // Outside her realm the cold mechanic does not run at all, though her attacks still do.
        if (!inRealm()) {
            return;
        }
        coldTick(level);
    }

    /** Chills exposed enemies, warms those by a lit brazier, and marks unlit braziers. */
    public void coldTick(ServerLevel level) {
        int chill = chillPerTick();
        // A warmed enemy skips chilling entirely for that tick. Warmth of 6 beats even the highest
        // chill rate of 5, so staying near a brazier steadily thaws you.
        for (LivingEntity enemy : enemiesAround(level, 36.0D)) {
            if (isWarm(level, enemy)) {
                Frost.warm(enemy, WARMTH);
                // The flame puff is throttled to every tenth tick so it does not flood the client
                // with particles.
                if (tickCount % 10 == 0) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, enemy.getX(), enemy.getY() + 0.2D,
                            enemy.getZ(), 2, 0.3D, 0.1D, 0.3D, 0.01D);
                }
            } else {
                Frost.chill(enemy, chill);
                // Frostbite only lands on ticks that divide by 20, which is once a second at 20
                // ticks per second, and only while the enemy stays fully frozen.
                if (enemy.isFullyFrozen() && tickCount % 20 == 0) {
                    enemy.hurtServer(level, damageSources().freeze(), dmg(FROSTBITE));
                }
                if (blizzardActive() && tickCount % 4 == 0) {
                    level.sendParticles(ParticleTypes.SNOWFLAKE, enemy.getX(), enemy.getY() + 2.0D, enemy.getZ(),
                            6, 3.0D, 1.0D, 3.0D, 0.15D);
                }
            }
        }
        // Every ten ticks, unlit braziers give off snowflakes so players can find which ones to
        // relight.
        if (tickCount % 10 == 0) {
            for (RealmTotem brazier : braziers(level)) {
                if (!brazier.isActive()) {
                    level.sendParticles(ParticleTypes.SNOWFLAKE, brazier.getX(), brazier.getY() + 0.8D,
                            brazier.getZ(), 3, 0.4D, 0.4D, 0.4D, 0.02D);
                }
            }
        }
    }

    @Override
    public void onTotemRekindled(ServerLevel level, RealmTotem totem) {
        // The message is passed the current count of lit braziers as its argument.
        announce(level, Component.translatable("infiniteversus.realm_boss.winter_queen.rekindled",
                litBraziers(level)).withStyle(ChatFormatting.AQUA));
    }

    private void announce(ServerLevel level, Component message) {
        for (ServerPlayer player : level.players()) {
            // Only players in this level within 96 blocks see the overlay; squared distances are
            // compared.
            if (player.distanceToSqr(this) < 96 * 96) {
                player.sendOverlayMessage(message);
            }
        }
    }

    @Override
    protected void onAwaken(ServerLevel level) {
        HiemalArena arena = arena();
        // Braziers are only spawned when fewer than four exist, so awakening again does not pile
        // up duplicates.
        if (arena != null && braziers(level).size() < 4) {
            arena.spawnBraziers(level);
        }
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        // The rink thaws, the braziers rekindle and any Blizzard ends.
        HiemalArena arena = arena();
        if (arena != null) {
            // Braziers are only relit when an arena is present, but the Blizzard is cleared in
            // every case.
            arena.thaw(level);
            for (RealmTotem brazier : braziers(level)) {
                brazier.setActive(true);
            }
        }
        blizzardUntil = 0;
    }

    @Override
    protected void onDeath(ServerLevel level) {
        HiemalArena arena = arena();
        if (arena != null) {
            arena.thaw(level);
        }
        // Braziers are removed even when no arena is found.
        for (RealmTotem brazier : braziers(level)) {
            brazier.discard();
        }
    }

    // --- attacks ---

    @Override
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        return switch (attack.id()) {
            // She has to leave something to stand in to rip it away.
            case "blizzard" -> !inRealm() || litBraziers(level) > 1;
            // Absolute Zero needs at least one lit brazier so there is somewhere safe to stand.
            // Outside the realm both attacks are always allowed.
            case "absolute_zero" -> !inRealm() || litBraziers(level) > 0;
            default -> true;
        };
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        // An id with no matching case here does nothing.
        switch (attack.id()) {
            case "ice_lance" -> iceLance(level, target);
            case "frost_nova" -> frostNova(level);
            case "aurora_beam" -> auroraBeam(level, target);
            case "glaciate" -> glaciate(level);
            case "blizzard" -> blizzard(level);
            case "call_of_winter" -> callOfWinter(level);
            case "absolute_zero" -> absoluteZero(level);
            default -> {
            }
        }
    }

    /** A fanned volley of lances, wider in phase 3. */
    private void iceLance(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // Each lance's offset is (i - (count - 1) / 2) * 10. With 3 lances that gives -10, 0 and
        // 10; with 5 it gives -20 to 20 in steps of 10, so the fan stays centred on the target.
        int count = phase() >= 3 ? 5 : 3;
        for (int i = 0; i < count; i++) {
            shoot(level, target, ICE_LANCE, (i - (count - 1) / 2.0F) * 10);
        }
        playSoundAt(level, SoundEvents.GLASS_BREAK, 1.5F, 1.6F);
    }

    private void frostNova(ServerLevel level) {
        // The callback adds 100 chill to each enemy the nova affects.
        hitAround(level, 7.0D, dmg(14), 1.2D, 0.4D, null, enemy -> Frost.chill(enemy, 100));
        // Two rings of snowflakes mark the halfway point and the full 7-block reach.
        ring(level, ParticleTypes.SNOWFLAKE, 3.5, 24);
        ring(level, ParticleTypes.SNOWFLAKE, 7, 40);
        level.sendParticles(ICE_DUST, getX(), getY() + 0.3D, getZ(), 50, 3.0D, 0.2D, 3.0D, 0.2D);
        playSoundAt(level, SoundEvents.PLAYER_HURT_FREEZE, 3.0F, 0.6F);
    }

    /**
     * A sweeping ribbon of aurora through a half circle. It does not track its
     * target, and hits each enemy at most once.
     */
    private void auroraBeam(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 facing = facing(target);
        // The angle is taken as atan2(z, x), which matches the cos-to-x and sin-to-z mapping used
        // when building the beam's end point.
        double center = Math.atan2(facing.z, facing.x);
        // The sweep direction is chosen at random on each cast.
        boolean clockwise = random.nextBoolean();
        // This set of entity ids is shared by every step of the sweep, which is what limits each
        // enemy to one hit.
        Set<Integer> hit = new HashSet<>();
        repeat(BEAM_TICKS, 2, tick -> {
            double t = tick / (double) BEAM_TICKS;
            // As t runs from 0 to 1, the offset (t - 0.5) * PI runs from -PI/2 to +PI/2, a half
            // circle centred on her facing. Example: halfway through the sweep, with t = 0.5, the
            // beam points straight along her facing.
            double angle = center + (clockwise ? 1 : -1) * (t - 0.5D) * Math.PI;
            Vec3 from = new Vec3(getX(), getY() + BEAM_HEIGHT, getZ());
            Vec3 to = from.add(Math.cos(angle) * BEAM_LENGTH, 0, Math.sin(angle) * BEAM_LENGTH);
            // Points are placed one block apart from 2 to 26 blocks out, which leaves the first
            // two blocks near her body clear.
            for (int i = 2; i <= BEAM_LENGTH; i++) {
                Vec3 point = from.lerp(to, i / BEAM_LENGTH);
                level.sendParticles(i % 2 == 0 ? AURORA_GREEN : AURORA_VIOLET, point.x, point.y, point.z,
                        1, 0.05D, 0.15D, 0.05D, 0);
            }
            // Inflate slightly rather than intersect exactly: the beam is thin.
            for (LivingEntity enemy : enemiesAround(level, BEAM_LENGTH + 1)) {
                if (!hit.contains(enemy.getId()) && enemy.getBoundingBox().inflate(0.2D).clip(from, to).isPresent()) {
                    hit.add(enemy.getId());
                    // The extra chill is only applied when the damage actually lands.
                    if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(16))) {
                        Frost.chill(enemy, 60);
                    }
                }
            }
            // The hum plays every eighth step of the sweep.
            if (tick % 8 == 0) {
                playSoundAt(level, SoundEvents.BEACON_AMBIENT, 2.0F, 1.6F);
            }
        });
        playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 3.0F, 1.4F);
    }

    /** Chills and slows every enemy and freezes the floor around them until the rink thaws. */
    private void glaciate(ServerLevel level) {
        HiemalArena arena = arena();
        // Each enemy within 36 blocks gets its own 4-block rink frozen at its feet.
        for (LivingEntity enemy : enemiesAround(level, 36.0D)) {
            Frost.chill(enemy, 50);
            enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
            level.sendParticles(ICE_DUST, enemy.getX(), enemy.getY() + 0.2D, enemy.getZ(),
                    40, 1.6D, 0.1D, 1.6D, 0.1D);
            if (arena != null) {
                arena.freeze(level, enemy.position(), RINK_RADIUS);
            }
        }
        if (arena != null) {
            // One thaw is scheduled per cast, using the arena captured above; a phase change can
            // thaw the rink sooner.
            later(THAW_DELAY, () -> arena.thaw(level));
        }
        playSoundAt(level, SoundEvents.GLASS_PLACE, 3.0F, 0.5F);
    }

    /** Starts the Blizzard and snuffs out some lit braziers, always leaving one; returns how many went out. */
    public int blizzard(ServerLevel level) {
        // Casting again overwrites the end tick, so the Blizzard restarts its 200 ticks rather
        // than stacking.
        blizzardUntil = tickCount + BLIZZARD_TICKS;
        // A mutable copy is used so that removing each pick guarantees distinct braziers are
        // snuffed.
        List<RealmTotem> lit = new ArrayList<>(braziers(level).stream().filter(RealmTotem::isActive).toList());
        // Examples: with 4 lit in phase 2, min(2, 3) = 2 go out; with 2 lit in phase 3, min(3, 1)
        // = 1; with 1 lit, 0. With none lit the limit is -1 and the loop never runs.
        int snuff = Math.min(phase() >= 3 ? 3 : 2, lit.size() - 1);
        int count = 0;
        for (; count < snuff && !lit.isEmpty(); count++) {
            RealmTotem brazier = lit.remove(random.nextInt(lit.size()));
            brazier.setActive(false);
            level.sendParticles(ParticleTypes.CLOUD, brazier.getX(), brazier.getY() + 0.8D, brazier.getZ(),
                    20, 0.4D, 0.4D, 0.4D, 0.05D);
            level.sendParticles(ParticleTypes.SNOWFLAKE, brazier.getX(), brazier.getY() + 0.8D, brazier.getZ(),
                    30, 0.6D, 0.6D, 0.6D, 0.1D);
        }
        announce(level, Component.translatable("infiniteversus.realm_boss.winter_queen.blizzard")
                .withStyle(ChatFormatting.AQUA));
        for (LivingEntity enemy : enemiesAround(level, 40.0D)) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, enemy.getX(), enemy.getY() + 2.0D, enemy.getZ(),
                    40, 4.0D, 1.5D, 4.0D, 0.3D);
        }
        playSoundAt(level, SoundEvents.ELYTRA_FLYING, 3.0F, 0.5F);
        // Returns the number actually snuffed, which is 0 when there was nothing to put out.
        return count;
    }

    private void callOfWinter(ServerLevel level) {
        summon(level, ModEntities.BLACK_ICE_SENTINEL, 1, 600, 4);
        summon(level, ModEntities.LIVING_AURORA, 1, 600, 4);
        level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 1.0D, getZ(), 60, 2.0D, 1.0D, 2.0D, 0.1D);
        playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 2.0F, 0.6F);
    }

    /** A shrinking ring of frost, then a freezing blast on every enemy not standing by a lit brazier. */
    private void absoluteZero(ServerLevel level) {
        showTitle(level, Component.translatable("infiniteversus.realm_boss.winter_queen.absolute_zero")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                Component.translatable("infiniteversus.realm_boss.winter_queen.absolute_zero.hint"));
        repeat(ABSOLUTE_ZERO_DELAY, 5, tick -> {
            // The ring's radius shrinks from 26 at tick 0 to 2 at tick 80. Example: at tick 40 it
            // is 24 * 0.5 + 2 = 14.
            double r = 24.0 * (1.0 - tick / (double) ABSOLUTE_ZERO_DELAY) + 2.0;
            ring(level, ParticleTypes.SNOWFLAKE, r, 48);
            if (tick % 20 == 0) {
                // The pitch climbs from 0.5 towards 1.0 as the gathering nears its end.
                playSoundAt(level, SoundEvents.PLAYER_HURT_FREEZE, 3.0F, 0.5F + tick / 160.0F);
            }
        });
        // The blast is scheduled at the same delay as the gathering runs, and warmth is checked
        // when the blast fires, so braziers relit during the wind-up still protect.
        later(ABSOLUTE_ZERO_DELAY, () -> {
            for (LivingEntity enemy : enemiesAround(level, 40.0D)) {
                // Standing by a lit brazier is safe here.
                if (inRealm() && isWarm(level, enemy)) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, enemy.getX(), enemy.getY() + 1.0D,
                            enemy.getZ(), 15, 0.4D, 0.6D, 0.4D, 0.02D);
                    continue;
                }
                // Freezing solid and the heavy Slowness only follow damage that lands, while the
                // ice burst shows either way.
                if (enemy.hurtServer(level, damageSources().freeze(), dmg(30))) {
                    Frost.freezeSolid(enemy);
                    enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 3), this);
                }
                level.sendParticles(ICE_DUST, enemy.getX(), enemy.getY() + 1.0D, enemy.getZ(),
                        40, 0.5D, 1.0D, 0.5D, 0.1D);
            }
            level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 1.0D, getZ(), 200, 12.0D, 2.0D, 12.0D, 0.4D);
            playSoundAt(level, SoundEvents.GLASS_BREAK, 4.0F, 0.4F);
            playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 3.0F, 1.2F);
        });
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Each melee hit adds 40 chill on top of its damage.
        Frost.chill(target, 40);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The Blizzard is stored as ticks remaining, clamped at zero once it has expired, rather
        // than as the absolute end tick. Example: ending at tick 1150 and saved at tick 1000, it
        // stores 150.
        output.putInt("BlizzardFor", Math.max(0, blizzardUntil - tickCount));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The remaining ticks are turned back into an absolute end tick using whatever tickCount
        // is at load, which keeps the countdown correct.
        blizzardUntil = tickCount + input.getIntOr("BlizzardFor", 0);
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // A particle spawns on about half of calls, and about a quarter of those are glow rather
        // than snowflake; each drifts slowly downward.
        if (random.nextInt(2) == 0) {
            level().addParticle(random.nextInt(4) == 0 ? ParticleTypes.GLOW : ParticleTypes.SNOWFLAKE,
                    getRandomX(1), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1), 0, -0.03D, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.EVOKER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GLASS_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.EVOKER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // A fixed pitch of 0.8 deepens her evoker voice sounds.
        return 0.8F;
    }
}
