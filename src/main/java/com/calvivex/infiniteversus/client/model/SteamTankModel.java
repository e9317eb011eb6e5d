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
 * Steam Tank (tracked, armored).
 *
 * <p>A boxy hull with treads, a rotating turret and a long main cannon.
 * The hull bobs while moving, the turret tracks the yaw, the cannon
 * recoils on a shot and the crush ability pitches the tank forward.
 */
public class SteamTankModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability keys read from the render state: cannon recoil and the crush pitch.
     */
    private static final int CANNON = 0;
    private static final int CRUSH = 1;

    private final ModelPart hull;
    private final ModelPart turret;
    private final ModelPart rightTread;
    private final ModelPart leftTread;

    public SteamTankModel(ModelPart root) {
        super(root);
        this.hull = root.getChild("hull");
        this.turret = root.getChild("turret");
        this.rightTread = root.getChild("right_tread");
        this.leftTread = root.getChild("left_tread");
    }

    /**
     * The hull spans y 9 to 19 and the treads y 15 to 24, so the treads reach the ground line. The
     * turret box ends at y 9 on the hull top, and the barrel reaches z -23.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("hull",
                CubeListBuilder.create()
                        .texOffs(0, 39)
                        .addBox(-10.0f, -7.0f, -14.0f, 20.0f, 10.0f, 28.0f),
                PartPose.offset(0.0f, 16.0f, 0.0f));
        root.addOrReplaceChild("right_tread",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-3.0f, -3.0f, -15.0f, 5.0f, 9.0f, 30.0f),
                PartPose.offset(-12.0f, 18.0f, 0.0f));
        root.addOrReplaceChild("left_tread",
                CubeListBuilder.create()
                        .texOffs(0, 0).mirror()
                        .addBox(-2.0f, -3.0f, -15.0f, 5.0f, 9.0f, 30.0f)
                        .mirror(false),
                PartPose.offset(12.0f, 18.0f, 0.0f));

        root.addOrReplaceChild("turret",
                CubeListBuilder.create()
                        .texOffs(38, 77)
                        .addBox(-6.0f, -6.0f, -6.0f, 12.0f, 6.0f, 12.0f)
                        .texOffs(0, 77)
                        .addBox(-1.5f, -4.0f, -22.0f, 3.0f, 3.0f, 16.0f)
                        .texOffs(94, 77)
                        .addBox(-2.0f, -4.5f, -23.0f, 4.0f, 4.0f, 2.0f)
                        .texOffs(86, 77)
                        .addBox(-5.0f, -11.0f, 3.0f, 2.0f, 5.0f, 2.0f),
                PartPose.offset(0.0f, 9.0f, 0.0f));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        super.setupAnim(s);

        // The turret slews to track the tank's yaw.
        this.turret.yRot = s.yRot * ((float) Math.PI / 180f);

        // The hull bobs only while moving.
        this.hull.y += Mth.sin(s.ageInTicks * 1.5f) * 0.15f * s.walkAnimationSpeed;

        // Cannon (key 0): recoil kicks the turret back.
        float recoil = VersusAnimations.abilityCurve(s, CANNON, 0.6f, 0.25f);
        // +z points to the rear because the barrel runs toward -z; at a curve value of 1 the
        // turret slides back 1.5 px.
        this.turret.z += recoil * 1.5f;

        // Crush (key 1): pitch hull and turret forward.
        float crush = VersusAnimations.abilityPulse(s, CRUSH);
        // The turret is not a child of the hull, so it needs the same pitch or the two would
        // separate during the crush; 0.08 rad is about 4.6°.
        this.hull.xRot += crush * 0.08f;
        this.turret.xRot += crush * 0.08f;
    }
}
