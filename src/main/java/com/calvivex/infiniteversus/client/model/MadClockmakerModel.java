/*
 * Builds and poses a humanoid with a clock face on its back. createBodyLayer makes the head, body,
 * arms and legs at the root and puts the clock under the body. setupAnim runs head tracking and
 * the shared walk helpers, then sets the clock's roll in stepped notches from ageInTicks. Two
 * ability pulses are added on top. Slow time pushes the left arm forward and spins the clock back
 * a full turn. The automaton pulse cranks both arms out of phase and leans the body.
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

/** Mad Clockmaker: a lanky tinkerer in a top hat with a ticking clock face strapped to his back. */
public class MadClockmakerModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot numbers read through abilityPulse in setupAnim.
     */
    private static final int SLOW_TIME = 0, AUTOMATONS = 1;

    private final ModelPart head, body, clock, rightArm, leftArm, rightLeg, leftLeg;

    public MadClockmakerModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // The clock rides on the body, so it leans with it.
        clock = body.getChild("clock");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -14.0F, -3.0F, 6.0F, 6.0F, 6.0F)     // top hat
                .texOffs(0, 48).addBox(-5.0F, -9.0F, -5.0F, 10.0F, 1.0F, 10.0F)    // brim
                .texOffs(40, 48).addBox(-3.5F, -5.0F, -4.5F, 7.0F, 2.0F, 1.0F),    // goggles
                PartPose.offset(0.0F, 0.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(0, 32).addBox(-4.5F, 10.0F, -2.5F, 9.0F, 6.0F, 5.0F),     // coat tails
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The face sits at z 2, the body's back surface. It spans 10 by 10 centred on a pivot 5
        // units down, so zRot turns it about its own middle.
        body.addOrReplaceChild("clock", CubeListBuilder.create()
                .texOffs(28, 32).addBox(-5.0F, -5.0F, 0.0F, 10.0F, 10.0F, 1.0F),
                PartPose.offset(0.0F, 5.0F, 2.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-2.0F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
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
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        // The clock hand ticks forward in steps, one notch every 20 ticks.
        clock.zRot = Mth.floor(state.ageInTicks / 20.0F) * 0.5236F;

        // Slow Time: the left palm thrust forward while the clock winds backwards.
        float slow = VersusAnimations.abilityPulse(state, SLOW_TIME);
        leftArm.xRot -= slow * 1.6F;
        head.xRot -= slow * 0.2F;
        // Each notch is 0.5236 rad, 30 degrees, so the face makes a full turn every 12 notches, or
        // 240 ticks. At full slow the extra -2π is one whole backward turn, which lands on the
        // same visible angle, so only the motion in between shows.
        clock.zRot -= slow * Mth.PI * 2.0F;

        // Automatons: both arms crank an invisible key in turns.
        float wind = VersusAnimations.abilityPulse(state, AUTOMATONS);
        // crank swings between -0.5 and 0.5 at 0.8 rad per tick, about one cycle every 8 ticks. It
        // is added for one arm and taken away for the other, so the arms trade places. With crank
        // 0.5 at full wind, the right arm moves 1.5 rad and the left 0.5.
        float crank = Mth.sin(state.ageInTicks * 0.8F) * 0.5F;
        rightArm.xRot -= wind * (1.0F + crank);
        leftArm.xRot -= wind * (1.0F - crank);
        // The body lean of 0.15 rad at full wind also tips the clock, which rides on the body.
        body.xRot += wind * 0.15F;
    }
}
