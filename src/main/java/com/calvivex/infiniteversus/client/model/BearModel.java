/*
 * Builds and animates a bear as a quadruped: a long body with a hump, a head with a snout and two
 * ears, and four legs. setupAnim aims the head directly from the look angles, runs the shared
 * quadruped walk, and adds a paw swipe with a head dip. It then layers the maul pose, which lifts
 * the head and forelegs so they follow the rearing body.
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

/** Bear: heavy quadruped with a shoulder hump; it rears onto its hind legs to maul. */
public class BearModel extends EntityModel<VersusMobRenderState> {
    private static final int MAUL = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public BearModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -6.0F, -11.0F, 14.0F, 12.0F, 22.0F)
                .texOffs(72, 0).addBox(-6.0F, -8.0F, -11.0F, 12.0F, 3.0F, 8.0F),   // shoulder hump
                PartPose.offset(0.0F, 11.0F, 2.0F));
        // The head pivots at z -9, the body's front face (body offset 2 plus box start -11).
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-5.0F, -5.0F, -8.0F, 10.0F, 9.0F, 8.0F)
                .texOffs(36, 34).addBox(-3.0F, -1.0F, -12.0F, 6.0F, 5.0F, 4.0F)   // snout
                .texOffs(56, 34).addBox(-5.0F, -7.0F, -4.0F, 3.0F, 3.0F, 1.0F)
                .texOffs(56, 34).mirror().addBox(2.0F, -7.0F, -4.0F, 3.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 9.0F, -9.0F));
        // Legs pivot at y 15 and are 9 long, so the paws meet the ground at 24.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(72, 11).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F),
                PartPose.offset(-4.5F, 15.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(72, 11).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F).mirror(false),
                PartPose.offset(4.5F, 15.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(92, 11).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F),
                PartPose.offset(-4.5F, 15.0F, 9.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(92, 11).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F).mirror(false),
                PartPose.offset(4.5F, 15.0F, 9.0F));
        // The sheet is 128 wide because the 14 by 12 by 22 body and the leg textures at x 72 and
        // 92 do not fit in 64.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head rotation is set with = rather than added, at 0.6 of the look, so 30 degrees of
        // yaw turns it about 0.31 rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.8F);
        // A paw swipe, with the head dipping into it.
        VersusAnimations.attackSwing(this.rightFrontLeg, this.body, state, 0.8F);
        // sin(attackTime times pi) is 0 at both ends of the swing and peaks at attackTime 0.5,
        // giving a 0.3 rad dip.
        this.head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.3F;

        // Maul: rear up, both forepaws raised and spread, then come down swiping.
        float rear = VersusAnimations.abilityCurve(state, MAUL, 0.4F, 0.6F);
        // At rear 1, the body pitches back 0.7 rad. The head and forelegs move up 6 and 7 units,
        // since negative y is up, so they stay with the raised front.
        this.body.xRot -= rear * 0.7F;
        this.head.y -= rear * 6.0F;
        this.head.xRot -= rear * 0.4F;
        this.rightFrontLeg.y -= rear * 7.0F;
        this.leftFrontLeg.y -= rear * 7.0F;
        // At full rear, the forepaws rise 1.2 rad and spread 0.5 rad with mirrored zRot signs.
        this.rightFrontLeg.xRot -= rear * 1.2F;
        this.leftFrontLeg.xRot -= rear * 1.2F;
        this.rightFrontLeg.zRot += rear * 0.5F;
        this.leftFrontLeg.zRot -= rear * 0.5F;
    }
}
