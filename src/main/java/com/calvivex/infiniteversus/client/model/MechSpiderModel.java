/*
 * Builds and animates an eight-legged model on a 64x32 texture: a small body, a larger abdomen
 * behind it and four legs per side, all direct children of the root. setupAnim resets the pose,
 * turns the body toward the look direction, drives the legs through walkArachnid, then adds an
 * idle sway and an ability recoil to the abdomen.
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

/**
 * Mech Spider: an eight-legged machine. The legs scuttle, the body follows the
 * look direction, and the armoured abdomen sways at idle and snaps back while
 * the shock cables fire.
 */
public class MechSpiderModel extends EntityModel<VersusMobRenderState> {

	private final ModelPart body;
	private final ModelPart abdomen;
	/**
	 * Legs are numbered front to back: their pivots sit at z -2.5, -0.5, 1.5 and 3.5.
	 */
	private final ModelPart rightLeg1;
	private final ModelPart rightLeg2;
	private final ModelPart rightLeg3;
	private final ModelPart rightLeg4;
	private final ModelPart leftLeg1;
	private final ModelPart leftLeg2;
	private final ModelPart leftLeg3;
	private final ModelPart leftLeg4;

	public MechSpiderModel(final ModelPart root) {
		super(root);
		this.body = root.getChild("body");
		this.abdomen = root.getChild("abdomen");
		this.rightLeg1 = root.getChild("right_leg_1");
		this.rightLeg2 = root.getChild("right_leg_2");
		this.rightLeg3 = root.getChild("right_leg_3");
		this.rightLeg4 = root.getChild("right_leg_4");
		this.leftLeg1 = root.getChild("left_leg_1");
		this.leftLeg2 = root.getChild("left_leg_2");
		this.leftLeg3 = root.getChild("left_leg_3");
		this.leftLeg4 = root.getChild("left_leg_4");
	}

	public static LayerDefinition createBodyLayer() {
		final MeshDefinition mesh = new MeshDefinition();
		final PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-3.0F, -3.0F, -4.0F, 6.0F, 5.0F, 6.0F),
				PartPose.offset(0.0F, 18.0F, 0.0F));
		// The abdomen box starts at its pivot and reaches 8 units toward +z, so xRot changes in
		// setupAnim swing its far end about the joint behind the body.
		root.addOrReplaceChild("abdomen", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, -3.0F, 0.0F, 8.0F, 7.0F, 8.0F),
				PartPose.offset(0.0F, 17.0F, 2.0F));

		// Each 11-unit leg runs out along x from the body's side; zRot of 0.4363 rad (25 degrees)
		// tilts it, and yRot fans the legs, 0.6981 rad (40 degrees) for the outer pairs and 0.2618
		// rad (15 degrees) for the inner ones, with the sign flipping between the front two and
		// the rear two.
		root.addOrReplaceChild("right_leg_1", CubeListBuilder.create()
				.texOffs(0, 15).addBox(-11.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-3.0F, 18.0F, -2.5F, 0.0F, -0.6981F, -0.4363F));
		root.addOrReplaceChild("left_leg_1", CubeListBuilder.create()
				.texOffs(0, 15).mirror().addBox(0.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(3.0F, 18.0F, -2.5F, 0.0F, 0.6981F, 0.4363F));
		root.addOrReplaceChild("right_leg_2", CubeListBuilder.create()
				.texOffs(0, 15).addBox(-11.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-3.0F, 18.0F, -0.5F, 0.0F, -0.2618F, -0.4363F));
		root.addOrReplaceChild("left_leg_2", CubeListBuilder.create()
				.texOffs(0, 15).mirror().addBox(0.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(3.0F, 18.0F, -0.5F, 0.0F, 0.2618F, 0.4363F));
		root.addOrReplaceChild("right_leg_3", CubeListBuilder.create()
				.texOffs(0, 15).addBox(-11.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-3.0F, 18.0F, 1.5F, 0.0F, 0.2618F, -0.4363F));
		root.addOrReplaceChild("left_leg_3", CubeListBuilder.create()
				.texOffs(0, 15).mirror().addBox(0.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(3.0F, 18.0F, 1.5F, 0.0F, -0.2618F, 0.4363F));
		root.addOrReplaceChild("right_leg_4", CubeListBuilder.create()
				.texOffs(0, 15).addBox(-11.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(-3.0F, 18.0F, 3.5F, 0.0F, 0.6981F, -0.4363F));
		root.addOrReplaceChild("left_leg_4", CubeListBuilder.create()
				.texOffs(0, 15).mirror().addBox(0.0F, -0.5F, -0.5F, 11.0F, 1.0F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(3.0F, 18.0F, 3.5F, 0.0F, -0.6981F, 0.4363F));
		return LayerDefinition.create(mesh, 64, 32);
	}

	@Override
	public void setupAnim(final VersusMobRenderState state) {
		super.setupAnim(state);
		// The legs and abdomen are siblings of the body, not children, so turning the body leaves
		// them where they are.
		VersusAnimations.lookAt(this.body, state);
		// Keeps 30% of whatever pitch lookAt set, so a pitch of 0.5 rad tilts the body only 0.15
		// rad; yRot is not touched here.
		this.body.xRot *= 0.3F;
		// The arrays are rebuilt each frame in the same front-to-back order for both sides, so
		// right index i pairs with left index i.
		VersusAnimations.walkArachnid(
				new ModelPart[] { this.rightLeg1, this.rightLeg2, this.rightLeg3, this.rightLeg4 },
				new ModelPart[] { this.leftLeg1, this.leftLeg2, this.leftLeg3, this.leftLeg4 }, state);

		// Idle: a heavy, deliberate sway of the armoured abdomen.
		this.abdomen.xRot += VersusAnimations.idleSway(state, 0.1F, 0.03F);

		// Shock cables: each surge snaps the abdomen back taut while they fire.
		final float cables = VersusAnimations.abilityCurve(state, 0, 0.3F, 0.4F);
		// Ability index 0 is the only one this model reads; at cables 1 the abdomen's xRot drops
		// by 0.5 rad on top of the idle sway.
		this.abdomen.xRot -= cables * 0.5F;
	}
}
