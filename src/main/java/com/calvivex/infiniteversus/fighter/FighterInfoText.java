package com.calvivex.infiniteversus.fighter;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * The hover card of a fighter (name, rarity and chance, health and attack) and the
 * insertion marker a click on it carries.
 */
public final class FighterInfoText {
    /** Prefix of the insertion text carried by a fighter name, followed by the fighter id. */
    public static final String MARKER = "infiniteversus:fighter/";

    private FighterInfoText() {
    }

    /** The coloured fighter name with its hover card and insertion marker. */
    public static MutableComponent hoverName(FighterDefinition definition) {
        // A click carries MARKER plus the id, e.g. "infiniteversus:fighter/" followed by the
        // fighter id, so the receiver can tell which fighter was picked.
        return definition.coloredName().withStyle(style -> style
                .withHoverEvent(new HoverEvent.ShowText(tooltip(definition)))
                .withInsertion(MARKER + definition.id()));
    }

    /** Card: bold name, rarity line and chance, health and attack, plus the ability line of mod mobs. */
    public static Component tooltip(FighterDefinition definition) {
        String chance = chanceText(definition);
        // Health and attack are rounded to whole numbers, so 19.6 health shows as 20.
        MutableComponent card = Component.empty().append(definition.coloredName().withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n"))
                .append(definition.rarity().displayName())
                .append(Component.literal(" • " + chance).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n"))
                .append(Component.translatable("infiniteversus.fighter.stats",
                        Math.round(definition.health()), Math.round(attackDamage(definition)))
                        .withStyle(ChatFormatting.WHITE));
        // Only this mod's mobs get the ability line, so only their ids need an
        // "infiniteversus.fighter.<id>.ability" translation.
        if (isModMob(definition)) {
            card.append(Component.literal("\n"))
                    .append(Component.translatable("infiniteversus.fighter." + definition.id() + ".ability")
                            .withStyle(ChatFormatting.YELLOW));
        }
        return card;
    }

    /** The roll chance as a percentage, with two decimals below one percent. */
    public static String chanceText(FighterDefinition definition) {
        double percent = FighterRoster.chance(definition) * 100.0;
        // Locale.ROOT keeps a dot as the decimal point on any server locale. For example, 12.34
        // shows as "12.3 %" and 0.4 shows as "0.40 %".
        return String.format(Locale.ROOT, percent >= 1.0 ? "%.1f %%" : "%.2f %%", percent);
    }

    /** Whether the fighter is one of this mod's own entities, which carry an ability line. */
    public static boolean isModMob(FighterDefinition definition) {
        return "infiniteversus".equals(BuiltInRegistries.ENTITY_TYPE
                .getKey(definition.entityType()).getNamespace());
    }

    /** Explicit roster damage, or the mob's vanilla base attack. */
    public static double attackDamage(FighterDefinition definition) {
        // This is the same rule the spawner follows: only a positive roster value replaces the
        // vanilla base.
        if (definition.attackDamage() > 0) {
            return definition.attackDamage();
        }
        // A type with no default supplier, or with no attack attribute, reports 0.
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(definition.entityType())
                ? DefaultAttributes.getSupplier(definition.entityType()) : null;
        return supplier != null && supplier.hasAttribute(Attributes.ATTACK_DAMAGE)
                ? supplier.getBaseValue(Attributes.ATTACK_DAMAGE) : 0.0;
    }
}
