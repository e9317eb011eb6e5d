/*
 * Builds and poses a heavy humanoid whose chimney is a child of the body, while the head and limbs
 * hang from the root. setupAnim applies the look, walk and swing helpers, then adds a chimney
 * rattle whose speed and size depend on state.empowered. When empowered it also shakes the body
 * and head. Ability 0 then pushes the chest back, swings both arms and tips the head.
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

/** Steam Golem: a plated brute with a boiler and chimney on its back and piston-thick arms. */
public class SteamGolemModel extends EntityModel<VersusMobRenderState> {
    /** The steam cone plays ability 0. */
    private static final int STEAM = 0;

    /**
     * The chimney is the only child part; the rest are direct children of the root.
     */
    private final ModelPart body, chimney, head, rightArm, leftArm, rightLeg, leftLeg;

    public SteamGolemModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        // Fetched from the body because the chimney is built as its child and so tips with it.
        chimney = body.getChild("chimney");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -13.0F, -5.0F, 16.0F, 13.0F, 10.0F)
                .texOffs(0, 23).addBox(-6.0F, -12.0F, 5.0F, 12.0F, 11.0F, 5.0F),  // boiler
                PartPose.offset(0.0F, 10.0F, 0.0F));
        body.addOrReplaceChild("chimney", CubeListBuilder.create()
                .texOffs(34, 23).addBox(-1.5F, -8.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(3.0F, -12.0F, 7.5F));
        // The head hangs from the root, not the body, so body rotations do not carry it; that is
        // why the empowered shake below rotates it separately.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-3.5F, -6.0F, -4.0F, 7.0F, 6.0F, 7.0F)
                .texOffs(80, 0).addBox(-2.5F, -4.0F, -4.5F, 5.0F, 1.0F, 1.0F),    // visor slit
                PartPose.offset(0.0F, -3.0F, -1.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(46, 23).addBox(-5.0F, -2.0F, -3.0F, 5.0F, 16.0F, 6.0F),
                PartPose.offset(-8.0F, -1.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(46, 23).mirror().addBox(0.0F, -2.0F, -3.0F, 5.0F, 16.0F, 6.0F).mirror(false),
                PartPose.offset(8.0F, -1.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(68, 23).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F),
                PartPose.offset(-4.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(68, 23).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F).mirror(false),
                PartPose.offset(4.0F, 10.0F, 0.0F));
        // The sheet is 128 wide because the head texture starts at column 52 and the visor at 80,
        // past a 64 width.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.2F);
        // The chimney rattles; overvented, the whole frame shakes with it.
        float rattle = Mth.sin(state.ageInTicks * (state.empowered ? 2.2F : 0.6F));
        chimney.xRot += rattle * (state.empowered ? 0.15F : 0.03F);
        // Only when empowered do the body and head share the rattle, at 0.03 and 0.05 radians.
        if (state.empowered) {
            body.zRot += rattle * 0.03F;
            head.zRot += rattle * 0.05F;
        }

        // Steam cone: chest thrust out, arms flung back, head tipped up as the vents blast.
        float steam = VersusAnimations.abilityCurve(state, STEAM, 0.3F, 0.7F);
        // The body lean does not move the head or arms, which are root children, so each gets its
        // own offset below.
        body.xRot -= steam * 0.3F;
        rightArm.xRot += steam * 0.8F;
        leftArm.xRot += steam * 0.8F;
        // Opposite signs on the two zRot values swing the arms symmetrically, 0.3 radians each at
        // full strength.
        rightArm.zRot += steam * 0.3F;
        leftArm.zRot -= steam * 0.3F;
        head.xRot -= steam * 0.3F;
    }
}
