/*
 * Builds and animates the ice elemental's model on a 128x64 texture. Four floating shards form a
 * single part, so one rotation and one scale move the whole ring. setupAnim sets the head's look
 * directly, then adds the walk, attack, a continuous ring spin and a hover. The blizzard offsets
 * come last: they raise the arms, tip the head, add an extra ring turn and widen the ring.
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

/** Ice elemental: a hulking frozen body with an icicle crown and a ring of shards circling it. */
public class IceElementalModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot read by abilityCurve for the blizzard.
     */
    private static final int BLIZZARD = 0;

    private final ModelPart body;
    private final ModelPart head;
    /**
     * Kept separate from the body so its yaw and scale can change without affecting the torso.
     */
    private final ModelPart shards;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public IceElementalModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.shards = root.getChild("shards");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body pivot at y -2. The 14-tall body ends at y 12, where the legs pivot, and
        // the 12-unit legs reach y 24.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -12.0F, -1.0F, 2.0F, 4.0F, 2.0F)   // icicle crown
                .texOffs(32, 0).addBox(1.0F, -11.0F, -2.0F, 2.0F, 3.0F, 2.0F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-7.0F, 0.0F, -4.0F, 14.0F, 14.0F, 8.0F)
                .texOffs(40, 0).addBox(-8.0F, -3.0F, -1.5F, 3.0F, 4.0F, 3.0F)    // shoulder spikes
                .texOffs(40, 0).mirror().addBox(5.0F, -3.0F, -1.5F, 3.0F, 4.0F, 3.0F).mirror(false),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        // Four shards floating around the waist; the ring turns as one part.
        root.addOrReplaceChild("shards", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-12.0F, -1.0F, -1.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(52, 0).addBox(10.0F, -2.0F, -1.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(52, 0).addBox(-1.0F, 0.0F, -12.0F, 2.0F, 3.0F, 2.0F)
                .texOffs(52, 0).addBox(-1.0F, -1.0F, 10.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // The arms pivot 9 units out, beyond the 14-wide body and its shoulder spikes.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(44, 16).addBox(-3.0F, -2.0F, -3.0F, 5.0F, 16.0F, 6.0F),
                PartPose.offset(-9.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(44, 16).mirror().addBox(-2.0F, -2.0F, -3.0F, 5.0F, 16.0F, 6.0F).mirror(false),
                PartPose.offset(9.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(66, 16).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 12.0F, 6.0F),
                PartPose.offset(-3.5F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(66, 16).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 12.0F, 6.0F).mirror(false),
                PartPose.offset(3.5F, 12.0F, 0.0F));
        // The texture is 128 wide because the legs start at u 66 and a 6x12x6 box needs 24 more
        // columns, ending at u 90.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Assigned at 60% of the state's angles in radians, replacing the head pose from the base
        // call.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.5F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.1F);
        // The spin is driven by age: 0.05 rad per tick, one full turn about every 126 ticks (2π /
        // 0.05 ≈ 125.7).
        this.shards.yRot += state.ageInTicks * 0.05F;
        // The hover acts on the same shards part after the spin has been set.
        VersusAnimations.hover(this.shards, state, 1.0F, 0.1F);

        // Blizzard: arms raised wide, the shard ring widening and whirling fast for the whole
        // storm.
        float storm = VersusAnimations.abilityCurve(state, BLIZZARD, 0.15F, 0.85F);
        this.rightArm.xRot -= storm * 0.6F;
        this.leftArm.xRot -= storm * 0.6F;
        // Opposite signs on the two arms spread them out to either side, ±1.2 rad about Z at storm
        // 1.
        this.rightArm.zRot += storm * 1.2F;
        this.leftArm.zRot -= storm * 1.2F;
        this.head.xRot -= storm * 0.3F;
        // At storm 1 a whole extra turn is added on top of the age spin, so the ring spins faster
        // as the storm value rises.
        this.shards.yRot += storm * Mth.TWO_PI;
        // At storm 1 the ring grows to 1.5x in x and z, moving the shards from about 10 to 12
        // units out to about 15 to 18. The y scale is left alone, so the shards do not stretch
        // taller.
        this.shards.xScale = 1.0F + storm * 0.5F;
        // Matching zScale to xScale keeps the ring round as it widens.
        this.shards.zScale = this.shards.xScale;
    }
}
