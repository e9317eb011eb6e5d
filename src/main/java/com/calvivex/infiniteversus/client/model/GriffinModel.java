/*
 * Defines the griffin's geometry and poses it each frame. createBodyLayer builds a mesh on a
 * 128x64 texture, and the constructor fetches its parts by the same name strings, so a name
 * changed in one place fails the lookup in the other. setupAnim runs the base pose first, then the
 * shared VersusAnimations helpers for root, head, wings, legs and tail, then the per-ability
 * offsets. After the two head assignments, this model's own changes use += or -=, so they stack
 * rather than overwrite.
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

// Winged quadruped. Each ability index drives its own extra motion on top of
// the shared hover, wing-flap and walk animations.
public class GriffinModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability slots passed with the render state to abilityCurve and abilityPulse below.
     */
    private static final int DIVE = 0;
    private static final int SCREECH = 1;

    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart tail;

    public GriffinModel(ModelPart root) {
        super(root);
        // Each name must equal a child added in createBodyLayer. "body" is added there but never
        // fetched, so it moves only with the root.
        head = root.getChild("head");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        tail = root.getChild("tail");
    }

    /** 128x64 texture layout. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The 9x8x16 body box unwraps to 2*(16+9)=50 by 16+8=24 texels from (0,0). That is why the
        // head starts at u=50 and the wings at v=24.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -5.0F, -8.0F, 9.0F, 8.0F, 16.0F),
                PartPose.offset(0.0F, 12.0F, 2.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(50, 0).addBox(-3.0F, -5.0F, -5.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(80, 24).addBox(-1.0F, -3.0F, -8.0F, 2.0F, 3.0F, 3.0F)
                .texOffs(24, 34).addBox(-1.0F, 0.0F, -8.0F, 2.0F, 1.0F, 1.0F)
                .texOffs(90, 24).addBox(-2.5F, -6.0F, -2.0F, 5.0F, 1.0F, 4.0F),
                PartPose.offset(0.0F, 8.0F, -6.0F));

        // A rest yaw of 0.3491 and roll of 0.3142 (about 20° and 18°) angle the wing out. The left
        // wing uses the negated values so the pair stays symmetric.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-13.5F, -0.5F, -1.0F, 13.5F, 1.5F, 8.0F)
                .texOffs(0, 34).addBox(-13.5F, 1.0F, 6.0F, 10.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(-4.5F, 8.0F, -3.0F, 0.0F, 0.3491F, 0.3142F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 24).mirror().addBox(0.0F, -0.5F, -1.0F, 13.5F, 1.5F, 8.0F).mirror(false)
                .texOffs(0, 34).mirror().addBox(3.5F, 1.0F, 6.0F, 10.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(4.5F, 8.0F, -3.0F, 0.0F, -0.3491F, -0.3142F));

        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(86, 0).addBox(-1.5F, 0.0F, -1.5F, 2.5F, 8.0F, 2.5F)
                .texOffs(62, 24).addBox(-2.0F, 8.0F, -3.0F, 3.5F, 1.0F, 4.5F),
                PartPose.offset(-3.0F, 15.0F, -3.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(86, 0).mirror().addBox(-1.0F, 0.0F, -1.5F, 2.5F, 8.0F, 2.5F).mirror(false)
                .texOffs(62, 24).mirror().addBox(-1.5F, 8.0F, -3.0F, 3.5F, 1.0F, 4.5F).mirror(false),
                PartPose.offset(3.0F, 15.0F, -3.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(74, 0).addBox(-1.5F, 0.0F, -1.5F, 2.5F, 9.0F, 3.0F),
                PartPose.offset(-3.0F, 15.0F, 8.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(74, 0).mirror().addBox(-1.0F, 0.0F, -1.5F, 2.5F, 9.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 15.0F, 8.0F));

        // The pivot sits at the body's rear with a 0.7854 pitch (45°). The sway in setupAnim
        // changes only yaw, so this pitch stays.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(44, 24).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 8.0F)
                .texOffs(108, 24).addBox(-1.5F, -1.0F, 8.0F, 3.0F, 2.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 9.0F, 10.0F, 0.7854F, 0.0F, 0.0F));

        // Every texOffs above must keep its unwrapped box inside these 128x64 dimensions.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.0F, 0.1F);
        // 0.017453292 is π/180 and turns the state's degree angles into radians, while 0.7 damps
        // the follow. For example, a 30° yaw gives 30*0.01745*0.7 ≈ 0.37 rad of head turn.
        head.yRot = state.yRot * 0.017453292F * 0.7F;
        head.xRot = state.xRot * 0.017453292F * 0.7F;
        VersusAnimations.flapWings(rightWing, leftWing, state, 0.4F, 0.5F);
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 0.6F);
        tail.yRot += VersusAnimations.idleSway(state, 0.08F, 0.15F);
        // sin(attackTime·π) is 0 at attackTime 0 and 1 and peaks at 0.5, adding up to 0.5 rad of
        // pitch. It must come after the head.xRot assignment, or that assignment would erase it.
        head.xRot += net.minecraft.util.Mth.sin(state.attackTime * (float) Math.PI) * 0.5F;

        // DIVE (0): wings sweep back, front talons lunge forward.
        float dive = VersusAnimations.abilityCurve(state, DIVE, 0.3F, 0.5F);
        // The offsets scale linearly with dive. At 0 nothing changes; at 0.5 the wings turn ±0.35
        // rad and each front leg -0.6 rad. The wing signs are opposite because the left wing's
        // rest yaw mirrors the right's.
        rightWing.yRot += dive * 0.7F;
        leftWing.yRot -= dive * 0.7F;
        rightFrontLeg.xRot -= dive * 1.2F;
        leftFrontLeg.xRot -= dive * 1.2F;

        // SCREECH (1): head thrown back, wings thrown wide.
        float screech = VersusAnimations.abilityPulse(state, SCREECH);
        // This is subtracted after the attack nod, so the two can cancel. A screech of 1 removes
        // 0.7 rad, while an attack at its peak adds 0.5.
        head.xRot -= screech * 0.7F;
        // The roll offsets follow the wings' rest roll signs. A screech of 1 moves each wing 0.6
        // rad further out on top of whatever roll the flap left.
        rightWing.zRot += screech * 0.6F;
        leftWing.zRot -= screech * 0.6F;
    }
}
