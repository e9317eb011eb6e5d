/*
 * Builds the stag's mesh of body, antlered head and four legs on a 64×64 texture and poses it each
 * frame. setupAnim starts from the head's look direction with the pitch halved. It then adds the
 * quadruped gait, a slow head sway and a gallop bob of the body. Two keyed abilities follow:
 * charge, key 0, lowers and drops the head; bell, key 1, raises it and adds a roll tremble. All
 * the head pitch offsets are summed, so charge and bell at equal strength cancel in pitch.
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
 * Sylvan Stag (quadruped).
 *
 * <p>A lean forest deer with a branching rack. Gallops, lowers the head
 * for a charge and raises it with a slight tremble during the bell.
 */
public class SylvanStagModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability slots read from the render state: charge uses slot 0 and bell slot 1.
     */
    private static final int CHARGE = 0;
    private static final int BELL = 1;

    /**
     * Besides the legs only body and head are animated, and body is kept because setupAnim bobs
     * it.
     */
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * Each name must equal one given in createBodyLayer, since getChild throws on a missing part.
     */
    public SylvanStagModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The second body box is a short 2×3×2 tail stub starting at z 8, where the trunk ends.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-4.0f, -4.0f, -8.0f, 8.0f, 8.0f, 16.0f)
                        .texOffs(10, 37)
                        .addBox(-1.0f, -4.0f, 8.0f, 2.0f, 3.0f, 2.0f),
                PartPose.offset(0.0f, 10.0f, 0.0f));

        // Head boxes run neck, muzzle block, nose tip, two small mirrored side pieces, then each
        // antler as an upright beam 8 tall with two sideways tines. Left pieces reuse the right's
        // texOffs with mirror() and sit at the negated x span: the right beam covers x -2.5 to
        // -1.5 and the left 1.5 to 2.5.
        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 24)
                        .addBox(-2.0f, -6.0f, -4.0f, 4.0f, 8.0f, 5.0f)
                        .texOffs(30, 24)
                        .addBox(-2.5f, -9.0f, -8.0f, 5.0f, 5.0f, 6.0f)
                        .texOffs(0, 37)
                        .addBox(-1.5f, -7.0f, -10.0f, 3.0f, 3.0f, 2.0f)
                        .texOffs(36, 37)
                        .addBox(-4.5f, -8.0f, -4.0f, 2.0f, 1.0f, 1.0f)
                        .texOffs(36, 37).mirror()
                        .addBox(2.5f, -8.0f, -4.0f, 2.0f, 1.0f, 1.0f)
                        .mirror(false)
                        // Right antler beam + tines.
                        .texOffs(52, 24)
                        .addBox(-2.5f, -17.0f, -5.0f, 1.0f, 8.0f, 1.0f)
                        .texOffs(18, 37)
                        .addBox(-6.5f, -14.0f, -5.0f, 4.0f, 1.0f, 1.0f)
                        .texOffs(28, 37)
                        .addBox(-5.5f, -17.0f, -5.0f, 3.0f, 1.0f, 1.0f)
                        // Left antler beam + tines.
                        .texOffs(52, 24).mirror()
                        .addBox(1.5f, -17.0f, -5.0f, 1.0f, 8.0f, 1.0f)
                        .mirror(false)
                        .texOffs(18, 37).mirror()
                        .addBox(2.5f, -14.0f, -5.0f, 4.0f, 1.0f, 1.0f)
                        .mirror(false)
                        .texOffs(28, 37).mirror()
                        .addBox(2.5f, -17.0f, -5.0f, 3.0f, 1.0f, 1.0f)
                        .mirror(false),
                PartPose.offset(0.0f, 7.0f, -7.0f));

        // Legs pivot at y 14 and are 10 tall, so hooves reach y 24, the model ground line; the
        // four legs differ only in the signs of x and z and in mirroring.
        root.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create()
                        .texOffs(18, 24)
                        .addBox(-1.25f, 0.0f, -1.25f, 2.5f, 10.0f, 2.5f),
                PartPose.offset(-2.75f, 14.0f, -5.75f));
        root.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create()
                        .texOffs(18, 24).mirror()
                        .addBox(-1.25f, 0.0f, -1.25f, 2.5f, 10.0f, 2.5f)
                        .mirror(false),
                PartPose.offset(2.75f, 14.0f, -5.75f));
        root.addOrReplaceChild("right_hind_leg",
                CubeListBuilder.create()
                        .texOffs(18, 24)
                        .addBox(-1.25f, 0.0f, -1.25f, 2.5f, 10.0f, 2.5f),
                PartPose.offset(-2.75f, 14.0f, 5.75f));
        root.addOrReplaceChild("left_hind_leg",
                CubeListBuilder.create()
                        .texOffs(18, 24).mirror()
                        .addBox(-1.25f, 0.0f, -1.25f, 2.5f, 10.0f, 2.5f)
                        .mirror(false),
                PartPose.offset(2.75f, 14.0f, 5.75f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // Restores the rest pose so that the summed offsets below do not accumulate across frames.
        super.setupAnim(s);
        // lookAt sets the head angles; halving xRot afterwards leaves only half the look pitch,
        // while yaw is left as set.
        VersusAnimations.lookAt(this.head, s);
        this.head.xRot *= 0.5f;

        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg,
                this.rightHindLeg, this.leftHindLeg, s, 1.0f);
        // A long, slow head sway.
        this.head.xRot += Mth.sin(s.ageInTicks * 0.05f) * 0.04f;
        // Gallop body bob.
        this.body.y += Mth.sin(s.walkAnimationPos * 1.3324f) * 0.4f * s.walkAnimationSpeed;

        // Charge (key 0): lower the rack for the charge.
        float charge = VersusAnimations.abilityCurve(s, CHARGE, 0.5f, 0.5f);
        // At charge 1 the head pitches down 0.9 rad and drops 2 units, since model y grows
        // downward; both are added onto the look pitch and sway.
        this.head.xRot += charge * 0.9f;
        this.head.y += charge * 2.0f;

        // Bell (key 1): head raised with a slight tremble.
        float bell = VersusAnimations.abilityPulse(s, BELL);
        // Raising by 0.9 × bell mirrors the charge's lowering, so equal charge and bell values
        // cancel in pitch.
        this.head.xRot -= bell * 0.9f;
        // zRot is assigned, not added: with bell 0 the roll is 0, and at bell 1 it trembles ±0.05
        // rad at 1.2 rad per tick.
        this.head.zRot = bell * Mth.sin(s.ageInTicks * 1.2f) * 0.05f;
    }
}
