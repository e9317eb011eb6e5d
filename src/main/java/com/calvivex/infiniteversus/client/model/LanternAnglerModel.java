/*
 * Builds and animates an anglerfish model for VersusMobRenderState. createBodyLayer bakes a body
 * with a jaw, a tail, two side fins and a lure stalk carrying a lantern, and the constructor
 * fetches them by those names. setupAnim first assigns idle values to the tail, lantern and jaw
 * from ageInTicks. It then adds the melee bite, the lure pulse and the chomp progress on top, so
 * those assignments must stay ahead of the additive steps.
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
 * Lantern Angler. Deep-sea fish with a large mouth, a stalk lure rising from the head, and a
 * lantern orb at its tip.
 */
public class LanternAnglerModel extends EntityModel<VersusMobRenderState> {

    // Ability indices: 0 lure, 1 chomp
    private static final int LURE = 0;
    /**
     * LURE is read through abilityPulse. CHOMP is read through state.abilityProgress, whose raw
     * progress setupAnim shapes itself.
     */
    private static final int CHOMP = 1;

    private final ModelPart body;
    private final ModelPart jaw;
    private final ModelPart lure;
    private final ModelPart lantern;
    private final ModelPart tail;
    private final ModelPart rightFin;
    private final ModelPart leftFin;

