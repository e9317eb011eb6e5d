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

/**
 * A puppet suspended from a control bar; its limbs swing with the pull of
 * the strings. Has two charged abilities —
 * {@code reflect_stance} (arms raised out guarding) and
 * {@code glass_shatter} (strings yanked taut, arms thrown outward).
 */
public class GlassPuppetModel extends EntityModel<VersusMobRenderState> {

    // Ability slot indices
    private static final int REFLECT_STANCE = 0;
    /**
     * Slot numbers handed to abilityCurve, one for each ability pose block in setupAnim.
     */
    private static final int GLASS_SHATTER = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart control;

    /**
     * Child names must match createBodyLayer, since getChild fails on a missing part. Head, arms,
     * legs and control are children of the root, not of body, so moving body does not carry them.
     */
    public GlassPuppetModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.control = root.getChild("control");
    }

    /**
     * Part names here are the keys the constructor looks up. The control bar pivots at y -14, and
     * its 24-long side strings reach down to y 10, the body's pivot.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Torso
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(42, 0).addBox(-3.5F, -11.0F, -2.0F, 7.0F, 10.0F, 4.0F)
                .texOffs(28, 25).addBox(-3.0F, -1.5F, -1.75F, 6.0F, 3.0F, 3.5F)   // hip strut
                .texOffs(38, 36).addBox(-1.0F, -12.5F, -1.0F, 2.0F, 1.5F, 2.0F),    // string cuff
            PartPose.offset(0.0F, 10.0F, 0.0F));

        // Head
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(14, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F),
            PartPose.offset(0.0F, -2.0F, 0.0F));

        // Jointed arms
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(46, 36).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F)       // joint
                .texOffs(0, 25).addBox(-0.75F, 1.0F, -1.0F, 1.5F, 9.0F, 2.0F)          // arm
                .texOffs(0, 36).addBox(-1.0F, 10.0F, -1.25F, 2.0F, 2.0F, 2.5F),        // cuff
            PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.1047F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(46, 36).mirror().addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F).mirror(false)
                .texOffs(0, 25).mirror().addBox(-0.75F, 1.0F, -1.0F, 1.5F, 9.0F, 2.0F).mirror(false)
                .texOffs(0, 36).mirror().addBox(-1.0F, 10.0F, -1.25F, 2.0F, 2.0F, 2.5F).mirror(false),
            PartPose.offsetAndRotation(4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.1047F));

        // Jointed legs
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-1.0F, 0.0F, -1.25F, 2.0F, 13.0F, 2.5F)           // shin
                .texOffs(52, 25).addBox(-1.25F, 5.0F, -1.5F, 2.5F, 2.0F, 2.5F),        // clamp
            PartPose.offset(-1.75F, 11.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(4, 0).mirror().addBox(-1.0F, 0.0F, -1.25F, 2.0F, 13.0F, 2.5F).mirror(false)
                .texOffs(52, 25).mirror().addBox(-1.25F, 5.0F, -1.5F, 2.5F, 2.0F, 2.5F).mirror(false),
            PartPose.offset(1.75F, 11.0F, 0.0F));

        // Control cross-bar with rod and dangling strings
        root.addOrReplaceChild("control", CubeListBuilder.create()
                .texOffs(10, 36).addBox(-6.0F, -1.0F, -0.75F, 12.0F, 1.5F, 1.5F)    // cross-bar
                .texOffs(8, 25).addBox(-0.75F, -1.0F, -4.0F, 1.5F, 1.5F, 8.0F)         // center control rod
                .texOffs(0, 0).addBox(-4.75F, 0.0F, -0.25F, 0.5F, 24.0F, 0.5F)            // side string (left)
                .texOffs(0, 0).addBox(4.25F, 0.0F, -0.25F, 0.5F, 24.0F, 0.5F)             // side string (right)
                .texOffs(48, 25).addBox(-0.25F, 0.0F, -3.75F, 0.5F, 5.0F, 0.5F),          // dangling string
            PartPose.offset(0.0F, -14.0F, 0.0F));

        // Every texOffs region above must fit inside this 64 x 64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Resets every part to its baked pose first, so the += and -= offsets below apply once per
        // frame rather than accumulating.
        super.setupAnim(state);
        float t = state.ageInTicks;

        // Walk with leg angles snapped to quarter-radian steps for a jerky puppet gait
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.1F);
        // Walk swing is set before the attack and ability blocks, which then adjust these same
        // arms.
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.9F);
        // Must follow walkLegs, which produces the angle being rounded. For example, 0.37 rad
        // times 4 is 1.48, which rounds to 1 and gives 0.25 rad.
        this.rightLeg.xRot = Math.round(this.rightLeg.xRot * 4.0F) / 4.0F;
        this.leftLeg.xRot = Math.round(this.leftLeg.xRot * 4.0F) / 4.0F;

        // Head follows the look direction with a slow tilt
        VersusAnimations.lookAt(this.head, state);
        // Overwrites zRot rather than adding to it; the tilt stays within ±0.12 rad.
        this.head.zRot = Mth.sin(t * 0.05F) * 0.12F;

        // The control bar sways and bobs gently
        this.control.zRot = Mth.sin(t * 0.06F) * 0.08F
            + Mth.sin(state.walkAnimationPos * 0.6662F) * 0.1F * state.walkAnimationSpeed;
        // Bobs ±0.5 around the baked y of -14. The zRot above is assigned: an idle sway of ±0.08
        // rad plus a walk term scaled by walkAnimationSpeed, which drops to zero at rest.
        this.control.y += Mth.sin(t * 0.09F) * 0.5F;

        // Basic attack: a quick puppet poke
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Ability 0 (reflect_stance): arms raised out guarding
        float stance = VersusAnimations.abilityCurve(state, REFLECT_STANCE, 0.4F, 0.6F);
        // At full stance both arms pitch up by 1.8 rad, about 103°, on top of the walk and attack
        // pose.
        this.rightArm.xRot -= stance * 1.8F;
        this.leftArm.xRot -= stance * 1.8F;
        // Yaw takes opposite signs per side, so the arms open symmetrically.
        this.rightArm.yRot += stance * 0.6F;
        this.leftArm.yRot -= stance * 0.6F;

        // Ability 1 (glass_shatter): strings yanked taut, limbs thrown outward
        float shatter = VersusAnimations.abilityCurve(state, GLASS_SHATTER, 0.6F, 0.4F);
        // Model y points down, so subtracting raises the bar, by 2 at full strength. The head
        // rises 1.5 with it below.
        this.control.y -= shatter * 2.0F;
        // Arm roll of 1.2 rad and leg roll of 0.4 rad, signed per side so both halves move as
        // mirror images.
        this.rightArm.zRot += shatter * 1.2F;
        this.leftArm.zRot -= shatter * 1.2F;
        this.rightLeg.zRot += shatter * 0.4F;
        this.leftLeg.zRot -= shatter * 0.4F;
        this.head.y -= shatter * 1.5F;
    }
}
