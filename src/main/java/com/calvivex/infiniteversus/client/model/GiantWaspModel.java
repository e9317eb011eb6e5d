/*
 * Builds and animates a flying six-legged insect mesh. createBodyLayer defines named parts on a 64
 * by 32 texture, and the constructor looks up the same names, so a renamed part must change in
 * both places. Each frame, setupAnim lets the superclass restore the baked pose. It then adds
 * hover, head turn, wing flap, leg dangle, abdomen sway and a sting lunge on top with += and -=.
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
import net.minecraft.util.Mth;

/** Flying insect with a stinger abdomen and translucent wings. */
public class GiantWaspModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart head;
    private final ModelPart abdomen;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart[] rightLegs;
    private final ModelPart[] leftLegs;

    public GiantWaspModel(ModelPart root) {
        // The translucent entity render type blends the texture's alpha for every part drawn by
        // this model, not only the wings.
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.abdomen = root.getChild("abdomen");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        // Index i of rightLegs and leftLegs is a mirrored pair at the same z offset. The loop in
        // setupAnim walks rightLegs.length and indexes leftLegs with the same i, so both arrays
        // must stay the same length.
        this.rightLegs = new ModelPart[]{
            root.getChild("right_leg0"), root.getChild("right_leg1"), root.getChild("right_leg2")};
        this.leftLegs = new ModelPart[]{
            root.getChild("left_leg0"), root.getChild("left_leg1"), root.getChild("left_leg2")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Thorax
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-2.5F, -2.5F, -3.0F, 5.0F, 4.5F, 5.0F),
            PartPose.offset(0.0F, 12.0F, 0.0F));

        // Head
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 13).addBox(-2.5F, -2.5F, -4.0F, 5.0F, 4.5F, 4.0F)
                .texOffs(58, 13).addBox(-1.5F, -5.5F, -3.5F, 0.5F, 3.0F, 0.5F)
                .texOffs(58, 13).mirror().addBox(1.0F, -5.5F, -3.5F, 0.5F, 3.0F, 0.5F).mirror(false),
            PartPose.offset(0.0F, 11.5F, -3.0F));

        // Abdomen with stinger
        root.addOrReplaceChild("abdomen", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -2.5F, 0.0F, 6.0F, 5.0F, 8.0F)
                .texOffs(50, 13).addBox(-0.5F, -0.5F, 8.0F, 1.0F, 1.0F, 3.0F),
            PartPose.offsetAndRotation(0.0F, 12.0F, 2.0F, -0.384F, 0.0F, 0.0F));

        // Wings
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(22, 13).addBox(-9.5F, -0.5F, -1.0F, 9.5F, 0.5F, 4.0F),
            PartPose.offsetAndRotation(-1.5F, 9.5F, -1.0F, 0.0F, 0.2618F, -0.1745F));
        // The left wing repeats the right with mirrored UVs, a positive x offset and negated y and
        // z rotations. The ±0.2618 rad (15°) and ±0.1745 rad (10°) angles keep the pair symmetric.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(22, 13).mirror().addBox(0.0F, -0.5F, -1.0F, 9.5F, 0.5F, 4.0F).mirror(false),
            PartPose.offsetAndRotation(1.5F, 9.5F, -1.0F, 0.0F, -0.2618F, 0.1745F));

        // Three pairs of legs
        root.addOrReplaceChild("right_leg0", CubeListBuilder.create()
                .texOffs(18, 13).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 13.5F, -2.0F, 0.0F, -0.3491F, -0.3491F));
        // Front legs splay forward by yRot ±0.3491 rad (20°) and tilt outward by the same zRot.
        // The middle pair only tilts, and the back pair splays the other way.
        root.addOrReplaceChild("left_leg0", CubeListBuilder.create()
                .texOffs(18, 13).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F).mirror(false),
            PartPose.offsetAndRotation(2.0F, 13.5F, -2.0F, 0.0F, 0.3491F, 0.3491F));
        root.addOrReplaceChild("right_leg1", CubeListBuilder.create()
                .texOffs(18, 13).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 13.5F, 0.0F, 0.0F, 0.0F, -0.3491F));
        root.addOrReplaceChild("left_leg1", CubeListBuilder.create()
                .texOffs(18, 13).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F).mirror(false),
            PartPose.offsetAndRotation(2.0F, 13.5F, 0.0F, 0.0F, 0.0F, 0.3491F));
        root.addOrReplaceChild("right_leg2", CubeListBuilder.create()
                .texOffs(18, 13).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F),
            PartPose.offsetAndRotation(-2.0F, 13.5F, 1.5F, 0.0F, 0.3491F, -0.3491F));
        root.addOrReplaceChild("left_leg2", CubeListBuilder.create()
                .texOffs(18, 13).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.5F, 1.0F).mirror(false),
            PartPose.offsetAndRotation(2.0F, 13.5F, 1.5F, 0.0F, -0.3491F, 0.3491F));
        // Every texOffs above must fit inside this 64 by 32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The superclass resets the pose first, so the += and -= offsets below start from the
        // layer's rest angles each frame instead of piling up.
        super.setupAnim(state);
        // Hovering flight bob
        VersusAnimations.hover(this.root(), state, 1.2F, 0.15F);
        // The look angles in degrees are converted and scaled to 60%; for example, a 30° yaw gives
        // 0.5236 × 0.6 ≈ 0.314 rad. These lines assign rather than add, so they must run before
        // the sting adds to head.xRot.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 2.1F, 0.45F);
        // Legs dangle in flight
        for (int i = 0; i < this.rightLegs.length; i++) {
            // The + i phase offset keeps the three pairs out of step. At ageInTicks 0 and i = 1,
            // dangle = sin(1) × 0.1 ≈ 0.084, which moves the right middle leg from −0.3491 to
            // −0.265 and the left from 0.3491 to 0.265, a mirrored swing.
            float dangle = Mth.sin(state.ageInTicks * 0.12F + i) * 0.1F;
            this.rightLegs[i].zRot += dangle;
            this.leftLegs[i].zRot -= dangle;
        }
        // Idle: lazily curl the stinger
        this.abdomen.xRot += VersusAnimations.idleSway(state, 0.15F, 0.06F);
        // Attack / charged ability: lunge with the stinger forward
        float sting = Math.max(Mth.sin(state.attackTime * Mth.PI), VersusAnimations.abilityPulse(state));
        // Math.max makes the stronger of the attack hump and the ability pulse win instead of
        // summing them. At attackTime 0.5, sin(0.5π) = 1, so the abdomen goes from its rest −0.384
        // to −1.284 rad and the head dips 0.2 rad.
        this.abdomen.xRot -= sting * 0.9F;
        this.head.xRot += sting * 0.2F;
    }
}
