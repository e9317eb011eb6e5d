// Stand-in for Minecraft's Language: plain state for the mod's code, not the game.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Language {
    private static volatile Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * The instance is loaded once from en_us files on the class path and never replaced, unlike
     * Minecraft, where the client injects a new instance when the player changes language.
     */
    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = load();
                }
            }
        }
        return instance;
    }

    private static Language load() {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            // The game's own language first, then each mod's.
            List<String> ids = new ArrayList<>(List.of("minecraft"));
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                ids.add(read(mod).getAsJsonObject().get("id").getAsString());
            }
            for (String id : ids) {
                for (URL lang : Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json"))) {
                    read(lang).getAsJsonObject().entrySet()
                            .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Language(entries);
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
