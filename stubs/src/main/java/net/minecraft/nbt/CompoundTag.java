// Stand-in for Minecraft's CompoundTag: plain state for the mod's code, not the game.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import org.jspecify.annotations.Nullable;

public final class CompoundTag {
    /**
     * Encodes as one JSON string here, while Minecraft's CompoundTag codec works on a map-like NBT
     * structure.
     */
    public static final Codec<CompoundTag> CODEC = Codec.STRING.xmap(
            json -> new CompoundTag(JsonParser.parseString(json).getAsJsonObject()), CompoundTag::toString);

    private final JsonObject data;

    public CompoundTag() {
        this(new JsonObject());
    }

    private CompoundTag(JsonObject data) {
        this.data = data;
    }

    public void put(String key, JsonElement value) {
        data.add(key, value);
    }

    public @Nullable JsonElement get(String key) {
        return data.get(key);
    }

    public void remove(String key) {
        data.remove(key);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
