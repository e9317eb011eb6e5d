/*
 * Builds and poses a wisp on a 64×32 texture: a small core and a larger shell at the same pivot,
 * with a two-segment tail chained under the shell. setupAnim hovers the root and turns the shell
 * to the state's yaw, which carries the tail. It then assigns a flicker scale to the shell and
 * spins the core. A bolt ability shrinks the core, then bursts both core and shell, with the burst
 * added after the flicker assignment.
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

/** Wisp: a bright core in a flickering shell of flame, trailing a wavering tail of soul fire. */
public class WispModel extends EntityModel<VersusMobRenderState> {
    /** The soul-fire bolt plays ability 0. */
    private static final int BOLT = 0;

    /**
     * The core and shell are separate root children, so the shell's yaw and scale leave the core
     * untouched.
     */
    private final ModelPart core, shell;
    /**
     * Tail segments top to bottom: tail0 under the shell, then tail1 under tail0.
     */
    private final ModelPart[] tail = new ModelPart[2];

    public WispModel(ModelPart root) {
        super(root);
        core = root.getChild("core");
        shell = root.getChild("shell");
        // Because the tail hangs under the shell, setting the shell's yaw turns the tail with it.
        tail[0] = shell.getChild("tail0");
        tail[1] = tail[0].getChild("tail1");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 14.0F, 0.0F));
        // The shell's 7-unit cube shares the core's pivot at y 14 and encloses the 4-unit core.
        PartDefinition shell = root.addOrReplaceChild("shell", CubeListBuilder.create()
                .texOffs(0, 8).addBox(-3.5F, -3.5F, -3.5F, 7.0F, 7.0F, 7.0F),
                PartPose.offset(0.0F, 14.0F, 0.0F));
        // tail0 starts 3 units behind centre, within the shell's back face at 3.5. tail1 begins 5
        // further on, where tail0's box ends.
        PartDefinition tail0 = shell.addOrReplaceChild("tail0", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 5.0F),
                PartPose.offset(0.0F, 0.0F, 3.0F));
        tail0.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(28, 9).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 5.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 2.0F, 0.15F);
        // Yaw is assigned from degrees to radians; a 90° heading gives π/2.
        shell.yRot = state.yRot * Mth.DEG_TO_RAD;
        // The flame shell flickers around a steady core; the tail wavers behind.
        float flicker = 1.0F + Mth.sin(state.ageInTicks * 1.1F) * 0.07F;
        shell.xScale = flicker;
        // As x and z grow, y shrinks by the same amount: flicker 1.07 gives 0.93, so the shell
        // squashes instead of simply swelling.
        shell.yScale = 2.0F - flicker;
        shell.zScale = flicker;
        core.yRot = state.ageInTicks * 0.2F;
        VersusAnimations.swayChain(tail, state, 0.3F, 0.3F, 0.8F, false);

        // Bolt: the core draws in, then the flame bursts wide as the bolt flicks out.
        float p = state.abilityProgress(BOLT);
        float gather = VersusAnimations.abilityCurve(state, BOLT, 0.5F, 0.2F);
        // Burst is 0 before progress 0.5, then a half sine that peaks at p 0.75.
        float burst = p < 0.5F ? 0.0F : Mth.sin((p - 0.5F) / 0.5F * Mth.PI);
        // At full gather with no burst the core is 0.6; at full burst with no gather it is 1.5.
        float size = 1.0F - gather * 0.4F + burst * 0.5F;
        core.xScale = size;
        core.yScale = size;
        core.zScale = size;
        // These must follow the flicker assignment above, because += builds on the flicker value.
        shell.xScale += burst * 0.3F;
        shell.zScale += burst * 0.3F;
    }
}
