package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.structure.DryLand;
import com.mojang.datafixers.util.Either;

import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dry-land gate for jigsaw structures whose start pool {@link DryLand#concerns} covers: the
 * generated pieces are checked with {@link DryLand#isDry}, and the structure is dropped if they
 * are not on dry land.
 */
@Mixin(JigsawStructure.class)
abstract class JigsawStructureMixin {

	@Inject(method = "findGenerationPoint", at = @At("RETURN"), cancellable = true)
	private void infiniteversus$dryLandOnly(Structure.GenerationContext context,
			CallbackInfoReturnable<Optional<Structure.GenerationStub>> info) {
		Optional<Structure.GenerationStub> stub = info.getReturnValue();
		// When vanilla found no generation point, there is nothing to check.
		if (stub.isEmpty()) {
			return;
		}

		// A start pool with no registry key is never counted as covered.
		boolean ours = ((JigsawStructure) (Object) this).getStartPool().unwrapKey()
				.map(key -> DryLand.concerns(key.identifier()))
				.orElse(false);
		if (!ours) {
			return;
		}

		// Build the pieces once, test them, and hand the same builder on in the new stub.
		StructurePiecesBuilder pieces = stub.get().getPiecesBuilder();
		// The new stub wraps the same builder with Either.right, so the pieces are not generated a
		// second time. An empty result drops the structure at this position.
		info.setReturnValue(DryLand.isDry(context, pieces.build().pieces())
				? Optional.of(new Structure.GenerationStub(stub.get().position(), Either.right(pieces)))
				: Optional.empty());
	}
}
