package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.registry.ModSpawns;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

import org.jspecify.annotations.Nullable;

/**
 * The overworld natural-spawn mechanics replayed without a {@code ServerLevel}: vanilla and mod
 * agents spawn in a ring around the player, despawn over the horizon, and are counted inside a
 * fixed crowd zone. {@link #forecast} averages many headless runs of one configuration.
 */
public final class SpawnSimulation {
    public static final int SAFE_RADIUS = 24;
    public static final int RADIUS = 128;

    // Spawn passes per second and per-category agent caps.
    private static final int MONSTER_PICKS = 8;
    private static final int MONSTER_CAP = 70;
    private static final int CREATURE_INTERVAL = 20;
    private static final int CREATURE_PICKS = 4;
    private static final int CREATURE_CAP = 10;

    // Non-persistent agents that are far and old enough may despawn each second.
    private static final int DESPAWN_SAFE = 32;
    private static final int DESPAWN_AGE = 30;
    private static final float DESPAWN_CHANCE = 0.025f;

    // Phase lengths and night bounds, in seconds of the day cycle.
    public static final int NIGHT_SECONDS = 600;
    public static final int DAY_SECONDS = 1200;
    private static final int NIGHT_START = 660;
    private static final int NIGHT_END = 1140;
    public static final int CYCLE_START = 625;

    private static final float SUNLIGHT_LOSS = 0.10f;

    public enum Mode {
        NIGHT, DAY, CYCLE;

        public Mode next() {
            // The order wraps NIGHT → DAY → CYCLE → NIGHT.
            return values()[(ordinal() + 1) % values().length];
        }

        /** Reading window in seconds; a cycle spans both phases. */
        public int forecastSeconds() {
            return this == CYCLE ? DAY_SECONDS : NIGHT_SECONDS;
        }
    }

    /** One line of the wire-form per-biome table; {@code rarity} is the {@link Rarity} ordinal. */
    public record Entry(String id, int rarity, int weight, float chance, int sameTypeMax, boolean neutral) {
        /**
         * The field order here is the wire layout, so the encoder and decoder must both use this
         * codec.
         */
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Entry::id,
                ByteBufCodecs.VAR_INT, Entry::rarity,
                ByteBufCodecs.VAR_INT, Entry::weight,
                ByteBufCodecs.FLOAT, Entry::chance,
                ByteBufCodecs.VAR_INT, Entry::sameTypeMax,
                ByteBufCodecs.BOOL, Entry::neutral,
                Entry::new);

