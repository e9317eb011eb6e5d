// Stand-in for Minecraft's BuiltInRegistries: plain state for the mod's code, not the game.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;

public final class BuiltInRegistries {
    public static final RegistryAccess ACCESS = new RegistryAccess();
    public static final Registry<Attribute> ATTRIBUTE = ACCESS.lookupOrThrow(Registries.key("attribute"));
    public static final Registry<Block> BLOCK = ACCESS.lookupOrThrow(Registries.BLOCK).defaulted(Identifier.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = ACCESS.lookupOrThrow(Registries.key("block_entity_type"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = ACCESS.lookupOrThrow(Registries.key("data_component_type"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = ACCESS.lookupOrThrow(Registries.ENTITY_TYPE);
    public static final Registry<MapCodec<? extends Feature>> FEATURE_TYPE = ACCESS.lookupOrThrow(Registries.key("worldgen/feature"));
    public static final Registry<Fluid> FLUID = ACCESS.lookupOrThrow(Registries.key("fluid"));
    public static final Registry<GameRule<?>> GAME_RULE = ACCESS.lookupOrThrow(Registries.key("game_rule"));
    public static final Registry<Item> ITEM = ACCESS.lookupOrThrow(Registries.ITEM).defaulted(Identifier.withDefaultNamespace("air"));
    public static final Registry<MapCodec<? extends LootItemConditionalFunction>> LOOT_FUNCTION_TYPE =
            ACCESS.lookupOrThrow(Registries.key("loot_function_type"));
    public static final Registry<SoundEvent> SOUND_EVENT = ACCESS.lookupOrThrow(Registries.key("sound_event"));
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = ACCESS.lookupOrThrow(Registries.key("worldgen/structure_type"));
    public static final Registry<TicketType> TICKET_TYPE = ACCESS.lookupOrThrow(Registries.key("ticket_type"));
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = ACCESS.lookupOrThrow(Registries.VILLAGER_PROFESSION);
    public static final Registry<VillagerType> VILLAGER_TYPE = ACCESS.lookupOrThrow(Registries.VILLAGER_TYPE);

    static {
        // Only the tree entry is registered in this registry here, while Minecraft fills it with
        // every vanilla feature during bootstrap, so lookups of any other feature find nothing in
        // this stub.
        Registry.register(FEATURE_TYPE, Identifier.withDefaultNamespace("tree"), TreeFeature.CODEC);
    }

    private BuiltInRegistries() {
    }
}
