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
 * Living Hourglass: a two-chamber sandglass that strolls on two stubby legs.
 * Abilities ({@link #SAND_BLAST} = sand blast, {@link #FLIP} = flip) plus the
 * standard attack swing.
 * <p>
 * {@link #createBodyLayer()} vs {@link #setupAnim(VersusMobRenderState)}:
 * <ul>
 *   <li><b>{@code createBodyLayer()} (static build):</b> declares every part's
 *       <b>fixed origin</b> — the {@link PartPose} offsets that put the glass body,
 *       legs and arms in place — and its cube UVs. These are the inert
 *       "where each piece goes" numbers, shaped into a two-chamber sandglass.</li>
 *   <li><b>{@code setupAnim(state)} (per-frame motion):</b> rewrites
 *       {@code .xRot}/{@code .zRot} off those origins every frame via the shared
 *       {@link VersusAnimations} helpers to walk it, swing its arms, and roll the
 *       whole glass for {@link #FLIP}.</li>
 * </ul>
 */
public class LivingHourglassModel extends EntityModel<VersusMobRenderState> {

    // ---- Ability slots ----
    /** Ability 0: sand blast — lean back and fling the arms outward. */
    private static final int SAND_BLAST = 0;
    /** Ability 1: flip — roll the whole glass. */
    private static final int FLIP = 1;

    // ---- Part handles ----
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Every name looked up here must exist among the root children declared in createBodyLayer.
     */
    public LivingHourglassModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Static build: a two-chamber sandglass — wide frames top/bottom,
     * two chambers with a neck between, stubby legs, dangly arms.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Whole glass — centered at its middle so flip rolls the two chambers.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // bottom frame
                        .texOffs(8, 0).addBox(-7.0F, 7.5F, -7.0F, 14.0F, 2.0F, 14.0F)
                        // top frame
                        .texOffs(8, 0).addBox(-7.0F, -9.5F, -7.0F, 14.0F, 2.0F, 14.0F)
                        // lower chamber
                        .texOffs(0, 17).addBox(-5.5F, 2.5F, -5.5F, 11.0F, 5.0F, 11.0F)
                        // lower sand pool
                        .texOffs(0, 49).addBox(-3.5F, 1.0F, -3.5F, 7.0F, 1.5F, 7.0F)
                        // neck
                        .texOffs(14, 58).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F)
                        // upper sand pool
                        .texOffs(28, 49).addBox(-3.5F, -2.5F, -3.5F, 7.0F, 1.5F, 7.0F)
                        // upper chamber
                        .texOffs(0, 33).addBox(-5.5F, -7.5F, -5.5F, 11.0F, 5.0F, 11.0F)
                        // frame pillars
                        .texOffs(0, 0).addBox(-6.75F, -7.5F, -6.75F, 1.5F, 15.0F, 1.5F)
                        .texOffs(0, 0).mirror().addBox(5.25F, -7.5F, -6.75F, 1.5F, 15.0F, 1.5F).mirror(false)
                        .texOffs(0, 0).addBox(-6.75F, -7.5F, 5.25F, 1.5F, 15.0F, 1.5F)
                        .texOffs(0, 0).mirror().addBox(5.25F, -7.5F, 5.25F, 1.5F, 15.0F, 1.5F).mirror(false)
                        // top finial
                        .texOffs(26, 58).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 1.5F, 3.0F),
                PartPose.offset(0.0F, 8.5F, 0.0F));

        // Dangly arms — short sticks with a knob at each end.
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(44, 33).addBox(-1.5F, 0.0F, -0.75F, 1.5F, 8.0F, 1.5F)
                        .texOffs(38, 58).addBox(-1.75F, 8.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(-7.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.1745F));
        // The left arm's box starts at x 0 and the right arm's ends there, so both hang outward
        // from their pivots. The matching ±0.1745 rad (about 10°) rest tilts splay them apart.
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(44, 33).mirror().addBox(0.0F, 0.0F, -0.75F, 1.5F, 8.0F, 1.5F).mirror(false)
                        .texOffs(38, 58).mirror().addBox(-0.25F, 8.0F, -1.0F, 2.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(7.0F, 6.0F, 0.0F, 0.0F, 0.0F, -0.1745F));

        // Short stubby legs with flat feet.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(56, 49).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                        .texOffs(0, 58).addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 4.0F),
                PartPose.offset(-3.0F, 18.0F, 0.0F));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(56, 49).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F).mirror(false)
                        .texOffs(0, 58).mirror().addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 4.0F).mirror(false),
                PartPose.offset(3.0F, 18.0F, 0.0F));

        // The texture is 64 by 64. The lowest UV rows used start at v 58, so their boxes must stay
        // within the remaining rows.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);

        // ---- Ambient motion: legs step, arms swing counter, body wobbles ----
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        // Each later step here adds onto the rotations that earlier calls wrote, so reordering
        // these calls changes the pose.
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.6F);
        // 0.6662 is the limb-swing rate vanilla biped legs use. Scaling by walk speed fades the
        // wobble to nothing when the glass stands still.
        this.body.zRot += Mth.sin(state.walkAnimationPos * 0.6662F) * 0.08F * state.walkAnimationSpeed;

        // ---- Sand blast: lean back and fling both arms outward. ----
        float blast = VersusAnimations.abilityCurve(state, SAND_BLAST, 0.35F, 0.5F);
        this.body.xRot -= blast * 0.5F;
        // The opposite signs send both arms outward: a positive zRot swings the right arm (pivot
        // at x -7) toward -x, and a negative zRot swings the left arm toward +x.
        this.rightArm.zRot += blast * 0.9F;
        this.leftArm.zRot -= blast * 0.9F;

        // ---- Flip: roll the whole glass end over end. ----
        // The body pivot sits at model y = 8.5, so rolling it rotates the two
        // chambers together about that midpoint, one full turn over the ability.
        float flip = state.abilityProgress(FLIP);
        // Only a progress of zero or more rolls the body. Any negative value leaves the roll
        // untouched.
        if (flip >= 0.0F) {
            // Progress 0 adds 0, progress 0.5 adds π (upside down), and progress 1 adds 2π, so the
            // glass ends upright again.
            this.body.zRot += Mth.PI * smooth(flip);
        }
    }

    /** Smoothstep scaled to 0..2 so the flip eases in and out over a full turn. */
    private static float smooth(float p) {
        // Examples: p 0.25 gives 0.3125 and p 0.5 gives 1. There is no clamp, so p 1.5 gives 0,
        // which means callers must pass values from 0 to 1.
        return p * p * (3.0F - 2.0F * p) * 2.0F;
    }
}
