/*
 * Builds and animates a six-legged insect model on a 64x32 texture. createBodyLayer defines a
 * small body, a head with extra small boxes, a tilted abdomen and three leg pairs. The constructor
 * collects the legs into per-side arrays ordered front to rear for VersusAnimations.walkArachnid.
 * setupAnim sets head look directly, hands the legs to walkArachnid, sways the abdomen, and adds
 * attack and spit poses on top.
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

/** 6-legged insect: short trooper body, three leg pairs. */
public class SoldierAntModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart head;
    private final ModelPart abdomen;
    /**
     * Index 0 is the front leg, 1 the middle and 2 the rear on each side; the same index in both
     * arrays forms a mirrored pair, and walkArachnid receives them in this order.
     */
    private final ModelPart[] rightLegs;
    private final ModelPart[] leftLegs;

    public SoldierAntModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.abdomen = root.getChild("abdomen");
        this.rightLegs = new ModelPart[] {
            root.getChild("right_leg0"), root.getChild("right_leg1"), root.getChild("right_leg2")
        };
        this.leftLegs = new ModelPart[] {
            root.getChild("left_leg0"), root.getChild("left_leg1"), root.getChild("left_leg2")
        };
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body",
            CubeListBuilder.create().texOffs(32, 0).addBox(-2.5f, -2.0f, -3.0f, 5.0f, 3.5f, 6.0f),
            PartPose.offset(0.0f, 19.0f, 0.0f));

        // The head pivot at z -3 sits on the front edge of the body, which spans z -3 to 3, and
        // the main box reaches forward to z -8. The left copies of the two small forward boxes and
        // the two thin upright boxes use mirrored texture.
        root.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(0, 15).addBox(-3.0f, -2.5f, -5.0f, 6.0f, 5.0f, 5.0f)
                .texOffs(26, 15).addBox(-2.5f, 1.0f, -7.5f, 1.5f, 1.5f, 2.5f)
                .texOffs(26, 15).mirror().addBox(1.0f, 1.0f, -7.5f, 1.5f, 1.5f, 2.5f).mirror(false)
                .texOffs(22, 15).addBox(-2.0f, -7.0f, -4.0f, 0.5f, 4.5f, 0.5f)
                .texOffs(22, 15).mirror().addBox(1.5f, -7.0f, -4.0f, 0.5f, 4.5f, 0.5f).mirror(false),
            PartPose.offset(0.0f, 18.0f, -3.0f));

        // The pivot at z 3 sits on the body's rear edge. The box extends 9 units back and is
        // pitched 0.2618 rad (15 degrees).
        root.addOrReplaceChild("abdomen",
            CubeListBuilder.create().texOffs(0, 0).addBox(-3.5f, -3.0f, 0.0f, 7.0f, 6.0f, 9.0f),
            PartPose.offsetAndRotation(0.0f, 18.0f, 3.0f, 0.2618f, 0.0f, 0.0f));

        // Three leg pairs: front pair angled forward, middle pair straight out,
        // rear pair angled back; all tilted down at the same angle.
        root.addOrReplaceChild("right_leg0",
            CubeListBuilder.create().texOffs(36, 15).addBox(-9.5f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(-2.5f, 19.0f, -2.0f, 0.0f, -0.5236f, -0.6109f));
        // Leg pivots sit at the body sides, x ±2.5, at z -2, 0 and 2. Front and rear legs are
        // yawed 0.5236 rad (30 degrees) in opposite directions, every leg rolls 0.6109 rad (35
        // degrees) down, and each left leg flips both signs.
        root.addOrReplaceChild("left_leg0",
            CubeListBuilder.create().texOffs(36, 15).mirror().addBox(0.0f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.5f, 19.0f, -2.0f, 0.0f, 0.5236f, 0.6109f));
        root.addOrReplaceChild("right_leg1",
            CubeListBuilder.create().texOffs(36, 15).addBox(-9.5f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(-2.5f, 19.0f, 0.0f, 0.0f, 0.0f, -0.6109f));
        root.addOrReplaceChild("left_leg1",
            CubeListBuilder.create().texOffs(36, 15).mirror().addBox(0.0f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.5f, 19.0f, 0.0f, 0.0f, 0.0f, 0.6109f));
        root.addOrReplaceChild("right_leg2",
            CubeListBuilder.create().texOffs(36, 15).addBox(-9.5f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(-2.5f, 19.0f, 2.0f, 0.0f, 0.5236f, -0.6109f));
        root.addOrReplaceChild("left_leg2",
            CubeListBuilder.create().texOffs(36, 15).mirror().addBox(0.0f, -0.5f, -0.5f, 9.5f, 1.0f, 1.0f)
                .mirror(false),
            PartPose.offsetAndRotation(2.5f, 19.0f, 2.0f, 0.0f, -0.5236f, 0.6109f));

        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Head angles are assigned, replacing the rest pose: half the state's angle, in radians. A
        // 40 degree pitch gives about 0.35 rad.
        this.head.yRot = state.yRot * (Mth.PI / 180f) * 0.5f;
        this.head.xRot = state.xRot * (Mth.PI / 180f) * 0.5f;

        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);
        // The sway is added to the abdomen's 15 degree rest pitch rather than replacing it.
        this.abdomen.xRot += VersusAnimations.idleSway(state, 0.10f, 0.05f);

        // sin(attackTime·π) peaks at 1 when attackTime is 0.5, which adds 0.5 rad of head pitch.
        float attack = Mth.sin(state.attackTime * Mth.PI);
        this.head.xRot += attack * 0.5f;

        // Spit — abdomen cocks and head lowers.
        float spit = VersusAnimations.abilityCurve(state, 0, 0.3f, 0.5f);
        // Ability index 0 is passed as a literal. At full weight the abdomen pitch drops from
        // 0.2618 to about -0.64 rad and the head pitch loses 0.4 rad, which partly offsets any
        // attack pitch added above.
        this.abdomen.xRot -= spit * 0.9f;
        this.head.xRot -= spit * 0.4f;
    }
}
