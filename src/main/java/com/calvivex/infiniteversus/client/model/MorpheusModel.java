/*
 * Builds and animates a hovering robed figure. createBodyLayer defines a 128x128-textured mesh: a
 * robe, a body carrying a veil, a head carrying a crescent, and two arms holding a staff and a
 * sand piece. The constructor looks those parts up by the same names. Each frame, setupAnim layers
 * idle motion, head tracking and the attack swing over the baked pose. It then applies either a
 * dormant slump or, when awake, attackPose, which bends parts by the active ability's progress
 * using the int constants matched against state.abilityId.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.RealmBossRenderState;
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
 * Morpheus — a robed, veiled figure with a crescent behind the head and a
 * staff. Idle hovers while robe, veil and crescent sway; the staff arm
 * sweeps with a dream bolt, the arms raise on a dream leap and raise
 * higher for the eternal slumber. While dormant the head droops.
 */
public class MorpheusModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Ability ids compared with state.abilityId in attackPose; every id from 0 to 6 has a case,
	 * and any other id leaves the pose unchanged.
	 */
	private static final int DREAM_BOLT = 0;
	private static final int LULLABY = 1;
	private static final int DREAM_LEAP = 2;
	private static final int SHADOW_LASH = 3;
	private static final int ILLUSIONS = 4;
	private static final int NIGHTMARE_HERD = 5;
	private static final int ETERNAL_SLUMBER = 6;

	private final ModelPart robe;
	private final ModelPart body;
	private final ModelPart veil;
	private final ModelPart head;
	private final ModelPart crescent;
	private final ModelPart rightArm;
	private final ModelPart staff;
	private final ModelPart leftArm;
	private final ModelPart sand;

	/**
	 * Names passed to getChild must match those registered in createBodyLayer; veil, crescent,
	 * staff and sand are fetched from their parents because they are nested there and inherit
	 * their transforms.
	 */
	public MorpheusModel(ModelPart root) {
		super(root);
		this.robe = root.getChild("robe");
		this.body = root.getChild("body");
		this.veil = this.body.getChild("veil");
		this.head = root.getChild("head");
		this.crescent = this.head.getChild("crescent");
		this.rightArm = root.getChild("right_arm");
		this.staff = this.rightArm.getChild("staff");
		this.leftArm = root.getChild("left_arm");
		this.sand = this.leftArm.getChild("sand");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild("robe", CubeListBuilder.create()
						.texOffs(24, 0).addBox(-5.5F, 0.0F, -3.5F, 11.0F, 13.0F, 7.0F)
						.texOffs(62, 34).addBox(-7.0F, 9.0F, -5.0F, 14.0F, 4.0F, 10.0F),
				PartPose.offset(0.0F, 11.0F, 0.0F));

		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
						.texOffs(36, 34).addBox(-4.0F, -11.0F, -2.5F, 8.0F, 11.0F, 5.0F)
						.texOffs(38, 52).addBox(-4.5F, -11.5F, -3.0F, 9.0F, 2.0F, 6.0F),
				PartPose.offset(0.0F, 11.0F, 0.0F));
		// The veil hangs from the top of the body's back, pre-tilted by -0.1396 rad (about -8
		// degrees); setupAnim adds its sway to that tilt instead of replacing it.
		body.addOrReplaceChild("veil", CubeListBuilder.create()
						.texOffs(4, 0).addBox(-4.5F, 0.0F, 0.0F, 9.0F, 22.0F, 0.75F),
				PartPose.offsetAndRotation(0.0F, -11.0F, 2.5F, -0.1396F, 0.0F, 0.0F));

		PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(0, 34).addBox(-4.5F, -9.0F, -4.5F, 9.0F, 9.0F, 9.0F)
						.texOffs(84, 52).addBox(-2.0F, -11.0F, 0.0F, 4.0F, 3.0F, 4.0F)
						.texOffs(100, 52).addBox(-1.0F, -10.0F, 4.0F, 2.0F, 4.0F, 2.5F),
				PartPose.offset(0.0F, 0.0F, 0.0F));
		head.addOrReplaceChild("crescent", CubeListBuilder.create()
						.texOffs(60, 0).addBox(-9.0F, -9.0F, 0.5F, 18.0F, 18.0F, 0.5F),
				PartPose.offset(0.0F, -7.0F, 6.0F));

		PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
						.texOffs(24, 52).addBox(-1.5F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
						.texOffs(0, 52).addBox(-2.5F, 7.5F, -3.5F, 5.0F, 6.0F, 7.0F)
						.texOffs(110, 52).addBox(-1.0F, 13.0F, -1.5F, 2.0F, 2.0F, 3.0F),
				PartPose.offset(-5.5F, 1.0F, 0.0F));
		rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
						.texOffs(0, 0).addBox(-0.5F, -24.0F, -0.5F, 1.0F, 32.5F, 1.0F)
						.texOffs(0, 65).addBox(-1.5F, -25.0F, -1.5F, 3.0F, 1.0F, 3.0F)
						.texOffs(68, 52).addBox(-1.75F, -28.75F, -1.75F, 3.5F, 3.5F, 3.5F)
						.texOffs(20, 65).addBox(-0.5F, -31.25F, -0.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offset(0.0F, 14.0F, 0.0F));

		// The left arm is baked tilted forward by -0.6981 rad (about 40 degrees) and slightly
		// outward; the dormant branch adds 0.5, leaving it near -0.2 rad.
		PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
						.texOffs(24, 52).mirror().addBox(-1.5F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F).mirror(false)
						.texOffs(0, 52).mirror().addBox(-2.5F, 7.5F, -3.5F, 5.0F, 6.0F, 7.0F).mirror(false)
						.texOffs(110, 52).mirror().addBox(-1.0F, 13.0F, -1.5F, 2.0F, 2.0F, 3.0F).mirror(false),
				PartPose.offsetAndRotation(5.5F, 1.0F, 0.0F, -0.6981F, 0.0F, -0.1396F));
		leftArm.addOrReplaceChild("sand", CubeListBuilder.create()
						.texOffs(12, 65).addBox(-1.0F, 1.5F, -1.0F, 2.0F, 2.0F, 2.0F)
						.texOffs(24, 65).addBox(1.0F, 3.5F, -2.0F, 1.0F, 1.0F, 1.0F),
				PartPose.offset(0.0F, 15.0F, 0.0F));

		return LayerDefinition.create(mesh, 128, 128);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		// Runs first so the additive edits below (+= and -=) start from the layer-definition pose
		// each frame instead of piling up across frames.
		super.setupAnim(state);

		// Only a RealmBossRenderState can be dormant; every other state counts as awake.
		boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
		float t = state.ageInTicks;

		VersusAnimations.hover(this.root(), state, dormant ? 0.3F : 1.0F, 0.08F);
		// Robe, sand and crescent angles are assigned outright, while the veil is added to its
		// baked tilt; sand.yRot grows with age, so it keeps spinning rather than swaying.
		this.robe.zRot = Mth.sin(t * 0.07F) * 0.04F;
		this.veil.xRot += Mth.sin(t * 0.09F) * 0.08F + state.walkAnimationSpeed * 0.3F;
		this.sand.yRot = t * 0.15F;
		this.crescent.zRot = Mth.sin(t * 0.05F) * 0.1F;

		VersusAnimations.lookAt(this.head, state);
		VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.6F);

		// The dormant pose runs after lookAt, so its head angles replace the tracked ones, and
		// attackPose is skipped so no ability pose shows while dormant.
		if (dormant) {
			this.head.xRot = 0.4F + Mth.sin(t * 0.05F) * 0.08F;
			this.head.yRot = 0.0F;
			this.head.zRot = Mth.sin(t * 0.03F) * 0.1F;
			this.leftArm.xRot += 0.5F;
		} else {
			this.attackPose(state, t);
		}
	}

	private void attackPose(VersusMobRenderState state, float t) {
		float p = state.abilityProgress();
		// A negative progress means no ability is active, so nothing is bent.
		if (p < 0.0F) return;
		// For progress 0 to 1 the pulse rises from 0 to 1 at the midpoint and falls back (p = 0.25
		// gives about 0.71), so each pose eases in and out.
		float pulse = Mth.sin(p * (float) Math.PI);
		switch (state.abilityId) {
			case DREAM_BOLT, SHADOW_LASH -> {
				this.rightArm.xRot -= pulse * 1.3F;
				this.staff.xRot += pulse * 0.6F;
			}
			case LULLABY -> {
				// The sin(t * 0.3) term keeps the arms swaying during the pulse; at full pulse the
				// spread ranges from 0.1 to 0.7 rad, mirrored on the two arms.
				this.rightArm.zRot += pulse * (0.4F + Mth.sin(t * 0.3F) * 0.3F);
				this.leftArm.zRot -= pulse * (0.4F + Mth.sin(t * 0.3F) * 0.3F);
				this.head.zRot += pulse * Mth.sin(t * 0.3F) * 0.25F;
			}
			case DREAM_LEAP -> {
				this.rightArm.xRot -= pulse * 2.4F;
				this.leftArm.xRot -= pulse * 1.0F;
				this.body.xRot -= pulse * 0.15F;
			}
			case ILLUSIONS, NIGHTMARE_HERD -> {
				this.rightArm.zRot += pulse * 1.4F;
				this.leftArm.zRot -= pulse * 1.4F;
				this.head.xRot -= pulse * 0.3F;
			}
			case ETERNAL_SLUMBER -> {
				this.rightArm.xRot -= pulse * 2.8F;
				this.leftArm.xRot -= pulse * 1.2F;
				this.head.xRot -= pulse * 0.5F;
				// At peak pulse this adds a full turn, so the crescent spins once forward and then
				// back as progress runs from 0 to 1.
				this.crescent.zRot += pulse * Mth.TWO_PI;
			}
		}
	}
}
