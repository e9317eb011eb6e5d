package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.OpenEggBagPayload;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModItems;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** The egg bag, as seen by the server. */
public final class EggBags {
  /** How many eggs one take-stack action removes at most. */
  public static final int STACK = 16;

  public enum Action {
    /** Take one egg out. */
    TAKE_ONE,
    /** Take a stack out. */
    TAKE_STACK,
    /** Sweep the whole inventory into the bag. */
    STORE_ALL;

    public static Action byOrdinal(int ordinal) {
      Action[] values = values();
      // floorMod keeps any incoming ordinal in range, negatives too: -1 gives STORE_ALL and 3
      // gives TAKE_ONE.
      return values[Math.floorMod(ordinal, values.length)];
    }
  }

  private EggBags() {}

  /**
   * Whether this stack may go into a bag: a genuine egg, of a fighter that still exists. Eggs
   * marked with an owner stay out.
   */
  public static boolean canStore(ItemStack stack) {
    // Eggs that carry an owner are never stored, so they stay out of every bag.
    return stack.is(ModItems.COMPANION_EGG)
        && Companions.eggFighter(stack) != null
        && !stack.has(ModDataComponents.EGG_OWNER);
  }

  public static boolean isBag(ItemStack stack) {
    return stack.is(ModItems.EGG_BAG);
  }

  public static EggBagContents contents(ItemStack bag) {
    return bag.getOrDefault(ModDataComponents.EGG_BAG, EggBagContents.EMPTY);
  }

  /** Swallow {@code eggs} into {@code bag}. Shrinks the passed stack to nothing. */
  public static void store(ItemStack bag, ItemStack eggs) {
    FighterDefinition fighter = Companions.eggFighter(eggs);
    // An unknown fighter or an empty stack leaves both the bag and the stack untouched.
    if (fighter == null || eggs.isEmpty()) return;
    bag.set(ModDataComponents.EGG_BAG, contents(bag).add(fighter.id(), eggs.getCount()));
    // The caller's stack is emptied in place, so callers must not reuse its count afterwards.
    eggs.setCount(0);
  }

  /** The bag a player will reach for: off hand first, then the main inventory slots. */
  public static @Nullable ItemStack findBag(Player player) {
    if (isBag(player.getOffhandItem())) return player.getOffhandItem();
    Inventory inventory = player.getInventory();
    // Slots 0 to 35 are the hotbar and main inventory; armor slots are not searched.
    for (int i = 0; i < 36; i++)
      if (isBag(inventory.getItem(i))) return inventory.getItem(i);
    return null;
  }

  /**
   * Puts a picked-up companion egg into the player's bag. Returns whether the egg went into a bag.
   * Also awards the picked-up statistic for the eggs.
   */
  public static boolean pickUp(Player player, ItemEntity entity) {
    ItemStack stack = entity.getItem();
    ItemStack bag = canStore(stack) ? findBag(player) : null;
    if (bag == null) return false;

    int count = stack.getCount();
    // A copy is stored so the entity's own stack is unchanged while the pickup is shown and the
    // entity is discarded.
    store(bag, stack.copy());
    // The count is read before storing, because the copy handed to store ends up empty.
    player.take(entity, count);
    entity.discard();
    player.awardStat(Stats.ITEM_PICKED_UP.get(ModItems.COMPANION_EGG), count);
    player.level().playSound(
        null, player.getX(), player.getY(), player.getZ(),
        SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.6f, 1.1f);
    return true;
  }

  /** Send {@code player} the overview. */
  public static void open(ServerPlayer player, InteractionHand hand) {
    if (ServerPlayNetworking.canSend(player, OpenEggBagPayload.TYPE))
      ServerPlayNetworking.send(player, new OpenEggBagPayload(hand.ordinal()));
  }

  /** Perform one overview click. Validates that the bag is actually in {@code hand}. */
  public static void handle(
      ServerPlayer player, InteractionHand hand, Action action, String fighter) {
    ItemStack bag = player.getItemInHand(hand);
    // The client names the hand, so the bag has to really be there.
    if (!isBag(bag)) return;

    if (action == Action.STORE_ALL) {
      storeAll(player, bag);
      return;
    }

    FighterDefinition species = FighterRoster.byId(fighter);
    if (species == null) return;
    // A bag holding 40 gives 16 for a stack and 1 for one; a bag holding 5 gives 5 for a stack.
    int take = Math.min(
        contents(bag).count(fighter), action == Action.TAKE_STACK ? STACK : 1);
    if (take <= 0) return;

    // The bag is updated before the egg is handed out.
    bag.set(ModDataComponents.EGG_BAG, contents(bag).remove(fighter, take));
    ItemStack egg = Companions.egg(species);
    egg.setCount(take);
    player.getInventory().placeItemBackInInventory(egg, Prediction.SERVER_ONLY);
    player.level().playSound(
        null, player.getX(), player.getY(), player.getZ(),
        SoundEvents.BUNDLE_REMOVE_ONE, SoundSource.PLAYERS, 0.8f, 1f);
  }

  /** Swallow every companion egg in the inventory. Returns how many were taken. */
  public static int storeAll(Player player, ItemStack bag) {
    Inventory inventory = player.getInventory();
    int taken = 0;
    // Walks every inventory slot, armor and off hand included; canStore skips the bag and anything
    // else that is not an egg.
    for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
      ItemStack eggs = inventory.getItem(slot);
      if (!canStore(eggs)) continue;
      // Counted before store zeroes the stack.
      taken += eggs.getCount();
      store(bag, eggs);
      inventory.setItem(slot, ItemStack.EMPTY);
    }
    if (taken > 0)
      player.level().playSound(
          null, player.getX(), player.getY(), player.getZ(),
          SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.8f, 0.9f);
    return taken;
  }
}
