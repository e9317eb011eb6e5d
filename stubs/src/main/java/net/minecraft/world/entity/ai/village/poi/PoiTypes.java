// Stand-in for Minecraft's PoiTypes: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private PoiTypes() {}

    /** The point of interest a placed block state is, as a villager looking for a job site sees it. */
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        Registry<PoiType> types = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.POINT_OF_INTEREST_TYPE);
        return types.entrySet().stream().filter(entry -> entry.getValue().blocks().contains(state.getBlock()))
                .findFirst().map(entry -> types.wrapAsHolder(entry.getValue()));
    }
}
