/*
 * Builds and animates a large sea-creature model whose render state may also be a
 * RealmBossRenderState. createBodyLayer bakes the body with two fins, a head holding the jaw and a
 * horn pair, and a tail chain of three segments ending in a fluke. The constructor stores that
 * chain root-to-tip in one array for swayChain and the loops. setupAnim picks one mode per frame:
 * empowered thrashing first, then dormant idling, each returning early. Otherwise it applies
 * swimming motion plus the melee bite and attackPose, which shapes a single ability pose from the
 * current progress.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.RealmBossRenderState;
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
 * Leviathan. A giant sea beast: great horned head with edge-row teeth, horns, two huge side fins,
 * and a three-segment tail with a broad fluke. Idles slowly while dormant and thrashes when
 * {@code empowered}.
 */
public class LeviathanModel extends EntityModel<VersusMobRenderState> {

    // Ability indices: 0 tidal_bite, 1 breach, 2 undertow, 3 water_jet,
    // 4 whirlpool, 5 call_of_the_deep, 6 tsunami.
    private static final int TIDAL_BITE = 0;
    /**
     * These are matched against state.abilityId in attackPose. An id not listed falls to the empty
     * default and adds no pose.
     */
    private static final int BREACH = 1;
    private static final int UNDERTOW = 2;
    private static final int WATER_JET = 3;
    private static final int WHIRLPOOL = 4;
    private static final int CALL_OF_THE_DEEP = 5;
    private static final int TSUNAMI = 6;

    private final ModelPart body;
    private final ModelPart rightFin;
    private final ModelPart leftFin;
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Holds tail1, tail2, tail3 and the fluke, in that order. Each is a child of the one before,
     * so a loop that adds the same xRot to every entry compounds it toward the tip.
     */
    private final ModelPart[] tail;

