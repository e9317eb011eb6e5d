/*
 * Builds and animates a six-legged beetle for VersusMobRenderState on a 64x64 texture.
 * createBodyLayer defines the parts, the constructor fetches the head, the horn nested inside it
 * and both leg triples by name, and setupAnim poses them each frame. Every name the constructor
 * looks up must match one created in createBodyLayer.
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
 * Programmatic beetle — a low body, a small head carrying a forward-pointing rhino horn, and
 * six legs angled outward in three pairs.
 */
public class RhinoBeetleModel extends EntityModel<VersusMobRenderState> {

    /**
     * The horn is a child of head, so any head rotation carries the horn, and horn.xRot is applied
     * on top of it.
     */
    private final ModelPart head;
    private final ModelPart horn;
    private final ModelPart[] rightLegs;
    private final ModelPart[] leftLegs;

    public RhinoBeetleModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.horn = head.getChild("horn");
        // Indexes 0 to 2 follow the pair loop in createBodyLayer, which uses z offsets -3, 1 and
        // 5.
        this.rightLegs = new ModelPart[]{root.getChild("right_leg0"), root.getChild("right_leg1"),
                root.getChild("right_leg2")};
        this.leftLegs = new ModelPart[]{root.getChild("left_leg0"), root.getChild("left_leg1"),
                root.getChild("left_leg2")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6.0f, -5.0f, -4.0f, 12.0f, 8.0f, 14.0f)
                        .texOffs(0, 22).addBox(-5.0f, -4.0f, -7.0f, 10.0f, 6.5f, 3.0f)
                        .texOffs(8, 32).addBox(-1.0f, -6.0f, -7.0f, 2.0f, 2.0f, 4.0f),
                PartPose.offset(0.0f, 17.0f, 1.0f));

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(26, 22).addBox(-3.0f, -2.0f, -4.0f, 6.0f, 5.0f, 4.0f),
                PartPose.offset(0.0f, 17.0f, -6.0f));
        // The -0.384 base pitch is relative to the head pivot, and the attack and ability steps
        // below add to it.
        head.addOrReplaceChild("horn", CubeListBuilder.create()
                        .texOffs(46, 22).addBox(-1.0f, -1.5f, -6.0f, 2.0f, 2.5f, 6.0f)
                        .texOffs(0, 32).addBox(-1.0f, -6.0f, -6.0f, 2.0f, 4.5f, 2.0f),
                PartPose.offsetAndRotation(0.0f, -1.0f, -4.0f, -0.384f, 0.0f, 0.0f));

        // Six legs, three walking pairs down the flanks.
        float[] zOffsets = {-3.0f, 1.0f, 5.0f};
        for (int pair = 0; pair < 3; pair++) {
            float extend = 0.6109f;
            // The front pair yaws by -0.5236, the middle pair by 0 and the rear pair by +0.5236.
            // The left side negates the value, so each pair fans out symmetrically.
            float swing = pair == 1 ? 0.0f : (pair == 0 ? -0.5236f : 0.5236f);
            // Right boxes span x -8..0 from a pivot at x -5, and left boxes span 0..8 from x 5, so
            // both grow outward. A zRot of -extend and +extend tilts the two sides alike.
            root.addOrReplaceChild("right_leg" + pair, CubeListBuilder.create()
                            .texOffs(20, 32).addBox(-8.0f, -0.75f, -0.75f, 8.0f, 1.5f, 1.5f),
                    PartPose.offsetAndRotation(-5.0f, 18.0f, zOffsets[pair], 0.0f, swing, -extend));
            root.addOrReplaceChild("left_leg" + pair, CubeListBuilder.create()
                            .texOffs(20, 32).mirror().addBox(0.0f, -0.75f, -0.75f, 8.0f, 1.5f, 1.5f).mirror(false),
                    PartPose.offsetAndRotation(5.0f, 18.0f, zOffsets[pair], 0.0f, -swing, extend));
        }

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Called first because the later += and -= steps build on the rotation each part holds
        // after it returns.
        super.setupAnim(state);

        // Converts degrees to radians and scales to 30%, so a yRot of 60 gives about 0.314 rad of
        // head turn.
        head.yRot = state.yRot * ((float) Math.PI / 180.0f) * 0.3f;

        // Six-legged walk cycle.
        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);

        // sin(attackTime*pi) peaks mid-swing: at attackTime 0.5 it is 1, so the head dips 0.4
        // while the horn counter-rotates 0.5 inside it.
        float attack = Mth.sin(state.attackTime * (float) Math.PI);
        head.xRot += attack * 0.4f;
        horn.xRot -= attack * 0.5f;

        // Any positive ability value adds a flat 0.3, with no ramp.
        if (state.ability > 0.0f) {
            head.xRot += 0.3f;
            horn.xRot += 0.3f;
        }
    }
}
