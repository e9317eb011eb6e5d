// Stand-in for the game's data-pack loading: reads the data/ files that the host itself needs.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.storage.loot.LootTable;

/** Finds the JSON files under data/<namespace>/<folder>/ on the class path, by id. */
public final class DataPacks {
    private DataPacks() {
    }

    /** Every file of this folder in every namespace: id (namespace:path without .json) to its JSON. */
    public static Map<Identifier, JsonObject> list(String folder) {
        Map<Identifier, JsonObject> found = new TreeMap<>(java.util.Comparator.comparing(Identifier::toString));
        try {
            Enumeration<URL> roots = DataPacks.class.getClassLoader().getResources("data");
            for (URL root : Collections.list(roots)) {
                URI uri = root.toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        collect(jar.getPath("data"), folder, found);
                    }
                } else {
                    collect(Path.of(uri), folder, found);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("data packs could not be read", e);
        }
        return found;
    }

    /** Binds every tags/<registry> file of this registry: the tag holds the ids its values list. */
    public static <T> void loadTags(ResourceKey<? extends Registry<T>> registry) {
        for (Map.Entry<Identifier, JsonObject> file : list("tags/" + registry.identifier().getPath()).entrySet()) {
            List<ResourceKey<T>> keys = new ArrayList<>();
            // Each value is read as a plain id here; Minecraft's tag files may also list other
            // tags as "#id" and optional entries as objects, and merge files of one tag from
            // several packs, where here the last one found replaces the rest.
            for (JsonElement value : file.getValue().getAsJsonArray("values")) {
                keys.add(ResourceKey.create(registry, Identifier.parse(value.getAsString())));
            }
            BuiltInRegistries.ACCESS.lookupOrThrow(registry).bindTag(TagKey.create(registry, file.getKey()), keys);
        }
    }

    /** Registers every loot_table file not yet known: its pools of item entries and their rolls. */
    public static void loadLootTables() {
        Registry<LootTable> tables = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.LOOT_TABLE);
        for (Map.Entry<Identifier, JsonObject> file : list("loot_table").entrySet()) {
            if (tables.get(file.getKey()).isPresent()) {
                continue;
            }
            List<LootTable.Pool> pools = new ArrayList<>();
            for (JsonElement pool : file.getValue().getAsJsonArray("pools")) {
                List<LootTable.Entry> entries = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    // Each entry gets weight 1 and no functions, and only its name is read;
                    // Minecraft also reads an entry's weight, quality, conditions and functions.
                    entries.add(new LootTable.Entry(new ItemStack(BuiltInRegistries.ITEM.getValue(
                            Identifier.parse(entry.getAsJsonObject().get("name").getAsString()))), 1, List.of()));
                }
                // Rolls must be a plain integer here; Minecraft also accepts a number provider
                // such as a uniform range, and adds bonus_rolls.
                pools.add(new LootTable.Pool(pool.getAsJsonObject().get("rolls").getAsInt(), entries));
            }
            Registry.register(tables, file.getKey(), new LootTable(pools));
        }
    }

    /** Registers every trade_set file not yet known: the villager_trade files it lists, and how many of them are offered. */
    public static void loadTradeSets() {
        Registry<TradeSet> sets = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.TRADE_SET);
        Map<Identifier, JsonObject> trades = list("villager_trade");
        for (Map.Entry<Identifier, JsonObject> file : list("trade_set").entrySet()) {
            if (sets.get(file.getKey()).isPresent()) {
                continue;
            }
            List<TradeSet.Trade> offers = new ArrayList<>();
            for (JsonElement id : file.getValue().getAsJsonArray("trades")) {
                JsonObject trade = trades.get(Identifier.parse(id.getAsString()));
                offers.add(new TradeSet.Trade(tradeItem(trade.getAsJsonObject("wants")), tradeItem(trade.getAsJsonObject("gives"))));
            }
            Registry.register(sets, file.getKey(), new TradeSet(offers, file.getValue().get("amount").getAsInt()));
        }
    }

    /** A trade's item: its id and count (1 when left out). */
    private static ItemStack tradeItem(JsonObject item) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item.get("id").getAsString())),
                item.has("count") ? item.get("count").getAsInt() : 1);
    }

    /** Registers every worldgen/configured_feature file not yet known: its type's codec reads its config. */
    public static void loadConfiguredFeatures() {
        Registry<Feature> features = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.FEATURE);
        for (Map.Entry<Identifier, JsonObject> file : list("worldgen/configured_feature").entrySet()) {
            if (features.get(file.getKey()).isEmpty()) {
                Registry.register(features, file.getKey(), BuiltInRegistries.FEATURE_TYPE.getValue(Identifier.parse(
                        file.getValue().get("type").getAsString())).codec().parse(JsonOps.INSTANCE, file.getValue().get("config")).getOrThrow());
            }
        }
    }

    /**
     * Registers every worldgen/placed_feature file not yet known, then lists in each data-pack biome not yet read the
     * placed features of its feature steps. Of a placement the stand-in reads where it goes (in_square, heightmap,
     * height_range at an absolute height) and takes the rest (count, rarity, biome filter) plainly, as once a chunk.
     */
    public static void loadPlacedFeatures() {
        Registry<PlacedFeature> placed = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.PLACED_FEATURE);
        for (Map.Entry<Identifier, JsonObject> file : list("worldgen/placed_feature").entrySet()) {
            if (placed.get(file.getKey()).isPresent()) {
                continue;
            }
            boolean inSquare = false;
            Heightmap.Types heightmap = null;
            int y = 0;
            for (JsonElement element : file.getValue().getAsJsonArray("placement")) {
                JsonObject modifier = element.getAsJsonObject();
                switch (modifier.get("type").getAsString()) {
                    case "minecraft:in_square" -> inSquare = true;
                    case "minecraft:heightmap" -> heightmap = Heightmap.Types.valueOf(modifier.get("heightmap").getAsString());
                    case "minecraft:height_range" -> y = modifier.getAsJsonObject("height").get("absolute").getAsInt();
                    default -> { }
                }
            }
            Registry.register(placed, file.getKey(), new PlacedFeature(BuiltInRegistries.ACCESS.lookupOrThrow(Registries.FEATURE)
                    .getValue(Identifier.parse(file.getValue().get("feature").getAsString())), inSquare, heightmap, y));
        }
        Registry<Biome> biomes = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.BIOME);
        for (Map.Entry<Identifier, JsonObject> file : list("worldgen/biome").entrySet()) {
            List<PlacedFeature> features = biomes.getValue(file.getKey()).features();
            if (!features.isEmpty()) {
                continue;
            }
            for (JsonElement step : file.getValue().getAsJsonArray("features")) {
                for (JsonElement id : step.getAsJsonArray()) {
                    features.add(placed.getValue(Identifier.parse(id.getAsString())));
                }
            }
        }
    }

    private static void collect(Path data, String folder, Map<Identifier, JsonObject> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = dir.relativize(file).toString().replace('\\', '/');
                        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            found.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                    path.substring(0, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
                        }
                    }
                }
            }
        }
    }
}
