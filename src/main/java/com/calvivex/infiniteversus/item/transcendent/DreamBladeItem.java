package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Morpheus' blade: each hit lulls the target into a daze, blinded and slowed for two seconds.
 */
public class DreamBladeItem extends TranscendentItem {

    public DreamBladeItem(Properties properties) {
        super(Realm.ONIRIA, properties);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0), attacker);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), attacker);
        // Witch particles burst from the top of the target's head, sent only on the server.
        if (target.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.WITCH, target.getX(), target.getY() + target.getBbHeight(),
                target.getZ(), 10, 0.3, 0.2, 0.3, 0.02);
        }
    }
}
