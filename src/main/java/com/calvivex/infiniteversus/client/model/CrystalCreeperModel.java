/*
 * Builds a creeper-shaped model and poses it each frame. createBodyLayer hangs the crystal cluster
 * off the head. setupAnim turns the head, walks four legs and nods the head on attack, then
 * applies the fuse pose, all scaled by one pulse weight. At a weight of 0 every fuse term changes
 * nothing.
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
 * Crystal creeper: creeper body on four short legs with a cluster of crystals on the head. The
 * renderer swells and flashes it during the fuse; the model only shakes and grows the crystals.
 */
public class CrystalCreeperModel extends EntityModel<VersusMobRenderState> {
    private static final int FUSE = 0;

    private final ModelPart head;
    private final ModelPart crystals;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * Names must match createBodyLayer. The crystals are found under the head, so they follow its
     * look and rattle.
     */
    public CrystalCreeperModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.crystals = this.head.getChild("crystals");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head pivot at y 6 sits on the body top (the body spans 6 to 18). The crystals pivot
        // at the head box top, 8 above the head pivot.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        head.addOrReplaceChild("crystals", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-3.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(40, 0).addBox(0.5F, -6.0F, -2.0F, 2.0F, 6.0F, 2.0F)
                .texOffs(48, 0).addBox(-1.0F, -3.0F, 1.5F, 2.0F, 3.0F, 2.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(40, 16).addBox(-1.0F, 2.0F, 2.0F, 2.0F, 4.0F, 2.0F),    // back crystal
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // Legs pivot at y 18, the body bottom, and are 6 long, so they end on the ground line at
        // 24. The front and hind pairs sit 4 units either side of centre along z.
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F),
                PartPose.offset(-2.0F, 18.0F, 4.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 18.0F, 4.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F),
                PartPose.offset(-2.0F, 18.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 18.0F, -4.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.7F);
        // Positive xRot pitches the head forward. At attackTime 0.5 it nods 0.3 rad, and at 0 or 1
        // this term is zero.
        this.head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.3F;

        // Fuse: the head rattles, the crystals grow and the legs brace apart.
        float fuse = VersusAnimations.abilityPulse(state, FUSE);
        // The rattle reaches 0.08 rad at full fuse and shrinks with the pulse. It cycles with
        // ageInTicks * 2.5, about once every 2.5 ticks (2 pi / 2.5).
        this.head.zRot += Mth.sin(state.ageInTicks * 2.5F) * 0.08F * fuse;
        // The scale is set, not added. It acts about the crystals' pivot at the head top, and
        // every crystal box reaches upward from there, so the cluster grows upward: 1.6 times as
        // tall at full fuse.
        this.crystals.yScale = 1.0F + fuse * 0.6F;
        // Right legs tilt +z and left legs -z, 0.2 rad each at full fuse; the opposite signs splay
        // the two sides apart.
        this.rightFrontLeg.zRot += fuse * 0.2F;
        this.rightHindLeg.zRot += fuse * 0.2F;
        this.leftFrontLeg.zRot -= fuse * 0.2F;
        this.leftHindLeg.zRot -= fuse * 0.2F;
    }
}
