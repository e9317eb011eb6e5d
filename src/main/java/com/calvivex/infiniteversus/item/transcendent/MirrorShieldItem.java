/*
 * Offhand shield item that blocks attacks like a shield and, through public static helpers,
 * reflects melee damage and gates projectile deflection. `properties` fills in the item settings,
 * including a blocking component built lazily so the shield-bypass damage tag can be resolved from
 * the registry context. `blocking` is the shared gate: `reflects` adds an owner check and a front
 * check, and `reflectMelee` adds damage-source and facing checks before striking the attacker
 * back. The tooltip names the Mirror realm's boss and the item's power.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.entity.realm.MirrorDeflection;
import com.calvivex.infiniteversus.realm.Realm;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Unit;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.Vec3;

/** Mirror relic — shield that deflects projectiles and reflects melee damage. */
public class MirrorShieldItem extends ShieldItem {
    /** Fraction of melee damage reflected to an attacker striking the front arc. */
    public static final float MELEE_REFLECT = 0.30f;

    public MirrorShieldItem(Properties properties) {
        super(properties);
    }

    public static Properties properties(Properties properties) {
        // The blocking component covers a 90-degree horizontal arc with base 0 and factor 1, so
        // every blocked hit inside it is cancelled in full. Shield durability is only charged once
        // a hit reaches 3 damage, though the UNBREAKABLE component set below means the 336
        // durability is never spent.
        return properties
                .durability(336)
                .equippableUnswappable(EquipmentSlot.OFFHAND)
                .delayedComponent(DataComponents.BLOCKS_ATTACKS,
                        ctx -> new BlocksAttacks(0.25f, 1.0f,
                                List.of(new BlocksAttacks.DamageReduction(90.0f, Optional.empty(), 0.0f, 1.0f)),
                                new BlocksAttacks.ItemDamageFunction(3.0f, 1.0f, 1.0f),
                                Optional.of(ctx.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                                Optional.of(SoundEvents.SHIELD_BLOCK),
                                Optional.of(SoundEvents.SHIELD_BREAK)))
                .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK)
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                .fireResistant()
                .rarity(Rarity.EPIC);
    }

    /** True if this entity is actively blocking with a {@link MirrorShieldItem}. */
    public static boolean blocking(LivingEntity entity) {
        // This is null when the entity is not actively blocking, and the null check turns that
        // case into false.
        ItemStack using = entity.getItemBlockingWith();
        return using != null && using.getItem() instanceof MirrorShieldItem;
    }

    /** True if {@code mob} can deflect {@code projectile}. */
    public static boolean reflects(LivingEntity mob, Projectile projectile) {
        // The owner check keeps a blocker from deflecting its own projectile; the front test is
        // left entirely to MirrorDeflection.
        return blocking(mob)
                && projectile.getOwner() != mob
                && MirrorDeflection.fromFront(mob, projectile);
    }

    /**
     * Reflects melee damage back at the attacker when blocking from the front, like a mirror.
     *
     * @return {@code true} if the attacker was struck
     */
    public static boolean reflectMelee(ServerLevel level, LivingEntity self, DamageSource source, float blocked) {
        // Reflection needs a live block that actually stopped damage, so zero-damage blocks and
        // shield-bypassing sources never reflect.
        if (!blocking(self) || blocked <= 0.0f || source.is(DamageTypeTags.BYPASSES_SHIELD)) return false;
        // Projectile damage is excluded here, so only melee hits are sent back by this method.
        if (source.is(DamageTypeTags.IS_PROJECTILE)) return false;
        // The attacker must be a living direct hitter other than the blocker itself.
        if (!(source.getDirectEntity() instanceof LivingEntity attacker) || attacker == self) return false;
        // The causing entity must be that same attacker, which drops hits where the direct hitter
        // acts on another entity's behalf.
        if (source.getEntity() != attacker) return false;

        // The height difference is zeroed, so only the horizontal bearing matters.
        Vec3 toAttacker = attacker.position().subtract(self.position()).multiply(1, 0, 1);
        Vec3 facing = self.getLookAngle().multiply(1, 0, 1);
        // With the attacker 2 blocks east and the blocker facing east, the dot product is 1 and
        // the hit reflects. Facing west gives -1, which counts as behind. Exactly sideways gives
        // 0, which is also rejected. If either vector is near zero, such as an attacker in the
        // same column or a blocker looking straight up, the check is skipped and the hit reflects.
        if (toAttacker.lengthSqr() > 1.0E-4 && facing.lengthSqr() > 1.0E-4
                && toAttacker.normalize().dot(facing.normalize()) <= 0.0) {
            return false; // attacker is behind the shield
        }

        // A hit with 10 blocked damage sends back 10 × 0.30 = 3 as thorns damage credited to the
        // blocker.
        attacker.hurtServer(level, level.damageSources().thorns(self), blocked * MELEE_REFLECT);
        level.sendParticles(ParticleTypes.END_ROD,
                attacker.getX(), attacker.getY() + attacker.getBbHeight() * 0.6, attacker.getZ(),
                8, 0.3, 0.4, 0.3, 0.1);
        // A null player means every nearby player, including the blocker, hears the sound.
        level.playSound(null, self.getX(), self.getY(), self.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.5f);
        return true;
    }

    @Override
    public Component getName(ItemStack stack) {
        // Returns only the translated description id, so the shown name never varies with data on
        // the stack.
        return Component.translatable(getDescriptionId());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // Adds three lines in order: the Mirror boss line in the realm colour, the gold power line
        // keyed off the item's own id, and the italic purple set line.
        tooltipAdder.accept(Component.translatable("infiniteversus.relic.boss",
                Realm.MIRROR.bossType().getDescription()).withStyle(Realm.MIRROR.chatColor()));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".power").withStyle(ChatFormatting.GOLD));
        tooltipAdder.accept(Component.translatable("infiniteversus.transcendent.set")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
