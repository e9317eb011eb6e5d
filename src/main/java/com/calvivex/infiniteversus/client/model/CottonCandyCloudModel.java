/*
 * Builds a floating cloud mob with a lobed body and a separate set of syrup drips, and poses it
 * each frame from the shared render state. setupAnim applies the hover helper to the root and
 * lifts the root. It then adds an idle sway and a drip bob, and layers a syrup ripple and a bolt
 * tilt from two ability pulses.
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

public class CottonCandyCloudModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids passed to abilityPulse to scale the ripple and the bolt tilt.
     */
    private static final int SYRUP = 0, BOLT = 1;
    /**
     * drips is a root child rather than sitting under body, so body tilts and ripples leave it
     * level while it bobs on its own.
     */
    private final ModelPart body, drips;

    public CottonCandyCloudModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        drips = root.getChild("drips");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Puffy lobed cloud body.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-8f, -3f, -6f, 16, 8, 12)   // broad mass
                        .texOffs(0, 20).addBox(-11f, -1f, -4f, 5, 5, 8)    // left lobes
                        .texOffs(0, 20).mirror().addBox(6f, -1f, -4f, 5, 5, 8).mirror(false)  // right
                        .texOffs(26, 20).addBox(-5f, -7f, -4f, 10, 4, 8)   // swelled upper burst
                        .texOffs(0, 33).addBox(-4f, -9f, -3f, 6, 3, 6),    // little finishing puff
                PartPose.offset(0f, 14f, 0f));
        // Syrup droplets — they bob while hovering.
        root.addOrReplaceChild("drips", CubeListBuilder.create()
                        .texOffs(28, 33).addBox(4f, 0f, -2f, 1, 3, 1)
                        .texOffs(28, 33).addBox(-2f, 0f, 1f, 1, 2, 1)
                        .texOffs(24, 33).addBox(-5f, 0f, -3f, 1, 4, 1)
                        .texOffs(32, 33).addBox(0f, 3f, -1f, 1, 2, 1),
                PartPose.offset(0f, 19f, 0f));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        super.setupAnim(s);
        VersusAnimations.hover(root(), s, 1.5f, 0.08f);
        // Applied after hover, so the fixed lift adds to whatever hover set. Negative y raises a
        // part in model space.
        root().y -= 4f;  // float the cloud above the ground plane
        body.zRot += Mth.sin(s.ageInTicks * 0.1f) * 0.03f;
        // The drips bob by ±0.4 units at 0.3 radians per tick, faster than the 0.1 body sway.
        drips.y += Mth.sin(s.ageInTicks * 0.3f) * 0.4f;

        // Syrup: the body ripples.
        float snare = VersusAnimations.abilityPulse(s, SYRUP);
        // A fast ripple at 1.5 radians per tick on top of the slow 0.03 sway. At full pulse it
        // swings by up to 0.2.
        body.zRot += Mth.sin(s.ageInTicks * 1.5f) * snare * 0.2f;
        // Bolt: a tilt and lift as the cloud fires.
        float bolt = VersusAnimations.abilityPulse(s, BOLT);
        body.xRot -= bolt * 0.2f;
        // At a pulse of 1, the cloud rises 2 units beyond the fixed 4 and pitches back by 0.2.
        root().y -= bolt * 2f;
    }
}
