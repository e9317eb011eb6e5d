package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

import org.jspecify.annotations.Nullable;

/**
 * Répartit les biomes à thème en <b>zones discrètes</b> posées sur la
 * génération multi-bruit.
 *
 * <p>Le monde est pavé de <b>cases de {@link #CELL} blocs</b>, regroupées
 * en groupes de {@link #GROUP} × {@link #GROUP} cases. Chaque case reçoit
 * un germe, placé à au moins {@link #INSET} blocs de son bord, autour
 * duquel s'étend un bassin d'environ {@link #RADIUS} blocs. Dans un groupe,
 * les thèmes sont attribués aux cases selon la proximité de leur climat
 * avec celui relevé sous le bassin ; une part {@link #EMPTY} des cases
 * reste vanilla.</p>
 *
 * <p>Un bloc appartient au bassin du germe le plus proche (après
 * déformation du domaine), sauf s'il est à moins de {@link #MARGIN} blocs
 * de la frontière avec le second germe. Seuls les biomes de terre, et les
 * rivages pour les thèmes côtiers, sont remplacés. Rien n'est enregistré :
 * tout se recalcule depuis la graine du monde.</p>
 */
public final class ThemeRegions {

    /** Côté d'une case de la grille thématique. */
    public static final int CELL = 1280;
    /** Rayon de base d'un bassin autour de son germe, en blocs, modulé par
     *  la taille du germe et les lobes. */
    public static final int RADIUS = 520;
    /** Écart minimal, en blocs, entre le germe le plus proche et le second
     *  pour qu'un bloc prenne un thème. */
    public static final int MARGIN = 120;
    /** Cotés d'un groupe de cases, en cases : {@code GROUP} × {@code GROUP}. */
    public static final int GROUP = 6;
    /** Distance minimale entre un germe et le bord de sa case. */
    private static final int INSET = 128;
    /** Écart relatif de taille entre bassins. */
    private static final float SIZE_SPREAD = 0.2F;
    /** Fréquences angulaires et amplitudes des lobes qui déforment le bord
     *  d'un bassin. */
    private static final int[] LOBES = {2, 3, 5};
    /**
     * Indexed in parallel with LOBES, and with each seed's phases.
     */
    private static final float[] LOBE_SIZES = {0.16F, 0.1F, 0.05F};
    /** Amplitude et échelle de la déformation du domaine, en blocs. */
    private static final int WARP = 100;
    private static final int WARP_SCALE = 320;
    /** Bruit fin ajouté au rayon : amplitude et échelle, en blocs. */
    private static final int GRAIN = 12;
    private static final int GRAIN_SCALE = 32;
    /** Part des cases restées vanilla malgré un thème possible. */
    private static final float EMPTY = 0.1F;
    /** Points relevés en couronne sous un bassin, et rayon de la couronne en
     *  part du rayon du bassin. */
    private static final int SAMPLES = 8;
    private static final float SAMPLE_RING = 0.6F;
    /** Nombre minimal de relevés de terre ou de rivage pour qu'une case
     *  reçoive un thème. */
    private static final int MIN_LAND = 4;
    /** Thèmes côtiers : seuls à remplacer les rivages, et seulement sur une
     *  case qui en compte. */
    private static final Set<ThemeBiome> COASTAL = Set.of(
            ThemeBiome.ABYSSAL_SHORE, ThemeBiome.PIRATE_COVE);
    /** Rivages vanilla, remplacés par les seuls thèmes côtiers. */
    private static final Set<ResourceKey<Biome>> SHORES = Set.of(
            Biomes.BEACH, Biomes.SNOWY_BEACH, Biomes.STONY_SHORE);

    /** Biomes vanilla jamais remplacés : océans, rivières, champignons et
     *  grottes. */
    private static final Set<ResourceKey<Biome>> KEPT = Set.of(
            Biomes.OCEAN, Biomes.DEEP_OCEAN, Biomes.COLD_OCEAN, Biomes.DEEP_COLD_OCEAN,
            Biomes.FROZEN_OCEAN, Biomes.DEEP_FROZEN_OCEAN, Biomes.LUKEWARM_OCEAN,
            Biomes.DEEP_LUKEWARM_OCEAN, Biomes.WARM_OCEAN, Biomes.RIVER,
            Biomes.FROZEN_RIVER, Biomes.MUSHROOM_FIELDS,
            Biomes.LUSH_CAVES, Biomes.DRIPSTONE_CAVES, Biomes.DEEP_DARK);

