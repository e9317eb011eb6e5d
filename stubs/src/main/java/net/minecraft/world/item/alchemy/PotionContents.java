// Stand-in for Minecraft's PotionContents: plain state for the mod's code, not the game.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import org.jspecify.annotations.Nullable;

public record PotionContents(@Nullable Potion potion, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(null, List.of());

    public PotionContents(Potion potion) {
        this(potion, List.of());
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> effects = new ArrayList<>(potion == null ? List.of() : potion.effects());
        effects.addAll(customEffects);
        return effects;
    }

    public PotionContents withEffectAdded(MobEffectInstance effect) {
        List<MobEffectInstance> effects = new ArrayList<>(customEffects);
        effects.add(effect);
        return new PotionContents(potion, List.copyOf(effects));
    }
}
