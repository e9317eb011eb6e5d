/*
 * Extends the vanilla trident with an on-hit effect and a custom tooltip. Each hit slows the
 * target and drains its air. The tooltip names the abyss realm's boss, the weapon's power and the
 * transcendent set.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The Leviathan's trident: a hit drags the target down into the deep, slowing it and stealing
 * its breath.
 */
public class AbyssalTridentItem extends TridentItem {
    /** Air taken per hit, as the abyssal siren's song takes it. */
    public static final int AIR_DRAIN = 60;

    public AbyssalTridentItem(Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        // Slowness amplifier 1 is Slowness II, lasting 60 ticks, or three seconds.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), attacker);
        // Removes 60 air, with -20 as the floor. A full supply of 300 drops to 240, and 10 drops
        // to -20 rather than -50.
        target.setAirSupply(Math.max(-20, target.getAirSupply() - AIR_DRAIN));
        // Particles are sent only from the server level; the client copy of a hit skips them.
        if (target.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.BUBBLE, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 15, 0.3, 0.4, 0.3, 0.1);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // The boss line takes its name and colour from Realm.ABYSS. The power line's key is the
        // item's own description id plus ".power".
        tooltipAdder.accept(Component.translatable("infiniteversus.relic.boss",
                Realm.ABYSS.bossType().getDescription()).withStyle(Realm.ABYSS.chatColor()));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".power").withStyle(ChatFormatting.GOLD));
        tooltipAdder.accept(Component.translatable("infiniteversus.transcendent.set")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
