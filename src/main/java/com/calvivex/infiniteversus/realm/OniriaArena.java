/*
 * Shapes the Oniria arena from the realm's block kit. floor picks one block per floor cell from
 * its distance r and its angle: tile at the centre and rim, twisted tile spokes, a ring of blooms,
 * and soil elsewhere. decorate adds six brick pillars with a cap, five floating isles built by
 * invertedIsle with a bloom and an end rod under each, and seven cloud patches beyond the edge.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.biome.ThemeBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Un palazzo sospeso nel sogno mentre tutto gli gira intorno. */
public class OniriaArena extends BasicArena {

    public static final int RADIUS = 27;

    /** Rotazione dei raggi, in gradi per blocco di distanza dal centro. */
    private static final double TWIST = 9.0;

    public OniriaArena() {
        super(Realm.ONIRIA, RADIUS);
        spokes = 5;
    }

    @Override
    protected BlockState floor(int dx, int dz, double r) {
        RealmBlocks.Kit set = kit();
        // This test runs first, so nothing covers the centre disc or the band above radius - 0.6,
        // which is 26.4 here.
        if (r <= 3.5 || r > radius - 0.6) {
            return set.tile().defaultBlockState();
        }
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        // Subtracting r * TWIST turns the spoke test 9 degrees per block, which is 90 degrees at r
        // = 10, so straight spokes curl into spirals.
        if (r > 4 && spokeDistance(angle - r * TWIST, r) < 0.7) {
            return set.tile().defaultBlockState(); // raggi di piastrelle a spirale
        }
        // With radius 27 the ring covers r from 14.25 to 15.45, and spokes that reach it take
        // precedence.
        if (Math.abs(r - radius * 0.55) < 0.6) {
            return set.bloom().defaultBlockState(); // anello di fiori
        }
        return set.soil().defaultBlockState();
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit set = kit();
        int y = Realm.FLOOR_Y;
        BlockState down = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        BlockState up = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.DOWN);

        // colonne ai margini
        for (int i = 0; i < 6; i++) {
            BlockPos base = around(i * 60.0, radius - 5, y);
            // Even pillars end at y + 4 and odd ones at y + 7.
            int top = y + 4 + (i % 2) * 3;
            pillar(level, base.getX(), base.getZ(), y + 1, top, set.bricks().defaultBlockState());
            set(level, base.getX(), top + 1, base.getZ(), set.bloom().defaultBlockState());
            set(level, base.getX(), top + 2, base.getZ(), down);
        }

        // isole rovesciate sospese sull'arena
        for (int i = 0; i < 5; i++) {
            // The five isles sit 72 degrees apart and 16.2 blocks out, at y + 16, 19, 22, 16 and
            // 19.
            BlockPos core = around(36.0 + i * 72.0, radius * 0.6, y + 16 + (i % 3) * 3);
            int size = 3 + i % 2;
            invertedIsle(level, set, core, size);
            set(level, core.getX(), core.getY() - 1, core.getZ(), set.bloom().defaultBlockState());
            set(level, core.getX(), core.getY() - 2, core.getZ(), up);
        }

        // nuvole a chiazze oltre il bordo
        BlockState cloud = ThemeBlocks.CLOUD.defaultBlockState();
        for (int i = 0; i < 7; i++) {
            BlockPos center = around(20.0 + i * 51.0, radius + 6, y + 2 + (i % 3) * 2);
            for (int cx = -3; cx <= 3; cx++) {
                for (int cz = -2; cz <= 2; cz++) {
                    for (int cy = 0; cy <= 1; cy++) {
                        // This is an ellipsoid test, and odd patches allow up to 1.3, so cx = 1,
                        // cz = 0, cy = 1 (which gives 1.11) fills only for odd i.
                        if (cx * cx / 9.0 + cz * cz / 4.0 + cy * cy <= 1.0 + (i % 2) * 0.3) {
                            set(level, center.offset(cx, cy, cz), cloud);
                        }
                    }
                }
            }
        }
    }

    /** Un pezzo di roccia sospeso che si stringe verso l'alto. */
    private void invertedIsle(ServerLevel level, RealmBlocks.Kit set, BlockPos center, int size) {
        for (int dy = 0; dy <= size + 1; dy++) {
            // si stringe fino alla punta
            double r = size + 0.5 - dy * (size + 0.5) / (size + 2.0);
            for (int dx = -size; dx <= size; dx++) {
                for (int dz = -size; dz <= size; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        set(level, center.offset(dx, dy, dz), (dy == 0 ? set.soil() : set.stone()).defaultBlockState());
                    }
                }
            }
        }
    }

}
