// Stand-in for Minecraft's TagValueOutput: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final DynamicOps<JsonElement> ops;
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput(DynamicOps<JsonElement> ops) {
        this.ops = ops;
    }

    /**
     * The reporter is ignored here; Minecraft keeps it and encodes with NbtOps, not JsonOps.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(registries.createSerializationContext(JsonOps.INSTANCE));
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public void putLong(String key, long value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public void putFloat(String key, float value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public void putDouble(String key, double value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public void putString(String key, String value) {
        tag.put(key, new JsonPrimitive(value));
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // An encode failure just drops the key here; Minecraft also reports it to the reporter.
        codec.encodeStart(ops, value).result().ifPresent(json -> tag.put(key, json));
    }
}
