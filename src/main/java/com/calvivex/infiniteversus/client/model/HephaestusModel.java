/*
 * Builds a bearded humanoid boss model holding a hammer and poses it each frame from a render
 * state. createBodyLayer defines six named root parts on a 128x128 texture, and the constructor
 * fetches them by the same names. setupAnim first applies the shared head, walk and swing helpers
 * and a slow idle bob. It then either freezes a dormant pose or layers an ability-specific pose on
 * top through attackPose, which only adds offsets to what the helpers already set.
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

/** Модель Гефеста с молотом в правой руке. Способности: 0 удар молота, 1 металлический дождь,
 *  2 дыхание горна, 3 метание наковальни, 4 призыв наковален, 5 извержение. */
public class HephaestusModel extends EntityModel<VersusMobRenderState> {
    // Индексы abilityId.
    private static final int HAMMER_SMASH = 0, METAL_RAIN = 1, FORGE_BREATH = 2, ANVIL_THROW = 3,
        CALL_ANVILS = 4, ERUPTION = 5;

    /**
     * Resolved once in the constructor and rotated or offset in place on every setupAnim call.
     */
    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HephaestusModel(ModelPart root) {
        super(root);
        // Each name must match a child added in createBodyLayer. The hammer is not fetched because
        // it follows the right arm as that arm's child.
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-10, -20, -5, 20, 20, 10)        // торс
                .texOffs(92, 0).addBox(-8, -14, -5.75f, 16, 22, 0.75f) // фартук
                .texOffs(0, 51).addBox(-10.5f, -3, -5.5f, 21, 3, 11)   // пояс
                .texOffs(48, 65).addBox(-6, -21, -4, 12, 2, 8),
                PartPose.offset(0, 10, 0));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(28, 30).addBox(-5, -10, -5, 10, 10, 10)       // голова
                .texOffs(12, 76).addBox(-5.5f, -7.5f, -5.5f, 11, 1.5f, 1) // надбровье
                .texOffs(100, 51).addBox(-5, -3, -6, 10, 10, 2)        // борода
                .texOffs(0, 76).addBox(-2.5f, 7, -5.5f, 5, 3, 1)
                .texOffs(28, 65).addBox(-1, -13, -4, 2, 3, 8),
                PartPose.offset(0, -11, 0));
        // Keeping the returned definition lets the hammer be attached under the right arm, so
        // every rotation of rightArm also swings the hammer.
        PartDefinition right = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-5, -1, -3, 6, 18, 6).texOffs(72, 51).addBox(-5.5f, -2, -3.5f, 7, 5, 7) // плечо и наплечник
                .texOffs(0, 65).addBox(-5.25f, 12, -3.25f, 6.5f, 4, 6.5f),
                PartPose.offsetAndRotation(-11, -9, 0, -0.4887f, 0, 0.1396f));
        // Молот в правой руке.
        right.addOrReplaceChild("hammer", CubeListBuilder.create()
                .texOffs(84, 0).addBox(-1, -13.5229f, -1, 2, 22, 2)    // длинная рукоять
                .texOffs(108, 65).addBox(-1.5f, 7.9771f, -1.5f, 3, 2, 3) // навершие рукояти
                .texOffs(68, 30).addBox(-3.5f, -19.5229f, -6, 7, 6, 12) // молотное полотно
                .texOffs(88, 65).addBox(-3.75f, -19.7729f, -1, 7.5f, 6.5f, 2),
                PartPose.offsetAndRotation(-2, 17.5f, 0, 0.4847f, 0.0654f, -0.1234f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .mirror().texOffs(60, 0).addBox(-1, -1, -3, 6, 18, 6).mirror(false)
                .mirror().texOffs(72, 51).addBox(-1.5f, -2, -3.5f, 7, 5, 7).mirror(false) // плечо и наплечник
                .mirror().texOffs(0, 65).addBox(-1.25f, 12, -3.25f, 6.5f, 4, 6.5f).mirror(false)
                .texOffs(64, 51).addBox(1, 16, -1, 2, 11, 2),
                PartPose.offsetAndRotation(11, -9, 0, 0.1745f, 0, -0.1396f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-3.5f, 0, -3.5f, 7, 14, 7), PartPose.offset(-5, 10, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .mirror().texOffs(0, 30).addBox(-3.5f, 0, -3.5f, 7, 14, 7).mirror(false),
                PartPose.offset(5, 10, 0));
        // Every texOffs above must fall inside this 128x128 atlas.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // In current Minecraft versions the base call resets the parts to their default pose, so
        // the += adjustments below start fresh each frame instead of accumulating.
        super.setupAnim(state);
        // Only a RealmBossRenderState with its flag set counts as dormant, and every other state
        // animates normally.
        boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        float t = state.ageInTicks;

        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.5f);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3f);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0f);
        // The bob has a period of 2π/0.08, about 78.5 ticks, and an amplitude of 0.4. The head
        // gets the same offset so it stays seated on the torso.
        body.y += Mth.sin(t * 0.08f) * 0.4f;
        head.y += Mth.sin(t * 0.08f) * 0.4f;

        // Fixed angles replace whatever lookAt and the swing helpers set for these three values.
        // The early return skips ability poses, while the walk and bob already applied remain.
        if (dormant) {
            // Спящий босс: голова опущена, правая рука почти неподвижна.
            head.xRot = 0.5f;
            head.yRot = 0.0f;
            rightArm.xRot = -0.2f;
            return;
        }
        attackPose(state, t);
    }

    private void attackPose(VersusMobRenderState state, float t) {
        // A negative progress means no ability is playing, so the base pose is left untouched.
        float p = state.abilityProgress();
        if (p < 0) {
            return;
        }
        // The pulse rises from 0 to 1 at p=0.5 and falls back to 0 at p=1. For example, p=0.25
        // gives about 0.71.
        float pulse = Mth.sin(p * Mth.PI);
        switch (state.abilityId) {
            // Both abilities share one swing. At raise=1 the arm turns back by 2.6 rad, roughly
            // 149°, lifting the hammer overhead.
            case HAMMER_SMASH, METAL_RAIN -> {
                // Замах молотом, удар и отдача корпусом.
                float raise = VersusAnimations.slamRaise(state, 0.45f, 0.6f);
                rightArm.xRot -= raise * 2.6f;
                body.xRot -= raise * 0.15f;
                // From p=0.6 the recoil decays linearly to zero at p=1. At p=0.8 the body gains
                // 0.2*0.6=0.12 and the arm loses 0.08.
                if (p >= 0.6f) {
                    body.xRot += (1 - p) * 0.6f; // отдача после удара молота
                    rightArm.xRot -= 0.4f * (1 - p);
                }
            }
            case FORGE_BREATH -> {
                // Дыхание горна: голова подаётся вперёд, руки разводятся.
                head.xRot += pulse * 0.4f - (p < 0.3f ? p * 2.0f : 0.0f);
                body.xRot -= (p < 0.3f ? p : 0.0f);
                leftArm.zRot -= pulse * 0.4f;
                rightArm.zRot += pulse * 0.4f;
            }
            case ANVIL_THROW -> {
                // Замах левой рукой, корпус разворачивается.
                float wind = VersusAnimations.slamRaise(state, 0.55f, 0.75f);
                leftArm.xRot -= wind * 2.8f;
                body.yRot -= wind * 0.3f;
            }
            case CALL_ANVILS -> {
                // Обе руки подняты, правая подрагивает.
                rightArm.xRot -= pulse * 2.0f;
                leftArm.xRot -= pulse * 2.0f;
                // The tremor oscillates at 1.2 rad per tick and is scaled by the pulse, so it
                // fades out at the start and end of the cast.
                rightArm.zRot -= pulse * 0.3f + Mth.sin(t * 1.2f) * pulse * 0.1f;
                leftArm.zRot += pulse * 0.3f;
            }
            case ERUPTION -> {
                // Извержение: обе руки поднимаются и обрушиваются вниз, корпус откатывается назад.
                float raise = VersusAnimations.slamRaise(state, 0.6f, 0.75f);
                rightArm.xRot -= raise * 2.9f;
                leftArm.xRot -= raise * 2.9f;
                rightArm.zRot -= raise * 0.35f;
                leftArm.zRot += raise * 0.35f;
                body.xRot -= raise * 0.2f;
                // From p=0.75 the body and head recoil shrinks to zero at p=1. At p=0.9 the body
                // gains 0.14 and the head gains 0.08.
                if (p >= 0.75f) {
                    body.xRot += (1 - p) * 1.4f; // откат после удара
                    head.xRot += (1 - p) * 0.8f;
                }
            }
        }
    }
}