    public LeviathanModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.rightFin = this.body.getChild("right_fin");
        this.leftFin = this.body.getChild("left_fin");
        this.head = this.body.getChild("head");
        this.jaw = this.head.getChild("jaw");
        final ModelPart tail1 = this.body.getChild("tail1");
        final ModelPart tail2 = tail1.getChild("tail2");
        final ModelPart tail3 = tail2.getChild("tail3");
        // The fluke is reached only through this array. The horn part is never looked up, so it
        // moves only with the head.
        this.tail = new ModelPart[]{tail1, tail2, tail3, tail3.getChild("fluke")};
    }

    /**
     * Pivots chain by box depth. The body box ends at z 12, where tail1 pivots. tail1 is 14 deep,
     * so tail2 sits at 14, and tail2 is 12 deep, so tail3 sits at 12. tail3's 10-unit depth puts
     * the fluke pivot at 9, since the fluke box starts at z -1. The head pivots at z -14, the
     * body's front face.
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();

        // Massive fish-like body, wider than tall.
        final PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-12.0F, -10.0F, -14.0F, 24.0F, 20.0F, 26.0F)
                        .texOffs(0, 46)
                        .addBox(-1.0F, -17.0F, -8.0F, 2.0F, 7.0F, 16.0F), // dorsal fin ridge
                PartPose.offset(0.0F, 10.0F, 0.0F));

        // Side flippers jutting out.
        body.addOrReplaceChild("right_fin",
                CubeListBuilder.create().texOffs(80, 69)
                        .addBox(-14.0F, -1.0F, -4.0F, 14.0F, 2.0F, 9.0F),
                PartPose.offsetAndRotation(-12.0F, 5.0F, -6.0F, 0.0F, 0.0F, -0.3491F));
        // Mirrors the right fin's texOffs, pivots on the body's +x edge at 12, extends its box
        // outward along +x, and takes the opposite 20-degree roll.
        body.addOrReplaceChild("left_fin",
                CubeListBuilder.create().texOffs(80, 69).mirror()
                        .addBox(0.0F, -1.0F, -4.0F, 14.0F, 2.0F, 9.0F)
                        .mirror(false),
                PartPose.offsetAndRotation(12.0F, 5.0F, -6.0F, 0.0F, 0.0F, 0.3491F));

        // Great horned head with edge-row teeth.
        final PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(100, 0)
                        .addBox(-10.0F, -8.0F, -18.0F, 20.0F, 14.0F, 18.0F)
                        .texOffs(126, 69)
                        .addBox(-11.0F, 3.0F, -17.0F, 1.0F, 7.0F, 1.0F)   // edge-row tooth (L)
                        .texOffs(126, 69).mirror()
                        .addBox(10.0F, 3.0F, -17.0F, 1.0F, 7.0F, 1.0F)    // edge-row tooth (R)
                        .mirror(false),
                PartPose.offset(0.0F, 0.0F, -14.0F));

        // Horns swept back from the brow.
        head.addOrReplaceChild("left_horn_r1",
                CubeListBuilder.create().texOffs(188, 46).mirror()
                        .addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 14.0F)
                        .mirror(false)
                        .texOffs(188, 46)
                        .addBox(-15.0F, -1.0F, -2.0F, 2.0F, 2.0F, 14.0F),
                PartPose.offsetAndRotation(7.0F, -8.0F, -10.0F, 0.4887F, 0.0F, 0.0F));

        // Broad lower jaw hinged at the throat.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(84, 46)
                        .addBox(-9.0F, 0.0F, -16.0F, 18.0F, 5.0F, 16.0F),
                PartPose.offset(0.0F, 6.0F, -1.0F));

        // Three-segment tail ending in a broad fluke.
        final PartDefinition tail1 = body.addOrReplaceChild("tail1",
                CubeListBuilder.create().texOffs(176, 0)
                        .addBox(-9.0F, -7.0F, 0.0F, 18.0F, 14.0F, 14.0F)
                        .texOffs(220, 46)
                        .addBox(-0.5F, -11.0F, 1.0F, 1.0F, 4.0F, 11.0F),
                PartPose.offset(0.0F, 0.0F, 12.0F));
        // The z offset of 14 equals tail1's box depth.
        final PartDefinition tail2 = tail1.addOrReplaceChild("tail2",
                CubeListBuilder.create().texOffs(36, 46)
                        .addBox(-6.0F, -5.0F, 0.0F, 12.0F, 10.0F, 12.0F),
                PartPose.offset(0.0F, 0.0F, 14.0F));
        // The z offset of 12 equals tail2's box depth. The segments narrow from 18 to 12 to 8
        // wide.
        final PartDefinition tail3 = tail2.addOrReplaceChild("tail3",
                CubeListBuilder.create().texOffs(152, 46)
                        .addBox(-4.0F, -3.0F, 0.0F, 8.0F, 6.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 12.0F));
        // The broad 28-wide plate pivots one unit inside tail3's tip.
        tail3.addOrReplaceChild("fluke",
                CubeListBuilder.create().texOffs(0, 69)
                        .addBox(-14.0F, -1.0F, -1.0F, 28.0F, 2.0F, 12.0F),
                PartPose.offset(0.0F, 0.0F, 9.0F));

        // The texOffs values above are laid out on this 256 by 128 sheet.
        return LayerDefinition.create(mesh, 256, 128);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        super.setupAnim(state);

        // Only a RealmBossRenderState carries the dormant flag, so any other state counts as
        // awake.
        final boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        final float t = state.ageInTicks;
        final float swim = Math.min(1.0F, state.walkAnimationSpeed * 1.5F);

        // Empowered: rolled onto its side, thrashing.
        if (state.empowered) {
            // Roll is set to 1.1 rad (about 63 degrees) plus ±0.15, laying the body on its side.
            // Subtracting 4 from y lifts it, since model-space y grows downward.
            this.body.zRot = 1.1F + Mth.sin(t * 0.6F) * 0.15F;
            this.body.y -= 4.0F;
            VersusAnimations.swayChain(this.tail, state, 0.8F, 0.35F, 0.7F, true);
            this.jaw.xRot = 0.3F + Mth.sin(t * 0.5F) * 0.25F;
            this.rightFin.zRot += Mth.sin(t * 0.9F) * 0.6F;
            this.leftFin.zRot -= Mth.sin(t * 0.9F) * 0.6F;
            // Returning here skips the dormant mode, swimming, the bite and attackPose, so
            // empowered overrides every other mode.
            return;
        }

        if (dormant) {
            this.body.y += Mth.sin(t * 0.04F) * 0.5F;
            VersusAnimations.swayChain(this.tail, state, 0.04F, 0.05F, 0.6F, true);
            this.jaw.xRot = 0.05F;
            // A dormant beast gets only a faint bob, a slow tail sway and a barely open jaw, with
            // no bite or ability pose.
            return;
        }

        // Slow majestic tilt rather than idle twitching.
        if (state.isInWater) {
            // Pitch follows state.xRot only in water, clamped to ±0.7 rad (about 40 degrees).
            this.body.xRot = Mth.clamp(state.xRot * Mth.DEG_TO_RAD, -0.7F, 0.7F);
        }
        // wrapDegrees folds the yaw into -180 to 180 first, so 350 degrees becomes -10, about
        // -0.17 rad, inside the ±0.35 clamp. Without it, 350 would clamp to +0.35 and turn the
        // head the wrong way.
        this.head.yRot = Mth.clamp(Mth.wrapDegrees(state.yRot) * Mth.DEG_TO_RAD, -0.35F, 0.35F);
        // Ranges from 0.12 at rest to 0.30 once swim reaches 1, which happens at a
        // walkAnimationSpeed of about 0.67. The same value is the fins' sine frequency and
        // swayChain's first argument.
        final float speed = 0.12F + swim * 0.18F;
        VersusAnimations.swayChain(this.tail, state, speed, 0.12F + swim * 0.12F, 0.65F, true);
        this.rightFin.zRot += Mth.sin(t * speed) * 0.25F;
        this.leftFin.zRot -= Mth.sin(t * speed) * 0.25F;
        // Set outright so the bite and attackPose, which run after it, add to this resting gape.
        this.jaw.xRot = 0.04F + Mth.sin(t * 0.05F) * 0.03F;

        VersusAnimations.bite(this.jaw, state, 0.8F);
        // Runs last so the ability pose sits on top of all the swimming motion.
        attackPose(state, t);
    }

    private void attackPose(final VersusMobRenderState state, final float t) {
        // Progress of the active ability. A negative value means none is running, and the pose is
        // left untouched.
        final float p = state.abilityProgress();
        if (p < 0.0F) {
            return;
        }
        // pulse rises from 0 at p 0 to 1 at p 0.5 and falls back to 0 at p 1, so each pose eases
        // in and out.
        final float pulse = Mth.sin(p * Mth.PI);
        switch (state.abilityId) {
            case TIDAL_BITE -> {
                // Massive crushing snap — jaw drives down with the whole head.
                final float bite = p < 0.7F ? p / 0.7F : (1.0F - p) / 0.3F;
                this.jaw.xRot += bite * 0.9F;
                this.head.xRot -= pulse * 0.2F;
            }
            case BREACH -> {
                // Surge upward: tail-driven launch, fins flared.
                this.body.xRot -= pulse * 0.5F;
                // Every segment gets the same pitch, and nesting stacks them, so at a pulse of 1
                // the fluke is pitched 4 × 0.3 = 1.2 rad from the body.
                for (final ModelPart seg : this.tail) {
                    seg.xRot += pulse * 0.3F;
                }
                this.rightFin.zRot -= pulse * 0.6F;
                this.leftFin.zRot += pulse * 0.6F;
            }
            case UNDERTOW -> {
                // A rolling undertow: the tail surges in a travelling wave.
                final float wave = Mth.sin(p * Mth.TWO_PI);
                for (int i = 0; i < this.tail.length; i++) {
                    // One full sine cycle over the ability, with gains of 0.25, 0.35, 0.45 and
                    // 0.55 toward the tip. At a wave of 1 the fluke sits 1.6 rad off the body.
                    this.tail[i].xRot += wave * (0.25F + i * 0.1F);
                }
            }
            case WATER_JET -> {
                // Jaw flares as it fires.
                this.jaw.xRot += pulse * 0.7F;
                this.head.xRot -= pulse * 0.15F;
            }
            case WHIRLPOOL -> {
                // Roll back and forth while the tail churns.
                this.body.zRot += Mth.sin(p * Mth.TWO_PI * 2.0F) * 0.6F * pulse;
                VersusAnimations.swayChain(this.tail, state, 0.6F, 0.2F * pulse, 0.7F, false);
            }
            case CALL_OF_THE_DEEP -> {
                // Roar: jaw thrown wide, head flung back, fins flared.
                this.jaw.xRot += pulse * 0.6F;
                this.head.xRot -= pulse * 0.35F;
                this.rightFin.zRot -= pulse * 0.8F;
                this.leftFin.zRot += pulse * 0.8F;
            }
            case TSUNAMI -> {
                // Heave the body up, jaw open, tail curled.
                final float dive = p < 0.6F ? p / 0.6F : (1.0F - p) / 0.4F;
                this.body.xRot -= dive * 0.8F;
                this.jaw.xRot += dive * 0.5F;
                for (final ModelPart seg : this.tail) {
                    seg.xRot += dive * 0.25F;
                }
            }
            // Other ability ids add no pose.
            default -> {
            }
        }
    }
}
