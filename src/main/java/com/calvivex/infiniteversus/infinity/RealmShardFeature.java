/*
 * Places a floating island of a randomly chosen theme, but only where a sparse grid of sample
 * points around the origin is all air; otherwise nothing is placed and the call returns false.
 * Each column of a jagged disc is filled downward from the origin's height, so the top face sits
 * at origin Y and the underside tapers into a cone. A 2×2 liquid basin may then replace part of
 * the surface, and a themed tree and up to six decorations are placed on top. The palette switch
 * and ThemeBlocks.of both key off the same drawn theme, so ground blocks, liquid, wood and
 * decorations always match.
 */
package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Îlot flottant : un disque de terre portant la palette d'un thème tiré au hasard, parfois
 * une vasque du liquide du thème, un arbre du bois du thème et quelques décorations.
 */
public record RealmShardFeature(int minRadius, int maxRadius) implements Feature {
    /**
     * Both radii decode only within 3 to 7; nothing here requires min_radius to be at most
     * max_radius.
     */
    public static final MapCodec<RealmShardFeature> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.intRange(3, 7).fieldOf("min_radius").forGetter(RealmShardFeature::minRadius),
                    Codec.intRange(3, 7).fieldOf("max_radius").forGetter(RealmShardFeature::maxRadius)
            ).apply(instance, RealmShardFeature::new));

    /**
     * Returns the shared CODEC instance for this feature type.
     */
    public MapCodec<RealmShardFeature> codec() {
        return CODEC;
    }

    /**
     * Returns false only when the clearance probe hits a non-air block; once building starts it
     * always returns true, even if no tree or decoration was placed.
     */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Example: min 3, max 5 gives nextInt(3), so radius 3 to 5; if maxRadius is below
        // minRadius the bound clamps to 1 and radius equals minRadius.
        int radius = this.minRadius + random.nextInt(Math.max(1, this.maxRadius - this.minRadius + 1));

        // Emplacement dégagé exigé : aucun relief existant n'est modifié.
        for (int dx = -radius - 2; dx <= radius + 2; dx += radius + 2) {
            // The outer two loops step by radius + 2, so dx and dz each take only -(r+2), 0 and
            // r+2, giving a 3×3 grid of columns.
            for (int dz = -radius - 2; dz <= radius + 2; dz += radius + 2) {
                // Heights start at -(r+2) and step by 5 up to 8; for r = 4 that is -6, -1 and 4,
                // so three points per column and 27 samples in all.
                for (int dy = -radius - 2; dy <= 8; dy += 5) {
                    if (!level.isEmptyBlock(origin.offset(dx, dy, dz))) {
                        return false;
                    }
                }
            }
        }

        // Palette dérivée d'un thème tiré au hasard.
        ThemeBiome biome = ThemeBiome.values()[random.nextInt(ThemeBiome.values().length)];
        // Surface, subsoil and deep blocks come from the local switch, while liquid, wood and
        // decorations come from the theme's block set.
        Palette palette = palette(biome);
        ThemeBlocks.ThemeSet blocks = ThemeBlocks.of(biome);
        // Maximum column depth, e.g. radius 4 gives 6 to 8 blocks.
        int depth = radius + 2 + random.nextInt(3);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Distance is normalised to radius + 0.5 and jittered by at most ±0.075 to roughen
                // the rim; for r = 4, (4,2) gives 4.47/4.5 ≈ 0.994, which the jitter may push past
                // 1 and drop.
                double distance = Math.sqrt(dx * dx + dz * dz) / (radius + 0.5D) + (random.nextDouble() - 0.5D) * 0.15D;
                if (distance > 1.0D) continue;
                // Depth shrinks with distance: at the centre with depth 6 this yields about 7 or 8
                // blocks, at the rim 1 or 2, because the random term can round up by one.
                int columnDepth = 1 + (int) Math.round(depth * (1.0D - distance) + random.nextDouble());
                for (int dy = 0; dy < columnDepth; dy++) {
                    // Layer 0 is the top block, layers 1 and 2 the subsoil, anything deeper the
                    // stone block.
                    BlockState state = dy == 0 ? palette.top() : dy < 3 ? palette.under() : palette.stone();
                    level.setBlock(mutable.set(origin.getX() + dx, origin.getY() - dy, origin.getZ() + dz), state, Block.UPDATE_CLIENTS);
                }
            }
        }

        // Une île assez large accueille parfois une vasque du liquide du thème.
        boolean pool = radius >= 4 && random.nextFloat() < 0.35F;
        // The basin needs radius 4 or more and a 35% roll.
        if (pool) {
            // The 2×2 basin covers dx and dz 0 and 1 at origin height, replacing top blocks
            // already placed there.
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    level.setBlock(mutable.set(origin.getX() + dx, origin.getY(), origin.getZ() + dz), blocks.liquid().block().defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        // Un arbre du bois du thème, s'il est enregistré.
        BlockPos treeOrigin = pool ? origin.offset(-2, 1, -2) : origin.above();
        // With a basin the tree is shifted to (-2, -2), away from the liquid cells; the tree
        // feature id is the wood name plus "_tree" in the mod namespace, and if it is not
        // registered no tree is placed.
        level.registryAccess().lookupOrThrow(Registries.FEATURE)
                .get(InfiniteVersus.id(blocks.wood().name() + "_tree"))
                .ifPresent(tree -> tree.value().place(level, generator, random, treeOrigin));

        // Jusqu'à six décorations posées sur la surface.
        List<Block> decorations = blocks.decor();
        // Six attempts rather than six placements: each can be rejected, and the decor list must
        // be non-empty or nextInt(0) throws.
        for (int i = 0; i < 6; i++) {
            Block decoration = decorations.get(random.nextInt(decorations.size()));
            BlockState state = decoration.defaultBlockState();
            // The offset is drawn from a square of side 2r + 1, so corners can fall beyond the
            // round disc; the checks below reject those.
            BlockPos pos = origin.offset(random.nextInt(radius * 2 + 1) - radius, 1, random.nextInt(radius * 2 + 1) - radius);
            // A decoration is placed only in air, directly on this island's top block, if it is
            // not a full collision cube and it can survive at that position.
            if (level.isEmptyBlock(pos)
                    && level.getBlockState(pos.below()).equals(palette.top())
                    && !state.isCollisionShapeFullBlock(level, pos)
                    && state.canSurvive(level, pos)) {
                level.setBlock(pos, state, Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }

    /**
     * A switch expression over the enum without a default, so every new ThemeBiome constant needs
     * a case here for this to compile; several themes share one palette.
     */
    private static Palette palette(ThemeBiome biome) {
        return switch (biome) {
            case FAIRY_WOODS -> Palette.of(Blocks.MOSS_BLOCK, Blocks.DIRT, Blocks.STONE);
            case ELEMENTAL_LANDS -> Palette.of(Blocks.GRASS_BLOCK, Blocks.DIRT, ThemeBlocks.RUNESTONE);
            case HAUNTED_HOLLOW -> Palette.of(Blocks.PODZOL, Blocks.DIRT, Blocks.STONE);
            case CLOCKWORK_WASTES -> Palette.of(Blocks.COARSE_DIRT, ThemeBlocks.RUSTY_SCRAP, Blocks.STONE);
            case PHARAOH_DUNES, PIRATE_COVE -> Palette.of(Blocks.SAND, Blocks.SANDSTONE, Blocks.SANDSTONE);
            case LOST_JUNGLE -> Palette.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.MOSSY_COBBLESTONE);
            case ETERNAL_TUNDRA -> Palette.of(Blocks.SNOW_BLOCK, Blocks.PACKED_ICE, Blocks.STONE);
            case VOLCANIC_WASTES -> Palette.of(ThemeBlocks.EMBER_ROCK, Blocks.BLACKSTONE, Blocks.BASALT);
            case ROTTING_BAYOU -> Palette.of(Blocks.MUD, Blocks.MUD, Blocks.STONE);
            case ABYSSAL_SHORE -> Palette.of(Blocks.SAND, Blocks.GRAVEL, Blocks.PRISMARINE);
            case STORM_PEAKS -> Palette.of(Blocks.STONE, Blocks.ANDESITE, Blocks.STONE);
            case JADE_VALLEY, LEGEND_FOREST, NORDIC_FJORDS -> Palette.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.STONE);
            case CURSED_BARRENS -> Palette.of(Blocks.SOUL_SOIL, Blocks.SOUL_SOIL, Blocks.STONE);
            case METEOR_CRATER -> Palette.of(Blocks.END_STONE, ThemeBlocks.METEORITE, Blocks.END_STONE);
            case FUNGAL_FOREST -> Palette.of(Blocks.MYCELIUM, Blocks.DIRT, Blocks.STONE);
            case INFERNAL_WASTES -> Palette.of(Blocks.NETHERRACK, Blocks.NETHERRACK, ThemeBlocks.HELLSTONE);
            case CELESTIAL_MEADOWS -> Palette.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.CALCITE);
            case CANDY_LAND -> Palette.of(ThemeBlocks.FROSTING, ThemeBlocks.FROSTING, Blocks.STONE);
            case DEEP_CAVERNS -> Palette.of(Blocks.TUFF, Blocks.TUFF, Blocks.DEEPSLATE);
        };
    }

    /**
     * Holds the default states of the surface, subsoil and deep blocks, taken once so each
     * setBlock call reuses them.
     */
    private record Palette(BlockState top, BlockState under, BlockState stone) {
        static Palette of(Block top, Block under, Block stone) {
            return new Palette(top.defaultBlockState(), under.defaultBlockState(), stone.defaultBlockState());
        }
    }
}
