package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.registry.ModDataComponents;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * The egg bag. Eggs flow into it in any direction:
 *
 * <ul>
 *   <li>Picking a companion egg up is handled by {@link EggBags}.
 *   <li>Click the egg <i>on</i> the bag in a container screen to store the whole stack.
 *   <li>Drag the bag <i>on</i> an egg to scoop the stack in.
 *   <li>Right-click to open the overview.
 * </ul>
 *
 * <p>Taking eggs back out is the overview screen's job.
 */
public class EggBagItem extends Item {
  /** How many species the tooltip lists before collapsing the rest. */
  private static final int TOOLTIP_LINES = 6;

  public EggBagItem(Properties properties) {
    super(properties);
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    // Only the server sends the overview, but both sides report success so client and server agree
    // on the outcome.
    if (player instanceof ServerPlayer serverPlayer) EggBags.open(serverPlayer, hand);
    return InteractionResult.SUCCESS;
  }

  /** An egg clicked onto the bag in a menu: swallow whatever egg is carried. */
  @Override
  public boolean overrideOtherStackedOnMe(
      ItemStack bag,
      ItemStack eggs,
      Slot slot,
      ClickAction click,
      Player player,
      SlotAccess access) {
    // Refuses anything that is not a storable egg, and slots the player may not change, so vanilla
    // stacking runs instead.
    if (!EggBags.canStore(eggs) || !slot.allowModification(player)) return false;
    EggBags.store(bag, eggs);
    // Clears the carried stack outright; store has already zeroed the egg stack's count.
    access.set(ItemStack.EMPTY);
    stored(player);
    return true;
  }

  /** Drag the bag onto an egg stack: scoop the whole slot into the bag. */
  @Override
  public boolean overrideStackedOnOther(
      ItemStack bag, Slot slot, ClickAction click, Player player) {
    ItemStack eggs = slot.getItem();
    if (!EggBags.canStore(eggs) || !slot.allowModification(player)) return false;

    // Scoop the entire slot, not just part of it.
    ItemStack scooped = slot.safeTake(eggs.getCount(), eggs.getCount(), player);
    EggBags.store(bag, scooped);
    stored(player);
    return true;
  }

  /** A little pop, and redraw any container menu the player has open so counts stay honest. */
  private static void stored(Player player) {
    // Pitch varies between 0.8 and 1.2.
    player.playSound(
        SoundEvents.BUNDLE_INSERT, 0.8f, 0.8f + player.level().getRandom().nextFloat() * 0.4f);
    if (player.containerMenu != null) player.containerMenu.slotsChanged(player.getInventory());
  }

  @Override
  public void appendHoverText(
      ItemStack stack,
      TooltipContext context,
      TooltipDisplay display,
      Consumer<Component> lines,
      TooltipFlag flags) {
    EggBagContents contents = stack.getOrDefault(ModDataComponents.EGG_BAG, EggBagContents.EMPTY);
    if (contents.isEmpty()) {
      lines.accept(Component.translatable("item.infiniteversus.egg_bag.empty").withStyle(ChatFormatting.GRAY));
    } else {
      lines.accept(
          Component.translatable(
                  "item.infiniteversus.egg_bag.total", contents.total(), contents.eggs().size())
              .withStyle(ChatFormatting.GRAY));

      // Rarest first.
      List<Map.Entry<FighterDefinition, Integer>> sorted = sorted(contents);
      // With 9 species, six lines are shown and the "more" line reports 3.
      for (int i = 0; i < Math.min(TOOLTIP_LINES, sorted.size()); i++) {
        FighterDefinition fighter = sorted.get(i).getKey();
        lines.accept(
            Component.literal(" ")
                .append(fighter.displayName())
                .append(" ×" + sorted.get(i).getValue())
                .withColor(fighter.rarity().textColor() & 0xFFFFFF));
      }
      if (sorted.size() > TOOLTIP_LINES) {
        lines.accept(
            Component.translatable("item.infiniteversus.egg_bag.more", sorted.size() - TOOLTIP_LINES)
                .withStyle(ChatFormatting.DARK_GRAY));
      }
    }
    lines.accept(
        Component.translatable("item.infiniteversus.egg_bag.hint").withStyle(ChatFormatting.DARK_GRAY));
  }

  /** Rarest kinds first, then alphabetical. */
  public static List<Map.Entry<FighterDefinition, Integer>> sorted(EggBagContents contents) {
    // Ids the roster no longer knows are dropped, so the listed lines can be fewer than the
    // species count in the total line.
    return contents.eggs().entrySet().stream()
        .filter(entry -> FighterRoster.byId(entry.getKey()) != null)
        .map(entry -> Map.entry(FighterRoster.byId(entry.getKey()), entry.getValue()))
        .sorted(
            Comparator.comparingInt((Map.Entry<FighterDefinition, Integer> entry) ->
                    -entry.getKey().rarity().ordinal())
                .thenComparing(entry -> entry.getKey().displayName().getString()))
        .toList();
  }
}
