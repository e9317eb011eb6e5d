/*
 * Builds and animates a winged flyer. createBodyLayer bakes a 64 by 64 textured part tree, the
 * constructor looks its parts up by name, and setupAnim adds offsets to them each frame. Each wing
 * is a root child with a tip part nested inside it, so the tip's rotation stacks on top of the
 * wing's. setupAnim runs the shared VersusAnimations helpers first, then adds a lagging tip bend,
 * trailing feet, a beak stab and a snatch pose scaled by the ability weight.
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
 * Pterodactyl: a slim body under broad leathery wings that bend at a tip bone, a long beak with a
 * swept-back crest, and grasping feet.
 */
public class PterodactylModel extends EntityModel<VersusMobRenderState> {
    /** The swoop-and-snatch plays ability 0. */
    private static final int SNATCH = 0;

    private final ModelPart head, rightWing, rightWingTip, leftWing, leftWingTip, rightLeg, leftLeg;

    /**
     * Each getChild name must match one added in createBodyLayer. The tips are fetched from their
     * wing rather than the root because that is where the layer nests them.
     */
    public PterodactylModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        rightWing = root.getChild("right_wing");
        rightWingTip = rightWing.getChild("right_wing_tip");
        leftWing = root.getChild("left_wing");
        leftWingTip = leftWing.getChild("left_wing_tip");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // A box's texture footprint is 2×(depth+width) wide and depth+height tall. The 6×6×12 body
        // therefore takes 36 by 18 texels from (0,0), so the tail spike's UVs start at v=18, just
        // below it.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -3.0F, -5.0F, 6.0F, 6.0F, 12.0F)
                .texOffs(0, 18).addBox(-1.0F, -1.0F, 7.0F, 2.0F, 2.0F, 6.0F),     // tail spike
                PartPose.offset(0.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-2.0F, -3.0F, -5.0F, 4.0F, 4.0F, 5.0F)
                .texOffs(36, 9).addBox(-1.0F, -1.0F, -13.0F, 2.0F, 2.0F, 8.0F)    // beak
                .texOffs(16, 18).addBox(-0.5F, -6.0F, -2.0F, 1.0F, 3.0F, 8.0F),   // crest
                PartPose.offset(0.0F, 12.0F, -5.0F));
        // The pivot sits at x=-3, the body's right face, and the box runs 12 units outward from
        // it, so yaw and roll swing the whole panel from the shoulder.
        PartDefinition rightWing = root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-12.0F, 0.0F, -3.0F, 12.0F, 1.0F, 10.0F),
                PartPose.offset(-3.0F, 12.0F, -2.0F));
        // Hinged at the panel's outer edge, so the tip bends on each beat.
        rightWing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create()
                .texOffs(0, 44).addBox(-12.0F, 0.0F, -3.0F, 12.0F, 1.0F, 6.0F),
                PartPose.offset(-12.0F, 0.0F, 0.0F));
        PartDefinition leftWing = root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(0.0F, 0.0F, -3.0F, 12.0F, 1.0F, 10.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, -2.0F));
        leftWing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create()
                .texOffs(0, 44).mirror().addBox(0.0F, 0.0F, -3.0F, 12.0F, 1.0F, 6.0F).mirror(false),
                PartPose.offset(12.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(36, 20).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-2.0F, 17.0F, 3.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(36, 20).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 17.0F, 3.0F));
        // The 12×1×10 wing panel at (0,32) fills 44 by 11 texels, rows 32 to 42, so the tip's UVs
        // at v=44 clear it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call restores every part to its baked pose, so the += offsets below start fresh
        // each frame instead of piling up.
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.12F);
        VersusAnimations.lookAt(head, state);
        // Slow, gliding beats; the tips trail the wing by a fraction of a beat.
        VersusAnimations.flapWings(rightWing, leftWing, state, 0.25F, 0.5F);
        // At 0.25 rad per tick, the -0.8 phase puts this sine 3.2 ticks behind an unshifted one;
        // the tip swings ±0.4 rad.
        float tip = Mth.sin(state.ageInTicks * 0.25F - 0.8F) * 0.4F;
        rightWingTip.zRot += tip;
        // Opposite signs make the two tips fold the same way, each relative to its own wing.
        leftWingTip.zRot -= tip;
        // Feet trail behind in flight.
        rightLeg.xRot += 0.6F;
        leftLeg.xRot += 0.6F;
        // Beak stab on the hit.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.6F;

        // Snatch: wings swept back into the dive, talons thrown forward to grab.
        float snatch = VersusAnimations.abilityCurve(state, SNATCH, 0.5F, 0.5F);
        // abilityCurve gives the weight for ability 0; at 0 none of these offsets apply. At full
        // weight the legs end at 0.6 - 1.8 = -1.2 rad, thrown forward instead of trailing.
        rightWing.yRot += snatch * 0.9F;
        leftWing.yRot -= snatch * 0.9F;
        rightLeg.xRot -= snatch * 1.8F;
        leftLeg.xRot -= snatch * 1.8F;
        head.xRot += snatch * 0.4F;
    }
}
