/*
 * Holds the Frost relic's two powers as static hooks. thaw clears the owner's frozen ticks
 * whenever it is called. freeze gathers enemies through RelicPowers, then damages, slows, fatigues
 * and encases each one before drawing the rings and playing the sounds. freeze returns false when
 * nobody is in range, and in that case it plays no effects at all.
 */
package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.entity.realm.Frost;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

/**
 * Absolute Zero — Frost.
 *
 * <p>Active: flash-freeze every enemy within {@value #RADIUS} blocks: {@value #DAMAGE} damage, crippling slowness and
 * mining fatigue for {@value #FREEZE_TICKS} ticks, and a solid shell of ice.
 *
 * <p>Passive: the owner never stays frozen.</p>
 */
public final class AbsoluteZero {

    public static final double RADIUS = 12;
    public static final int FREEZE_TICKS = 60;
    public static final float DAMAGE = 6;

    private static final BlockParticleOption ICE = new BlockParticleOption(ParticleTypes.BLOCK,
            Blocks.BLUE_ICE.defaultBlockState());

    private AbsoluteZero() {}

    /**
     * Passive — clears any frozen ticks the owner has built up.
     */
    static void thaw(ServerPlayer player, ServerLevel level) {
        if (player.getTicksFrozen() > 0) {
            player.setTicksFrozen(0);
        }
    }

    static boolean freeze(ServerPlayer player, ServerLevel level) {
        List<LivingEntity> caught = RelicPowers.enemies(player, RADIUS);
        // With no enemy caught, no ring, particle or sound plays and the caller gets false.
        if (caught.isEmpty()) {
            return false;
        }
        for (LivingEntity enemy : caught) {
            RelicPowers.hurt(level, player, enemy, DAMAGE);
            // Amplifier 9 is Slowness X, and amplifier 2 on the next line is Mining Fatigue III.
            // Both last FREEZE_TICKS, which is 60 ticks or three seconds.
            enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, FREEZE_TICKS, 9), player);
            enemy.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, FREEZE_TICKS, 2), player);
            Frost.freezeSolid(enemy);
            level.sendParticles(ICE, enemy.getX(), enemy.getY() + enemy.getBbHeight() * 0.5, enemy.getZ(), 20,
                    enemy.getBbWidth() * 0.4, enemy.getBbHeight() * 0.3, enemy.getBbWidth() * 0.4, 0.1);
        }
        // Draws one ring every 2 blocks out to RADIUS. The radii 2, 4, …, 12 make six rings of 10,
        // 20, …, 60 particles, so particles per block of circumference stay about even.
        for (double r = 2; r <= RADIUS; r += 2) {
            RelicPowers.ring(level, player, ParticleTypes.SNOWFLAKE, r, (int) (r * 5));
        }
        RelicPowers.sound(level, player, SoundEvents.GLASS_BREAK, 2, 0.5f);
        RelicPowers.sound(level, player, SoundEvents.POWDER_SNOW_STEP, 2, 0.5f);
        RelicPowers.sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 0.4f);
        return true;
    }
}
