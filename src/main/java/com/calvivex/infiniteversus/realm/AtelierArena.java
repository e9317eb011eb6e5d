package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.fighter.Rarity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * L'Atelier : une roue de sept quartiers aux couleurs des raretés autour d'un moyeu central, un
 * pointeur au nord et un au sud, et quatre chevalets sur la couronne.
 */
public class AtelierArena extends BasicArena {

    public static final int RADIUS = 30;
    public static final double HUB = 4.5;        // rayon du moyeu
    public static final double WHEEL = 27.5;     // rayon extérieur de la roue
    public static final int ERASE_DEPTH = 1;     // profondeur refaite par restore

    /** Quartiers dans l'ordre croissant de l'angle local. */
    public static final Rarity[] SECTORS = {
            Rarity.COMMON, Rarity.UNCOMMON, Rarity.RARE, Rarity.LEGENDARY,
            Rarity.MYTHIC, Rarity.SECRET, Rarity.INFINITE};
    /** Taille de chaque quartier, en parts de la roue. */
    public static final int[] SIZES = {5, 4, 4, 3, 3, 2, 2};
    /**
     * Must equal the sum of SIZES, 5+4+4+3+3+2+2 = 23; wheelBlock also hardcodes 23. One part is
     * about 15.65°.
     */
    private static final int PARTS = 23;

    /**
     * Angles follow atan2(z, x): north is −z, hence −90°, south +z, 90°.
     */
    public static final double NORTH = -90.0;
    public static final double SOUTH = 90.0;

    private static final DyeColor[] RAINBOW = {
            DyeColor.RED, DyeColor.ORANGE, DyeColor.YELLOW,
            DyeColor.LIME, DyeColor.LIGHT_BLUE, DyeColor.PURPLE};
    /**
     * 2 | 16: sends to clients and skips neighbour shape updates.
     */
    private static final int PAINT_FLAGS = 18;

    public AtelierArena() {
        super(Realm.ATELIER, RADIUS);
    }

    private static BlockState concrete(DyeColor c) {
        return ((Block) Blocks.CONCRETE.pick(c)).defaultBlockState();
    }

    // --- Les quartiers ---

    /** Le quartier à cet angle relatif à la roue, en degrés. */
    public static Rarity sectorAt(double local) {
        // Worked: 100° is 6.39 parts, past COMMON's 5 and under 9, so UNCOMMON. The final return
        // only catches rounding at 23.
        double part = Mth.positiveModulo(local, 360.0) / 360.0 * PARTS;
        int start = 0;
        for (int i = 0; i < SECTORS.length; i++) {
            start += SIZES[i];
            if (part < start) {
                return SECTORS[i];
            }
        }
        return SECTORS[SECTORS.length - 1];
    }

    /** Angle relatif du milieu d'un quartier, en degrés. */
    public static double centerOf(Rarity sector) {
        int start = 0;
        for (int i = 0; i < SECTORS.length; i++) {
            if (SECTORS[i] == sector) {
                // RARE starts at part 9 and spans 4, so its middle is 11 parts, about 172.17°.
                // Throws for any rarity absent from SECTORS.
                return (start + SIZES[i] / 2.0) * 360.0 / PARTS;
            }
            start += SIZES[i];
        }
        throw new IllegalArgumentException("Quartier inconnu : " + sector);
    }

    /** Largeur angulaire d'un quartier, en degrés. */
    public static double widthOf(Rarity sector) {
        for (int i = 0; i < SECTORS.length; i++) {
            if (SECTORS[i] == sector) {
                return SIZES[i] * 360.0 / PARTS;
            }
        }
        throw new IllegalArgumentException("Quartier inconnu : " + sector);
    }

    /** La rareté sous le pointeur quand la roue a tourné de {@code wheelAngle}. */
    public static Rarity underPointer(double wheelAngle, double pointer) {
        // A cell at world angle a shows the sector at a − wheelAngle, the same convention as
        // wheelBlock.
        return sectorAt(pointer - wheelAngle);
    }

    /** L'angle de roue qui place le milieu de {@code sector} sous le pointeur nord. */
    public static double angleFor(Rarity sector) {
        // underPointer(angleFor(s), NORTH) returns s; for COMMON, −90 − 39.13 = −129.13°.
        return NORTH - centerOf(sector);
    }

