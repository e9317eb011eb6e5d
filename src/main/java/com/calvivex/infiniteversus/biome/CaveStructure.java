/*
 * Places one template from a start pool inside a natural cave rather than on the surface.
 * findGenerationPoint picks a template and a rotation, then tries five template corners in the
 * chunk. For each corner, caveFloor samples a 3x3 grid of columns across the footprint, and each
 * column votes for Y levels near its cave floors. The first corner whose best level gets enough
 * votes has its piece moved so that its ground row rests on that level.
 */
package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class CaveStructure extends Structure {
    /**
     * Reads the usual structure settings plus start_pool, min_y and max_y, the inclusive Y range
     * searched for floors. caveFloor needs max_y >= min_y, or its vote array gets a negative size
     * and throws.
     */
    public static final MapCodec<CaveStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Structure.settingsCodec(instance),
            StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
            Codec.INT.fieldOf("min_y").forGetter(s -> s.minY),
            Codec.INT.fieldOf("max_y").forGetter(s -> s.maxY)
    ).apply(instance, CaveStructure::new));

    /**
     * A StructureType only has to supply the codec, so a lambda returning CODEC is enough to serve
     * as the type.
     */
    public static final StructureType<CaveStructure> TYPE = () -> CODEC;

    /** Hauteur d'air exigée au-dessus du sol des grottes. */
    private static final int HEADROOM = 3;
    /** Écart vertical toléré entre un sol détecté et le niveau pour lequel une colonne vote. */
    private static final int FLOOR_TOLERANCE = 2;
    /** Grille d'échantillonnage de l'empreinte du template. */
    private static final int PROBES = 3;
    /** En dessous de ce nombre de votes sur 9, il n'y a pas de vraie grotte ici. */
    private static final int MIN_OPEN = 4;
    /** Décalages, dans la chunk, des coins de template essayés tour à tour. */
    private static final int[][] OFFSETS = {{0, 0}, {8, 8}, {-8, 8}, {8, -8}, {-8, -8}};

    private final Holder<StructureTemplatePool> startPool;
    private final int minY;
    private final int maxY;

    public CaveStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool, int minY, int maxY) {
        super(settings);
        this.startPool = startPool;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Registers the type as infiniteversus:cave.
     */
    public static void init() {
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, InfiniteVersus.id("cave"), TYPE);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        WorldgenRandom random = context.random();
        StructurePoolElement element = startPool.value().getRandomTemplate(random);
        // An empty pool element means there is nothing to place for this chunk.
        if (element == EmptyPoolElement.INSTANCE) {
            return Optional.empty();
        }
        // Rotation is drawn once, so every corner tried in the loop uses the same rotation and the
        // same footprint shape.
        Rotation rotation = Rotation.getRandom(random);
        StructureTemplateManager templates = context.structureTemplateManager();
        ChunkPos chunk = context.chunkPos();

        // Premier décalage dont l'empreinte tombe sur une vraie grotte.
        for (int[] offset : OFFSETS) {
            // The corner starts at Y 0 because only the footprint's X and Z matter at this point;
            // move fixes the height later.
            BlockPos corner = new BlockPos(chunk.getMinBlockX() + offset[0], 0, chunk.getMinBlockZ() + offset[1]);
            BoundingBox box = element.getBoundingBox(templates, corner, rotation);
            OptionalInt floor = caveFloor(context, box, random);
            if (floor.isEmpty()) {
                continue;
            }

            PoolElementStructurePiece piece = new PoolElementStructurePiece(templates, element,
                    corner, element.getGroundLevelDelta(), rotation, box, LiquidSettings.APPLY_WATERLOGGING);
            // Raises or lowers the piece so its ground row, box.minY plus the ground delta, lands
            // on the floor. With minY 0, delta 1 and floor -30, the piece moves by -31.
            piece.move(0, floor.getAsInt() - (box.minY() + piece.getGroundLevelDelta()), 0);

            BoundingBox placed = piece.getBoundingBox();
            BlockPos center = new BlockPos((placed.minX() + placed.maxX()) / 2, floor.getAsInt(),
                    (placed.minZ() + placed.maxZ()) / 2);
            return Optional.of(new GenerationStub(center, builder -> builder.addPiece(piece)));
        }
        return Optional.empty();
    }

    /** Plancher Y partagé par le plus de colonnes de l'empreinte, tiré au hasard parmi les ex aequo. */
    private OptionalInt caveFloor(GenerationContext context, BoundingBox box, RandomSource random) {
        int[] open = new int[maxY - minY + 1];
        for (int px = 0; px < PROBES; px++) {
            for (int pz = 0; pz < PROBES; pz++) {
                // The probes sit at the footprint's edges and middle. For a 16-wide box, px 0, 1
                // and 2 give minX, minX + 7 and minX + 15.
                int x = box.minX() + (box.getXSpan() - 1) * px / (PROBES - 1);
                int z = box.minZ() + (box.getZSpan() - 1) * pz / (PROBES - 1);
                NoiseColumn column = context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState());
                boolean[] floors = new boolean[open.length];
                for (int y = minY; y <= maxY; y++) {
                    floors[y - minY] = isFloor(column, y);
                }
                // Chaque colonne vote une fois pour chaque niveau proche d'un de ses sols.
                for (int y = 0; y < open.length; y++) {
                    for (int dy = -FLOOR_TOLERANCE; dy <= FLOOR_TOLERANCE; dy++) {
                        if (y + dy >= 0 && y + dy < floors.length && floors[y + dy]) {
                            open[y]++;
                            break;
                        }
                    }
                }
            }
        }

        // Because best starts at MIN_OPEN, a level needs at least 4 of 9 votes to become a
        // candidate. A higher count clears earlier ties: votes 3, 5, 5, 4 leave the two levels
        // with 5, and one of them is picked at random.
        int best = MIN_OPEN;
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < open.length; i++) {
            if (open[i] > best) {
                best = open[i];
                candidates.clear();
            }
            if (open[i] == best) {
                candidates.add(minY + i);
            }
        }
        return candidates.isEmpty() ? OptionalInt.empty()
                : OptionalInt.of(candidates.get(random.nextInt(candidates.size())));
    }

    /** Sol de grotte : bloc solide sans fluide en dessous, HEADROOM blocs d'air au-dessus. */
    private static boolean isFloor(NoiseColumn column, int y) {
        // Only air or fluid rules out the block under the floor, so any other block counts as
        // ground. Levels y to y + HEADROOM - 1 must all be air.
        BlockState below = column.getBlock(y - 1);
        if (below.isAir() || !below.getFluidState().isEmpty()) {
            return false;
        }
        for (int dy = 0; dy < HEADROOM; dy++) {
            if (!column.getBlock(y + dy).isAir()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }
}
