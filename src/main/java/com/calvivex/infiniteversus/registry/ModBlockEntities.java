/*
 * Registers the mod's eight block entity types in the built-in block entity registry, one static
 * field each, when the class is first initialised. Each type pairs a constructor with exactly one
 * block from ModBlocks. Reading those fields forces ModBlocks to initialise first, so the blocks
 * exist before their types are built. init() has an empty body: calling it only triggers class
 * loading, so every registration runs once, in field order.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.infinity.InfinityAltarBlockEntity;
import com.calvivex.infiniteversus.infinity.InfinityRiftBlockEntity;
import com.calvivex.infiniteversus.waystone.WaystoneBlockEntity;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {

    /**
     * Registry.register returns the value it was given, so the field and the registry entry are
     * the same instance. The set passed in lists the only block this type may be attached to.
     */
    public static final BlockEntityType<SpinWheelBlockEntity> SPIN_WHEEL = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("spin_wheel"),
            new BlockEntityType<>(SpinWheelBlockEntity::new, Set.of(ModBlocks.SPIN_WHEEL)));

    public static final BlockEntityType<InfinityAltarBlockEntity> INFINITY_ALTAR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("infinity_altar"),
            new BlockEntityType<>(InfinityAltarBlockEntity::new, Set.of(ModBlocks.INFINITY_ALTAR)));

    public static final BlockEntityType<InfinityRiftBlockEntity> INFINITY_RIFT = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("infinity_rift"),
            new BlockEntityType<>(InfinityRiftBlockEntity::new, Set.of(ModBlocks.INFINITY_RIFT)));

    public static final BlockEntityType<com.calvivex.infiniteversus.realm.RiftAltarBlockEntity> RIFT_ALTAR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("rift_altar"),
            new BlockEntityType<>(com.calvivex.infiniteversus.realm.RiftAltarBlockEntity::new, Set.of(ModBlocks.RIFT_ALTAR)));

    public static final BlockEntityType<com.calvivex.infiniteversus.realm.RealmRiftBlockEntity> REALM_RIFT = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("realm_rift"),
            new BlockEntityType<>(com.calvivex.infiniteversus.realm.RealmRiftBlockEntity::new, Set.of(ModBlocks.REALM_RIFT)));

    public static final BlockEntityType<com.calvivex.infiniteversus.companion.IncubatorBlockEntity> INCUBATOR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("incubator"),
            new BlockEntityType<>(com.calvivex.infiniteversus.companion.IncubatorBlockEntity::new, Set.of(ModBlocks.INCUBATOR)));

    public static final BlockEntityType<com.calvivex.infiniteversus.companion.HealingStationBlockEntity> HEALING_STATION = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("healing_station"),
            new BlockEntityType<>(com.calvivex.infiniteversus.companion.HealingStationBlockEntity::new, Set.of(ModBlocks.HEALING_STATION)));

    /** A fast-travel waystone. */
    public static final BlockEntityType<WaystoneBlockEntity> WAYSTONE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, InfiniteVersus.id("waystone"),
            new BlockEntityType<>(WaystoneBlockEntity::new, Set.of(ModBlocks.WAYSTONE)));

    /**
     * The class only holds constants, so the private constructor keeps it from being instantiated.
     */
    private ModBlockEntities() {
    }

    /**
     * The first call runs all static initialisers, and later calls do nothing. It must run during
     * mod setup, before the built-in registries are frozen, or the registrations fail.
     */
    public static void init() {
    }
}
