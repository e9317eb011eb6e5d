// Stand-in for Fabric's FakePlayer: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    protected FakePlayer(ServerLevel level, UUID uuid, String name) {
        super(level.getServer(), level, uuid, name, 0);
    }
}
