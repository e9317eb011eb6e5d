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
 * The Winter Queen: a gowned figure with a long mantle, a crown of icicle tines,
 * a sceptre topped with an ice star in her right hand and an orb held in her left.
 * The gown sways and tips forward with her stride, the mantle flutters, the orb
 * spins, and each of her abilities has its own casting posture.
 */
public class WinterQueenModel extends EntityModel<VersusMobRenderState> {
    // Ability ids.
    private static final int ICE_LANCE = 0, FROST_NOVA = 1, AURORA_BEAM = 2,
            GLACIATE = 3, BLIZZARD = 4, CALL_OF_WINTER = 5, ABSOLUTE_ZERO = 6;

    private final ModelPart gown;
    private final ModelPart body;
    private final ModelPart cape;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart rightArm;
    private final ModelPart scepter;
    private final ModelPart leftArm;
    private final ModelPart orb;

    /**
     * Child names must match createBodyLayer. Cape, crown, sceptre and orb are children, so they
     * inherit their parents' motion.
     */
    public WinterQueenModel(ModelPart root) {
        super(root);
        gown = root.getChild("gown");
        body = root.getChild("body");
        cape = body.getChild("cape");
        head = root.getChild("head");
        crown = head.getChild("crown");
        rightArm = root.getChild("right_arm");
        scepter = rightArm.getChild("scepter");
        leftArm = root.getChild("left_arm");
        orb = leftArm.getChild("orb");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The robe - a skirt over a wider hem.
        root.addOrReplaceChild("gown", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-5.5F, 0.0F, -4.5F, 11.0F, 12.0F, 9.0F)
                .texOffs(68, 0).addBox(-7.5F, 10.0F, -6.5F, 15.0F, 4.0F, 13.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(18, 28).addBox(-4.0F, -10.0F, -2.5F, 8.0F, 10.0F, 5.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        // The high collar, tilted back.
        body.addOrReplaceChild("collar_r1", CubeListBuilder.create()
                .texOffs(44, 28).addBox(-7.0F, -13.0F, 0.0F, 14.0F, 13.0F, 1.0F),
                        PartPose.offsetAndRotation(0.0F, -7.0F, 2.5F, 0.1745F, 0.0F, 0.0F));
        // The long trailing mantle - a single panel hanging from her shoulders.
        body.addOrReplaceChild("cape", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-5.5F, 0.0F, 0.0F, 11.0F, 22.0F, 0.75F),
                        PartPose.offsetAndRotation(0.0F, -9.0F, 3.0F, -0.1571F, 0.0F, 0.0F));

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(86, 28).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                // The long panel falling down the back of the head.
                .texOffs(0, 28).addBox(-3.25F, -5.5F, 2.0F, 6.5F, 14.5F, 1.75F),
                        PartPose.offset(0.0F, 0.0F, 0.0F));
        // The crown - a ring of frost with icicle tines rising from it.
        head.addOrReplaceChild("crown", CubeListBuilder.create()
                .texOffs(0, 45).addBox(-3.25F, -1.0F, -3.25F, 6.5F, 1.5F, 6.5F)
                .texOffs(70, 45).addBox(-0.5F, -6.0F, -3.25F, 1.0F, 5.0F, 1.0F)
                .texOffs(84, 45).addBox(-2.5F, -4.5F, -3.25F, 1.0F, 3.5F, 1.0F)
                .texOffs(84, 45).addBox(1.5F, -4.5F, -3.25F, 1.0F, 3.5F, 1.0F)
                .texOffs(100, 45).addBox(-3.25F, -3.5F, -1.0F, 1.0F, 2.5F, 1.0F)
                .texOffs(100, 45).addBox(2.25F, -3.5F, -1.0F, 1.0F, 2.5F, 1.0F)
                .texOffs(104, 45).addBox(-0.5F, -4.0F, 2.25F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, -6.0F, 0.0F));

        // Right arm - the sceptre arm, raised forward.
        PartDefinition right_arm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(74, 28).addBox(-1.5F, -1.0F, -1.5F, 2.5F, 10.5F, 3.0F)
                .texOffs(44, 45).addBox(-1.75F, 8.0F, -2.0F, 3.0F, 2.0F, 4.0F) // rimed cuff
                .texOffs(74, 45).addBox(-1.25F, 10.0F, -1.25F, 2.0F, 2.0F, 2.5F), // hand
                PartPose.offsetAndRotation(-5.0F, 1.0F, 0.0F, -0.4363F, 0.0F, 0.0F));
        // The sceptre: a long stave from the hand to a star of ice high above the head,
        // with a crystal core.
        PartDefinition scepter = right_arm.addOrReplaceChild("scepter", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.5F, -21.0F, -0.5F, 1.0F, 27.0F, 1.0F) // the shaft
                .texOffs(88, 45).addBox(-1.25F, -22.0F, -1.25F, 2.5F, 1.0F, 2.5F) // the haft band
                .texOffs(108, 45).addBox(-2.5F, -24.5F, -0.5F, 5.0F, 1.0F, 1.0F) // star arms
                .texOffs(40, 45).addBox(-0.5F, -27.0F, -0.5F, 1.0F, 6.0F, 1.0F), // star points
                PartPose.offsetAndRotation(-0.25F, 11.0F, 0.0F, 0.4363F, 0.0F, 0.0F));
        // Turned 45 degrees about Y so the cube shows as a diamond. As a child of the sceptre it
        // follows the sceptre's counter-rotation.
        scepter.addOrReplaceChild("star_core_r1", CubeListBuilder.create()
                .texOffs(28, 45).addBox(-1.25F, -1.75F, -1.25F, 2.5F, 3.5F, 2.5F), // the core, spun to diamond
                        PartPose.offsetAndRotation(0.0F, -24.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Left arm - the orb arm, angled forward and slightly outward.
        PartDefinition left_arm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .mirror().texOffs(74, 28).addBox(-1.0F, -1.0F, -1.5F, 2.5F, 10.5F, 3.0F).mirror(false)
                .mirror().texOffs(44, 45).addBox(-1.25F, 8.0F, -2.0F, 3.0F, 2.0F, 4.0F).mirror(false)
                .mirror().texOffs(74, 45).addBox(-0.75F, 10.0F, -1.25F, 2.0F, 2.0F, 2.5F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 1.0F, 0.0F, -0.7854F, 0.0F, -0.1745F));
        // The orb: a core cube with two small motes beside it, spun about its vertical axis.
        left_arm.addOrReplaceChild("orb", CubeListBuilder.create()
                .texOffs(58, 45).addBox(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F)
                .texOffs(120, 45).addBox(-3.0F, -1.5F, -0.5F, 1.0F, 1.0F, 1.0F) // one mote, and
                .texOffs(120, 45).addBox(2.0F, 0.5F, -0.5F, 1.0F, 1.0F, 1.0F),  // the other
                PartPose.offset(0.25F, 14.0F, 0.0F));

        // Every texOffs box must fit within this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The additive lines below assume each part starts the frame from its rest pose.
        super.setupAnim(state);
        // Only boss render states can be dormant; any other state always animates as awake.
        boolean dormant = state instanceof RealmBossRenderState boss
                && boss.dormant;
        float t = state.ageInTicks;

        // The skirt sways at the hem and tips forward with the queen's stride.
        gown.zRot = Mth.sin(t * 0.06F) * 0.03F;
        // Assigned rather than added, which is fine because the gown's rest pose has no rotation.
        gown.xRot = state.walkAnimationSpeed * 0.12F;
        // The mantle flutters idly and blows back further while walking.
        cape.xRot += Mth.sin(t * 0.08F) * 0.06F + state.walkAnimationSpeed * 0.35F;
        // Assigned from age, so the angle grows without bound. At 0.2 per tick that is one turn
        // about every 31 ticks.
        orb.yRot = t * 0.2F; // the orb turns before her

        // The crown sits still unless a cast spins it; the head follows her gaze.
        crown.yRot = 0.0F;
        // lookAt assigns the head angles. The dormant branch overrides them afterwards, and cast
        // poses add to them.
        VersusAnimations.lookAt(head, state);
        // The melee swing applies even when dormant, and the cast pose stacks on top of it.
        VersusAnimations.attackSwing(rightArm, body, state, 0.6F);
        // Assigns rather than adds, so the dormant head ignores where the creature looks.
        if (dormant) {
            // Dormant: head bowed with a slow nod, left arm drawn in, mantle settled.
            head.xRot = 0.35F + Mth.sin(t * 0.04F) * 0.05F;
            head.yRot = 0.0F;
            leftArm.xRot += 0.4F;
            cape.xRot -= 0.1F;
        } else {
            // The cast gestures stack on the melee swing above.
            attackPose(state, t);
        }
        // The sceptre stays upright, held more loosely while casting or swinging.
        VersusAnimations.keepUpright(scepter, rightArm, state.abilityProgress() >= 0.0F
                ? 0.3F : 1.0F - Mth.sin(state.attackTime * 3.1415927F) * 0.6F);
    }

    /** Her casting postures — one gesture per ability, scaled by the cast's progress. */
    private void attackPose(VersusMobRenderState state, float t) {
        float p = state.abilityProgress();
        if (p < 0.0F) {
            return;
        }
        // 0 at both ends of the cast and 1 at p = 0.5.
        float pulse = Mth.sin(p * 3.1415927F);
        // Uses overall progress with abilityId. Ids not listed get no pose.
        switch (state.abilityId) {
            case ICE_LANCE, GLACIATE -> {
                rightArm.xRot -= pulse * 1.4F;
                leftArm.xRot -= pulse * 0.5F;
            }
            case FROST_NOVA -> {
                rightArm.zRot += pulse * 1.3F;
                leftArm.zRot -= pulse * 1.3F;
                head.xRot -= pulse * 0.3F;
                cape.xRot += pulse * 0.5F;
            }
            case AURORA_BEAM -> {
                rightArm.xRot -= pulse * 1.5F;
                // One full sine over the cast, damped by pulse, turns the body and arm one way and
                // then back. For example p = 0.25 turns each by about 0.42.
                body.yRot += Mth.sin(p * 3.1415927F * 2.0F) * 0.6F * pulse;
                rightArm.yRot += Mth.sin(p * 3.1415927F * 2.0F) * 0.6F * pulse;
            }
            case BLIZZARD, CALL_OF_WINTER -> {
                rightArm.xRot -= pulse * 2.6F;
                leftArm.xRot -= pulse * 2.2F;
                head.xRot -= pulse * 0.4F;
                cape.xRot += pulse * (0.6F + Mth.sin(t * 0.6F) * 0.2F);
                orb.yRot += (1.0F - Mth.cos(p * 3.1415927F)) * 3.1415927F;
            }
            case ABSOLUTE_ZERO -> {
                // Arms draw in as the cold gathers over the first 0.3 of the cast,
                // then fling wide together as it releases.
                float gather = p < 0.3F ? p / 0.3F : Math.max(0.0F, 1.0F - (p - 0.3F) * 4.0F);
                float release = p < 0.3F ? 0.0F : Math.min(1.0F, (p - 0.3F) * 4.0F) * (1.0F - p);
                leftArm.xRot -= gather * 0.8F;
                // The right arm tucks in while gathering, then the release term below swings it
                // the other way.
                rightArm.zRot -= gather * 0.6F;
                head.xRot += gather * 0.4F;
                rightArm.zRot += release * 2.4F;
                leftArm.zRot -= release * 2.4F;
                head.xRot -= release * 0.6F;
                crown.yRot = release * Mth.TWO_PI;
            }
            default -> { }
        }
    }
}
