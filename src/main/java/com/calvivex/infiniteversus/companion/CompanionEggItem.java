/*
 * Egg item whose name and tooltip depend on the fighter that Companions.eggFighter reads from the
 * stack. When that lookup gives null, the default name is used and no tooltip lines are added.
 * Otherwise the name is tinted with the rarity color. The tooltip lists the rarity, the incubation
 * time, the owner when an EGG_OWNER component is present, and a closing hint. duration turns a
 * count of seconds into the largest fitting translated format.
 */
package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.registry.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Un œuf de compagnon : son nom prend la couleur de la rareté du combattant, et l'infobulle indique la rareté, la durée
 * d'incubation et, s'il y en a un, le propriétaire.
 */
public class CompanionEggItem extends Item {

    public CompanionEggItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(final ItemStack stack) {
        final FighterDefinition fighter = Companions.eggFighter(stack);
        if (fighter == null) {
            return super.getName(stack);
        }
        // The mask keeps only the low 24 RGB bits and drops any alpha byte in the rarity color.
        return Component.translatable(this.getDescriptionId() + ".named", fighter.displayName())
                .withColor(fighter.rarity().textColor() & 0xFFFFFF);
    }

    @Override
    public void appendHoverText(
            final ItemStack stack,
            final Item.TooltipContext context,
            final TooltipDisplay tooltipDisplay,
            final Consumer<Component> tooltipAdder,
            final TooltipFlag flag
    ) {
        final FighterDefinition fighter = Companions.eggFighter(stack);
        if (fighter == null) {
            return;
        }
        tooltipAdder.accept(fighter.rarity().displayName());
        tooltipAdder.accept(Component.translatable(
                        "infiniteversus.companion.egg.time",
                        duration(Companions.incubationTicks(fighter.rarity()) / 20)
                )
                .withStyle(ChatFormatting.GRAY));

        final EggOwner owner = stack.get(ModDataComponents.EGG_OWNER);
        if (owner != null) {
            tooltipAdder.accept(Component.translatable("infiniteversus.companion.egg.owner", owner.name())
                    .withStyle(ChatFormatting.GOLD));
        }
        tooltipAdder.accept(Component.translatable("infiniteversus.companion.egg.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Formats seconds by size: 3725 gives 1 hour 2 minutes with the 5 seconds left out, 90 gives 1
     * minute 30 seconds, 120 gives just 2 minutes, and 45 or 0 use the seconds-only form.
     */
    public static Component duration(final int seconds) {
        final int hours = seconds / 3600;
        final int minutes = (seconds % 3600) / 60;
        final int remaining = seconds % 60;
        if (hours > 0) {
            return Component.translatable("infiniteversus.duration.hours", hours, minutes);
        }
        if (minutes > 0) {
            return remaining > 0
                    ? Component.translatable("infiniteversus.duration.minutes_seconds", minutes, remaining)
                    : Component.translatable("infiniteversus.duration.minutes", minutes);
        }
        return Component.translatable("infiniteversus.duration.seconds", remaining);
    }
}
