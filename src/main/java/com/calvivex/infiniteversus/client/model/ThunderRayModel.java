/*
 * Builds and animates the Thunder Ray mesh on a 64 by 32 texture. Body, two wings and tail are
 * separate root children, so each one rotates about its own pivot at height 19.5. setupAnim
 * applies hover and wing flapping through VersusAnimations and assigns the tail sway. It then adds
 * two ability curves, one per ability id, on top of those results.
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
 * Thunder Ray, a manta-like ray with flapping wings and a long swaying tail.
 */
public class ThunderRayModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids passed to VersusAnimations.abilityCurve in setupAnim.
     */
    private static final int STATIC_DIVE = 0;
    private static final int SPARK = 1;

    private final ModelPart body;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart tail;

    public ThunderRayModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
        tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-4.0F, -1.5F, -6.0F, 8.0F, 3.0F, 12.0F)
                        // Cephalic lobes.
                        .texOffs(52, 15).addBox(-3.5F, -1.0F, -9.0F, 1.0F, 2.0F, 3.0F)
                        .texOffs(52, 15).mirror().addBox(2.5F, -1.0F, -9.0F, 1.0F, 2.0F, 3.0F).mirror(false),
                PartPose.offset(0.0F, 19.5F, 0.0F));
        // The wings pivot at the body's side edges (x of -4 and 4), so zRot swings them about the
        // seam. The left wing mirrors this one.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 15)
                        .addBox(-8.0F, -0.5F, -5.0F, 8.0F, 1.0F, 9.0F)
                        .texOffs(34, 15).addBox(-12.0F, -0.25F, -3.0F, 4.0F, 0.5F, 5.0F), // wing tip
                PartPose.offset(-4.0F, 19.5F, 0.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(0, 15).mirror()
                        .addBox(0.0F, -0.5F, -5.0F, 8.0F, 1.0F, 9.0F).mirror(false)
                        .texOffs(34, 15).mirror().addBox(8.0F, -0.25F, -3.0F, 4.0F, 0.5F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 19.5F, 0.0F));
        // The tail pivot sits at the rear edge of the body, at z 6.
        root.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(40, 0)
                        .addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 11.0F)
                        .texOffs(0, 25).addBox(-1.0F, -1.0F, 11.0F, 2.0F, 2.0F, 2.0F), // tail tip
                PartPose.offset(0.0F, 19.5F, 6.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        float t = state.ageInTicks;
        VersusAnimations.hover(root(), state, 1.0F, 0.08F);
        // Wing flapping, scaled up with movement.
        VersusAnimations.flapWings(rightWing, leftWing, state, 0.18F, 0.35F + state.walkAnimationSpeed * 0.2F);
        // Yaw and pitch use different rates, roughly 31 and 48 ticks per cycle, so the tail traces
        // a shifting loop rather than one line.
        tail.yRot = Mth.sin(t * 0.2F) * 0.35F;
        tail.xRot = Mth.sin(t * 0.13F) * 0.12F;

        // Static Dive: tuck and plummet.
        float dive = VersusAnimations.abilityCurve(state, STATIC_DIVE, 0.5F, 0.5F);
        body.xRot += dive * 0.4F;
        rightWing.zRot -= dive * 0.6F;
        leftWing.zRot += dive * 0.6F;
        tail.xRot -= dive * 0.4F;
        // Spark: wings thrust out, front raised.
        float spark = VersusAnimations.abilityCurve(state, SPARK, 0.6F, 0.4F);
        body.xRot -= spark * 0.3F;
        rightWing.zRot += spark * 0.7F;
        leftWing.zRot -= spark * 0.7F;
    }
}
