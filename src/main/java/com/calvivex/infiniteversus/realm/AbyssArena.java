package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BaseCoralWallFanBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * L'Abysse : un lagon entre l'île centrale et la couronne, six îlots portant chacun une lanterne
 * marine, des coraux et des herbiers au fond de l'eau, et huit piliers de prismarine sur la couronne.
 */
public class AbyssArena extends BasicArena {

    public static final int RADIUS = 30;
    public static final double RIM = 24.5;           // bord extérieur du lagon
    public static final double CENTER_ISLE = 5.5;    // île centrale autour du spawn
    public static final double ISLE_RING = 15.0;     // anneau des six îlots
    public static final double ISLE_RADIUS = 3.2;
    public static final int LAGOON_FLOOR = 86;       // fond le plus bas du lagon

    private static final int BASE_Y = 80;            // bas du socle sous le disque
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    private static final Block[] CORAL_BLOCKS = {
            Blocks.TUBE_CORAL_BLOCK, Blocks.BRAIN_CORAL_BLOCK, Blocks.BUBBLE_CORAL_BLOCK,
            Blocks.FIRE_CORAL_BLOCK, Blocks.HORN_CORAL_BLOCK};
    private static final Block[] CORALS = {
            Blocks.TUBE_CORAL, Blocks.BRAIN_CORAL, Blocks.BUBBLE_CORAL,
            Blocks.FIRE_CORAL, Blocks.HORN_CORAL,
            Blocks.TUBE_CORAL_FAN, Blocks.BRAIN_CORAL_FAN, Blocks.HORN_CORAL_FAN};

    public AbyssArena() {
        super(Realm.ABYSS, RADIUS);
        // Set before build runs, so spokeDistance and lagoonBed use 60° steps.
        this.spokes = 6;
    }

    /** Centre du i-ème îlot (i de 0 à 5). */
    public static BlockPos isle(int index) {
        // Isles sit at 30°, 90°, … 330° on a 15-block ring, centres rounded to whole blocks; isle
        // 1 is at (0, 100, 15).
        return around(60 * index + 30, ISLE_RING, 100);
    }

