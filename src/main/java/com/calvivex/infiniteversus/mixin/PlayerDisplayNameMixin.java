/*
 * Wraps Player.getDisplayName, handing each name it returns to Titles.decorate.
 */
package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.realm.Titles;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Puts the worn realm title in front of the player's displayed name. */
@Mixin(Player.class)
public abstract class PlayerDisplayNameMixin {

	@Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
	private void infiniteversus$title(CallbackInfoReturnable<Component> cir) {
		// The cast through Object is needed because the mixin class is not a Player at compile
		// time.
		cir.setReturnValue(Titles.decorate((Player) (Object) this, cir.getReturnValue()));
	}
}
