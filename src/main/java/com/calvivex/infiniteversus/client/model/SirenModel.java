/*
 * Builds and animates a merfolk model on a 64x64 texture, drawn translucent, whose tail is a chain
 * of nested parts. createBodyLayer hangs tail_2 from tail_1, tail_3 from tail_2 and the fin from
 * tail_3, and the constructor walks the same chain because getChild only searches direct children.
 * setupAnim aims the head and swings the arms. It then sends a sine wave down the tail whose speed
 * and strength rise with movement, and adds song and jet arm poses weighted by the ability
 * helpers.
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
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Merfolk: humanoid top half, fish tail below.
 *
 * <p>The tail is built by chaining four pivots so the procedural swim wave
 * can curl each segment.</p>
 */
public class SirenModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability indices passed to the VersusAnimations ability helpers to select which ability
     * weights each pose.
     */
    private static final int SONG = 0;
    private static final int JET = 1;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart tail3;
    private final ModelPart fin;

    public SirenModel(ModelPart root) {
        // Rendered with the translucent entity render type.
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.tail1 = root.getChild("tail_1");
        // These lookups run on the parent part rather than root, since root.getChild("tail_2")
        // would not find a grandchild.
        this.tail2 = tail1.getChild("tail_2");
        this.tail3 = tail2.getChild("tail_3");
        this.fin = tail3.getChild("fin");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The box runs from y -9 to 0 off a pivot at 6, so the torso spans y -3 to 6: the head
        // pivot at -3 sits on top and tail_1 at 6 starts where the torso ends.
        root.addOrReplaceChild("body",
            CubeListBuilder.create().texOffs(24, 15).addBox(-3.5f, -9.0f, -2.0f, 7.0f, 9.0f, 4.0f),
            PartPose.offset(0.0f, 6.0f, 0.0f));

        // The second box is an 8x12x2.5 slab behind the head, from z 2 to 4.5, hanging down to y
        // 5.
        root.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(22, 0).addBox(-3.5f, -7.0f, -3.5f, 7.0f, 7.0f, 7.0f)
                .texOffs(0, 0).addBox(-4.0f, -7.0f, 2.0f, 8.0f, 12.0f, 2.5f),
            PartPose.offset(0.0f, -3.0f, 0.0f));

        root.addOrReplaceChild("right_arm",
            CubeListBuilder.create().texOffs(26, 29).addBox(-1.0f, 0.0f, -1.0f, 2.0f, 9.0f, 2.0f),
            PartPose.offset(-4.5f, -2.0f, 0.0f));
        root.addOrReplaceChild("left_arm",
            CubeListBuilder.create().texOffs(26, 29).mirror().addBox(-1.0f, 0.0f, -1.0f, 2.0f, 9.0f, 2.0f)
                .mirror(false),
            PartPose.offset(4.5f, -2.0f, 0.0f));

        // Tail chain — each segment rotates from its parent's origin.
        PartDefinition tail1 = root.addOrReplaceChild("tail_1",
            CubeListBuilder.create().texOffs(0, 15).addBox(-3.5f, 0.0f, -2.5f, 7.0f, 9.0f, 5.0f),
            PartPose.offset(0.0f, 6.0f, 0.0f));
        // Each offset equals the parent's length. tail_1 is 9 tall, so tail_2 sits at y 9; tail_2
        // is 6 tall, so tail_3 sits at y 6. tail_3 runs back along z to 7, where the fin is
        // attached. Because the parts are nested, any rotation of a segment carries every segment
        // below it.
        PartDefinition tail2 = tail1.addOrReplaceChild("tail_2",
            CubeListBuilder.create().texOffs(34, 29).addBox(-3.0f, 0.0f, -2.0f, 6.0f, 6.0f, 4.0f),
            PartPose.offset(0.0f, 9.0f, 0.0f));
        PartDefinition tail3 = tail2.addOrReplaceChild("tail_3",
            CubeListBuilder.create().texOffs(0, 29).addBox(-2.5f, 0.0f, -1.0f, 5.0f, 3.0f, 8.0f),
            PartPose.offset(0.0f, 6.0f, 0.0f));
        tail3.addOrReplaceChild("fin",
            CubeListBuilder.create().texOffs(0, 40).addBox(-4.5f, -1.0f, 0.0f, 9.0f, 2.0f, 4.0f),
            PartPose.offset(0.0f, 1.5f, 7.0f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4f);

        // Swim: a traveling wave along the tail chain.
        float swim = state.ageInTicks * 0.15f + state.walkAnimationPos * 0.5f;
        // amount is 0.06 rad at rest and 0.21 at walkAnimationSpeed 1. At that speed, tail_3 bends
        // 0.315 rad and the fin 0.42 rad. Each segment lags its parent by 0.8 rad, so the wave
        // travels toward the fin and the bends add up along the chain. ageInTicks keeps the wave
        // moving while still, and walking advances it faster through walkAnimationPos.
        float amount = 0.06f + state.walkAnimationSpeed * 0.15f;
        this.tail1.zRot += Mth.sin(swim) * amount;
        this.tail2.zRot += Mth.sin(swim - 0.8f) * amount;
        // tail_3 and the fin turn about y rather than z because they extend backward along z.
        this.tail3.yRot += Mth.sin(swim - 1.6f) * amount * 1.5f;
        this.fin.yRot += Mth.sin(swim - 2.4f) * amount * 2.0f;

        // Song — both arms spread outward, head tilts back.
        float song = VersusAnimations.abilityPulse(state, SONG);
        // At full weight the arms roll 1.0 rad outward in opposite directions and the head pitches
        // back 0.4 rad.
        this.rightArm.zRot += song * 1.0f;
        this.leftArm.zRot -= song * 1.0f;
        this.head.xRot -= song * 0.4f;

        // Jet — both arms raised forward.
        float jet = VersusAnimations.abilityCurve(state, JET, 0.5f, 0.5f);
        // Unlike song, this weight comes from abilityCurve with two extra parameters. At full
        // weight both arms pitch 1.6 rad forward.
        this.rightArm.xRot -= jet * 1.6f;
        this.leftArm.xRot -= jet * 1.6f;
    }
}
