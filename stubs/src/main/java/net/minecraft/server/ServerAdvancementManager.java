// Stand-in for Minecraft's ServerAdvancementManager: advancements read from the server's data.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jspecify.annotations.Nullable;

public class ServerAdvancementManager {
    private final ResourceManager resources;
    private final Map<Identifier, Optional<AdvancementHolder>> loaded = new ConcurrentHashMap<>();

    public ServerAdvancementManager(ResourceManager resources) {
        this.resources = resources;
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        // Each advancement is loaded on its first request, and a missing one is cached as empty,
        // while Minecraft loads all of them when data packs reload.
        return loaded.computeIfAbsent(id, this::load).orElse(null);
    }

    private Optional<AdvancementHolder> load(Identifier id) {
        Optional<Resource> resource = resources.getResource(id.withPath(p -> "advancement/" + p + ".json"));
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return Optional.of(new AdvancementHolder(id, Set.copyOf(json.getAsJsonObject("criteria").keySet())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
