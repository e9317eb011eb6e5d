/*
 * Makes a key item bound to one realm at construction, whose name and tooltip are built from that
 * realm's display name, number and chat colour; the stack passed in is never read, so every stack
 * of one key item shows the same text.
 */
package com.calvivex.infiniteversus.realm;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * rift key: cada chave pertence a um realm e leva o nome/cor da dimensão.
 */
public class RiftKeyItem extends Item {

    /**
     * Set once in the constructor and never changed, so each key item instance stands for exactly
     * one realm.
     */
    private final Realm realm;

    public RiftKeyItem(Realm realm, Properties properties) {
        super(properties);
        this.realm = realm;
    }

    public Realm realm() {
        return realm;
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable("item.infiniteversus.rift_key", realm.displayName())
                .withStyle(realm.chatColor());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The realm number and display name are passed as translation arguments, so the language
        // file decides their order and wording.
        tooltip.accept(Component.translatable("item.infiniteversus.rift_key.realm",
                realm.number(), realm.displayName()).withStyle(realm.chatColor()));
        tooltip.accept(Component.translatable("item.infiniteversus.rift_key.hint")
                .withStyle(ChatFormatting.GRAY));
    }
}
