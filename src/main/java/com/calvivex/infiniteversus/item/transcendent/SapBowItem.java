/*
 * Bow that marks each arrow it fires and roots living targets those arrows hit. `createProjectile`
 * adds the sap tag and raises base damage when the arrow is shot. The listener registered by
 * `init` later recognises the tag on an unblocked hit and calls `root`, which applies heavy
 * slowness, halts motion, and plays particles and sound. `init` must run for any rooting to
 * happen, since the tag alone has no effect.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class SapBowItem extends BowItem {
    /**
     * The tag is stored on the arrow entity, so it stays with the projectile from firing until
     * impact.
     */
    public static final String ARROW_TAG = "infiniteversus.sap_arrow";
    /** Ticks of extreme slowness added by a sap arrow. 50 = 2.5s. */
    public static final int ROOT_TICKS = 50;
    /** Extra damage on a sap arrow. */
    public static final double BONUS_DAMAGE = 1.0;

    /**
     * One shared particle option is built once and reused for every root.
     */
    private static final BlockParticleOption ROOT_DUST =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState());

    public SapBowItem(Properties properties) {
        super(properties);
    }

    /**
     * Each call registers another listener, so calling this twice would root a target twice per
     * hit.
     */
    public static void init() {
        // Roots living entities hit by an unblocked arrow carrying the sap tag.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseAmt, damageTaken, blocked) -> {
            // Blocked hits never root.
            if (blocked) return;
            // Only arrow-delivered damage counts, so swinging the bow in melee does nothing.
            if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) return;
            if (!arrow.entityTags().contains(ARROW_TAG)) return;
            // Skipping dead entities means a killing shot produces no root effects.
            if (!(entity.level() instanceof ServerLevel level) || !entity.isAlive()) return;
            // The shooter is null when the arrow's owner is missing or not living; `root` then
            // applies the effect with no source.
            root(level, entity, source.getEntity() instanceof LivingEntity shooter ? shooter : null);
        });
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon,
            ItemStack stack, boolean isCrit) {
        Projectile projectile = super.createProjectile(level, shooter, weapon, stack, isCrit);
        if (projectile instanceof AbstractArrow arrow) {
            arrow.addTag(ARROW_TAG);
            // This is set after the super call, so it overwrites whatever base damage the arrow
            // was created with.
            arrow.setBaseDamage(3.0);
        }
        return projectile;
    }

    /** Roots a struck entity. */
    public static void root(ServerLevel level, LivingEntity target, LivingEntity shooter) {
        // Amplifier 3 is Slowness IV, lasting 50 ticks, with the shooter recorded as the effect's
        // source.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ROOT_TICKS, 3), shooter);
        // Stop the target in place: horizontal and upward motion are cleared.
        target.setDeltaMovement(0, Math.min(0, target.getDeltaMovement().y), 0);
        // Flags the entity so the cleared velocity is synced, since otherwise a client could keep
        // moving it.
        target.needsSync = true;
        // A burst of rooted-dirt dust at the feet, then composter particles a little higher up.
        level.sendParticles(ROOT_DUST,
                target.getX(), target.getY() + 0.2, target.getZ(),
                20, 0.4, 0.2, 0.4, 0.1);
        level.sendParticles(ParticleTypes.COMPOSTER,
                target.getX(), target.getY() + 0.6, target.getZ(),
                8, 0.3, 0.4, 0.3, 0.0);
        // The sound is pitched down to 0.7 and heard by all nearby players.
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.ROOTED_DIRT_PLACE, SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // Same three-line tooltip layout as the other relics, here using the World Tree realm's
        // boss and colour.
        tooltipAdder.accept(Component.translatable("infiniteversus.relic.boss",
                Realm.WORLDTREE.bossType().getDescription()).withStyle(Realm.WORLDTREE.chatColor()));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".power").withStyle(ChatFormatting.GOLD));
        tooltipAdder.accept(Component.translatable("infiniteversus.transcendent.set")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
