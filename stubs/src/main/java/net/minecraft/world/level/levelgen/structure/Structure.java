// Stand-in for Minecraft's Structure: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(
            RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(structure -> ((Structure) structure).settings);
    }

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings(TagKey<Biome> biomes) {
        /**
         * Reads only a biomes tag string, with any leading # cut off; Minecraft's settings codec
         * also takes biome lists and fields such as step and spawn overrides.
         */
        static final MapCodec<StructureSettings> CODEC = Codec.STRING.xmap(
                tag -> TagKey.create(Registries.BIOME, Identifier.parse(tag.substring(tag.indexOf('#') + 1))),
                (TagKey<Biome> tag) -> "#" + tag.location()).fieldOf("biomes").xmap(StructureSettings::new,
                StructureSettings::biomes);
    }

    /**
     * Lacks the registry access, biome source, seed and biome test that Minecraft's context
     * carries.
     */
    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState,
            StructureTemplateManager structureTemplateManager, WorldgenRandom random, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor) {}

    public record GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
            this(position, Either.left(generator));
        }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(generate -> {
                StructurePiecesBuilder builder = new StructurePiecesBuilder();
                generate.accept(builder);
                return builder;
            }, builder -> builder);
        }
    }
}
