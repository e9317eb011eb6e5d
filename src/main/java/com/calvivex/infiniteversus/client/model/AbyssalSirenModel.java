/*
 * Builds and animates the abyssal siren model. createBodyLayer declares a torso, head, two arms
 * and a three-section tail chained parent to child, and the constructor looks the parts up by
 * those same names. Each frame, setupAnim layers the shared VersusAnimations helpers (hover, look,
 * arm swing, tail sway) and then two ability poses keyed by slot index. Every ability offset adds
 * to the rotations the helpers left, so call order decides what each pose builds on.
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

/** Abyssal siren: a finned torso on a three-part fish tail that curls back along the ground. */
public class AbyssalSirenModel extends EntityModel<VersusMobRenderState> {
    /**
     * These slot indices are passed to the ability helpers to choose which ability's timing drives
     * each pose.
     */
    private static final int DEEP_SONG = 0;
    private static final int WATER_LANCE = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /** Waist to fluke; each part is the child of the one before, so the ripple carries down. */
    private final ModelPart[] tail;

    public AbyssalSirenModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        ModelPart upper = root.getChild("tail");
        ModelPart lower = upper.getChild("tail_lower");
        // The fluke is reached through tail_lower because it is declared as that part's child, not
        // as a root part.
        this.tail = new ModelPart[]{upper, lower, lower.getChild("fluke")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The torso hangs 10 units from y 4, ending at y 14, which is where the tail pivot sits.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 10.0F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-0.5F, -11.0F, -2.0F, 1.0F, 4.0F, 9.0F),   // fin crest
                PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(24, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-5.0F, 5.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(24, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 5.0F, 0.0F));
        // Each section tips further back, so the fluke lies near flat at ground level.
        PartDefinition tail = root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-3.5F, 0.0F, -2.0F, 7.0F, 5.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, 0.3F, 0.0F, 0.0F));
        // Each section is 5 tall and each child pivot sits 5 down, so every joint is at the bottom
        // of its parent. The tilts of 0.3, 0.5 and 0.4 add up to 1.2 rad at the fluke.
        PartDefinition lower = tail.addOrReplaceChild("tail_lower", CubeListBuilder.create()
                .texOffs(22, 30).addBox(-2.5F, 0.0F, -1.5F, 5.0F, 5.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 5.0F, 0.0F, 0.5F, 0.0F, 0.0F));
        lower.addOrReplaceChild("fluke", CubeListBuilder.create()
                .texOffs(0, 40).addBox(-5.0F, 0.0F, -0.5F, 10.0F, 5.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 5.0F, 0.0F, 0.4F, 0.0F, 0.0F));
        // All the texOffs coordinates above are pixels on this 64 by 64 sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This runs before the helpers because every later line adds to the part rotations it
        // leaves.
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.0F, 0.1F);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
        // A slow vertical ripple: the fluke trails the waist by 1.2 rad.
        VersusAnimations.swayChain(this.tail, state, 0.15F, 0.15F + state.walkAnimationSpeed * 0.2F, 0.6F, true);

        // Deep song: head thrown back, arms opened wide.
        float song = VersusAnimations.abilityPulse(state, DEEP_SONG);
        // With song at 0.5, the head tips back 0.3 rad and each arm swings 0.6 rad outward; the
        // opposite zRot signs mirror the two arms.
        this.head.xRot -= song * 0.6F;
        this.rightArm.zRot += song * 1.2F;
        this.leftArm.zRot -= song * 1.2F;
        // Water lance: both hands thrust at the target, the torso leaning in.
        float lance = VersusAnimations.abilityCurve(state, WATER_LANCE, 0.4F, 0.6F);
        // Both arms take the same negative xRot, so they rise forward together: 1.5 rad at lance
        // 1, while the body leans in 0.15 rad.
        this.rightArm.xRot -= lance * 1.5F;
        this.leftArm.xRot -= lance * 1.5F;
        this.body.xRot += lance * 0.15F;
    }
}
