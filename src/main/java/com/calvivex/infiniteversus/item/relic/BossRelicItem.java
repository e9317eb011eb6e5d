/*
 * Turns one BossRelics.Relic into an item. inventoryTick runs the relic's passive while a server
 * player holds it in either hand. postHurtEnemy passes hits to the relic's on-hit hook. use runs
 * the active and starts a cooldown only when the active reports success. The passive and on-hit
 * hooks may be null and are then skipped, but the active is called unchecked. The tooltip names
 * the boss and word-wraps the translated passive and active texts.
 */
package com.calvivex.infiniteversus.item.relic;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A boss relic: an optional passive that ticks while held in either hand, an optional on-hit effect, and an active
 * used on right click.
 *
 * <p>The tooltip lines are generated from the same {@link BossRelics} data the powers read.
 */
public class BossRelicItem extends Item {

    /** Tooltip wrap width in characters. */
    private static final int MAX_LINE = 40;

    private final BossRelics.Relic relic;

    public BossRelicItem(Properties properties, BossRelics.Relic relic) {
        super(properties);
        this.relic = relic;
    }

    public BossRelics.Relic relic() {
        return relic;
    }

    @Override
    public void inventoryTick(
            ItemStack stack,
            ServerLevel level,
            Entity owner,
            @Nullable EquipmentSlot slot
    ) {
        // A null slot fails both comparisons, so only stacks in the main hand or off hand run the
        // passive; armour slots do not.
        if (relic.passive() != null && owner instanceof ServerPlayer player
                && (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND)) {
            relic.passive().tick(player, level);
        }
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only a server player in a ServerLevel triggers the hook; hits by any other attacker do
        // nothing.
        if (relic.onHit() != null && attacker instanceof ServerPlayer player
                && player.level() instanceof ServerLevel level) {
            relic.onHit().hit(player, level, target);
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            if (!relic.active().use(serverPlayer, serverLevel)) {
                return InteractionResult.FAIL; // No cooldown on nothing
            }
            // The cooldown goes from seconds to ticks, so 30 seconds becomes 600 ticks. It applies
            // to the item in the hand that was used.
            player.getCooldowns().addCooldown(player.getItemInHand(hand), relic.cooldownSeconds() * 20);
            return InteractionResult.SUCCESS;
        }
        // On the client no power runs, yet SUCCESS is still returned.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag flag
    ) {
        // The passive and active texts are looked up by appending .passive and .active to this
        // description key.
        String key = getDescriptionId(); // .passive / .active read off this in lang
        builder.accept(Component.translatable("infiniteversus.relic.boss", relic.boss().getDescription())
                .withStyle(ChatFormatting.DARK_PURPLE));
        wrap(builder, Component.translatable("infiniteversus.relic.passive",
                Component.translatable(key + ".passive")), ChatFormatting.GRAY);
        wrap(builder, Component.translatable("infiniteversus.relic.active",
                Component.translatable(key + ".active"), relic.cooldownSeconds()), ChatFormatting.GOLD);
    }

    /** Greedy word-wrap on spaces — one styled component per line, continuation lines indented. */
    private static void wrap(Consumer<Component> builder, Component text, ChatFormatting colour) {
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // Suppose a line holds 38 characters and the next word is fire. Then 38 + 1 + 4 = 43
            // exceeds 40, so the line is emitted and fire starts a new line indented by two
            // spaces. The isEmpty guard keeps a long first word from emitting an empty line.
            if (!line.isEmpty() && line.length() + 1 + word.length() > MAX_LINE) {
                builder.accept(Component.literal(line.toString()).withStyle(colour));
                line = new StringBuilder("  ");
            }
            // The isBlank check skips the separating space right after the two-space indent. A
            // word longer than MAX_LINE still stays whole on its own line.
            if (!line.isEmpty() && !line.toString().isBlank()) {
                line.append(' ');
            }
            line.append(word);
        }
        builder.accept(Component.literal(line.toString()).withStyle(colour));
    }
}
