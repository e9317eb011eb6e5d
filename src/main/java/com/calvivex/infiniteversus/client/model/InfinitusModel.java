/*
 * Builds and animates the boss's mesh. createBodyLayer bakes a part tree on a 128x128 texture: a
 * four-tier vortex, and a body carrying the head, halo, horns, arms with scepter and orb, a cape
 * and four wing shards per side. The constructor then fetches the animated parts back out of that
 * tree by name. Each frame, setupAnim layers motion onto the baked pose in a fixed order: hover,
 * vortex and halo spin, wing ripple and cape sway, head look and idle arms, and the shared attack
 * swing. Last comes either the dormant slump or attackPose. Empowered state speeds most spins and
 * flaps by 1.7, and dormant state slows them and returns before any attack pose.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.InfinitusRenderState;
import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;
import com.calvivex.infiniteversus.entity.Infinitus;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The Infinitus appearance: a winged, haloed figure floating on a spinning vortex, holding a
 * scepter and an orb, with a pose for each attack. Shared pose helpers live in
 * {@link VersusAnimations}.
 */
public class InfinitusModel extends EntityModel<VersusMobRenderState> {
    /**
     * Only parts that setupAnim moves are kept. The horns are baked as head children with no
     * field, so they simply follow the head's rotation.
     */
    private final ModelPart vortex, vortexMid, vortexLow, vortexTip, body, head, halo, rightArm, leftArm,
            scepter, orb, cape;
    /**
     * Index 0 to 3 is shards a to d, ordered from the highest fan angle down, so the loops treat
     * the index as position along the wing. Both arrays must keep the same length, because every
     * loop is bounded by rightWings alone.
     */
    private final ModelPart[] rightWings, leftWings;

