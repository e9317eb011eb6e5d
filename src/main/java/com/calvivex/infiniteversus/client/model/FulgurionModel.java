/*
 * Builds and animates the Fulgurion boss mesh: createBodyLayer defines nine named parts on a 128
 * by 64 texture, the constructor looks each one up by the same name, and setupAnim poses them
 * every frame from a VersusMobRenderState. setupAnim first applies shared helpers for the head,
 * legs and arm swing, then an idle cape and orb motion. It then applies either a dormant pose or
 * attackPose, which adds offsets chosen by abilityId. Cape, javelin and orb are children of the
 * body, right arm and left arm, so they inherit those parts' rotations.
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
 * Model for the Fulgurion realm boss — a storm elemental channelling winds and
 * lightning. Full humanoid plus a cloth cape, a floating energy orb, and a war javelin
 * in the striking arm.
 */
public class FulgurionModel extends EntityModel<VersusMobRenderState>
{

    /**
     * Ability ids compared against state.abilityId in attackPose; an id outside 0 to 5 matches no
     * case and leaves the pose unchanged.
     */
    private static final int THUNDER_STRIKE = 0;
    private static final int GALE = 1;
    private static final int CHAIN_LIGHTNING = 2;
    private static final int STORM_CALL = 3;
    private static final int CYCLONE = 4;
    private static final int TEMPEST_WRATH = 5;

    /**
     * Cape, javelin and orb are fetched from their parent parts rather than from root, matching
     * where createBodyLayer attaches them.
     */
    private final ModelPart rightLeg, leftLeg, body, cape, head, rightArm, javelin, leftArm, orb;

    public FulgurionModel(ModelPart root)
    {
        super(root);
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        body = root.getChild("body");
        cape = body.getChild("cape");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        javelin = rightArm.getChild("javelin");
        leftArm = root.getChild("left_arm");
        orb = leftArm.getChild("orb");
    }

