// Stand-in for Minecraft's EntityRenderState: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

/**
 * Fewer fields than the game's state; there is no position, for instance.
 */
public class EntityRenderState {
    public @Nullable EntityType<?> entityType;
    public float ageInTicks;
    public float boundingBoxHeight;
    public boolean isInvisible;
    public int outlineColor;
    public int lightCoords = 15728880;
    public @Nullable Component nameTag;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getDataOrDefault(RenderStateDataKey<T> key, T defaultValue) {
        return (T) data.getOrDefault(key, defaultValue);
    }

    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }

    public record ShadowPiece(float radius) {
    }
}
