// Stand-in for Minecraft's LootTable: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;

public class LootTable {
    public static final Codec<ResourceKey<LootTable>> KEY_CODEC = Identifier.CODEC.xmap(
            id -> ResourceKey.create(Registries.LOOT_TABLE, id), ResourceKey::identifier);
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    public void getRandomItems(LootParams params, long seed, Consumer<ItemStack> output) {
        // A zero seed takes a fresh random source here; Minecraft uses the level's own random
        // then.
        LootContext context = new LootContext(params, seed == 0L ? RandomSource.create() : RandomSource.create(seed));
        for (Pool pool : pools) pool.roll(context, output);
    }

    public void fill(Container container, LootParams params, long seed) {
        List<ItemStack> items = new ArrayList<>();
        getRandomItems(params, seed, items::add);
        // Items fill slots from 0 upward and overwrite them; Minecraft splits and scatters them
        // over random empty slots.
        for (int slot = 0; slot < Math.min(items.size(), container.getContainerSize()); slot++) {
            container.setItem(slot, items.get(slot));
        }
    }

    public record Pool(int rolls, List<Entry> entries) {
        void roll(LootContext context, Consumer<ItemStack> output) {
            int total = entries.stream().mapToInt(Entry::weight).sum();
            for (int i = 0; i < rolls && total > 0; i++) {
                int pick = context.random().nextInt(total);
                for (Entry entry : entries) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        output.accept(entry.create(context));
                        break;
                    }
                }
            }
        }
    }

    public record Entry(ItemStack stack, int weight, List<LootItemConditionalFunction> functions) {
        ItemStack create(LootContext context) {
            ItemStack result = stack.copy();
            for (LootItemConditionalFunction function : functions) result = function.apply(result, context);
            return result;
        }
    }
}
