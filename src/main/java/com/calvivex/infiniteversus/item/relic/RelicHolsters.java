package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.network.OpenRelicHolsterPayload;
import com.calvivex.infiniteversus.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jspecify.annotations.Nullable;

/**
 * The relic holster: an ordinary item holding up to ten boss relics in
 * its container component. The relic in the offhand is the one in use;
 * pulling another from the holster swaps it there.
 */
public final class RelicHolsters {

    /**
     * Every holster reads back as exactly this many slots; contents() pads anything shorter with
     * empty stacks.
     */
    public static final int SIZE = 10;

    public static final int ANY_HOLSTER = -1;

    private RelicHolsters() {}

    public static boolean isHolster(ItemStack stack) {
        return stack.is(ModItems.RELIC_HOLSTER);
    }

    /** Anything the holster accepts: a boss relic. */
    public static boolean canStore(ItemStack stack) {
        // Empty stacks are refused, so an empty offhand never counts as a relic.
        return !stack.isEmpty() && stack.getItem() instanceof BossRelicItem;
    }

    /**
     * Returns a fresh list. Changes to it reach the holster only when written back through
     * setContents.
     */
    public static NonNullList<ItemStack> contents(ItemStack holster) {
        NonNullList<ItemStack> list = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        holster.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                .copyInto(list);
        return list;
    }

    public static void setContents(ItemStack holster, List<ItemStack> stacks) {
        holster.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
    }

    public static int count(ItemStack holster) {
        return (int) contents(holster).stream().filter(s -> !s.isEmpty()).count();
    }

    /** Stash one relic (a single item taken from the given stack). */
    public static boolean store(ItemStack holster, ItemStack relic) {
        if (!canStore(relic)) return false;
        NonNullList<ItemStack> items = contents(holster);
        int free = -1;
        for (int i = 0; i < SIZE && free < 0; i++) {
            if (items.get(i).isEmpty()) free = i;
        }
        if (free < 0) return false;
        // Only one item goes in, and the caller's stack shrinks by one, so a stack of 3 leaves 2
        // behind.
        items.set(free, relic.copyWithCount(1));
        relic.shrink(1);
        setContents(holster, items);
        return true;
    }

    /**
     * Removes the highest filled slot. Returns EMPTY when the holster is empty.
     */
    public static ItemStack takeLast(ItemStack holster) {
        NonNullList<ItemStack> items = contents(holster);
        for (int i = SIZE - 1; i >= 0; i--) {
            if (!items.get(i).isEmpty()) {
                ItemStack out = items.get(i);
                items.set(i, ItemStack.EMPTY);
                setContents(holster, items);
                return out;
            }
        }
        return ItemStack.EMPTY;
    }

    /** The player's holster: offhand first, then the inventory. */
    @Nullable
    public static ItemStack findHolster(Player player) {
        // An offhand holster wins over one in the inventory.
        if (isHolster(player.getOffhandItem())) return player.getOffhandItem();
        Inventory inv = player.getInventory();
        // Slots 0..35 are the hotbar and main inventory. The live stack is returned, so edits to
        // it change the player's item.
        for (int i = 0; i < 36; i++) {
            if (isHolster(inv.getItem(i))) return inv.getItem(i);
        }
        return null;
    }

    // ---- server handling --------------------------------------------------

    /** Ask the client to open the holster screen for the holster in {@code hand}. */
    public static void open(ServerPlayer player, InteractionHand hand) {
        // Clients without this payload's channel are skipped rather than sent a packet they cannot
        // read.
        if (ServerPlayNetworking.canSend(player, OpenRelicHolsterPayload.TYPE)) {
            ServerPlayNetworking.send(player, new OpenRelicHolsterPayload(hand.ordinal()));
        }
    }

    /** Store all / take one / equip, from the holster screen. {@code hand} is
     *  validated against what is actually in that hand before anything moves. */
    public static void handle(ServerPlayer player, int hand, Action action, int slot) {
        // Equipping finds the holster anywhere in the inventory on its own.
        if (action == Action.EQUIP) {
            equip(player, slot);
            return;
        }
        InteractionHand[] hands = InteractionHand.values();
        // The client sends the hand as an ordinal. floorMod maps any int to a valid hand: -1
        // becomes 1, 2 becomes 0.
        ItemStack holster = player.getItemInHand(hands[Math.floorMod(hand, hands.length)]);
        if (!isHolster(holster)) return;
        if (action == Action.STORE_ALL) {
            storeAll(player, holster);
            return;
        }
        NonNullList<ItemStack> items = contents(holster);
        // The slot comes from the client, so it is range-checked before indexing.
        if (slot < 0 || slot >= SIZE || items.get(slot).isEmpty()) return;
        ItemStack out = items.get(slot);
        // The holster is rewritten before the relic goes to the inventory, so the relic is never
        // in both places.
        items.set(slot, ItemStack.EMPTY);
        setContents(holster, items);
        player.getInventory().placeItemBackInInventory(out, Prediction.SERVER_ONLY);
        sound(player, SoundEvents.BUNDLE_REMOVE_ONE);
    }

