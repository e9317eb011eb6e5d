/*
 * Builds and animates the haunted doll's model for the client renderer. createBodyLayer defines
 * six root-level parts on a 64x32 texture, and the constructor looks up the same six by name. Each
 * frame, setupAnim poses them from a VersusMobRenderState. It first calls the base setup, then the
 * shared look, walk and attack helpers from VersusAnimations, then adds offsets for the two
 * ability slots. A part name changed in the layer must be changed in the constructor too.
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

/** Haunted doll: an oversized head with pigtails, a little dress and limp cloth limbs. */
public class HauntedDollModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot index passed to VersusAnimations for the curse reach; VANISH below reads slot
     * 1.
     */
    private static final int CURSE = 0;
    private static final int VANISH = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each getChild name must match a part added in createBodyLayer, or the lookup for that part
     * fails.
     */
    public HauntedDollModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body share a pivot at y 10. The torso and skirt span y 10 to 18, where the legs
        // pivot, and the 6-unit legs end at y 24.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-6.0F, -6.0F, -1.0F, 2.0F, 5.0F, 2.0F)    // pigtails
                .texOffs(32, 0).mirror().addBox(4.0F, -6.0F, -1.0F, 2.0F, 5.0F, 2.0F).mirror(false),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 5.0F, 4.0F)
                .texOffs(20, 16).addBox(-4.0F, 4.0F, -3.0F, 8.0F, 4.0F, 6.0F),   // skirt
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2.0F, -0.5F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-3.0F, 10.5F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 0).mirror().addBox(0.0F, -0.5F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(3.0F, 10.5F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-1.5F, 18.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(1.5F, 18.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Runs before everything else here, because the helpers and ability lines below add onto
        // the pose rather than assign it.
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        // The head hangs tilted, lolling slowly.
        this.head.zRot += 0.15F + VersusAnimations.idleSway(state, 0.05F, 0.1F);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        // The swing is applied before the curse offset, so a curse that starts mid-attack adds its
        // reach on top of the swing.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Curse: both arms reach out at the victim, head tipping the other way.
        float curse = VersusAnimations.abilityCurve(state, CURSE, 0.5F, 0.5F);
        // Both arms get the same lift, so at curse 1 each rotates 1.6 rad about X from wherever
        // the walk and swing left it.
        this.rightArm.xRot -= curse * 1.6F;
        this.leftArm.xRot -= curse * 1.6F;
        this.head.zRot -= curse * 0.5F;
        // A small extra pitch, a fifth of the tilt change, so the tipped head also dips toward the
        // target.
        this.head.xRot -= curse * 0.2F;
        // Vanish: the head turns right round to face backwards, then back.
        this.head.yRot += VersusAnimations.abilityPulse(state, VANISH) * Mth.PI;
    }
}
