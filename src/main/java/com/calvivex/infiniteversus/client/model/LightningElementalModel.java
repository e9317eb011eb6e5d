/*
 * Builds and animates a limbless four-part elemental: a core cube, a shell cube turned on two
 * axes, a square frame of four thin bars, and a three-segment zigzag below. setupAnim raises the
 * whole model with hover plus a fixed 3 units. It spins the ring and shell from ageInTicks in
 * opposite directions, jitters the bolt, and widens the core on a melee hit. The chain and dash
 * weights then stack extra scale, spin and a forward lunge on top.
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
 * Lightning elemental: a storm core inside a tilted crystal shell, circled by a spinning ring,
 * with a zigzag bolt crackling beneath.
 */
public class LightningElementalModel extends EntityModel<VersusMobRenderState> {
    private static final int CHAIN = 0;
    private static final int DASH = 1;

    private final ModelPart core;
    private final ModelPart shell;
    private final ModelPart ring;
    private final ModelPart bolt;

    public LightningElementalModel(ModelPart root) {
        super(root);
        this.core = root.getChild("core");
        this.shell = root.getChild("shell");
        this.ring = root.getChild("ring");
        this.bolt = root.getChild("bolt");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // Turned 45 degrees on two axes so its corners jut out past the core like a star.
        root.addOrReplaceChild("shell", CubeListBuilder.create()
                .texOffs(0, 12).addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, 0.7854F, 0.7854F, 0.0F));
        // Four one-unit bars form a 16 by 16 square at the core's height. Two run along x at z -8
        // and z 7, and two run along z at x -8 and x 7.
        root.addOrReplaceChild("ring", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-8.0F, -0.5F, -8.0F, 16.0F, 1.0F, 1.0F)
                .texOffs(24, 0).addBox(-8.0F, -0.5F, 7.0F, 16.0F, 1.0F, 1.0F)
                .texOffs(24, 2).addBox(-8.0F, -0.5F, -7.0F, 1.0F, 1.0F, 14.0F)
                .texOffs(24, 2).addBox(7.0F, -0.5F, -7.0F, 1.0F, 1.0F, 14.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // Three 1 by 3 segments, with the middle one shifted one unit in x and each overlapping
        // the next by half a unit. They hang from y 15, the core's bottom face.
        root.addOrReplaceChild("bolt", CubeListBuilder.create()
                .texOffs(32, 12).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(32, 12).addBox(0.5F, 2.5F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(32, 12).addBox(-0.5F, 5.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, 15.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 2.0F, 0.2F);
        root().y -= 3.0F;
        // These spin angles grow with ageInTicks without limit: 0.2 rad per tick is about one ring
        // turn every 31 ticks, and the shell counter-spins at 0.15. Only the value modulo 2π
        // shows.
        this.ring.yRot += state.ageInTicks * 0.2F;
        this.ring.xRot += VersusAnimations.idleSway(state, 0.1F, 0.3F);
        this.shell.yRot -= state.ageInTicks * 0.15F;
        this.bolt.zRot += Mth.sin(state.ageInTicks * 1.7F) * 0.3F;
        // The core flares on a melee hit.
        this.core.xScale = 1.0F + Mth.sin(state.attackTime * Mth.PI) * 0.3F;

        // Chain bolt: the core swells and the ring widens and whirls.
        float chain = VersusAnimations.abilityPulse(state, CHAIN);
        // Chain adds to the melee flare already held in xScale, then copies it to y and z, so the
        // core grows evenly in all three axes. A peak hit flare plus full chain gives 1.6.
        this.core.xScale += chain * 0.3F;
        this.core.yScale = this.core.xScale;
        this.core.zScale = this.core.xScale;
        // Full chain adds one whole extra turn, 2π, to the ring's spin. The ring scales only in x
        // and z, so it spreads to 24 units across while staying one unit thick.
        this.ring.yRot += chain * Mth.TWO_PI;
        this.ring.xScale = 1.0F + chain * 0.5F;
        this.ring.zScale = this.ring.xScale;
        // Dash: the mote lunges forward, ring tipping and the bolt trailing behind.
        float dash = VersusAnimations.abilityCurve(state, DASH, 0.3F, 0.7F);
        // At full dash the whole model shifts 4 units toward -z, the front.
        root().z -= dash * 4.0F;
        this.ring.xRot += dash * 1.2F;
        this.bolt.xRot += dash * 1.0F;
    }
}
