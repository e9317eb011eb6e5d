/*
 * Intercepts attribute sanitizing at its head and, for max_health alone, returns its own clamped
 * value so vanilla's range check never runs.
 */
package com.calvivex.infiniteversus.mixin;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Replaces the upper bound of the max_health attribute with {@link #MAX_HEALTH_CAP}. */
@Mixin(RangedAttribute.class)
public abstract class RangedAttributeMixin extends Attribute {

	/** Upper bound applied to max_health; other attributes keep their own range. */
	@Unique
	private static final double MAX_HEALTH_CAP = 4096.0D;

	@Shadow
	@Final
	private double minValue;

	protected RangedAttributeMixin(String descriptionId, double defaultValue) {
		super(descriptionId, defaultValue);
	}

	@Inject(method = "sanitizeValue", at = @At("HEAD"), cancellable = true)
	private void infiniteversus$raiseHealthCap(double value, CallbackInfoReturnable<Double> cir) {
		// The attribute is recognised by its description id; any other attribute falls through to
		// vanilla sanitizing.
		if ("attribute.name.max_health".equals(this.getDescriptionId())) {
			// NaN maps to the minimum. With a minimum of 1, a value of 10000 becomes 4096 and a
			// value of 0 becomes 1.
			cir.setReturnValue(Double.isNaN(value) ? this.minValue : Mth.clamp(value, this.minValue, MAX_HEALTH_CAP));
		}
	}
}
