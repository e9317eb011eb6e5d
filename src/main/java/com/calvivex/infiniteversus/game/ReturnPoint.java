package com.calvivex.infiniteversus.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Where a player stood before entering an arena, the Infinity or a realm, and in which game mode. */
public record ReturnPoint(ResourceKey<Level> dimension, Vec3 position, float yRot, float xRot, GameType gameMode) {
    public static final Codec<ReturnPoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(ReturnPoint::dimension),
            Vec3.CODEC.fieldOf("position").forGetter(ReturnPoint::position),
            Codec.FLOAT.fieldOf("y_rot").forGetter(ReturnPoint::yRot),
            Codec.FLOAT.fieldOf("x_rot").forGetter(ReturnPoint::xRot),
            GameType.CODEC.fieldOf("game_mode").forGetter(ReturnPoint::gameMode)
    ).apply(instance, ReturnPoint::new));

    /** The player's current dimension, position, rotation and game mode. */
    public static ReturnPoint of(ServerPlayer player) {
        return new ReturnPoint(player.level().dimension(), player.position(), player.getYRot(), player.getXRot(),
                player.gameMode());
    }
}
