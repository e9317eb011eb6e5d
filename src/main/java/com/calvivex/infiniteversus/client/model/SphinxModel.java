/*
 * Defines the sphinx's cube mesh and poses it every frame from a VersusMobRenderState.
 * createBodyLayer builds the part tree and the 128×64 texture layout. The constructor looks those
 * parts up by name, so the two must stay in step. setupAnim first sets the head from the look
 * angles. It then layers on the gait, tail sway, an attack swipe on the right front leg, and an
 * ability pulse that opens and beats the wings. Each later step adds onto angles an earlier one
 * set.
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

/**
 * Sphinx (quadruped, winged).
 *
 * <p>A long body with side wings, a tufted tail, a maned head and four
 * legs. During an ability the wings sweep and beat and the head tips up.
 */
public class SphinxModel extends EntityModel<VersusMobRenderState> {

    /**
     * Each field is a direct child of the root, fetched by name in the constructor; the body part
     * is not animated here and so has no field.
     */
    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart tail;

    /**
     * ModelPart.getChild throws when a name is absent, so renaming a part in createBodyLayer
     * without changing the matching string here fails as soon as this model is constructed.
     */
    public SphinxModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso is two boxes: a long trunk, and a chest block set forward at z -11 to -6 whose
        // top sits 3 units above the trunk's top.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-5.0f, -4.0f, -7.0f, 10.0f, 8.0f, 17.0f)
                        .texOffs(0, 25)
                        .addBox(-4.5f, -7.0f, -11.0f, 9.0f, 10.0f, 5.0f),
                PartPose.offset(0.0f, 12.0f, 2.0f));

        // Head boxes, in order: skull, a wider mane block behind and above it, two side pieces
        // hanging 6 units down from y 0, a small front piece below the face and a thin crest on
        // top. mirror() flips the second side piece's texture, and mirror(false) stops that flip
        // carrying into the boxes after it.
        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(28, 25)
                        .addBox(-3.5f, -7.0f, -5.0f, 7.0f, 7.0f, 7.0f)
                        .texOffs(82, 0)
                        .addBox(-5.0f, -8.5f, -3.0f, 10.0f, 9.5f, 7.0f)
                        .texOffs(88, 25)
                        .addBox(-5.0f, 0.0f, -4.0f, 1.5f, 6.0f, 3.0f)
                        .texOffs(88, 25).mirror()
                        .addBox(3.5f, 0.0f, -4.0f, 1.5f, 6.0f, 3.0f)
                        .mirror(false)
                        .texOffs(98, 25)
                        .addBox(-1.0f, 0.0f, -5.5f, 2.0f, 4.0f, 1.0f)
                        .texOffs(112, 25)
                        .addBox(-0.5f, -9.0f, -5.5f, 1.0f, 3.0f, 1.0f),
                PartPose.offset(0.0f, 5.0f, -6.0f));

        // The wings hang from the body sides at x ±5 and rest rolled outward by 0.2618 rad (15°)
        // with opposite signs. setupAnim must keep using mirrored signs for the pair so they stay
        // symmetric.
        root.addOrReplaceChild("right_wing",
                CubeListBuilder.create()
                        .texOffs(54, 0)
                        .addBox(-1.0f, -5.0f, -2.0f, 1.0f, 7.0f, 13.0f),
                PartPose.offsetAndRotation(-5.0f, 9.0f, 0.0f, 0.0f, 0.0f, -0.2618f));
        root.addOrReplaceChild("left_wing",
                CubeListBuilder.create()
                        .texOffs(54, 0).mirror()
                        .addBox(0.0f, -5.0f, -2.0f, 1.0f, 7.0f, 13.0f)
                        .mirror(false),
                PartPose.offsetAndRotation(5.0f, 9.0f, 0.0f, 0.0f, 0.0f, 0.2618f));

        // Each leg box is 10 tall from a pivot at y 14, so it reaches y 24, the ground line of
        // Minecraft entity models; front legs sit at z -6 and hind legs at z 9.
        root.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create()
                        .texOffs(56, 25)
                        .addBox(-1.5f, 0.0f, -2.0f, 3.0f, 10.0f, 4.0f),
                PartPose.offset(-3.0f, 14.0f, -6.0f));
        root.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create()
                        .texOffs(56, 25).mirror()
                        .addBox(-1.5f, 0.0f, -2.0f, 3.0f, 10.0f, 4.0f)
                        .mirror(false),
                PartPose.offset(3.0f, 14.0f, -6.0f));
        root.addOrReplaceChild("right_hind_leg",
                CubeListBuilder.create()
                        .texOffs(56, 25)
                        .addBox(-1.5f, 0.0f, -2.0f, 3.0f, 10.0f, 4.0f),
                PartPose.offset(-3.0f, 14.0f, 9.0f));
        root.addOrReplaceChild("left_hind_leg",
                CubeListBuilder.create()
                        .texOffs(56, 25).mirror()
                        .addBox(-1.5f, 0.0f, -2.0f, 3.0f, 10.0f, 4.0f)
                        .mirror(false),
                PartPose.offset(3.0f, 14.0f, 9.0f));

        // The tail is a thin 8-long rod with a 2×2×2 tuft at its end, pitched 0.5236 rad (30°) at
        // rest; setupAnim adds its sway onto these rest angles.
        root.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(70, 25)
                        .addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 8.0f)
                        .texOffs(104, 25)
                        .addBox(-1.0f, -1.0f, 8.0f, 2.0f, 2.0f, 2.0f),
                PartPose.offsetAndRotation(0.0f, 9.0f, 12.0f, 0.5236f, 0.0f, 0.0f));

        // UVs from texOffs are divided by this 128×64 size, so it has to match the texture the
        // renderer binds.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // super.setupAnim resets every part to its defined pose, which is why the += and -=
        // offsets below start from rest each frame instead of piling up.
        super.setupAnim(s);
        // Look angles arrive in degrees and become radians scaled by 0.6: a 30° yaw gives 0.5236 ×
        // 0.6 ≈ 0.31 rad. These are plain assignments, so they must come before the head.xRot
        // change at the end.
        this.head.yRot = s.yRot * ((float) Math.PI / 180f) * 0.6f;
        this.head.xRot = s.xRot * ((float) Math.PI / 180f) * 0.6f;

        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg,
                this.rightHindLeg, this.leftHindLeg, s, 0.8f);
        // Yaw and pitch sway separately with different arguments, both added on top of the tail's
        // 30° rest pitch.
        this.tail.yRot += VersusAnimations.idleSway(s, 0.08f, 0.20f);
        this.tail.xRot += VersusAnimations.idleSway(s, 0.05f, 0.05f);
        // sin(attackTime·π) is 0 at attackTime 0 and 1 and peaks at 0.5, swinging the right front
        // leg by up to 1 rad. It follows walkQuadruped so that it offsets the gait's leg angle
        // rather than being replaced by it.
        this.rightFrontLeg.xRot -= Mth.sin(s.attackTime * (float) Math.PI) * 1.0f;

        // Ability pulse: wings sweep out and beat, head tips up.
        float dash = VersusAnimations.abilityPulse(s);
        // flap uses dash as its amplitude, so the beat vanishes when no ability plays; at dash 1
        // it ranges ±0.3 rad at 0.8 rad per tick.
        float flap = Mth.sin(s.ageInTicks * 0.8f) * 0.3f * dash;
        // At dash 1 each wing swings 0.9 rad in yaw and rolls 0.4 ± 0.3 rad, that is 0.1 to 0.7
        // rad beyond its 15° rest roll, with opposite signs per side.
        this.rightWing.yRot -= dash * 0.9f;
        this.leftWing.yRot += dash * 0.9f;
        this.rightWing.zRot -= dash * 0.4f + flap;
        this.leftWing.zRot += dash * 0.4f + flap;
        // Tips the head up by 0.3 × dash on top of the look pitch assigned earlier, so the raise
        // stacks on wherever the sphinx is looking.
        this.head.xRot -= dash * 0.3f;
    }
}
