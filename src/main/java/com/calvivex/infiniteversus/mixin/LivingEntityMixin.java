package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.item.relic.CharonObol;
import com.calvivex.infiniteversus.item.relic.MirrorWard;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Damage hooks for living entities: relic damage rewrites, arena loot suppression and match damage tracking. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

	/** Health at the start of actuallyHurt, compared against the health at its return. */
	@Unique
	private float infiniteversus$healthBeforeHurt;

	/** Incoming damage passes Charon's Obol first, then Mirror Ward. */
	@ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
	private float infiniteversus$mirrorWard(float damage, ServerLevel level, DamageSource source) {
		// Order matters here. Mirror Ward sees the damage after Charon's Obol has already adjusted
		// it.
		damage = CharonObol.onHurt(
				level, (LivingEntity) (Object) this, source, damage);
		return MirrorWard.onHurt(level, (LivingEntity) (Object) this, source, damage);
	}

	@Inject(method = "actuallyHurt", at = @At("HEAD"))
	private void infiniteversus$rememberHealth(ServerLevel level, DamageSource source, float damage, CallbackInfo ci) {
		// This field is per entity. It is read back at the return of the same actuallyHurt call.
		this.infiniteversus$healthBeforeHurt = ((LivingEntity) (Object) this).getHealth();
	}

	/** Nothing drops on death inside the arena dimension. */
	@Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
	private void infiniteversus$noLootInArena(ServerLevel level, DamageSource source, CallbackInfo ci) {
		// The dimension's key is compared by reference against the arena key.
		if (level.dimension() == ArenaManager.ARENA_LEVEL) {
			ci.cancel();
		}
	}

	/** Reports the health actually lost to the match. */
	@Inject(method = "actuallyHurt", at = @At("RETURN"))
	private void infiniteversus$recordDamage(ServerLevel level, DamageSource source, float damage, CallbackInfo ci) {
		LivingEntity self = (LivingEntity) (Object) this;
		// Only the health change counts, after armor and absorption. For example, health going
		// from 20 to 14.5 reports 5.5.
		float lost = this.infiniteversus$healthBeforeHurt - self.getHealth();
		// No change, or a rise in health, is not reported.
		if (lost > 0.0F) {
			MatchManager.get().onDamage(self, source, lost);
		}
	}
}
