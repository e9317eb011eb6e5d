/*
 * Defines and animates a long serpentine dragon model with a head, jaw, whiskers, a floating
 * pearl, a chain of twelve body segments ending in a tail, and four legs. createBodyLayer builds
 * the part tree, and the constructor looks those same parts up by name, so names and nesting must
 * stay in step between the two. Every frame, setupAnim starts from the rest pose and layers hover,
 * head look, body sway, leg paddling, whisker motion, biting and two ability effects on top. Most
 * motion is driven by state.ageInTicks, and the ability effects come from
 * VersusAnimations.abilityCurve.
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

public class CelestialDragonModel extends EntityModel<VersusMobRenderState> {
	/**
	 * Number of body segments; the body array holds one more slot so the tail sits at the last
	 * index.
	 */
	private static final int SEGMENTS = 12;
	/**
	 * Ability index passed to abilityCurve to drive the jaw-open and head-tilt effect.
	 */
	private static final int BREATH = 0;
	/**
	 * Ability index passed to abilityCurve to drive the pearl swelling, rising and spinning
	 * effect.
	 */
	private static final int PEARL = 1;

	private final ModelPart head;
	private final ModelPart jaw;
	private final ModelPart pearl;
	private final ModelPart rightWhisker;
	private final ModelPart rightWhiskerEnd;
	private final ModelPart leftWhisker;
	private final ModelPart leftWhiskerEnd;
	/**
	 * Indices 0 to 11 hold seg1 to seg12 and index 12 holds the tail, giving 13 entries passed to
	 * swayChain.
	 */
	private final ModelPart[] body = new ModelPart[SEGMENTS + 1];
	/**
	 * Ordered front right, front left, hind right, hind left; that order sets each leg's phase
	 * offset in setupAnim.
	 */
	private final ModelPart[] legs;

	public CelestialDragonModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.jaw = this.head.getChild("jaw");
		this.pearl = root.getChild("pearl");
		this.rightWhisker = this.head.getChild("right_whisker");
		this.rightWhiskerEnd = this.rightWhisker.getChild("right_whisker_end");
		this.leftWhisker = this.head.getChild("left_whisker");
		this.leftWhiskerEnd = this.leftWhisker.getChild("left_whisker_end");

		this.body[0] = root.getChild("seg1");
		// Each segment is looked up as a child of the previous one, so seg(i+1) must be nested
		// under seg(i) in createBodyLayer or getChild fails here.
		for (int i = 1; i < SEGMENTS; i++) {
			this.body[i] = this.body[i - 1].getChild("seg" + (i + 1));
		}
		this.body[SEGMENTS] = this.body[SEGMENTS - 1].getChild("tail");
		// body[1] is seg2 and body[7] is seg8, the two segments that carry the front and hind
		// legs.
		this.legs = new ModelPart[]{
				this.body[1].getChild("front_right_leg"),
				this.body[1].getChild("front_left_leg"),
				this.body[7].getChild("hind_right_leg"),
				this.body[7].getChild("hind_left_leg")
		};
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// Head pivot sits just ahead of seg1; the boxes reach forward along negative z for the
		// snout. Mirrored boxes flip their UVs, and mirror(false) turns mirroring back off for the
		// boxes that follow.
		PartDefinition head = root.addOrReplaceChild(
				"head",
				CubeListBuilder.create()
						.texOffs(16, 0).addBox(-4.0F, -4.0F, -8.0F, 8.0F, 7.0F, 9.0F)
						.texOffs(16, 29).addBox(-4.25F, -4.5F, -7.5F, 8.5F, 2.0F, 3.5F)
						.texOffs(190, 0).addBox(-3.0F, -2.0F, -14.5F, 6.0F, 5.0F, 6.5F)
						.texOffs(42, 29).addBox(-2.0F, -3.5F, -14.0F, 4.0F, 1.5F, 3.5F)
						.texOffs(50, 0).addBox(-5.0F, -6.5F, -1.0F, 10.0F, 11.0F, 3.5F)
						.texOffs(12, 29).addBox(-3.0F, -10.0F, -3.5F, 1.0F, 6.0F, 1.0F)
						.texOffs(162, 29).addBox(-6.0F, -8.0F, -3.5F, 3.0F, 1.0F, 1.0F)
						.texOffs(122, 29).addBox(-6.0F, -10.0F, -3.5F, 1.0F, 2.0F, 1.0F)
						.texOffs(104, 29).addBox(-3.0F, -10.0F, -2.5F, 1.0F, 1.0F, 3.0F)
						.texOffs(12, 29).mirror().addBox(2.0F, -10.0F, -3.5F, 1.0F, 6.0F, 1.0F).mirror(false)
						.texOffs(162, 29).mirror().addBox(3.0F, -8.0F, -3.5F, 3.0F, 1.0F, 1.0F).mirror(false)
						.texOffs(122, 29).mirror().addBox(5.0F, -10.0F, -3.5F, 1.0F, 2.0F, 1.0F).mirror(false)
						.texOffs(104, 29).mirror().addBox(2.0F, -10.0F, -2.5F, 1.0F, 1.0F, 3.0F).mirror(false),
				PartPose.offset(0.0F, 6.0F, -10.0F)
		);
		// Jaw is a child of the head, so head look and tilt also carry the jaw.
		head.addOrReplaceChild(
				"jaw",
				CubeListBuilder.create()
						.texOffs(78, 0).addBox(-2.75F, 0.25F, -11.5F, 5.5F, 2.0F, 11.5F)
						.texOffs(138, 17).addBox(-2.0F, 2.25F, -7.0F, 4.0F, 3.25F, 5.0F),
				PartPose.offset(0.0F, 2.5F, -2.0F)
		);

		// The right whisker box runs from x = -9 to 0, and its end piece is pivoted at -9, so it
		// hangs from the tip and swings with it.
		PartDefinition rightWhisker = head.addOrReplaceChild(
				"right_whisker",
				CubeListBuilder.create().texOffs(126, 29).addBox(-9.0F, -0.25F, -0.25F, 9.0F, 0.5F, 0.5F),
				PartPose.offsetAndRotation(-3.0F, 1.0F, -12.0F, 0.0F, 0.4363F, -0.1396F)
		);
		rightWhisker.addOrReplaceChild(
				"right_whisker_end",
				CubeListBuilder.create().texOffs(146, 29).addBox(-7.0F, -0.25F, -0.25F, 7.0F, 0.5F, 0.5F),
				PartPose.offsetAndRotation(-9.0F, 0.0F, 0.0F, 0.0F, 0.6109F, -0.1745F)
		);
		// Mirror image of the right whisker: the box runs toward positive x and the end piece
		// pivots at +9, with yaw and roll negated.
		PartDefinition leftWhisker = head.addOrReplaceChild(
				"left_whisker",
				CubeListBuilder.create().texOffs(126, 29).mirror().addBox(0.0F, -0.25F, -0.25F, 9.0F, 0.5F, 0.5F).mirror(false),
				PartPose.offsetAndRotation(3.0F, 1.0F, -12.0F, 0.0F, -0.4363F, 0.1396F)
		);
		leftWhisker.addOrReplaceChild(
				"left_whisker_end",
				CubeListBuilder.create().texOffs(146, 29).mirror().addBox(0.0F, -0.25F, -0.25F, 7.0F, 0.5F, 0.5F).mirror(false),
				PartPose.offsetAndRotation(9.0F, 0.0F, 0.0F, 0.0F, -0.6109F, 0.1745F)
		);

		// The pearl is attached to the root rather than the head, so it floats ahead of the snout
		// without following head turns.
		root.addOrReplaceChild(
				"pearl",
				CubeListBuilder.create()
						.texOffs(72, 29).addBox(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F)
						.texOffs(84, 29).addBox(-2.25F, -2.25F, -0.25F, 4.5F, 4.5F, 0.5F),
				PartPose.offset(0.0F, 10.0F, -30.0F)
		);

		// Each segment box is 6 deep along z, and each child is offset 6 along z, so every segment
		// starts where its parent ends. The small baked rotations give the resting body a curve
		// before any sway is added.
		PartDefinition seg1 = root.addOrReplaceChild(
				"seg1",
				CubeListBuilder.create()
						.texOffs(138, 0).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 6.0F)
						.texOffs(156, 17).addBox(-0.5F, -6.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 7.0F, -9.0F, -0.1047F, 0.0F, 0.0F)
		);
		PartDefinition seg2 = seg1.addOrReplaceChild(
				"seg2",
				CubeListBuilder.create()
						.texOffs(138, 0).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 6.0F)
						.texOffs(156, 17).addBox(-0.5F, -6.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, 0.1745F, -0.1745F, 0.0F)
		);
		// The leg pivot at x = -3.5 matches half of seg2's 7-wide box, placing the leg on the
		// body's side.
		seg2.addOrReplaceChild(
				"front_right_leg",
				CubeListBuilder.create()
						.texOffs(126, 17).addBox(-2.0F, -1.0F, -1.25F, 2.5F, 6.0F, 2.5F)
						.texOffs(96, 29).addBox(-2.0F, 4.5F, -1.0F, 2.0F, 3.5F, 2.0F)
						.texOffs(58, 29).addBox(-2.5F, 7.5F, -2.0F, 3.0F, 1.5F, 3.5F)
						.texOffs(112, 29).addBox(-2.5F, 8.75F, -3.0F, 3.0F, 1.0F, 2.0F),
				PartPose.offsetAndRotation(-3.5F, 1.0F, 3.0F, 0.3491F, 0.0F, 0.4363F)
		);
		seg2.addOrReplaceChild(
				"front_left_leg",
				CubeListBuilder.create()
						.texOffs(126, 17).mirror().addBox(-0.5F, -1.0F, -1.25F, 2.5F, 6.0F, 2.5F).mirror(false)
						.texOffs(96, 29).mirror().addBox(0.0F, 4.5F, -1.0F, 2.0F, 3.5F, 2.0F).mirror(false)
						.texOffs(58, 29).mirror().addBox(-0.5F, 7.5F, -2.0F, 3.0F, 1.5F, 3.5F).mirror(false)
						.texOffs(112, 29).mirror().addBox(-0.5F, 8.75F, -3.0F, 3.0F, 1.0F, 2.0F).mirror(false),
				PartPose.offsetAndRotation(3.5F, 1.0F, 3.0F, 0.3491F, 0.0F, -0.4363F)
		);

		PartDefinition seg3 = seg2.addOrReplaceChild(
				"seg3",
				CubeListBuilder.create()
						.texOffs(138, 0).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 6.0F)
						.texOffs(156, 17).addBox(-0.5F, -6.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, 0.1396F, -0.1396F, 0.0F)
		);
		PartDefinition seg4 = seg3.addOrReplaceChild(
				"seg4",
				CubeListBuilder.create()
						.texOffs(138, 0).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 6.0F)
						.texOffs(156, 17).addBox(-0.5F, -6.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.1047F, 0.1047F, 0.0F)
		);
		// From seg5 on, each box shrinks by 0.25 on each side (6.5, 6, 5.5 ...) and its fin sits
		// 0.25 lower, tapering the body toward the tail.
		PartDefinition seg5 = seg4.addOrReplaceChild(
				"seg5",
				CubeListBuilder.create()
						.texOffs(164, 0).addBox(-3.25F, -3.25F, 0.0F, 6.5F, 6.5F, 6.0F)
						.texOffs(168, 17).addBox(-0.5F, -5.75F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.1745F, 0.2443F, 0.0F)
		);
		PartDefinition seg6 = seg5.addOrReplaceChild(
				"seg6",
				CubeListBuilder.create()
						.texOffs(216, 0).addBox(-3.0F, -3.0F, 0.0F, 6.0F, 6.0F, 6.0F)
						.texOffs(180, 17).addBox(-0.5F, -5.5F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.0698F, 0.1745F, 0.0F)
		);
		PartDefinition seg7 = seg6.addOrReplaceChild(
				"seg7",
				CubeListBuilder.create()
						.texOffs(0, 17).addBox(-2.75F, -2.75F, 0.0F, 5.5F, 5.5F, 6.0F)
						.texOffs(192, 17).addBox(-0.5F, -5.25F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, 0.1396F, -0.0698F, 0.0F)
		);
		PartDefinition seg8 = seg7.addOrReplaceChild(
				"seg8",
				CubeListBuilder.create()
						.texOffs(24, 17).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 6.0F)
						.texOffs(204, 17).addBox(-0.5F, -5.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, 0.1745F, -0.2443F, 0.0F)
		);
		// The hind legs reuse the front leg boxes, but their pivots sit at x = ±2.5 to match
		// seg8's 5-wide box.
		seg8.addOrReplaceChild(
				"hind_right_leg",
				CubeListBuilder.create()
						.texOffs(126, 17).addBox(-2.0F, -1.0F, -1.25F, 2.5F, 6.0F, 2.5F)
						.texOffs(96, 29).addBox(-2.0F, 4.5F, -1.0F, 2.0F, 3.5F, 2.0F)
						.texOffs(58, 29).addBox(-2.5F, 7.5F, -2.0F, 3.0F, 1.5F, 3.5F)
						.texOffs(112, 29).addBox(-2.5F, 8.75F, -3.0F, 3.0F, 1.0F, 2.0F),
				PartPose.offsetAndRotation(-2.5F, 1.0F, 3.0F, 0.3491F, 0.0F, 0.4363F)
		);
		seg8.addOrReplaceChild(
				"hind_left_leg",
				CubeListBuilder.create()
						.texOffs(126, 17).mirror().addBox(-0.5F, -1.0F, -1.25F, 2.5F, 6.0F, 2.5F).mirror(false)
						.texOffs(96, 29).mirror().addBox(0.0F, 4.5F, -1.0F, 2.0F, 3.5F, 2.0F).mirror(false)
						.texOffs(58, 29).mirror().addBox(-0.5F, 7.5F, -2.0F, 3.0F, 1.5F, 3.5F).mirror(false)
						.texOffs(112, 29).mirror().addBox(-0.5F, 8.75F, -3.0F, 3.0F, 1.0F, 2.0F).mirror(false),
				PartPose.offsetAndRotation(2.5F, 1.0F, 3.0F, 0.3491F, 0.0F, -0.4363F)
		);

		PartDefinition seg9 = seg8.addOrReplaceChild(
				"seg9",
				CubeListBuilder.create()
						.texOffs(46, 17).addBox(-2.25F, -2.25F, 0.0F, 4.5F, 4.5F, 6.0F)
						.texOffs(216, 17).addBox(-0.5F, -4.75F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.0349F, -0.1745F, 0.0F)
		);
		PartDefinition seg10 = seg9.addOrReplaceChild(
				"seg10",
				CubeListBuilder.create()
						.texOffs(68, 17).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 6.0F)
						.texOffs(228, 17).addBox(-0.5F, -4.5F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.1396F, 0.1047F, 0.0F)
		);
		PartDefinition seg11 = seg10.addOrReplaceChild(
				"seg11",
				CubeListBuilder.create()
						.texOffs(88, 17).addBox(-1.75F, -1.75F, 0.0F, 3.5F, 3.5F, 6.0F)
						.texOffs(240, 17).addBox(-0.5F, -4.25F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, -0.1047F, 0.2094F, 0.0F)
		);
		PartDefinition seg12 = seg11.addOrReplaceChild(
				"seg12",
				CubeListBuilder.create()
						.texOffs(108, 17).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 6.0F)
						.texOffs(0, 29).addBox(-0.5F, -4.0F, 0.5F, 1.0F, 2.5F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 6.0F, 0.0F, 0.0698F, 0.0F)
		);
		// The tail has no rotation of its own and relies on sway applied through the body array.
		seg12.addOrReplaceChild(
				"tail",
				CubeListBuilder.create()
						.texOffs(114, 0).addBox(-2.5F, -3.5F, 0.0F, 5.0F, 6.5F, 7.0F)
						.texOffs(0, 0).addBox(-0.5F, -5.0F, 2.0F, 1.0F, 9.5F, 7.0F),
				PartPose.offset(0.0F, 0.0F, 6.0F)
		);

		// Every texOffs above must fit this 256 by 64 texture, for example the seg11 fin at (240,
		// 17).
		return LayerDefinition.create(mesh, 256, 64);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		// The superclass call resets parts to their defined pose, which is why every change below
		// adds to the current value instead of overwriting it.
		super.setupAnim(state);
		VersusAnimations.hover(this.root(), state, 1.5F, 0.08F);
		// state.yRot is in degrees; the head follows 60 percent of it, so a 30 degree look turns
		// the head 18 degrees, about 0.314 radians.
		this.head.yRot += state.yRot * Mth.DEG_TO_RAD * 0.6F;
		this.head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.5F;

		// swayChain is called twice on the same chain, with different amplitudes and the opposite
		// boolean flag; the two results add together because both add to the parts' rotations.
		VersusAnimations.swayChain(this.body, state, 0.12F, 0.08F, 0.6F, true);
		VersusAnimations.swayChain(this.body, state, 0.09F, 0.06F, 0.6F, false);

		for (int i = 0; i < this.legs.length; i++) {
			// Each leg is phased 1.6 radians behind the one before it, and the swing amplitude is
			// 0.35 radians, about 20 degrees.
			this.legs[i].xRot += Mth.sin(state.ageInTicks * 0.15F + i * 1.6F) * 0.35F;
		}

		float whisk = Mth.sin(state.ageInTicks * 0.1F) * 0.15F;
		// The whisker end lags the base by 0.9 radians and swings wider (0.25 versus 0.15), so the
		// tip trails the base.
		float whiskEnd = Mth.sin(state.ageInTicks * 0.1F - 0.9F) * 0.25F;
		this.rightWhisker.yRot += whisk;
		// Left-side parts take the opposite sign of the right so the whiskers move as mirror
		// images.
		this.leftWhisker.yRot -= whisk;
		this.rightWhiskerEnd.yRot += whiskEnd;
		this.leftWhiskerEnd.yRot -= whiskEnd;
		this.rightWhisker.zRot += Mth.sin(state.ageInTicks * 0.13F) * 0.1F;
		this.leftWhisker.zRot -= Mth.sin(state.ageInTicks * 0.13F) * 0.1F;

		VersusAnimations.bite(this.jaw, state, 0.5F);

		// Bobs the pearl one unit up and down around its rest height of 10.
		this.pearl.y += Mth.sin(state.ageInTicks * 0.1F) * 1.0F;
		// The spin is assigned rather than added, so it grows with age: at 0.05 radians per tick,
		// a full turn takes about 126 ticks.
		this.pearl.yRot = state.ageInTicks * 0.05F;

		// The returned value scales the jaw opening; at a value of 1 the jaw drops an extra 0.8
		// radians and the head pitch decreases by 0.15.
		float breath = VersusAnimations.abilityCurve(state, BREATH, 0.42F, 0.50F);
		this.jaw.xRot += breath * 0.8F;
		this.head.xRot -= breath * 0.15F;

		float glow = VersusAnimations.abilityCurve(state, PEARL, 0.33F, 0.67F);
		// A glow of 0 leaves the pearl at normal size, and a glow of 1 scales it by 1.8 on every
		// axis.
		float scale = 1.0F + glow * 0.8F;
		this.pearl.xScale = scale;
		this.pearl.yScale = scale;
		this.pearl.zScale = scale;
		// These add to the bob and spin set above: at full glow the pearl rises three units and
		// gains four extra radians of spin.
		this.pearl.y -= glow * 3.0F;
		this.pearl.yRot += glow * 4.0F;
	}
}
