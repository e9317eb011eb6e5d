package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.realm.AtelierArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Atelier's realm boss. Each turn it spins the arena wheel; the sector that stops under the
 * pointer picks its next attack, and from phase 3 the south pointer picks a second one.
 */
public class Architect extends RealmBoss {

    // Length of the spin in ticks.
    public static final int SPIN_TICKS = 50;

    // Every attack but the spin is only chosen when the wheel picks it.
    private static final List<Attack> ATTACKS = List.of(
            new Attack("spin", 1, 50, 60, 64),
            new Attack("draft", 1, 14, 34, 64),
            new Attack("sketch_call", 1, 16, 30, 64),
            new Attack("compass", 1, 12, 36, 64),
            new Attack("erase", 1, 16, 34, 64),
            new Attack("blueprint", 1, 14, 50, 64),
            new Attack("eraser_call", 1, 18, 30, 64),
            new Attack("echo", 1, 20, 40, 64));

    // Minimum full turns of the wheel per spin.
    public static final int MIN_TURNS = 1;

    // draft: ruled lines fanned out in front of the boss
    public static final double DRAFT_LENGTH = 28, DRAFT_RADIUS = 1.4;
    public static final float DRAFT_DAMAGE = 14;
    // compass: rings drawn around the boss, struck after COMPASS_DELAY ticks
    public static final int COMPASS_DELAY = 20;
    public static final double COMPASS_WIDTH = 1.6;
    public static final float COMPASS_DAMAGE = 18;
    // erase: a 3×3 hole under each enemy, redrawn after REDRAW_TICKS
    public static final int ERASE_DELAY = 15, ERASE_HALF = 1;
    public static final int REDRAW_TICKS = 100;
    public static final float ERASE_DAMAGE = 8;
    // blueprint: checkerboard grid strikes
    public static final float BLUEPRINT_DAMAGE = 16;

    // mirror echo: half of each hit is thrown back for REFLECT_TICKS ticks
    public static final int REFLECT_TICKS = 100;
    public static final float REFLECT_SHARE = 0.5f;
    // number of realms echo can copy
    public static final int ECHOES = 9;

    private static final DustParticleOptions BLUEPRINT_INK = new DustParticleOptions(0x4A8AFF, 1.3f);
    private static final DustParticleOptions GRAPHITE = new DustParticleOptions(0x3A3A44, 1.2f);
    private static final DustParticleOptions PINK = new DustParticleOptions(0xF29AB0, 1.5f);

    /** Current wheel rotation in degrees. */
    private double wheelAngle;

    private double spinFrom;
    private double spinTo;

    // Attacks queued by the last spin, next one first.
    private final java.util.Deque<Attack> picks = new java.util.ArrayDeque<>();

    // Sector of the last spin, excluded from the next one.
    private @Nullable Rarity lastPick;
    // echo never copies the same realm twice running
    private int lastEcho = -1;
    // Floor columns removed by erase, as {x, z}.
    private final java.util.List<int[]> erased = new java.util.ArrayList<>();
    // Tick count until which the mirror echo reflects damage.
    private int reflectUntil;

    public Architect(EntityType<? extends Architect> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return RealmBoss.createBossAttributes(3000, 0.27, 22, 1.4);
    }

    @Override
    public Realm realm() {
        return Realm.ATELIER;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        // The spin telegraphs with end rod sparks, everything else with ink.
        return attack.id().equals("spin") ? ParticleTypes.END_ROD : BLUEPRINT_INK;
    }

    private @Nullable AtelierArena arena() {
        // Null outside the realm or when the realm's arena isn't an Atelier; every use of the
        // arena is guarded against that.
        return inRealm() && Realms.arena(realm()) instanceof AtelierArena atelier ? atelier : null;
    }

    public double wheelAngle() {
        return wheelAngle;
    }

    /** The current turn's strikes, next in line first. */
    public java.util.List<Attack> picks() {
        // Returns a copy, so callers can't reorder or drain the queue.
        return java.util.List.copyOf(picks);
    }

    /** The attack a sector's spin orders, one per rarity. */
    public static String attackFor(Rarity sector) {
        // With no default branch, the compiler requires every Rarity to be listed here.
        return switch (sector) {
            case COMMON -> "draft";
            case UNCOMMON -> "sketch_call";
            case RARE -> "compass";
            case LEGENDARY -> "erase";
            case MYTHIC -> "blueprint";
            case SECRET -> "eraser_call";
            case INFINITE -> "echo";
        };
    }

