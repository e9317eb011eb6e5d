// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: plain state for the mod's code, not the game.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) implements Packet {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // Uses BuiltInRegistries.ACCESS, where Minecraft uses the registry access of the block
        // entity's level.
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(),
                blockEntity.getUpdateTag(BuiltInRegistries.ACCESS));
    }
}
