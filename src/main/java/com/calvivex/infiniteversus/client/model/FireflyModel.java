/*
 * Builds a small winged bug over a 64 by 16 texture and poses it every frame. It has a thorax, a
 * head, an abdomen carrying a lantern child, two wings and two pairs of legs. setupAnim restores
 * the layer pose, floats the whole root, points the head, flaps the wings and dangles the legs. It
 * then scales the lantern and tilts the abdomen by an ability pulse. The head's look angles are
 * assigned rather than added, so that step must come before the attack nod that adds to them.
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
 * Firefly: a small flying bug with a glowing lantern on its abdomen.
 * Its ability pulse flares the lantern.
 */
public class FireflyModel extends EntityModel<VersusMobRenderState> {

	private final ModelPart head;
	private final ModelPart abdomen;
	private final ModelPart lantern;
	private final ModelPart rightWing;
	private final ModelPart leftWing;
	/**
	 * Index i pairs the right and left leg at the same position: 0 is the front pair and 1 the
	 * rear. The dangle loop needs both arrays to have the same length.
	 */
	private final ModelPart[] rightLegs;
	private final ModelPart[] leftLegs;

	public FireflyModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.abdomen = root.getChild("abdomen");
		this.lantern = this.abdomen.getChild("lantern");
		this.rightWing = root.getChild("right_wing");
		this.leftWing = root.getChild("left_wing");
		this.rightLegs = new ModelPart[] { root.getChild("right_leg0"), root.getChild("right_leg1") };
		this.leftLegs = new ModelPart[] { root.getChild("left_leg0"), root.getChild("left_leg1") };
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild("body", CubeListBuilder.create()
						.texOffs(0, 9)
						.addBox(-2.0F, -1.5F, -2.0F, 4.0F, 3.0F, 4.0F), // thorax
				PartPose.offset(0.0F, 14.0F, 0.0F));

		root.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(16, 9)
						.addBox(-2.0F, -1.0F, -3.0F, 4.0F, 3.0F, 3.0F)
						.texOffs(34, 9).addBox(-2.5F, -2.0F, -2.0F, 5.0F, 1.0F, 3.0F) // eye band
						.texOffs(50, 9).addBox(-1.5F, -4.0F, -3.5F, 0.5F, 3.0F, 0.5F) // antenna
						.texOffs(50, 9).mirror().addBox(1.0F, -4.0F, -3.5F, 0.5F, 3.0F, 0.5F).mirror(false),
				PartPose.offset(0.0F, 14.0F, -2.0F));
		// Abdomen behind the thorax, with the lantern at its tip.
		PartDefinition abdomen = root.addOrReplaceChild("abdomen", CubeListBuilder.create()
						.texOffs(28, 0)
						.addBox(-2.5F, -1.0F, 0.0F, 5.0F, 3.5F, 4.0F),
				PartPose.offsetAndRotation(0.0F, 14.0F, 2.0F, -0.4363F, 0.0F, 0.0F));
		// As a child of the abdomen, the lantern follows the abdomen's tilt and scales about its
		// own pivot at the abdomen tip.
		abdomen.addOrReplaceChild("lantern", CubeListBuilder.create()
						.texOffs(46, 0)
						.addBox(-2.5F, -2.0F, 0.0F, 5.0F, 4.0F, 4.0F),
				PartPose.offset(0.0F, 1.0F, 4.0F));

		// Wings are thin 0.5-unit boxes. The left one mirrors the right one's x coordinates,
		// texture and rotation signs.
		root.addOrReplaceChild("right_wing", CubeListBuilder.create()
						.texOffs(0, 0)
						.addBox(-6.0F, -0.5F, -1.0F, 6.0F, 0.5F, 8.0F),
				PartPose.offsetAndRotation(-1.0F, 12.5F, -1.0F, 0.0F, 0.3491F, -0.2618F));
		root.addOrReplaceChild("left_wing", CubeListBuilder.create()
						.texOffs(0, 0).mirror()
						.addBox(0.0F, -0.5F, -1.0F, 6.0F, 0.5F, 8.0F).mirror(false),
				PartPose.offsetAndRotation(1.0F, 12.5F, -1.0F, 0.0F, -0.3491F, 0.2618F));

		root.addOrReplaceChild("right_leg0", CubeListBuilder.create()
						.texOffs(30, 9)
						.addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F),
				PartPose.offsetAndRotation(-1.5F, 15.5F, -1.0F, 0.0F, -0.2618F, -0.4363F));
		root.addOrReplaceChild("left_leg0", CubeListBuilder.create()
						.texOffs(30, 9).mirror()
						.addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(1.5F, 15.5F, -1.0F, 0.0F, 0.2618F, 0.4363F));
		root.addOrReplaceChild("right_leg1", CubeListBuilder.create()
						.texOffs(30, 9)
						.addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F),
				PartPose.offsetAndRotation(-1.5F, 15.5F, 1.0F, 0.0F, 0.2618F, -0.4363F));
		root.addOrReplaceChild("left_leg1", CubeListBuilder.create()
						.texOffs(30, 9).mirror()
						.addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F).mirror(false),
				PartPose.offsetAndRotation(1.5F, 15.5F, 1.0F, 0.0F, -0.2618F, 0.4363F));

		return LayerDefinition.create(mesh, 64, 16);
	}

	@Override
	public void setupAnim(VersusMobRenderState state) {
		super.setupAnim(state);

		// Applied to the root, so every part moves together.
		VersusAnimations.hover(this.root(), state, 1.5F, 0.12F);
		// Assigned with =, which replaces the layer pose. The head turns half as far as the look:
		// a 30 degree yaw gives 15 degrees.
		this.head.yRot = state.yRot * 0.017453292F * 0.5F;
		this.head.xRot = state.xRot * 0.017453292F * 0.5F;

		// Wing flapping, plus a gentle dangle of the legs.
		VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 1.6F, 0.4F);
		for (int i = 0; i < this.rightLegs.length; i++) {
			// Each pair is offset by 1.5 rad of phase, so the front and rear legs swing out of
			// step. Right and left take opposite signs because their rest roll is mirrored.
			float dangle = Mth.sin(state.ageInTicks * 0.1F + i * 1.5F) * 0.1F;
			this.rightLegs[i].zRot += dangle;
			this.leftLegs[i].zRot -= dangle;
		}

		// Lantern glows softly and swells with the ability pulse.
		float flash = VersusAnimations.abilityPulse(state);
		// At flash 0 the lantern's scale swells between 0.92 and 1.08 over about 42 ticks
		// (2π/0.15). A full pulse adds 0.5, reaching up to 1.58.
		float glow = 1.0F + Mth.sin(state.ageInTicks * 0.15F) * 0.08F + flash * 0.5F;
		this.lantern.xScale = glow;
		this.lantern.yScale = glow;
		this.lantern.zScale = glow;
		// Tilting the abdomen also carries the lantern with it.
		this.abdomen.xRot += flash * 0.5F + VersusAnimations.idleSway(state, 0.1F, 0.05F);
		// An attack nod of up to 0.4 rad at attackTime 0.5, added on top of the look pitch
		// assigned above.
		this.head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.4F;
	}
}
