/*
 * Builds and poses a mantis model: createBodyLayer defines the part tree on a 64x64 texture, the
 * constructor fetches those parts by the same names, and setupAnim stacks head tracking, a walk
 * for two leg pairs, idle sway, a basic attack and a two-stroke ability onto the reset pose each
 * frame. The scythes are children of the arms, so every arm turn carries its scythe along, while
 * the scythe's own xRot bends it relative to the arm. Each name passed to getChild must exist in
 * createBodyLayer, since ModelPart.getChild throws on a missing child.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Mantis: two scythe arms on a four-legged stance. During an attack the right
 * scythe sweeps forward; the ability strikes with the right scythe and then the
 * left, while the abdomen and arms sway gently at idle.
 */
public class MantisModel extends EntityModel<VersusMobRenderState> {

	private static final float PI = (float) Math.PI;

	private final ModelPart body;
	private final ModelPart head;
	private final ModelPart abdomen;
	private final ModelPart rightArm;
	private final ModelPart rightScythe;
	private final ModelPart leftArm;
	private final ModelPart leftScythe;
	private final ModelPart[] rightLegs;
	private final ModelPart[] leftLegs;

	public MantisModel(final ModelPart root) {
		super(root);
		this.body = root.getChild("body");
		this.head = root.getChild("head");
		this.abdomen = root.getChild("abdomen");
		this.rightArm = root.getChild("right_arm");
		this.rightScythe = this.rightArm.getChild("right_scythe");
		this.leftArm = root.getChild("left_arm");
		this.leftScythe = this.leftArm.getChild("left_scythe");
		// Index 0 is the front pair (pivot z 0) and index 1 the rear pair (pivot z 2.5), in the
		// same order on both sides, so walkArachnid gets matching pairs.
		this.rightLegs = new ModelPart[] { root.getChild("right_leg0"), root.getChild("right_leg1") };
		this.leftLegs = new ModelPart[] { root.getChild("left_leg0"), root.getChild("left_leg1") };
	}

	public static LayerDefinition createBodyLayer() {
		final MeshDefinition mesh = new MeshDefinition();
		final PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(36, 0).addBox(-1.5F, -9.0F, -2.0F, 3.0F, 11.0F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, 0.2618F, 0.0F, 0.0F));

