/*
 * Defines and animates a large two-legged model on a 128x128 texture; the constructor fetches by
 * name the parts that createBodyLayer builds. setupAnim starts from the reset pose, then stacks
 * head tracking, the leg and arm walk, the basic attack swing and three ability offsets. Every one
 * of these offsets subtracts from arm xRot, so offsets that are active together add up.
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
 * Mech Colossus: a towering bipedal machine in heavy armour. The right fist
 * drives forward for the rocket punch, both fists slam down for the shockwave,
 * and the left arm raises for the flamethrower.
 *
 * <p>Ability indices: 0 rocket punch, 1 shockwave slam, 2 flamethrower.</p>
 */
public class MechColossusModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Ability indices passed to abilityCurve and abilityPulse in setupAnim.
	 */
	private static final int ROCKET_PUNCH = 0;
	private static final int SHOCKWAVE = 1;
	private static final int FLAMETHROWER = 2;

	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	public MechColossusModel(final ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.body = root.getChild("body");
		this.rightArm = root.getChild("right_arm");
		this.leftArm = root.getChild("left_arm");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		final MeshDefinition mesh = new MeshDefinition();
		final PartDefinition root = mesh.getRoot();

		// The body spans y -26 to -6 around its pivot at -16; the head pivots at its top and the
		// legs hang from its bottom, so the 30-unit legs end at y 24, the ground line of entity
		// model space.
		root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(40, 0).addBox(-11.0F, -10.0F, -7.0F, 22.0F, 20.0F, 14.0F),
				PartPose.offset(0.0F, -16.0F, 0.0F));

		root.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(0, 71).addBox(-5.0F, -8.0F, -5.0F, 10.0F, 8.0F, 9.0F)
				.texOffs(48, 71).addBox(-4.0F, -12.0F, 1.0F, 1.0F, 4.0F, 1.0F),
				PartPose.offset(0.0F, -26.0F, -2.0F));

		// Each arm stacks a shoulder, a 19-unit forearm and a fist, reaching from 3 units above
		// its pivot to 32 below it.
		root.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(32, 42).addBox(-6.0F, -3.0F, -6.0F, 8.0F, 9.0F, 12.0F)
				.texOffs(0, 42).addBox(-5.0F, 6.0F, -5.0F, 6.0F, 19.0F, 10.0F)
				.texOffs(72, 42).addBox(-6.0F, 25.0F, -6.0F, 8.0F, 7.0F, 12.0F),
				PartPose.offset(-13.0F, -24.0F, 0.0F));
		// Only the left arm adds a fourth small box, set forward of the fist at z -9.
		root.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(32, 42).mirror().addBox(-2.0F, -3.0F, -6.0F, 8.0F, 9.0F, 12.0F).mirror(false)
				.texOffs(0, 42).mirror().addBox(-1.0F, 6.0F, -5.0F, 6.0F, 19.0F, 10.0F).mirror(false)
				.texOffs(72, 42).mirror().addBox(-2.0F, 25.0F, -6.0F, 8.0F, 7.0F, 12.0F).mirror(false)
				.texOffs(38, 71).addBox(1.0F, 27.0F, -9.0F, 2.0F, 3.0F, 3.0F),
				PartPose.offset(13.0F, -24.0F, 0.0F));

		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, 0.0F, -6.0F, 8.0F, 30.0F, 12.0F),
				PartPose.offset(-6.0F, -6.0F, 0.0F));
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(0, 0).mirror().addBox(-4.0F, 0.0F, -6.0F, 8.0F, 30.0F, 12.0F).mirror(false),
				PartPose.offset(6.0F, -6.0F, 0.0F));
		return LayerDefinition.create(mesh, 128, 128);
	}

	@Override
	public void setupAnim(final VersusMobRenderState state) {
		super.setupAnim(state);
		VersusAnimations.lookAt(this.head, state);
		VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
		// Weighty pendulum swing with the striding legs.
		VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);

		// Basic attack: the right fist hammers down
		VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.7F);

		// Rocket punch: the right fist drives forward and down mid-ability.
		final float punch = VersusAnimations.abilityCurve(state, ROCKET_PUNCH, 0.6F, 0.3F);
		// At punch 1 the right arm swings a further 1.6 rad forward, on top of the walk and attack
		// swing.
		this.rightArm.xRot -= punch * 1.6F;

		// Shockwave slam: both fists slam down together.
		final float slam = VersusAnimations.abilityCurve(state, SHOCKWAVE, 0.5F, 0.2F);
		// Both arms use the same factor, so at slam 1 each is turned 2.8 rad (about 160 degrees)
		// forward, close to overhead; if the punch is active at the same time, the right arm gets
		// both offsets.
		this.rightArm.xRot -= slam * 2.8F;
		this.leftArm.xRot -= slam * 2.8F;

		// Flamethrower: the left arm raises.
		final float flame = VersusAnimations.abilityPulse(state, FLAMETHROWER);
		// The flame pulse moves only the left arm.
		this.leftArm.xRot -= flame * 1.5F;
	}
}
