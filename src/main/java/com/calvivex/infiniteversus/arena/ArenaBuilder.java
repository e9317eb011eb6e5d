/*
 * Builds a round arena around a center block, and can also clear entities from a box. build scans
 * a square two blocks wider than ArenaManager.RADIUS on each side and sorts every column by its
 * distance from the center into floor, wall or untouched. It writes through set, which skips
 * blocks already in the wanted state, while floorBlock chooses the pattern of the floor layer.
 */
package com.calvivex.infiniteversus.arena;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ArenaBuilder {
    private ArenaBuilder() {
    }

    public static void build(ServerLevel level, BlockPos center) {
        int r = ArenaManager.RADIUS;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // With RADIUS 14 the scan covers -16..16 on both axes. Columns farther than 15.7 blocks
        // out, such as (16,0) or the square's corners, are left as they are.
        for (int dx = -r - 2; dx <= r + 2; dx++) {
            for (int dz = -r - 2; dz <= r + 2; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                int x = center.getX() + dx;
                int z = center.getZ() + dz;

                // Inside 14.5 blocks a column gets bricks below, the pattern at center Y, air up
                // to CEILING - 1 and a barrier lid at CEILING. Rebuilding over an old match
                // therefore also wipes leftover blocks.
                if (dist <= r + 0.5) {
                    // Dalles + sol
                    set(level, pos.set(x, center.getY() - 1, z), Blocks.STONE_BRICKS.defaultBlockState());
                    set(level, pos.set(x, center.getY(), z), floorBlock(dx, dz, dist, r));
                    // Vide au-dessus du sol
                    for (int dy = 1; dy < ArenaManager.CEILING; dy++) {
                        set(level, pos.set(x, center.getY() + dy, z), Blocks.AIR.defaultBlockState());
                    }
                    // Plafond barrière
                    set(level, pos.set(x, center.getY() + ArenaManager.CEILING, z), Blocks.BARRIER.defaultBlockState());
                } else if (dist <= r + 1.7) {
                    // Mur (bord crénelé)
                    set(level, pos.set(x, center.getY() - 1, z), Blocks.STONE_BRICKS.defaultBlockState());
                    set(level, pos.set(x, center.getY(), z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
                    // The wall ring lies between 14.5 and 15.7 blocks out, for example (15,0) or
                    // (11,11) at 15.56. It rises WALL_HEIGHT blocks with a chiseled top, then
                    // barriers fill the rest up to the ceiling.
                    for (int dy = 1; dy <= ArenaManager.WALL_HEIGHT; dy++) {
                        BlockState wall = (dy == ArenaManager.WALL_HEIGHT)
                                ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                                : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
                        set(level, pos.set(x, center.getY() + dy, z), wall);
                    }
                    for (int dy = ArenaManager.WALL_HEIGHT + 1; dy <= ArenaManager.CEILING; dy++) {
                        set(level, pos.set(x, center.getY() + dy, z), Blocks.BARRIER.defaultBlockState());
                    }
                }
            }
        }
    }

    /**
     * The checks run in order and the first match wins. The gold center covers dist under 1.5, a
     * 3x3 patch, and the brick band starts past r - 1. Because of the order, (4,0) becomes part of
     * the white midline rather than a lantern.
     */
    private static BlockState floorBlock(int dx, int dz, double dist, int r) {
        if (dist < 1.5) {
            return Blocks.GOLD_BLOCK.defaultBlockState(); // point central
        }
        if (dist < 2.5) {
            return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        }
        if (dist > r - 1.0) {
            return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(); // anneau extérieur
        }
        // Marquages des camps (lignes larges côté nord/sud)
        if (Math.abs(dx) <= 7 && dz == -8) {
            return Blocks.CONCRETE.pick(DyeColor.BLUE).defaultBlockState();
        }
        if (Math.abs(dx) <= 7 && dz == 8) {
            return Blocks.CONCRETE.pick(DyeColor.RED).defaultBlockState();
        }
        if (dz == 0) {
            return Blocks.CONCRETE.pick(DyeColor.WHITE).defaultBlockState();
        }
        // Touches de lumière décoratives
        if (dx % 4 == 0 && dz % 4 == 0) {
            return Blocks.SEA_LANTERN.defaultBlockState();
        }
        // Damier de pierre
        return ((dx + dz) & 1) == 0
                ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                : Blocks.SMOOTH_STONE.defaultBlockState();
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        // Block states are shared instances, so a reference check is enough here. UPDATE_CLIENTS
        // sends the change to clients without notifying neighbouring blocks.
        if (level.getBlockState(pos) != state) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    public static void clearEntities(ServerLevel level, AABB area, Predicate<Entity> filter) {
        for (Entity e : level.getEntitiesOfClass(Entity.class, area, filter)) {
            e.discard();
        }
    }
}