    public static boolean onWheel(double r) {
        return r > HUB && r <= WHEEL;
    }

    // --- Le bloc de la roue ---

    /**
     * Bloc de la roue à cette case pour un angle de roue donné : dalle sur les séparations entre
     * quartiers, sur l'anneau du milieu et sur le bord, sinon le béton du quartier.
     */
    public static BlockState wheelBlock(int x, int z, double r, double wheelAngle) {
        double local = Math.toDegrees(Math.atan2(z, x)) - wheelAngle;
        // Distance, en parts, à la séparation la plus proche.
        double part = Mth.positiveModulo(local, 360.0) / 360.0 * 23.0;
        int edge = 0;
        double toEdge = Double.MAX_VALUE;
        for (int size : SIZES) {
            toEdge = Math.min(toEdge, Math.abs(part - edge));
            edge += size;
        }
        toEdge = Math.min(toEdge, Math.abs(part - 23.0));
        double deg = toEdge * 360.0 / 23.0;
        // Turned into a perpendicular distance so separations stay about one block wide at every
        // radius; the middle ring sits at r = 15, the rim beyond 26.7.
        if (r * Math.sin(Math.toRadians(deg)) < 0.55 || Math.abs(r - 15.0) < 0.5 || r > WHEEL - 0.8) {
            // Static, so the kit is looked up by realm instead of kit().
            return RealmBlocks.of(Realm.ATELIER).tile().defaultBlockState();
        }
        return switch (sectorAt(local)) {
            case COMMON -> concrete(DyeColor.LIGHT_GRAY);
            case UNCOMMON -> concrete(DyeColor.LIME);
            case RARE -> concrete(DyeColor.BLUE);
            case LEGENDARY -> concrete(DyeColor.ORANGE);
            case MYTHIC -> concrete(DyeColor.PURPLE);
            // Rouge un anneau sur quatre, noir ailleurs.
            case SECRET -> Math.floorMod((int) Math.floor(r), 4) == 0
                    ? concrete(DyeColor.RED) : concrete(DyeColor.BLACK);
            // Arc-en-ciel, une teinte par anneau de trois blocs.
            case INFINITE -> concrete(RAINBOW[Math.floorMod((int) Math.floor((r - HUB) / 3), RAINBOW.length)]);
        };
    }

    // --- La roue ---

    /** Repose les cases de la roue dont la couleur diffère entre les deux angles. */
    public int paintWheel(ServerLevel level, double from, double to) {
        // Touches only cells whose block differs between the two angles.
        return paint(level, from, to, false);
    }

    /** Repose toutes les cases de la roue à cet angle. */
    public int paintAll(ServerLevel level, double angle) {
        // With from equal to to the comparison never differs, so all forces every cell.
        return paint(level, angle, angle, true);
    }

