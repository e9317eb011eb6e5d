/*
 * Builds a small floating figure and poses it each frame. createBodyLayer hangs the halo off the
 * head and puts every other part on the root. setupAnim hovers and raises the root, turns the
 * head, swings the arms, beats the wings and dangles the legs, then layers the arrow and heal
 * poses on top. The halo is a child of the head, so it tilts with the look but can still be lifted
 * on its own during the heal. The body part is not stored and moves only with the root.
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

/** Cherub: a chubby winged child with a halo, floating with its short legs dangling. */
public class CherubModel extends EntityModel<VersusMobRenderState> {
    private static final int ARROW = 0;
    private static final int HEAL = 1;

    private final ModelPart head;
    private final ModelPart halo;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    /**
     * Names must match those in createBodyLayer. The halo is found under the head, not under the
     * root.
     */
    public CherubModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.halo = this.head.getChild("halo");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head pivot at y 10 is the top of the body, which runs from 10 to 17. The halo pivot
        // is 9 above that, leaving the halo 2 units over the head box top at -7.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -7.0F, -3.5F, 8.0F, 7.0F, 7.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        head.addOrReplaceChild("halo", CubeListBuilder.create()
                .texOffs(30, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 1.0F, 6.0F),
                PartPose.offset(0.0F, -9.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.0F, 0.0F, -2.5F, 6.0F, 7.0F, 5.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(22, 14).addBox(-2.0F, -0.5F, -1.5F, 2.5F, 6.0F, 3.0F),
                PartPose.offset(-3.5F, 10.5F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(22, 14).mirror().addBox(-0.5F, -0.5F, -1.5F, 2.5F, 6.0F, 3.0F).mirror(false),
                PartPose.offset(3.5F, 10.5F, 0.0F));
        // Legs pivot at y 17 and are 5 long, ending at y 22, two units above the ground line of
        // 24. Together with the root lift, this keeps the feet off the ground.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(34, 14).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
                PartPose.offset(-1.5F, 17.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(34, 14).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F).mirror(false),
                PartPose.offset(1.5F, 17.0F, 0.0F));
        // Feathered panels swept 0.4 rad back from the shoulder blades.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-8.0F, -3.0F, 0.0F, 8.0F, 8.0F, 1.0F),
                PartPose.offsetAndRotation(-1.5F, 11.0F, 2.5F, 0.0F, 0.4F, 0.0F));
        // The left wing mirrors the right in both texture and yaw (-0.4 against 0.4), so setupAnim
        // applies the beat with opposite signs.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 26).mirror().addBox(0.0F, -3.0F, 0.0F, 8.0F, 8.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(1.5F, 11.0F, 2.5F, 0.0F, -0.4F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call restores the layer pose, including the root's y, so the lift and offsets
        // below do not build up from frame to frame.
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.15F);
        // This runs after hover, so the whole figure floats 3 more units up on top of hover's
        // offset; negative y is up in model space.
        root().y -= 3.0F;
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.3F);
        // The wings are upright panels, so they beat about Y.
        float beat = VersusAnimations.idleSway(state, 0.6F, 0.4F);
        // Adding the beat here and subtracting it from the left wing flaps the mirrored pair
        // together. With a sway of 0.3 the right wing reaches 0.7 rad and the left -0.7.
        this.rightWing.yRot += beat;
        this.leftWing.yRot -= beat;
        // Both legs rest 0.2 rad forward. The sway is added on the right and subtracted on the
        // left, so the legs swing out of step.
        this.rightLeg.xRot += 0.2F + VersusAnimations.idleSway(state, 0.1F, 0.1F);
        this.leftLeg.xRot += 0.2F - VersusAnimations.idleSway(state, 0.1F, 0.1F);

        // Light arrow: left hand holds out, right hand draws back to the cheek.
        float arrow = VersusAnimations.abilityPulse(state, ARROW);
        // At a pulse of 1 the left arm rises 1.5 rad and the right 1.4 rad, and the right also
        // turns 0.5 rad about Y.
        this.leftArm.xRot -= arrow * 1.5F;
        this.rightArm.xRot -= arrow * 1.4F;
        this.rightArm.yRot -= arrow * 0.5F;
        // Heal: both arms raised high, wings spread, the halo lifting.
        float heal = VersusAnimations.abilityCurve(state, HEAL, 0.5F, 0.5F);
        this.rightArm.xRot -= heal * 2.5F;
        this.leftArm.xRot -= heal * 2.5F;
        // The heal works against the wings' rest sweep. At weight 1 the right wing goes from 0.4
        // to -0.1 rad before the beat, and the left wing mirrors it.
        this.rightWing.yRot -= heal * 0.5F;
        this.leftWing.yRot += heal * 0.5F;
        // At full weight the halo rises 2 units above its rest offset. Because the pose is
        // restored each frame, the lift falls away as the weight drops.
        this.halo.y -= heal * 2.0F;
    }
}
