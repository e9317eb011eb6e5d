/*
 * Builds a serpent mesh of a head, a five-segment body chain and two front legs on the first
 * segment, then poses it each frame from a VersusMobRenderState. The segments are nested, so each
 * one's pose is relative to the one before it. The constructor walks that nesting by name, so
 * createBodyLayer must keep the body1 to body5 names and their parent order. setupAnim turns the
 * head toward the look direction, sways the chain and swings the legs by walk speed, then adds the
 * attack and slam tilts to the head.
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
 * The Basilisk — a serpent with a head, two front legs and a chain of five
 * body segments.
 *
 * <p>Each segment is the <em>child of the previous one</em>, offset along
 * it, so posing a segment swings the rest of the tail with it.
 */
public class BasiliskModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart head;

    /**
     * Index 0 is body1, the only segment at root level, and index 4 is the tail tip; the array
     * length drives the constructor's lookup loop, so it has to match the segments defined in
     * createBodyLayer.
     */
    private final ModelPart[] body = new ModelPart[5];

    private final ModelPart rightFrontLeg;

    private final ModelPart leftFrontLeg;

    public BasiliskModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body[0] = root.getChild("body1");
        // Each lookup starts from the previous segment because body2 to body5 are nested children,
        // not root parts; for example, i = 2 asks body[1] for "body3".
        for (int i = 1; i < this.body.length; i++) {
            this.body[i] = this.body[i - 1].getChild("body" + (i + 1));
        }
        // The legs were added to body1, so they are fetched from body[0] and move with the first
        // segment.
        this.rightFrontLeg = this.body[0].getChild("right_front_leg");
        this.leftFrontLeg = this.body[0].getChild("left_front_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0F, -3.0F, -7.0F, 6.0F, 5.0F, 7.0F)
                        .texOffs(0, 32).addBox(-3.5F, -7.0F, -4.0F, 7.0F, 4.0F, 2.0F)
                        .texOffs(18, 32).addBox(-6.0F, -5.0F, -3.0F, 3.0F, 5.0F, 1.0F)
                        .texOffs(18, 32).mirror().addBox(3.0F, -5.0F, -3.0F, 3.0F, 5.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 15.0F, -8.0F));

        // The serpent chain: each segment stacked on the tip of the last.
        PartDefinition body1 = root.addOrReplaceChild("body1",
                CubeListBuilder.create().texOffs(26, 0).addBox(-3.0F, -3.0F, 0.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 17.0F, -8.0F));
        // The resting yaws alternate 0.384, -0.4887, 0.4887 and -0.384 down the chain, giving an
        // S-curve at rest; each child sits 6 along z, the depth of its parent segment's box.
        PartDefinition body2 = body1.addOrReplaceChild("body2",
                CubeListBuilder.create().texOffs(0, 12).addBox(-3.0F, -2.5F, 0.0F, 6.0F, 5.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 2.5F, 6.0F, 0.0F, 0.384F, 0.0F));
        PartDefinition body3 = body2.addOrReplaceChild("body3",
                CubeListBuilder.create().texOffs(24, 12).addBox(-2.5F, -2.0F, 0.0F, 5.0F, 4.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 1.5F, 6.0F, 0.0F, -0.4887F, 0.0F));
        PartDefinition body4 = body3.addOrReplaceChild("body4",
                CubeListBuilder.create().texOffs(0, 23).addBox(-2.0F, -1.5F, 0.0F, 4.0F, 3.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 0.5F, 6.0F, 0.0F, 0.4887F, 0.0F));
        body4.addOrReplaceChild("body5",
                CubeListBuilder.create().texOffs(32, 23).addBox(-1.5F, -1.0F, 0.0F, 3.0F, 2.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 0.5F, 6.0F, 0.0F, -0.384F, 0.0F));

        // Two front legs on the first segment.
        body1.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create().texOffs(20, 23).addBox(-2.0F, 0.0F, -1.5F, 2.5F, 6.0F, 2.5F),
                PartPose.offsetAndRotation(-3.0F, 1.0F, 3.0F, 0.0F, 0.0F, -0.3491F));
        body1.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create().texOffs(20, 23).mirror().addBox(-0.5F, 0.0F, -1.5F, 2.5F, 6.0F, 2.5F).mirror(false),
                PartPose.offsetAndRotation(3.0F, 1.0F, 3.0F, 0.0F, 0.0F, 0.3491F));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);

        // The head partly follows the look direction.
        this.head.yRot = state.yRot * ((float) Math.PI / 180F) * 0.6F;
        // Degrees are converted to radians and scaled, 0.6 for yaw and 0.5 for pitch, so a
        // 30-degree pitch becomes about 0.26 rad.
        this.head.xRot = state.xRot * ((float) Math.PI / 180F) * 0.5F;

        // Sway the body chain, more strongly when moving.
        float speed = state.walkAnimationSpeed;
        // The sway amplitude grows with walk speed, from 0.08 when still to 0.28 at
        // walkAnimationSpeed 1.
        VersusAnimations.swayChain(this.body, state, 0.15F, 0.08F + speed * 0.2F, 0.9F, false);

        // Scaled by 0.8·speed, so standing still gives no swing; the two legs take opposite signs
        // so they alternate.
        float swing = Mth.cos(state.walkAnimationPos * 0.6662F) * 0.8F * speed;
        this.rightFrontLeg.xRot += swing;
        this.leftFrontLeg.xRot -= swing;

        // Strikes: the head dips on the basic attack and lifts during the slam.
        this.head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.5F;
        // Subtracted after the attack dip, so the slam raise lifts the head by 0.6 times the
        // slamRaise value against it; both add to the look pitch set earlier.
        this.head.xRot -= VersusAnimations.slamRaise(state, 0.35F, 0.44F) * 0.6F;
    }
}
