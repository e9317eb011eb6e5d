/*
 * Builds the Thunderbird's part tree on a 128 by 64 texture and poses it each frame from a
 * VersusMobRenderState. Each wing carries its tip as a child, so the tip's own zRot bends outward
 * on top of the wing's flap. setupAnim hovers the root, flaps the wings and trails the tips, sways
 * the tail, and pitches the head for the beak strike. It then adds the storm pose to those same
 * parts.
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
 * Thunderbird: a great eagle with a hooked beak and crest, huge two-part wings and a fanned tail.
 * Each wing tip is a child of its wing.
 */
public class ThunderbirdModel extends EntityModel<VersusMobRenderState> {
    /** The storm plays ability 0. */
    private static final int STORM = 0;

    /**
     * The body is placed by the layer alone and is never posed here, so it has no field.
     */
    private final ModelPart head, tail, rightWing, rightWingTip, leftWing, leftWingTip;

    public ThunderbirdModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        tail = root.getChild("tail");
        rightWing = root.getChild("right_wing");
        // The tips are fetched from their wings, matching where createBodyLayer attaches them.
        rightWingTip = rightWing.getChild("right_wing_tip");
        leftWing = root.getChild("left_wing");
        leftWingTip = leftWing.getChild("left_wing_tip");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -8.0F, 10.0F, 10.0F, 16.0F)
                .texOffs(52, 0).addBox(-3.0F, 5.0F, -2.0F, 2.0F, 4.0F, 2.0F)      // talons
                .texOffs(52, 0).mirror().addBox(1.0F, 5.0F, -2.0F, 2.0F, 4.0F, 2.0F).mirror(false),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-3.0F, -6.0F, -6.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(24, 26).addBox(-1.5F, -4.0F, -10.0F, 3.0F, 4.0F, 4.0F)   // hooked beak
                .texOffs(38, 26).addBox(-0.5F, -9.0F, -3.0F, 1.0F, 3.0F, 7.0F),   // crest
                PartPose.offset(0.0F, 9.0F, -8.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 38).addBox(-6.0F, -0.5F, 0.0F, 12.0F, 1.0F, 10.0F),
                PartPose.offsetAndRotation(0.0F, 10.0F, 8.0F, -0.2F, 0.0F, 0.0F));
        PartDefinition rightWing = root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 50).addBox(-16.0F, -1.0F, -4.0F, 16.0F, 2.0F, 12.0F),
                PartPose.offset(-5.0F, 9.0F, -3.0F));
        // The -16 offset equals the wing's 16-unit length, so the tip hinges at the wing's outer
        // edge.
        rightWing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create()
                .texOffs(56, 50).addBox(-16.0F, -0.5F, -4.0F, 16.0F, 1.0F, 10.0F),
                PartPose.offset(-16.0F, 0.0F, 0.0F));
        PartDefinition leftWing = root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 50).mirror().addBox(0.0F, -1.0F, -4.0F, 16.0F, 2.0F, 12.0F).mirror(false),
                PartPose.offset(5.0F, 9.0F, -3.0F));
        leftWing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create()
                .texOffs(56, 50).mirror().addBox(0.0F, -0.5F, -4.0F, 16.0F, 1.0F, 10.0F).mirror(false),
                PartPose.offset(16.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 2.0F, 0.08F);
        VersusAnimations.lookAt(head, state);
        // Slow, heavy beats with the tips trailing.
        VersusAnimations.flapWings(rightWing, leftWing, state, 0.2F, 0.45F);
        // Uses the same 0.2 rate passed to flapWings but lags by 0.7 rad of phase, so it peaks 3.5
        // ticks later than sin(age times 0.2) would. The swing reaches 0.35 rad, about 20 degrees.
        float tip = Mth.sin(state.ageInTicks * 0.2F - 0.7F) * 0.35F;
        rightWingTip.zRot += tip;
        leftWingTip.zRot -= tip;
        // The tail sways on top of its built-in -0.2 rad tilt.
        tail.xRot += VersusAnimations.idleSway(state, 0.1F, 0.05F);
        // Beak strike.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.6F;

        // Storm: wings hoisted high with the tips flung open, head thrown back to call the sky.
        float storm = VersusAnimations.abilityCurve(state, STORM, 0.4F, 0.6F);
        // This raises the wings 0.9 rad as mirror images, while the tips below bend 0.5 rad the
        // other way, opening the spread.
        rightWing.zRot += storm * 0.9F;
        leftWing.zRot -= storm * 0.9F;
        rightWingTip.zRot -= storm * 0.5F;
        leftWingTip.zRot += storm * 0.5F;
        // The head is thrown back 0.8 rad, offsetting the beak strike and look pitch added above.
        head.xRot -= storm * 0.8F;
        tail.xRot += storm * 0.3F;
    }
}
