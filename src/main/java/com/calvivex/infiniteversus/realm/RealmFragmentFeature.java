/*
 * Places a floating island above the origin, using the block kit of a random realm. place picks a
 * radius and a height within the record's ranges, and returns false if any sampled point around
 * the spot is not empty. It then fills a body with soil on top and stone below, sometimes adds a
 * ruined brick wall, and scatters a few blooms that need soil beneath them.
 */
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
 * Un frammento di reame sospeso: terra sopra, pietra sotto,
 * a volte un muretto di mattoni e qualche fiore.
 */
public record RealmFragmentFeature(int minRadius, int maxRadius, int minHeight, int maxHeight) implements Feature {

    /**
     * Radii are limited to 2..8 and heights to 4..48. When a max is below its min, the Math.max(1,
     * ...) bound in place makes the value equal the min.
     */
    public static final MapCodec<RealmFragmentFeature> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.intRange(2, 8).fieldOf("min_radius").forGetter(RealmFragmentFeature::minRadius),
            Codec.intRange(2, 8).fieldOf("max_radius").forGetter(RealmFragmentFeature::maxRadius),
            Codec.intRange(4, 48).fieldOf("min_height").forGetter(RealmFragmentFeature::minHeight),
            Codec.intRange(4, 48).fieldOf("max_height").forGetter(RealmFragmentFeature::maxHeight)
    ).apply(inst, RealmFragmentFeature::new));

    public MapCodec<RealmFragmentFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // For example, min 2 and max 5 give nextInt(4), so the radius is 2 to 5.
        int radius = minRadius + random.nextInt(Math.max(1, maxRadius - minRadius + 1));
        BlockPos center = origin.above(minHeight + random.nextInt(
                Math.max(1, maxHeight - minHeight + 1)));

        // Rinuncia se lo spazio attorno non è vuoto.
        for (int dx = -radius - 1; dx <= radius + 1; dx += radius + 1) {
            for (int dz = -radius - 1; dz <= radius + 1; dz += radius + 1) {
                for (int dy = -radius - 2; dy <= 3; dy += 3) {
                    if (!level.isEmptyBlock(center.offset(dx, dy, dz))) {
                        return false;
                    }
                }
            }
        }

        // I materiali di un reame a caso, escluso l'ultimo.
        Realm[] all = Realm.values();
        // nextInt(length - 1) yields 0..8, so ATELIER is never picked.
        Realm realm = all[random.nextInt(all.length - 1)];
        RealmBlocks.Kit set = RealmBlocks.of(realm);
        BlockState grass = set.soil().defaultBlockState();
        BlockState stone = set.stone().defaultBlockState();

        int radiusY = radius + 1 + random.nextInt(2);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Il fondo si assottiglia verso il basso con un bordo irregolare.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // This is the normalised distance plus up to ±0.1 of jitter, which makes the edge
                // ragged, and cells beyond 1.0 stay empty.
                double dist = Math.sqrt(dx * dx + dz * dz) / (radius + 0.5) + (random.nextDouble() - 0.5) * 0.2;
                if (dist > 1.0) {
                    continue;
                }
                // Depth peaks at the centre: with radiusY 5, a centre cell gets 6 or 7 blocks,
                // while a cell at 0.95 gets 1 or 2.
                int depth = 1 + (int) Math.round(radiusY * (1.0 - dist) + random.nextDouble());
                for (int dy = 0; dy < depth; dy++) {
                    // This overwrites existing blocks, and flag 2 notifies clients without
                    // updating neighbours.
                    level.setBlock(pos.set(center.getX() + dx, center.getY() - dy, center.getZ() + dz),
                            dy == 0 ? grass : stone, 2);
                }
            }
        }

        // A volte un muretto di mattoni in rovina.
        if (radius >= 3 && random.nextFloat() < 0.5F) {
            BlockState bricks = set.bricks().defaultBlockState();
            boolean alongX = random.nextBoolean();
            int length = radius;
            // The bounds use integer halves, so radius 3 gives a wall of 3 columns and radius 4
            // gives 5. Each column is 1 to 3 blocks tall and only fills empty spaces.
            for (int a = -length / 2; a <= length / 2; a++) {
                int height = 1 + random.nextInt(3);
                for (int y = 1; y <= height; y++) {
                    pos.set(
                            center.getX() + (alongX ? a : 0),
                            center.getY() + y,
                            center.getZ() + (alongX ? 0 : a));
                    if (level.isEmptyBlock(pos)) {
                        level.setBlock(pos, bricks, 2);
                    }
                }
            }
        }

        // qualche fiore
        BlockState flower = set.bloom().defaultBlockState();
        // There are 4 + radius tries within the bounding square, and a try places a bloom only on
        // soil at an empty spot, so fewer blooms may appear.
        for (int i = 0; i < 4 + radius; i++) {
            pos.set(
                    center.getX() + random.nextInt(radius * 2 + 1) - radius,
                    center.getY() + 1,
                    center.getZ() + random.nextInt(radius * 2 + 1) - radius);
            if (level.isEmptyBlock(pos) && level.getBlockState(pos.below()).equals(grass) && flower.canSurvive(level, pos)) {
                level.setBlock(pos, flower, 2);
            }
        }
        // This returns true once the body is placed, even if no wall or blooms were added.
        return true;
    }
}
