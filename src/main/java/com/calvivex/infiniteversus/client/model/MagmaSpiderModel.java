/*
 * Builds and poses an eight-legged spider: head, body and abdomen in a line along z, with four
 * straight legs per side yawed to fan from front to back. setupAnim aims the head with the full
 * look angles, passes both leg arrays to walkArachnid, throbs the abdomen and dips the head on a
 * bite. It then adds the pounce curve, which raises only the front two legs on each side.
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

/** Magma Spider: a spider with a cracked, bulging abdomen and molten fangs. */
public class MagmaSpiderModel extends EntityModel<VersusMobRenderState> {
    /** The pounce goal plays ability 0. */
    private static final int POUNCE = 0;

    private final ModelPart head, abdomen;
    /**
     * Index 0 is the frontmost leg on each side and 3 the rearmost, and both arrays are filled in
     * that same order.
     */
    private final ModelPart[] rightLegs = new ModelPart[4], leftLegs = new ModelPart[4];

    public MagmaSpiderModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        abdomen = root.getChild("abdomen");
        for (int i = 0; i < 4; i++) {
            rightLegs[i] = root.getChild("right_leg" + i);
            leftLegs[i] = root.getChild("left_leg" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 4).addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 40).addBox(-3.0F, 3.0F, -8.0F, 2.0F, 3.0F, 2.0F)     // fangs
                .texOffs(0, 40).mirror().addBox(1.0F, 3.0F, -8.0F, 2.0F, 3.0F, 2.0F).mirror(false),
                PartPose.offset(0.0F, 15.0F, -3.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 15.0F, 0.0F));
        root.addOrReplaceChild("abdomen", CubeListBuilder.create()
                .texOffs(0, 12).addBox(-5.0F, -4.0F, -6.0F, 10.0F, 8.0F, 12.0F)
                .texOffs(10, 40).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 2.0F, 6.0F),  // magma crust
                PartPose.offset(0.0F, 15.0F, 9.0F));
        // Legs splay from front (z -1) to back (z 2), yawed out of the body.
        float[] yaw = {-0.7854F, -0.3927F, 0.3927F, 0.7854F};
        for (int i = 0; i < 4; i++) {
            // Leg i pivots at z = i - 1, so the legs sit at -1, 0, 1 and 2. The right box runs out
            // from x 1 to -15 and the left from -1 to 15. Yaw and the 45 degree roll change sign
            // between the sides, so each side mirrors the other.
            root.addOrReplaceChild("right_leg" + i, CubeListBuilder.create()
                    .texOffs(18, 0).addBox(-15.0F, -1.0F, -1.0F, 16.0F, 2.0F, 2.0F),
                    PartPose.offsetAndRotation(-4.0F, 15.0F, i - 1.0F, 0.0F, yaw[i], -0.7854F));
            root.addOrReplaceChild("left_leg" + i, CubeListBuilder.create()
                    .texOffs(18, 0).mirror().addBox(-1.0F, -1.0F, -1.0F, 16.0F, 2.0F, 2.0F).mirror(false),
                    PartPose.offsetAndRotation(4.0F, 15.0F, i - 1.0F, 0.0F, -yaw[i], 0.7854F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head takes the full look angles, unlike the 0.6 fraction used by the golem and
        // minotaur models.
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);
        // The molten abdomen throbs.
        float throb = 1.0F + Mth.sin(state.ageInTicks * 0.15F) * 0.04F;
        // Only x and y throb, between 0.96 and 1.04; zScale is left untouched.
        abdomen.xScale = throb;
        abdomen.yScale = throb;
        // Fangs driven in on the bite.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.4F;

        // Pounce: front legs rear up, the abdomen tucks down for the spring.
        float pounce = VersusAnimations.abilityCurve(state, POUNCE, 0.4F, 0.6F);
        // Only legs 0 and 1, the front pair on each side, rear up. The opposite zRot signs match
        // the opposite roll each side was built with.
        for (int i = 0; i < 2; i++) {
            rightLegs[i].zRot += pounce * 0.7F;
            leftLegs[i].zRot -= pounce * 0.7F;
        }
        abdomen.xRot += pounce * 0.4F;
        head.xRot -= pounce * 0.3F;
    }
}
