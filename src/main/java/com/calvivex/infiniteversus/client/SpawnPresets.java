/*
 * Stores named spawn-settings codes as one pretty-printed JSON object under the Fabric config
 * directory. No state is kept in memory: save and delete each reload the whole file through load,
 * change the map and rewrite the file through write, and get reads it again on every call. Because
 * load drops entries that fail SpawnSettings.fromCode or are not strings, every rewrite also drops
 * them from the file. A missing or unreadable file gives an empty map, so a save after that writes
 * a file holding only the new preset.
 */
package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

/** Client-side, per-player presets of spawn settings (name → settings code), in
 *  {@code config/infiniteversus/spawn_presets.json}. */
public final class SpawnPresets {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final int MAX_NAME = 32;

    private SpawnPresets() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("infiniteversus").resolve("spawn_presets.json");
    }

    /** Preset name → settings code. Lenient: invalid codes and values that are not strings are skipped; an unreadable file gives an empty map. */
    public static Map<String, String> load() {
        // LinkedHashMap keeps the presets in the file's key order, which survives a
        // load-and-rewrite cycle.
        Map<String, String> presets = new LinkedHashMap<>();
        Path path = file();
        // A missing file is the normal first-run case, so it returns empty without logging.
        if (!Files.exists(path)) return presets;
        try {
            // getAsJsonObject throws on a root that is not an object; the RuntimeException catch
            // below turns that and malformed JSON into a logged warning.
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            // A value that is not a string is skipped like an invalid code.
            root.entrySet().forEach(e -> {
                JsonElement value = e.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                        && SpawnSettings.fromCode(value.getAsString()).isPresent()) {
                    presets.put(e.getKey(), e.getValue().getAsString());
                }
            });
        } catch (IOException | RuntimeException ex) {
            InfiniteVersus.LOGGER.warn("Préréglages d'apparition illisibles : {}", path, ex);
        }
        return presets;
    }

    private static void write(Map<String, String> presets) {
        JsonObject root = new JsonObject();
        presets.forEach(root::addProperty);
        try {
            // Creating the directory first lets the very first save succeed; write failures are
            // only logged, so save and delete never throw on IO errors.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            InfiniteVersus.LOGGER.warn("Impossible d'enregistrer les préréglages d'apparition", ex);
        }
    }

    public static void save(String name, SpawnSettings settings) {
        Map<String, String> presets = load();
        // An existing name is overwritten in place, keeping its position in the map.
        presets.put(name, settings.toCode());
        write(presets);
    }

    public static void delete(String name) {
        Map<String, String> presets = load();
        presets.remove(name);
        write(presets);
    }

    public static Optional<SpawnSettings> get(String name) {
        String code = load().get(name);
        return code != null ? SpawnSettings.fromCode(code) : Optional.empty();
    }
}
