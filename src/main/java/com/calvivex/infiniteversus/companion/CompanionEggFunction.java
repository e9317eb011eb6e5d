/*
 * Loot-table function that replaces the rolled stack with the egg of the fighter named by its
 * "mob" field. init registers MAP_CODEC as the "companion_egg" function type, which tables must
 * resolve before they can decode this function. run looks the id up in FighterRoster, then checks
 * that Companions has a fighter for that entity type. If either lookup gives null, it logs a
 * warning and returns the stack untouched.
 */
package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Produit l'œuf d'un combattant quand une table de butin le visait ; un combattant inconnu laisse l'objet tel quel.
 */
public class CompanionEggFunction extends LootItemConditionalFunction {

    /**
     * commonFields supplies the optional conditions shared by conditional loot functions; "mob" is
     * required.
     */
    public static final MapCodec<CompanionEggFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i)
            .and(Codec.STRING.fieldOf("mob").forGetter(f -> f.mob))
            .apply(i, CompanionEggFunction::new));

    private final String mob;

    public CompanionEggFunction(final Optional<Holder<LootItemCondition>> conditions, final String mob) {
        super(conditions);
        this.mob = mob;
    }

    public static void init() {
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, InfiniteVersus.id("companion_egg"), MAP_CODEC);
    }

    @Override
    public MapCodec<CompanionEggFunction> codec() {
        return MAP_CODEC;
    }

    @Override
    public ItemStack run(final ItemStack stack, final LootContext context) {
        final FighterDefinition fighter = FighterRoster.byId(this.mob);
        // Both checks are needed, because a fighter known to the roster may still have no
        // companion entry for its entity type.
        if (fighter == null || Companions.fighter(fighter.entityType()) == null) {
            InfiniteVersus.LOGGER.warn("Œuf de compagnon inconnu dans une table de butin : {}", this.mob);
            return stack;
        }
        // The rolled count carries over, so a table yielding 3 items yields 3 eggs.
        return Companions.egg(fighter).copyWithCount(stack.getCount());
    }
}
