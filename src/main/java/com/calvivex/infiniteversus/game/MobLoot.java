/*
 * Estimates, for each fighter in the roster that has a default loot table, the chance that its mob
 * drops each item and a rough count range, by reading the loot table JSON from the server's
 * resource manager. all walks the roster, addTable loads a table and passes each pool to addPool,
 * which weighs the entries, follows nested table references and folds each item's chance into an
 * Acc map keyed by item name. distribution, value and binomial turn number providers into integer
 * probability maps or means, and conditions turns predicates into a probability. Results are
 * sorted by chance and can be sent over the network with the stream codecs.
 */
package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * La chance de lâcher les vrais butins des mobs, calculée depuis les tables
 * de butin avec leurs conditions. On lit les tables en JSON avec nos propres
 * outils plutôt qu'avec le Codec vanilla.
 */
public final class MobLoot {

    /** Un butin possible : nom de l'objet et chance du mob de l'obtenir. */
    public record Drop(String item, float chance, int min, int max) {
        /**
         * Fields go on the wire in the order item, chance, min, max, and they are read back in the
         * same order.
         */
        public static final StreamCodec<ByteBuf, Drop> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8,
                Drop::item,
                ByteBufCodecs.FLOAT,
                Drop::chance,
                ByteBufCodecs.VAR_INT,
                Drop::min,
                ByteBufCodecs.VAR_INT,
                Drop::max,
                Drop::new);
    }

    public static final StreamCodec<ByteBuf, List<Drop>> LIST_STREAM_CODEC =
            Drop.STREAM_CODEC.apply(ByteBufCodecs.list());

    /** # de tables références imbriquées suivies (protection contre les boucles). */
    private static final int MAX_DEPTH = 4;

    private MobLoot() {}

    /**
     * Le butin de chaque mob, indexé par identifiant de combattant. Ne tient
     * compte que des objets.
     */
    public static Map<String, List<Drop>> all(MinecraftServer server) {
        // A fighter whose entity type has no default loot table gets no key here at all, rather
        // than an empty list.
        Map<String, List<Drop>> loot = new HashMap<>();
        for (FighterDefinition definition : FighterRoster.all()) {
            Optional<ResourceKey<LootTable>> table = definition.entityType().getDefaultLootTable();
            if (table.isEmpty()) {
                continue;
            }
            // LinkedHashMap keeps items in first-seen table order, and the stable sort below keeps
            // that order for equal chances.
            Map<String, Acc> drops = new LinkedHashMap<>();
            addTable(server, table.get().identifier(), 1.0, drops, 0);
            List<Drop> list = new ArrayList<>();
            for (Map.Entry<String, Acc> entry : drops.entrySet()) {
                Acc acc = entry.getValue();
                // The chance is one minus the product of miss probabilities. For example, two
                // pools each giving 0.5 leave none at 0.25, so the chance is 0.75.
                float chance = (float) (1.0 - acc.none);
                // Items whose chance is near zero are dropped, for instance those behind a
                // condition that evaluates to 0.
                if (chance > 0.0001F) {
                    // The counts are clamped to at least 1. For example, a pool whose rolls are a
                    // constant 0 adds 0 to max.
                    list.add(new Drop(entry.getKey(), chance, Math.max(1, acc.min), Math.max(1, acc.max)));
                }
            }
            list.sort(Comparator.comparingDouble(Drop::chance).reversed());
            loot.put(definition.id(), list);
        }
        return loot;
    }

    /** Accumulateur pour un objet : proba de ne PAS l'obtenir (à multiplier). */
    private static final class Acc {
        /**
         * none starts as a certain miss and is multiplied by each source's miss chance. min starts
         * at MAX_VALUE so the first Math.min takes the real count, and max is summed over sources.
         */
        double none = 1.0;
        int min = Integer.MAX_VALUE;
        int max = 0;
    }

    private static void addTable(
            MinecraftServer server, Identifier id, double factor, Map<String, Acc> out, int depth) {
        // depth counts nested-table hops from the root at 0, so at most five levels are read and a
        // self-referencing table stops there.
        if (depth > MAX_DEPTH) {
            return;
        }
        Optional<Resource> resource =
                server.getResourceManager().getResource(id.withPath(p -> "loot_table/" + p + ".json"));
        if (resource.isEmpty()) {
            return;
        }
        JsonObject json;
        try (Reader reader = resource.get().openAsReader()) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            InfiniteVersus.LOGGER.warn("Table de butin illisible pour l'index : {}", id, e);
            return;
        }
        if (!json.has("pools")) {
            return;
        }
        for (JsonElement pool : json.getAsJsonArray("pools")) {
            addPool(server, pool.getAsJsonObject(), factor, out, depth);
        }
    }

    private static void addPool(
            MinecraftServer server, JsonObject pool, double factor, Map<String, Acc> out, int depth) {
        // factor carries the parent's probability when a table is nested, and the pool's own
        // conditions scale it further.
        double poolProb = factor * conditions(pool);
        if (poolProb <= 0.0 || !pool.has("entries")) {
            return;
        }
        List<JsonObject> entries = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        double totalWeight = 0.0;
        for (JsonElement e : pool.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            // The effective weight is the JSON weight times the entry's condition probability.
            // Entries at zero are left out of the total, so weights of 3 and 1 give picks of 0.75
            // and 0.25.
            double w = (entry.has("weight") ? entry.get("weight").getAsDouble() : 1.0) * conditions(entry);
            if (w > 0.0) {
                entries.add(entry);
                weights.add(w);
                totalWeight += w;
            }
        }
        if (totalWeight <= 0.0) {
            return;
        }
        Map<Integer, Double> rolls = distribution(pool.get("rolls"));
        // The largest roll count in the distribution only feeds the upper bound of the count. An
        // empty stream falls back to 1.
        int maxRolls = rolls.keySet().stream().mapToInt(Integer::intValue).max().orElse(1);

        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i);
            double pick = weights.get(i) / totalWeight;
            String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
            // A table reference given as a string id is followed, with this entry's share of the
            // pool as its factor. The continue keeps it from being treated as an item.
            if (type.endsWith("loot_table") && entry.has("value") && entry.get("value").isJsonPrimitive()) {
                Identifier nested = Identifier.tryParse(entry.get("value").getAsString());
                if (nested != null) {
                    addTable(server, nested, poolProb * pick, out, depth + 1);
                }
                continue;
            }
            // Only item entries that have a name are counted. Other entry types are passed over.
            if (!(type.endsWith(":item") || type.equals("item")) || !entry.has("name")) {
                continue;
            }
            Count count = count(entry);
            // This is the chance that one roll picks this entry and yields a positive count.
            double perRoll = pick * count.positive;
            if (perRoll <= 0.0) {
                continue;
            }
            // En N tirages (pool roll), l'objet tombe si l'un d'eux le donne.
            double atLeastOnce = 0.0;
            for (Map.Entry<Integer, Double> roll : rolls.entrySet()) {
                // Sums over roll counts the chance that at least one roll gives the item. For
                // example, rolls of 1 or 2 at 0.5 each with perRoll 0.25 give 0.125 + 0.21875 =
                // 0.34375.
                atLeastOnce += roll.getValue() * (1.0 - Math.pow(1.0 - perRoll, roll.getKey()));
            }
            Acc acc = out.computeIfAbsent(entry.get("name").getAsString(), k -> new Acc());
            // Pools and nested tables are combined as independent misses.
            acc.none *= 1.0 - poolProb * atLeastOnce;
            acc.min = Math.min(acc.min, count.min);
            // max assumes every roll of every pool gives the item's top count, so it is an upper
            // bound.
            acc.max += count.max * maxRolls;
        }
    }

    /** Chance d'obtenir l'objet quand l'entrée est choisie, et ses quantités. */
    private record Count(double positive, int min, int max) {}

    private static Count count(JsonObject entry) {
        JsonElement setCount = null;
        // Functions can be read from either key, and their type from type or function. If several
        // set_count functions are present, the last one wins.
        for (JsonObject fn : objects(entry, "modifier", "functions")) {
            String type = fn.has("type")
                    ? fn.get("type").getAsString()
                    : fn.has("function") ? fn.get("function").getAsString() : "";
            if (type.endsWith("set_count") && fn.has("count")) {
                setCount = fn.get("count");
            }
        }
        if (setCount == null) {
            // Without set_count the entry always gives exactly one item.
            return new Count(1.0, 1, 1);
        }
        Map<Integer, Double> counts = distribution(setCount);
        double positive = 0.0;
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (Map.Entry<Integer, Double> c : counts.entrySet()) {
            if (c.getKey() > 0) {
                positive += c.getValue();
                min = Math.min(min, c.getKey());
                max = Math.max(max, c.getKey());
            }
        }
        // positive is the chance that the count is above zero. For example, a uniform 0..2 gives
        // positive 2/3, min 1 and max 2. If no count is positive, min falls back to 1.
        return new Count(positive, min == Integer.MAX_VALUE ? 1 : min, max);
    }

    /** Distribution d'un nombre de tirages ou d'une quantité : constante, binomiale ou intervalle. */
    private static Map<Integer, Double> distribution(JsonElement number) {
        Map<Integer, Double> result = new HashMap<>();
        if (number == null) {
            result.put(1, 1.0);
        } else if (number.isJsonPrimitive()) {
            // A constant is floored, so 2.7 means 2.
            result.put((int) Math.floor(number.getAsDouble()), 1.0);
        } else if (number.isJsonObject()) {
            JsonObject obj = number.getAsJsonObject();
            String type = obj.has("type") ? obj.get("type").getAsString() : "";
            if (type.endsWith("binomial")) {
                // n and p go through value, so nested providers are reduced to their mean and n is
                // truncated.
                int n = (int) value(obj.get("n"));
                double p = value(obj.get("p"));
                for (int k = 0; k <= n; k++) {
                    result.put(k, binomial(n, k) * Math.pow(p, k) * Math.pow(1.0 - p, n - k));
                }
            } else if (obj.has("min") && obj.has("max")) {
                int min = (int) Math.floor(value(obj.get("min")));
                // max is clamped to min, so a reversed range collapses to a single value.
                int max = Math.max(min, (int) Math.floor(value(obj.get("max"))));
                for (int k = min; k <= max; k++) {
                    // Each integer in the range is equally likely, so 1..3 gives 1/3 each.
                    result.put(k, 1.0 / (max - min + 1));
                }
            } else {
                // A constant object, or an unknown type, is read from value. A missing value
                // counts as 1 through value().
                result.put((int) Math.floor(value(obj.get("value"))), 1.0);
            }
        }
        if (result.isEmpty()) {
            // An empty map, for example from a binomial with negative n, becomes a single certain
            // 1.
            result.put(1, 1.0);
        }
        return result;
    }

    /** Valeur moyenne d'un nombre constant, imbriqué ({value}) ou en intervalle ({min,max}). */
    private static double value(JsonElement number) {
        if (number == null) {
            return 1.0;
        }
        if (number.isJsonPrimitive()) {
            return number.getAsDouble();
        }
        JsonObject obj = number.getAsJsonObject();
        if (obj.has("value")) {
            return value(obj.get("value"));
        }
        if (obj.has("min") && obj.has("max")) {
            // A range becomes its mean, so min 0 and max 1 gives 0.5 when used as a random chance.
            return (value(obj.get("min")) + value(obj.get("max"))) / 2.0;
        }
        return 1.0;
    }

    private static double binomial(int n, int k) {
        double result = 1.0;
        for (int i = 1; i <= k; i++) {
            // Builds C(n,k) step by step. For n=4 and k=2 the steps are 3/1 = 3, then 3·4/2 = 6.
            result = result * (n - k + i) / i;
        }
        return result;
    }

    /**
     * Probabilité qu'une entrée ou un pool soit tiré selon ses conditions :
     * « tué par un joueur » est supposée remplie, les chances sont jouées.
     * Une condition inconnue coupe l'entrée : au pire elle manque, jamais on
     * ne promet un butin qu'on n'obtiendra pas.
     */
    private static double conditions(JsonObject object) {
        // Conditions are multiplied as independent events. An object with no conditions yields 1.
        double p = 1.0;
        for (JsonObject condition : objects(object, "condition", "conditions")) {
            p *= condition(condition);
        }
        return p;
    }

    private static double condition(JsonObject condition) {
        String type = condition.has("type")
                ? condition.get("type").getAsString()
                : condition.has("condition") ? condition.get("condition").getAsString() : "";
        // The namespace is stripped so that prefixed and bare names match. Without a colon,
        // indexOf gives -1 and the whole string is kept.
        type = type.substring(type.indexOf(':') + 1);
        return switch (type) {
            case "random_chance" -> condition.has("chance") ? value(condition.get("chance")) : 1.0;
            case "random_chance_with_enchanted_bonus" ->
                // On prend la chance de base : le bonus d'enchantement n'est pas garanti.
                condition.has("unenchanted_chance") ? condition.get("unenchanted_chance").getAsDouble() : 1.0;
            case "killed_by_player" -> 1.0;
            case "all_of" -> {
                // all_of with no terms yields 1.
                double p = 1.0;
                for (JsonObject term : objects(condition, "terms")) {
                    p *= condition(term);
                }
                yield p;
            }
            case "any_of" -> {
                double q = 1.0;
                for (JsonObject term : objects(condition, "terms")) {
                    q *= 1.0 - condition(term);
                }
                // any_of is one minus the product of term misses, so 0.5 and 0.5 give 0.75. With
                // no terms it yields 0.
                yield 1.0 - q;
            }
            // A missing or non-object term leaves the inverted condition at 1.
            case "inverted" ->
                condition.has("term") && condition.get("term").isJsonObject()
                        ? 1.0 - condition(condition.getAsJsonObject("term"))
                        : 1.0;
            // Any other condition type counts as 0, which removes the entry or pool entirely.
            default -> 0.0;
        };
    }

    /** Les objets d'un champ qui peut être un objet unique ou une liste. */
    private static List<JsonObject> objects(JsonObject parent, String... keys) {
        // Each key is checked in turn and the results are concatenated, so singular and plural
        // fields are both gathered. Non-object array items are ignored.
        List<JsonObject> result = new ArrayList<>();
        for (String key : keys) {
            JsonElement element = parent.get(key);
            if (element == null) {
                continue;
            }
            if (element.isJsonObject()) {
                result.add(element.getAsJsonObject());
            } else if (element instanceof JsonArray array) {
                for (JsonElement e : array) {
                    if (e.isJsonObject()) {
                        result.add(e.getAsJsonObject());
                    }
                }
            }
        }
        return result;
    }
}
