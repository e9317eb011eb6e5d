/*
 * Builds and animates a floating humanoid with three wing planes per side and a ring above the
 * head, on a 128x32 texture. createBodyLayer names each part and the constructor fetches the same
 * names. setupAnim lets the base class pose the model, then hovers and lifts the root, aims the
 * head, swings the arms and flaps the wings out of phase. Last, it adds one arm pose per ability
 * index, each scaled by the weight VersusAnimations.abilityPulse returns for that index. Every
 * ability delta is added rather than assigned, so abilities active at the same time stack on the
 * same arm rotations.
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
 * Humanoid with three layered wing pairs and a ring over the head.
 *
 * <p>Ability poses: 0 beam sweep, 1 pillar strike, 2 heal stance, 3 cherub conjure.</p>
 */
public class SeraphModel extends EntityModel<VersusMobRenderState> {

    /**
     * Indices handed to VersusAnimations.abilityPulse; each one chooses which ability's weight
     * drives one pose in setupAnim.
     */
    private static final int BEAM = 0;
    private static final int PILLARS = 1;
    private static final int HEAL = 2;
    private static final int CHERUBS = 3;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightWing1;
    private final ModelPart rightWing2;
    private final ModelPart rightWing3;
    private final ModelPart leftWing1;
    private final ModelPart leftWing2;
    private final ModelPart leftWing3;

