/*
 * Builds the centaur's part tree and poses it every frame from a VersusMobRenderState, with a bow
 * nested under the left arm. createBodyLayer defines the geometry once, and the constructor looks
 * up the parts that setupAnim later moves or hides by the names the builder gave them. setupAnim
 * layers look, walk, arm swing and tail sway first, then adds offsets from the shoot and kick
 * ability pulses. The bow's upright correction runs only after those offsets have changed leftArm.
 * The shoot pulse value is then reused to swap between the resting string and the drawn string
 * with its arrow.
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

/** The bowman centaur: centaur body and a drawable longbow in the left arm. */
public class CentaurModel extends EntityModel<VersusMobRenderState> {
    /**
     * Index arguments for VersusAnimations.abilityPulse, choosing which pulse drives the volley
     * pose and which drives the hoof kick.
     */
    private static final int SHOOT = 0;
    private static final int KICK = 1;

    /**
     * Only parts that setupAnim rotates or hides are kept; the four bow pieces hang under leftArm,
     * so every arm rotation carries them along.
     */
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart bow;
    private final ModelPart bowString;
    private final ModelPart drawnString;
    private final ModelPart arrow;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart tail;

    /**
     * Each name must match a child created in createBodyLayer, and ModelPart.getChild throws when
     * a name is absent; the bow parts have to be fetched through leftArm and bow because that is
     * where they are nested.
     */
    public CentaurModel(ModelPart root) {
        super(root);
        this.torso = root.getChild("torso");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.bow = leftArm.getChild("bow");
        this.bowString = bow.getChild("bow_string");
        this.drawnString = bow.getChild("drawn_string");
        this.arrow = bow.getChild("arrow");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // With its pivot at y 12 the barrel box covers y 8 to 15 and z -6 to 10, so the legs,
        // which pivot at y 14, start inside it.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0f, -4.0f, -8.0f, 8.0f, 7.0f, 16.0f)
                .texOffs(30, 23).addBox(-4.25f, -4.25f, -7.0f, 8.5f, 4.25f, 6.0f),
                PartPose.offset(0.0f, 12.0f, 2.0f));

