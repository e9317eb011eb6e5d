/*
 * Defines and animates a goblin made of cuboids, driven each frame by a VersusMobRenderState.
 * createBodyLayer builds six root-level parts, and the constructor fetches them back by name.
 * setupAnim resets the pose, then uses the shared helpers for looking, leg and arm walking, and
 * the melee swing. After that it adds a stone-throw wind-up on the right arm, scaled by
 * abilityCurve for the THROW index. The right arm is driven by walkArms, attackSwing and the throw
 * offset in that order, so every one of them shapes its final angle.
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

/** Goblin: a small humanoid with a big head, long pointed ears and a hooked nose. */
public class GoblinModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index passed to abilityCurve for the throw pose.
     */
    private static final int THROW = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * The part names here must match those built in createBodyLayer, or getChild throws.
     */
    public GoblinModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Both ear boxes sit outside the head, spanning x -8 to -4 and 4 to 8 against the head's -4 to
     * 4. The nose starts at z -5.5, ahead of the face at -3.5. The legs pivot at y 17 and are 7
     * tall, so they reach the ground line at 24.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -7.0F, -3.5F, 8.0F, 7.0F, 7.0F)
                .texOffs(30, 0).addBox(-8.0F, -6.0F, -0.5F, 4.0F, 3.0F, 1.0F)    // ears
                .texOffs(30, 0).mirror().addBox(4.0F, -6.0F, -0.5F, 4.0F, 3.0F, 1.0F).mirror(false)
                .texOffs(40, 0).addBox(-1.0F, -4.0F, -5.5F, 2.0F, 3.0F, 2.0F),   // nose
                PartPose.offset(0.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 8.0F, 4.0F),
                PartPose.offset(0.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(20, 14).addBox(-2.0F, -1.0F, -1.0F, 2.0F, 8.0F, 2.0F),
                PartPose.offset(-3.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(20, 14).mirror().addBox(0.0F, -1.0F, -1.0F, 2.0F, 8.0F, 2.0F).mirror(false),
                PartPose.offset(3.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(28, 14).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.offset(-1.5F, 17.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(28, 14).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F).mirror(false),
                PartPose.offset(1.5F, 17.0F, 0.0F));
        // All texture offsets above fit in this 64 by 32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This restores the rest pose, so the additive throw offsets below do not accumulate from
        // frame to frame.
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.9F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.8F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Stone throw: the right arm winds back overhead and lets fly.
        float toss = VersusAnimations.abilityCurve(state, THROW, 0.6F, 0.4F);
        // A full toss of 1 gives 2.6 rad, about 149°, which takes the hanging arm back past
        // vertical over the head. The same abilityCurve arguments are used for the gorilla's rock
        // throw.
        this.rightArm.xRot -= toss * 2.6F;
        // The body gets a small 0.3 rad twist at full toss. The arm, as a separate root part, is
        // not carried along by it.
        this.body.yRot += toss * 0.3F;
    }
}
