/*
 * Builds and animates a squat figure on a 128x128 texture, with a head made of a stacked mushroom
 * cap, a scepter nested in the right arm and a cape nested in the body. setupAnim starts from the
 * baked pose and applies head tracking, walking and the attack swing. It then adds the SPROUT,
 * NOVA and STOMP ability poses and straightens the scepter against the final arm angle. Last, it
 * moves the cape from the state's cloth values.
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
 * Mushroom King — a squat body whose head is a large mushroom cap,
 * short arms with a scepter in the right hand, and a cape trailing
 * behind.
 */
public class MushroomKingModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Ability ids passed to VersusAnimations together with the state; the factor returned for each
	 * is multiplied into the arm and body angles below.
	 */
	private static final int SPROUT = 0;
	private static final int NOVA = 1;
	private static final int STOMP = 2;

	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart cape;
	private final ModelPart rightArm;
	private final ModelPart scepter;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	/**
	 * Names must match createBodyLayer; cape and scepter are read from the body and right arm,
	 * whose transforms they inherit.
	 */
	public MushroomKingModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.body = root.getChild("body");
		this.cape = this.body.getChild("cape");
		this.rightArm = root.getChild("right_arm");
		this.scepter = this.rightArm.getChild("scepter");
		this.leftArm = root.getChild("left_arm");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
						.texOffs(0, 0).addBox(-6.0F, -2.0F, -4.0F, 12.0F, 16.0F, 8.0F)
						.texOffs(0, 60).addBox(-7.0F, -3.0F, -5.0F, 14.0F, 3.0F, 10.0F),
				PartPose.offset(0.0F, 2.0F, 0.0F));
		body.addOrReplaceChild("cape", CubeListBuilder.create()
						.texOffs(40, 0).addBox(-7.0F, 0.0F, -0.5F, 14.0F, 19.0F, 1.0F),
				PartPose.offset(0.0F, -3.0F, 4.5F));

		// Head = the mushroom cap.
		root.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(58, 43).addBox(-5.0F, -6.0F, -5.0F, 10.0F, 6.0F, 9.0F)
						.texOffs(48, 73).addBox(-3.5F, -3.0F, -5.5F, 7.0F, 1.5F, 0.5F)
						.texOffs(0, 24).addBox(-10.0F, -8.0F, -9.0F, 20.0F, 2.0F, 17.0F)
						.texOffs(0, 43).addBox(-8.0F, -12.0F, -7.0F, 16.0F, 4.0F, 13.0F)
						.texOffs(66, 60).addBox(-5.0F, -14.0F, -4.0F, 10.0F, 2.0F, 7.0F)
						.texOffs(100, 60).addBox(-3.0F, -17.0F, -2.5F, 6.0F, 3.0F, 5.0F)
						.texOffs(80, 73).addBox(-0.5F, -18.5F, -2.5F, 1.0F, 1.5F, 1.0F),
				PartPose.offset(0.0F, -1.0F, 0.0F));

		PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
						.texOffs(100, 43).addBox(-3.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F)
						.texOffs(0, 73).addBox(-2.75F, 10.0F, -1.75F, 3.5F, 2.5F, 3.5F),
				PartPose.offsetAndRotation(-7.0F, 1.0F, 0.0F, -0.4189F, 0.0F, 0.0873F));
		// The scepter pivot sits in the right hand, 11.5 units down the arm, and its baked xRot of
		// 0.4175 nearly cancels the arm's -0.4189 forward tilt; holdUpright adjusts it again each
		// frame.
		rightArm.addOrReplaceChild("scepter", CubeListBuilder.create()
						.texOffs(96, 43).addBox(-0.5F, -9.8786F, -0.5F, 1.0F, 13.5F, 1.0F)
						.texOffs(32, 73).addBox(-1.0F, 3.1214F, -1.0F, 2.0F, 1.5F, 2.0F)
						.texOffs(64, 73).addBox(-1.0F, -9.3786F, -1.0F, 2.0F, 1.0F, 2.0F)
						.texOffs(40, 73).addBox(-0.75F, -11.1286F, -0.75F, 1.5F, 1.5F, 1.5F)
						.texOffs(16, 73).addBox(-2.0F, -13.1286F, -2.0F, 4.0F, 2.0F, 4.0F)
						.texOffs(72, 73).addBox(-1.0F, -14.1286F, -1.0F, 2.0F, 1.0F, 2.0F)
						.texOffs(84, 73).addBox(-0.5F, -9.3786F, -1.35F, 1.0F, 1.0F, 0.5F),
				PartPose.offsetAndRotation(-1.0F, 11.5F, 0.0F, 0.4175F, 0.0354F, -0.0798F));

		root.addOrReplaceChild("left_arm", CubeListBuilder.create()
						.texOffs(100, 43).mirror().addBox(-1.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F).mirror(false)
						.texOffs(0, 73).mirror().addBox(-0.75F, 10.0F, -1.75F, 3.5F, 2.5F, 3.5F).mirror(false),
				PartPose.offsetAndRotation(7.0F, 1.0F, 0.0F, -0.1396F, 0.0F, -0.0698F));

		// Legs hang from y 16 and are 8 tall, so their feet reach y 24, the model's ground line.
		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
						.texOffs(48, 60).addBox(-2.0F, 0.0F, -2.5F, 4.0F, 8.0F, 5.0F),
				PartPose.offset(-3.0F, 16.0F, 0.0F));
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
						.texOffs(48, 60).mirror().addBox(-2.0F, 0.0F, -2.5F, 4.0F, 8.0F, 5.0F).mirror(false),
				PartPose.offset(3.0F, 16.0F, 0.0F));

		return LayerDefinition.create(mesh, 128, 128);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		// Runs first so the additive edits below start from the layer-definition pose each frame
		// rather than accumulating.
		super.setupAnim(state);

		VersusAnimations.lookAt(this.head, state);
		VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
		VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
		VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.8F);

		// SPROUT — scepter arm raised
		float sprout = VersusAnimations.abilityPulse(state, SPROUT);
		// SPROUT and STOMP both subtract from rightArm.xRot, so if both factors are nonzero the
		// raises add up.
		this.rightArm.xRot -= sprout * 2.6F;
		// NOVA — arms flung outward
		float nova = VersusAnimations.abilityPulse(state, NOVA);
		this.rightArm.zRot += nova * 1.1F;
		this.leftArm.zRot -= nova * 1.1F;
		// STOMP — both arms raised, body leaning
		float stomp = VersusAnimations.abilityCurve(state, STOMP, 0.5F, 0.3F);
		this.rightArm.xRot -= stomp * 2.4F;
		this.leftArm.xRot -= stomp * 2.4F;
		this.body.xRot += stomp * 0.15F;

		// Called after every arm edit so it receives the right arm's final rotation for this
		// frame.
		VersusAnimations.holdUpright(this.scepter, this.rightArm, state);

		// Cloth cape: idle flutter + movement/attack swing.
		this.cape.xRot += 0.06F
				+ Math.max(-0.02F, state.clothSwing) * 0.8F
				+ VersusAnimations.idleSway(state, 0.08F, 0.02F);
		this.cape.zRot += state.clothSway * 0.3F;
	}
}
