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
 * Soul Lantern: a floating iron lantern hung from its own ring, a soul flame burning in the cage.
 * The cage swings from the ring's pivot; the flame is its child.
 */
public class SoulLanternModel extends EntityModel<VersusMobRenderState> {
    private static final int SOUL_FLARE = 0, LURE = 1;

    private final ModelPart cage, flame;

    public SoulLanternModel(ModelPart root) {
        super(root);
        cage = root.getChild("cage");
        flame = cage.getChild("flame");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition cage = root.addOrReplaceChild("cage", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -4.0F, -1.0F, 6.0F, 2.0F, 2.0F)     // hanging ring
                .texOffs(0, 4).addBox(-5.0F, -2.0F, -5.0F, 10.0F, 3.0F, 10.0F)   // cap
                .texOffs(0, 17).addBox(-4.0F, 1.0F, -4.0F, 8.0F, 10.0F, 8.0F)    // glass cage
                .texOffs(0, 35).addBox(-5.0F, 11.0F, -5.0F, 10.0F, 2.0F, 10.0F), // base
                PartPose.offset(0.0F, 8.0F, 0.0F));
        cage.addOrReplaceChild("flame", CubeListBuilder.create()
                .texOffs(32, 17).addBox(-2.0F, -6.0F, -2.0F, 4.0F, 6.0F, 4.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.08F);
        cage.yRot = state.yRot * Mth.DEG_TO_RAD;
        // Swings gently from the ring; the flame flickers.
        cage.zRot += VersusAnimations.idleSway(state, 0.07F, 0.08F);
        cage.xRot += state.walkAnimationSpeed * 0.3F;
        float flicker = 1.0F + Mth.sin(state.ageInTicks * 0.9F) * 0.08F;
        flame.xScale = flicker;
        flame.yScale = 2.0F - flicker;
        flame.zScale = flicker;

        // Soul Flare: the flame bursts bright and the lantern kicks back as it fires.
        float flare = VersusAnimations.abilityPulse(state, SOUL_FLARE);
        flame.xScale += flare * 0.6F;
        flame.yScale += flare * 0.6F;
        flame.zScale += flare * 0.6F;
        cage.xRot -= flare * 0.3F;

        // Lure: the lantern dips toward the prey, swaying slowly, the flame drawn tall.
        float lure = VersusAnimations.abilityCurve(state, LURE, 0.3F, 0.7F);
        cage.xRot += lure * 0.5F;
        cage.zRot += lure * Mth.sin(state.ageInTicks * 0.3F) * 0.3F;
        flame.yScale += lure * 0.8F;
    }
}