    public static boolean onIsle(int x, int z) {
        for (int i = 0; i < 6; i++) {
            BlockPos c = isle(i);
            // Measured from the rounded centre, so each isle covers the cells within 3.2 blocks of
            // it.
            if (Math.hypot(x - c.getX(), z - c.getZ()) <= ISLE_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public static boolean inLagoon(double x, double z) {
        double r = Math.hypot(x, z);
        // The radius uses the given point but the isle test its floor, so callers passing cell
        // centres (x + 0.5) still match the isle cells buildDisc made land.
        return r > CENTER_ISLE && r <= RIM && !onIsle((int) Math.floor(x), (int) Math.floor(z));
    }

    /** Hauteur du fond du lagon : au plus bas au milieu, remontant vers l'île centrale et vers le bord. */
    public static int lagoonFloor(double r) {
        // Worked: r = 5.5 gives 86 + 6 = 92, r = 12 gives 86, r = 24.5 gives 86 + 8 = 94, so the
        // bed stays well below the surface at y = 100.
        double nearCenter = Math.max(0.0, 1.0 - (r - CENTER_ISLE) / 4.0);
        double nearRim = Math.max(0.0, (r - 20.0) / 4.5);
        return LAGOON_FLOOR + (int) Math.round(6 * nearCenter + 8 * nearRim);
    }

    @Override
    protected BlockState floor(int x, int z, double r) {
        RealmBlocks.Kit kit = kit();
        // Only land cells come here; lagoon cells get lagoonBed. The tile band, r 24.7 to 25.9,
        // edges the lagoon just beyond RIM.
        if (r <= 3.5 || Math.abs(r - 25.3) < 0.6) {
            return kit.tile().defaultBlockState();                // centre et liseré au-delà du lagon
        }
        if (r > radius - 0.6) {
            return kit.bricks().defaultBlockState();              // bord de la couronne
        }
        return (noise(x, z) % 7 == 0 ? Blocks.SANDSTONE : kit.soil()).defaultBlockState();
    }

    @Override
    protected void buildDisc(ServerLevel level) {
        int y = 100;
        RealmBlocks.Kit kit = kit();
        BlockState stone = kit.stone().defaultBlockState();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double r = Math.sqrt(x * x + z * z);
                if (r > radius + 0.5) {
                    continue;
                }
                // Clears 24 blocks above the disc so a rebuild removes earlier decor.
                for (int dy = 1; dy <= 24; dy++) {
                    set(level, x, y + dy, z, Blocks.AIR.defaultBlockState());
                }
                // Water fills from just above the bed up to and including y = 100, so the lagoon
                // is 6 to 14 blocks deep.
                boolean land = r <= CENTER_ISLE || r > RIM || onIsle(x, z);
                int top = land ? y : lagoonFloor(r);
                if (land) {
                    set(level, x, y, z, floor(x, z, r));
                } else {
                    set(level, x, top, z, lagoonBed(kit, x, z, r));
                    for (int wy = top + 1; wy < y; wy++) {
                        set(level, x, wy, z, WATER);              // la lagune remplit jusqu'au niveau du sol
                    }
                    set(level, x, y, z, WATER);                   // surface de l'eau au niveau du sol
                }
                // The underside slopes from y = 80 at the centre to 88 at r = 30 (7.5 rounds to
                // 8); only land gets sandstone just under the surface.
                int base = BASE_Y + (int) Math.round(r * 0.25);
                for (int sy = top - 1; sy >= base; sy--) {
                    set(level, x, sy, z, sy == top - 1 && land ? Blocks.SANDSTONE.defaultBlockState() : stone);
                }
            }
        }
    }

    /** Fond de lagune : dalles sous les rayons, sol, gravier et blocs de corail. */
    private BlockState lagoonBed(RealmBlocks.Kit kit, int x, int z, double r) {
        double angle = Math.toDegrees(Math.atan2(z, x));
        if (spokeDistance(angle, r) < 0.6) {
            return kit.tile().defaultBlockState();
        }
        int n = noise(x, z);
        // noise is never negative, so the index stays in range; about one cell in nine becomes a
        // coral block.
        if (n % 9 == 0) {
            return CORAL_BLOCKS[(n / 9) % CORAL_BLOCKS.length].defaultBlockState();
        }
        return (n % 5 == 0 ? Blocks.GRAVEL : kit.soil()).defaultBlockState();
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int y = 100;
        // Coraux, cornichons de mer et herbiers sur le fond du lagon.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (!inLagoon(x, z)) {
                    continue;
                }
                double r = Math.hypot(x, z);
                int bed = lagoonFloor(r);
                // Skips cells whose bed is at y = 98 or higher.
                if (bed + 1 >= y - 1) {
                    continue;
                }
                BlockState ground = level.getBlockState(new BlockPos(x, bed, z));
                if (ground.is(kit.tile())) { // rien sur les rayons
                    continue;
                }
                // Scaled coordinates decouple plants from the bed's noise(x, z). Checks run in
                // order, so a cell gets at most one plant; pickle counts stay within 1 to 4.
                int n = noise(x * 3, z * 5);
                BlockPos above = new BlockPos(x, bed + 1, z);
                if (n % 6 == 0) {
                    set(level, above, CORALS[(n / 6) % CORALS.length].defaultBlockState());
                } else if (n % 17 == 1) {
                    set(level, above, Blocks.SEA_PICKLE.defaultBlockState()
                            .setValue(SeaPickleBlock.PICKLES, 1 + (n % 4)));
                } else if (n % 4 == 1) {
                    set(level, above, Blocks.SEAGRASS.defaultBlockState());
                }
            }
        }
        // Six îlots : lanterne marine au centre, deux floraisons, un éventail de corail de feu sur le flanc nord.
        for (int i = 0; i < 6; i++) {
            BlockPos c = isle(i);
            set(level, c, Blocks.SEA_LANTERN.defaultBlockState());
            set(level, c.offset(1, 1, 0), kit.bloom().defaultBlockState());
            set(level, c.offset(-1, 1, 1), kit.bloom().defaultBlockState());
            // Four blocks north lies just past the 3.2 isle radius, one block under the surface. A
            // north-facing wall fan hangs on the block to its south, hence the solidity check.
            BlockPos side = c.offset(0, -1, -4);
            if (level.getBlockState(side).is(Blocks.WATER) && level.getBlockState(side.south()).isSolid()) {
                set(level, side, Blocks.FIRE_CORAL_WALL_FAN.defaultBlockState()
                        .setValue(BaseCoralWallFanBlock.FACING, Direction.NORTH)
                        .setValue(BlockStateProperties.WATERLOGGED, true));
            }
        }
        // Huit piliers de prismarine sur la couronne, une lanterne marine et un muret au sommet.
        for (int i = 0; i < 8; i++) {
            // Offsetting by 22.5° keeps pillars off the axes and the south passage; brick tops
            // alternate between 103 and 105.
            BlockPos base = around(45.0 * i + 22.5, radius - 2.5, y);
            int top = y + 3 + (i % 2) * 2;
            pillar(level, base.getX(), base.getZ(), y + 1, top, Blocks.PRISMARINE_BRICKS.defaultBlockState());
            set(level, base.getX(), top + 1, base.getZ(), Blocks.SEA_LANTERN.defaultBlockState());
            set(level, base.getX(), top + 2, base.getZ(), Blocks.PRISMARINE_WALL.defaultBlockState());
        }
        // Floraisons sur la couronne, hors du passage sud.
        for (int i = 0; i < 40; i++) {
            BlockPos pos = around(4 + 9.0 * i, RIM + 2.0 + (i % 3), y + 1);
            // Skips |x| ≤ 3 on the south half, the passage to the rifts.
            if ((Math.abs(pos.getX()) > 3 || pos.getZ() < 0)
                    && level.getBlockState(pos.below()).is(kit.soil())
                    && level.getBlockState(pos).isAir()) {
                set(level, pos, kit.bloom().defaultBlockState());
            }
        }
        // Quatre floraisons autour du centre.
        for (BlockPos corner : new BlockPos[]{
                new BlockPos(3, y + 1, 3), new BlockPos(-3, y + 1, 3),
                new BlockPos(3, y + 1, -3), new BlockPos(-3, y + 1, -3)}) {
            set(level, corner, kit.bloom().defaultBlockState());
        }
    }

    @Override
    public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        // Aucun effet à la victoire.
    }

    @Override
    public BlockPos returnRift() {
        // Both rifts stand 27 blocks south, four blocks either side of x = 0.
        return new BlockPos(-4, 100 + 1, radius - 3);
    }

    @Override
    public BlockPos nextRift() {
        return new BlockPos(4, 100 + 1, radius - 3);
    }

    /** Pseudo-aléatoire déterministe par case. */
    private static int noise(int x, int z) {
        // Overflow wraps as part of the mixing; floorMod yields 0 to 1 000 002 even for negative
        // h, the same value every time for a given cell.
        int h = (x * 73856093) ^ (z * 19349663);
        h ^= h >>> 13;
        h *= 1540483477;
        h ^= h >>> 15;
        return Math.floorMod(h, 1_000_003);
    }
}
