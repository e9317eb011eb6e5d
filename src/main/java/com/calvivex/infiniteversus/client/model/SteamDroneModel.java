/*
 * Builds and poses a hovering pod that carries a rotor and two barrels as children, so they follow
 * its tilt and turn. setupAnim hovers the root, sets the pod's yaw and pitch from the state and
 * tips it with walk speed. The rotor's yaw is set from age every frame. Ability 0 pushes the
 * barrels back in alternation, and ability 1 shakes the pod and adds extra rotor turns.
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

/** Steam Drone: a riveted boiler pod under a spinning rotor, twin barrels slung beneath. */
public class SteamDroneModel extends EntityModel<VersusMobRenderState> {
    /**
     * Index 0 moves the barrels; index 1 shakes the pod and turns the rotor.
     */
    private static final int BOLTS = 0, STEAM = 1;

    private final ModelPart body, rotor, rightBarrel, leftBarrel;

    public SteamDroneModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        // Rotor and barrels ride the pod, so they tilt with it.
        rotor = body.getChild("rotor");
        rightBarrel = body.getChild("right_barrel");
        leftBarrel = body.getChild("left_barrel");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The pod's pivot is its centre at y 12, so the children's offsets below are measured from
        // the middle of the box.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -4.0F, -5.0F, 10.0F, 8.0F, 10.0F)
                .texOffs(0, 18).addBox(-1.5F, -7.0F, 2.0F, 3.0F, 3.0F, 3.0F)      // exhaust stack
                .texOffs(12, 18).addBox(-2.0F, -1.5F, -6.0F, 4.0F, 3.0F, 1.0F),   // lens
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // At y -8 the rotor is 4 above the pod's top face, with its mast filling the gap down to
        // the pod.
        body.addOrReplaceChild("rotor", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-9.0F, -0.5F, -1.0F, 18.0F, 1.0F, 2.0F)
                .texOffs(0, 27).addBox(-1.0F, -0.5F, -9.0F, 2.0F, 1.0F, 18.0F)
                .texOffs(40, 0).addBox(-1.0F, 0.5F, -1.0F, 2.0F, 3.5F, 2.0F),      // mast
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // The barrel boxes run 8 units along -z, so adding to z slides a barrel backward along its
        // own length.
        body.addOrReplaceChild("right_barrel", CubeListBuilder.create()
                .texOffs(40, 6).addBox(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 8.0F),
                PartPose.offset(-3.0F, 5.0F, 2.0F));
        body.addOrReplaceChild("left_barrel", CubeListBuilder.create()
                .texOffs(40, 6).mirror().addBox(-1.0F, -1.0F, -8.0F, 2.0F, 2.0F, 8.0F).mirror(false),
                PartPose.offset(3.0F, 5.0F, 2.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.0F, 0.15F);
        body.yRot = state.yRot * Mth.DEG_TO_RAD;
        // The pod follows only half of the state's pitch; walk speed adds up to 0.3 more below.
        body.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        // Tilts into its travel, the rotor always spinning.
        body.xRot += state.walkAnimationSpeed * 0.3F;
        // Assigned rather than added, so the spin angle comes from age alone and keeps growing
        // with it.
        rotor.yRot = state.ageInTicks * 0.8F;

        // Bolts: the barrels kick back in turn with each shot.
        float bolts = VersusAnimations.abilityPulse(state, BOLTS);
        float kick = Mth.sin(state.ageInTicks * 1.5F);
        // The right barrel moves only while the sine is positive and the left only while it is
        // negative, so they take turns, each pushing back up to 2 units at full pulse.
        rightBarrel.z += bolts * Math.max(0.0F, kick) * 2.0F;
        leftBarrel.z += bolts * Math.max(0.0F, -kick) * 2.0F;

        // Steam: the pod shudders and the rotor races four extra turns as it vents.
        float steam = VersusAnimations.abilityPulse(state, STEAM);
        body.zRot += steam * Mth.sin(state.ageInTicks * 2.5F) * 0.12F;
        // Negative progress is clamped to 0, so no extra spin is added then. At progress 1 the
        // extra angle is 8 PI.
        rotor.yRot += Math.max(0.0F, state.abilityProgress(STEAM)) * Mth.PI * 8.0F;
    }
}
