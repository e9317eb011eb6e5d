/*
 * Builds and animates a four-legged winged drake over a 256 by 128 texture. createBodyLayer
 * defines the part tree: a body, a chained neck, neck2, head and jaw, two-part wings, four legs
 * and a five-link tail. The constructor fetches the parts back by the same child names, so the two
 * must stay in step. Each frame setupAnim starts from the layer pose and stacks offsets in a fixed
 * order: look direction, walk and tail sway, breathing, optional ridden-flight flapping, the bite,
 * then the two ability poses. Most steps use +=, so each layer adds to the earlier ones rather
 * than replacing them.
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
 * Fire Drake: long body, jointed wings and a five-segment tail ending in a
 * fin. Ability 0 (breath) lifts and arches the neck and opens the jaw;
 * ability 1 (tail sweep) whips the tail side to side.
 */
public class FireDrakeModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Ability slot indices read from the render state: BREATH drives the neck, jaw and wing pose,
	 * and TAIL drives the tail lash.
	 */
	private static final int BREATH = 0;
	private static final int TAIL = 1;

	private final ModelPart neck;
	private final ModelPart neck2;
	private final ModelPart head;
	private final ModelPart jaw;
	private final ModelPart rightWing;
	private final ModelPart rightWingTip;
	private final ModelPart leftWing;
	private final ModelPart leftWingTip;
	private final ModelPart rightFrontLeg;
	private final ModelPart leftFrontLeg;
	private final ModelPart rightHindLeg;
	private final ModelPart leftHindLeg;
	/**
	 * Tail links are stored from the body outward, tail1 to tail5, and each is a child of the one
	 * before it.
	 */
	private final ModelPart[] tail;

	/**
	 * Nested parts are fetched from their parent rather than from root, because that is where
	 * createBodyLayer attaches them. The body is never stored, so it moves only with the root.
	 */
	public FireDrakeModel(ModelPart root) {
		super(root);
		this.neck = root.getChild("neck");
		this.neck2 = this.neck.getChild("neck2");
		this.head = this.neck2.getChild("head");
		this.jaw = this.head.getChild("jaw");
		this.rightWing = root.getChild("right_wing");
		this.rightWingTip = this.rightWing.getChild("right_wing_tip");
		this.leftWing = root.getChild("left_wing");
		this.leftWingTip = this.leftWing.getChild("left_wing_tip");
		this.rightFrontLeg = root.getChild("right_front_leg");
		this.leftFrontLeg = root.getChild("left_front_leg");
		this.rightHindLeg = root.getChild("right_hind_leg");
		this.leftHindLeg = root.getChild("left_hind_leg");
		ModelPart tail1 = root.getChild("tail1");
		ModelPart tail2 = tail1.getChild("tail2");
		ModelPart tail3 = tail2.getChild("tail3");
		ModelPart tail4 = tail3.getChild("tail4");
		this.tail = new ModelPart[] { tail1, tail2, tail3, tail4, tail4.getChild("tail5") };
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The chest box sits forward of the main trunk, and a row of small plates runs along the
		// spine.
		root.addOrReplaceChild("body", CubeListBuilder.create()
						.texOffs(0, 0)
						.addBox(-9.0F, -8.0F, -14.0F, 18.0F, 16.0F, 30.0F)
						.texOffs(96, 0)
						.addBox(-10.0F, -10.0F, -21.0F, 20.0F, 17.0F, 9.0F) // chest
						// Back plates
						.texOffs(184, 86).addBox(-1.0F, -14.0F, -19.0F, 2.0F, 4.0F, 3.0F)
						.texOffs(164, 86).addBox(-1.0F, -13.0F, -12.0F, 2.0F, 5.0F, 3.0F)
						.texOffs(164, 86).addBox(-1.0F, -13.0F, -5.0F, 2.0F, 5.0F, 3.0F)
						.texOffs(174, 86).addBox(-1.0F, -12.5F, 2.0F, 2.0F, 4.5F, 3.0F)
						.texOffs(184, 86).addBox(-1.0F, -12.0F, 9.0F, 2.0F, 4.0F, 3.0F),
				PartPose.offset(0.0F, 3.0F, 4.0F));

		// At rest the neck is pitched by -0.5236 rad (30 degrees), and neck2 and head add their
		// own small pitches. Each child's offset sits just inside its parent's front face, so the
		// segments overlap without gaps.
		PartDefinition neck = root.addOrReplaceChild("neck", CubeListBuilder.create()
						.texOffs(0, 46)
						.addBox(-4.5F, -4.0F, -12.0F, 9.0F, 8.5F, 13.0F)
						.texOffs(194, 86).addBox(-0.75F, -7.5F, -10.0F, 1.5F, 3.5F, 3.0F)
						.texOffs(194, 86).addBox(-0.75F, -7.5F, -5.0F, 1.5F, 3.5F, 3.0F),
				PartPose.offsetAndRotation(0.0F, -2.0F, -15.0F, -0.5236F, 0.0F, 0.0F));

		PartDefinition neck2 = neck.addOrReplaceChild("neck2", CubeListBuilder.create()
						.texOffs(88, 68)
						.addBox(-3.75F, -3.25F, -10.0F, 7.5F, 7.0F, 10.5F)
						.texOffs(42, 98).addBox(-0.75F, -6.25F, -7.0F, 1.5F, 3.0F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, -11.0F, 0.1396F, 0.0F, 0.0F));

		PartDefinition head = neck2.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(48, 68)
						// skull
						.addBox(-5.0F, -4.0F, -9.0F, 10.0F, 7.5F, 10.0F)
						.texOffs(32, 86).addBox(-3.5F, -1.5F, -15.5F, 7.0F, 5.0F, 6.5F) // snout
						.texOffs(0, 98).addBox(-5.5F, -5.0F, -7.5F, 11.0F, 1.5F, 4.0F) // brow ridge
						// upper horns
						.texOffs(134, 86).addBox(-4.75F, -5.75F, -3.0F, 1.75F, 2.25F, 7.0F)
						.texOffs(152, 86).addBox(-4.5F, -7.5F, 3.0F, 1.25F, 2.5F, 4.5F)
						.texOffs(134, 86).mirror().addBox(3.0F, -5.75F, -3.0F, 1.75F, 2.25F, 7.0F)
						.mirror(false).texOffs(152, 86).mirror().addBox(3.25F, -7.5F, 3.0F, 1.25F, 2.5F, 4.5F)
						.mirror(false)
						// lower horns
						.texOffs(30, 98).addBox(-6.5F, 0.5F, -3.0F, 1.5F, 1.5F, 4.0F)
						.texOffs(30, 98).mirror().addBox(5.0F, 0.5F, -3.0F, 1.5F, 1.5F, 4.0F)
						.mirror(false)
						// nose
						.texOffs(52, 98).addBox(-0.75F, -3.5F, -15.0F, 1.5F, 2.0F, 2.5F),
				PartPose.offsetAndRotation(0.0F, 0.0F, -9.0F, 0.384F, 0.0F, 0.0F));
		head.addOrReplaceChild("jaw", CubeListBuilder.create()
						.texOffs(0, 68)
						.addBox(-4.25F, 0.0F, -14.5F, 8.5F, 2.5F, 14.5F),
				PartPose.offset(0.0F, 3.5F, -0.5F));

		// Each wing is an 18-unit rib plus a zero-thickness membrane box that renders as a flat
		// sheet, and the tip hangs off the rib's far end at x -18. The left wing mirrors the x
		// coordinates, the texture and every rotation sign, so setupAnim gives each side opposite
		// signs.
		PartDefinition rightWing = root.addOrReplaceChild("right_wing", CubeListBuilder.create()
						.texOffs(204, 86)
						.addBox(-18.0F, -1.5F, -1.5F, 18.0F, 3.0F, 3.0F) // leading rib
						.texOffs(154, 0)
						.addBox(-18.0F, 0.0F, 1.5F, 18.0F, 0.0F, 22.0F),
				PartPose.offsetAndRotation(-8.0F, -6.0F, -8.0F, 0.0F, 0.8727F, 0.9599F));
		rightWing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create()
						.texOffs(72, 98)
						.addBox(-24.0F, -1.0F, -1.0F, 24.0F, 2.0F, 2.0F)
						.texOffs(62, 98).addBox(-0.75F, -1.75F, -3.5F, 1.5F, 1.5F, 2.5F)
						.texOffs(148, 46).addBox(-24.0F, 0.0F, 1.0F, 24.0F, 0.0F, 18.0F),
				PartPose.offsetAndRotation(-18.0F, 0.0F, 0.0F, 0.0F, 0.6109F, -1.4835F));

		PartDefinition leftWing = root.addOrReplaceChild("left_wing", CubeListBuilder.create()
						.texOffs(204, 86).mirror()
						.addBox(0.0F, -1.5F, -1.5F, 18.0F, 3.0F, 3.0F).mirror(false)
						.texOffs(154, 0).mirror()
						.addBox(0.0F, 0.0F, 1.5F, 18.0F, 0.0F, 22.0F).mirror(false),
				PartPose.offsetAndRotation(8.0F, -6.0F, -8.0F, 0.0F, -0.8727F, -0.9599F));
		leftWing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create()
						.texOffs(72, 98).mirror()
						.addBox(0.0F, -1.0F, -1.0F, 24.0F, 2.0F, 2.0F).mirror(false)
						.texOffs(62, 98).mirror()
						.addBox(-0.75F, -1.75F, -3.5F, 1.5F, 1.5F, 2.5F).mirror(false)
						.texOffs(148, 46).mirror()
						.addBox(0.0F, 0.0F, 1.0F, 24.0F, 0.0F, 18.0F).mirror(false),
				PartPose.offsetAndRotation(18.0F, 0.0F, 0.0F, 0.0F, -0.6109F, 1.4835F));

		root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
						.texOffs(88, 46)
						.addBox(-3.5F, -2.0F, -4.0F, 7.0F, 11.0F, 8.0F)
						.texOffs(60, 86).addBox(-2.75F, 8.0F, -3.0F, 5.5F, 6.0F, 5.5F)
						.texOffs(0, 86).addBox(-3.5F, 13.5F, -6.0F, 7.0F, 2.5F, 9.0F)
						// claws
						.texOffs(124, 98).addBox(1.75F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F)
						.texOffs(124, 98).addBox(-0.75F, 14.5F, -8.5F, 1.5F, 1.5F, 2.5F)
						.texOffs(124, 98).addBox(-3.25F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F),
				PartPose.offset(-7.0F, 8.0F, -9.0F));
		root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
						.texOffs(88, 46).mirror()
						.addBox(-3.5F, -2.0F, -4.0F, 7.0F, 11.0F, 8.0F).mirror(false)
						.texOffs(60, 86).mirror()
						.addBox(-2.75F, 8.0F, -3.0F, 5.5F, 6.0F, 5.5F).mirror(false)
						.texOffs(0, 86).mirror()
						.addBox(-3.5F, 13.5F, -6.0F, 7.0F, 2.5F, 9.0F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(-3.25F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(-0.75F, 14.5F, -8.5F, 1.5F, 1.5F, 2.5F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(1.75F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F).mirror(false),
				PartPose.offset(7.0F, 8.0F, -9.0F));
		root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
						.texOffs(118, 46)
						.addBox(-3.5F, -2.0F, -4.0F, 7.0F, 11.0F, 8.0F)
						.texOffs(60, 86).addBox(-2.75F, 8.0F, -3.0F, 5.5F, 6.0F, 5.5F)
						.texOffs(0, 86).addBox(-3.5F, 13.5F, -6.0F, 7.0F, 2.5F, 9.0F)
						.texOffs(124, 98).addBox(1.75F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F)
						.texOffs(124, 98).addBox(-0.75F, 14.5F, -8.5F, 1.5F, 1.5F, 2.5F)
						.texOffs(124, 98).addBox(-3.25F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F),
				PartPose.offset(-7.0F, 8.0F, 14.0F));
		root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
						.texOffs(118, 46).mirror()
						.addBox(-3.5F, -2.0F, -4.0F, 7.0F, 11.0F, 8.0F).mirror(false)
						.texOffs(60, 86).mirror()
						.addBox(-2.75F, 8.0F, -3.0F, 5.5F, 6.0F, 5.5F).mirror(false)
						.texOffs(0, 86).mirror()
						.addBox(-3.5F, 13.5F, -6.0F, 7.0F, 2.5F, 9.0F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(-3.25F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(-0.75F, 14.5F, -8.5F, 1.5F, 1.5F, 2.5F).mirror(false)
						.texOffs(124, 98).mirror()
						.addBox(1.75F, 14.5F, -8.0F, 1.5F, 1.5F, 2.0F).mirror(false),
				PartPose.offset(7.0F, 8.0F, 14.0F));

		// Each link's box starts at z 0 and its child is offset by the parent's depth (10, or 9
		// for tail4), so the links join end to end. The small alternating pitches give the tail a
		// slight curve at rest.
		PartDefinition tail1 = root.addOrReplaceChild("tail1", CubeListBuilder.create()
						.texOffs(44, 46)
						.addBox(-6.0F, -5.0F, 0.0F, 12.0F, 11.0F, 10.0F)
						.texOffs(184, 86).addBox(-1.0F, -9.0F, 3.0F, 2.0F, 4.0F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 2.0F, 20.0F, 0.1047F, 0.0F, 0.0F));
		PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
						.texOffs(126, 68)
						.addBox(-4.5F, -3.5F, 0.0F, 9.0F, 8.0F, 10.0F)
						.texOffs(194, 86).addBox(-0.75F, -7.0F, 3.0F, 1.5F, 3.5F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.0698F, 0.0F, 0.0F));
		PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
						.texOffs(164, 68)
						.addBox(-3.5F, -2.5F, 0.0F, 7.0F, 6.0F, 10.0F)
						.texOffs(42, 98).addBox(-0.75F, -5.5F, 3.0F, 1.5F, 3.0F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.1047F, 0.0F, 0.0F));
		PartDefinition tail4 = tail3.addOrReplaceChild("tail4", CubeListBuilder.create()
						.texOffs(198, 68)
						.addBox(-2.5F, -1.5F, 0.0F, 5.0F, 4.0F, 9.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.0698F, 0.0F, 0.0F));
		tail4.addOrReplaceChild("tail5", CubeListBuilder.create()
						.texOffs(84, 86).addBox(-1.5F, -1.0F, 0.0F, 3.0F, 2.75F, 7.0F) // tail fin
						.texOffs(104, 86).addBox(-4.0F, -0.5F, 4.0F, 8.0F, 1.5F, 7.0F),
				PartPose.offset(0.0F, 0.0F, 9.0F));

		// The 256 by 128 size must match the texture's pixel dimensions for the texOffs values
		// above to land on the right pixels.
		return LayerDefinition.create(mesh, 256, 128);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		// Resets every part to its layer pose; without this the += offsets below would compound
		// from one frame to the next.
		super.setupAnim(state);

		// Long neck: spread the head's turn over the neck segments.
		float yaw = state.yRot * 0.017453292F;
		// The look yaw is split across the chain. With yRot 40 degrees, neck and neck2 each gain
		// 10 degrees and the head 12 degrees. Since they are nested, the head ends up turned 32
		// degrees, which is 80% of the look.
		this.neck.yRot += yaw * 0.25F;
		this.neck2.yRot += yaw * 0.25F;
		this.head.yRot += yaw * 0.3F;
		// The head takes half of the look pitch.
		this.head.xRot += state.xRot * 0.017453292F * 0.5F;

		VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.6F);
		// The links are passed base first, in the order they are stored.
		VersusAnimations.swayChain(this.tail, state, 0.08F, 0.07F, 0.6F, false);

		// Always-on restless breathing.
		float breathe = Mth.sin(state.ageInTicks * 0.08F) * 0.05F;
		// Opposite signs keep the motion symmetric because the left wing's pose is mirrored. One
		// cycle takes 2π/0.08, about 79 ticks, with a 0.05 rad swing.
		this.rightWing.zRot += breathe;
		this.leftWing.zRot -= breathe;

		// Flight offsets stack on top of the breathing sway. A flap takes about 18 ticks
		// (2π/0.35). The tip's zRot subtracts 0.6 of the flap, so the tip partly counters the
		// inner wing's beat.
		if (state.riddenFlight) {
			// Spread wings and beat them hard.
			float flap = Mth.sin(state.ageInTicks * 0.35F) * 0.45F;
			this.rightWing.yRot -= 0.7F;
			this.rightWing.zRot -= 0.52F + flap;
			this.rightWingTip.yRot -= 0.52F;
			this.rightWingTip.zRot += 1.22F - flap * 0.6F;
			this.leftWing.yRot += 0.7F;
			this.leftWing.zRot += 0.52F + flap;
			this.leftWingTip.yRot += 0.52F;
			this.leftWingTip.zRot -= 1.22F - flap * 0.6F;
		}

		// Normal swing: head snapping forward into a bite.
		VersusAnimations.bite(this.jaw, state, 0.6F);
		// attackTime runs from 0 to 1, so sin(attackTime·π) is 0 at both ends and peaks at 0.3 rad
		// at 0.5. That gives one dip per swing.
		this.neck.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.3F;

		// Ability 0 — Breath: the neck rears up, the jaw drops, wings flare.
		float breath = VersusAnimations.abilityCurve(state, BREATH, 0.42F, 0.5F);
		// The wing terms equal the fixed ridden-flight spread scaled by breath. At breath 1 the
		// wings reach the same flared pose, without the flap. During flight the two spreads add
		// together.
		this.neck.xRot -= breath * 0.4F;
		this.head.xRot += breath * 0.25F;
		this.jaw.xRot += breath * 0.8F;
		this.rightWing.yRot -= breath * 0.7F;
		this.rightWing.zRot -= breath * 0.52F;
		this.rightWingTip.yRot -= breath * 0.52F;
		this.rightWingTip.zRot += breath * 1.22F;
		this.leftWing.yRot += breath * 0.7F;
		this.leftWing.zRot += breath * 0.52F;
		this.leftWingTip.yRot += breath * 0.52F;
		this.leftWingTip.zRot -= breath * 1.22F;

		// Ability 1 — Tail sweep: the tail lashes side to side.
		float progress = state.abilityProgress(TAIL);
		// A negative progress skips the sweep entirely.
		if (progress >= 0) {
			// Makes one full side-to-side cycle over the ability, with the amplitude fading from
			// 0.6 toward 0.3. At progress 0.25 the sweep is 0.6·0.875 = 0.525 rad; at 0.75 it is
			// -0.6·0.625 = -0.375 rad.
			float sweep = Mth.sin(progress * (float) Math.PI * 2.0F) * 0.6F * (1.0F - progress * 0.5F);
			for (ModelPart part : this.tail) {
				// Every link gets the same yaw, and because the links are nested, the tip ends up
				// turned five times as far as the first link, relative to the body.
				part.yRot += sweep;
			}
		}
	}
}
