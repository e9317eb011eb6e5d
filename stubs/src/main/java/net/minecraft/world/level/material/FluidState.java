// Stand-in for Minecraft's FluidState: plain state for the mod's code, not the game.
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() {
        return owner;
    }

    /**
     * Only the exact Fluids.EMPTY counts as empty in this stub, whereas the game asks the fluid
     * itself through Fluid.isEmpty().
     */
    public boolean isEmpty() {
        return owner == Fluids.EMPTY;
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier) {
        owner.entityInside(level, pos, entity, effectApplier);
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }
}