    public LanternAnglerModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.jaw = this.body.getChild("jaw");
        this.lure = this.body.getChild("lure");
        this.lantern = this.lure.getChild("lantern");
        this.tail = this.body.getChild("tail");
        this.rightFin = this.body.getChild("right_fin");
        this.leftFin = this.body.getChild("left_fin");
    }

    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();

        // Tall, round-bellied abyssal hunter.
        final PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-6.0F, -6.0F, -6.0F, 12.0F, 11.0F, 12.0F)
                        .texOffs(38, 23)
                        .addBox(-0.5F, -9.0F, -1.0F, 1.0F, 3.0F, 7.0F),     // dorsal spine
                PartPose.offset(0.0F, 17.0F, 0.0F));

        body.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(0, 23)
                        .addBox(-6.5F, 0.0F, -5.0F, 13.0F, 4.0F, 6.0F),
                PartPose.offset(0.0F, 2.0F, -4.0F));

        // Lure stalk arching forward and up, with the lantern at its tip.
        final PartDefinition lure = body.addOrReplaceChild("lure",
                CubeListBuilder.create()
                        .texOffs(16, 33)
                        .addBox(-0.5F, -7.0F, -0.5F, 1.0F, 7.0F, 1.0F)
                        .texOffs(20, 33)
                        .addBox(-0.5F, -7.0F, -6.0F, 1.0F, 1.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, -6.0F, -3.0F, 0.2618F, 0.0F, 0.0F));
        // Its pivot at y -6, z -5.5 sits just under the far end of the stalk's forward arm, which
        // spans y -7 to -6 and z -6 to 0. The connector hangs 2 units down, with the 3-unit orb
        // below it.
        lure.addOrReplaceChild("lantern",
                CubeListBuilder.create()
                        .texOffs(46, 33)
                        .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F) // connector
                        .texOffs(34, 33)
                        .addBox(-1.5F, 2.0F, -1.5F, 3.0F, 3.0F, 3.0F), // orb
                PartPose.offset(0.0F, -6.0F, -5.5F));

        // A 5-unit stub carries a thin fin 11 tall, pivoted at the body's back face of z 6.
        body.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(0, 33)
                        .addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 3.0F)
                        .texOffs(48, 0)
                        .addBox(-0.5F, -5.5F, 2.0F, 1.0F, 11.0F, 6.0F),
                PartPose.offset(0.0F, -0.5F, 6.0F));

        // A zero-width box makes a flat plane, and the yaw of 0.4363 (25 degrees) angles it back.
        body.addOrReplaceChild("right_fin",
                CubeListBuilder.create().texOffs(54, 23).addBox(0.0F, -2.0F, 0.0F, 0.0F, 5.0F, 5.0F),
                PartPose.offsetAndRotation(-6.0F, 1.0F, -1.0F, 0.0F, -0.4363F, 0.0F));
        // Uses the same box and texOffs as the right fin, mirrored so the UV flips, with the pivot
        // x and yaw negated to place it on the other side.
        body.addOrReplaceChild("left_fin",
                CubeListBuilder.create().texOffs(54, 23).mirror()
                        .addBox(0.0F, -2.0F, 0.0F, 0.0F, 5.0F, 5.0F)
                        .mirror(false),
                PartPose.offsetAndRotation(6.0F, 1.0F, -1.0F, 0.0F, 0.4363F, 0.0F));

        // The texOffs values above are laid out on this 64 by 64 sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        super.setupAnim(state);
        final float t = state.ageInTicks;
        // Walking speed is doubled and capped at 1, so any speed of 0.5 or more counts as full
        // swimming. A speed of 0.25 gives 0.5.
        final float swim = Math.min(1.0F, state.walkAnimationSpeed * 2.0F);

        // Buoyant bobbing body and a slow tail sway.
        if (state.isInWater) {
            // Pitch follows state.xRot only in water, limited to ±0.6 rad (about 34 degrees). Out
            // of water, body.xRot keeps its starting value for the frame.
            this.body.xRot = Mth.clamp(state.xRot * Mth.DEG_TO_RAD, -0.6F, 0.6F);
            this.body.y += Mth.sin(t * 0.08F) * 0.6F;
        }
        // Assigned rather than added, with both frequency and swing growing with swim. At a swim
        // of 0.5 the tail swings ±0.375 rad at a frequency of 0.4 per tick.
        this.tail.yRot = Mth.sin(t * (0.2F + swim * 0.4F)) * (0.25F + swim * 0.25F);
        this.rightFin.yRot += Mth.sin(t * 0.3F) * 0.3F;
        // Both fins use the same sine with opposite signs, so they sweep as a mirrored pair.
        this.leftFin.yRot -= Mth.sin(t * 0.3F) * 0.3F;

        // Idle lure bob + lantern flicker (lantern stays roughly upright).
        this.lure.xRot += Mth.sin(t * 0.07F) * 0.08F;
        // The lantern is a child of the lure, so subtracting the lure's whole pitch, its baked
        // 0.2618 plus the bob, cancels it and leaves only the flicker. The lure jab added later is
        // not cancelled, so the thrust tilts the lantern too.
        this.lantern.xRot = -this.lure.xRot + Mth.sin(t * 0.13F) * 0.2F;
        this.lantern.zRot = Mth.sin(t * 0.09F) * 0.2F;
        // Set outright so the bite and ability steps below add to a slightly open mouth. Moving
        // this after them would erase their jaw motion.
        this.jaw.xRot = 0.08F + Mth.sin(t * 0.06F) * 0.05F;

        // Melee — quick snap.
        VersusAnimations.bite(this.jaw, state, 0.7F);

        // Lure: thrust the lantern forward and let it dangle and spin.
        final float jab = VersusAnimations.abilityPulse(state, LURE);
        this.lure.xRot -= jab * 0.35F;
        this.lantern.zRot += jab * Mth.sin(t * 0.8F) * 0.5F;
        this.jaw.xRot += jab * 0.25F;

        // Chomp: massive snap with a body wobble.
        final float snap = state.abilityProgress(CHOMP);
        // A negative progress is treated as chomp not running, so none of these offsets apply.
        if (snap >= 0.0F) {
            // The jaw opens over the first 60% and closes over the last 40%, peaking at 1 at a
            // snap of 0.6. A snap of 0.3 gives 0.5, and so does a snap of 0.8.
            final float wave = snap < 0.6F ? snap / 0.6F : (1.0F - snap) / 0.4F;
            this.jaw.xRot += wave * 0.9F;
            this.body.xRot -= Mth.sin(snap * Mth.PI) * 0.2F;
            // Two full tail wiggles over the chomp, ending back at zero because sin(4π) is 0.
            this.tail.yRot += Mth.sin(snap * Mth.TWO_PI * 2.0F) * 0.5F;
        }
    }
}
