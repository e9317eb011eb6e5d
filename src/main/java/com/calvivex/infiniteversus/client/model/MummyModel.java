/*
 * Builds the mummy's mesh and poses it each frame from a VersusMobRenderState. createBodyLayer
 * sets both arms already reaching forward and hangs a flat bandage strip from the body. The
 * constructor fetches parts by those names, including the bandage through the body. setupAnim
 * layers head tracking, a short walk, opposed arm sway, a bandage that trails with speed, a
 * two-handed grab on the attack and the curse from ability slot 0, all added onto the rest angles.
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

/** Mummy: a wrapped corpse, arms held out in front, with a loose bandage trailing from its back. */
public class MummyModel extends EntityModel<VersusMobRenderState> {
    /** The curse plays ability 0. */
    private static final int CURSE = 0;

    /**
     * bandage is a child of body, so it moves with the body's rotation, including the curse
     * tremble; every other part hangs from the root.
     */
    private final ModelPart head, body, bandage, rightArm, leftArm, rightLeg, leftLeg;

    public MummyModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // Looked up on body rather than root because createBodyLayer adds it under the body part.
        bandage = body.getChild("bandage");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The body's definition is kept so the bandage can be attached to it.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The loose wrap hangs from the shoulder blades.
        body.addOrReplaceChild("bandage", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-1.5F, 0.0F, 0.0F, 3.0F, 14.0F, 0.5F),
                PartPose.offsetAndRotation(1.5F, 2.0F, 2.0F, 0.2F, 0.0F, 0.0F));
        // Both arms rest reaching forward, the sleepwalker's pose.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F, -1.4F, 0.0F, 0.0F));
        // Both arms rest at -1.4 rad about x, about 80 degrees forward from hanging, so every
        // later x adjustment works from that raised pose.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 2.0F, 0.0F, -1.4F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // A dragging, short-stepped shuffle.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.4F);
        // The same sway is added to one arm and subtracted from the other, so the hands drift in
        // opposite directions.
        rightArm.xRot += VersusAnimations.idleSway(state, 0.07F, 0.05F);
        leftArm.xRot -= VersusAnimations.idleSway(state, 0.07F, 0.05F);
        // Positive x rotation swings the strip's lower end toward +z, behind the back; walk speed
        // × 0.5 adds to its 0.2 rad rest tilt, so it trails further back the faster the mummy
        // moves.
        bandage.xRot += state.walkAnimationSpeed * 0.5F + VersusAnimations.idleSway(state, 0.1F, 0.08F);
        // Both outstretched hands clutch down on the hit.
        float grab = Mth.sin(state.attackTime * Mth.PI) * 0.5F;
        // grab is 0.5 at attackTime 0.5 and 0 at 0 and 1, lowering each arm at most from -1.4 to
        // -0.9 rad.
        rightArm.xRot += grab;
        leftArm.xRot += grab;

        // Curse: arms lifted high, head thrown back, the whole body trembling.
        float curse = VersusAnimations.abilityCurve(state, CURSE, 0.3F, 0.7F);
        // At full curse each arm moves from -1.4 to -2.8 rad, close to straight up at -π.
        rightArm.xRot -= curse * 1.4F;
        leftArm.xRot -= curse * 1.4F;
        // The z offsets have opposite signs on each side, so the raised arms spread apart.
        rightArm.zRot += curse * 0.4F;
        leftArm.zRot -= curse * 0.4F;
        head.xRot -= curse * 0.6F;
        // The body pivots at y 0, its top; sin(age × 2) shakes it ±0.05 rad with a period of about
        // 3.1 ticks, and the shake is 0 whenever curse is 0.
        body.zRot += curse * Mth.sin(state.ageInTicks * 2.0F) * 0.05F;
    }
}