    public SeraphModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightWing1 = root.getChild("right_wing1");
        this.rightWing2 = root.getChild("right_wing2");
        this.rightWing3 = root.getChild("right_wing3");
        this.leftWing1 = root.getChild("left_wing1");
        this.leftWing2 = root.getChild("left_wing2");
        this.leftWing3 = root.getChild("left_wing3");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The pivot at y -2 plus boxes from y -1 to 23 make the torso span about y -3 to 21, so
        // the head pivot at y -3 sits on its top edge.
        root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4.5f, -1.0f, -2.5f, 9.0f, 11.0f, 5.0f)
                .texOffs(0, 0).addBox(-5.0f, 10.0f, -3.0f, 10.0f, 13.0f, 6.0f),
            PartPose.offset(0.0f, -2.0f, 0.0f));

        // The second box is an 8x1x8 slab at y -10 to -9, which floats 2 units above the 7-high
        // head box whose top is at y -7.
        root.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(60, 0).addBox(-3.5f, -7.0f, -3.5f, 7.0f, 7.0f, 7.0f)
                .texOffs(0, 19).addBox(-4.0f, -10.0f, -4.0f, 8.0f, 1.0f, 8.0f),
            PartPose.offset(0.0f, -3.0f, 0.0f));

        root.addOrReplaceChild("right_arm",
            CubeListBuilder.create()
                .texOffs(88, 0).addBox(-1.5f, 0.0f, -1.5f, 2.5f, 11.0f, 3.0f),
            PartPose.offset(-5.5f, -2.0f, 0.0f));
        root.addOrReplaceChild("left_arm",
            CubeListBuilder.create()
                .texOffs(88, 0).mirror().addBox(-1.0f, 0.0f, -1.5f, 2.5f, 11.0f, 3.0f)
                .mirror(false),
            PartPose.offset(5.5f, -2.0f, 0.0f));

        // Three wing layers per side — large flat feather planes.
        root.addOrReplaceChild("right_wing1",
            CubeListBuilder.create().texOffs(66, 19).addBox(-14.0f, -3.0f, 0.0f, 14.0f, 6.0f, 1.0f),
            PartPose.offsetAndRotation(-2.0f, -8.0f, 3.0f, 0.0f, 0.2618f, 0.5236f));
        // Every wing pivots at z 3 behind the torso and is 1 unit thick. Each is yawed 0.2618 rad
        // (15 degrees), while the top and bottom layers are rolled ±0.5236 rad (30 degrees) so the
        // three fan out around this level middle layer.
        root.addOrReplaceChild("right_wing2",
            CubeListBuilder.create().texOffs(32, 19).addBox(-16.0f, -3.0f, 0.0f, 16.0f, 6.0f, 1.0f),
            PartPose.offsetAndRotation(-2.0f, -2.0f, 3.0f, 0.0f, 0.2618f, 0.0f));
        root.addOrReplaceChild("right_wing3",
            CubeListBuilder.create().texOffs(96, 19).addBox(-12.0f, -2.5f, 0.0f, 12.0f, 5.0f, 1.0f),
            PartPose.offsetAndRotation(-2.0f, 4.5f, 3.0f, 0.0f, 0.2618f, -0.5236f));

        // The left planes mirror the right: boxes extend along +x instead of -x, the texture is
        // mirrored, and every yaw and roll sign is flipped.
        root.addOrReplaceChild("left_wing1",
            CubeListBuilder.create().texOffs(66, 19).mirror().addBox(0.0f, -3.0f, 0.0f, 14.0f, 6.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.0f, -8.0f, 3.0f, 0.0f, -0.2618f, -0.5236f));
        root.addOrReplaceChild("left_wing2",
            CubeListBuilder.create().texOffs(32, 19).mirror().addBox(0.0f, -3.0f, 0.0f, 16.0f, 6.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.0f, -2.0f, 3.0f, 0.0f, -0.2618f, 0.0f));
        root.addOrReplaceChild("left_wing3",
            CubeListBuilder.create().texOffs(96, 19).mirror().addBox(0.0f, -2.5f, 0.0f, 12.0f, 5.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.0f, 4.5f, 3.0f, 0.0f, -0.2618f, 0.5236f));

        return LayerDefinition.create(mesh, 128, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The library resets the pose here, so the += deltas below start from the layer's rest
        // pose every frame.
        super.setupAnim(state);

        // y grows downward in model space, so subtracting 2 after hover raises the whole model 2
        // units above whatever height hover set on the root.
        VersusAnimations.hover(this.root(), state, 1.2f, 0.08f);
        this.root().y -= 2.0f;
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3f);

        // Wings gently flap — the layers beat out of phase.
        float wave = state.ageInTicks * 0.25f;
        // With wave = ageInTicks·0.25, one flap cycle lasts 2π/0.25 ≈ 25 ticks. Each lower layer
        // lags the one above by 0.7 rad, and all layers roll by up to 0.15 rad. Left wings take
        // the opposite sign so both sides beat symmetrically.
        this.rightWing1.zRot += Mth.sin(wave) * 0.15f;
        this.leftWing1.zRot -= Mth.sin(wave) * 0.15f;
        this.rightWing2.zRot += Mth.sin(wave - 0.7f) * 0.15f;
        this.leftWing2.zRot -= Mth.sin(wave - 0.7f) * 0.15f;
        this.rightWing3.zRot += Mth.sin(wave - 1.4f) * 0.15f;
        this.leftWing3.zRot -= Mth.sin(wave - 1.4f) * 0.15f;

        // Beam sweep — both arms swing up together.
        float beam = VersusAnimations.abilityPulse(state, BEAM);
        // At full weight both arms pitch 1.6 rad forward and up, about 92 degrees.
        this.rightArm.xRot -= beam * 1.6f;
        this.leftArm.xRot -= beam * 1.6f;

        // Pillar strike — both arms raised high, head tilts back.
        float pillars = VersusAnimations.abilityPulse(state, PILLARS);
        // At full weight this adds 2.8 rad (about 160 degrees), bringing the arms nearly overhead.
        // If beam is also active, the two pitches add together.
        this.rightArm.xRot -= pillars * 2.8f;
        this.leftArm.xRot -= pillars * 2.8f;
        this.head.xRot -= pillars * 0.3f;

        // Heal stance — arms spread wide and open.
        float heal = VersusAnimations.abilityPulse(state, HEAL);
        // Roll with opposite signs swings each arm outward by up to 1.2 rad.
        this.rightArm.zRot += heal * 1.2f;
        this.leftArm.zRot -= heal * 1.2f;

        // Cherub conjure — right arm raised.
        float cherubs = VersusAnimations.abilityPulse(state, CHERUBS);
        // Only the right arm moves here, and it stacks with any beam or pillar pitch already
        // applied.
        this.rightArm.xRot -= cherubs * 2.4f;
    }
}
