/*
 * Builds and animates a translucent jellyfish model on a 64x32 texture: a bell, a central frill
 * and four corner tentacles. The two side arrays give each tentacle both its corner position in
 * the layer and the direction it tilts in setupAnim. Each frame the whole root bobs and is lifted.
 * The bell then breathes in and out, and the tentacles drift and flare, all reacting to the sting
 * pulse. The frill swings with the attack.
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
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/** Jellyfish: a pulsing bell over four corner tentacles and a central frill; translucent. */
public class JellyfishModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot read by abilityPulse for the sting.
     */
    private static final int STING = 0;
    /** Corner of each tentacle: x is -1 on the right, z is -1 at the front. */
    private static final float[] SIDE_X = {-1.0F, 1.0F, -1.0F, 1.0F};
    /**
     * Index i of both arrays describes tentacle i: 0 is right-front, 1 left-front, 2 right-back
     * and 3 left-back.
     */
    private static final float[] SIDE_Z = {-1.0F, -1.0F, 1.0F, 1.0F};

    private final ModelPart bell;
    private final ModelPart frill;
    private final ModelPart[] tentacles = new ModelPart[4];

    public JellyfishModel(ModelPart root) {
        // The render type factory makes this model draw with the translucent entity render type.
        super(root, RenderTypes::entityTranslucent);
        this.bell = root.getChild("bell");
        this.frill = root.getChild("frill");
        for (int i = 0; i < 4; i++) {
            // Names tentacle0 to tentacle3 must match the ones created in the loop in
            // createBodyLayer.
            this.tentacles[i] = root.getChild("tentacle" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The bell sits above its pivot, so scaling it pulses up and out from the rim.
        root.addOrReplaceChild("bell", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -8.0F, -6.0F, 12.0F, 8.0F, 12.0F)
                .texOffs(0, 20).addBox(-4.0F, -10.0F, -4.0F, 8.0F, 2.0F, 8.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("frill", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        for (int i = 0; i < 4; i++) {
            root.addOrReplaceChild("tentacle" + i, CubeListBuilder.create()
                    .texOffs(60, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 12.0F, 1.0F),
                    PartPose.offset(SIDE_X[i] * 4.0F, 10.0F, SIDE_Z[i] * 4.0F));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The bob is applied to the root, so the bell, frill and tentacles all move together.
        VersusAnimations.hover(root(), state, 2.0F, 0.1F);
        // Subtracting from y after the hover lifts the whole model by 4 units in model space,
        // where y points down.
        root().y -= 4.0F;
        float pulse = Mth.sin(state.ageInTicks * 0.2F) * 0.06F;
        float sting = VersusAnimations.abilityPulse(state, STING);
        // Sting: the bell clenches and the tentacles flare outward.
        this.bell.xScale = 1.0F + pulse - sting * 0.2F;
        // Keeping zScale equal to xScale keeps the bell square in plan.
        this.bell.zScale = this.bell.xScale;
        this.bell.yScale = 1.0F - pulse + sting * 0.1F;
        for (int i = 0; i < 4; i++) {
            float drift = Mth.sin(state.ageInTicks * 0.15F + i) * 0.15F;
            // The base flare is 0.1 rad, drift moves it by up to ±0.075, and a full sting adds
            // 0.8.
            float flare = 0.1F + drift * 0.5F + sting * 0.8F;
            // Multiplying by the corner signs tilts each tentacle away from the centre, so all
            // four open outward together.
            this.tentacles[i].zRot -= SIDE_X[i] * flare;
            this.tentacles[i].xRot += SIDE_Z[i] * flare + drift;
        }
        // sin(attackTime * PI) is 0 at the start and end of an attack and peaks at 0.6 rad halfway
        // through.
        this.frill.xRot -= Mth.sin(state.attackTime * Mth.PI) * 0.6F;
    }
}
