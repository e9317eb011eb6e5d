/*
 * Builds the nightmare's horse-shaped mesh and poses it each frame from a VersusMobRenderState.
 * createBodyLayer defines a long body, a single head piece tilted forward with neck, skull, muzzle
 * and mane, a tail and four legs, all on the root of a 128x64 texture. setupAnim adds head
 * tracking, the four-leg walk, tail sway and a head butt. It then applies the charge from ability
 * slot 0 and the rear from slot 1, each summed onto the same joints.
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
import net.minecraft.util.Mth;

/**
 * Nightmare — caballo de sombra: cuello arqueado con crin, cola larga y cuatro patas.
 * Habilidades: embestida de sombra (cabeza baja, galope estirado) y pisoteo (se encabrita).
 */
public class NightmareModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices read from the render state: the charge is slot 0 and the trample slot
     * 1.
     */
    private static final int SHADOW_CHARGE = 0, TRAMPLE = 1;

    /**
     * All parts are children of the root, so pitching the body moves neither head, tail nor legs;
     * each is rotated on its own below.
     */
    private final ModelPart body, head, tail;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public NightmareModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        tail = root.getChild("tail");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body box spans z -8 to 12 around its pivot at z 2; the head pivot at z -7 sits near
        // its front and the tail pivot at z 12 at its rear face.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -4.0F, -10.0F, 10.0F, 9.0F, 20.0F),
                PartPose.offset(0.0F, 11.0F, 2.0F));
        // Cuello, cráneo y hocico en una sola pieza, inclinada 30° hacia delante.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 29).addBox(-2.0F, -10.0F, -3.0F, 4.0F, 12.0F, 6.0F)    // cuello
                .texOffs(20, 29).addBox(-3.0F, -14.0F, -5.0F, 6.0F, 5.0F, 7.0F)    // cráneo
                .texOffs(46, 29).addBox(-2.0F, -14.0F, -10.0F, 4.0F, 5.0F, 5.0F)   // hocico
                .texOffs(80, 29).addBox(-1.0F, -15.0F, 3.0F, 2.0F, 16.0F, 2.0F),    // crin
                PartPose.offsetAndRotation(0.0F, 7.0F, -7.0F, 0.5236F, 0.0F, 0.0F));
        // The tail hangs 13 units from its pivot, tilted 0.5236 rad (30 degrees) so its free end
        // points back from the rump.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(8, 47).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 12.0F, 0.5236F, 0.0F, 0.0F));
        // Front legs pivot at z -6 and hind legs at z 9, all at y 14; 10 tall, they end at y 24,
        // the ground line.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, 9.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, 9.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Yaw is set and pitch added, each at half the looked angle converted from degrees; the
        // pitch adds to the 30-degree rest tilt.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0F);
        tail.zRot += VersusAnimations.idleSway(state, 0.1F, 0.1F);
        // Cabezazo al golpear.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.5F;

        // Embestida: cabeza baja y estirada, patas en plena zancada, cola al viento.
        float charge = VersusAnimations.abilityCurve(state, SHADOW_CHARGE, 0.3F, 0.7F);
        // head.xRot sums several terms in order: rest tilt, look pitch, head butt, up to +0.6 from
        // the charge and up to -0.8 from the rear, so both abilities at full net -0.2.
        head.xRot += charge * 0.6F;
        // Front legs reach forward and hind legs back by 0.8 rad each, on top of the walk angles.
        rightFrontLeg.xRot -= charge * 0.8F;
        leftFrontLeg.xRot -= charge * 0.8F;
        rightHindLeg.xRot += charge * 0.8F;
        leftHindLeg.xRot += charge * 0.8F;
        tail.xRot += charge * 0.8F;

        // Pisoteo: se encabrita, las manos golpean el aire por turnos y la cabeza se alza.
        float rear = VersusAnimations.abilityPulse(state, TRAMPLE);
        // paw swings ±0.4 with a period of about 5.2 ticks (2π / 1.2); it is added for one foreleg
        // and subtracted for the other, so at full rear they alternate between 1.0 and 1.8 rad.
        float paw = Mth.sin(state.ageInTicks * 1.2F) * 0.4F;
        // Negative pitch raises the front of the body; the hind legs rotate +0.3 rad in the other
        // direction.
        body.xRot -= rear * 0.5F;
        head.xRot -= rear * 0.8F;
        rightFrontLeg.xRot -= rear * (1.4F + paw);
        leftFrontLeg.xRot -= rear * (1.4F - paw);
        rightHindLeg.xRot += rear * 0.3F;
        leftHindLeg.xRot += rear * 0.3F;
    }
}