    /**
     * Part names here must match the getChild lookups in the constructor. Child parts are attached
     * to the PartDefinition that addOrReplaceChild returns for their parent.
     */
    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(0, 25).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F)
                        .texOffs(106, 0).addBox(-2.3F, 7.0F, -2.3F, 4.6F, 7.0F, 4.6F),
                PartPose.offset(-2.5F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(0, 25).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F).mirror(false)
                        .texOffs(106, 0).mirror().addBox(-2.3F, 7.0F, -2.3F, 4.6F, 7.0F, 4.6F).mirror(false),
                PartPose.offset(2.5F, 10.0F, 0.0F));
        // The body's boxes reach from its pivot at y 10 up to y -6, where the head pivot sits. The
        // legs hang from the same y 10, and their boxes end at y 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(24, 0).addBox(-5.0F, -16.0F, -3.0F, 10.0F, 16.0F, 6.0F)
                        .texOffs(70, 25).addBox(-4.5F, -15.0F, -3.5F, 9.0F, 9.0F, 0.5F)
                        // pauldrons
                        .texOffs(16, 25).addBox(-8.5F, -17.0F, -3.5F, 4.0F, 4.0F, 7.0F)
                        .texOffs(16, 25).mirror().addBox(4.5F, -17.0F, -3.5F, 4.0F, 4.0F, 7.0F).mirror(false)
                        // crackling crown points
                        .texOffs(56, 37).addBox(-7.0F, -20.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                        .texOffs(56, 37).addBox(6.0F, -20.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        // cape
        body.addOrReplaceChild("cape", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.5F, 0.0F, -0.5F, 11.0F, 24.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -16.0F, 3.5F, -0.1396F, 0.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(64, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                        .texOffs(0, 37).addBox(-3.5F, -2.0F, -4.0F, 7.0F, 6.0F, 1.0F)   // dark mask
                        .texOffs(38, 25).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 2.0F, 8.0F)  // storm hood
                        // lightning bolts over the hood
                        .texOffs(60, 37).addBox(2.5F, -11.0F, -4.0F, 1.0F, 3.0F, 1.0F)
                        .texOffs(48, 37).addBox(0.5F, -12.0F, -4.0F, 1.0F, 4.0F, 1.0F)
                        .texOffs(28, 37).addBox(-1.5F, -13.0F, -4.0F, 1.0F, 5.0F, 1.0F)
                        .texOffs(48, 37).addBox(-3.5F, -12.0F, -4.0F, 1.0F, 4.0F, 1.0F)
                        // storm pendant
                        .texOffs(64, 37).addBox(-0.5F, -10.0F, 2.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, -6.0F, 0.0F));
        // war javelin arm
        PartDefinition right_arm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(92, 0).addBox(-1.5F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
                        .texOffs(98, 25).addBox(-1.8F, 7.0F, -2.3F, 3.6F, 4.0F, 4.6F),
                PartPose.offsetAndRotation(-6.5F, -5.0F, 0.0F, -0.4363F, 0.0F, 0.0F));
        // The javelin's x rotation of 0.4363 cancels the right arm's -0.4363, so at rest the shaft
        // lines up with the body's vertical axis.
        right_arm.addOrReplaceChild("javelin", CubeListBuilder.create()
                        // grip and shaft
                        .texOffs(116, 25).addBox(-1.0F, -3.5F, -1.0F, 2.0F, 7.0F, 2.0F)
                        .texOffs(56, 0).addBox(-0.75F, 3.5F, -0.75F, 1.5F, 13.0F, 1.5F)
                        .texOffs(90, 25).addBox(-2.25F, -11.5F, -0.75F, 1.5F, 8.0F, 1.5F)
                        .texOffs(90, 25).addBox(0.25F, -18.5F, -0.75F, 1.5F, 8.0F, 1.5F)
                        // lightning fork tips
                        .texOffs(52, 37).addBox(0.25F, -22.5F, -0.5F, 1.0F, 4.0F, 1.0F)
                        .texOffs(52, 37).addBox(-1.25F, 16.5F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 10.5F, 0.0F, 0.4363F, 0.0F, 0.0F));
        // storm orb
        PartDefinition left_arm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(92, 0).mirror().addBox(-1.5F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F).mirror(false)
                        .texOffs(98, 25).mirror().addBox(-1.8F, 7.0F, -2.3F, 3.6F, 4.0F, 4.6F).mirror(false),
                PartPose.offsetAndRotation(6.5F, -5.0F, 0.0F, -0.5236F, 0.0F, -0.1396F));
        left_arm.addOrReplaceChild("orb", CubeListBuilder.create()
                        // orb and a flat band around it
                        .texOffs(16, 37).addBox(-1.5F, 2.0F, -2.5F, 3.0F, 3.0F, 3.0F)
                        .texOffs(32, 37).addBox(-2.0F, 3.0F, -3.0F, 4.0F, 1.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 10.5F, 0.0F, 0.5194F, -0.0696F, 0.1211F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state)
    {
        super.setupAnim(state);
        // Only a RealmBossRenderState can be dormant; any other state type is treated as awake.
        boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        float t = state.ageInTicks;

        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.8F);
        VersusAnimations.attackSwing(rightArm, body, state, 0.7F);
        // cloth drag and a slow arcane idle so the boss always looks alive
        cape.xRot += Mth.sin(t * 0.09F) * 0.08F + state.walkAnimationSpeed * 0.35F;
        // Assigned rather than added: the orb turns 0.25 rad per tick, about one full turn every
        // 25 ticks (2π / 0.25).
        orb.yRot = t * 0.25F;
        leftArm.xRot += Mth.sin(t * 0.07F) * 0.05F;

        if (dormant)
        {
            // Dormant: head bowed, slowly bobbing.
            head.xRot = 0.45F + Mth.sin(t * 0.04F) * 0.04F;
            // Setting the head angles instead of adding to them discards the lookAt result, so a
            // dormant boss does not track anything. attackPose is skipped entirely in this branch.
            head.yRot = 0.0F;
            // This extra arm pitch is applied before keepUpright runs, so the javelin correction
            // accounts for it too.
            rightArm.xRot += 0.25F;
        }
        else
        {
            // Runs after the helpers and idle motion, so its += offsets stack on the walk, swing
            // and idle rotations already set this frame.
            attackPose(state, t);
        }

        // The javelin is kept upright in the striking arm; the hold loosens while an ability plays.
        VersusAnimations.keepUpright(javelin, rightArm,
                state.abilityProgress() >= 0.0F ? 0.3F : 1.0F - Mth.sin(state.attackTime * (float) Math.PI) * 0.6F);
    }

    /**
     * A negative abilityProgress means no ability is playing. pulse is sin(p·π): it is 0 at p 0
     * and p 1 and peaks at 1 when p is 0.5, so most cases ease in and back out.
     */
    private void attackPose(VersusMobRenderState state, float t)
    {
        float p = state.abilityProgress();
        if (p < 0.0F) return;
        float pulse = Mth.sin(p * (float) Math.PI);
        switch (state.abilityId)
        {
            case THUNDER_STRIKE ->
            {
                // Javelin raised, then slammed down.
                float raise = p < 0.6F ? p / 0.6F : Math.max(0F, 1F - (p - 0.6F) * 2.5F);
                // Worked numbers: at p 0.3, raise is 0.5 and slam is 0. At p 0.8, raise has fallen
                // back to 0.5 while slam is 0.8, tipping the body 0.24 and the head 0.16. By p
                // 1.0, raise is 0 and slam is clamped at 1.
                float slam = p < 0.6F ? 0F : Math.min(1F, (p - 0.6F) * 4F);
                rightArm.xRot -= raise * 2.6F;
                body.xRot += slam * 0.30F;
                head.xRot += slam * 0.20F;
            }
            case GALE ->
            {
                // Arms spread wide to throw the wind.
                rightArm.zRot += pulse * 1.2F;
                leftArm.zRot -= pulse * 1.2F;
                head.xRot -= pulse * 0.3F;
                cape.xRot += pulse * 0.6F;
            }
            case CHAIN_LIGHTNING ->
            {
                // Orb thrust forward with bolts arcing out.
                leftArm.xRot -= pulse * 1.5F;
                leftArm.zRot += pulse * 0.2F;
                body.yRot += pulse * 0.3F;
            }
            case STORM_CALL ->
            {
                // Both arms raised, summoning the storm.
                rightArm.xRot -= pulse * 2.8F;
                leftArm.xRot -= pulse * 2.8F;
                head.xRot -= pulse * 0.5F;
            }
            case CYCLONE ->
            {
                // The cyclone spins the body inside itself.
                body.yRot += p * (float) (Math.PI * 2.0);
                rightArm.zRot += pulse * 1.0F;
                leftArm.zRot -= pulse * 1.0F;
                cape.xRot += pulse * 0.8F;
            }
            case TEMPEST_WRATH ->
            {
                // Gather, then the great release of the tempest.
                float gather = p < 0.4F ? p / 0.4F : Math.max(0F, 1F - (p - 0.4F) * 4F);
                // release waits until p 0.4, ramps up over the next 0.25, and is damped by 1 -
                // p/2. At p 0.6 it is 0.8 × 0.7 = 0.56, and at p 1.0 it is 0.5. gather peaks at 1
                // at p 0.4 and is back to 0 by p 0.65.
                float release = p < 0.4F ? 0F : Math.min(1F, (p - 0.4F) * 4F) * (1F - p * 0.5F);
                body.xRot += gather * 0.3F;
                head.xRot += gather * 0.4F;
                rightArm.xRot -= release * 2.9F;
                leftArm.xRot -= release * 2.7F;
                // The head takes both terms: it is tipped down by gather, then lifted by release.
                head.xRot -= release * 0.6F;
                cape.xRot += release * 0.7F;
            }
        }
    }
}
