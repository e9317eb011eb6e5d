// Stand-in for Minecraft's LootItemCondition: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * Only registry ids decode here; Minecraft also accepts conditions written inline.
     */
    Codec<Holder<LootItemCondition>> CODEC = Identifier.CODEC.xmap(
            id -> BuiltInRegistries.ACCESS.lookupOrThrow(Registries.PREDICATE).get(id).orElseThrow(),
            condition -> condition.unwrapKey().orElseThrow().identifier());
}
