/*
 * Turns the biome locator item into the player-facing entry points of BiomeLocator. Using it on
 * the server opens the selection screen, holding it in either hand shows the distance to its
 * target every ten ticks, and its tooltip reads the biome id and target position stored on the
 * stack. The stored components are written only by BiomeLocator, and the tooltip shows a
 * placeholder line unless both components and a position are present.
 */
package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.registry.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Localisateur de biomes : l'utilisation ouvre la liste des biomes du monde. Le biome choisi
 * devient une cible suivie comme une magnétite, dont la distance s'affiche dans la barre
 * d'action tant que l'appareil est tenu en main ; l'infobulle rappelle la dernière cible.
 */
public class BiomeLocatorItem extends Item {
    public BiomeLocatorItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Only the server-side player opens the screen; SUCCESS is returned on both sides so the
     * client also treats the use as handled.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            BiomeLocator.open(serverPlayer, player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Runs for the stack wherever it sits; the slot checks below limit the display to the two
     * hands.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
        // La distance ne s'affiche que si l'appareil est tenu en main, toutes les 10 ticks.
        if (owner instanceof ServerPlayer player
                && (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND)
                && player.tickCount % 10 == 0) {
            // The tick-count modulo limits the action-bar update to every tenth tick, half a
            // second at 20 ticks per second.
            BiomeLocator.showDistance(player, stack);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> consumer, TooltipFlag flag) {
        Identifier biomeId = stack.get(ModDataComponents.LOCATED_BIOME);
        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        // Without a stored biome id, a tracker and a target position, only the "none" line is
        // shown.
        if (biomeId == null || tracker == null || tracker.target().isEmpty()) {
            consumer.accept(Component.translatable("infiniteversus.locator.none").withStyle(ChatFormatting.GRAY));
            return;
        }
        // Only X and Z are shown, matching the horizontal distances the locator reports.
        BlockPos target = tracker.target().get().pos();
        consumer.accept(Component.translatable("infiniteversus.locator.target", BiomeLocator.biomeName(biomeId)).withStyle(ChatFormatting.AQUA));
        consumer.accept(Component.translatable("infiniteversus.locator.coords", target.getX(), target.getZ()).withStyle(ChatFormatting.GRAY));
    }
}
