package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the abyss realm's fighters: they breathe under water, stay submerged instead of
 * floating up, and swim straight at their target in three dimensions.
 */
public abstract class AbyssSwimmer extends VersusMonster {

    protected AbyssSwimmer(EntityType<? extends AbyssSwimmer> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // A float goal would keep them at the surface.
        goalSelector.removeAllGoals(goal -> goal instanceof FloatGoal);
    }

    @Override
    public boolean canBreatheUnderwater() { return true; }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity target = getTarget();
        if (target == null || !isInWater()) return;
        // Steers a tenth of the way toward the target's middle each tick, at the mob's speed; the
        // goals still decide when it keeps its distance.
        Vec3 delta = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(position());
        if (delta.lengthSqr() < 1.0E-4) return;
        Vec3 wanted = delta.normalize().scale(getAttributeValue(Attributes.MOVEMENT_SPEED));
        setDeltaMovement(getDeltaMovement().add(wanted.subtract(getDeltaMovement()).scale(0.1)));
    }

    @Override
    protected void travelInWater(Vec3 input, double baseGravity, boolean isFalling, double oldY) {
        // As the Leviathan: move by the steered velocity, lightly damped, with no sinking.
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.9));
    }
}