    /**
     * Every name passed to getChild must match one created in createBodyLayer, along the same
     * nesting path (vortex to vortex_mid to vortex_low to vortex_tip, body to head to halo), or
     * the lookup fails when the model is built.
     */
    public InfinitusModel(ModelPart root) {
        super(root);
        this.vortex = root.getChild("vortex");
        this.vortexMid = this.vortex.getChild("vortex_mid");
        this.vortexLow = this.vortexMid.getChild("vortex_low");
        this.vortexTip = this.vortexLow.getChild("vortex_tip");
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.halo = this.head.getChild("halo");
        this.rightArm = this.body.getChild("right_arm");
        this.leftArm = this.body.getChild("left_arm");
        this.scepter = this.rightArm.getChild("scepter");
        this.orb = this.leftArm.getChild("orb");
        this.cape = this.body.getChild("cape");
        this.rightWings = new ModelPart[] {
                this.body.getChild("right_wing_a"), this.body.getChild("right_wing_b"),
                this.body.getChild("right_wing_c"), this.body.getChild("right_wing_d") };
        this.leftWings = new ModelPart[] {
                this.body.getChild("left_wing_a"), this.body.getChild("left_wing_b"),
                this.body.getChild("left_wing_c"), this.body.getChild("left_wing_d") };
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Swirling vortex below the body, in four nested tiers.
        PartDefinition vortex = root.addOrReplaceChild("vortex",
                CubeListBuilder.create().texOffs(14, 33).addBox(-5f, 0f, -4f, 10f, 5f, 8f),
                PartPose.offset(0f, 6f, 0f));
        // Each tier is a child of the one above and sits 5 units below its parent's pivot, so the
        // tiers stack downward and each inherits its parent's spin.
        PartDefinition vortexMid = vortex.addOrReplaceChild("vortex_mid",
                CubeListBuilder.create().texOffs(86, 33).addBox(-4f, 0f, -3f, 8f, 5f, 6f), PartPose.offset(0f, 5f, 0f));
        PartDefinition vortexLow = vortexMid.addOrReplaceChild("vortex_low",
                CubeListBuilder.create().texOffs(100, 47).addBox(-2.5f, 0f, -2f, 5f, 4f, 4f), PartPose.offset(0f, 5f, 0f));
        vortexLow.addOrReplaceChild("vortex_tip",
                CubeListBuilder.create().texOffs(46, 57).addBox(-1f, 0f, -1f, 2f, 3f, 2f), PartPose.offset(0f, 4f, 0f));

        // Humanoid body resting on top of the vortex.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(4, 0).addBox(-6f, -12f, -3.5f, 12f, 12f, 7f)        // torso
                        .texOffs(0, 47).addBox(-6.5f, -2f, -4f, 13f, 2f, 8f)          // waist
                        .texOffs(42, 47).addBox(-5f, -13f, -4f, 10f, 2f, 8f),         // chest piece
                PartPose.offset(0f, 6f, 0f));

        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(64, 0).addBox(-4f, -8f, -4f, 8f, 8f, 8f)            // skull
                        .texOffs(50, 33).addBox(-4.5f, -9f, -4.5f, 9f, 2f, 9f)        // visor band
                        .texOffs(62, 57).addBox(-0.5f, -13f, -4.5f, 1f, 4f, 1f)       // center flame
                        .texOffs(74, 68).addBox(2.5f, -11f, -4.5f, 1f, 2f, 1f)        // right flame
                        .texOffs(74, 68).addBox(-3.5f, -11f, -4.5f, 1f, 2f, 1f),      // left flame
                PartPose.offset(0f, -12f, 0f));
        // The ten 2x2x2 cubes lie on a ring of radius about 8 centred on the part's pivot. For
        // example, the cubes starting at x -9 and 7 centre on x -8 and 8 at y 0, so turning zRot
        // spins the ring in place. The pivot sits 6 units behind the head.
        head.addOrReplaceChild("halo",
                CubeListBuilder.create()
                        .texOffs(46, 64).addBox(-9f, -1f, -0.5f, 2f, 2f, 2f).texOffs(54, 64).addBox(-7.5f, -5.5f, -0.5f, 2f, 2f, 2f)
                        .texOffs(62, 64).addBox(-3.5f, -8.5f, -0.5f, 2f, 2f, 2f).texOffs(70, 64).addBox(1.5f, -8.5f, -0.5f, 2f, 2f, 2f)
                        .texOffs(78, 64).addBox(5.5f, -5.5f, -0.5f, 2f, 2f, 2f).texOffs(86, 64).addBox(7f, -1f, -0.5f, 2f, 2f, 2f)
                        .texOffs(94, 64).addBox(5.5f, 3.5f, -0.5f, 2f, 2f, 2f).texOffs(102, 64).addBox(1.5f, 6.5f, -0.5f, 2f, 2f, 2f)
                        .texOffs(110, 64).addBox(-3.5f, 6.5f, -0.5f, 2f, 2f, 2f).texOffs(118, 64).addBox(-7.5f, 3.5f, -0.5f, 2f, 2f, 2f),
                PartPose.offset(0f, -8f, 6f));
        // Horns angled outward.
        head.addOrReplaceChild("right_horn",
                CubeListBuilder.create().texOffs(118, 47).addBox(-2f, -6f, -1f, 2f, 6f, 2f)
                        .texOffs(0, 68).addBox(-1.5f, -9f, -0.5f, 1f, 3f, 1f),
                PartPose.offsetAndRotation(-4f, -6f, 0f, 0f, 0f, -0.4363f));
        // This is the mirror image of right_horn: the boxes start at x 0 instead of ending there,
        // the texture is mirrored, and the roll angle flips sign.
        head.addOrReplaceChild("left_horn",
                CubeListBuilder.create().texOffs(118, 47).mirror().addBox(0f, -6f, -1f, 2f, 6f, 2f)
                        .texOffs(0, 68).mirror().addBox(0.5f, -9f, -0.5f, 1f, 3f, 1f),
                PartPose.offsetAndRotation(4f, -6f, 0f, 0f, 0f, 0.4363f));

        // Arms. Right hand holds the scepter, left hand an orb.
        PartDefinition rightArm = body.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(78, 47).addBox(-3.5f, -3f, -3f, 5f, 4f, 6f)          // shoulder
                        .texOffs(54, 57).addBox(-2.5f, -6f, -1f, 2f, 3f, 2f)          // shoulder flame
                        .texOffs(0, 33).addBox(-2.5f, 1f, -2f, 3f, 10f, 4f)           // arm
                        .texOffs(0, 57).addBox(-2.5f, 11f, -2f, 3f, 3f, 4f),          // glove
                PartPose.offset(-7.5f, -10f, 0f));
        // The pivot sits at the glove's centre, 12.5 below the shoulder pivot, so the scepter.xRot
        // change in the SCYTHE pose tilts the rod about the hand.
        rightArm.addOrReplaceChild("scepter",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.5f, -18.5f, -0.5f, 1f, 32f, 1f)       // rod
                        .texOffs(96, 0).addBox(-0.5f, -17.5f, -13f, 1f, 3f, 12f)       // blade
                        .texOffs(14, 57).addBox(-0.5f, -14.5f, -13f, 1f, 4f, 3f)       // blade spine
                        .texOffs(22, 57).addBox(-1.5f, -20.5f, -1.5f, 3f, 3f, 3f),     // pommel crystal
                PartPose.offset(-1f, 12.5f, 0f));
        PartDefinition leftArm = body.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(78, 47).mirror().addBox(-1.5f, -3f, -3f, 5f, 4f, 6f)
                        .texOffs(54, 57).mirror().addBox(0.5f, -6f, -1f, 2f, 3f, 2f)
                        .texOffs(0, 33).mirror().addBox(-0.5f, 1f, -2f, 3f, 10f, 4f)
                        .texOffs(0, 57).mirror().addBox(-0.5f, 11f, -2f, 3f, 3f, 4f),
                PartPose.offset(7.5f, -10f, 0f));
        // The orb's pivot is its own centre, so orb.yRot spins it in place just below the glove.
        leftArm.addOrReplaceChild("orb", CubeListBuilder.create().texOffs(34, 57).addBox(-1.5f, -1.5f, -1.5f, 3f, 3f, 3f),
                PartPose.offset(1f, 15.5f, -1f));

        body.addOrReplaceChild("cape",
                CubeListBuilder.create().texOffs(42, 0).addBox(-5f, 0f, 0f, 10f, 18f, 1f),
                PartPose.offset(0f, -12f, 4f));

        // Four wing shards per side, fanned out from the upper back.
        body.addOrReplaceChild("right_wing_a",
                CubeListBuilder.create().texOffs(4, 68).addBox(-18f, -1f, -0.5f, 18f, 2f, 1f),
                PartPose.offsetAndRotation(-3f, -8f, 4.5f, 0f, 0.3491f, 0.8727f));
        body.addOrReplaceChild("right_wing_b",
                CubeListBuilder.create().texOffs(66, 57).addBox(-24f, -1.5f, -0.5f, 24f, 3f, 1f),
                PartPose.offsetAndRotation(-3f, -8f, 4.5f, 0f, 0.3491f, 0.4887f));
        body.addOrReplaceChild("right_wing_c",
                CubeListBuilder.create().texOffs(0, 64).addBox(-22f, -1.5f, -0.5f, 22f, 3f, 1f),
                PartPose.offsetAndRotation(-3f, -8f, 4.5f, 0f, 0.3491f, 0.1047f));
        body.addOrReplaceChild("right_wing_d",
                CubeListBuilder.create().texOffs(42, 68).addBox(-15f, -1f, -0.5f, 15f, 2f, 1f),
                PartPose.offsetAndRotation(-3f, -8f, 4.5f, 0f, 0.3491f, -0.3142f));
        // The left shards mirror the right ones. Their boxes grow toward +x from the pivot, and
        // the pivot x, yaw and roll all change sign, which is why the zRot adjustments subtract on
        // the left where they add on the right.
        body.addOrReplaceChild("left_wing_a",
                CubeListBuilder.create().texOffs(4, 68).mirror().addBox(0f, -1f, -0.5f, 18f, 2f, 1f),
                PartPose.offsetAndRotation(3f, -8f, 4.5f, 0f, -0.3491f, -0.8727f));
        body.addOrReplaceChild("left_wing_b",
                CubeListBuilder.create().texOffs(66, 57).mirror().addBox(0f, -1.5f, -0.5f, 24f, 3f, 1f),
                PartPose.offsetAndRotation(3f, -8f, 4.5f, 0f, -0.3491f, -0.4887f));
        body.addOrReplaceChild("left_wing_c",
                CubeListBuilder.create().texOffs(0, 64).mirror().addBox(0f, -1.5f, -0.5f, 22f, 3f, 1f),
                PartPose.offsetAndRotation(3f, -8f, 4.5f, 0f, -0.3491f, -0.1047f));
        body.addOrReplaceChild("left_wing_d",
                CubeListBuilder.create().texOffs(42, 68).mirror().addBox(0f, -1f, -0.5f, 15f, 2f, 1f),
                PartPose.offsetAndRotation(3f, -8f, 4.5f, 0f, -0.3491f, 0.3142f));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This resets every part to its baked pose first, so the += and -= adjustments below start
        // from the angles set in createBodyLayer rather than from last frame's values.
        super.setupAnim(state);
        // Only an InfinitusRenderState carries the dormant flag, so any other VersusMobRenderState
        // is treated as awake.
        boolean dormant = state instanceof InfinitusRenderState boss && boss.dormant;
        float age = state.ageInTicks;
        // The 1.7 multiplier applies to the vortex, awake halo and wing-wave rates. The orb spin,
        // cape sway and arm idle ignore it.
        float fury = state.empowered ? 1.7f : 1.0f;

        // Overall float and idle motion.
        VersusAnimations.hover(this.root(), state, dormant ? 0.4f : 1.4f, 0.06f);
        // Rates are relative to the parent tier, so the world rates add up. vortexMid turns at
        // 0.06 - 0.11 = -0.05 rad per tick, vortexLow at -0.05 + 0.18 = 0.13, and the tip at 0.13
        // - 0.30 = -0.17, each times fury. The result is tiers that alternate direction and speed
        // up toward the tip.
        this.vortex.yRot = age * 0.06f * fury;
        this.vortexMid.yRot = -age * 0.11f * fury;
        this.vortexLow.yRot = age * 0.18f * fury;
        this.vortexTip.yRot = -age * 0.30f * fury;
        // While dormant the halo turns at a flat 0.008 rad per tick whatever fury is. Awake, it
        // turns at 0.03, or 0.051 when empowered.
        this.halo.zRot = age * (dormant ? 0.008f : 0.030f * fury);
        this.orb.yRot = age * 0.12f;

        // Wings: shards ripple in a travelling wave, more faintly while dormant.
        for (int i = 0; i < this.rightWings.length; i++) {
            // Each shard lags the one above by 0.6 rad of phase, so the wave travels from shard a
            // down to shard d. The flap is added to the baked fan angle and applied with opposite
            // sign on the left, so both wings ripple symmetrically.
            float flap = Mth.sin(age * 0.10f * fury - i * 0.6f) * (dormant ? 0.03f : 0.09f);
            this.rightWings[i].zRot += flap;
            this.leftWings[i].zRot -= flap;
        }
        this.cape.xRot = 0.06f + Mth.sin(age * 0.08f) * 0.04f;

        // Default stance: look around, hang scepter and orb in hand.
        VersusAnimations.lookAt(this.head, state);
        // Both arms swing outward and back together, with the roll ranging between 0.04 and 0.12
        // rad from the body.
        this.rightArm.zRot = 0.08f + Mth.cos(age * 0.05f) * 0.04f;
        this.leftArm.zRot = -0.08f - Mth.cos(age * 0.05f) * 0.04f;

        // This runs before the dormant branch and attackPose, so their later writes to rightArm
        // and body override or add to whatever the swing set.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0f);

        // Dormant replaces the look, arm and wing values set above with a bowed head and drooped
        // wings. It then returns, so no attack pose is applied.
        if (dormant) {
            this.head.xRot = 0.5f;
            this.head.yRot = 0;
            this.rightArm.xRot = 0.2f;
            this.leftArm.xRot = 0.2f;
            for (int i = 0; i < this.rightWings.length; i++) {
                // This keeps a quarter of the current angle, ripple included, and pulls it down by
                // 0.55. For example, shard a's baked 0.8727 becomes 0.218 - 0.55 = -0.332, while
                // the left side's -0.8727 becomes +0.332.
                this.rightWings[i].zRot = this.rightWings[i].zRot * 0.25f - 0.55f;
                this.leftWings[i].zRot = this.leftWings[i].zRot * 0.25f + 0.55f;
            }
            return;
        }

        attackPose(state, age);
    }

    /** Per-attack pose, driven by the current ability's progress. */
    private void attackPose(VersusMobRenderState state, float age) {
        // A negative progress leaves the idle pose untouched. The curves below assume t runs from
        // 0 to 1.
        float t = state.abilityProgress();
        if (t < 0.0f) {
            return;
        }
        // bell rises from 0 at t 0 to 1 at t 0.5 and falls back to 0 at t 1, so most poses ease in
        // and out over the ability.
        float bell = Mth.sin(t * Mth.PI);
        // Attacks without a case here fall to the empty default and keep the idle pose.
        switch (Infinitus.Attack.byOrdinal(state.abilityId)) {
            case SCYTHE -> { // raised scepter then downward sweep
                // lift ramps from 0 to 1 over the first 45% and back to 0 by t 1. strike stays 0
                // until t 0.45, then ramps to 1 by t 0.7. At t 0.7, lift is 1 - 0.25/0.55 ≈ 0.545
                // and strike is 1, so body.yRot gains -0.218 + 0.9 * 0.3 = 0.052.
                float lift = t < 0.45f ? t / 0.45f : 1.0f - (t - 0.45f) / 0.55f;
                float strike = t < 0.45f ? 0.0f : Math.min(1.0f, (t - 0.45f) / 0.25f);
                this.rightArm.xRot -= lift * 2.6f;
                this.body.yRot += -0.4f * lift + 0.9f * strike * (1.0f - t);
                this.scepter.xRot -= strike * 0.6f;
            }
            case ROYAL_BLADES, ECHOES -> { // arms spread wide
                this.rightArm.zRot += bell * 2.2f;
                this.leftArm.zRot -= bell * 2.2f;
                // The extra halo spin is bell times age, so its size grows with the entity's age
                // as well as following the ability's progress.
                this.halo.zRot += bell * age * 0.05f;
            }
            case STAR_BREATH, SONIC_SCREAM -> { // head back, channel
                this.head.xRot -= bell * 0.45f;
                this.body.xRot += bell * 0.2f;
                this.rightArm.zRot += bell * 1.0f;
                this.leftArm.zRot -= bell * 1.0f;
            }
            case PHOENIX_FEATHERS -> { // wings spread, arms raised
                for (int i = 0; i < this.rightWings.length; i++) {
                    this.rightWings[i].zRot += bell * 0.45f;
                    this.leftWings[i].zRot -= bell * 0.45f;
                }
                this.rightArm.xRot -= bell * 1.3f;
                this.leftArm.xRot -= bell * 1.3f;
            }
            case FENRIR_DASH -> { // leaning forward
                this.body.xRot += bell * 0.6f;
                this.rightArm.xRot += bell * 0.9f;
                this.leftArm.xRot += bell * 0.9f;
                for (int i = 0; i < this.rightWings.length; i++) {
                    this.rightWings[i].yRot += bell * 0.5f;
                    this.leftWings[i].yRot -= bell * 0.5f;
                }
            }
            case VENOM_RAIN, HOLY_PILLARS, STAR_STORM -> { // invoke from above
                this.rightArm.xRot -= bell * 2.8f;
                this.leftArm.xRot -= bell * 2.8f;
                this.head.xRot -= bell * 0.4f;
            }
            case FAIRY_CHARM -> { // orb held high and spinning
                this.leftArm.xRot -= bell * 1.6f;
                this.orb.yRot += bell * age * 0.3f;
            }
            case BLACK_HOLE -> { // palms pulling inward
                this.rightArm.xRot -= bell * 1.5f;
                this.rightArm.yRot += bell * 0.6f;
                this.leftArm.xRot -= bell * 1.5f;
                this.leftArm.yRot -= bell * 0.6f;
            }
            case HYDRA_HEADS -> { // alternating jabs
                // The sine runs three full periods over the ability. Its positive half-waves lift
                // the right arm and its negative ones the left, giving six jabs that alternate
                // right then left, each peaking at 1.4 rad.
                float jab = Mth.sin(t * Mth.PI * 6.0f);
                this.rightArm.xRot -= Math.max(0f, jab) * 1.4f;
                this.leftArm.xRot -= Math.max(0f, -jab) * 1.4f;
            }
            case ROAR -> {
                this.rightArm.zRot += bell * 2.4f;
                this.leftArm.zRot -= bell * 2.4f;
                this.head.xRot -= bell * 0.5f;
                for (int i = 0; i < this.rightWings.length; i++) {
                    this.rightWings[i].zRot += bell * 0.5f;
                    this.leftWings[i].zRot -= bell * 0.5f;
                }
            }
            default -> {
            }
        }
    }
}
