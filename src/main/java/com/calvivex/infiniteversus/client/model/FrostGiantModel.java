/*
 * Builds and animates a large biped on a 128x128 texture. All six parts are direct children of the
 * root, so arms and head do not inherit the body's lean. The constructor fetches them by the names
 * used in createBodyLayer. setupAnim applies head look, then leg and arm walk, then the melee
 * swing, then two ability curves. The ability curves subtract from arm pitch, adding onto the
 * walking and swing pose.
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

/** Frost giant — a hulking biped: big head, massive shoulders. */
public class FrostGiantModel extends EntityModel<VersusMobRenderState> {

    /** Ability animation slots. */
    private static final int SLAM = 0;
    private static final int ICE = 1;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public FrostGiantModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // An 18x18x12 torso and a slightly wider 19x5x13 band near its base. Two small blocks sit
        // above the shoulders, and they are not symmetric: the right one is 5 tall at z -2, the
        // left one 4 tall at z -1.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(62, 0).addBox(-9.0F, -6.0F, -6.0F, 18.0F, 18.0F, 12.0F)
                .texOffs(46, 35).addBox(-9.5F, 11.0F, -6.5F, 19.0F, 5.0F, 13.0F)
                .texOffs(90, 57).addBox(-9.0F, -11.0F, -2.0F, 3.0F, 5.0F, 3.0F)
                .texOffs(90, 57).mirror().addBox(6.0F, -10.0F, -1.0F, 3.0F, 4.0F, 3.0F).mirror(false),
                PartPose.offset(0.0F, -16.0F, 0.0F));

        // A 12x11x11 head block, a 10x8x2 block jutting out in front (z -7..-5), and a 10x3x7
        // block on top (y -14..-11).
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 35).addBox(-6.0F, -11.0F, -6.0F, 12.0F, 11.0F, 11.0F)
                .texOffs(66, 57).addBox(-5.0F, -3.0F, -7.0F, 10.0F, 8.0F, 2.0F)
                .texOffs(32, 57).addBox(-5.0F, -14.0F, -4.0F, 10.0F, 3.0F, 7.0F),
                PartPose.offset(0.0F, -22.0F, -1.0F));

        // Each arm is a 23-long box pivoting at the shoulder (x ±10), with a larger 7x6x9 block at
        // its end spanning y 22..28.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(34, 0).addBox(-5.0F, -1.0F, -4.0F, 6.0F, 23.0F, 8.0F)
                .texOffs(0, 57).addBox(-5.5F, 22.0F, -4.5F, 7.0F, 6.0F, 9.0F),
                PartPose.offset(-10.0F, -21.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(34, 0).mirror().addBox(-1.0F, -1.0F, -4.0F, 6.0F, 23.0F, 8.0F).mirror(false)
                .texOffs(0, 57).mirror().addBox(-1.5F, 22.0F, -4.5F, 7.0F, 6.0F, 9.0F).mirror(false),
                PartPose.offset(10.0F, -21.0F, 0.0F));

        // The legs start at y -2 and are 26 tall, so their bottoms land at y 24, the usual ground
        // level of entity models.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, 0.0F, -4.5F, 8.0F, 26.0F, 9.0F),
                PartPose.offset(-5.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 0).mirror().addBox(-4.0F, 0.0F, -4.5F, 8.0F, 26.0F, 9.0F).mirror(false),
                PartPose.offset(5.0F, -2.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);

        // Ponderous walk with a small arm counterweight; melee swings the right arm.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.5F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        // Runs after walkArms so the swing is applied on top of the walking arm pose. The body is
        // passed along with the right arm.
        VersusAnimations.attackSwing(rightArm, body, state, 0.8F);

        // Both abilities are two-handed: the slam raises both fists high with a slight
        // body lean; ice throws the arms skyward.
        float slam = VersusAnimations.abilityCurve(state, SLAM, 0.5F, 0.3F);
        // Negative pitch raises the arms forward and up. A slam value of 1 lifts both by 2.8 rad
        // (about 160°) and leans the body 0.1 rad.
        this.rightArm.xRot -= slam * 2.8F;
        this.leftArm.xRot -= slam * 2.8F;
        this.body.xRot += slam * 0.1F;
        float ice = VersusAnimations.abilityCurve(state, ICE, 0.4F, 0.6F);
        // Ice lifts both arms 3.0 rad (about 172°). Both curves subtract, so if they overlap the
        // arms reach -5.8 rad in total.
        this.rightArm.xRot -= ice * 3.0F;
        this.leftArm.xRot -= ice * 3.0F;
    }
}
