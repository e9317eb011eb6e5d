/*
 * Builds and poses a wind elemental: a floating core and three hollow square rings of shrinking
 * size stacked downward, on a 64×64 texture. All parts are root children. setupAnim hovers the
 * root, then assigns each ring's spin, wobble and widening from age and the cyclone pulse. It also
 * adds a hit lunge that is strongest on the top ring, and finally counter-spins and lifts the
 * core.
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

/** Wind Elemental: a glowing core inside three stacked rings of wind that narrow toward the ground. */
public class WindElementalModel extends EntityModel<VersusMobRenderState> {
    /** The cyclone plays ability 0. */
    private static final int CYCLONE = 0;

    /**
     * The core is a root sibling of the rings, so ring spin and scale do not affect it.
     */
    private final ModelPart core;
    /**
     * Rings indexed top to bottom, filled from parts named ring0..ring2.
     */
    private final ModelPart[] rings = new ModelPart[3];

    public WindElementalModel(ModelPart root) {
        super(root);
        core = root.getChild("core");
        for (int i = 0; i < 3; i++) {
            rings[i] = root.getChild("ring" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // Each ring is four flat bars around a hollow middle, smaller the lower it hangs.
        for (int i = 0; i < 3; i++) {
            // The half-width shrinks by 2.5 per ring: 8, 5.5 and 3.
            float r = 8.0F - i * 2.5F;
            // The front and back bars span the full 2r width. The side bars fill the 2r - 4 gap
            // between them (12, 7 and 2 long), leaving the middle hollow. The rings hang at y 4,
            // 10 and 16, and each uses its own 6-row texture band.
            root.addOrReplaceChild("ring" + i, CubeListBuilder.create()
                    .texOffs(0, 12 + i * 6).addBox(-r, -1.5F, -r, r * 2.0F, 3.0F, 2.0F)
                    .texOffs(0, 12 + i * 6).addBox(-r, -1.5F, r - 2.0F, r * 2.0F, 3.0F, 2.0F)
                    .texOffs(36, 12 + i * 6).addBox(-r, -1.5F, -r + 2.0F, 2.0F, 3.0F, r * 2.0F - 4.0F)
                    .texOffs(36, 12 + i * 6).addBox(r - 2.0F, -1.5F, -r + 2.0F, 2.0F, 3.0F, r * 2.0F - 4.0F),
                    PartPose.offset(0.0F, 4.0F + i * 6.0F, 0.0F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.12F);
        // Cyclone: the rings widen and whirl two extra turns.
        float cyclone = VersusAnimations.abilityPulse(state, CYCLONE);
        // At full pulse the rings grow to 1.4 times their width and depth, with height unchanged.
        float widen = 1.0F + cyclone * 0.4F;
        // Negative progress is clamped to 0. Full progress adds 4π, two extra turns on top of the
        // age spin.
        float extra = Math.max(0.0F, state.abilityProgress(CYCLONE)) * Mth.PI * 4.0F;
        // For attackTime from 0 to 1 this rises to 1 at the midpoint, then falls back to 0.
        float lunge = Mth.sin(state.attackTime * Mth.PI);
        for (int i = 0; i < rings.length; i++) {
            // Alternating directions, faster toward the ground.
            float speed = (0.15F + i * 0.08F) * (i % 2 == 0 ? 1.0F : -1.0F);
            // The speeds are 0.15, -0.23 and 0.31 rad per tick for rings 0, 1 and 2. yRot and zRot
            // are assigned, so they carry no leftover from the reset pose.
            rings[i].yRot = state.ageInTicks * speed + extra;
            // Adding i to the phase keeps the rings' 0.08-rad wobbles out of step.
            rings[i].zRot = Mth.sin(state.ageInTicks * 0.1F + i) * 0.08F;
            rings[i].xScale = widen;
            rings[i].zScale = widen;
            // The top leans furthest into the blow on the hit.
            rings[i].z -= lunge * (3 - i);
        }
        // The core spins at 0.1 rad per tick, opposite in sign to ring 0.
        core.yRot = -state.ageInTicks * 0.1F;
        // Model y grows downward, so subtracting lifts the core by up to 3 units at full pulse.
        core.y -= cyclone * 3.0F;
    }
}
