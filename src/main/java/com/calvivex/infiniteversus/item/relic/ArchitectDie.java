package com.calvivex.infiniteversus.item.relic;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Architect's Die.
 *
 * <p>Active: roll {@code 1d6} and resolve the face.
 * <ul>
 *   <li>1 — full heal.</li>
 *   <li>2 — Strength~II + Speed~II 20s.</li>
 *   <li>3 — Resistance~III 10s.</li>
 *   <li>4 — every enemy within {@value #RANGE} blocks takes {@value #LIFT_DAMAGE} damage and is shoved up.</li>
 *   <li>5 — Absorption~IV 20s + Regeneration~II 10s.</li>
 *   <li>{@value #FACES} — all of the above.</li>
 * </ul>
 */
public final class ArchitectDie {

    /** A six sided die. */
    public static final int FACES = 6;
    /** Face 4 shoves every enemy within this many blocks straight up, dealing {@value #LIFT_DAMAGE}. */
    public static final double RANGE = 10;
    public static final float LIFT_DAMAGE = 12;

    private static final DustParticleOptions INK = new DustParticleOptions(0x4A8AFF, 1.4f);

    private ArchitectDie() {}

    /** Active: roll a random face. */
    static boolean throwDie(ServerPlayer player, ServerLevel level) {
        // nextInt(FACES) gives 0..5, so the face is 1..6.
        roll(level, player, 1 + player.getRandom().nextInt(FACES));
        return true;
    }

    /** Resolves the given face. Returns how many enemies face 4 hurt. */
    public static int roll(ServerLevel level, ServerPlayer player, int face) {
        // A six resolves every branch below, in order, so one roll heals, buffs and blasts.
        boolean ace = face == FACES;
        int blown = 0;

        if (face == 1 || ace) { // 1: Full heal
            player.setHealth(player.getMaxHealth());
            level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 2, player.getZ(),
                    8, 0.5, 0.3, 0.5, 0);
        }
        if (face == 2 || ace) { // 2: Strength + Speed for 20 seconds
            // 400 ticks is 20 seconds. Amplifier 1 is level II.
            player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 400, 1));
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, 400, 1));
        }
        if (face == 3 || ace) { // 3: Resistance for 10 seconds
            // 200 ticks is 10 seconds. Amplifier 2 is Resistance III.
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 2));
        }
        if (face == 4 || ace) { // 4: Blast upwards
            for (LivingEntity enemy : RelicPowers.enemies(player, RANGE)) {
                // blown counts only hits that landed, but every enemy in range is shoved either
                // way.
                if (RelicPowers.hurt(level, player, enemy, LIFT_DAMAGE)) {
                    blown++;
                }
                enemy.push(0, 1.1, 0);
                // Flags the new velocity to be sent to clients; without it a pushed player would
                // not see the launch.
                enemy.needsSync = true;
                level.sendParticles(INK, enemy.getX(), enemy.getY() + 0.2, enemy.getZ(),
                        15, 0.4, 0.1, 0.4, 0);
            }
            RelicPowers.ring(level, player, INK, RANGE, 48);
        }
        if (face == 5 || ace) { // 5: Absorption + regeneration
            // Amplifier 3 is Absorption IV.
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 3));
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        }

        // One translation key per face. A face outside 1..6 triggers no effect but still shows a
        // message built from its number.
        player.sendOverlayMessage(Component.translatable("item.infiniteversus.architect_die.face." + face)
                .withStyle(ace ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA, ChatFormatting.BOLD));
        level.sendParticles(INK, player.getX(), player.getY() + 1, player.getZ(), 30, 0.6, 0.8, 0.6, 0);
        // Pitch rises 0.15 per face: 0.75 on a 1, 1.35 on a 5. A six plays the level-up sound at
        // 1.5.
        RelicPowers.sound(level, player,
                ace ? SoundEvents.PLAYER_LEVELUP : SoundEvents.NOTE_BLOCK_BELL.value(), 1.5f, 0.6f + face * 0.15f);
        return blown;
    }
}
