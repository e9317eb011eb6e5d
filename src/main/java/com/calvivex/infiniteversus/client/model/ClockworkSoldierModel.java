/*
 * Builds the clockwork soldier mesh, including a rifle held in the right arm and a winding key,
 * and poses it each frame from the shared mob render state. setupAnim applies the look and leg
 * helpers and spins the key. It then combines an attack swing, an ability 0 lunge and a marching
 * bob into one raise that tilts both arms forward together. The rifle is a child of the right arm
 * and is never posed on its own, so it moves only with that arm.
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

public class ClockworkSoldierModel extends EntityModel<VersusMobRenderState> {
    /**
     * The rifle has no field because setupAnim never moves it apart from the right arm.
     */
    private final ModelPart head, body, key, rightArm, leftArm, rightLeg, leftLeg;

    public ClockworkSoldierModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // key is a root child rather than sitting under body, so the body's lunge lean does not
        // tilt it.
        key = root.getChild("key");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4f, -6f, -2f, 8, 12, 4)
                        .texOffs(12, 37).addBox(-4.25f, 5.5f, 1f, 8.5f, 4, 1.25f), // rear plate
                PartPose.offset(0f, 6f, 0f));
        // Winding key on the back.
        root.addOrReplaceChild("key", CubeListBuilder.create()
                        .texOffs(52, 37).addBox(-0.5f, -0.5f, 0f, 1f, 1f, 3f)
                        .texOffs(32, 37).addBox(-3f, -2f, 3f, 6f, 4f, 1f),
                PartPose.offset(0f, 4f, 2f));

        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(28, 16).addBox(-3f, -6f, -3f, 6, 6, 6)    // core block
                        .texOffs(0, 16).addBox(-3.5f, -12f, -3.5f, 7, 6, 7) // top plate
                        .texOffs(12, 43).addBox(-3.5f, -6.75f, -4.5f, 7, 0.75f, 1f) // brim band, proud of the core front
                        .texOffs(0, 29).addBox(-3.25f, -1f, -3.25f, 6.5f, 0.5f, 6.5f) // collar ring
                        .texOffs(0, 37).addBox(-0.75f, -15.5f, -2.5f, 1.5f, 3.5f, 1.5f), // exhaust pipe
                PartPose.offset(0f, 0f, 0f));

        // Kept as a PartDefinition so the rifle can attach to it. The arm's rest rotation,
        // combined with the rifle's own rotation, sets the carried angle.
        PartDefinition right = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(40, 0).addBox(-2f, -1f, -1.5f, 3, 10.5f, 3)
                        .texOffs(36, 29).addBox(-2.5f, -1.5f, -2f, 4, 2.5f, 4)   // pauldron
                        .texOffs(52, 29).addBox(-1.75f, 9.5f, -1.25f, 2.5f, 2.5f, 2.5f), // gauntlet
                PartPose.offsetAndRotation(-5f, 1f, 0f, -0.3805f, 0f, -0.2012f));
        // Rifle held in the right hand, stock against the gauntlet.
        right.addOrReplaceChild("rifle", CubeListBuilder.create()
                        .texOffs(28, 29).addBox(-0.5f, 1f, -1.25f, 1f, 5f, 2.5f)       // stock, against the gauntlet
                        .texOffs(0, 43).addBox(-0.625f, 6f, -1.375f, 1.25f, 0.5f, 2.75f) // grip wrap
                        .texOffs(46, 37).addBox(-0.5f, -1.5f, -0.75f, 1f, 2.5f, 1.5f)    // polished breech
                        .texOffs(52, 16).addBox(-0.5f, -10f, -0.875f, 1f, 8.5f, 1.75f)   // barrel
                        .texOffs(52, 0).addBox(-0.375f, -13f, -0.975f, 0.75f, 12.5f, 0.75f) // ejector rod
                        .texOffs(8, 43).addBox(-0.625f, -2f, 0.225f, 1.25f, 1.5f, 0.75f) // trigger guard, curled under the breech
                        .texOffs(8, 37).addBox(-0.25f, -18f, -0.85f, 0.5f, 5f, 0.5f)     // fore sight
                        .texOffs(28, 43).addBox(-0.5f, -13.25f, -1.1f, 1f, 1f, 1f),      // gas cap
                PartPose.offsetAndRotation(-0.5f, 10.75f, 0f, 0.4428f, -0.3033f, 0.8985f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(40, 0).mirror().addBox(-1f, -1f, -1.5f, 3, 10.5f, 3).mirror(false)
                        .texOffs(36, 29).mirror().addBox(-1.5f, -1.5f, -2f, 4, 2.5f, 4).mirror(false) // pauldron
                        .texOffs(52, 29).mirror().addBox(-0.75f, 9.5f, -1.25f, 2.5f, 2.5f, 2.5f).mirror(false), // gauntlet
                PartPose.offsetAndRotation(5f, 1f, 0f, -0.7191f, 0f, 0.6884f));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(24, 0).addBox(-2f, 0f, -2f, 4, 12, 4),
                PartPose.offset(-2f, 12f, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(24, 0).mirror().addBox(-2f, 0f, -2f, 4, 12, 4).mirror(false),
                PartPose.offset(2f, 12f, 0f));

        // The texture offsets above address this 64 by 64 sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // Resets parts to their layer pose so the key.zRot and body.xRot additions start from rest
        // each frame.
        super.setupAnim(s);
        VersusAnimations.lookAt(head, s);
        VersusAnimations.walkLegs(rightLeg, leftLeg, s, 0.7f);
        // The angle grows with age alone, not with walking. After 20 ticks, for example, it
        // reaches 3 radians.
        key.zRot += s.ageInTicks * 0.15f;  // winding key turns constantly

        // Mechanical march: a small bob over the walk and idle.
        float tick = Mth.sin(s.walkAnimationPos * 1.3324f) * 0.06f * s.walkAnimationSpeed
                + Mth.sin(s.ageInTicks * 0.067f) * 0.03f;
        // Ability 0: rifle lunge.
        float thrust = VersusAnimations.abilityCurve(s, 0, 0.4f, 0.4f);
        // Three terms add here. The swing half-sine peaks at 0.6 when attackTime is 0.5. Then
        // comes the lunge curve. Last is the bob, which runs at 1.3324 per walk unit scaled by
        // walk speed, plus a 0.03 idle term at 0.067 per tick, so the arms never fully stop
        // moving.
        float raise = Mth.sin(s.attackTime * Mth.PI) * 0.6f + thrust + tick;
        // Both arms receive the same negated raise, so they move in step.
        VersusAnimations.turnX(rightArm, -raise);
        VersusAnimations.turnX(leftArm, -raise);
        // Uses only the lunge, not the swing or the bob, so the torso leans only during ability 0.
        // At a curve value of 1 it pitches by 0.3.
        body.xRot += thrust * 0.3f;  // lean into the lunge
    }
}
