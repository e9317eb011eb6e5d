/*
 * Builds and poses the giant parrot. createBodyLayer defines a tilted body, a crested head with an
 * upper beak and a lower-beak child, two wings, a sloping tail and two legs; the constructor
 * fetches only the parts that setupAnim rotates. Each frame the parent resets the pose, and then
 * the root is lifted and bobbed, the head aimed, the wings beaten from a slightly open rest and
 * the tail swayed. Peck and squawk offsets are added last. The body and legs get no motion of
 * their own and move only with the root.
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

/** Giant parrot: a leaning body, crested head with a hooked beak, long tail and beating wings. */
public class GiantParrotModel extends EntityModel<VersusMobRenderState> {
    /**
     * The only ability slot this model reads, passed to abilityCurve for the squawk.
     */
    private static final int SQUAWK = 0;

    private final ModelPart head;
    private final ModelPart beak;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart tail;

    public GiantParrotModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // Fetched from the head because it is the head's child, so the lower beak rides every head
        // turn and only opens relative to it.
        this.beak = this.head.getChild("lower_beak");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body is pitched 0.35 rad forward; it is a root child, so the head, wings and tail
        // are placed by their own offsets rather than following this tilt.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -6.0F, -3.0F, 8.0F, 11.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, 0.35F, 0.0F, 0.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(0, 17).addBox(-1.0F, -10.0F, -1.0F, 2.0F, 3.0F, 5.0F)    // crest
                .texOffs(14, 17).addBox(-1.5F, -5.0F, -6.5F, 3.0F, 4.0F, 3.0F),   // upper beak
                PartPose.offset(0.0F, 8.0F, -2.0F));
        // The hinge sits at y -1.5, z -3.5 on the head's front face, so positive xRot on this part
        // swings the beak open downward below the upper beak.
        head.addOrReplaceChild("lower_beak", CubeListBuilder.create()
                .texOffs(26, 17).addBox(-1.0F, 0.0F, -2.0F, 2.0F, 1.5F, 2.0F),
                PartPose.offset(0.0F, -1.5F, -3.5F));
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-1.0F, 0.0F, -2.5F, 1.0F, 11.0F, 6.0F),
                PartPose.offset(-4.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 26).mirror().addBox(0.0F, 0.0F, -2.5F, 1.0F, 11.0F, 6.0F).mirror(false),
                PartPose.offset(4.0F, 9.0F, 0.0F));
        // The -0.8 rad tilt makes the 9-long tail slope down and back from its pivot behind the
        // body.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(14, 26).addBox(-2.0F, 0.0F, 0.0F, 4.0F, 1.0F, 9.0F),
                PartPose.offsetAndRotation(0.0F, 18.0F, 3.0F, -0.8F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(42, 17).addBox(-0.75F, 0.0F, -0.75F, 1.5F, 5.0F, 1.5F),
                PartPose.offset(-1.5F, 19.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(42, 17).mirror().addBox(-0.75F, 0.0F, -0.75F, 1.5F, 5.0F, 1.5F).mirror(false),
                PartPose.offset(1.5F, 19.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.15F);
        // Lifts the model 3 units, because model y grows downward; this comes on top of the hover
        // bob.
        root().y -= 3.0F;
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 0.9F, 0.5F);
        this.rightWing.zRot += 0.5F;
        this.leftWing.zRot -= 0.5F;
        this.tail.xRot += VersusAnimations.idleSway(state, 0.1F, 0.08F);
        // A peck: head forward, beak open.
        float peck = Mth.sin(state.attackTime * Mth.PI);
        this.head.xRot += peck * 0.6F;
        this.beak.xRot += peck * 0.4F;

        // Squawk: neck thrust up and out, beak wide, wings flared.
        float squawk = VersusAnimations.abilityCurve(state, SQUAWK, 0.3F, 0.7F);
        this.head.xRot -= squawk * 0.3F;
        // At a squawk value of 1, negative z moves the head pivot 2 units forward while the head
        // tips 0.3 rad up. Together with a full peck, the beak can open as far as 1.3 rad.
        this.head.z -= squawk * 2.0F;
        this.beak.xRot += squawk * 0.9F;
        this.rightWing.zRot += squawk * 0.8F;
        this.leftWing.zRot -= squawk * 0.8F;
    }
}
