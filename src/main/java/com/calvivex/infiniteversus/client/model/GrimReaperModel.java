/*
 * Builds the reaper's 128x64 mesh and animates it each frame. The scythe is made of boxes inside
 * the right arm part, so every rotation of that arm also swings the blade. The lower robe is a
 * child of the robe, so it inherits the robe's rotation. setupAnim applies the base pose, then the
 * shared VersusAnimations helpers, then three ability offsets added with += or -=, so overlapping
 * abilities sum.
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

// Hovering humanoid with a scythe in the right hand and a two-segment robe.
// Each ability index drives its own extra motion on top of the shared animations.
public class GrimReaperModel extends EntityModel<VersusMobRenderState> {

    /**
     * SCYTHE and SOULS both pitch the right arm, and SOULS and DEATH_MARK both pitch the left, so
     * when two are active together their offsets add.
     */
    private static final int SCYTHE = 0;
    private static final int SOULS = 1;
    private static final int DEATH_MARK = 2;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart robe;
    private final ModelPart robeTail;

    public GrimReaperModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        robe = root.getChild("robe");
        // This is fetched from robe rather than root because createBodyLayer attaches it under
        // robe. A lookup on root would not find it.
        robeTail = robe.getChild("robe_tail");
    }

    /** 128x64 texture layout. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body box spans y -8..8 around a pivot at -2. Its top therefore sits at -10, where
        // the head pivot is, and its bottom at 6, where the robe begins.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-4.5F, -8.0F, -3.0F, 9.0F, 16.0F, 6.0F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 39).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(82, 0).addBox(-4.0F, -8.0F, -2.0F, 8.0F, 8.0F, 6.5F)
                .texOffs(84, 39).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, -10.0F, 0.0F));

        // The 1x38x1 box runs from 11 above the arm pivot to 27 below it. The 1x4x8 and 1x3x2
        // boxes at z -14 sit at its upper end. All of them ride on the right arm pivot at (-5,
        // -9).
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(68, 0).addBox(-2.5F, -1.0F, -2.0F, 3.0F, 12.0F, 4.0F)
                .texOffs(68, 39).addBox(-2.0F, 11.0F, -1.5F, 2.0F, 3.0F, 3.0F)
                .texOffs(0, 0).addBox(-1.5F, -11.0F, -6.0F, 1.0F, 38.0F, 1.0F)
                .texOffs(24, 39).addBox(-1.5F, -11.0F, -14.0F, 1.0F, 4.0F, 8.0F)
                .texOffs(78, 39).addBox(-1.5F, -7.0F, -14.0F, 1.0F, 3.0F, 2.0F),
                PartPose.offset(-5.0F, -9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(68, 0).mirror().addBox(-0.5F, -1.0F, -2.0F, 3.0F, 12.0F, 4.0F).mirror(false)
                .texOffs(68, 39).mirror().addBox(0.0F, 11.0F, -1.5F, 2.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, -9.0F, 0.0F));

        PartDefinition robe = root.addOrReplaceChild("robe", CubeListBuilder.create()
                .texOffs(34, 0).addBox(-5.0F, 0.0F, -3.5F, 10.0F, 12.0F, 7.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // It is attached 12 below the robe pivot, the robe's full height, so this segment starts
        // at the robe's lower edge and turns about that point.
        robe.addOrReplaceChild("robe_tail", CubeListBuilder.create()
                .texOffs(42, 39).addBox(-4.0F, 0.0F, -2.5F, 8.0F, 6.0F, 5.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.0F, 0.08F);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3F);
        VersusAnimations.attackSwing(rightArm, body, state, 0.8F);
        // The parts are passed parent first. Because robeTail is robe's child, any rotation given
        // to it is relative to the robe and adds to the robe's own.
        VersusAnimations.swayChain(new ModelPart[] {robe, robeTail}, state, 0.12F, 0.1F, 0.8F, true);

        // SCYTHE (0): heavy sweep — arm raised and turned, body carried along.
        float scythe = VersusAnimations.abilityCurve(state, SCYTHE, 0.5F, 0.4F);
        // At scythe 1 the arm pitches -2.0 rad (about 115° up and forward) and yaws 0.8, and the
        // body yaws 0.4. The body is a separate part from the arms, so the arm's yaw does not
        // carry it.
        rightArm.xRot -= scythe * 2.0F;
        rightArm.yRot += scythe * 0.8F;
        body.yRot += scythe * 0.4F;

        // SOULS (1): both arms raised forward.
        float souls = VersusAnimations.abilityCurve(state, SOULS, 0.66F, 0.3F);
        // With souls at 1 both arms pitch -2.6 rad, about 149°, close to overhead. Combined with a
        // full scythe, the right arm reaches -4.6 rad.
        rightArm.xRot -= souls * 2.6F;
        leftArm.xRot -= souls * 2.6F;

        // DEATH_MARK (2): left arm raised forward.
        float mark = VersusAnimations.abilityCurve(state, DEATH_MARK, 0.6F, 0.3F);
        // At mark 1 the left arm pitches -1.6 rad, about 92°, roughly level forward. On that arm
        // it stacks only with souls.
        leftArm.xRot -= mark * 1.6F;
    }
}