        public Rarity rarityValue() {
            // floorMod keeps an out-of-range ordinal from the wire in bounds instead of throwing.
            // With N rarities, -1 maps to the last one.
            return Rarity.values()[Math.floorMod(rarity, Rarity.values().length)];
        }
    }

    /** Weighted spawn lists for one biome. */
    public record BiomeTable(String biome, int vanillaMonsters, int vanillaCreatures, List<Entry> entries) {
        public static final StreamCodec<ByteBuf, BiomeTable> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, BiomeTable::biome,
                ByteBufCodecs.VAR_INT, BiomeTable::vanillaMonsters,
                ByteBufCodecs.VAR_INT, BiomeTable::vanillaCreatures,
                Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), BiomeTable::entries,
                BiomeTable::new);
    }

    /** A live simulated agent; {@code entry == null} is a vanilla mob (always hostile). */
    public static final class SimMob {
        public final double x, z;
        public final @Nullable Entry entry;
        int age;

        SimMob(double x, double z, @Nullable Entry entry) {
            this.x = x;
            this.z = z;
            this.entry = entry;
        }

        /** Persistent agents (neutral mod mobs) never despawn. */
        boolean persistent() {
            // Vanilla agents and hostile mod mobs are never persistent.
            return entry != null && entry.neutral();
        }
    }

    /** A Monte-Carlo reading: per-run-averaged metrics, rarity shares, and top mob shares. */
    public record Forecast(float modSpawns, float bosses, float nearby, float firstSeconds,
                           float[] rarityShares, List<Map.Entry<String, Float>> topMobs) {
    }

    private final BiomeTable biome;
    private final SpawnSettings settings;
    private final Mode mode;
    private final int start;

    private final List<SimMob> mobs = new ArrayList<>();
    private int seconds;
    private int modSpawns;
    private int bosses;
    private int firstModSpawn = -1;
    private long nearbySum;
    private final int[] spawnedByRarity = new int[Rarity.values().length];
    private final Map<String, Integer> spawnedById = new HashMap<>();

    public SpawnSimulation(BiomeTable biome, SpawnSettings settings, Mode mode) {
        this(biome, settings, mode, 0);
    }

    public SpawnSimulation(BiomeTable biome, SpawnSettings settings, Mode mode, int start) {
        this.biome = biome;
        this.settings = settings;
        this.mode = mode;
        this.start = start;
    }

    public Mode mode() {
        return mode;
    }

    /** Current second within the day cycle. */
    public int timeOfDay() {
        // floorMod keeps the result in 0..1199 even for a negative start.
        return Math.floorMod(start + seconds, DAY_SECONDS);
    }

    /** Whether it is night this second; vanilla monsters only spawn then. */
    public boolean isNight() {
        return mode == Mode.NIGHT || (mode == Mode.CYCLE && isNightAt(timeOfDay()));
    }

    public static boolean isNightAt(int timeOfDay) {
        // Night covers seconds 660 to 1139, which is 480 of the 1200.
        int t = Math.floorMod(timeOfDay, DAY_SECONDS);
        return t >= NIGHT_START && t < NIGHT_END;
    }

    /**
     * Outdoor light, 0..1: full in day mode, none in night mode. A cycle dims over the 60 seconds
     * after second 600 and brightens again over the last 60 seconds of the day.
     */
    public float daylight() {
        if (mode != Mode.CYCLE) {
            return mode == Mode.DAY ? 1f : 0f;
        }
        int time = timeOfDay();
        // Negative before second 600, so daylight stays at 1. At 630 fade is 0.5 and light is 0.5;
        // from 660 it is full dark. At 1170 fade is min(9.5, 0.5) = 0.5, so light is back to half.
        float fade = Math.min((time - NIGHT_SECONDS) / 60f, (DAY_SECONDS - time) / 60f);
        return 1f - Math.max(0f, Math.min(1f, fade));
    }

    public List<SimMob> mobs() {
        return mobs;
    }

    public int seconds() {
        return seconds;
    }

    public int modSpawns() {
        return modSpawns;
    }

    /** Inside the fixed 129×129 crowd area around the player. */
    private static boolean inCrowdZone(SimMob m) {
        // ±64 is inclusive, which gives a width of 129.
        return Math.abs(m.x) <= 64 && Math.abs(m.z) <= 64;
    }

    /** Mod mobs currently inside the crowd area. */
    public int nearby() {
        int n = 0;
        for (SimMob m : mobs) {
            if (m.entry != null && inCrowdZone(m)) {
                n++;
            }
        }
        return n;
    }

    /** Hostile vanilla mobs currently alive. */
    public int vanillaMonsters() {
        int n = 0;
        for (SimMob m : mobs) {
            if (m.entry == null) {
                n++;
            }
        }
        return n;
    }

    /** Advances one second: ages/despawns existing agents, then runs the spawn passes. */
    public void step(RandomSource rng) {
        seconds++;
        boolean night = isNight();
        // Removal runs before the spawn passes so that freed slots count against the caps this
        // same second. Every agent ages, persistent ones included.
        mobs.removeIf(m -> {
            m.age++;
            // By day, vanilla hostiles burn away in the sun.
            if (!night && m.entry == null && rng.nextFloat() < 0.1f) {
                return true;
            }
            return !m.persistent() && distance(m) > DESPAWN_SAFE && m.age > DESPAWN_AGE
                    && rng.nextFloat() < DESPAWN_CHANCE;
        });
        // Monster passes also run by day. Vanilla draws are discarded then, but they still take
        // their share of the weight, and hostile mod mobs can spawn at reduced chance.
        for (int i = 0; i < MONSTER_PICKS; i++) {
            pick(rng, false, night);
        }
        // Seconds is already incremented, so the first creature pass lands on second 20. Creature
        // passes never run at night.
        if (!night && seconds % CREATURE_INTERVAL == 0) {
            for (int i = 0; i < CREATURE_PICKS; i++) {
                pick(rng, true, false);
            }
        }
        // Sampled after this second's spawns. forecast divides the sum by the run length to get
        // the per-second mean.
        nearbySum += nearby();
    }

    /**
     * One spawn attempt: a random point in the spawn ring and one weighted draw over the vanilla
     * weight and the mod entries of the category. A vanilla draw adds a vanilla monster at night;
     * a mod draw goes on to {@link #trySpawn}.
     */
    private void pick(RandomSource rng, boolean creatures, boolean night) {
        int vanilla = creatures ? biome.vanillaCreatures() : biome.vanillaMonsters();
        int total = vanilla;
        for (Entry e : biome.entries()) {
            total += e.neutral() == creatures ? e.weight() : 0;
        }
        // nextInt needs a positive bound. A category with no weight makes no draw and consumes no
        // randomness.
        if (total <= 0) {
            return;
        }
        // Uniform over the ring between the 24-block safe zone and the 128-block edge.
        double angle = rng.nextDouble() * Math.PI * 2;
        // Taking the root of a uniform draw between 24² and 128² spreads points evenly by area
        // rather than by radius, so the outer ring gets more spawns. A draw of 0 gives 24, 1 gives
        // 128, and 0.5 gives sqrt(576 + 0.5 × 15808) ≈ 92.1.
        double radius = Math.sqrt(SAFE_RADIUS * (double) SAFE_RADIUS
                + rng.nextDouble() * (RADIUS * (double) RADIUS - SAFE_RADIUS * (double) SAFE_RADIUS));
        double x = Math.cos(angle) * radius;
        double z = Math.sin(angle) * radius;

        // Vanilla occupies the first vanilla slots of the range. Mod entries follow in list order.
        int r = rng.nextInt(total);
        if (r < vanilla) {
            if (!creatures && night && monsterCount() < MONSTER_CAP) {
                mobs.add(new SimMob(x, z, null));
            }
            return;
        }
        r -= vanilla;
        for (Entry e : biome.entries()) {
            if (e.neutral() != creatures) {
                continue;
            }
            if (r < e.weight()) {
                trySpawn(rng, e, x, z, night);
                return;
            }
            r -= e.weight();
        }
    }

    /**
     * Per-mob checks at a chosen spawn point: the chance first, then the category cap, then the
     * crowd-zone and same-type limits. Rates are percents:
     * effective = chance × rate × rarity-rate × light / 10000 (light halves hostile chances by day).
     */
    private void trySpawn(RandomSource rng, Entry e, double x, double z, boolean night) {
        if (!settings.enabled()) {
            return;
        }
        // Hostile mod mobs spawn at half chance in daylight.
        float light = e.neutral() || night ? 1f : 0.5f;
        // Example: chance 0.5, rate 100, rarity rate 50, hostile by day gives 0.5 × 1 × 0.5 × 0.5
        // = 0.125. An effective value of 1 or more always passes.
        float effective = e.chance() * settings.rate() / 100f
                * settings.rarityRate(e.rarityValue()) / 100f * light;
        if (rng.nextFloat() >= effective) {
            return;
        }
        // The monster cap counts every non-persistent agent, vanilla and hostile mod mobs
        // together. The creature cap counts only neutral mod mobs.
        if (e.neutral() ? creatureCount() >= CREATURE_CAP : monsterCount() >= MONSTER_CAP) {
            return;
        }
        // Only mod mobs inside the crowd zone count toward the limits. A sameTypeMax of 0 blocks
        // that entry entirely.
        int near = 0, same = 0;
        for (SimMob m : mobs) {
            if (m.entry == null || !inCrowdZone(m)) {
                continue;
            }
            near++;
            if (m.entry.id().equals(e.id())) {
                same++;
            }
        }
        if (near >= settings.maxNearby() || same >= e.sameTypeMax()) {
            return;
        }
        mobs.add(new SimMob(x, z, e));
        modSpawns++;
        Rarity rarity = e.rarityValue();
        spawnedByRarity[rarity.ordinal()]++;
        // This relies on every rarity at or after LEGENDARY in enum order counting as a boss.
        bosses += rarity.ordinal() >= Rarity.LEGENDARY.ordinal() ? 1 : 0;
        spawnedById.merge(e.id(), 1, Integer::sum);
        if (firstModSpawn < 0) {
            // The value is the 1-based second since the run began; -1 means no mod spawn yet.
            firstModSpawn = seconds;
        }
    }

    private int monsterCount() {
        int n = 0;
        for (SimMob m : mobs) {
            n += m.persistent() ? 0 : 1;
        }
        return n;
    }

    private int creatureCount() {
        int n = 0;
        for (SimMob m : mobs) {
            n += m.persistent() ? 1 : 0;
        }
        return n;
    }

    private static double distance(SimMob m) {
        return Math.sqrt(m.x * m.x + m.z * m.z);
    }

    /** Headless Monte-Carlo: averages {@code runs} independent phases of {@code mode}. */
    public static Forecast forecast(BiomeTable biome, SpawnSettings settings, Mode mode, int runs, long seed) {
        // One generator is shared by all runs, so the runs differ from one another while the whole
        // forecast repeats for the same seed.
        RandomSource rng = RandomSource.create(seed);
        float modSpawns = 0, bosses = 0, nearby = 0, first = 0;
        int firstRuns = 0;
        int[] byRarity = new int[Rarity.values().length];
        Map<String, Integer> byId = new HashMap<>();
        for (int run = 0; run < runs; run++) {
            // Runs always start at second 0 of the cycle, so a CYCLE run begins in full daylight.
            SpawnSimulation sim = new SpawnSimulation(biome, settings, mode);
            for (int s = 0; s < mode.forecastSeconds(); s++) {
                sim.step(rng);
            }
            modSpawns += sim.modSpawns;
            bosses += sim.bosses;
            nearby += (float) sim.nearbySum / mode.forecastSeconds();
            // Runs with no mod spawn are left out of this average. If every run is empty, the
            // reading is -1.
            if (sim.firstModSpawn >= 0) {
                first += sim.firstModSpawn;
                firstRuns++;
            }
            for (int i = 0; i < byRarity.length; i++) {
                byRarity[i] += sim.spawnedByRarity[i];
            }
            sim.spawnedById.forEach((id, count) -> byId.merge(id, count, Integer::sum));
        }
        int total = 0;
        for (int c : byRarity) {
            total += c;
        }
        float[] rarityShares = new float[byRarity.length];
        for (int i = 0; i < rarityShares.length; i++) {
            // Shares are taken over all mod spawns from every run, so they sum to 1 whenever
            // anything spawned.
            rarityShares[i] = total > 0 ? byRarity[i] / (float) total : 0f;
        }
        final int spawnTotal = total;
        // Ties in count are ordered by id so the top five are deterministic. Each share is against
        // the total of all mod spawns, not just the top five.
        List<Map.Entry<String, Float>> topMobs = byId.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                        .thenComparing(Map.Entry.comparingByKey()))
                .limit(5)
                .map(en -> Map.entry(en.getKey(), spawnTotal > 0 ? en.getValue() / (float) spawnTotal : 0f))
                .toList();
        return new Forecast(modSpawns / runs, bosses / runs, nearby / runs,
                firstRuns > 0 ? first / firstRuns : -1f, rarityShares, topMobs);
    }

    /**
     * Builds the per-biome tables from the registered biomes' natural monster and creature spawns:
     * roster mod mobs become entries, every other mob adds to the vanilla weights. Biomes without
     * mod mobs are left out; the tables are sorted by biome id.
     */
    public static List<BiomeTable> tables(MinecraftServer server) {
        // If two definitions share an entity type, the later one wins.
        Map<EntityType<?>, FighterDefinition> modMobs = new HashMap<>();
        for (FighterDefinition definition : FighterRoster.all()) {
            if (FighterInfoText.isModMob(definition)) {
                modMobs.put(definition.entityType(), definition);
            }
        }
        Registry<Biome> biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
        List<BiomeTable> out = new ArrayList<>();
        for (Map.Entry<ResourceKey<Biome>, Biome> biome : biomes.entrySet()) {
            // A biome without the attribute falls back to the empty settings.
            MobSpawnSettings spawns = biome.getValue().getAttributes()
                    .applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY);
            int vanillaMonsters = 0, vanillaCreatures = 0;
            List<Entry> entries = new ArrayList<>();
            // Only these two categories are read; spawns from every other category are ignored.
            for (MobCategory category : List.of(MobCategory.MONSTER, MobCategory.CREATURE)) {
                WeightedList<MobSpawnSettings.SpawnerData> list = spawns.getMobsInCategory(category);
                if (list == null) {
                    continue;
                }
                for (Weighted<MobSpawnSettings.SpawnerData> wrapped : list.unwrap()) {
                    EntityType<?> type = wrapped.value().type();
                    FighterDefinition fighter = modMobs.get(type);
                    if (fighter == null) {
                        if (category == MobCategory.MONSTER) {
                            vanillaMonsters += wrapped.weight();
                        } else {
                            vanillaCreatures += wrapped.weight();
                        }
                        continue;
                    }
                    // Whether this is the mob's home biome feeds into its base chance.
                    boolean home = biome.getKey().equals(ModSpawns.homeOf(type));
                    entries.add(new Entry(fighter.id(), fighter.rarity().ordinal(), wrapped.weight(),
                            ModSpawns.baseChance(type, home), ModSpawns.sameTypeMax(type),
                            ModSpawns.isNeutral(type)));
                }
            }
            // Biomes with only vanilla spawns produce no table.
            if (!entries.isEmpty()) {
                out.add(new BiomeTable(biome.getKey().identifier().toString(),
                        vanillaMonsters, vanillaCreatures, entries));
            }
        }
        // Sorting by id string gives a stable order independent of registry iteration.
        out.sort(Comparator.comparing(BiomeTable::biome));
        return out;
    }
}