    /** Sweep every loose relic item from the inventory into the holster. */
    public static int storeAll(Player player, ItemStack holster) {
        Inventory inv = player.getInventory();
        int stored = 0;
        // Scans every slot in getContainerSize, not just 0..35. Once the holster fills, store()
        // returns false and that slot is left as it is.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (canStore(s) && store(holster, s)) {
                stored++;
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
        // Plays one sound for the whole sweep, and none when nothing moved.
        if (stored > 0) sound(player, SoundEvents.BUNDLE_INSERT);
        return stored;
    }

    public enum Action {
        TAKE,
        STORE_ALL,
        EQUIP;

        /** Wraps out-of-range ordinals instead of failing. */
        public static Action byOrdinal(int ordinal) {
            Action[] values = values();
            // Example with three values: 3 gives TAKE and -1 gives EQUIP.
            return values[Math.floorMod(ordinal, values.length)];
        }
    }

    /** Outcome of an equip request. */
    public enum Equip { SWAPPED, STORED, MOVED, FULL, NOTHING }

    /**
     * Swap the relic held in the offhand with the one in holster slot
     * {@code slot}: old offhand relic into the slot, chosen relic out
     * to the offhand. Works with the holster anywhere in the inventory.
     * An empty slot stores the offhand relic instead, and a non-relic
     * offhand item is moved to a free inventory slot; if there is none,
     * nothing changes.
     */
    public static Equip equip(ServerPlayer player, int slot) {
        ItemStack holster = findHolster(player);
        // An out-of-range slot or a missing holster changes nothing.
        if (holster == null || slot < 0 || slot >= SIZE) return Equip.NOTHING;
        NonNullList<ItemStack> items = contents(holster);
        ItemStack chosen = items.get(slot);
        ItemStack held = player.getOffhandItem();
        if (chosen.isEmpty()) {
            // With both the slot and the offhand empty, there is nothing to do.
            if (!canStore(held)) return Equip.NOTHING;
            // Store the held relic into the chosen (empty) slot.
            items.set(slot, held.copy());
            setContents(holster, items);
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            sound(player, SoundEvents.BUNDLE_INSERT);
            return Equip.STORED;
        }
        // Move the offhand item to a free inventory slot instead when it is
        // some other item that must not be overwritten.
        if (!held.isEmpty() && !canStore(held)) {
            // Search the main inventory (9..35) first, then the hotbar
            // (0..8); armour and offhand slots (36+) are never used. If
            // nothing is free, report FULL and leave everything as it is.
            Inventory inv = player.getInventory();
            int free = -1;
            // Slots 9..35 are searched before the hotbar, so the hotbar stays free for as long as
            // possible.
            for (int i = 9; i < 36 && free < 0; i++) if (inv.getItem(i).isEmpty()) free = i;
            for (int i = 0; i < 9 && free < 0; i++) if (inv.getItem(i).isEmpty()) free = i;
            if (free < 0) {
                player.sendOverlayMessage(
                        Component.translatable(
                                        "infiniteversus.relic_holster.full")
                                .withStyle(ChatFormatting.RED));
                return Equip.FULL;
            }
            items.set(slot, ItemStack.EMPTY);
            setContents(holster, items);
            inv.setItem(free, held);
            player.setItemInHand(InteractionHand.OFF_HAND, chosen);
            sound(player, SoundEvents.BUNDLE_REMOVE_ONE);
            return Equip.MOVED;
        }
        // With an empty offhand, held.copy() is empty, so the slot is cleared and the chosen relic
        // simply goes to the offhand.
        items.set(slot, held.copy());
        setContents(holster, items);
        player.setItemInHand(InteractionHand.OFF_HAND, chosen);
        sound(player, SoundEvents.BUNDLE_REMOVE_ONE);
        return Equip.SWAPPED;
    }

    private static void sound(Player player, SoundEvent sound) {
        // Null as the excluded player means the acting player hears it too. Pitch varies between
        // 0.9 and 1.1.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                sound, SoundSource.PLAYERS, 0.8f,
                0.9f + player.level().getRandom().nextFloat() * 0.2f);
    }
}
