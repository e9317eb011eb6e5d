// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: plain state for the mod's code, not the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public record ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) implements Packet {
    public enum Action {
        UPDATE_DISPLAY_NAME
    }
}
