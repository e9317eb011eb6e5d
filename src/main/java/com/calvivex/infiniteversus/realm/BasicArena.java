package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Arène de base des donjons : un disque de dalles à rayons, un rebord avec une brèche au sud,
 * et le sceau au centre. Chaque donjon surcharge {@link #floor} (son motif de dalles) et
 * {@link #decorate} (son décor). Le sol est posé à y = 100.
 */
public class BasicArena implements RealmArena {

    protected final Realm realm;
    protected final int radius;
    /**
     * Subclasses change this in their constructor; spokes and sectors repeat every 360 / spokes
     * degrees.
     */
    protected int spokes = 8;

    public BasicArena(Realm realm, int radius) {
        this.realm = realm;
        this.radius = radius;
    }

    @Override
    public int radius() {
        return radius;
    }

    protected RealmBlocks.Kit kit() {
        return RealmBlocks.of(realm);
    }

    @Override
    public final void build(ServerLevel level) {
        buildDisc(level);
        // The seal goes last so neither disc nor decor overwrites the centre.
        decorate(level);
        set(level, 0, 100, 0, ModBlocks.REALM_SEAL.defaultBlockState());
    }

    /** Décor par-dessus le disque. */
    protected void decorate(ServerLevel level) {
    }

    /**
     * Dalles de surface : centre, anneau du milieu, bord et rayons en dalles, secteurs alternés ailleurs.
     * Surcharger pour un motif propre au donjon.
     */
    protected BlockState floor(int x, int z, double r) {
        RealmBlocks.Kit kit = kit();
        double angle = Math.toDegrees(Math.atan2(z, x));
        if (r <= 3.5 || Math.abs(r - radius * 0.5) < 0.6 || r > radius - 0.6) {
            return kit.tile().defaultBlockState();
        }
        if (r > 4.0 && spokeDistance(angle, r) < 0.6) {
            return kit.tile().defaultBlockState();
        }
        // Adding 0.5 centres each sector on a spoke; with 8 spokes, 30° gives floor(1.17) = 1,
        // stone.
        return (Math.floorMod((int) Math.floor(angle / (360.0 / spokes) + 0.5), 2) == 0
                ? kit.bricks() : kit.stone()).defaultBlockState();
    }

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
                // For radius 30: 13 layers at the centre down to 2 at the edge; the bottom layer
                // is tile under r < 5.
                int depth = 1 + (int) Math.round(12 * Math.pow(Math.max(0, 1 - r / (radius + 1.0)), 0.8));
                for (int d = 1; d <= depth; d++) {
                    set(level, x, y - d, z, d == depth && r < 5
                            ? kit.tile().defaultBlockState() : kit.stone().defaultBlockState());
                }
                // Rim wall with a five-wide gap where z > 0 and |x| ≤ 2.
                if (r > radius - 0.5 && (z <= 0 || Math.abs(x) > 2)) {
                    set(level, x, y + 1, z, kit.bricks().defaultBlockState());
                }
            }
        }
    }

    /** Distance au rayon le plus proche de l'angle donné (en blocs). */
    protected double spokeDistance(double angle, double r) {
        double step = 360.0 / spokes;
        // Works in thousandths of a degree; floorMod keeps the offset positive for negative
        // angles. Six spokes at −50° give 10°, so 0.17 r.
        double offset = Math.floorMod(Math.round(angle * 1000), Math.round(step * 1000)) / 1000.0;
        double nearest = Math.min(offset, step - offset);
        return r * Math.sin(Math.toRadians(nearest));
    }

    protected void pillar(ServerLevel level, int x, int z, int y0, int y1, BlockState state) {
        for (int y = y0; y <= y1; y++) {
            set(level, x, y, z, state);
        }
    }

    /** Colonne épaisse 3x3, coiffée de {@code cap} sur sa couche la plus haute. */
    protected void wideColumn(ServerLevel level, int cx, int cz, int y0, int y1, BlockState state, BlockState cap) {
        for (int y = y0; y <= y1; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    set(level, cx + dx, y, cz + dz, y == y1 ? cap : state);
                }
            }
        }
    }

    /** Position à {@code r} blocs du centre : angle en degrés depuis l'est (+x). */
    protected static BlockPos around(double degrees, double r, int y) {
        // 90° points to +z (south); coordinates round to the nearest block.
        double a = Math.toRadians(degrees);
        return new BlockPos((int) Math.round(Math.cos(a) * r), y, (int) Math.round(Math.sin(a) * r));
    }

    protected static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        // UPDATE_CLIENTS only: clients see the change, neighbours get no block updates.
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    protected static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }
}