    /** Germe d'une case : position, thème ({@code null} si vanilla), taille
     *  et phases des lobes. */
    record Seed(int x, int z, @Nullable ThemeBiome theme, float size, float[] phases) {}

    /**
     * Groups are computed on first use and kept for the life of this object, keyed the same way as
     * the column cache.
     */
    private final Map<Long, Seed[]> groups = new ConcurrentHashMap<>();

    private enum Kind { KEPT, SHORE, LAND }
    private final Map<Holder<Biome>, Kind> kinds = new ConcurrentHashMap<>();

    private final MultiNoiseBiomeSource source;
    private final Climate.Sampler sampler;
    private final long seed;
    private final Map<ThemeBiome, Holder<Biome>> holders;
    private final Map<ThemeBiome, float[]> climates;

    private ThemeRegions(MultiNoiseBiomeSource source, RandomState noise,
            Map<ThemeBiome, Holder<Biome>> holders, Map<ThemeBiome, float[]> climates) {
        this.source = source;
        // This sampler is used only for the one-off climate surveys in group().
        this.sampler = noise.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        this.seed = noise.seed();
        this.holders = holders;
        this.climates = climates;
    }

    /**
     * Accroche les zones à thème à une source multi-bruit hôte.
     * Ne fait rien pour une autre source, ni si elle n'offre aucun biome à
     * thème de surface.
     */
    public static void register(BiomeSource source, RandomState noise) {
        // Both conditions are needed: the source must be multi-noise to look up biomes, and it
        // must be a Host to hold the regions.
        if (!(source instanceof MultiNoiseBiomeSource multi) || !(source instanceof Host host)) return;
        Map<ThemeBiome, Holder<Biome>> found = new EnumMap<>(ThemeBiome.class);
        for (Holder<Biome> holder : source.possibleBiomes())
            holder.unwrapKey().map(ThemeBiome::byKey)
                    .filter(theme -> !theme.underground())
                    .ifPresent(theme -> found.put(theme, holder));
        // With no surface theme offered, no regions are attached, and the resolvers from wrap()
        // return natural biomes.
        if (found.isEmpty()) return;
        host.infiniteversus$setRegions(new ThemeRegions(
                multi, noise, found, climates(host.infiniteversus$parameters(), found.keySet())));
        InfiniteVersus.LOGGER.info(
                "Biomes à thème : {} biomes, une zone d'environ {} blocs de rayon par case de {} blocs",
                found.size(), RADIUS, CELL);
    }

    /** Climat moyen (température, humidité) des parents de chaque thème en
     *  surface, pondéré par le volume de leurs intervalles de paramètres. */
    private static Map<ThemeBiome, float[]> climates(Climate.ParameterList<Holder<Biome>> noise, Set<ThemeBiome> of) {
        Map<ThemeBiome, float[]> found = new EnumMap<>(ThemeBiome.class);
        for (Pair<Climate.ParameterPoint, Holder<Biome>> pair : noise.values()) {
            Climate.ParameterPoint point = pair.getFirst();
            ResourceKey<Biome> key = pair.getSecond().unwrapKey().orElse(null);
            // Keeps only surface entries, whose depth range is exactly 0.
            if (key == null || point.depth().min() != 0 || point.depth().max() != 0) continue;
            float weight = width(point.temperature()) * width(point.humidity())
                    * width(point.continentalness()) * width(point.erosion()) * width(point.weirdness());
            for (ThemeBiome theme : of) if (theme.parents().contains(key)) {
                float[] sum = found.computeIfAbsent(theme, t -> new float[3]);
                sum[0] += center(point.temperature()) * weight;
                sum[1] += center(point.humidity()) * weight;
                sum[2] += weight;
            }
        }
        // Un thème sans parent trouvé prend le climat neutre (0, 0).
        Map<ThemeBiome, float[]> averages = new EnumMap<>(ThemeBiome.class);
        for (ThemeBiome theme : of) {
            float[] hit = found.get(theme);
            // A total weight of zero would divide by zero, so it also falls back to the neutral
            // climate.
            averages.put(theme, hit != null && hit[2] > 0
                    ? new float[] {hit[0] / hit[2], hit[1] / hit[2]}
                    : new float[] {0F, 0F});
        }
        return averages;
    }