    @Override
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        // This is what drives the turn cycle: with nothing queued only the spin can be chosen, and
        // while picks remain only the head of the queue can.
        return picks.isEmpty() ? attack.id().equals("spin") : attack == picks.peek();
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        if (attack.id().equals("spin")) {
            startSpin(level);
            return; // the wheel speaks for itself while it turns
        }
        // Deque.remove drops only the first matching entry. If both pointers picked the same
        // attack, the second entry stays queued and that attack runs again.
        picks.remove(attack);
        switch (attack.id()) {
            case "echo" -> playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 3.0f, 0.6f);
            case "erase", "eraser_call" -> playSoundAt(level, SoundEvents.BRUSH_GENERIC, 3.0f, 0.5f);
            default -> playSoundAt(level, SoundEvents.BOOK_PAGE_TURN, 3.0f, 0.7f);
        }
    }

    // — The spin: the wheel turns to a random sector and its attack is queued —

    private void startSpin(ServerLevel level) {
        // Rebuilds any erased floor before the wheel turns again.
        restoreErased(level);
        // Roll the sector (no sector twice running), then a point inside it, then extra turns.
        java.util.List<Rarity> options = new java.util.ArrayList<>();
        // Each sector goes into the pool SIZES[i] times, so wider sectors are rolled more often.
        // The last pick is left out, and on the first spin lastPick is null so nothing is left
        // out. The pool must not end up empty, since nextInt throws on a zero bound.
        for (int i = 0; i < AtelierArena.SECTORS.length; i++) {
            if (AtelierArena.SECTORS[i] == lastPick) continue;
            for (int w = 0; w < AtelierArena.SIZES[i]; w++) options.add(AtelierArena.SECTORS[i]);
        }
        Rarity sector = options.get(random.nextInt(options.size()));
        // Keeps the landing point 3 degrees inside each edge of the sector. A sector 6 degrees
        // wide or narrower gets a margin of zero and lands on its center.
        double margin = AtelierArena.widthOf(sector) / 2 - 3;
        double target = AtelierArena.angleFor(sector)
                + (random.nextDouble() * 2 - 1) * Math.max(0, margin);
        double turns = 360.0 * (MIN_TURNS + random.nextInt(2));
        spinFrom = wheelAngle;
        // Pushes the target forward by whole turns until it lies at least `turns` past `spinFrom`,
        // so the wheel keeps the sector and always spins forward. For example, from 30 with turns
        // 360 and target 100: ceil(290 / 360) = 1, so spinTo = 460 and the wheel travels 430
        // degrees.
        spinTo = target + Math.ceil((spinFrom + turns - target) / 360) * 360; // lands after ≥ MIN_TURNS
        playSoundAt(level, SoundEvents.UI_LOOM_SELECT_PATTERN, 3.0f, 0.6f);
        showTitle(level, Component.empty(),
                Component.translatable("infiniteversus.realm_boss.architect.spin")
                        .withStyle(ChatFormatting.AQUA));
    }

    // repaints the arena wheel from the old angle to the new one
    public void turnWheel(ServerLevel level, double angle) {
        AtelierArena arena = arena();
        if (arena != null) arena.paintWheel(level, wheelAngle, angle);
        wheelAngle = angle;
    }

    private void stopSpin(ServerLevel level) {
        // Settle exactly on the target, then read the sector under each pointer.
        turnWheel(level, spinTo);
        // Brings the angle back into [0, 360) once the wheel is painted at spinTo, so the angle
        // doesn't grow with every spin. The next spin starts from here, and the pointer lookups
        // below get a normalized angle.
        wheelAngle = net.minecraft.util.Mth.positiveModulo(spinTo, 360);
        Rarity north = AtelierArena.underPointer(wheelAngle, -90);
        lastPick = north;
        picks.clear();
        // The queue is emptied before refilling, so leftover picks from an earlier turn never
        // carry over.
        picks.add(attack(attackFor(north)));
        Component title = north.displayName().withStyle(ChatFormatting.BOLD);
        // Phase 3: the south pointer picks a second attack.
        if (phase() >= 3) {
            Rarity south = AtelierArena.underPointer(wheelAngle, 90);
            picks.add(attack(attackFor(south)));
            title = Component.translatable("infiniteversus.realm_boss.architect.double",
                    north.displayName(), south.displayName()).withStyle(ChatFormatting.BOLD);
        }
        showTitle(level, Component.empty(), title);
        // Higher sectors ring higher: ordinal 0 rings at 0.6 and ordinal 6 at 1.5.
        playSoundAt(level, SoundEvents.NOTE_BLOCK_BELL.value(), 3.0f, 0.6f + north.ordinal() * 0.15f);
        // spark at the north pointer's tip
        AtelierArena arena = arena();
        if (arena != null) {
            BlockPos tip = new BlockPos(0, 101, -27);
            level.sendParticles(ParticleTypes.END_ROD, tip.getX() + 0.5, tip.getY() + 0.5,
                    tip.getZ() + 0.5, 30, 0.6, 0.6, 0.6, 0.05);
        }
    }

    /** Stops the wheel on a given sector instead of rolling it. */
    public void forcePick(ServerLevel level, Rarity sector) {
        spinFrom = wheelAngle;
        // No extra turns are added here: stopSpin repaints straight from the current angle to the
        // sector's center and sets lastPick as a rolled spin would.
        spinTo = AtelierArena.angleFor(sector);
        stopSpin(level);
    }

    // — Attacks —

    @Override
    protected void tickMechanic(ServerLevel level) {
        Attack attack = attack();
        if (attack == null || !attack.id().equals("spin") || attackTicks >= SPIN_TICKS) return;
        float t = Math.min(1, attackTicks / (float) SPIN_TICKS);
        // Ease-out cubic. At t = 0.5, eased = 1 - 0.125 = 0.875, so seven eighths of the travel
        // happens in the first half of the spin.
        double eased = 1 - Math.pow(1 - t, 3); // ease-out cubic — the wheel slows into its stop
        double angle = spinFrom + (spinTo - spinFrom) * eased;
        // Taken before turnWheel, which sets wheelAngle to `angle`; computed afterwards the delta
        // would always be zero and riders would never be dragged.
        double turned = Math.toRadians(angle - wheelAngle);
        turnWheel(level, angle);
        dragRiders(level, turned);
        // The click-click-click of a reel coming to rest: tick density follows speed.
        if (attackTicks % Math.max(1, (int) (1 + t * 6)) == 0) {
            playSoundAt(level, SoundEvents.NOTE_BLOCK_HAT.value(), 2.0f, 1.4f - t * 0.6f);
        }
    }

    // riders standing on the turning wheel are carried along with it
    private void dragRiders(ServerLevel level, double turned) {
        if (arena() == null || Math.abs(turned) < 1e-4) return;
        net.minecraft.world.phys.AABB wheel = new net.minecraft.world.phys.AABB(
                -27.5, 100.5, -27.5, 27.5, 102.5, 27.5);
        for (LivingEntity rider : level.getEntitiesOfClass(LivingEntity.class, wheel,
                e -> e != this && e.onGround()
                        && net.minecraft.world.entity.EntitySelector.NO_SPECTATORS.test(e))) {
            double x = rider.getX(), z = rider.getZ(), r = Math.sqrt(x * x + z * z);
            if (!AtelierArena.onWheel(r)) continue;
            // velocity is added along the tangent, its sign following the wheel's spin
            double speed = Math.min(0.3, r * Math.abs(turned) * 0.12) * Math.signum(turned);
            rider.push(-z / r * speed, 0, x / r * speed);
            rider.needsSync = true;
        }
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        AtelierArena arena = arena();
        if (phase >= 3 && arena != null) {
            // Lights the south pointer together with the second pick that stopSpin adds from phase
            // 3. It is switched off again on death.
            arena.lightSouthPointer(level, true);
        }
    }

    // — mirror echo: reflected damage —

    /**
     * While the mirror echo is up, an enemy that hits the Architect takes a share of the damage
     * back and the Architect takes only the rest.
     */
    @Override
    protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
        if (isReflecting() && source.getEntity() instanceof LivingEntity attacker
                && attacker != this && isEnemy(attacker)) {
            // The reflected share goes to the attacker as thorns damage from the boss, not to the
            // boss itself. For example, a 20 damage hit sends 10 back and the boss takes the other
            // 10.
            attacker.hurtServer(level, damageSources().thorns(this), amount * REFLECT_SHARE);
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, getX(), getY() + getBbHeight() * 0.6,
                    getZ(), 12, 0.6, 0.8, 0.6, 0.2);
            return amount * REFLECT_SHARE;
        }
        return amount;
    }

    public boolean isReflecting() {
        // reflectUntil starts at 0, so there is no reflection until the mirror echo sets it.
        return tickCount < reflectUntil;
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "spin" -> stopSpin(level);
            case "draft" -> draft(level, target);
            case "sketch_call" -> sketchCall(level);
            case "compass" -> compass(level, target);
            case "erase" -> erase(level);
            case "blueprint" -> blueprint(level);
            case "eraser_call" -> eraserCall(level);
            case "echo" -> echo(level, nextEcho());
            default -> {
            }
        }
    }

    // — draft: ruled lines from the boss. The cue marks where the strokes will fall, then each
    //   line is struck outward from the boss; the first hit on an enemy knocks it along the line. —

    private int hitSpot(ServerLevel level, Vec3 spot, double radius, float damage,
            java.util.function.@Nullable Consumer<LivingEntity> onHit) {
        int hit = 0;
        // Spans from 0.5 below the spot to 2.5 above it. The horizontal test below then widens the
        // radius by half the enemy's width.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(spot, spot)
                .inflate(radius, 1.5, radius).move(0, 1, 0);
        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy)) {
            if (enemy.position().multiply(1, 0, 1)
                    .distanceTo(spot.multiply(1, 0, 1)) > radius + enemy.getBbWidth() * 0.5) {
                continue; // horizontal footprint check
            }
            enemy.damageCooldownTime = 0;
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this), dmg(damage))) {
                if (onHit != null) onHit.accept(enemy);
                hit++;
            }
        }
        return hit;
    }

    private void draft(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 facing = facing(target);
        int lines = phase() >= 3 ? 5 : 3;
        Vec3 origin = position();
        for (int l = 0; l < lines; l++) {
            // Fans the lines 25 degrees apart around the facing: -25, 0 and 25 with 3 lines, or
            // -50 to 50 with 5.
            Vec3 direction = facing.yRot((float) Math.toRadians((l - (lines - 1) / 2.0) * 25));
            // One set per line, shared by all of that line's delayed strikes. Each enemy is
            // knocked back once per line but takes damage from every spot that reaches it. With a
            // 2-block step and a 1.4 radius, neighbouring spots overlap.
            Set<LivingEntity> struck = new HashSet<>();
            for (double d = 2; d <= DRAFT_LENGTH; d += 2) {
                Vec3 spot = origin.add(direction.scale(d));
                level.sendParticles(BLUEPRINT_INK, spot.x, spot.y + 0.15, spot.z, 2, 0.2, 0, 0.2, 0);
                // the strike travels outward along the line
                later(8 + (int) (d * 0.6), () -> {
                    level.sendParticles(GRAPHITE, spot.x, spot.y + 0.4, spot.z, 8, 0.4, 0.3, 0.4, 0);
                    level.sendParticles(ParticleTypes.CRIT, spot.x, spot.y + 0.4, spot.z, 4, 0.3, 0.3, 0.3, 0.1);
                    hitSpot(level, spot, DRAFT_RADIUS, DRAFT_DAMAGE, enemy -> {
                        if (struck.add(enemy)) { // knock back each enemy once per line
                            enemy.push(direction.x * 0.4, 0.3, direction.z * 0.4);
                            enemy.needsSync = true;
                        }
                    });
                });
            }
        }
        playSoundAt(level, SoundEvents.VILLAGER_WORK_CARTOGRAPHER, 3.0f, 0.7f);
    }

    // — sketch_call: up to four sketches at a time —

    private int drawn(ServerLevel level, EntityType<?> type) {
        return level.getEntitiesOfClass(VersusMonster.class,
                getBoundingBox().inflate(64.0), mob -> mob.isAlive()
                        && mob.getType() == type && mob.getSummoner() == this).size();
    }

    private void sketchCall(ServerLevel level) {
        // Caps live sketches at four, counting only this boss's sketches within 64 blocks, and
        // adds at most two per call. With three alive, room is 1 and one sketch is summoned.
        int room = 2 * 2 - drawn(level, ModEntities.SKETCH);
        if (room > 0) {
            summon(level, ModEntities.SKETCH, Math.min(2, room), 600, Integer.MAX_VALUE);
        }
        level.sendParticles(GRAPHITE, getX(), getY() + 1, getZ(), 40, 2, 1, 2, 0);
        playSoundAt(level, SoundEvents.VILLAGER_WORK_CARTOGRAPHER, 2.0f, 1.2f);
    }

    // — compass: a ring around the boss at the target's distance. Phase 3 adds a second ring at an
    //   offset radius. —

    private void compass(ServerLevel level, @Nullable LivingEntity target) {
        // Uses horizontal distance, because the target's own height is put in for the boss's. A
        // null target falls back to 10, and the result is clamped to 3..26.
        double base = target != null
                ? Math.sqrt(target.distanceToSqr(getX(), target.getY(), getZ())) : 10;
        base = net.minecraft.util.Mth.clamp(base, 3, 26);
        java.util.List<Double> radii = new java.util.ArrayList<>(java.util.List.of(base));
        if (phase() >= 3) {
            // A ring at 20 gets a second one at 14, and a ring at 10 gets one at 16. At the clamp
            // limits, 3 pairs with 9 and 26 pairs with 20.
            radii.add(base > 14 ? base - 6 : base + 6); // a second ring 6 blocks inward or outward
        }
        Vec3 center = position();
        repeat(COMPASS_DELAY, 4, tick -> {
            for (double r : radii) {
                int points = (int) (r * 5);
                for (int i = 0; i < points; i++) {
                    double a = Math.PI * 2 * i / points;
                    level.sendParticles(BLUEPRINT_INK, center.x + Math.cos(a) * r, center.y + 0.2,
                            center.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
        });
        // The rings are fixed at cast time — moving off them dodges the strike.
        later(COMPASS_DELAY, () -> compassStrike(level, center, radii));
    }

    public int compassStrike(ServerLevel level, Vec3 center, java.util.List<Double> radii) {
        int hit = 0;
        // box just big enough for the widest ring
        double reach = radii.stream().mapToDouble(Double::doubleValue).max().orElse(0)
                + COMPASS_WIDTH + 1;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(center, center)
                .inflate(reach, 3, reach);
        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy)) {
            double distance = Math.sqrt(enemy.distanceToSqr(center.x, enemy.getY(), center.z));
            // anyMatch counts an enemy standing on both rings as a single hit.
            if (radii.stream().anyMatch(r -> Math.abs(distance - r) <= COMPASS_WIDTH)) {
                enemy.damageCooldownTime = 0;
                if (enemy.hurtServer(level, damageSources().indirectMagic(this, this),
                        dmg(COMPASS_DAMAGE))) {
                    enemy.push(0, 0.5, 0);
                    enemy.needsSync = true;
                    hit++;
                }
            }
        }
        for (double r : radii) {
            int points = (int) (r * 3);
            for (int i = 0; i < points; i++) {
                double a = Math.PI * 2 * i / points;
                level.sendParticles(ParticleTypes.CRIT, center.x + Math.cos(a) * r,
                        center.y + 0.4, center.z + Math.sin(a) * r, 2, 0.1, 0.2, 0.1, 0.1);
            }
        }
        playSoundAt(level, SoundEvents.ANVIL_LAND, 2.0f, 1.6f);
        return hit;
    }

    // — erase: the floor under each enemy is removed in a 3×3 patch after a cue, and drawn back
    //   later (or at the next spin). —

    private void erase(ServerLevel level) {
        for (LivingEntity enemy : enemiesAround(level, 40.0)) {
            // The column is fixed at cast time, so an enemy that moves away before ERASE_DELAY
            // runs out escapes the hole.
            int cx = net.minecraft.util.Mth.floor(enemy.getX()), cz = net.minecraft.util.Mth.floor(enemy.getZ());
            repeat(ERASE_DELAY, 3, tick -> level.sendParticles(PINK, cx + 0.5, 101.1, cz + 0.5,
                    12, 1.3, 0, 1.3, 0));
            later(ERASE_DELAY, () -> eraseAt(level, cx, cz));
        }
        // the floor is drawn back afterwards
        later(ERASE_DELAY + REDRAW_TICKS, () -> restoreErased(level));
    }

    // — removes the floor in a square around (cx, cz) and hits anyone standing there —

    public int eraseAt(ServerLevel level, int cx, int cz) {
        AtelierArena arena = arena();
        if (arena != null) {
            for (int x = cx - ERASE_HALF; x <= cx + ERASE_HALF; x++) {
                for (int z = cz - ERASE_HALF; z <= cz + ERASE_HALF; z++) {
                    double r = Math.sqrt(x * x + z * z);
                    // Measured from x = z = 0: columns within 4.5 blocks of that center or beyond
                    // 28.5 are never removed.
                    if (r <= 4.5 || r > 28.5) continue;
                    BlockPos floor = new BlockPos(x, 100, z);
                    // Skipping holes that are already open keeps each column listed only once
                    // while it stays erased.
                    if (level.getBlockState(floor).isAir()) continue; // already a hole
                    // clear the floor block and the one below it
                    for (int d = 0; d <= 1; d++) {
                        // Flag 2 sends the change to clients without neighbour updates. Both y 100
                        // and y 99 are cleared.
                        level.setBlock(floor.below(d), Blocks.AIR.defaultBlockState(), 2);
                    }
                    erased.add(new int[] {x, z});
                }
            }
        }
        level.sendParticles(ParticleTypes.WHITE_ASH, cx + 0.5, 100.5, cz + 0.5, 40, 1.5, 0.3, 1.5, 0.02);
        level.sendParticles(PINK, cx + 0.5, 100.5, cz + 0.5, 20, 1.5, 0.3, 1.5, 0);
        playSoundAt(level, SoundEvents.BRUSH_SAND_COMPLETED, 2.0f, 0.6f);
        return hitSpot(level, new Vec3(cx + 0.5, 100, cz + 0.5), 1.8,
                ERASE_DAMAGE, enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this));
    }

    /** Number of floor columns currently erased. */
    public int erasedColumns() {
        return erased.size();
    }

    /** Rebuilds every erased column and lifts anyone caught in the holes back onto the floor. */
    public void restoreErased(ServerLevel level) {
        if (erased.isEmpty()) return;
        AtelierArena arena = arena();
        // With no arena the list is simply dropped, and nothing is rebuilt.
        if (arena == null) {
            erased.clear();
            return;
        }
        for (int[] column : java.util.List.copyOf(erased)) {
            int x = column[0], z = column[1];
            // Covers y 97 to 101, below and through the cleared blocks. Anyone inside is set back
            // at y 101, on top of the floor.
            AABB pit = new AABB(x, 97, z, x + 1, 101, z + 1);
            // Gets the current wheel angle, so a rebuilt column matches the wheel's rotation at
            // that moment.
            arena.restore(level, x, z, wheelAngle);
            // anyone left in the hole is put back on top of the floor
            for (LivingEntity fallen : level.getEntitiesOfClass(LivingEntity.class, pit)) {
                fallen.teleportTo(fallen.getX(), 101, fallen.getZ());
            }
            level.sendParticles(BLUEPRINT_INK, x + 0.5, 101.1, z + 0.5, 3, 0.3, 0, 0.3, 0);
        }
        erased.clear();
        playSoundAt(level, SoundEvents.VILLAGER_WORK_CARTOGRAPHER, 2.0f, 1.0f);
    }

    // — blueprint: checkerboard strikes. One half of the cells is struck after BLUEPRINT_DELAY
    //   ticks; from phase 2 the other half follows later. —

    // Size of a grid cell in blocks.
    public static final int BLUEPRINT_CELL = 4;
    // Ticks from the cue to the first strike.
    public static final int BLUEPRINT_DELAY = 30;

    private void blueprint(ServerLevel level) {
        Vec3 center = arena() != null ? Realm.BOSS_SPAWN : position(); // the arena center, or the boss outside it
        markGrid(level, center, 0, BLUEPRINT_DELAY);
        if (phase() >= 2) {
            // Delay 50 makes the second half strike 20 ticks after the first.
            markGrid(level, center, 1, 50); // the other half of the checkerboard
        }
    }

    private void markGrid(ServerLevel level, Vec3 center, int parity, int delay) {
        repeat(delay, 5, tick -> {
            for (int i = -7; i <= 7; i++) {
                for (int j = -7; j <= 7; j++) {
                    // Cells with i² + j² ≤ 50 form a disc about 7 cells (about 28 blocks) across
                    // the center, and parity picks one colour of the checkerboard.
                    if (Math.floorMod(i + j, 2) != parity
                            || i * i + j * j > 50) continue;
                    double x = center.x + (i + 0.5) * BLUEPRINT_CELL;
                    double z = center.z + (j + 0.5) * BLUEPRINT_CELL;
                    level.sendParticles(BLUEPRINT_INK, x, center.y + 0.15, z, 2, 1.4, 0, 1.4, 0);
                }
            }
        });
        later(delay, () -> gridStrike(level, center, parity));
    }

    // The struck cells are computed from the center captured at cast time, so the boss moving
    // during the cast doesn't shift the grid.
    public int gridStrike(ServerLevel level, Vec3 center, int parity) {
        int hit = 0;
        double reach = 30.0;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(center, center)
                .inflate(reach, 3, reach);
        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy)) {
            // floor() puts cell i in [center + 4i, center + 4i + 4), the same cell markGrid marks
            // at (i + 0.5) × 4.
            int i = net.minecraft.util.Mth.floor((enemy.getX() - center.x) / (double) BLUEPRINT_CELL);
            int j = net.minecraft.util.Mth.floor((enemy.getZ() - center.z) / (double) BLUEPRINT_CELL);
            if (Math.floorMod(i + j, 2) != parity
                    || i * i + j * j > 50) continue; // a cell of the other half, or outside the disc
            enemy.damageCooldownTime = 0;
            if (enemy.hurtServer(level, damageSources().indirectMagic(this, this),
                    dmg(BLUEPRINT_DAMAGE))) {
                hit++;
                level.sendParticles(ParticleTypes.CRIT, enemy.getX(), enemy.getY() + 0.5,
                        enemy.getZ(), 10, 0.3, 0.3, 0.3, 0.2);
            }
        }
        playSoundAt(level, SoundEvents.ANVIL_PLACE, 2.0f, 1.4f);
        return hit;
    }

    // — eraser_call: one eraser at a time, and darkness for nearby enemies —

    private void eraserCall(ServerLevel level) {
        if (drawn(level, ModEntities.ERASER) == 0) {
            summon(level, ModEntities.ERASER, 1, 600, Integer.MAX_VALUE);
        }
        for (LivingEntity enemy : enemiesAround(level, 40.0)) {
            enemy.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 5 * 20, 0), this);
        }
        level.sendParticles(PINK, getX(), getY() + 1, getZ(), 40, 1.5, 1, 1.5, 0);
    }

    // — echo: copies a signature move of another realm's boss —

    /** A realm for the echo, never the same one twice running. */
    private int nextEcho() {
        // Rolls 0–7 and shifts any roll at or above the last echo up by one, giving ECHOES (9)
        // indices with the last one left out. With lastEcho 3, a roll of 3 becomes 4 and a roll of
        // 7 becomes 8. Before any echo, lastEcho is -1 and only 0–7 can come up.
        int echo = random.nextInt(8); // skip over the last echo so it never repeats
        if (lastEcho >= 0 && echo >= lastEcho) echo++;
        return echo;
    }

    /** Echo of realm {@code echoIndex}; returns how many were affected. */
    public int echo(ServerLevel level, int echoIndex) {
        lastEcho = echoIndex;
        // echoIndex must be a valid index into Realm.values(); the switch below goes by the realm
        // found at that index.
        Realm source = Realm.values()[echoIndex];
        showTitle(level, Component.empty(),
                Component.translatable("infiniteversus.realm_boss.architect.echo",
                        source.bossType().getDescription())
                        .withStyle(source.chatColor(), ChatFormatting.BOLD));
        // Keeps only the low 24 colour bits before they are used as the particle's RGB.
        level.sendParticles(new DustParticleOptions(source.color() & 0xFFFFFF, 2.0f),
                getX(), getY() + getBbHeight() * 0.6, getZ(), 50, 1.2, 1.5, 1.2, 0);
        var enemies = enemiesAround(level, 40.0);
        // The result counts enemies affected. Self-buffs count 1, and ATELIER counts 0, since it
        // is the Architect's own realm.
        return switch (source) {
            case CHRONOSPHERE -> {
                heal(getMaxHealth() * 0.05f); // heals 5% of max health
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5, getZ(),
                        60, 1.0, 1.5, 1.0, 0.1);
                playSoundAt(level, SoundEvents.BEACON_DEACTIVATE, 3.0f, 1.6f);
                yield 1;
            }
            case ONIRIA -> {
                enemies.forEach(e -> {
                    e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 3 * 20, 0), this);
                    e.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 30, 0), this);
                });
                yield enemies.size();
            }
            case ABYSS -> {
                // a wave around the boss
                int hit = hitAround(level, 18.0, dmg(10), 2, 0.5, null);
                for (double r = 3; r <= 18; r += 3) ring(level, ParticleTypes.SPLASH, r, (int) (r * 6));
                playSoundAt(level, SoundEvents.GENERIC_SPLASH, 3.0f, 0.6f);
                yield hit;
            }
            case FORGE -> {
                // three delayed lava bursts around each target
                for (LivingEntity enemy : enemies) {
                    for (int k = 0; k < 3; k++) {
                        Vec3 spot = enemy.position().add((random.nextDouble() - 0.5) * 4, 0,
                                (random.nextDouble() - 0.5) * 4);
                        level.sendParticles(ParticleTypes.LAVA, spot.x, spot.y + 0.2, spot.z, 4, 0.5, 0, 0.5, 0);
                        // The bursts fall at 10, 16 and 22 ticks, on spots fixed at cast time
                        // within 2 blocks of where each enemy stood.
                        later(10 + k * 6, () -> {
                            level.sendParticles(ParticleTypes.LAVA, spot.x, spot.y + 0.5, spot.z,
                                    10, 0.6, 0.3, 0.6, 0);
                            hitSpot(level, spot, 2, 12, e -> e.igniteForTicks(60));
                        });
                    }
                }
                playSoundAt(level, SoundEvents.ANVIL_USE, 3.0f, 0.5f);
                yield enemies.size();
            }
            case WORLDTREE -> {
                enemies.forEach(e -> {
                    e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 3 * 20, 4), this);
                    e.damageCooldownTime = 0;
                    e.hurtServer(level, damageSources().indirectMagic(this, this), dmg(6));
                    level.sendParticles(ParticleTypes.COMPOSTER, e.getX(), e.getY() + 0.3, e.getZ(),
                            15, 0.4, 0.2, 0.4, 0);
                });
                playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 3.0f, 0.5f);
                yield enemies.size();
            }
            case MIRROR -> {
                reflectUntil = tickCount + REFLECT_TICKS;
                playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 3.0f, 1.2f);
                yield 1;
            }
            case HIEMAL -> {
                enemies.forEach(e -> {
                    // Pushes the freeze counter 140 ticks past the freezing threshold.
                    e.setTicksFrozen(e.getTicksRequiredToFreeze() + 7 * 20);
                    e.damageCooldownTime = 0;
                    e.hurtServer(level, damageSources().freeze(), dmg(6));
                    level.sendParticles(ParticleTypes.SNOWFLAKE, e.getX(), e.getY() + 1, e.getZ(),
                            20, 0.4, 0.6, 0.4, 0.02);
                });
                playSoundAt(level, SoundEvents.POWDER_SNOW_STEP, 3.0f, 0.5f);
                yield enemies.size();
            }
            case NECROPOLIS -> {
                enemies.forEach(e -> e.addEffect(new MobEffectInstance(MobEffects.WITHER, 5 * 20, 1), this));
                level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.5, getZ(), 40, 2, 1, 2, 0.02);
                playSoundAt(level, SoundEvents.WITHER_AMBIENT, 2.0f, 0.6f);
                yield enemies.size();
            }
            case TEMPEST -> {
                // lightning on each target
                enemies.forEach(e -> {
                    LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                    if (bolt != null) {
                        bolt.snapTo(e.getX(), e.getY(), e.getZ());
                        // Visual only, so the bolt deals no damage of its own; the damage is
                        // applied on the next lines.
                        bolt.setVisualOnly(true);
                        level.addFreshEntity(bolt);
                    }
                    e.damageCooldownTime = 0;
                    e.hurtServer(level, damageSources().indirectMagic(this, this), dmg(14));
                });
                yield enemies.size();
            }
            case ATELIER -> 0;
        };
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        level.sendParticles(BLUEPRINT_INK, target.getX(), target.getY() + 1, target.getZ(),
                12, 0.3, 0.5, 0.3, 0);
    }

    @Override
    protected void onDeath(ServerLevel level) {
        // Put the erased floor back.
        restoreErased(level);
        // Turn off the south pointer.
        AtelierArena arena = arena();
        if (arena != null) arena.lightSouthPointer(level, false);
    }

    // — Ambience & sounds —

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        if (random.nextInt(2) == 0) {
            double a = tickCount * 0.15 + random.nextDouble() * Math.PI * 2;
            // a mote in a random sector's color
            Rarity rarity = Rarity.values()[random.nextInt(Rarity.values().length)];
            int color = rarity.isRainbow() ? Rarity.rainbow(random.nextFloat()) : rarity.wheelColor();
            level().addParticle(new DustParticleOptions(color & 0xFFFFFF, 0.9f),
                    getX() + Math.cos(a) * 1.3, getY() + getBbHeight() * 0.75 + Math.sin(a) * 1.3,
                    getZ(), 0, 0, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BOOK_PAGE_TURN;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ILLUSIONER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ILLUSIONER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.7f;
    }

    // Only the wheel angle is saved; queued picks are not.
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // lastPick, lastEcho, reflectUntil and the erased list aren't saved either, so they start
        // fresh after a reload.
        output.putDouble("wheel_angle", wheelAngle);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        wheelAngle = input.getDoubleOr("wheel_angle", 0.0);
    }
}
