/*
 * Base item for gear tied to a realm, whose hover tooltip adds three lines after the standard
 * ones. The first names the realm's boss in the realm's colour, the second shows a power text
 * keyed by the item, and the third shows a fixed set label.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A Transcendent item tied to a realm. Its tooltip names the realm's boss,
 * the item's power and the set it belongs to.
 */
public class TranscendentItem extends Item {
    /**
     * Must not be null, because appendHoverText calls methods on it each time the tooltip is
     * built.
     */
    private final Realm realm;

    public TranscendentItem(Realm realm, Properties properties) {
        super(properties);
        this.realm = realm;
    }

    public Realm realm() {
        return realm;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            TooltipDisplay display, Consumer<Component> builder,
            TooltipFlag flag) {
        // The boss's entity type description is passed in as the argument of the translated boss
        // line.
        builder.accept(Component.translatable("infiniteversus.relic.boss",
                realm.bossType().getDescription()).withStyle(realm.chatColor()));
        // The key is derived from the item's own description id plus ".power", so every subclass
        // item needs its own translation entry.
        builder.accept(Component.translatable(getDescriptionId() + ".power")
                .withStyle(ChatFormatting.GOLD));
        // Every Transcendent item shows this same set line.
        builder.accept(Component.translatable("infiniteversus.transcendent.set")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
