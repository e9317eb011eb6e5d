/*
 * Declares and registers the mod's eleven blocks as static constants, each paired with a block
 * ResourceKey in the mod's namespace. The registrations run in the static field initializers, top
 * to bottom, the first time the class is initialized, and the empty init method gives callers a
 * way to force that. Each Blocks.register call takes the key, a constructor reference that
 * receives the configured properties, and those properties, and it returns the registered block.
 * ModItems later wraps these blocks in items and derives item ids from these keys' paths.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.HealingStationBlock;
import com.calvivex.infiniteversus.companion.IncubatorBlock;
import com.calvivex.infiniteversus.infinity.InfinityAltarBlock;
import com.calvivex.infiniteversus.infinity.InfinityRiftBlock;
import com.calvivex.infiniteversus.infinity.InfinityThroneBlock;
import com.calvivex.infiniteversus.realm.RealmRiftBlock;
import com.calvivex.infiniteversus.realm.RealmSealBlock;
import com.calvivex.infiniteversus.realm.RiftAltarBlock;
import com.calvivex.infiniteversus.village.MerchantStallBlock;
import com.calvivex.infiniteversus.waystone.WaystoneBlock;
import com.calvivex.infiniteversus.wheel.SpinWheelBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class ModBlocks {
    /**
     * ModItems builds its own item key with the same "spin_wheel" path instead of reading this
     * one, so a rename here must be repeated there to keep the block and item ids matched.
     */
    public static final ResourceKey<Block> SPIN_WHEEL_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("spin_wheel"));
    /**
     * Single-argument strength sets hardness and blast resistance both to 2.5. noOcclusion keeps
     * the faces of neighbouring blocks rendered, which a model that does not fill the whole cube
     * needs to avoid see-through gaps.
     */
    public static final Block SPIN_WHEEL = Blocks.register(
            SPIN_WHEEL_KEY,
            SpinWheelBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
    );

    /** The Infinity Altar — glows brighter while active. */
    public static final ResourceKey<Block> INFINITY_ALTAR_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("infinity_altar"));
    /**
     * The light lambda is evaluated per block state: ACTIVE true gives level 15 and false gives 7.
     * getValue throws if the state lacks the property, so InfinityAltarBlock must keep ACTIVE in
     * its state definition. Hardness 50 with resistance 1200 matches vanilla obsidian.
     */
    public static final Block INFINITY_ALTAR = Blocks.register(
            INFINITY_ALTAR_KEY,
            InfinityAltarBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .requiresCorrectToolForDrops()
                    .strength(50.0F, 1200.0F)   // near-unbreakable
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .noOcclusion()
                    .lightLevel(blockState -> blockState.getValue(InfinityAltarBlock.ACTIVE) ? 15 : 7)
    );

    /** The Infinity Rift — a non-solid portal block. */
    public static final ResourceKey<Block> INFINITY_RIFT_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("infinity_rift"));
    /**
     * Hardness -1 makes the block unbreakable in survival, and resistance 3,600,000 equals
     * bedrock's. noCollision lets entities move into it, noLootTable means it drops nothing, and
     * IMMOVEABLE stops pistons from moving it. Its light stays at 11 in every state.
     */
    public static final Block INFINITY_RIFT = Blocks.register(
            INFINITY_RIFT_KEY,
            InfinityRiftBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .noCollision()
                    .strength(-1.0F, 3_600_000.0F)   // unbreakable, like a real portal
                    .noLootTable()
                    .sound(SoundType.GLASS)
                    .lightLevel(blockState -> 11)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.IMMOVEABLE)
    );

    /**
     * Unlike the rift blocks it keeps collision. Its light is fixed at 6, and it drops nothing
     * because it has no loot table.
     */
    public static final ResourceKey<Block> INFINITY_THRONE_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("infinity_throne"));
    public static final Block INFINITY_THRONE = Blocks.register(
            INFINITY_THRONE_KEY,
            InfinityThroneBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(-1.0F, 3_600_000.0F)   // not breakable
                    .noLootTable()
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .noOcclusion()
                    .lightLevel(blockState -> 6)
    );

    /** The Rift Altar — glows brighter while active. */
    public static final ResourceKey<Block> RIFT_ALTAR_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("rift_altar"));
    /**
     * Uses the same hardness, resistance, tool rule and ACTIVE-driven 15/7 lighting as
     * INFINITY_ALTAR, but reads RiftAltarBlock's own ACTIVE property, which that class must
     * declare.
     */
    public static final Block RIFT_ALTAR = Blocks.register(
            RIFT_ALTAR_KEY,
            RiftAltarBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .requiresCorrectToolForDrops()
                    .strength(50.0F, 1200.0F)
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .noOcclusion()
                    .lightLevel(blockState -> blockState.getValue(RiftAltarBlock.ACTIVE) ? 15 : 7)
    );

    /** A realm rift — a non-solid, unbreakable portal block. */
    public static final ResourceKey<Block> REALM_RIFT_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("realm_rift"));
    /**
     * Uses the same properties as INFINITY_RIFT; only the constructor differs.
     */
    public static final Block REALM_RIFT = Blocks.register(
            REALM_RIFT_KEY,
            RealmRiftBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .noCollision()
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .sound(SoundType.GLASS)
                    .lightLevel(blockState -> 11)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.IMMOVEABLE)
    );

    /** The realm seal — an unremovable, immovable block. */
    public static final ResourceKey<Block> REALM_SEAL_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("realm_seal"));
    /**
     * Unlike the rifts it keeps collision, and it emits light level 15 in every state.
     */
    public static final Block REALM_SEAL = Blocks.register(
            REALM_SEAL_KEY,
            RealmSealBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(-1.0F, 3_600_000.0F)   // unbreakable
                    .noLootTable()
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .lightLevel(blockState -> 15)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.IMMOVEABLE)
    );

    public static final ResourceKey<Block> INCUBATOR_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("incubator"));
    /**
     * Has no tool requirement, so its loot table applies whatever it is mined with. Hardness and
     * resistance are both 2.0, and its light is a constant 7.
     */
    public static final Block INCUBATOR = Blocks.register(
            INCUBATOR_KEY,
            IncubatorBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(2.0F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .lightLevel(blockState -> 7)
    );

    public static final ResourceKey<Block> HEALING_STATION_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("healing_station"));
    /**
     * Like INCUBATOR, it is neither tool-gated nor immovable, and its light is fixed at 5.
     */
    public static final Block HEALING_STATION = Blocks.register(
            HEALING_STATION_KEY,
            HealingStationBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(2.0F)
                    .sound(SoundType.WOOL)
                    .noOcclusion()
                    .lightLevel(blockState -> 5)
    );

    /** The Merchant's Stall — wooden and flammable. */
    public static final ResourceKey<Block> MERCHANT_STALL_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("merchant_stall"));
    /**
     * ignitedByLava lets nearby lava set it alight. It shares the spin wheel's hardness of 2.5 and
     * its wood sounds.
     */
    public static final Block MERCHANT_STALL = Blocks.register(
            MERCHANT_STALL_KEY,
            MerchantStallBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .ignitedByLava()
    );

    public static final ResourceKey<Block> WAYSTONE_KEY = ResourceKey.create(Registries.BLOCK, InfiniteVersus.id("waystone"));
    /**
     * Two-argument strength gives hardness 3 but blast resistance 1200, so it breaks in ordinary
     * time with the correct tool yet withstands explosions. IMMOVEABLE keeps pistons from moving
     * it.
     */
    public static final Block WAYSTONE = Blocks.register(
            WAYSTONE_KEY,
            WaystoneBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .noOcclusion()
                    .lightLevel(blockState -> 5)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.IMMOVEABLE)
    );

    private ModBlocks() {
    }

    /**
     * A call has nothing to do in the body, but it triggers class initialization and so every
     * Blocks.register above. This must happen during mod setup, before the game freezes its
     * registries.
     */
    public static void init() {
    }
}
