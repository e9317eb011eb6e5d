// Stand-in for Minecraft's TagValueInput: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final DynamicOps<JsonElement> ops;
    private final CompoundTag tag;

    private TagValueInput(DynamicOps<JsonElement> ops, CompoundTag tag) {
        this.ops = ops;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        // The reporter is dropped, so failed codec reads are not reported as in Minecraft.
        return new TagValueInput(registries.createSerializationContext(JsonOps.INSTANCE), tag);
    }

    private <T> T get(String key, T fallback, Function<JsonElement, T> reader) {
        JsonElement json = tag.get(key);
        // A non-numeric string throws here from getAsInt and the like; Minecraft's getters return
        // the fallback.
        return json != null && json.isJsonPrimitive() ? reader.apply(json) : fallback;
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return get(key, fallback, JsonElement::getAsInt);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return get(key, fallback, JsonElement::getAsLong);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return get(key, fallback, JsonElement::getAsFloat);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return get(key, fallback, JsonElement::getAsDouble);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return get(key, fallback, JsonElement::getAsBoolean);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return get(key, fallback, JsonElement::getAsString);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement json = tag.get(key);
        return json == null ? Optional.empty() : codec.parse(ops, json).result();
    }
}
