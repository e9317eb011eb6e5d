package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A giant anvil built from stacked layers on solid ground, partly sunk into it. The top layer (the table)
 * carries the face block on its top row and a horn that tapers out past one end.
 */
public record GiantAnvilFeature(BlockState body, BlockState face, int minScale, int maxScale) implements Feature {
    public static final MapCodec<GiantAnvilFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        BlockState.CODEC.fieldOf("body").forGetter(GiantAnvilFeature::body),
        BlockState.CODEC.fieldOf("face").forGetter(GiantAnvilFeature::face),
        Codec.intRange(1, 4).fieldOf("min_scale").forGetter(GiantAnvilFeature::minScale),
        Codec.intRange(1, 4).fieldOf("max_scale").forGetter(GiantAnvilFeature::maxScale)
    ).apply(i, GiantAnvilFeature::new));

    /*
     * The layers, bottom to top: { layer thickness, half-length along the long axis, half-width across it },
     * all multiplied by the scale. Only the last layer (the table) gets the face and the horn.
     */
    private static final float[][] LAYERS = {
        {1.0f, 3.0f, 2.0f},     // base plate
        {0.5f, 2.0f, 1.5f},     // step into the column
        {1.5f, 1.0f, 1.0f},     // column
        {1.5f, 3.5f, 1.75f}     // table
    };

    public MapCodec<GiantAnvilFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        // Needs a block under the origin that is neither air nor fluid.
        if (level.getBlockState(origin.below()).isAir() || !level.getBlockState(origin.below()).getFluidState().isEmpty())
            return false;

        int scale = minScale + random.nextInt(Math.max(1, maxScale - minScale + 1));
        boolean alongX = random.nextBoolean();      // long axis, fixed per anvil
        int flare = random.nextBoolean() ? 1 : -1;  // which end carries the horn
        // table is the y of the row being built and climbs by one per row. It starts max(1, scale
        // / 2) below origin: 1 at scale 1, 2 at scale 4.
        int table = origin.getY() - Math.max(1, scale / 2);     // partly sunken so it reads as set in the terrain
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int l = 0; l < LAYERS.length; l++) {
            // Thickness rounds with a floor of one. At scale 1 the layers are 1, 1, 2 and 2 rows
            // deep (Math.round(0.5f) = 1, Math.round(1.5f) = 2).
            int layerDepth = Math.max(1, Math.round(LAYERS[l][0] * scale));
            float halfLength = LAYERS[l][1] * scale;
            float halfWidth = LAYERS[l][2] * scale;
            boolean isTable = l == LAYERS.length - 1;
            for (int d = 0; d < layerDepth; d++, table++) {
                boolean faceLayer = isTable && d == layerDepth - 1;
                // Only the table reaches 2 * scale further. On the side away from the horn, those
                // cells are cut at halfLength + 0.5 below.
                int overhang = Math.round(halfLength + (isTable ? 2.0f * scale : 0));
                for (int u = -overhang; u <= overhang; u++) {
                    // past the table's end the horn narrows and starts higher the further out it goes
                    float wide = halfWidth;
                    if (isTable && u * flare > halfLength) {
                        // Example at scale 2 (halfLength 7, depth 3), 2 blocks past the end:
                        // camber = 1 - 2 / 4.5 = 0.56. The horn is then round(1.94) = 2 wide on
                        // each side and skips its bottom round(1.33) = 1 row.
                        float camber = 1.0f - (u * flare - halfLength) / (2.0f * scale + 0.5f);
                        wide = halfWidth * camber;
                        if (d < Math.round((1.0f - camber) * layerDepth)) continue;
                    } else if (Math.abs(u) > halfLength + 0.5f) {
                        continue;
                    }
                    int halfWidthTiles = Math.round(wide);
                    for (int v = -halfWidthTiles; v <= halfWidthTiles; v++) {
                        if (alongX) cursor.set(origin.getX() + u, table, origin.getZ() + v);
                        else cursor.set(origin.getX() + v, table, origin.getZ() + u);
                        BlockState current = level.getBlockState(cursor);
                        // Below origin y the anvil overwrites terrain too, so the sunken part cuts
                        // into the ground instead of leaving ground inside it.
                        if (current.isAir() || current.canBeReplaced() || table < origin.getY())
                            level.setBlock(cursor, faceLayer ? face : body, 2);
                    }
                }
            }
        }
        return true;
    }
}
