package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The ferryman's blade takes its toll: each hit withers the target for three seconds and heals
 * the wielder by one heart.
 */
public class FerrymanBladeItem extends TranscendentItem {

    public FerrymanBladeItem(Properties properties) {
        super(Realm.NECROPOLIS, properties);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), attacker);
        // The heal applies on every hit, whatever the target's state.
        attacker.heal(2.0F);
        if (target.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SOUL, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 8, 0.3, 0.4, 0.3, 0.02);
        }
    }
}
