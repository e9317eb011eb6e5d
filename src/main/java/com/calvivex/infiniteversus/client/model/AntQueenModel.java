/*
 * Builds and animates a translucent six-legged ant model from VersusMobRenderState. The
 * constructor passes entityTranslucent as the render type and looks up the parts that
 * createBodyLayer names on a 128×64 texture. The body part is built but never looked up, so it
 * keeps its rest pose. Each frame setupAnim turns the head toward the look angles, walks the legs
 * through walkArachnid, makes the wings chitter and the abdomen breathe, then layers the brood,
 * acid and attack motions on top.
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
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/** Ant queen boss – bulbous abdomen, thorax, wings, six legs and head details, rendered translucent. */
public class AntQueenModel extends EntityModel<VersusMobRenderState> {
    /** Brood ability: the abdomen swells and the wings buzz */
    private static final int BROOD = 0;
    /** Acid ability: the head rears back and the abdomen flexes */
    private static final int ACID = 1;

    private final ModelPart head;
    private final ModelPart abdomen;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart[] rightLegs;
    private final ModelPart[] leftLegs;

    public AntQueenModel(final ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.abdomen = root.getChild("abdomen");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        // Both leg arrays run front to back (z −4, −1, 2 in createBodyLayer). They are handed to
        // walkArachnid in that order, so index order matters.
        this.rightLegs = new ModelPart[]{root.getChild("right_leg0"), root.getChild("right_leg1"), root.getChild("right_leg2")};
        this.leftLegs = new ModelPart[]{root.getChild("left_leg0"), root.getChild("left_leg1"), root.getChild("left_leg2")};
    }

    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(64, 0).addBox(-4.0f, -3.0f, -5.0f, 8.0f, 6.0f, 9.0f),
                PartPose.offset(0.0f, 14.0f, 0.0f));
        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // Head shell plus crest, mandibles and antennae.
                        .texOffs(98, 0).addBox(-4.0f, -3.0f, -7.0f, 8.0f, 7.0f, 7.0f)
                        .texOffs(76, 31).addBox(-3.0f, -4.0f, -5.0f, 6.0f, 1.0f, 3.0f)
                        .texOffs(98, 31).addBox(2.0f, -6.0f, -5.0f, 1.0f, 2.0f, 1.0f)
                        .texOffs(94, 31).addBox(-0.5f, -7.0f, -5.0f, 1.0f, 3.0f, 1.0f)
                        .texOffs(98, 31).addBox(-3.0f, -6.0f, -5.0f, 1.0f, 2.0f, 1.0f)
                        .texOffs(38, 31).addBox(-3.0f, 2.0f, -10.0f, 2.0f, 2.0f, 3.0f)
                        .texOffs(38, 31).mirror().addBox(1.0f, 2.0f, -10.0f, 2.0f, 2.0f, 3.0f).mirror(false)
                        .texOffs(34, 31).addBox(-2.5f, -8.0f, -7.0f, 0.5f, 5.0f, 0.5f)
                        .texOffs(34, 31).mirror().addBox(2.0f, -8.0f, -7.0f, 0.5f, 5.0f, 0.5f).mirror(false),
                PartPose.offset(0.0f, 13.0f, -5.0f));
        // The abdomen rests pitched at −0.1745 rad (−10°), and the acid ability subtracts from
        // that rest pitch rather than replacing it.
        root.addOrReplaceChild("abdomen",
                CubeListBuilder.create().texOffs(0, 0).addBox(-7.0f, -6.0f, 0.0f, 14.0f, 13.0f, 18.0f),
                PartPose.offsetAndRotation(0.0f, 13.0f, 4.0f, -0.1745f, 0.0f, 0.0f));
        // The wings are mirror images: the right one has yaw 0.3491 and roll −0.3491 rad (20°),
        // and the left has the negated pair.
        root.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(0, 31).addBox(-10.0f, -0.5f, -1.0f, 10.0f, 0.5f, 7.0f),
                PartPose.offsetAndRotation(-2.0f, 11.0f, -2.0f, 0.0f, 0.3491f, -0.3491f));
        root.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(0, 31).mirror().addBox(0.0f, -0.5f, -1.0f, 10.0f, 0.5f, 7.0f).mirror(false),
                PartPose.offsetAndRotation(2.0f, 11.0f, -2.0f, 0.0f, -0.3491f, 0.3491f));

        // Front and rear legs fan out by ±0.5236 rad (30°) of yaw while the middle pair has none.
        // Every leg rolls by 0.6109 rad (35°), negated on the left side.
        addRightLimb(root, "right_leg0", -4.0f, 15.0f, -4.0f, 0.0f, -0.5236f, -0.6109f);
        addLeftLimb(root, "left_leg0", 4.0f, 15.0f, -4.0f, 0.0f, 0.5236f, 0.6109f);
        addRightLimb(root, "right_leg1", -4.0f, 15.0f, -1.0f, 0.0f, 0.0f, -0.6109f);
        addLeftLimb(root, "left_leg1", 4.0f, 15.0f, -1.0f, 0.0f, 0.0f, 0.6109f);
        addRightLimb(root, "right_leg2", -4.0f, 15.0f, 2.0f, 0.0f, 0.5236f, -0.6109f);
        addLeftLimb(root, "left_leg2", 4.0f, 15.0f, 2.0f, 0.0f, -0.5236f, 0.6109f);
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        super.setupAnim(state);
        // The head turns by half the look angle, converted from degrees to radians: a yRot of 60°
        // turns it by 30°, about 0.5236 rad.
        this.head.yRot = state.yRot * ((float) Math.PI / 180.0f) * 0.5f;
        this.head.xRot = state.xRot * ((float) Math.PI / 180.0f) * 0.5f;
        VersusAnimations.walkArachnid(this.rightLegs, this.leftLegs, state);
        final float shiver = Mth.sin(state.ageInTicks * 0.9f) * 0.03f; // wings chitter
        // Roll is added rather than assigned so the mirrored rest rolls are kept. The left wing
        // takes the negated value to stay symmetric.
        this.rightWing.zRot += shiver;
        this.leftWing.zRot -= shiver;

        // The abdomen breathes.
        final float breath = 1.0f + Mth.sin(state.ageInTicks * 0.1f) * 0.04f;
        // The breath factor stays within 1 ± 0.04. brood is read once and drives both the wing
        // spread and the abdomen swell.
        final float brood = VersusAnimations.abilityPulse(state, BROOD);
        final float buzz = Mth.sin(state.ageInTicks * 2.1f) * 0.3f * brood; // wings buzz during the brood ability
        this.rightWing.zRot += brood * 0.5f + buzz;
        this.leftWing.zRot -= brood * 0.5f + buzz;
        // Scale is assigned each frame: at brood 1 and peak breath the abdomen is 1.04 + 0.15 =
        // 1.19 times its size. yScale copies this value and zScale is left alone.
        this.abdomen.xScale = breath + brood * 0.15f;
        this.abdomen.yScale = this.abdomen.xScale;

        final float acid = VersusAnimations.abilityPulse(state, ACID);
        this.head.xRot -= acid * 0.4f; // rears back as the abdomen flexes
        // This builds on the −0.1745 rad rest pitch, so at acid 1 the abdomen reaches about
        // −0.7745 rad.
        this.abdomen.xRot -= acid * 0.6f;

        // sin(attackTime·π) is 0 at attackTime 0 and 1 and peaks at 0.4 rad at 0.5, so the head
        // goes out and back once per attack.
        this.head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.4f; // head lunges on attack
    }

    /** Right-side leg: a single long segment extending toward -x. */
    private static void addRightLimb(final PartDefinition root, final String name, final float x, final float y, final float z, final float xRot, final float yRot, final float zRot) {
        // The 12-unit box spans x −12 to 0, which puts the pivot at the inner end, next to the
        // body.
        root.addOrReplaceChild(name,
                CubeListBuilder.create()
                        .texOffs(48, 31).addBox(-12.0f, -0.75f, -0.75f, 12.0f, 1.5f, 1.5f),
                PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot));
    }

    /** Left-side leg: the mirrored segment extending toward +x. */
    private static void addLeftLimb(final PartDefinition root, final String name, final float x, final float y, final float z, final float xRot, final float yRot, final float zRot) {
        // The box spans x 0 to 12 with a mirrored texture, reusing the right leg's UV region at
        // 48, 31.
        root.addOrReplaceChild(name,
                CubeListBuilder.create()
                        .texOffs(48, 31).mirror().addBox(0.0f, -0.75f, -0.75f, 12.0f, 1.5f, 1.5f).mirror(false),
                PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot));
    }
}
