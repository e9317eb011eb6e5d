/*
 * Builds and poses a flat stick figure in which every part is one unit deep, with its limbs rolled
 * outward in the rest pose. setupAnim applies the shared look, walk and swing helpers first. It
 * then adds a constant head jitter, the ability-0 scribble that works the right arm, and ability
 * 1, which squashes the whole model's width through the root's xScale.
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

/** The sketch: a paper-thin stick figure, every limb one pencil stroke, a pencil stub for a right hand. */
public class SketchModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability indices passed to the render state; 0 drives the pencil-arm hatching.
     */
    private static final int SCRIBBLE = 0;
    /**
     * Drives the width squash and arm swing of the redraw.
     */
    private static final int REDRAW = 1;

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public SketchModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Everything is one unit deep, like a drawing lifted off the page.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -0.5F, 8.0F, 8.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(18, 0).addBox(-1.0F, 0.0F, -0.5F, 2.0F, 12.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The arms start rolled by plus and minus 0.4 radians about z, and the legs by plus and
        // minus 0.15, so the limbs splay out from pivots at the body's thin edges. The pencil stub
        // box begins at y 11, where the 11-long arm stroke ends.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-1.0F, 0.0F, -0.5F, 1.0F, 11.0F, 1.0F)
                .texOffs(28, 0).addBox(-1.5F, 11.0F, -1.0F, 2.0F, 4.0F, 2.0F),    // pencil stub
                PartPose.offsetAndRotation(-1.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.4F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(24, 0).mirror().addBox(0.0F, 0.0F, -0.5F, 1.0F, 11.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(1.0F, 2.0F, 0.0F, 0.0F, 0.0F, -0.4F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 12.0F, 1.0F),
                PartPose.offsetAndRotation(-0.5F, 12.0F, 0.0F, 0.0F, 0.0F, 0.15F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(36, 0).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 12.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(0.5F, 12.0F, 0.0F, 0.0F, 0.0F, -0.15F));
        // Every texOffs sits in row 0 and no part is deep, so a 64 by 32 sheet is enough.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 1.0F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // The lines never sit quite still: a faint redrawn jitter.
        this.head.zRot += Mth.sin(state.ageInTicks * 2.3F) * 0.02F;

        // Scribble: the pencil arm held out, hatching fast back and forth.
        float scribble = VersusAnimations.abilityPulse(state, SCRIBBLE);
        // At full pulse the arm lifts 1.4 radians, plus or minus 0.3, so between 1.1 and 1.7. The
        // cos term below shares the same frequency, so the hand traces a loop rather than a line.
        this.rightArm.xRot -= scribble * (1.4F + Mth.sin(state.ageInTicks * 3.0F) * 0.3F);
        this.rightArm.yRot += scribble * Mth.cos(state.ageInTicks * 3.0F) * 0.4F;

        // Redraw: the figure is rubbed out to a sliver, then sketched back in mid-swing.
        float p = state.abilityProgress(REDRAW);
        // Only non-negative progress applies the squash and swing.
        if (p >= 0.0F) {
            // sin(p times PI) is 0 at p = 0, 1 at p = 0.5 and 0 again at p = 1.
            float erased = Mth.sin(p * Mth.PI);
            // Scaling the root narrows every part at once; at p = 0.5 the width is 1 - 0.9 = 0.1
            // of normal.
            this.root().xScale = 1.0F - erased * 0.9F;
            this.rightArm.xRot -= erased * 2.0F;
        }
    }
}
