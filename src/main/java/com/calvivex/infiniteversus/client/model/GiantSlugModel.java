/*
 * Builds and poses the giant slug. createBodyLayer defines a ground-level body with a mantle and a
 * tail child, and a head with two eye-stalk children; the constructor fetches them by name.
 * setupAnim lets the parent reset the pose, turns the head, ripples the body height and tail with
 * the walk, sways the stalks, and nods the head on attacks. It then adds the spit pose. The body's
 * scale also applies to its tail child, so the ripple and the spit swell stretch both together.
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

/** Giant slug: a soft body with a mantle hump and tapering tail, a head with two eye stalks. */
public class GiantSlugModel extends EntityModel<VersusMobRenderState> {
    /**
     * The only ability slot this model reads, passed to abilityCurve for the spit.
     */
    private static final int SPIT = 0;

    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart head;
    private final ModelPart rightStalk;
    private final ModelPart leftStalk;

    public GiantSlugModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.tail = this.body.getChild("tail");
        this.head = root.getChild("head");
        this.rightStalk = this.head.getChild("right_stalk");
        this.leftStalk = this.head.getChild("left_stalk");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Pivot on the ground, so a y-scale swells the body upward.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -7.0F, -8.0F, 10.0F, 7.0F, 10.0F)
                .texOffs(0, 40).addBox(-4.0F, -9.0F, -6.0F, 8.0F, 2.0F, 7.0F),   // mantle
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The tail starts at z 2, the back face of the body box (z -8 to 2), and as a body child
        // it follows the body's scale.
        body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 17).addBox(-4.0F, -5.0F, 0.0F, 8.0F, 5.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 2.0F));
        // The head is a root child at y 21, so the body's swelling does not lift it.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(36, 17).addBox(-3.5F, -3.0F, -5.0F, 7.0F, 5.0F, 5.0F),
                PartPose.offset(0.0F, 21.0F, -8.0F));
        // The stalk pivots sit at the head top (y -3), so zRot and xRot tip each stalk from its
        // base.
        head.addOrReplaceChild("right_stalk", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, -6.0F, -0.5F, 1.0F, 6.0F, 1.0F)
                .texOffs(4, 32).addBox(-1.0F, -7.5F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(-2.0F, -3.0F, -3.0F));
        head.addOrReplaceChild("left_stalk", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(-0.5F, -6.0F, -0.5F, 1.0F, 6.0F, 1.0F).mirror(false)
                .texOffs(4, 32).mirror().addBox(-1.0F, -7.5F, -1.0F, 2.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, -3.0F, -3.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Only the head's yaw follows the state, at half the angle after conversion from degrees;
        // its pitch comes from the attack nod and the spit below.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        // Crawling ripples the body and drags the tail side to side.
        float crawl = Mth.sin(state.walkAnimationPos * 0.6662F) * state.walkAnimationSpeed;
        this.body.yScale = 1.0F + crawl * 0.08F;
        this.tail.yRot += crawl * 0.2F + VersusAnimations.idleSway(state, 0.1F, 0.05F);
        this.rightStalk.zRot += VersusAnimations.idleSway(state, 0.13F, 0.15F);
        this.leftStalk.zRot -= VersusAnimations.idleSway(state, 0.11F, 0.15F);
        this.head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.5F;

        // Spit: the head rears up, stalks tip back, the body swells with the gob.
        float spit = VersusAnimations.abilityCurve(state, SPIT, 0.6F, 0.4F);
        this.head.xRot -= spit * 0.6F;
        this.rightStalk.xRot += spit * 0.6F;
        this.leftStalk.xRot += spit * 0.6F;
        // Spit adds to the crawl-driven scale, so at a spit value of 1 a standing slug's body
        // reaches 1.15 of its height. The head rears 0.6 rad up against the attack nod.
        this.body.yScale += spit * 0.15F;
    }
}
