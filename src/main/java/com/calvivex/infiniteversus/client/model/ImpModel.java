/*
 * Builds and animates the imp's model on a 64x32 texture. Beyond head, body and limbs, it has two
 * wings and a tail angled in the layer, which setupAnim then swings. Each frame the shared look,
 * walk and attack helpers run, then one sway value beats both wings and a second sways the tail.
 * The fireball offsets are added last, on the right arm and both wings.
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

/** Imp: a small horned demon with bat wings on its back and a thin tail. */
public class ImpModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot read by abilityCurve for the fireball lob.
     */
    private static final int FIREBALL = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    /**
     * The two wings are separate parts so they can beat in opposite directions.
     */
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart tail;

    public ImpModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body pivot at y 10. The body reaches y 17, where the legs pivot, and the 7-unit
        // legs end at y 24.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(28, 0).addBox(-3.5F, -9.0F, -1.0F, 1.0F, 2.0F, 1.0F)   // horns
                .texOffs(28, 0).mirror().addBox(2.5F, -9.0F, -1.0F, 1.0F, 2.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 7.0F, 4.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(20, 14).addBox(-2.0F, -1.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offset(-3.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(20, 14).mirror().addBox(0.0F, -1.0F, -1.0F, 2.0F, 7.0F, 2.0F).mirror(false),
                PartPose.offset(3.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(28, 14).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offset(-1.5F, 17.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(28, 14).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F).mirror(false),
                PartPose.offset(1.5F, 17.0F, 0.0F));
        // Upright membranes on the back, swept 0.4 rad behind; they beat about Y.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-6.0F, -3.0F, 0.0F, 6.0F, 5.0F, 0.5F),
                PartPose.offsetAndRotation(-1.5F, 11.0F, 2.0F, 0.0F, 0.4F, 0.0F));
        // Mirrors the right wing: the box extends toward +x instead of -x, and the sweep is -0.4
        // rad instead of 0.4.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(36, 0).mirror().addBox(0.0F, -3.0F, 0.0F, 6.0F, 5.0F, 0.5F).mirror(false),
                PartPose.offsetAndRotation(1.5F, 11.0F, 2.0F, 0.0F, -0.4F, 0.0F));
        // Drooping 0.6 rad from the base of the spine.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(36, 6).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 16.0F, 2.0F, -0.6F, 0.0F, 0.0F));
        // Every texture offset here fits inside a 64x32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.8F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // A single sway value drives both wings. It is added to the right wing and subtracted from
        // the left, so the two beat as mirror images.
        float beat = VersusAnimations.idleSway(state, 0.8F, 0.3F);
        this.rightWing.yRot += beat;
        this.leftWing.yRot -= beat;
        // The tail sways with its own, much smaller amplitude, while keeping the -0.6 rad droop
        // set in the layer.
        this.tail.yRot += VersusAnimations.idleSway(state, 0.12F, 0.3F);

        // Fireball: a big overhead lob, wings spread wide for the hop back.
        float lob = VersusAnimations.abilityCurve(state, FIREBALL, 0.5F, 0.5F);
        // Only the right arm lobs. At lob 1 it rotates 2.6 rad about X, well past the horizontal.
        this.rightArm.xRot -= lob * 2.6F;
        // These signs run against the layer's sweep. Ignoring the beat, at lob 1 the right wing
        // goes from 0.4 to about -0.1 rad and the left from -0.4 to about 0.1.
        this.rightWing.yRot -= lob * 0.5F;
        this.leftWing.yRot += lob * 0.5F;
    }
}
