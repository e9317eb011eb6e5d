/*
 * Builds and poses a robed caster with a staff. createBodyLayer nests the robe under the body and
 * the staff under the right arm, so each moves with its parent. No legs are built. setupAnim first
 * applies the hover bob and a fixed 2-unit raise, turns the head, swings the arms and flutters the
 * robe from walk speed and idle sway. The shadow-orb and drain weights are then layered on as
 * offsets.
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

/**
 * The lich: a crowned skull over a robe that hangs in place of legs, bony arms in wide sleeves
 * and an orb-topped staff in the right hand.
 */
public class LichModel extends EntityModel<VersusMobRenderState> {
    private static final int SHADOW_ORB = 0;
    private static final int DRAIN = 1;

    private final ModelPart head;
    private final ModelPart robe;
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    public LichModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // The robe is a child of body, so it has to be fetched through body; the root has no
        // direct child by that name.
        this.robe = root.getChild("body").getChild("robe");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 48).addBox(-4.5F, -10.0F, -4.5F, 9.0F, 2.0F, 9.0F),   // crown
                PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.ZERO);
        // Hung from the body's bottom edge at y 12, so its xRot swings it about the waist like a
        // skirt.
        body.addOrReplaceChild("robe", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 10.0F, 5.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 12.0F, 2.0F)
                .texOffs(48, 16).addBox(-2.0F, -1.5F, -2.0F, 4.0F, 6.0F, 4.0F),   // sleeve
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // The staff stands upright through the fist, the orb on top.
        rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
                .texOffs(60, 16).addBox(-0.5F, -12.0F, -0.5F, 1.0F, 24.0F, 1.0F)
                .texOffs(28, 32).addBox(-1.5F, -15.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, 10.0F, -1.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -1.0F, -1.0F, 2.0F, 12.0F, 2.0F).mirror(false)
                .texOffs(48, 16).mirror().addBox(-2.0F, -1.5F, -2.0F, 4.0F, 6.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The -2 comes after hover and lifts the bobbing model a further 2 units, since negative y
        // is up in model space.
        VersusAnimations.hover(root(), state, 1.5F, 0.1F);
        root().y -= 2.0F;
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.3F);
        // Robe flare grows with walk speed: at speed 1 it tilts 0.3 rad, plus the small idle sway.
        this.robe.xRot += state.walkAnimationSpeed * 0.3F + VersusAnimations.idleSway(state, 0.08F, 0.05F);

        // Shadow orb: the staff is levelled at the target, the free hand guiding it.
        float orb = VersusAnimations.abilityCurve(state, SHADOW_ORB, 0.5F, 0.5F);
        // Orb and drain both subtract from the right arm's xRot. If both run at full weight
        // together, the arm lifts by 1.4 + 0.4 = 1.8 rad.
        this.rightArm.xRot -= orb * 1.4F;
        this.leftArm.xRot -= orb * 1.0F;
        // Drain: arms spread to pull the life in, skull thrown back, robe billowing.
        float drain = VersusAnimations.abilityPulse(state, DRAIN);
        this.rightArm.xRot -= drain * 0.4F;
        this.leftArm.xRot -= drain * 0.4F;
        // Opposite zRot signs spread the arms outward as mirror images; 1.4 rad is about 80
        // degrees at full drain.
        this.rightArm.zRot += drain * 1.4F;
        this.leftArm.zRot -= drain * 1.4F;
        this.head.xRot -= drain * 0.5F;
        this.robe.xRot += drain * 0.3F;
    }
}