    private static float width(Climate.Parameter parameter) {
        // Clamps to [-1, 1] so that open-ended parameters do not outweigh the others. The floor of
        // 0.001 keeps a point interval from zeroing the product. For example, [-0.45, -0.15] gives
        // 0.3.
        return Math.max(0.001F, Math.min(1F, Climate.unquantizeCoord(parameter.max()))
                - Math.max(-1F, Climate.unquantizeCoord(parameter.min())));
    }

    private static float center(Climate.Parameter parameter) {
        return (Math.min(1F, Climate.unquantizeCoord(parameter.max()))
                + Math.max(-1F, Climate.unquantizeCoord(parameter.min()))) / 2F;
    }

    /**
     * Superpose les zones à thème au résultat d'un résolveur de biomes.
     * Tant que l'hôte n'a pas de zones, le biome naturel est rendu tel quel.
     *
     * <p>En mode colonne, le thème de chaque colonne est gardé en cache, le
     * thème ne dépendant que de x et z.</p>
     */
    public static BiomeResolver wrap(Host host, BiomeResolver source, boolean inherent) {
        if (!inherent) return (x, y, z) -> {
            Holder<Biome> natural = source.getNoiseBiome(x, y, z);
            ThemeRegions regions = host.infiniteversus$regions();
            if (regions == null) return natural;
            return regions.apply(natural, regions.themeAt(QuartPos.toBlock(x), QuartPos.toBlock(z)));
        };

        // Un emplacement par colonne d'un carré de 4 × 4 quarts : le thème
        // n'est recalculé que lorsque la colonne change.
        long[] keys = new long[16];
        // Marks every slot empty, so the first lookup in each slot computes its theme.
        Arrays.fill(keys, Long.MIN_VALUE);
        ThemeBiome[] themes = new ThemeBiome[16];
        return (x, y, z) -> {
            Holder<Biome> natural = source.getNoiseBiome(x, y, z);
            ThemeRegions regions = host.infiniteversus$regions();
            if (regions == null) return natural;
            // Uses the low two bits of each quart coordinate, so the 16 columns of any aligned 4 ×
            // 4 quart square each get their own slot. A column only evicts another column 4 quarts
            // away.
            int slot = (x & 3) | ((z & 3) << 2);
            // Packs x into the high 32 bits and z into the low 32. The mask stops a negative z
            // from sign-extending over x, so (1, -1) and (0, -1) get different keys.
            long key = ((long) x << 32) | (z & 0xFFFF_FFFFL);
            if (keys[slot] != key) {
                keys[slot] = key;
                themes[slot] = regions.themeAt(QuartPos.toBlock(x), QuartPos.toBlock(z));
            }
            return regions.apply(natural, themes[slot]);
        };
    }

    /** Accroche à poser sur l'objet qui porte la source d'origine. */
    public interface Host {
        @Nullable ThemeRegions infiniteversus$regions();
        void infiniteversus$setRegions(ThemeRegions regions);
        Climate.ParameterList<Holder<Biome>> infiniteversus$parameters();
    }

    private Holder<Biome> apply(Holder<Biome> natural, @Nullable ThemeBiome theme) {
        if (theme == null) return natural;
        // The classification is cached per holder in a concurrent map shared by every resolver and
        // by the surveys.
        Kind kind = kinds.computeIfAbsent(natural, ThemeRegions::kind);
        if (kind == Kind.KEPT || (kind == Kind.SHORE && !COASTAL.contains(theme))) return natural;
        return holders.getOrDefault(theme, natural);
    }

    private static Kind kind(Holder<Biome> holder) {
        ResourceKey<Biome> key = holder.unwrapKey().orElse(null);
        if (key == null || KEPT.contains(key)) return Kind.KEPT;
        // Un biome du mod lui-même n'est jamais remplacé.
        if (key.identifier().getNamespace().equals("infiniteversus")) return Kind.KEPT;
        return SHORES.contains(key) ? Kind.SHORE : Kind.LAND;
    }

