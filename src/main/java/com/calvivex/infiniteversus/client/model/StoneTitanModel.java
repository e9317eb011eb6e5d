/*
 * Builds the Stone Titan's part tree and poses it each frame from a VersusMobRenderState.
 * createBodyLayer lays out the mesh on a 128 by 128 texture, and the constructor fetches the named
 * parts from the baked root. setupAnim stacks offsets onto the parts in order: head look, walking,
 * the melee swing, then the quake and boulder abilities. The boulder is a child of the right arm,
 * so every rotation added to that arm carries the rock with it.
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
 * Stone Titan: a towering mossy colossus with a tiny head sunk between boulder shoulders. A boulder
 * sits in its right fist only while it throws one.
 */
public class StoneTitanModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices passed to abilityProgress and abilityCurve to pick which of the state's
     * ability timers drives each pose.
     */
    private static final int QUAKE = 0, BOULDER = 1;

    private final ModelPart body, head, rightArm, boulder, leftArm, rightLeg, leftLeg;

    public StoneTitanModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        // Fetched from the right arm, not the root, because createBodyLayer attaches it there.
        boulder = rightArm.getChild("boulder");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-12.0F, -18.0F, -7.0F, 24.0F, 18.0F, 14.0F)
                .texOffs(0, 32).addBox(-14.0F, -20.0F, -6.0F, 8.0F, 6.0F, 12.0F)  // shoulder boulders
                .texOffs(0, 32).mirror().addBox(6.0F, -20.0F, -6.0F, 8.0F, 6.0F, 12.0F).mirror(false),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(76, 0).addBox(-4.0F, -7.0F, -5.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, -16.0F, -3.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 32).addBox(-7.0F, -3.0F, -4.0F, 7.0F, 30.0F, 8.0F),
                PartPose.offset(-12.0F, -13.0F, 0.0F));
        // Sits 26 down the arm, whose box spans -3 to 27, and at x -3.5, the middle of the arm's
        // -7 to 0 width, so the rock rests in the fist.
        rightArm.addOrReplaceChild("boulder", CubeListBuilder.create()
                .texOffs(76, 16).addBox(-6.0F, 0.0F, -6.0F, 12.0F, 12.0F, 12.0F),
                PartPose.offset(-3.5F, 26.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 32).mirror().addBox(0.0F, -3.0F, -4.0F, 7.0F, 30.0F, 8.0F).mirror(false),
                PartPose.offset(12.0F, -13.0F, 0.0F));
        // The legs pivot at y 2 and are 22 tall, so the feet reach y 24, as the other models' legs
        // do.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 70).addBox(-4.5F, 0.0F, -4.5F, 9.0F, 22.0F, 9.0F),
                PartPose.offset(-6.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 70).mirror().addBox(-4.5F, 0.0F, -4.5F, 9.0F, 22.0F, 9.0F).mirror(false),
                PartPose.offset(6.0F, 2.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Assigned rather than added: the head turns half the look yaw, converted from degrees, so
        // a 40 degree look gives 20 degrees, about 0.35 rad.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.4F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        VersusAnimations.attackSwing(leftArm, body, state, 1.0F);

        // Quake: both fists heaved overhead, then brought down on the ground with a bow.
        float p = state.abilityProgress(QUAKE);
        float raise = VersusAnimations.abilityCurve(state, QUAKE, 0.45F, 0.15F);
        // Stays zero until p reaches 0.45, the same split passed to abilityCurve above, then runs
        // one half sine over the remaining 0.55. At p 0.725 it peaks at 1, and at p 1 it is back
        // to 0. Negative progress falls into the zero branch.
        float slam = p < 0.45F ? 0.0F : Mth.sin((p - 0.45F) / 0.55F * Mth.PI);
        // Negative xRot swings the arm up and forward; a full raise adds 2.8 rad, about 160
        // degrees, and the slam adds up to 0.6 rad more.
        rightArm.xRot -= raise * 2.8F + slam * 0.6F;
        leftArm.xRot -= raise * 2.8F + slam * 0.6F;
        body.xRot += slam * 0.45F - raise * 0.1F;
        head.xRot += slam * 0.3F;

        // Boulder: it wrenches up a rock, cocks it behind the shoulder and pitches it overhand.
        float b = state.abilityProgress(BOULDER);
        // Shown only while progress is in [0, 0.7), so it is hidden at negative progress and for
        // the last 30% of the throw. At b 0.7 the pitch is sin(0.4 PI), about 0.95, just short of
        // its peak at b 0.75.
        boulder.visible = b >= 0.0F && b < 0.7F;
        float cock = VersusAnimations.abilityCurve(state, BOULDER, 0.5F, 0.2F);
        float pitch = b < 0.5F ? 0.0F : Mth.sin((b - 0.5F) / 0.5F * Mth.PI);
        rightArm.xRot -= cock * 2.9F + pitch * 1.3F;
        // The cock term twists the torso one way and the pitch term twists it back, peaking at 0.4
        // and 0.3 rad.
        body.yRot -= cock * 0.4F - pitch * 0.3F;
    }
}
