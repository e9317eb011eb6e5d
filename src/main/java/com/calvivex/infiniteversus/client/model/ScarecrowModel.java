/*
 * Builds and poses the scarecrow. createBodyLayer defines a hatted head, a body with a straw
 * skirt, two arms already rotated out sideways, and two legs on a 64 by 64 texture, and the
 * constructor looks the parts up by name. Each frame, setupAnim starts from the reset pose, which
 * includes those raised arms. It then adds the look, a fixed head tilt, the leg walk, an arm flop
 * tied to walking, and the attack swing. The dread ability stacks puppet-like arm jerks and a
 * rolling head on top.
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

/** Scarecrow: a sack head under a floppy hat, stiff arms held out as if still nailed to the post. */
public class ScarecrowModel extends EntityModel<VersusMobRenderState> {
    /** The dread aura plays ability 0. */
    private static final int DREAD = 0;

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public ScarecrowModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The hat brim sits at v 48 because a 12 by 1 by 12 box needs 2*(12+12)=48 by 13 texels,
        // the widest region on the sheet, filling u 0 to 48.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 48).addBox(-6.0F, -8.5F, -6.0F, 12.0F, 1.0F, 12.0F)   // hat brim
                .texOffs(32, 0).addBox(-3.0F, -12.0F, -3.0F, 6.0F, 4.0F, 6.0F),   // hat crown
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(0, 32).addBox(-4.5F, 9.0F, -2.5F, 9.0F, 4.0F, 5.0F),     // straw skirt
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // Arms stretched out sideways along the crossbar.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 1.4F));
        // The arms rest at zRot ±1.4 radians, about 80 degrees from hanging, so the walk flop and
        // the dread jerks below move the arms from that raised pose.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 2.0F, 0.0F, 0.0F, 0.0F, -1.4F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // The sack head hangs crooked.
        head.zRot += 0.2F;
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        // Arms flop loosely on their crossbar as it walks.
        rightArm.zRot -= Math.abs(Mth.cos(state.walkAnimationPos * 0.6662F)) * 0.3F * state.walkAnimationSpeed;
        // The absolute cosine keeps the offset one-signed, so each arm only dips from its raised
        // pose, twice per cosine cycle. The right arm subtracts and the left adds because their
        // base angles have opposite signs. Multiplying by walkAnimationSpeed makes the flop zero
        // while the scarecrow stands still.
        leftArm.zRot += Math.abs(Mth.cos(state.walkAnimationPos * 0.6662F)) * 0.3F * state.walkAnimationSpeed;
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);

        // Dread: arms jerk like a puppet's, the head rolls around its neck.
        float dread = VersusAnimations.abilityPulse(state, DREAD);
        // Both arms add the same signed jerk, so they tilt together in one direction. At 1.7 per
        // tick one jerk cycle lasts about 3.7 ticks.
        float jerk = Mth.sin(state.ageInTicks * 1.7F);
        rightArm.zRot += dread * jerk * 0.5F;
        leftArm.zRot += dread * jerk * 0.5F;
        // Sine on the roll and cosine on the pitch at the same rate move the head around an
        // ellipse with radii 0.6 and 0.4. For example, at ageInTicks 0 the roll is 0 and the pitch
        // is 0.4 times dread, and at ageInTicks π the roll is 0.6 times dread and the pitch is 0.
        head.zRot += dread * Mth.sin(state.ageInTicks * 0.5F) * 0.6F;
        head.xRot += dread * Mth.cos(state.ageInTicks * 0.5F) * 0.4F;
        body.zRot += dread * jerk * 0.08F;
    }
}
