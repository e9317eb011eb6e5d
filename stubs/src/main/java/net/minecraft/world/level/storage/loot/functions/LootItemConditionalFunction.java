// Stand-in for Minecraft's LootItemConditionalFunction: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.datafixers.Products;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction {
    private final Optional<Holder<LootItemCondition>> predicates;

    protected LootItemConditionalFunction(Optional<Holder<LootItemCondition>> predicates) {
        this.predicates = predicates;
    }

    protected static <T extends LootItemConditionalFunction> Products.P1<T, Optional<Holder<LootItemCondition>>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        // Here "conditions" holds one registry id; in Minecraft it is a list of conditions that
        // must all pass.
        return instance.group(LootItemCondition.CODEC.optionalFieldOf("conditions")
                .forGetter(function -> ((LootItemConditionalFunction) function).predicates));
    }

    public abstract MapCodec<? extends LootItemConditionalFunction> codec();

    protected abstract ItemStack run(ItemStack stack, LootContext context);

    public final ItemStack apply(ItemStack stack, LootContext context) {
        return predicates.map(condition -> condition.value().test(context)).orElse(true) ? run(stack, context) : stack;
    }
}
