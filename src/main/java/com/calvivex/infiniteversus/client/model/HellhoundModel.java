/*
 * Defines and animates the hellhound's quadruped model on a 64x64 texture. createBodyLayer builds
 * the body, head, tail and four legs at the root and hangs the jaw under the head. The constructor
 * keeps references to every part setupAnim moves; the body is not kept. setupAnim sets the head's
 * look directly, then layers the gait, tail sway, bite and the fire-breath offsets on top.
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

/** Hellhound: a lean horned dog with a spined back, hinged jaw and raised tail. */
public class HellhoundModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot read by abilityCurve for the fire breath.
     */
    private static final int BREATH = 0;

    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart tail;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public HellhoundModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // The jaw is fetched from the head, not the root, because it was added as the head's
        // child, so it follows every head rotation.
        this.jaw = this.head.getChild("jaw");
        this.tail = root.getChild("tail");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 16.0F)
                .texOffs(0, 24).addBox(-1.0F, -6.0F, -7.0F, 2.0F, 2.0F, 12.0F),   // back spines
                PartPose.offset(0.0F, 13.0F, 2.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 24).addBox(-3.5F, -4.0F, -6.0F, 7.0F, 6.0F, 6.0F)
                .texOffs(40, 0).addBox(-2.0F, -1.0F, -10.0F, 4.0F, 3.0F, 4.0F)   // snout
                .texOffs(56, 0).addBox(-3.5F, -7.0F, -3.0F, 1.0F, 3.0F, 1.0F)    // horns
                .texOffs(56, 0).mirror().addBox(2.5F, -7.0F, -3.0F, 1.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 10.0F, -7.0F));
        // The jaw pivots at y 2, z -6 in head space, under the front of the skull, so rotating it
        // about X swings the lower jaw from the base of the snout.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(40, 7).addBox(-2.0F, 0.0F, -4.0F, 4.0F, 1.5F, 4.0F),
                PartPose.offset(0.0F, 2.0F, -6.0F));
        // Tilted 0.6 rad upward from the rump.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 38).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 10.0F, 0.6F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(20, 38).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(-2.5F, 16.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(20, 38).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).mirror(false),
                PartPose.offset(2.5F, 16.0F, -4.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(20, 38).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(-2.5F, 16.0F, 7.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(20, 38).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).mirror(false),
                PartPose.offset(2.5F, 16.0F, 7.0F));
        // The texture is 64 tall because the tail and leg boxes start at v 38.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Head yaw and pitch are assigned, not added, at 60% of the state's angles converted from
        // degrees to radians. For example, a 50 degree look gives 30 degrees, about 0.52 rad.
        // These assignments replace whatever the base call set for the head.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 1.0F);
        // The sway adds yaw only, so the tail keeps its 0.6 rad lift from the layer while swinging
        // side to side.
        this.tail.yRot += VersusAnimations.idleSway(state, 0.15F, 0.2F);
        // The bite runs before the breath offset, so the 0.9 rad breath opening stacks onto any
        // bite in progress.
        VersusAnimations.bite(this.jaw, state, 0.7F);

        // Fire breath: head lowered and thrust out, jaw wide, forelegs braced.
        float breath = VersusAnimations.abilityCurve(state, BREATH, 0.2F, 0.8F);
        // At breath 1 the jaw opens a further 0.9 rad, the largest offset here.
        this.jaw.xRot += breath * 0.9F;
        this.head.xRot += breath * 0.2F;
        // The forelegs get the same -0.2 rad after walkQuadruped has set their stride, so the
        // brace adds to the current step rather than replacing it.
        this.rightFrontLeg.xRot -= breath * 0.2F;
        this.leftFrontLeg.xRot -= breath * 0.2F;
    }
}
