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

/** Robed boss with no legs, carrying an oar and a lantern. */
public class FerrymanModel extends EntityModel<VersusMobRenderState> {

    /**
     * OAR_SWEEP is also compared directly with state.abilityId, so it must equal the id the state
     * carries.
     */
    private static final int OAR_SWEEP = 0;   // oar sweep: arm raised, upper body spins
    private static final int TOLL = 1;        // toll: lantern arm raised

    private final ModelPart robe;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart oar;
    private final ModelPart leftArm;
    private final ModelPart lantern;

    public FerrymanModel(ModelPart root) {
        super(root);
        // The robe is a separate root part so the body can spin during the sweep while the robe
        // stays put.
        this.robe = root.getChild("robe");
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.oar = rightArm.getChild("oar");
        this.leftArm = root.getChild("left_arm");
        this.lantern = leftArm.getChild("lantern");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The pivot is at y 4 and the robe is 20 tall, so its hem reaches the ground at y 24 with
        // no legs.
        root.addOrReplaceChild("robe", CubeListBuilder.create()
                        .texOffs(8, 0).addBox(-5.0F, 0.0F, -4.0F, 10.0F, 20.0F, 8.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(76, 0).addBox(-4.5F, -12.0F, -2.5F, 9.0F, 12.0F, 5.0F)   // chest
                        .texOffs(14, 40).addBox(-5.5F, -12.0F, -3.0F, 11.0F, 4.0F, 6.0F),  // shoulder band
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // The body top sits at 4 - 12 = -8, which is where this head pivot is placed.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(44, 0).addBox(-4.0F, -9.0F, -4.0F, 8.0F, 9.0F, 8.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // hood tip at the back of the head
        head.addOrReplaceChild("hood_tip_r1", CubeListBuilder.create()
                        .texOffs(48, 40).addBox(-2.0F, -3.0F, -1.0F, 4.0F, 3.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, -5.0F, 4.0F, 0.3491F, 0.0F, 0.0F));

        // right arm reaches forward to grip the oar
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(0, 40).addBox(-1.5F, -1.0F, -2.0F, 3.0F, 11.0F, 4.0F)  // arm
                        .texOffs(62, 40).addBox(-1.0F, 10.0F, -1.5F, 2.0F, 3.0F, 3.0F),  // hand
                PartPose.offsetAndRotation(-6.0F, -7.0F, 0.0F,
                        -0.4363F, 0.0F, 0.0F));
        // oar held at the hand
        rightArm.addOrReplaceChild("oar", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.75F, -17.5F, -0.75F, 1.5F, 38.0F, 1.5F) // shaft
                        .texOffs(104, 0).addBox(-0.5F, -28.5F, -2.5F, 1.0F, 11.0F, 5.0F)  // blade paddle
                        .texOffs(96, 40).addBox(-1.0F, -17.5F, -1.0F, 2.0F, 2.0F, 2.0F), // grip collar
                PartPose.offsetAndRotation(0.0F, 12.5F, 0.0F, 0.4363F, 0.0F, 0.0F));

        // The lantern's +0.2618 rad counters this arm's -0.2618 rad, so it hangs straight at rest.
        // The oar's +0.4363 cancels the right arm the same way.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(0, 40).mirror().addBox(-1.5F, -1.0F, -2.0F, 3.0F, 11.0F, 4.0F).mirror(false) // arm
                        .texOffs(62, 40).mirror().addBox(-1.0F, 10.0F, -1.5F, 2.0F, 3.0F, 3.0F).mirror(false), // hand
                PartPose.offsetAndRotation(6.0F, -7.0F, 0.0F, -0.2618F, 0.0F, 0.0F));
        // lantern hanging from the left hand
        leftArm.addOrReplaceChild("lantern", CubeListBuilder.create()
                        .texOffs(80, 40).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 4.5F, 0.5F)  // chain
                        .texOffs(84, 40).addBox(-1.5F, 4.5F, -1.5F, 3.0F, 1.0F, 3.0F).texOffs(72, 40).addBox(-1.0F, 5.5F, -1.0F, 2.0F, 4.0F, 2.0F)  // lantern body
                        .texOffs(84, 40).addBox(-1.5F, 9.5F, -1.5F, 3.0F, 1.0F, 3.0F),  // base
                PartPose.offsetAndRotation(0.0F, 12.5F, 0.0F, 0.2618F, 0.0F, 0.0F));
        // Every texOffs plus box size above must fit this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        float t = state.ageInTicks;
        VersusAnimations.lookAt(head, state);
        VersusAnimations.attackSwing(rightArm, body, state, 0.6F); // oar chop

        // robe leans with movement and sways slowly
        robe.xRot = state.walkAnimationSpeed * 0.15F;
        // Robe angles are assigned, not added, so nothing earlier affects them. The sway repeats
        // every 2π / 0.05 ≈ 126 ticks, at ±0.03 rad.
        robe.zRot = Mth.sin(t * 0.05F) * 0.03F;
        // the lantern arm swings with walking, the lantern sways
        leftArm.xRot += Mth.cos(state.walkAnimationPos * 0.5F) * state.walkAnimationSpeed * 0.2F;
        // The lantern sway repeats about every 70 ticks, at ±0.12 rad, before the upright
        // correction.
        lantern.zRot = Mth.sin(t * 0.09F) * 0.12F;

        // OAR SWEEP: raise the oar arm; over the second half the upper body spins a full turn
        float sweep = VersusAnimations.abilityCurve(state, OAR_SWEEP, 0.55F, 0.45F);
        // The spin applies only while this ability is current and its progress is not negative.
        if (state.abilityId == OAR_SWEEP && state.abilityProgress() >= 0.0F) {
            float p = state.abilityProgress();
            rightArm.xRot -= sweep * 1.5F;
            rightArm.zRot += sweep * 0.5F;
            // one full turn over the second half of the ability
            float spin = p < 0.5F ? 0.0F : (p - 0.5F) * 2.0F * (float) (Math.PI * 2.0);
            // For example, p = 0.75 gives a π half turn. At p = 1 the body is at 2π, matching its
            // start pose, so nothing snaps when the ability ends. The arms are root siblings, not
            // children, so they get the same yaw and orbit the body pivot to stay with the body.
            // The head does not.
            body.yRot += spin;
            orbitY(rightArm, body, spin);
            orbitY(leftArm, body, spin);
        }
        // TOLL: lantern arm raised, head tipped down
        float toll = VersusAnimations.abilityCurve(state, TOLL, 0.6F, 0.4F);
        leftArm.xRot -= toll * 1.4F;
        // The toll lifts the left arm up to 1.4 rad (about 80°). These changes come before the
        // corrections below, which take the final arm poses.
        head.xRot += toll * 0.25F;
        // keep oar and lantern upright, whatever the arm pose
        VersusAnimations.holdUpright(oar, rightArm, state);
        VersusAnimations.keepUpright(lantern, leftArm, 1.0F);
    }

    /** Turns a root-sibling part about the pivot's vertical axis, moving its pivot and yaw. */
    private static void orbitY(ModelPart part, ModelPart pivot, float angle) {
        float dx = part.x - pivot.x;
        float dz = part.z - pivot.z;
        float c = Mth.cos(angle);
        float s = Mth.sin(angle);
        part.x = pivot.x + dx * c + dz * s;
        part.z = pivot.z - dx * s + dz * c;
        part.yRot += angle;
    }
}
