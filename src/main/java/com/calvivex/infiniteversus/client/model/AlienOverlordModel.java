/*
 * Builds and animates the alien overlord model as a humanoid layout: a head with an oversized
 * cranium box, a collared body, two long arms and two legs. setupAnim applies the shared look, leg
 * and arm helpers, then adds three ability poses. All three write into the same arm and head
 * rotations, so overlapping abilities sum.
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

/** Alien overlord: a tall, thin caster with a swollen cranium and long arms. */
public class AlienOverlordModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices handed to the VersusAnimations curve and pulse helpers.
     */
    private static final int PSYCHIC = 0, WARP = 1, MIND = 2;

    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public AlienOverlordModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body both pivot at y 2. The cranium box starts at y -14, above the 7-tall face
        // box, so it swells upward and outward.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(0, 14).addBox(-5.0F, -14.0F, -5.0F, 10.0F, 8.0F, 10.0F),   // cranium
                PartPose.offset(0.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 11.0F, 4.0F)
                .texOffs(24, 32).addBox(-5.0F, 0.0F, -2.5F, 10.0F, 2.0F, 5.0F),    // high collar
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // The arms are 14 long from a pivot at y 3, so they hang past the body's end at y 13.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 14.0F, 3.0F),
                PartPose.offset(-5.5F, 3.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(-1.5F, -1.0F, -1.5F, 3.0F, 14.0F, 3.0F).mirror(false),
                PartPose.offset(5.5F, 3.0F, 0.0F));
        // The legs pivot at y 13, the bottom of the 11-tall body, and are 11 long, so the feet
        // reach y 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(12, 32).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-2.0F, 13.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(12, 32).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 11.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 13.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);

        // Psychic: both hands lift the foes overhead, then drop for the slam.
        float lift = VersusAnimations.abilityCurve(state, PSYCHIC, 0.7F, 0.3F);
        // At lift 1, both arms rotate 2.8 rad up over the head, and the head tips back 0.3 rad
        // with them.
        this.rightArm.xRot -= lift * 2.8F;
        this.leftArm.xRot -= lift * 2.8F;
        this.head.xRot -= lift * 0.3F;
        // Warp: arms flung out to the sides to open the portals.
        float warp = VersusAnimations.abilityPulse(state, WARP);
        // Opposite zRot signs spread the arms symmetrically, 1.4 rad each at full warp.
        this.rightArm.zRot += warp * 1.4F;
        this.leftArm.zRot -= warp * 1.4F;
        this.head.xRot -= warp * 0.2F;
        // Mind cone: the right hand points, the cranium leans after it.
        float mind = VersusAnimations.abilityCurve(state, MIND, 0.3F, 0.7F);
        // Only the right arm points. If the lift is also active, its 2.8 and this 1.6 add on the
        // same xRot, and the head's +0.3 here cancels the lift's -0.3.
        this.rightArm.xRot -= mind * 1.6F;
        this.head.xRot += mind * 0.3F;
    }
}
