/*
 * Builds and poses the ghoul. createBodyLayer defines a body leaning forward from the hips, a head
 * set forward of the root with a jaw child, long clawed arms angled forward, and two legs; the
 * constructor fetches each part by name. setupAnim has the parent reset the pose, sets the head's
 * turn directly from the state angles, adds a twitch, then runs the shared walk, attack and bite
 * helpers. The model has no ability pose, and no ability value is read here.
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
 * Ghoul: a hunched, gaunt corpse with long clawed arms and a slack jaw. It has no ability, so
 * only the walk, the bite and an idle twitch move it.
 */
public class GhoulModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GhoulModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        // Fetched from the head because it is the head's child, so the jaw follows every head
        // turn.
        this.jaw = this.head.getChild("jaw");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The torso rises from the hips and leans 0.5 rad forward.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, -11.0F, -2.0F, 8.0F, 11.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 0.0F, 0.5F, 0.0F, 0.0F));
        // The head is a root child, not the body's, so the body's 0.5 rad lean does not move it;
        // its pivot at y 2, z -5 is placed by hand in front of the leaning torso.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -7.0F, -4.0F, 7.0F, 7.0F, 7.0F),
                PartPose.offset(0.0F, 2.0F, -5.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-3.0F, 0.0F, -3.5F, 6.0F, 2.0F, 4.0F),
                PartPose.offset(0.0F, -0.5F, -0.5F));
        // The arms hang from z -4, ahead of the body's pivot, and tilt -0.3 rad forward so the
        // claws reach ahead. Each arm box is 15 long, with the claws at its end from y 14 to 16.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 15.0F, 3.0F)
                .texOffs(52, 16).addBox(-1.5F, 14.0F, -2.0F, 3.0F, 2.0F, 1.0F),   // claws
                PartPose.offsetAndRotation(-5.5F, 3.0F, -4.0F, -0.3F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.5F, -1.0F, -1.5F, 3.0F, 15.0F, 3.0F).mirror(false)
                .texOffs(52, 16).mirror().addBox(-1.5F, 14.0F, -2.0F, 3.0F, 2.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(5.5F, 3.0F, -4.0F, -0.3F, 0.0F, 0.0F));
        // The legs are 13 long from y 11, so they reach y 24, the same foot line the other models
        // here use.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F),
                PartPose.offset(-2.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 11.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head angles are assigned, not added, so the head's rest rotation is replaced. The
        // state angles are converted from degrees and scaled to 70 percent, so a 90 degree turn
        // becomes about 1.1 rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.7F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.7F;
        // A hungry twitch of the head.
        this.head.zRot += VersusAnimations.idleSway(state, 0.25F, 0.05F);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.9F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // Runs last, after attackSwing; the jaw is the only part the bite helper is given.
        VersusAnimations.bite(this.jaw, state, 0.7F);
    }
}