    /**
     * Le thème auquel appartient ce bloc, ou {@code null} là où il faut
     * laisser la génération naturelle : case vanilla, hors du bassin, ou
     * trop près de la frontière entre deux germes.
     */
    public @Nullable ThemeBiome themeAt(int x, int z) {
        // Déformation du domaine : les frontières ondulent sur WARP blocs.
        double u = x + WARP * noise(x, z, WARP_SCALE, 1);
        // Salt 2 gives the z offset a noise field independent of the x offset (salt 1). Both are
        // sampled at the unwarped position and shift it by at most WARP = 100 blocks.
        double v = z + WARP * noise(x, z, WARP_SCALE, 2);
        // Floors before the cast so that negative coordinates fall in the right cell. For example,
        // u = -0.5 gives cell -1, where a plain cast would give cell 0.
        int cx = Math.floorDiv((int) Math.floor(u), CELL);
        int cz = Math.floorDiv((int) Math.floor(v), CELL);

        Seed first = null;
        double best = Double.MAX_VALUE;
        double second = Double.MAX_VALUE;
        // Only the seeds of the 3 × 3 cells around the warped position are considered. best and
        // second keep the two smallest distances.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            Seed seed = seed(cx + dx, cz + dz);
            // Distances are measured in warped space, so both the basin edges and the margin band
            // follow the warp.
            double d = Math.hypot(u - seed.x(), v - seed.z());
            if (d < best) {
                second = best;
                best = d;
                first = seed;
            } else if (d < second) second = d;
        }
        if (first == null || first.theme() == null) return null;
        // Trop près de la frontière avec le germe suivant : pas de thème.
        if (second - best < MARGIN) return null;

