/*
 * Item for a relic container whose storage is handled by RelicHolsters. Using it opens the holster
 * on the server. Clicking a relic onto the holster, or the carried holster onto a relic, stores
 * one relic. Right-clicking the carried holster onto an empty slot takes out the last stored
 * relic. Each change plays a sound and refreshes the open menu. When the item entity is destroyed
 * its contents spill, and the tooltip shows the stored count and the key hint.
 */
package com.calvivex.infiniteversus.item.relic;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * The Relic Holster: a bundle-like container for relics. Relics are stowed and taken out by
 * clicking in the inventory, using it opens the holster, and its contents spill when destroyed.
 */
public class RelicHolsterItem extends Item {
    /** Supplies the key-binding line of the tooltip; replaceable at runtime. */
    public static Supplier<Component> keyHint = () -> Component.translatable("item.infiniteversus.relic_holster.unbound");

    public RelicHolsterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            RelicHolsters.open(serverPlayer, hand);
        }
        // Reports success on both sides; only the server opens the holster.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess carried) {
        // Returning false leaves non-relics and locked slots to vanilla click handling.
        if (!RelicHolsters.canStore(other) || !slot.allowModification(player)) return false;
        if (RelicHolsters.store(self, other)) {
            changed(player, SoundEvents.BUNDLE_INSERT);
        } else {
            player.playSound(SoundEvents.BUNDLE_INSERT_FAIL, 1.0f, 1.0f);
        }
        // The click is consumed even when storing is refused, so the carried relic is not swapped
        // into the slot.
        return true;
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        ItemStack other = slot.getItem();
        // A right-click of the carried holster over an empty slot takes out the last relic.
        if (other.isEmpty() && action == ClickAction.SECONDARY && slot.allowModification(player)) {
            ItemStack relic = RelicHolsters.takeLast(self);
            if (!relic.isEmpty()) {
                slot.safeInsert(relic); // always room: the slot is empty
                changed(player, SoundEvents.BUNDLE_REMOVE_ONE);
            }
            // The click is consumed even when the holster is empty.
            return true;
        }
        if (!RelicHolsters.canStore(other) || !slot.allowModification(player)) return false;
        // Takes a single relic out of the slot before trying to store it.
        ItemStack held = slot.safeTake(1, 1, player);
        if (RelicHolsters.store(self, held)) {
            changed(player, SoundEvents.BUNDLE_INSERT);
        } else {
            // Refused: put the relic back into its slot.
            slot.safeInsert(held);
            player.playSound(SoundEvents.BUNDLE_INSERT_FAIL, 1.0f, 1.0f);
        }
        return true;
    }

    /** Plays the given sound and refreshes the open menu. */
    private static void changed(Player player, SoundEvent sound) {
        // Pitch is randomised between 0.8 and 1.2.
        player.playSound(sound, 0.8f, 0.8f + player.level().getRandom().nextFloat() * 0.4f);
        if (player.containerMenu != null) {
            player.containerMenu.slotsChanged(player.getInventory());
        }
    }

    @Override
    public void onDestroyed(ItemEntity entity) {
        // Spill the stored relics and clear the container.
        ItemContainerContents contents = entity.getItem().getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Contents are read before clearing, and clearing comes before spilling, so the spilled
        // relics are not left stored as well.
        entity.getItem().set(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        ItemUtils.onContainerDestroyed(entity, contents.nonEmptyItemCopyStream());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> consumer, TooltipFlag flag) {
        // The stored count and the literal 10 fill this translation's arguments.
        consumer.accept(Component.translatable("item.infiniteversus.relic_holster.count", RelicHolsters.count(stack), 10)
                .withStyle(ChatFormatting.GOLD));
        // Resolved each time the tooltip is built.
        consumer.accept(keyHint.get().copy().withStyle(ChatFormatting.GRAY));
        consumer.accept(Component.translatable("item.infiniteversus.relic_holster.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
