/*
 * Builds and animates an eel whose body is a nested chain of four segments and a tail fin. Each
 * part is a child of the one before, so rotating a segment turns every part behind it. The
 * constructor walks that chain into a head-to-tail array, which setupAnim hands to the chain sway
 * helper. Each frame the whole model hovers, the head follows half the look angles, and a zap
 * pulse stiffens the chain, adds a fast tremble and dips the head.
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
 * Electric eel — a long segmented body. The segments sway as a chain; while
 * zapping the body stiffens and trembles.
 */
public class ElectricEelModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart head;
    /**
     * Ordered from the segment nearest the head to the tail fin, matching the nesting in
     * createBodyLayer.
     */
    private final ModelPart[] body;

    public ElectricEelModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // Each segment must be fetched from its parent, because only seg1 is a direct child of
        // root.
        ModelPart s1 = root.getChild("seg1");
        ModelPart s2 = s1.getChild("seg2");
        ModelPart s3 = s2.getChild("seg3");
        ModelPart s4 = s3.getChild("seg4");
        this.body = new ModelPart[]{s1, s2, s3, s4, s4.getChild("tail_fin")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The head and seg1 share the pivot (0,18,-5). The head box extends toward -z and seg1
        // toward +z, so the two meet at that point.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5f, -2, -6, 5, 4.5f, 6),
                PartPose.offset(0, 18, -5));

        PartDefinition seg1 = root.addOrReplaceChild("seg1", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-2.5f, -2, 0, 5, 4, 5)
                .texOffs(52, 11).addBox(-0.25f, -3.5f, 1, 0.5f, 1.5f, 4),
                PartPose.offsetAndRotation(0, 18, -5, 0, -0.2618f, 0));
        // Each segment is offset 5 along z from its parent, the length of the parent's box. The
        // rest yaws alternate in sign (-0.26, 0.52, -0.52, 0.44 rad), so the resting body curves
        // back and forth.
        PartDefinition seg2 = seg1.addOrReplaceChild("seg2", CubeListBuilder.create()
                .texOffs(0, 11).addBox(-2, -1.75f, 0, 4, 3.5f, 5)
                .texOffs(52, 11).addBox(-0.25f, -3.25f, 0, 0.5f, 1.5f, 4),
                PartPose.offsetAndRotation(0, 0, 5, 0, 0.5236f, 0));
        PartDefinition seg3 = seg2.addOrReplaceChild("seg3", CubeListBuilder.create()
                .texOffs(18, 11).addBox(-1.75f, -1.5f, 0, 3.5f, 3, 5),
                PartPose.offsetAndRotation(0, 0, 5, 0, -0.5236f, 0));
        PartDefinition seg4 = seg3.addOrReplaceChild("seg4", CubeListBuilder.create()
                .texOffs(36, 11).addBox(-1.5f, -1.25f, 0, 3, 2.5f, 5),
                PartPose.offsetAndRotation(0, 0, 5, 0, 0.4363f, 0));
        seg4.addOrReplaceChild("tail_fin", CubeListBuilder.create()
                .texOffs(22, 0).addBox(-0.5f, -3, 0, 1, 6, 4),
                PartPose.offset(0, 0, 5));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        super.setupAnim(s);
        VersusAnimations.hover(root(), s, 1.0f, 0.12f);
        // These assign rather than add, replacing the head's reset rotation with half of the look
        // yaw and pitch.
        head.yRot = s.yRot * Mth.DEG_TO_RAD * 0.5f;
        head.xRot = s.xRot * Mth.DEG_TO_RAD * 0.5f;

        float zap = VersusAnimations.abilityPulse(s);
        // stiff is 1 with no zap and 0.3 at a zap pulse of 1.
        float stiff = 1 - zap * 0.7f;
        for (ModelPart b : body) {
            // Scaling here shrinks only the rest curl from createBodyLayer; for example, seg2's
            // 0.5236 becomes about 0.157 at full zap. swayChain receives its own stiff factor, so
            // scaling after it would damp the sway twice.
            b.yRot *= stiff;
            // sin(ageInTicks*3) has a period of about 2 ticks, giving a quick roll tremble of up
            // to 0.06*zap rad on every element.
            b.zRot += Mth.sin(s.ageInTicks * 3) * zap * 0.06f;
        }
        VersusAnimations.swayChain(body, s, 0.25f, (0.15f + s.walkAnimationSpeed * 0.2f) * stiff, 0.9f, false);
        head.xRot -= zap * 0.3f;
        // sin(attackTime*π) rises from 0 to 1 and back as attackTime goes from 0 to 1. The head
        // therefore pitches by up to 0.4 rad midway through an attack.
        head.xRot += Mth.sin(s.attackTime * Mth.PI) * 0.4f;
    }
}
