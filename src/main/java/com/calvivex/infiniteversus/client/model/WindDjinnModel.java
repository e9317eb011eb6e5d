/*
 * Builds and poses a floating djinn: head, torso and arms above a three-segment tail, on a 128×64
 * texture. Each tail segment is the child of the one above, so rotations accumulate down the
 * chain. setupAnim hovers the whole root, applies look, arm walk and swing, and trails and sways
 * the tail chain. It then adds a gust arm thrust and a whirlwind pose that circles the arms and
 * spins every tail segment by progress.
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
 * Wind Djinn: a turbaned, broad-chested djinn whose body tapers below the waist into a tail of wind.
 * The three tail swirls are chained, each turning on top of the one above.
 */
public class WindDjinnModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot used for the gust pose.
     */
    private static final int GUST = 0;
    /**
     * Ability slot used for the whirlwind pose.
     */
    private static final int WHIRLWIND = 1;

    private final ModelPart head, body, rightArm, leftArm;
    /**
     * The tail array runs top to bottom and mirrors the parent chain tail0 → tail1 → tail2.
     */
    private final ModelPart[] tail = new ModelPart[3];

    public WindDjinnModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.tail[0] = root.getChild("tail0");
        // Lower segments are reached through their parents because they are defined as nested
        // children, not as root children.
        this.tail[1] = this.tail[0].getChild("tail1");
        this.tail[2] = this.tail[1].getChild("tail2");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body share the pivot at y -2, so the head rests on the body's top edge.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -11.0F, -4.5F, 9.0F, 4.0F, 9.0F),   // turban
                PartPose.offset(0.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-6.0F, 0.0F, -3.0F, 12.0F, 10.0F, 6.0F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(36, 16).addBox(-4.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-6.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(36, 16).mirror().addBox(0.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(6.0F, 0.0F, 0.0F));
        // tail0 pivots at y 8, the body's bottom (-2 + 10). tail1 sits 6 below tail0 and tail2 5
        // below tail1, matching each parent's height, with each 0.5 further back.
        PartDefinition t0 = root.addOrReplaceChild("tail0", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-4.5F, 0.0F, -3.0F, 9.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 8.0F, 0.0F));
        PartDefinition t1 = t0.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(30, 32).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 5.0F, 4.0F),
                PartPose.offset(0.0F, 6.0F, 0.5F));
        t1.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(50, 32).addBox(-1.5F, 0.0F, -1.0F, 3.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, 5.0F, 0.5F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Hovering the root moves every part together, tail included.
        VersusAnimations.hover(this.root(), state, 1.2F, 0.1F);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // The tail trails back as it glides and curls in a lagging ripple.
        this.tail[0].xRot += state.walkAnimationSpeed * 0.4F;
        VersusAnimations.swayChain(this.tail, state, 0.15F, 0.15F, 0.8F, true);

        // Gust: both palms thrust out to the sides, blasting everyone back.
        float gust = VersusAnimations.abilityCurve(state, GUST, 0.4F, 0.6F);
        this.rightArm.zRot += gust * 1.4F;
        this.leftArm.zRot -= gust * 1.4F;
        this.body.xRot -= gust * 0.2F;

        // Whirlwind: arms circling overhead while the tail spins into a funnel.
        float p = state.abilityProgress(WHIRLWIND);
        float whirl = VersusAnimations.abilityPulse(state, WHIRLWIND);
        // The right arm uses sin and the left cos, so their wobbles are a quarter cycle apart. At
        // 0.9 rad per tick a full cycle takes about 7 ticks.
        this.rightArm.xRot -= whirl * (2.6F + Mth.sin(state.ageInTicks * 0.9F) * 0.3F);
        this.leftArm.xRot -= whirl * (2.6F + Mth.cos(state.ageInTicks * 0.9F) * 0.3F);
        // The spin applies only when progress is 0 or more, so a negative progress adds no yaw.
        if (p >= 0.0F) {
            for (ModelPart swirl : this.tail) {
                // Each segment adds p·4π of yaw. Because they are chained, the additions compound:
                // at p 0.5 each adds 2π, leaving tail2 turned 6π relative to the root.
                swirl.yRot += p * Mth.PI * 4.0F;
            }
        }
    }
}
