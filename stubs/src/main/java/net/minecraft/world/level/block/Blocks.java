// Stand-in for Minecraft's Blocks: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Most entries here are plain Block with default properties, while Minecraft builds grass, sand,
 * seagrass, magma, soul sand and the corals from their own block classes and sets strength, sound
 * and map color for them.
 */
public class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().replaceable().noCollision());
    public static final Block ANDESITE = register("andesite", Block::new, Properties.of());
    public static final Block ANVIL = register("anvil", Block::new, Properties.of());
    public static final Block BARRIER = register("barrier", Block::new, Properties.of());
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new, Properties.of());
    public static final Block BLACKSTONE = register("blackstone", Block::new, Properties.of());
    public static final Block BLUE_ICE = register("blue_ice", Block::new, Properties.of());
    public static final Block BRAIN_CORAL = register("brain_coral", Block::new, Properties.of().replaceable().noCollision());
    public static final Block BRAIN_CORAL_BLOCK = register("brain_coral_block", Block::new, Properties.of());
    public static final Block BRAIN_CORAL_FAN = register("brain_coral_fan", Block::new, Properties.of().replaceable().noCollision());
    public static final Block BUBBLE_CORAL = register("bubble_coral", Block::new, Properties.of().replaceable().noCollision());
    public static final Block BUBBLE_CORAL_BLOCK = register("bubble_coral_block", Block::new, Properties.of());
    public static final Block CALCITE = register("calcite", Block::new, Properties.of());
    public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, Properties.of());
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of());
    public static final Block BARREL = register("barrel", BarrelBlock::new, Properties.of());
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", Block::new, Properties.of());
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of());
    public static final Block DEEPSLATE = register("deepslate", Block::new, Properties.of());
    public static final Block DIRT = register("dirt", Block::new, Properties.of());
    public static final Block END_ROD = register("end_rod", EndRodBlock::new, Properties.of());
    public static final Block END_STONE = register("end_stone", Block::new, Properties.of());
    public static final Block FIRE_CORAL = register("fire_coral", Block::new, Properties.of().replaceable().noCollision());
    public static final Block FIRE_CORAL_BLOCK = register("fire_coral_block", Block::new, Properties.of());
    public static final Block FIRE_CORAL_WALL_FAN = register("fire_coral_wall_fan", BaseCoralWallFanBlock::new, Properties.of().noCollision());
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", LeavesBlock::new, leavesProperties(SoundType.AZALEA_LEAVES));
    public static final Block FROSTED_ICE = register("frosted_ice", Block::new, Properties.of());
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of());
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of());
    public static final Block HORN_CORAL = register("horn_coral", Block::new, Properties.of().replaceable().noCollision());
    public static final Block HORN_CORAL_BLOCK = register("horn_coral_block", Block::new, Properties.of());
    public static final Block HORN_CORAL_FAN = register("horn_coral_fan", Block::new, Properties.of().replaceable().noCollision());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().replaceable().noCollision());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, Properties.of());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, Properties.of());
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of());
    public static final Block MUD = register("mud", Block::new, Properties.of());
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of());
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.of());
    public static final Block PACKED_ICE = register("packed_ice", Block::new, Properties.of());
    public static final Block PODZOL = register("podzol", Block::new, Properties.of());
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, Properties.of());
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, Properties.of());
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, Properties.of());
    public static final Block PRISMARINE = register("prismarine", Block::new, Properties.of());
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", Block::new, Properties.of());
    public static final Block PRISMARINE_WALL = register("prismarine_wall", Block::new, Properties.of());
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, Properties.of());
    public static final Block SAND = register("sand", Block::new, Properties.of());
    public static final Block SANDSTONE = register("sandstone", Block::new, Properties.of());
    public static final Block SEAGRASS = register("seagrass", Block::new, Properties.of().replaceable().noCollision());
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, Properties.of());
    public static final Block SEA_PICKLE = register("sea_pickle", SeaPickleBlock::new, Properties.of());
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, Properties.of());
    public static final Block SNOW_BLOCK = register("snow_block", Block::new, Properties.of());
    public static final Block SOUL_FIRE = register("soul_fire", Block::new, Properties.of().replaceable().noCollision());
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, Properties.of());
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of());
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of());
    public static final Block STONE = register("stone", Block::new, Properties.of());
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of());
    public static final Block TUBE_CORAL = register("tube_coral", Block::new, Properties.of().replaceable().noCollision());
    public static final Block TUBE_CORAL_BLOCK = register("tube_coral_block", Block::new, Properties.of());
    public static final Block TUBE_CORAL_FAN = register("tube_coral_fan", Block::new, Properties.of().replaceable().noCollision());
    public static final Block TUFF = register("tuff", Block::new, Properties.of());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().replaceable().noCollision());
    public static final Copper COPPER_BLOCK = new Copper("copper_block");
    public static final Copper CUT_COPPER = new Copper("cut_copper");
    public static final Copper LIGHTNING_ROD = new Copper("lightning_rod");
    public static final ColorSet CONCRETE = new ColorSet("concrete");
    public static final ColorSet STAINED_GLASS = new ColorSet("stained_glass");

    public static Block register(ResourceKey<Block> key, Function<Properties, Block> factory, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private static Block register(String id, Function<Properties, Block> factory, Properties properties) {
        return register(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id)), factory, properties);
    }

    /**
     * The top color is ignored here, so every axis shows the side color; Minecraft gives upright
     * logs the top color and also sets a bass note block instrument.
     */
    public static Properties logProperties(MapColor top, MapColor side, SoundType sound) {
        return Properties.of().mapColor(side).strength(2.0F).sound(sound).ignitedByLava();
    }

    /**
     * Minecraft's leaves also set spawn, suffocation, view-blocking, redstone-conductor and
     * destroy-on-push rules, none of which this stub sets.
     */
    public static Properties leavesProperties(SoundType sound) {
        return Properties.of().strength(0.2F).randomTicks().sound(sound).noOcclusion().ignitedByLava();
    }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
        return false;
    }

    public static final class ColorSet {
        private final Map<String, Block> byColor = new HashMap<>();

        ColorSet(String suffix) {
            for (String color : new String[] {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                    "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
                byColor.put(color, register(color + "_" + suffix, Block::new, Properties.of()));
            }
        }

        public Block pick(DyeColor color) {
            return byColor.get(color.name().toLowerCase(Locale.ROOT));
        }

        public Block white() {
            return byColor.get("white");
        }

        public Block lightBlue() {
            return byColor.get("light_blue");
        }

        public Block orange() {
            return byColor.get("orange");
        }

        public Block yellow() {
            return byColor.get("yellow");
        }

        public Block lime() {
            return byColor.get("lime");
        }

        public Block pink() {
            return byColor.get("pink");
        }

        public Block cyan() {
            return byColor.get("cyan");
        }

        public Block blue() {
            return byColor.get("blue");
        }

        public Block green() {
            return byColor.get("green");
        }

        public Block black() {
            return byColor.get("black");
        }
    }

    public static final class Copper {
        private final Stages weathering;
        private final Stages waxed;

        Copper(String id) {
            weathering = new Stages("", id);
            waxed = new Stages("waxed_", id);
        }

        public Stages weathering() {
            return weathering;
        }

        public Stages waxed() {
            return waxed;
        }
    }

    /**
     * Three stages here; Minecraft has an exposed stage between unaffected and weathered, which no
     * block stands for in this stub.
     */
    public static final class Stages {
        private final Block unaffected;
        private final Block weathered;
        private final Block oxidized;

        /**
         * Ids are built as prefix, stage and base id, so the copper_block set yields
         * weathered_copper_block and waxed_weathered_copper_block, where Minecraft names those
         * blocks weathered_copper and waxed_weathered_copper; cut_copper and lightning_rod follow
         * Minecraft's ids.
         */
        Stages(String prefix, String id) {
            unaffected = register(prefix + id, Block::new, Properties.of());
            weathered = register(prefix + "weathered_" + id, Block::new, Properties.of());
            oxidized = register(prefix + "oxidized_" + id, Block::new, Properties.of());
        }

        public Block unaffected() {
            return unaffected;
        }

        public Block weathered() {
            return weathered;
        }

        public Block oxidized() {
            return oxidized;
        }
    }
}