    private int paint(ServerLevel level, double from, double to, boolean all) {
        int painted = 0;
        int y = 100;
        int reach = (int) Math.ceil(WHEEL);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                double r = Math.sqrt(x * x + z * z);
                if (!onWheel(r)) {
                    continue;
                }
                BlockState next = wheelBlock(x, z, r, to);
                if (all || !next.equals(wheelBlock(x, z, r, from))) {
                    pos.set(x, y, z);
                    // Air cells stay holes and cells already right are not counted; the return is
                    // the number actually changed.
                    if (!level.getBlockState(pos).isAir() && !level.getBlockState(pos).equals(next)) {
                        level.setBlock(pos, next, PAINT_FLAGS);
                        painted++;
                    }
                }
            }
        }
        return painted;
    }

    /** Refait la surface d'une case selon l'angle de roue, et la couche de pierre en dessous. */
    public void restore(ServerLevel level, int x, int z, double wheelAngle) {
        double r = Math.sqrt(x * x + z * z);
        if (r > radius + 0.5) {
            return;
        }
        set(level, x, 100, z, onWheel(r) ? wheelBlock(x, z, r, wheelAngle) : floor(x, z, r));
        for (int d = 1; d <= ERASE_DEPTH; d++) {
            set(level, x, 100 - d, z, kit().stone().defaultBlockState());
        }
    }

    // --- Le décor ---

    @Override
    protected BlockState floor(int x, int z, double r) {
        RealmBlocks.Kit kit = kit();
        if (onWheel(r)) {
            // Angle 0 so the built floor matches paintAll(level, 0).
            return wheelBlock(x, z, r, 0); // roue au repos
        }
        if (r <= HUB) {
            return Math.abs(r - 3.5) < 0.6 ? kit.tile().defaultBlockState() : kit.stone().defaultBlockState();
        }
        // Au-delà de la roue : dalles et briques en alternance selon l'angle.
        double angle = Math.toDegrees(Math.atan2(z, x));
        // Tile bands 3.75° wide every 15°: 0° tile, 3.75° bricks, 15° tile.
        return Math.floorMod((int) Math.round(angle / 15.0 * 4), 4) == 0
                ? kit.tile().defaultBlockState() : kit.bricks().defaultBlockState();
    }

    @Override
    protected void buildDisc(ServerLevel level) {
        int y = 100;
        RealmBlocks.Kit kit = kit();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double r = Math.sqrt(x * x + z * z);
                if (r > radius + 0.5) {
                    continue;
                }
                set(level, x, y, z, floor(x, z, r));
                // Socle plus épais au centre, dalle au fond sous le moyeu.
                int depth = 4 + (int) Math.round(10 * Math.pow(Math.max(0, 1 - r / (radius + 1.0)), 0.8));
                // Depth runs from 14 at the centre to 5 at r = 30 (0.64 rounds to 1).
                for (int d = 1; d <= depth; d++) {
                    set(level, x, y - d, z, d == depth && r < 5.0 ? kit.tile().defaultBlockState() : kit.stone().defaultBlockState());
                }
                // Rim wall with a five-wide gap where z > 0 and |x| ≤ 2.
                if (r > radius - 0.5 && (z <= 0 || Math.abs(x) > 2)) {
                    set(level, x, y + 1, z, kit.bricks().defaultBlockState());
                }
            }
        }
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int y = 100;
        // Pointeur nord allumé et sa colonne coiffée d'une lanterne marine.
        pointer(level, -1, Blocks.SEA_LANTERN.defaultBlockState());
        for (int h = 1; h <= 6; h++) {
            set(level, 0, y + h, -radius, h == 6 ? Blocks.SEA_LANTERN.defaultBlockState()
                    : kit.bricks().defaultBlockState());
        }
        // Pointeur sud éteint.
        pointer(level, 1, kit.tile().defaultBlockState());
        // Quatre chevalets sur la couronne.
        for (int i = 0; i < 4; i++) {
            // Diagonals at 28.5 blocks, rounded to (±20, ±20), clear of both pointers and the
            // south gap.
            BlockPos easel = around(45 + i * 90, radius - 1.5, y + 1);
            wideColumn(level, easel.getX(), easel.getZ(), y + 1, y + 4,
                    kit.bricks().defaultBlockState(), kit.soil().defaultBlockState());
        }
    }

    /**
     * Pointeur sur la couronne, côté nord ({@code -1}) ou sud ({@code 1}) : trois rangées de largeur
     * décroissante vers le centre.
     */
    private void pointer(ServerLevel level, int side, BlockState state) {
        int y = 100;
        for (int row = 0; row < 3; row++) {
            // Rows at 29, 28 and 27 blocks out, five, three and one wide; the innermost, at r =
            // 27, is a wheel cell.
            int z = side * (radius - 1 - row);
            int half = 2 - row;
            for (int x = -half; x <= half; x++) {
                set(level, x, y, z, state);
            }
        }
    }

    // --- Les pointeurs ---

    /** Allume ou éteint le pointeur sud. */
    public void lightSouthPointer(ServerLevel level, boolean lit) {
        pointer(level, 1, lit ? Blocks.SEA_LANTERN.defaultBlockState() : kit().tile().defaultBlockState());
    }

    // --- Le cycle du donjon ---

    @Override
    public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        // Roue remise à zéro, pointeur sud éteint.
        paintAll(level, 0);
        // Runs after paintAll, which would otherwise leave the pointer's wheel-cell tip painted
        // over.
        lightSouthPointer(level, false);
        pointer(level, -1, Blocks.SEA_LANTERN.defaultBlockState());
    }
}