        // The pivot sits at the base of the torso boxes, which rise 8 units above it, so a torso
        // xRot tips the upper body about the waist rather than its middle.
        root.addOrReplaceChild("torso", CubeListBuilder.create()
                .texOffs(0, 23).addBox(-3.5f, -8.0f, -2.0f, 7.0f, 8.0f, 4.0f)
                .texOffs(84, 23).addBox(-3.8f, -2.0f, -2.3f, 7.6f, 1.0f, 4.6f)
                .texOffs(110, 23).addBox(-3.75f, -8.25f, -2.25f, 7.5f, 6.25f, 0.35f)
                .texOffs(60, 23).addBox(-3.0f, -8.0f, 2.0f, 2.0f, 7.0f, 2.0f)
                .texOffs(22, 35).addBox(-1.75f, -10.5f, 2.25f, 0.5f, 2.5f, 0.5f)
                .texOffs(22, 35).addBox(-2.75f, -11.0f, 3.25f, 0.5f, 3.0f, 0.5f)
                .texOffs(44, 35).addBox(-2.0f, -10.75f, 2.0f, 1.0f, 1.75f, 1.0f)
                .texOffs(44, 35).addBox(-3.0f, -11.25f, 3.0f, 1.0f, 1.75f, 1.0f),
                PartPose.offset(0.0f, 8.0f, -4.0f));

        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-3.5f, -7.0f, -3.5f, 7.0f, 7.0f, 7.0f)
                .texOffs(76, 23).addBox(-1.0f, -5.0f, 3.25f, 2.0f, 6.0f, 1.5f),
                PartPose.offset(0.0f, 0.0f, -4.0f));

        // These are rest poses that setupAnim adds to: about 8 degrees forward and 6 degrees
        // outward for the right arm, and about 18 degrees forward and 8 degrees outward for the
        // left.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(68, 23).addBox(-1.0f, 0.0f, -1.0f, 2.0f, 7.0f, 2.0f)
                .texOffs(0, 35).addBox(-1.1f, 5.75f, -1.1f, 2.2f, 2.0f, 2.2f)
                .texOffs(8, 35).addBox(-0.9f, 7.75f, -0.9f, 1.8f, 1.5f, 1.8f),
                PartPose.offsetAndRotation(-4.5f, 1.0f, -4.0f, -0.1396f, 0.0f, 0.1047f));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .mirror().texOffs(68, 23).addBox(-1.0f, 0.0f, -1.0f, 2.0f, 7.0f, 2.0f).mirror(false)
                .mirror().texOffs(0, 35).addBox(-1.1f, 5.75f, -1.1f, 2.2f, 2.0f, 2.2f).mirror(false)
                .mirror().texOffs(8, 35).addBox(-0.9f, 7.75f, -0.9f, 1.8f, 1.5f, 1.8f).mirror(false),
                PartPose.offsetAndRotation(4.5f, 1.0f, -4.0f, -0.3142f, 0.0f, -0.1396f));

        // Offset 8.5 down an arm whose boxes reach 9.25, the grip sits in the hand. Each limb box
        // above y 0 has a twin below it, and the twins step back in z toward the tips, which reach
        // y ±10.25.
        PartDefinition bow = leftArm.addOrReplaceChild("bow", CubeListBuilder.create()
                .texOffs(26, 35).addBox(-0.6f, -1.5f, -0.6f, 1.2f, 3.0f, 1.2f)
                .texOffs(30, 35).addBox(-0.5f, -4.0f, -0.2f, 1.0f, 2.5f, 0.8f)
                .texOffs(30, 35).addBox(-0.5f, 1.5f, -0.2f, 1.0f, 2.5f, 0.8f)
                .texOffs(34, 35).addBox(-0.5f, -6.5f, 0.3f, 1.0f, 2.5f, 0.8f)
                .texOffs(34, 35).addBox(-0.5f, 4.0f, 0.3f, 1.0f, 2.5f, 0.8f)
                .texOffs(48, 35).addBox(-0.5f, -8.5f, 1.0f, 1.0f, 2.0f, 0.8f)
                .texOffs(48, 35).addBox(-0.5f, 6.5f, 1.0f, 1.0f, 2.0f, 0.8f)
                .texOffs(52, 35).addBox(-0.5f, -9.5f, 1.7f, 1.0f, 1.0f, 0.8f)
                .texOffs(52, 35).addBox(-0.5f, 8.5f, 1.7f, 1.0f, 1.0f, 0.8f)
                .texOffs(56, 35).addBox(-0.5f, -10.25f, 1.3f, 1.0f, 0.75f, 0.8f)
                .texOffs(56, 35).addBox(-0.5f, 9.5f, 1.3f, 1.0f, 0.75f, 0.8f),
                PartPose.offsetAndRotation(0.0f, 8.5f, 0.0f, 0.3114f, -0.0429f, 0.1328f));
        // The resting string runs 19.8 units, from y -9.9 to 9.9 at z 2.35, joining the two limb
        // tips.
        bow.addOrReplaceChild("bow_string", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-0.125f, -9.9f, 2.35f, 0.25f, 19.8f, 0.25f),
                PartPose.offset(0.0f, 0.0f, 0.0f));
        // The drawn string is two rods hinged at the tips (y ±9.9, z 2.475). The lower rod is
        // 12.0346 long at -0.3967 rad and the upper is 9.8647 long at 0.4909 rad. Both rod ends
        // land near y -1.2, z 7.1, forming a V about 4.7 units behind the rest string.
        PartDefinition drawn = bow.addOrReplaceChild("drawn_string", CubeListBuilder.create(), PartPose.offset(0.0f, 0.0f, 0.0f));
        drawn.addOrReplaceChild("drawn_lower_r1", CubeListBuilder.create()
                .texOffs(22, 23).addBox(-0.125f, -12.0346f, -0.125f, 0.25f, 12.0346f, 0.25f),
                PartPose.offsetAndRotation(0.0f, 9.9f, 2.475f, -0.3967f, 0.0f, 0.0f));
        drawn.addOrReplaceChild("drawn_upper_r1", CubeListBuilder.create()
                .texOffs(60, 23).addBox(-0.125f, 0.0f, -0.125f, 0.25f, 9.8647f, 0.25f),
                PartPose.offsetAndRotation(0.0f, -9.9f, 2.475f, 0.4909f, 0.0f, 0.0f));
        // The shaft runs from z -5 to 7 at y about -1.2, so its rear end meets the point of the
        // drawn-string V.
        bow.addOrReplaceChild("arrow", CubeListBuilder.create()
                .texOffs(76, 0).addBox(-1.0f, -1.45f, -5.0f, 0.5f, 0.5f, 12.0f)
                .texOffs(38, 35).addBox(-1.15f, -1.7f, -6.5f, 0.8f, 1.0f, 1.5f)
                .texOffs(16, 35).addBox(-1.0f, -1.95f, 4.5f, 0.5f, 1.5f, 2.25f),
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // Legs pivot at y 14 and are 10 tall, so their feet end at y 24, the model-space ground
        // line.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create().texOffs(102, 0).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 10.0f, 3.0f), PartPose.offset(-2.5f, 14.0f, -4.0f));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create().texOffs(102, 0).mirror().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 10.0f, 3.0f).mirror(false), PartPose.offset(2.5f, 14.0f, -4.0f));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create().texOffs(102, 0).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 10.0f, 3.0f), PartPose.offset(-2.5f, 14.0f, 8.0f));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create().texOffs(102, 0).mirror().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 10.0f, 3.0f).mirror(false), PartPose.offset(2.5f, 14.0f, 8.0f));

        // The tail's rest tilt is 0.4363 rad (25 degrees); the idle sway in setupAnim is added on
        // top of it.
        root.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(22, 23).addBox(-1.0f, 0.0f, 0.0f, 2.0f, 9.0f, 2.0f),
                PartPose.offsetAndRotation(0.0f, 9.0f, 10.0f, 0.4363f, 0.0f, 0.0f));

        // 128 by 64 is the texture size that all the texOffs coordinates above index into.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call resets every part to its baked pose, so the += offsets below start from
        // the rest pose each frame and do not pile up across frames.
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0f);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3f);
        tail.xRot += VersusAnimations.idleSway(state, 0.10f, 0.1f);

        // Volley: both arms lift high and forward to draw and loose.
        float shoot = VersusAnimations.abilityPulse(state, SHOOT);
        // At a full pulse of 1 both arms rise 1.5 rad (about 86 degrees) forward, and their yaws
        // turn in opposite directions by 0.3 and 0.6 rad.
        leftArm.xRot -= shoot * 1.5f;
        leftArm.yRot += shoot * 0.3f;
        rightArm.xRot -= shoot * 1.5f;
        rightArm.yRot -= shoot * 0.6f;
        // Hooves: both hind legs lash out together while the torso tips forward.
        float kick = VersusAnimations.abilityPulse(state, KICK);
        // Positive xRot swings the bottom of a hanging leg toward +z, which is rearward here, so a
        // full pulse of 1 kicks both hind legs back 1.2 rad. The same sign tips the top of the
        // upward-built torso toward -z.
        rightHindLeg.xRot += kick * 1.2f;
        leftHindLeg.xRot += kick * 1.2f;
        torso.xRot += kick * 0.3f;

        // The bow stays upright in the left hand through the arm swing and the draw.
        VersusAnimations.keepUpright(bow, leftArm, 1.0f);

        // At a shoot pulse of 0.1 only the straight string shows. Above 0.15, for example at 0.5,
        // the drawn string and arrow show instead, so the two strings are never visible together.
        boolean drawn = shoot > 0.15f;
        bowString.visible = !drawn;
        drawnString.visible = drawn;
        arrow.visible = drawn;
    }
}
