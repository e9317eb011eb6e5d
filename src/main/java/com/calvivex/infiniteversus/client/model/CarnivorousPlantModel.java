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
 * Carnivorous plant: a leaf rosette, a two-part stem and a trap head whose lower jaw hinges at
 * the back. The head rides the stem, so every stem sway carries it.
 */
public class CarnivorousPlantModel extends EntityModel<VersusMobRenderState> {
    private static final int SNAP = 0;
    private static final int SEEDS = 1;

    private final ModelPart stem;
    private final ModelPart upperStem;
    private final ModelPart head;
    private final ModelPart jaw;

    public CarnivorousPlantModel(ModelPart root) {
        super(root);
        this.stem = root.getChild("stem");
        this.upperStem = this.stem.getChild("upper_stem");
        this.head = this.upperStem.getChild("head");
        this.jaw = this.head.getChild("jaw");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("leaves", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -3.0F, -6.0F, 12.0F, 3.0F, 12.0F)
                .texOffs(0, 15).addBox(-11.0F, -1.0F, -2.0F, 5.0F, 1.0F, 4.0F)
                .texOffs(0, 15).mirror().addBox(6.0F, -1.0F, -2.0F, 5.0F, 1.0F, 4.0F).mirror(false)
                .texOffs(18, 15).addBox(-2.0F, -1.0F, -11.0F, 4.0F, 1.0F, 5.0F)
                .texOffs(18, 15).addBox(-2.0F, -1.0F, 6.0F, 4.0F, 1.0F, 5.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        PartDefinition stem = root.addOrReplaceChild("stem", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.5F, -8.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 21.0F, 0.0F));
        PartDefinition upper = stem.addOrReplaceChild("upper_stem", CubeListBuilder.create()
                .texOffs(48, 11).addBox(-1.25F, -7.0F, -1.25F, 2.5F, 7.0F, 2.5F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // The trap rests a little open: upper jaw tipped up, lower jaw down.
        PartDefinition head = upper.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-4.5F, -4.0F, -9.0F, 9.0F, 4.0F, 9.0F)
                .texOffs(0, 35).addBox(-4.0F, 0.0F, -8.5F, 8.0F, 1.0F, 8.0F),     // teeth
                PartPose.offsetAndRotation(0.0F, -7.0F, 2.0F, -0.2F, 0.0F, 0.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 44).addBox(-4.5F, 0.0F, -9.0F, 9.0F, 3.0F, 9.0F)
                .texOffs(32, 35).addBox(-4.0F, -1.0F, -8.5F, 8.0F, 1.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, 0.3F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        this.stem.xRot += VersusAnimations.idleSway(state, 0.07F, 0.06F);
        this.upperStem.zRot += VersusAnimations.idleSway(state, 0.05F, 0.08F);
        // Bite: the stem lunges forward as the trap snaps.
        VersusAnimations.bite(this.jaw, state, 0.6F);
        this.stem.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.4F;

        // Snap: the trap gapes and the stem strikes out to pull the target in.
        float snap = VersusAnimations.abilityCurve(state, SNAP, 0.5F, 0.3F);
        this.head.xRot -= snap * 0.7F;
        this.jaw.xRot += snap * 0.7F;
        this.stem.xRot += snap * 0.6F;
        // Seeds: it rears back and coughs them up, mouth pointing skyward.
        float seeds = VersusAnimations.abilityPulse(state, SEEDS);
        this.stem.xRot -= seeds * 0.4F;
        this.head.xRot -= seeds * 0.3F;
        this.jaw.xRot += seeds * 0.4F;
    }
}
