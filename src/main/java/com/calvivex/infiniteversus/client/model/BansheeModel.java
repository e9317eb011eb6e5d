/*
 * Builds and animates a translucent banshee model: a head with hair, a body, two thin arms, and a
 * two-box shroud in place of legs. setupAnim first floats the whole model, then sets drifting arm
 * and shroud offsets from idleSway, adds the attack swing, and finally layers the wail pose. Every
 * step adds to the rotations left by the step before, so reordering them changes the result.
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

/** Banshee: long-haired head, thin arms and a shroud trailing where legs would be; translucent. */
public class BansheeModel extends EntityModel<VersusMobRenderState> {
    private static final int WAIL = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart shroud;

    public BansheeModel(ModelPart root) {
        // The translucent entity render type lets the texture's alpha show, unlike the other
        // models, which pass only the root.
        super(root, RenderTypes::entityTranslucent);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.shroud = root.getChild("shroud");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -8.5F, 1.0F, 9.0F, 14.0F, 3.0F),   // hair down the back
                PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 10.0F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // The shroud pivots at y 14, where the 10-tall body ends, and its two stacked boxes reach
        // y 24.
        root.addOrReplaceChild("shroud", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 6.0F, 5.0F)
                .texOffs(28, 30).addBox(-3.5F, 6.0F, -2.0F, 7.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(24, 16).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-5.5F, 5.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(24, 16).mirror().addBox(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(5.5F, 5.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.1F);
        // After hover, the whole model rises a further 2 units, since negative y is up in model
        // space.
        root().y -= 2.0F;
        VersusAnimations.lookAt(this.head, state);
        // Arms reach forward a little, drifting.
        this.rightArm.xRot -= 0.3F + VersusAnimations.idleSway(state, 0.08F, 0.08F);
        this.leftArm.xRot -= 0.3F - VersusAnimations.idleSway(state, 0.08F, 0.08F);
        // The shroud trails behind, more so as she moves.
        this.shroud.xRot += 0.15F + state.walkAnimationSpeed * 0.4F + VersusAnimations.idleSway(state, 0.1F, 0.08F);
        this.shroud.zRot += VersusAnimations.idleSway(state, 0.07F, 0.05F);
        // This is called after the idle pose, so the swing adds to the drifting arm rather than
        // replacing it.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Wail: head thrown back, arms flung wide, the shroud billowing.
        float wail = VersusAnimations.abilityCurve(state, WAIL, 0.3F, 0.7F);
        // At wail 1, the head tips back 0.7 and both arms rise 0.5 and spread 1.3 each with
        // mirrored signs, while the shroud lifts a further 0.4.
        this.head.xRot -= wail * 0.7F;
        this.rightArm.xRot -= wail * 0.5F;
        this.leftArm.xRot -= wail * 0.5F;
        this.rightArm.zRot += wail * 1.3F;
        this.leftArm.zRot -= wail * 1.3F;
        this.shroud.xRot += wail * 0.4F;
    }
}
