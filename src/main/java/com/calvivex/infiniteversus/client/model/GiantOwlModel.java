/*
 * Builds and poses the giant owl. createBodyLayer defines an upright body with a tail fan, a head
 * with ear tufts and a beak, two folded wings and two taloned legs, and the constructor fetches
 * each part by name. setupAnim resets the pose through the parent, lifts and bobs the root, and
 * turns the head. It then beats the wings from a half-open rest, swings the talons on attacks, and
 * adds the swoop pose. All parts are root children, so the body's dive pitch leaves the head,
 * wings and legs where they are.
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

/** Giant owl: an upright barrel body, a tufted head, folded wings and taloned legs. */
public class GiantOwlModel extends EntityModel<VersusMobRenderState> {
    /**
     * The only ability slot this model reads, passed to abilityCurve for the swoop.
     */
    private static final int SWOOP = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GiantOwlModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -8.0F, -4.0F, 10.0F, 14.0F, 8.0F)
                .texOffs(36, 0).addBox(-3.0F, 4.0F, 3.0F, 6.0F, 1.0F, 6.0F),     // tail fan
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // Only the second ear tuft is mirrored; the mirror(false) right after it keeps the beak
        // unmirrored.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-5.0F, -8.0F, -4.5F, 10.0F, 8.0F, 9.0F)
                .texOffs(38, 22).addBox(-5.0F, -11.0F, -2.0F, 2.0F, 3.0F, 1.0F)  // ear tufts
                .texOffs(38, 22).mirror().addBox(3.0F, -11.0F, -2.0F, 2.0F, 3.0F, 1.0F).mirror(false)
                .texOffs(44, 22).addBox(-1.0F, -4.0F, -5.5F, 2.0F, 3.0F, 1.0F),  // beak
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // The wings hang 13 long from y 5 at the body's sides, x -5 and 5.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 39).addBox(-1.0F, 0.0F, -3.5F, 1.0F, 13.0F, 8.0F),
                PartPose.offset(-5.0F, 5.0F, 0.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 39).mirror().addBox(0.0F, 0.0F, -3.5F, 1.0F, 13.0F, 8.0F).mirror(false),
                PartPose.offset(5.0F, 5.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(18, 39).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                .texOffs(26, 39).addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 3.0F),   // talons
                PartPose.offset(-2.0F, 18.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(18, 39).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F).mirror(false)
                .texOffs(26, 39).mirror().addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 18.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.12F);
        // Subtracting from y raises the model, since model y grows downward; these 2 units come on
        // top of whatever hover sets.
        root().y -= 2.0F;
        VersusAnimations.lookAt(this.head, state);
        // Slow, silent beats with the wings held half open.
        VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 0.45F, 0.4F);
        // These equal and opposite 0.4 rad tilts hold the wings half open around whatever the flap
        // sets.
        this.rightWing.zRot += 0.4F;
        this.leftWing.zRot -= 0.4F;
        // Talons snatch forward on the hit.
        float grab = Mth.sin(state.attackTime * Mth.PI) * 0.8F;
        this.rightLeg.xRot -= grab;
        this.leftLeg.xRot -= grab;

        // Swoop: body pitched into the dive, wings swept back, talons thrust at the prey.
        float swoop = VersusAnimations.abilityCurve(state, SWOOP, 0.3F, 0.7F);
        // Swoop adds to the grab and flap values already set. At a curve value of 1 the body
        // pitches 0.6 rad, each wing turns 0.8 rad about y and opens another 0.6 rad, and the legs
        // reach 1 rad further forward.
        this.body.xRot += swoop * 0.6F;
        this.rightWing.yRot += swoop * 0.8F;
        this.leftWing.yRot -= swoop * 0.8F;
        this.rightWing.zRot += swoop * 0.6F;
        this.leftWing.zRot -= swoop * 0.6F;
        this.rightLeg.xRot -= swoop * 1.0F;
        this.leftLeg.xRot -= swoop * 1.0F;
    }
}
