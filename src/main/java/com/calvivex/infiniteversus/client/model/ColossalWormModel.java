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

/** Colossal worm: a toothed head with a hinged jaw and a tapering chain of body rings behind. */
public class ColossalWormModel extends EntityModel<VersusMobRenderState> {
    private static final int BURROW = 0;
    private static final int ACID = 1;
    private static final int SWALLOW = 2;
    private static final int SEGMENTS = 5;

    private final ModelPart head;
    private final ModelPart jaw;
    /** Each ring is the child of the one in front, so the sway runs down the whole body. */
    private final ModelPart[] segments = new ModelPart[SEGMENTS];

    public ColossalWormModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.jaw = this.head.getChild("jaw");
        ModelPart parent = root;
        for (int i = 0; i < SEGMENTS; i++) {
            parent = parent.getChild("segment" + i);
            this.segments[i] = parent;
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -6.0F, -8.0F, 12.0F, 9.0F, 8.0F)
                .texOffs(40, 0).addBox(-5.0F, -5.0F, -9.0F, 10.0F, 7.0F, 1.0F),   // ring of teeth
                PartPose.offset(0.0F, 17.0F, -14.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 17).addBox(-5.5F, 0.0F, -8.0F, 11.0F, 3.0F, 8.0F),
                PartPose.offset(0.0F, 3.0F, 0.0F));
        // Rings shrink by one unit each and sit 6 apart, centred at y 17 so the first one rests on
        // the ground.
        PartDefinition parent = root;
        for (int i = 0; i < SEGMENTS; i++) {
            float half = 7.0F - i;
            parent = parent.addOrReplaceChild("segment" + i, CubeListBuilder.create()
                    .texOffs(0, 28).addBox(-half, -half, 0.0F, half * 2.0F, half * 2.0F, 6.0F),
                    PartPose.offset(0.0F, i == 0 ? 17.0F : 0.0F, i == 0 ? -14.0F : 6.0F));
        }
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.swayChain(this.segments, state, 0.1F, 0.08F + state.walkAnimationSpeed * 0.15F, 0.5F, false);
        VersusAnimations.bite(this.jaw, state, 0.7F);

        // Burrow: nose down, the whole worm sinks under and comes back up.
        float burrow = VersusAnimations.abilityPulse(state, BURROW);
        this.head.xRot += burrow * 0.8F;
        root().y += burrow * 22.0F;
        // Acid: rear back, then spit with the jaw open.
        float acid = VersusAnimations.abilityCurve(state, ACID, 0.5F, 0.4F);
        this.head.xRot -= acid * 0.6F;
        this.jaw.xRot += acid * 0.6F;
        // Swallow: the maw gapes and swells around the foe.
        float swallow = VersusAnimations.abilityPulse(state, SWALLOW);
        this.jaw.xRot += swallow * 1.1F;
        this.head.xRot -= swallow * 0.4F;
        this.head.xScale = 1.0F + swallow * 0.2F;
        this.head.yScale = this.head.xScale;
    }
}
