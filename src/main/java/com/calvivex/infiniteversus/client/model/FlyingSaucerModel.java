/*
 * Builds and animates a three-part saucer mesh. createBodyLayer defines the body, pilot and ring
 * parts on a 128x128 texture, and the constructor looks them up by those same names, so a name
 * changed in one place must change in the other. setupAnim then poses the parts each frame from a
 * VersusMobRenderState.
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
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/** Flying saucer — disc body with rim ring and pilot. */
public class FlyingSaucerModel extends EntityModel<VersusMobRenderState> {

    /** Ability animation slots. */
    private static final int TRACTOR = 0;
    private static final int LASER = 1;

    private final ModelPart body;
    private final ModelPart pilot;
    private final ModelPart ring;

    public FlyingSaucerModel(ModelPart root) {
        // The translucent entity render type lets partly transparent texels in the texture blend
        // instead of drawing as solid.
        super(root, RenderTypes::entityTranslucent);
        this.body = root.getChild("body");
        this.pilot = root.getChild("pilot");
        this.ring = root.getChild("ring");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Three stacked boxes: a 24x3x24 disc, a narrower 16x2x16 underside below it, and a
        // 12x4x12 dome rising above the disc.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 27).addBox(-12.0F, -2.0F, -12.0F, 24.0F, 3.0F, 24.0F)
                .texOffs(0, 54).addBox(-8.0F, 1.0F, -8.0F, 16.0F, 2.0F, 16.0F)
                .texOffs(64, 54).addBox(-6.0F, -6.0F, -6.0F, 12.0F, 4.0F, 12.0F),
                PartPose.offset(0.0F, 19.0F, 0.0F));

        root.addOrReplaceChild("pilot", CubeListBuilder.create()
                .texOffs(112, 54).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.offset(0.0F, 17.0F, 0.0F));

        // The ring spans -13..13, one unit past the disc's -12..12 on each side. At offset 18.5
        // with a thickness of 1 it occupies y 18..19, inside the disc's 17..20 height, so only its
        // outer edge shows.
        root.addOrReplaceChild("ring", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-13.0F, -0.5F, -13.0F, 26.0F, 1.0F, 26.0F),
                PartPose.offset(0.0F, 18.5F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Gentle bobbing while hovering.
        VersusAnimations.hover(root(), state, 1.5F, 0.1F);
        // Applied after the hover call, so the shift stacks on whatever offset hover left. Model y
        // grows downward, so subtracting 6 raises the whole saucer.
        root().y -= 6.0F;

        // Idle spin of the rim.
        this.ring.yRot = state.ageInTicks * 0.15F;
        // Pilot faces the entity's yaw.
        this.pilot.yRot = state.yRot * Mth.DEG_TO_RAD;
        // Tilts the disc forward in proportion to walk speed, added onto whatever pitch
        // super.setupAnim left.
        this.body.xRot += state.walkAnimationSpeed * 0.15F;

        float tractor = VersusAnimations.abilityPulse(state, TRACTOR);
        // The tractor pulse tilts against the walk tilt. A pulse of 1 gives -0.3 rad, which
        // outweighs the 0.15 from full walk speed.
        this.body.xRot -= tractor * 0.3F;
        float laser = VersusAnimations.abilityPulse(state, LASER);
        // The laser pulse adds up to 6 rad (about 344°) on top of the idle spin, so a full pulse
        // whips the ring almost one extra turn.
        this.ring.yRot += laser * 6.0F;
    }
}
