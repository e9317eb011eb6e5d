/*
 * Builds and animates a horizontal-bodied biped with a hinged jaw. createBodyLayer bakes a 64 by
 * 64 part tree, the constructor resolves the parts by name (taking the jaw from the head), and
 * setupAnim layers shared helpers and local offsets. Several steps read values written earlier in
 * the same call: the tail follows the head's yaw, and the head follows the jaw's opening. Because
 * of this, the order of statements in setupAnim matters.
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

/** Raptor: a level-backed biped with a snapping jaw, clawed little arms and a stiff balancing tail. */
public class RaptorModel extends EntityModel<VersusMobRenderState> {
    /** The pounce plays ability 0. */
    private static final int POUNCE = 0;

    private final ModelPart body, head, jaw, tail, rightArm, leftArm, rightLeg, leftLeg;

    public RaptorModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        // The jaw is nested in the head, so head tilt carries it along and its own xRot only opens
        // the mouth.
        jaw = head.getChild("jaw");
        tail = root.getChild("tail");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 7×8×13 body fills 40 by 21 texels from (0,0), which is why the neck's UVs start at
        // u=40 and the skull's at v=21.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -4.0F, -7.0F, 7.0F, 8.0F, 13.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-1.5F, -8.0F, -2.0F, 3.0F, 9.0F, 4.0F)     // neck
                .texOffs(0, 21).addBox(-2.5F, -11.0F, -8.0F, 5.0F, 4.0F, 8.0F),   // skull and snout
                PartPose.offset(0.0F, 10.0F, -6.0F));
        // The pivot is at y=-7, the skull's underside (the skull spans -11 to -7), so the jaw
        // hinges at its rear edge and opens forward.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(26, 21).addBox(-2.0F, 0.0F, -7.0F, 4.0F, 2.0F, 7.0F),
                PartPose.offset(0.0F, -7.0F, 0.0F));
        // The -0.1 rad tilt is part of the baked pose, so it returns each frame and later +=
        // offsets add to it.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 33).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 16.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 6.0F, -0.1F, 0.0F, 0.0F));
        // The arms rest pitched at -0.6 rad, tucked forward; as part of the baked pose, this also
        // comes back each frame.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(54, 0).addBox(-0.5F, 0.0F, -1.0F, 1.0F, 5.0F, 2.0F),
                PartPose.offsetAndRotation(-3.5F, 14.0F, -5.0F, -0.6F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(54, 0).mirror().addBox(-0.5F, 0.0F, -1.0F, 1.0F, 5.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(3.5F, 14.0F, -5.0F, -0.6F, 0.0F, 0.0F));
        // A leg pivot at y=14 plus a 10-long shank puts the sole at y=24; the claw box fills the
        // last unit and reaches forward to z=-4.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(40, 21).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 10.0F, 4.0F)
                .texOffs(40, 35).addBox(-1.5F, 9.0F, -4.0F, 3.0F, 1.0F, 3.0F),    // sickle claw
                PartPose.offset(-3.0F, 14.0F, 1.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(40, 21).mirror().addBox(-1.5F, 0.0F, -2.0F, 3.0F, 10.0F, 4.0F).mirror(false)
                .texOffs(40, 35).mirror().addBox(-1.5F, 9.0F, -4.0F, 3.0F, 1.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, 1.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // lookAt must run before the tail line, which reads head.yRot. A head yaw of 0.5 adds
        // -0.15 to the tail on top of its sway.
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.9F);
        // The tail swishes against the stride to balance.
        tail.yRot += VersusAnimations.idleSway(state, 0.12F, 0.1F) - head.yRot * 0.3F;
        VersusAnimations.bite(jaw, state, 0.7F);
        // This reads the jaw angle that bite just set, before the pounce adds to it. A jaw of 0.5
        // dips the head by 0.2, while the pounce's extra jaw opening never moves the head.
        head.xRot += jaw.xRot * 0.4F;

        // Pounce: the body tips up, both sickle-clawed feet kick forward, arms spread to grab.
        float pounce = VersusAnimations.abilityCurve(state, POUNCE, 0.4F, 0.6F);
        // The weight for ability 0 scales every pounce offset. At full weight the legs swing -1.3
        // rad, the arms roll 0.8 outward and the jaw opens a further 0.5.
        body.xRot -= pounce * 0.4F;
        rightLeg.xRot -= pounce * 1.3F;
        leftLeg.xRot -= pounce * 1.3F;
        rightArm.zRot += pounce * 0.8F;
        leftArm.zRot -= pounce * 0.8F;
        tail.xRot += pounce * 0.4F;
        jaw.xRot += pounce * 0.5F;
    }
}