        // Rayon du bassin dans cette direction : lobes, taille du germe, grain fin.
        double angle = Math.atan2(v - first.z(), u - first.x());
        double reach = 1D;
        for (int i = 0; i < LOBES.length; i++)
            reach += LOBE_SIZES[i] * Math.sin(LOBES[i] * angle + first.phases()[i]);
        // The lobe factor stays in [0.69, 1.31] because 0.16 + 0.1 + 0.05 = 0.31. With size in
        // [0.8, 1.2], the reach runs from about 287 to 817 blocks, plus or minus GRAIN = 12.
        reach = reach * RADIUS * first.size() + GRAIN * noise(x, z, GRAIN_SCALE, 3);
        return best <= reach ? first.theme() : null;
    }

    /**
     * Le germe d'une case et son thème, ou {@code null} si la case reste vanilla.
     */
    public @Nullable Pair<int[], ThemeBiome> zone(int column, int row) {
        Seed seed = seed(column, row);
        return seed.theme() == null ? null : Pair.of(new int[] {seed.x(), seed.z()}, seed.theme());
    }

    private Seed seed(int column, int row) {
        // Groups are located with floorDiv for the same reason, so column -1 belongs to group -1
        // and not group 0.
        int gx = Math.floorDiv(column, GROUP);
        int gz = Math.floorDiv(row, GROUP);
        Seed[] group = groups.computeIfAbsent(((long) gx << 32) | (gz & 0xFFFF_FFFFL),
                g -> group(gx, gz));
        // The offsets are 0 to GROUP - 1 even for negative coordinates because floorDiv rounds
        // down. For example, column -1 falls in group -1 at offset 5. The index is column offset ×
        // GROUP + row offset, which matches i / GROUP and i % GROUP in group().
        return group[(column - gx * GROUP) * GROUP + (row - gz * GROUP)];
    }

    /**
     * Germes et thèmes d'un groupe de {@link #GROUP} × {@link #GROUP} cases,
     * tirés de façon déterministe depuis la graine du monde.
     */
    private Seed[] group(int gx, int gz) {
        int base = gx * GROUP, top = gz * GROUP;

        // Le germe de chaque case, sa taille, les phases de ses lobes et le
        // relevé du climat dessous. La case et le groupe tirent sur des
        // graines distinctes.
        int cells = GROUP * GROUP;
        int[][] at = new int[cells][];
        float[] sizes = new float[cells];
        float[][] phases = new float[cells][];
        Survey[] survey = new Survey[cells];
        // Starts the group's shuffler from the group hash mixed with a fixed constant, so its
        // stream differs from that of a cell with the same coordinates.
        SplittableRandom shuffler = new SplittableRandom(mix(seed, gx, gz) ^ 0x6A09E667F3BCC909L);
        for (int i = 0; i < cells; i++) {
            int cx = base + i / GROUP, cz = top + i % GROUP;
            SplittableRandom rng = new SplittableRandom(mix(seed, cx, cz));
            // Each cell's random stream depends only on the world seed and the cell's own
            // coordinates. The offset lies in [INSET, CELL - INSET), here [128, 1152), so every
            // seed is at least 128 blocks from its cell's edges.
            at[i] = new int[] {
                    cx * CELL + rng.nextInt(INSET, CELL - INSET),
                    cz * CELL + rng.nextInt(INSET, CELL - INSET)};
            // Gives a size in [0.8, 1.2) with SIZE_SPREAD = 0.2.
            sizes[i] = 1F + (float) (rng.nextDouble() * 2D - 1D) * SIZE_SPREAD;
            phases[i] = new float[LOBES.length];
            for (int l = 0; l < phases[i].length; l++) phases[i][l] = (float) (rng.nextDouble() * Math.PI * 2D);
            survey[i] = survey(at[i][0], at[i][1], sizes[i]);
        }

        // Affectation gloutonne par coût croissant, chaque thème au plus une
        // fois par groupe. Une paire sans coût (NaN) est écartée.
        record Pick(int zone, ThemeBiome theme, double cost) {}
        List<Pick> picks = new ArrayList<>();
        // The order of iteration decides the order of the shuffler draws. EnumMap keys follow enum
        // order, which keeps the result repeatable. Reordering this loop or the themes changes
        // existing worlds.
        for (int i = 0; i < cells; i++) for (ThemeBiome theme : holders.keySet()) {
            double cost = cost(survey[i], theme);
            // A jitter below 0.01 breaks ties between equal costs in a way that is fixed per
            // group.
            if (!Double.isNaN(cost)) picks.add(new Pick(i, theme, cost + shuffler.nextDouble() * 0.01));
        }
        // Once sorted, the first pick that appears for a cell is that cell's cheapest theme.
        picks.sort(Comparator.comparingDouble(Pick::cost));

        ThemeBiome[] theme = new ThemeBiome[cells];
        Set<ThemeBiome> archipelago = EnumSet.noneOf(ThemeBiome.class);
        boolean[] solved = new boolean[cells];
        // In the first pass each cell gets at most one theme and each theme is used at most once,
        // so a group shows as many distinct themes as it can. With 36 cells and fewer themes, the
        // cells left over are handled by the second pass.
        for (Pick pick : picks) if (!solved[pick.zone()] && !archipelago.contains(pick.theme())) {
            theme[pick.zone()] = pick.theme();
            solved[pick.zone()] = true;
            archipelago.add(pick.theme());
        }
        // Les cases restantes prennent leur thème le moins coûteux, déjà placé
        // ou non ; une part EMPTY d'entre elles reste vanilla.
        for (Pick pick : picks) if (!solved[pick.zone()]) {
            // Only cells left unsolved draw from the shuffler here. A cell whose every pick was
            // NaN never appears in picks, so it stays vanilla.
            theme[pick.zone()] = shuffler.nextFloat() < EMPTY ? null : pick.theme();
            solved[pick.zone()] = true;
        }

        Seed[] zones = new Seed[cells];
        for (int i = 0; i < cells; i++)
            zones[i] = new Seed(at[i][0], at[i][1], theme[i], sizes[i], phases[i]);
        return zones;
    }

    /** Le coût d'un thème pour une case : écart de climat, moins un bonus par
     *  parent relevé et pour les thèmes côtiers ; NaN si la case a trop peu
     *  de terre, ou si le thème est côtier et la case sans rivage. */
    private double cost(Survey survey, ThemeBiome theme) {
        if (survey.land() < MIN_LAND
                || COASTAL.contains(theme) && survey.shores() == 0) return Double.NaN;
        float[] point = climates.get(theme);
        double t = survey.temperature() - point[0], h = survey.humidity() - point[1];
        // The bonuses can push a cost below zero, which is allowed because costs are only
        // compared. For example, two parent hits on a coastal theme subtract 0.04 + 0.05.
        return t * t + h * h - 0.02 * survey.parents().getOrDefault(theme, 0)
                - (COASTAL.contains(theme) ? 0.05 : 0);
    }

    private record Survey(float temperature, float humidity, int land, int shores,
            Map<ThemeBiome, Integer> parents) {}

    /** Climat moyen et biomes naturels relevés sous un bassin (voir {@link Survey}). */
    private Survey survey(int x, int z, float size) {
        float temperature = 0, humidity = 0;
        int land = 0, shores = 0;
        Map<ThemeBiome, Integer> parents = new EnumMap<>(ThemeBiome.class);
        // The loop runs SAMPLES + 1 = 9 times. The last pass has ring 0 and samples the seed
        // itself.
        for (int i = 0; i <= SAMPLES; i++) {
            // SAMPLES points en couronne, puis le centre.
            double ring = i == SAMPLES ? 0 : RADIUS * size * SAMPLE_RING;
            double angle = 2D * Math.PI * i / SAMPLES;
            Climate.TargetPoint point = sampler.sample(
                    QuartPos.fromBlock(x + (int) (Math.cos(angle) * ring)), 0,
                    QuartPos.fromBlock(z + (int) (Math.sin(angle) * ring)));
            temperature += Climate.unquantizeCoord(point.temperature());
            humidity += Climate.unquantizeCoord(point.humidity());
            // Forces depth to 0 so that the surface biome is looked up whatever the sampled depth.
            Holder<Biome> natural = source.getNoiseBiome(new Climate.TargetPoint(
                    point.temperature(), point.humidity(), point.continentalness(),
                    point.erosion(), 0, point.weirdness()));
            Kind kind = kinds.computeIfAbsent(natural, ThemeRegions::kind);
            land += kind == Kind.LAND ? 1 : 0;
            shores += kind == Kind.SHORE ? 1 : 0;
            ResourceKey<Biome> key = natural.unwrapKey().orElse(null);
            for (ThemeBiome theme : holders.keySet())
                if (key != null && theme.parents().contains(key)) parents.merge(theme, 1, Integer::sum);
        }
        // land counts both land and shore samples, so MIN_LAND is met by either.
        return new Survey(temperature / (SAMPLES + 1), humidity / (SAMPLES + 1), land + shores, shores, parents);
    }

    /** Bruit de valeur 2D sur une grille de pas {@code scale}, lissé, dans {@code [-1, 1]}. */
    private double noise(int x, int z, int scale, int salt) {
        double u = (double) x / scale, v = (double) z / scale;
        int x0 = (int) Math.floor(u), z0 = (int) Math.floor(v);
        double tx = smoothstep(u - x0), tz = smoothstep(v - z0);
        // Each salt shifts the seed by a different multiple, so the warp and grain fields are
        // unrelated.
        long octave = seed + salt * 0x9E3779B97F4A7C15L;
        return lerp(tz, lerp(tx, corner(octave, x0, z0), corner(octave, x0 + 1, z0)),
                lerp(tx, corner(octave, x0, z0 + 1), corner(octave, x0 + 1, z0 + 1)));
    }

    private static double corner(long octave, int x, int z) {
        // Keeps the top 53 bits of the hash and scales them into [0, 1), then stretches that to
        // [-1, 1), so each lattice corner gets a fixed value for its octave and position.
        return (mix(octave, x, z) >>> 11) * 0x1.0p-53D * 2D - 1D;
    }

    private static double smoothstep(double t) {
        // Computes 3t² - 2t³, whose slope is zero at 0 and 1, so the noise has no creases at grid
        // lines.
        return t * t * (3D - 2D * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }

    /** Mélange déterministe, sans état. */
    private static long mix(long seed, int x, int z) {
        // The function has no state: the same seed and coordinates always give the same hash.
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}
