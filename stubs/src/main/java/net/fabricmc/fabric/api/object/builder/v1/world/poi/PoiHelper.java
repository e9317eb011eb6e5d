// Stand-in for Fabric's PoiHelper: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.object.builder.v1.world.poi;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.Block;

public final class PoiHelper {
    private PoiHelper() {}

    public static PoiType register(Identifier id, int ticketCount, int searchDistance, Block... blocks) {
        // Set.of throws on a repeated block; Fabric's helper instead gathers every state of each
        // block.
        return Registry.register(BuiltInRegistries.ACCESS.lookupOrThrow(Registries.POINT_OF_INTEREST_TYPE), id,
                new PoiType(Set.of(blocks), ticketCount, searchDistance));
    }
}
