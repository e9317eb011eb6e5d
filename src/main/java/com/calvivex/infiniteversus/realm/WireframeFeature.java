package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Procedural "wireframe" structure feature: a rectangular box frame built from
 * bars with only a few sparse face panels. Mostly edges with the faces left open.
 *
 * <p>Generated procedurally (any {@link #edge}/{@link #fill} blocks, any size) rather
 * than from an NBT template.
 *
 * <p>Only placed on solid ground (never on air or fluid).
 */
public record WireframeFeature(BlockState edge, BlockState fill, int minSize, int maxSize) implements Feature {

    /**
     * Both sizes are bounded to 3..14 here, but nothing requires min_size <= max_size. place()
     * tolerates a reversed pair by clamping the span.
     */
    public static final MapCodec<WireframeFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockState.CODEC.fieldOf("edge").forGetter(WireframeFeature::edge),
            BlockState.CODEC.fieldOf("fill").forGetter(WireframeFeature::fill),
            Codec.intRange(3, 14).fieldOf("min_size").forGetter(WireframeFeature::minSize),
            Codec.intRange(3, 14).fieldOf("max_size").forGetter(WireframeFeature::maxSize)).apply(i, WireframeFeature::new));

    public MapCodec<WireframeFeature> codec() { return CODEC; }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Only build on solid ground (never on air or fluid).
        BlockState below = level.getBlockState(origin.below());
        // Reject placement when the block under the origin is air or holds any fluid, so the frame
        // always starts on something solid.
        if (below.isAir() || !below.getFluidState().isEmpty()) return false;

        // The span is clamped to at least 1 so nextInt never gets zero or a negative bound. If
        // maxSize < minSize, every side comes out as minSize. Example: min 4, max 7 gives span 4,
        // so each side is 4..7.
        int span = Math.max(1, maxSize - minSize + 1);
        // Sizes are offsets from the origin, not block counts. Corners sit at 0 and sx, so the box
        // is sx + 1 blocks wide.
        int sx = minSize + random.nextInt(span);
        int sz = minSize + random.nextInt(span);
        int sy = minSize + random.nextInt(span);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Per corner: a vertical post, an X bar at the bottom and a Z bar at the top.
        int[][] corners = {{0, 0}, {sx, 0}, {0, sz}, {sx, sz}};
        for (int[] c : corners) {
            // Each post runs from y 0 to sy inclusive, because line() draws len + 1 blocks.
            line(level, random, cursor, origin.offset(c[0], 0, c[1]), 0, 1, 0, sy);   // vertical
            int dx = c[0] == 0 ? 1 : -1;
            // dx points toward the opposite corner, so each bottom X edge is drawn from both ends.
            // A partial bar from one end can still be met by the other. Bottom bars run only along
            // X and top bars only along Z.
            line(level, random, cursor, origin.offset(c[0], 0, c[1]), dx, 0, 0, sx);  // X span at the bottom
            int dz = c[1] == 0 ? 1 : -1;
            line(level, random, cursor, origin.offset(c[0], sy, c[1]), 0, 0, dz, sz); // Z span at top
        }

        // A few SPARSE solid panels (0-2, mostly open) so it's a frame of slats, not a wall.
        int panels = random.nextInt(3);
        for (int p = 0; p < panels; p++) {
            boolean alongX = random.nextBoolean(); // panel spans X (true) or Z (false)
            // The panel lies in one of the two faces, at offset 0 or on the far side.
            int fix = random.nextBoolean() ? 0 : (alongX ? sz : sx); // fix it on one side
            int span2 = alongX ? sx : sz;
            // Height is 1..sy-1, so it stays below the top edge. Math.max keeps the bound at least
            // 1 for tiny boxes.
            int height = 1 + random.nextInt(Math.max(1, sy - 1));    // partial height => gaps
            // a starts at 1 and stops before span2, so panels never overwrite the corner posts.
            for (int a = 1; a < span2; a++) {
                for (int y = 1; y <= height && y < sy; y++) {
                    if (alongX) cursor.set(origin.getX() + a, origin.getY() + y, origin.getZ() + fix);
                    else cursor.set(origin.getX() + fix, origin.getY() + y, origin.getZ() + a);
                    // Only fill open space — never cut a hole into the natural terrain.
                    if (level.isEmptyBlock(cursor)) level.setBlock(cursor, fill, Block.UPDATE_CLIENTS);
                }
            }
        }

        // Reports success once the ground check passes, even if some blocks were skipped as
        // occupied.
        return true;
    }

    /** A (possibly partial) bar from {@code start} along {@code (dx,dy,dz)} for {@code len} blocks. */
    private void line(WorldGenLevel level, RandomSource random, BlockPos.MutableBlockPos cursor,
                      BlockPos start, int dx, int dy, int dz, int len) {
        // Most edges are drawn full; a minority are partial so the frame reads as slats.
        int extent = (random.nextFloat() < 0.35f) ? random.nextInt(len + 1) : len;
        // Inclusive bound: extent 0 places only the start block.
        for (int k = 0; k <= extent; k++) {
            cursor.set(start.getX() + dx * k, start.getY() + dy * k, start.getZ() + dz * k);
            BlockState current = level.getBlockState(cursor);
            // Existing non-replaceable blocks are left in place, so bars can be broken up by
            // terrain.
            if (current.isAir() || current.canBeReplaced()) {
                level.setBlock(cursor, edge, Block.UPDATE_CLIENTS);
            }
        }
    }
}
