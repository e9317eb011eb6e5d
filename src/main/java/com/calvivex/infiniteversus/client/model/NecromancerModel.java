/*
 * Builds and animates a hooded, robed caster on a 128x64 texture, made of a body with a robe
 * skirt, a hooded head, two arms with the staff nested in the right one, and two legs. setupAnim
 * starts from the baked pose and adds head tracking and walking. It then applies the SUMMON and
 * SHADOW_BOLT poses scaled by abilityPulse, and last straightens the staff against the right arm's
 * final angle. The body is built but never moved, so no field holds it.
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
 * Necromancer — a hooded sorcerer in a long robe holding a staff in the
 * right hand. Casting thrusts the left arm forward; the summon raises
 * both arms.
 */
public class NecromancerModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Ability ids passed to abilityPulse; only these two have poses in this model.
	 */
	private static final int SUMMON = 0;
	private static final int SHADOW_BOLT = 1;

	private final ModelPart head;
	private final ModelPart rightArm;
	private final ModelPart staff;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	/**
	 * Names must match createBodyLayer; the staff is read from right_arm so it follows the hand,
	 * and body is not looked up because setupAnim never moves it.
	 */
	public NecromancerModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.rightArm = root.getChild("right_arm");
		this.staff = this.rightArm.getChild("staff");
		this.leftArm = root.getChild("left_arm");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The fourth box is the robe skirt, spanning y 12 to 23 and enclosing the legs, which
		// start at y 12.
		root.addOrReplaceChild("body", CubeListBuilder.create()
						.texOffs(34, 0).addBox(-4.0F, 0.0F, -2.5F, 8.0F, 12.0F, 5.0F)
						.texOffs(70, 31).addBox(-4.5F, -0.5F, -3.0F, 9.0F, 3.0F, 6.0F)
						.texOffs(52, 45).addBox(-4.5F, -3.5F, 2.0F, 9.0F, 3.0F, 1.0F)
						.texOffs(4, 0).addBox(-4.5F, 12.0F, -3.0F, 9.0F, 11.0F, 6.0F),
				PartPose.offset(0.0F, 0.0F, 0.0F));

		root.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(78, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
						.texOffs(14, 31).addBox(-4.5F, -9.0F, -4.5F, 9.0F, 1.0F, 9.0F)
						.texOffs(106, 45).addBox(-4.5F, -8.0F, -5.0F, 9.0F, 1.0F, 1.0F)
						.texOffs(50, 31).addBox(-4.5F, -8.0F, 3.5F, 9.0F, 9.0F, 1.0F)
						.texOffs(60, 0).addBox(-4.5F, -8.0F, -4.5F, 1.0F, 9.0F, 8.0F)
						.texOffs(60, 0).mirror().addBox(3.5F, -8.0F, -4.5F, 1.0F, 9.0F, 8.0F).mirror(false)
						.texOffs(16, 45).addBox(-1.0F, -11.0F, 1.0F, 2.0F, 2.0F, 3.5F)
						.texOffs(96, 45).addBox(-0.5F, -11.0F, 4.5F, 1.0F, 1.0F, 1.5F),
				PartPose.offset(0.0F, 0.0F, 0.0F));

		PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
						.texOffs(0, 31).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 10.0F, 4.0F)
						.texOffs(100, 31).addBox(-2.5F, 7.5F, -2.5F, 4.0F, 2.5F, 5.0F)
						.texOffs(28, 45).addBox(-1.75F, 9.5F, -1.25F, 2.5F, 2.0F, 2.5F),
				PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F, -0.4887F, 0.0F, 0.0698F));
		// The staff pivot sits in the right hand, and its baked xRot of 0.4876 nearly cancels the
		// arm's -0.4887 forward tilt.
		rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
						.texOffs(0, 0).addBox(-0.5F, -16.7135F, -0.5F, 1.0F, 29.5F, 1.0F)
						.texOffs(84, 45).addBox(-0.75F, -7.9635F, -0.75F, 1.5F, 1.5F, 1.5F)
						.texOffs(0, 45).addBox(-1.75F, -20.2135F, -2.0F, 3.5F, 3.5F, 3.5F)
						.texOffs(72, 45).addBox(-1.25F, -16.8135F, -2.0F, 2.5F, 1.0F, 2.5F)
						.texOffs(92, 45).addBox(-2.475F, -21.4635F, -0.375F, 0.75F, 2.5F, 0.75F)
						.texOffs(92, 45).addBox(1.725F, -21.4635F, -0.375F, 0.75F, 2.5F, 0.75F)
						.texOffs(102, 45).addBox(-0.5F, -22.5635F, -0.75F, 1.0F, 1.5F, 1.0F),
				PartPose.offsetAndRotation(-0.5F, 10.5F, 0.0F, 0.4876F, 0.0328F, -0.0616F));

		root.addOrReplaceChild("left_arm", CubeListBuilder.create()
						.texOffs(0, 31).mirror().addBox(-1.0F, -2.0F, -2.0F, 3.0F, 10.0F, 4.0F).mirror(false)
						.texOffs(100, 31).mirror().addBox(-1.5F, 7.5F, -2.5F, 4.0F, 2.5F, 5.0F).mirror(false)
						.texOffs(40, 45).addBox(-0.75F, 9.5F, -1.25F, 2.5F, 2.0F, 2.5F),
				PartPose.offsetAndRotation(5.0F, 2.0F, 0.0F, -0.2094F, 0.0F, -0.1047F));

		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
						.texOffs(110, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
				PartPose.offset(-2.0F, 12.0F, 0.0F));
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
						.texOffs(110, 0).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
				PartPose.offset(2.0F, 12.0F, 0.0F));

		return LayerDefinition.create(mesh, 128, 64);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		// Runs first so the additive edits below start from the layer-definition pose each frame
		// rather than accumulating.
		super.setupAnim(state);

		VersusAnimations.lookAt(this.head, state);
		VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.5F);
		VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);

		// SUMMON — both arms raised
		float summon = VersusAnimations.abilityPulse(state, SUMMON);
		// At peak, -2.8 rad (about 160 degrees) lifts both arms overhead, the zRot terms splay
		// them apart by 0.3 rad each, and the head tilts by 0.3 rad.
		this.rightArm.xRot -= summon * 2.8F;
		this.leftArm.xRot -= summon * 2.8F;
		this.rightArm.zRot += summon * 0.3F;
		this.leftArm.zRot -= summon * 0.3F;
		this.head.xRot -= summon * 0.3F;
		// SHADOW_BOLT — left arm thrust forward
		this.leftArm.xRot -= VersusAnimations.abilityPulse(state, SHADOW_BOLT) * 1.6F;

		// Called after the arm edits so it receives the right arm's final rotation for this frame.
		VersusAnimations.holdUpright(this.staff, this.rightArm, state);
	}
}
