// Stand-in for Minecraft's Potions: plain state for the mod's code, not the game.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Potion POISON = new Potion(List.of(new MobEffectInstance(MobEffects.POISON, 900, 0)));

    private Potions() {
    }
}
