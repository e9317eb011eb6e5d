/*
 * Builds and poses a small hovering mob whose two wings are separate root parts, flapped about
 * their Y axis. createBodyLayer lays out seven named parts on a 64×32 texture, and the constructor
 * looks them up by the same names. Each frame, setupAnim resets through the base class, applies
 * hover to the root and then raises it. It aims the head, swings the arms, beats the wings and
 * dangles the legs, then adds the dust-bolt and mend poses. The mend strength also scales an extra
 * wing flutter.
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

/** Fairy: a tiny floating figure with two pairs of upright wings. */
public class FairyModel extends EntityModel<VersusMobRenderState> {
    /**
     * DUST goes to abilityCurve and HEAL to abilityPulse as ability indices.
     */
    private static final int DUST = 0, HEAL = 1;

    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public FairyModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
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
        // The 5×5×5 head uses 20×10 texels, so the bun starts at u 20 and the body at v 10. The
        // 4×5×2 body is 12 texels wide, which places the skirt at u 12.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -5.0F, -2.5F, 5.0F, 5.0F, 5.0F)
                .texOffs(20, 0).addBox(-1.0F, -7.0F, 0.0F, 2.0F, 2.0F, 2.0F),   // hair bun
                PartPose.offset(0.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 10).addBox(-2.0F, 0.0F, -1.0F, 4.0F, 5.0F, 2.0F)
                .texOffs(12, 10).addBox(-2.5F, 4.0F, -1.5F, 5.0F, 3.0F, 3.0F),  // petal skirt
                PartPose.offset(0.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-1.0F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offset(-2.0F, 12.5F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(28, 0).mirror().addBox(0.0F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F).mirror(false),
                PartPose.offset(2.0F, 12.5F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offset(-1.0F, 18.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(32, 0).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F).mirror(false),
                PartPose.offset(1.0F, 18.0F, 0.0F));
        // Upper and lower wing on one panel per side, swept back 0.4 rad.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 18).addBox(-6.0F, -6.0F, 0.0F, 6.0F, 6.0F, 0.5F)
                .texOffs(14, 18).addBox(-4.0F, 0.0F, 0.0F, 4.0F, 4.0F, 0.5F),
                PartPose.offsetAndRotation(-0.5F, 13.0F, 1.0F, 0.0F, 0.4F, 0.0F));
        // Mirrors the right wing: its boxes grow toward +x from the pivot and the 0.4 rad sweep is
        // negated.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 18).mirror().addBox(0.0F, -6.0F, 0.0F, 6.0F, 6.0F, 0.5F).mirror(false)
                .texOffs(14, 18).mirror().addBox(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 0.5F).mirror(false),
                PartPose.offsetAndRotation(0.5F, 13.0F, 1.0F, 0.0F, -0.4F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.2F, 0.2F);
        // Model y grows downward, so subtracting 4 lifts the whole figure 4 units. This runs after
        // hover, so the lift adds to whatever hover left on the root.
        root().y -= 4.0F;
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.3F);
        // Rapid butterfly beat about Y; the legs dangle.
        float beat = VersusAnimations.idleSway(state, 1.3F, 0.5F);
        // Adding to the right wing and subtracting from the left changes both 0.4 rad sweeps
        // together, keeping the flap mirror-symmetric.
        this.rightWing.yRot += beat;
        this.leftWing.yRot -= beat;
        // Both legs trail back 0.2 rad. The sway is added to one leg and subtracted from the
        // other, so they swing in opposition.
        this.rightLeg.xRot += 0.2F + VersusAnimations.idleSway(state, 0.1F, 0.1F);
        this.leftLeg.xRot += 0.2F - VersusAnimations.idleSway(state, 0.1F, 0.1F);

        // Dust bolt: a flick of the right hand.
        float dust = VersusAnimations.abilityCurve(state, DUST, 0.5F, 0.5F);
        this.rightArm.xRot -= dust * 1.8F;
        // Mend: arms raised to the sides, wings fluttering harder.
        float heal = VersusAnimations.abilityPulse(state, HEAL);
        // At a pulse value of 1, both arms swing 2.4 rad out to the sides.
        this.rightArm.zRot += heal * 2.4F;
        this.leftArm.zRot -= heal * 2.4F;
        // Multiplied by heal, so this faster flutter vanishes when the pulse is 0 and otherwise
        // adds to the normal beat.
        float flutter = VersusAnimations.idleSway(state, 3.0F, 0.4F) * heal;
        this.rightWing.yRot += flutter;
        this.leftWing.yRot -= flutter;
    }
}
