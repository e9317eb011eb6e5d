/*
 * Crossbow whose fired arrows carry a tag that calls down a thunder hit on impact.
 * `createProjectile` tags each arrow-type projectile. The listener registered by `init` fires
 * after damage, and for unblocked hits by tagged arrows on a living target it calls `thunder`.
 * `thunder` spawns a harmless lightning visual, clears the target's damage cooldown, and deals 6
 * extra magic damage. The thunder source's direct entity is never an arrow, so that second hit
 * does not trigger the listener again.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ThunderCrossbowItem extends CrossbowItem {
    /** Tag marking a crossbow bolt as a thunder proc. */
    public static final String BOLT_TAG = "infiniteversus.thunder_bolt";
    /** Proc damage — on top of any normal bolt damage. */
    public static final float THUNDER_DAMAGE = 6.0f;

    public ThunderCrossbowItem(Properties properties) {
        super(properties);
    }

    /**
     * This registers one listener per call, so it should run only once.
     */
    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseAmt, damageTaken, blocked) -> {
            // Blocked bolts never trigger thunder.
            if (blocked) return;
            if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) return;
            if (!arrow.entityTags().contains(BOLT_TAG)) return;
            // A bolt that already killed the target triggers no thunder.
            if (!(entity.level() instanceof ServerLevel level) || !entity.isAlive()) return;
            thunder(level, entity, source.getEntity() instanceof LivingEntity shooter ? shooter : null);
        });
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter,
            ItemStack weapon, ItemStack stack, boolean isCrit) {
        Projectile projectile = super.createProjectile(level, shooter, weapon, stack, isCrit);
        if (projectile instanceof AbstractArrow arrow) {
            // Only projectiles that are AbstractArrow get tagged, so firework rockets shot from
            // this crossbow never trigger thunder. With multishot, each arrow is tagged and can
            // trigger separately.
            arrow.addTag(BOLT_TAG);
        }
        return projectile;
    }

    /**
     * Strikes a visual lightning bolt and a small bypass-armour thunder hit. Immunity windows
     * are cleared first so thunder still lands on top of a normal crossbow hit.
     */
    public static void thunder(ServerLevel level, LivingEntity target, @Nullable LivingEntity shooter) {
        // If creation returns null, the visual is skipped but the damage and sparks still happen.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(target.getX(), target.getY(), target.getZ());
            // The bolt is visual only, so it neither hurts entities nor starts fires; all the
            // damage comes from the hit below.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // Let the thunder hit land even if the crossbow bolt already hurt this target this tick.
        target.damageCooldownTime = 0;
        // With a shooter, the indirect magic source names the shooter as both direct and causing
        // entity so kill credit goes to them. Without one, plain magic damage is used.
        target.hurtServer(level,
                shooter != null ? level.damageSources().indirectMagic(shooter, shooter)
                        : level.damageSources().magic(),
                THUNDER_DAMAGE);
        // Sparks burst around the target's mid-height.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                25, 0.4, 0.6, 0.4, 0.3);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // Same tooltip layout as the other relics, here using the Tempest realm's boss and colour.
        tooltipAdder.accept(Component.translatable("infiniteversus.relic.boss",
                Realm.TEMPEST.bossType().getDescription()).withStyle(Realm.TEMPEST.chatColor()));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".power").withStyle(ChatFormatting.GOLD));
        tooltipAdder.accept(Component.translatable("infiniteversus.transcendent.set")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