		root.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(44, 17).addBox(-3.5F, -3.0F, -2.0F, 7.0F, 3.0F, 3.0F)
				.texOffs(4, 29).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 1.5F, 2.0F)
				.texOffs(0, 29).addBox(-1.5F, -7.0F, -1.0F, 0.5F, 4.0F, 0.5F)
				.texOffs(0, 29).mirror().addBox(1.0F, -7.0F, -1.0F, 0.5F, 4.0F, 0.5F).mirror(false),
				PartPose.offset(0.0F, 3.0F, -1.0F));

		root.addOrReplaceChild("abdomen", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-2.5F, -1.5F, -1.0F, 5.0F, 4.0F, 13.0F)
				.texOffs(0, 17).addBox(-2.5F, -2.0F, 0.0F, 2.5F, 0.5F, 11.0F)
				.texOffs(0, 17).mirror().addBox(0.0F, -2.0F, 0.0F, 2.5F, 0.5F, 11.0F).mirror(false),
				PartPose.offsetAndRotation(0.0F, 13.0F, 1.0F, -0.2094F, 0.0F, 0.0F));

		// The front limbs fold into scythes: upper arm plus a child scythe segment
		final PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(28, 17).addBox(-1.5F, 0.0F, -1.0F, 1.5F, 7.0F, 1.5F),
				PartPose.offsetAndRotation(-1.5F, 5.0F, -1.5F, 0.9599F, 0.0F, 0.0F));
		// A default xRot of -2.618 rad (150 degrees) folds the scythe back along the upper arm,
		// which leans forward 0.9599 rad (55 degrees); setupAnim opens the fold by adding positive
		// xRot.
		rightArm.addOrReplaceChild("right_scythe", CubeListBuilder.create()
				.texOffs(36, 17).addBox(-0.75F, 0.0F, -0.75F, 1.5F, 7.0F, 1.5F),
				PartPose.offsetAndRotation(-0.75F, 6.5F, -0.25F, -2.618F, 0.0F, 0.0F));
		final PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(28, 17).mirror().addBox(0.0F, 0.0F, -1.0F, 1.5F, 7.0F, 1.5F).mirror(false),
				PartPose.offsetAndRotation(1.5F, 5.0F, -1.5F, 0.9599F, 0.0F, 0.0F));
		leftArm.addOrReplaceChild("left_scythe", CubeListBuilder.create()
				.texOffs(36, 17).mirror().addBox(-0.75F, 0.0F, -0.75F, 1.5F, 7.0F, 1.5F).mirror(false),
				PartPose.offsetAndRotation(0.75F, 6.5F, -0.25F, -2.618F, 0.0F, 0.0F));

		// Each leg box runs 14.5 units out along x from its pivot (negative x on the right,
		// positive on the left); zRot of 0.8727 rad (50 degrees) tilts it, and yRot of 0.4363 rad
		// (25 degrees) has opposite signs for the front and rear pairs so they fan apart.
		root.addOrReplaceChild("right_leg0", CubeListBuilder.create()
				.texOffs(14, 29).addBox(-14.5F, -0.5F, -0.5F, 14.5F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-1.5F, 13.0F, 0.0F, 0.0F, -0.4363F, -0.8727F));
		root.addOrReplaceChild("left_leg0", CubeListBuilder.create()
				.texOffs(14, 29).mirror().addBox(0.0F, -0.5F, -0.5F, 14.5F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(1.5F, 13.0F, 0.0F, 0.0F, 0.4363F, 0.8727F));
		root.addOrReplaceChild("right_leg1", CubeListBuilder.create()
				.texOffs(14, 29).addBox(-14.5F, -0.5F, -0.5F, 14.5F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-1.5F, 13.0F, 2.5F, 0.0F, 0.4363F, -0.8727F));
		root.addOrReplaceChild("left_leg1", CubeListBuilder.create()
				.texOffs(14, 29).mirror().addBox(0.0F, -0.5F, -0.5F, 14.5F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(1.5F, 13.0F, 2.5F, 0.0F, -0.4363F, 0.8727F));
		return LayerDefinition.create(mesh, 64, 64);
	}

	@Override
	public void setupAnim(final VersusMobRenderState state) {
		// Resets every part to the createBodyLayer pose first, so the offsets below count from the
		// default pose and do not build up from frame to frame.
		super.setupAnim(state);
		VersusAnimations.lookAt(this.head, state);
		VersusAnimations.walkArachnid(this.rightLegs, this.leftLegs, state);

		// Idle: the scythes hang poised, slowly swaying
		final float pray = VersusAnimations.idleSway(state, 0.08F, 0.06F);
		this.rightArm.xRot += pray;
		this.leftArm.xRot += pray;
		this.abdomen.xRot += VersusAnimations.idleSway(state, 0.06F, 0.04F);

		// Attack: the right scythe sweeps forward and back down
		final float attack = Mth.sin(state.attackTime * PI);
		this.rightArm.xRot -= attack * 1.2F;
		this.rightScythe.xRot += attack * 0.8F;

		// Ability: the right scythe strikes in the first half, the left in the second
		final float progress = state.abilityProgress();
		if (progress >= 0.0F) {
			// Each stroke maps its half of progress onto a full 0-to-pi sine: progress 0.25 gives
			// first = 1, 0.75 gives second = 1, and at exactly 0.5 first is 0 by the branch while
			// second is sin(0) = 0, so the hand-off is smooth.
			final float first = progress < 0.5F ? Mth.sin(progress / 0.5F * PI) : 0.0F;
			final float second = progress >= 0.5F ? Mth.sin((progress - 0.5F) / 0.5F * PI) : 0.0F;
			this.rightArm.xRot -= first * 1.4F;
			this.rightScythe.xRot += first * 1.0F;
			this.leftArm.xRot -= second * 1.6F;
			this.leftScythe.xRot += second * 1.2F;
			// Only one of first and second can be nonzero at a time, so the body leans at most
			// 0.15 rad.
			this.body.xRot += (first + second) * 0.15F;
		}
	}
}
