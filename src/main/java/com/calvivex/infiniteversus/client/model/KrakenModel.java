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
 * Kraken: a tall mantle standing on six two-part tentacles spread in a ring. Each tentacle is
 * yawed to face outward, so a positive xRot always lifts it away from the body.
 */
public class KrakenModel extends EntityModel<VersusMobRenderState> {
    private static final int TENTACLES = 0;
    private static final int INK = 1;
    private static final int ARMS = 6;

    private final ModelPart mantle;
    /** Index 0 faces straight ahead; the rest follow round the ring. */
    private final ModelPart[] arms = new ModelPart[ARMS];
    private final ModelPart[] tips = new ModelPart[ARMS];

    public KrakenModel(ModelPart root) {
        super(root);
        this.mantle = root.getChild("mantle");
        for (int i = 0; i < ARMS; i++) {
            this.arms[i] = root.getChild("tentacle" + i);
            this.tips[i] = this.arms[i].getChild("tip");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Rises from its base, so scaling squeezes it upward.
        root.addOrReplaceChild("mantle", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -16.0F, -6.0F, 14.0F, 16.0F, 12.0F)
                .texOffs(52, 0).addBox(-5.0F, -21.0F, -4.0F, 10.0F, 5.0F, 8.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        for (int i = 0; i < ARMS; i++) {
            // Angle PI points to -z, the front; splayed 0.45 rad the tips land at ground level.
            float angle = Mth.PI + i * Mth.TWO_PI / ARMS;
            PartDefinition arm = root.addOrReplaceChild("tentacle" + i, CubeListBuilder.create()
                    .texOffs(0, 28).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                    PartPose.offsetAndRotation(Mth.sin(angle) * 5.0F, 10.0F, Mth.cos(angle) * 5.0F, 0.45F, angle, 0.0F));
            arm.addOrReplaceChild("tip", CubeListBuilder.create()
                    .texOffs(12, 28).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                    PartPose.offset(0.0F, 8.0F, 0.0F));
        }
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        this.mantle.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        float lash = VersusAnimations.abilityCurve(state, TENTACLES, 0.4F, 0.6F);
        float ink = VersusAnimations.abilityPulse(state, INK);
        // Ink: the mantle squeezes tall and thin to jet the cloud.
        this.mantle.xScale = 1.0F - ink * 0.2F;
        this.mantle.zScale = this.mantle.xScale;
        this.mantle.yScale = 1.0F + ink * 0.15F;
        for (int i = 0; i < ARMS; i++) {
            // Walking ripples round the ring; idle, the tips curl lazily.
            float phase = i * Mth.TWO_PI / ARMS;
            this.arms[i].xRot += Mth.sin(state.walkAnimationPos * 0.6662F + phase) * 0.4F * state.walkAnimationSpeed
                    + Mth.sin(state.ageInTicks * 0.1F + i) * 0.08F;
            this.tips[i].xRot += Mth.sin(state.ageInTicks * 0.1F + i - 0.6F) * 0.15F;
            // Tentacles: every arm rears up with its tip hooked to grab; ink pulls them in.
            this.arms[i].xRot += lash * 1.2F - ink * 0.4F;
            this.tips[i].xRot -= lash * 0.8F;
        }
        // The front arm lashes on a melee hit.
        this.arms[0].xRot += Mth.sin(state.attackTime * Mth.PI) * 1.2F;
    }
}
