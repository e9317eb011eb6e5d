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
 * Living Aurora: a slowly pulsing bell with trailing ribbons and hanging
 * filaments. Abilities: aurora pulse (flares outward) and dazzle.
 * <p>
 * {@link #createBodyLayer()} vs {@link #setupAnim(VersusMobRenderState)}:
 * <ul>
 *   <li><b>{@code createBodyLayer()} (static build):</b> declares every part's
 *       <b>fixed origin</b> — the {@link PartPose} offsets that hang the ribbons
 *       around the bell and position the filaments. These are the inert
 *       "where each ribbon lives" numbers, baked into the {@link LayerDefinition}.</li>
 *   <li><b>{@code setupAnim(state)} (per-frame motion):</b> rewrites
 *       {@code .xRot}/{@code .zRot}/scale <b>off</b> those origins every frame to
 *       animate the bell and ribbons.</li>
 * </ul>
 */
public class LivingAuroraModel extends EntityModel<VersusMobRenderState> {

    // ---- Ability slots ----
    /** Ability 0: aurora pulse — flare the bell and ribbons outward. */
    private static final int AURORA_PULSE = 0;
    /** Ability 1: dazzle — the bell tips back. */
    private static final int DAZZLE = 1;

    /**
     * The bell has no child parts, so its squash-and-stretch in setupAnim never carries over to
     * the ribbons or filaments.
     */
    private final ModelPart bell;
    /** Four trailing ribbons (0/1 front-back, 2/3 left-right). */
    private final ModelPart[] ribbons = new ModelPart[4];
    private final ModelPart filaments;

    /**
     * Every name looked up here must exist among the root children declared in createBodyLayer.
     */
    public LivingAuroraModel(ModelPart root) {
        super(root);
        this.bell = root.getChild("bell");
        for (int i = 0; i < ribbons.length; i++) {
            // The array length of four must match the ribbon_0 to ribbon_3 parts that
            // createBodyLayer declares.
            ribbons[i] = root.getChild("ribbon_" + i);
        }
        this.filaments = root.getChild("filaments");
    }

    /**
     * Static build: four ribbons hang off the bell at fixed origins, with
     * a separate filament mesh hanging beneath it.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Bell: a wide dome with a narrower cap and four small studs around the rim.
        root.addOrReplaceChild("bell",
                CubeListBuilder.create()
                        .texOffs(8, 0).addBox(-5.0F, -5.0F, -5.0F, 10.0F, 5.0F, 10.0F)
                        .texOffs(0, 16).addBox(-3.5F, -8.0F, -3.5F, 7.0F, 3.0F, 7.0F)
                        .texOffs(40, 16).addBox(4.5F, -4.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                        .texOffs(40, 16).addBox(-5.5F, -4.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                        .texOffs(44, 16).addBox(-0.5F, -4.0F, -5.5F, 1.0F, 1.0F, 1.0F)
                        .texOffs(44, 16).addBox(-0.5F, -4.0F, 4.5F, 1.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));

        // Four ribbons hang below the bell's rim at the four cardinal points.
        root.addOrReplaceChild("ribbon_0",
                CubeListBuilder.create()
                        .texOffs(48, 0).addBox(-1.5F, 0.0F, -0.25F, 3.0F, 13.0F, 0.5F)
                        .texOffs(34, 16).addBox(-1.0F, 13.0F, -0.25F, 2.0F, 4.0F, 0.5F),
                PartPose.offset(0.0F, 10.0F, -4.0F));
        root.addOrReplaceChild("ribbon_1",
                CubeListBuilder.create()
                        .texOffs(48, 0).addBox(-1.5F, 0.0F, -0.25F, 3.0F, 13.0F, 0.5F)
                        .texOffs(34, 16).addBox(-1.0F, 13.0F, -0.25F, 2.0F, 4.0F, 0.5F),
                PartPose.offset(0.0F, 10.0F, 4.0F));
        root.addOrReplaceChild("ribbon_2",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.25F, 0.0F, -1.5F, 0.5F, 13.0F, 3.0F)
                        .texOffs(28, 16).addBox(-0.25F, 13.0F, -1.0F, 0.5F, 4.0F, 2.0F),
                PartPose.offset(4.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("ribbon_3",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.25F, 0.0F, -1.5F, 0.5F, 13.0F, 3.0F)
                        .texOffs(28, 16).addBox(-0.25F, 13.0F, -1.0F, 0.5F, 4.0F, 2.0F),
                PartPose.offset(-4.0F, 10.0F, 0.0F));

        // Filaments: four thin rods hanging beneath the bell.
        root.addOrReplaceChild("filaments",
                CubeListBuilder.create()
                        .texOffs(56, 0).addBox(-3.25F, 0.0F, 2.75F, 0.5F, 10.0F, 0.5F)
                        .texOffs(56, 0).addBox(2.75F, 0.0F, 2.75F, 0.5F, 8.0F, 0.5F)
                        .texOffs(56, 0).addBox(-3.25F, 0.0F, -3.25F, 0.5F, 10.0F, 0.5F)
                        .texOffs(56, 0).addBox(2.75F, 0.0F, -3.25F, 0.5F, 8.0F, 0.5F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        // The texture is 64 by 32, and every texOffs plus its box's unwrapped size must fit inside
        // it.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        float t = state.ageInTicks;
        // The dazzle step at the end subtracts from the root's xRot, so it stacks on top of
        // whatever hover wrote this frame.
        VersusAnimations.hover(this.root(), state, 1.4F, 0.08F);

        // The bell breathes: a calm slow pulse, swelling on the aurora pulse.
        float breath = Mth.sin(t * 0.15F);
        float aurora = VersusAnimations.abilityCurve(state, AURORA_PULSE, 0.7F, 0.3F);
        // With no pulse active, x and z swing between 0.94 and 1.06 while y swings between 1.05
        // and 0.95, so the bell widens as it flattens. An aurora value of 1 adds 0.35 to the width
        // and takes 0.15 off the height.
        float swell = 1.0F + breath * 0.06F + aurora * 0.35F;
        this.bell.xScale = swell;
        this.bell.zScale = swell;
        this.bell.yScale = 1.0F - breath * 0.05F - aurora * 0.15F;
        // This is assigned rather than added, so the spin grows with age at 0.02 rad per tick,
        // about one turn every 314 ticks.
        this.bell.yRot = t * 0.02F;

        // Ribbons trail back and ripple; they flare outward during the aurora pulse.
        for (int i = 0; i < ribbons.length; i++) {
            // A phase step of 1.6 per index keeps the ribbons rippling out of step. Walk speed
            // tilts all of them the same way.
            float trail = Mth.sin(t * 0.12F + i * 1.6F) * 0.18F
                    + state.walkAnimationSpeed * 0.4F;
            // The base flare of 0.15 keeps the ribbons spread slightly even when no pulse is
            // running.
            float flare = 0.15F + aurora * 0.6F;
            // The signs follow each ribbon's side (front z -4, back z +4, right x +4, left x -4),
            // so the same flare tips every ribbon away from the bell. Any index above 2 falls into
            // default.
            switch (i) {
                case 0 -> this.ribbons[i].xRot = -flare + trail;
                case 1 -> this.ribbons[i].xRot = flare + trail;
                case 2 -> this.ribbons[i].zRot = -flare + trail;
                default -> this.ribbons[i].zRot = flare + trail;
            }
        }

        // Filaments spin and spread wider during the aurora pulse.
        this.filaments.yRot = -t * 0.04F;
        // Only x and z scale here, so the rods spread apart without getting longer.
        this.filaments.xScale = 1.0F + aurora * 0.4F;
        this.filaments.zScale = 1.0F + aurora * 0.4F;

        // Dazzle: the whole body tips back and the rear ribbon swings out.
        float dazzle = VersusAnimations.abilityCurve(state, DAZZLE, 0.85F, 0.15F);
        this.root().xRot -= dazzle * 0.5F;
        // This must run after the loop has assigned ribbon 1's xRot. Ribbon 1 is the one at z +4.
        this.ribbons[1].xRot += dazzle * 0.6F;
    }
}
