package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.entity.ClothSway;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/** Generic renderer for {@link VersusMonster}s — one texture per mob, an optional glow
 *  layer, and an optional swell-and-flash while the ability plays. */
public class VersusMobRenderer<T extends VersusMonster> extends MobRenderer<T, VersusMobRenderState, EntityModel<VersusMobRenderState>> {
    /** When set the mob visibly swells, wobbles and flashes white as it channels its ability. */
    private final boolean swellsOnAbility;

    private final Identifier texture;

    /** @param shadow vanilla shadow radius. */
    public VersusMobRenderer(EntityRendererProvider.Context context, EntityModel<VersusMobRenderState> model, Identifier texture, @Nullable Identifier eyes, float shadow, boolean swellsOnAbility) {
        super(context, model, shadow);
        this.texture = texture;
        this.swellsOnAbility = swellsOnAbility;
        // The glow layer is added only when an eyes texture is given, so mobs without one render a
        // single texture.
        if (eyes != null) {
            this.addLayer(new VersusGlowLayer(this, eyes));
        }
    }

    @Override
    public VersusMobRenderState createRenderState() {
        return new VersusMobRenderState();
    }

    @Override
    public void extractRenderState(T entity, VersusMobRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.attackTime = entity.getSwingAnimation(partialTicks);
        state.ability = entity.getAbilityAnimation(partialTicks);
        state.abilityId = entity.getAbilityId();
        state.empowered = entity.isEmpowered();
        ClothSway cloth = entity.cloth();
        // A mob with no cloth reports zero swing and sway rather than leaving the state's previous
        // values.
        state.clothSwing = cloth != null ? cloth.swing(partialTicks) : 0.0F;
        state.clothSway = cloth != null ? cloth.sway(partialTicks) : 0.0F;
        // a ridden flier only counts as flying while it is actually off the ground
        state.riddenFlight = entity.fliesWhenRidden() && entity.isVehicle() && !entity.onGround();
    }

    @Override
    public Identifier getTextureLocation(VersusMobRenderState state) {
        return this.texture;
    }

    @Override
    protected void scale(VersusMobRenderState state, PoseStack poseStack) {
        if (!this.swellsOnAbility || state.ability <= 0.0F) {
            return;
        }
        // 0..1, reaching full swell at 85% of the ability
        float f = Mth.clamp(state.abilityProgress() / 0.85F, 0.0F, 1.0F);
        // The wobble amplitude grows with the charge, up to 1%. It multiplies the width but
        // divides the height, so the mob squashes as it widens.
        float wobble = 1.0F + Mth.sin(f * 100.0F) * f * 0.01F;
        // Squaring twice gives f^4, so the swell stays slight early and jumps at the end. At f =
        // 0.5, width is about 1.025; at f = 1, width is 1.4 and height 1.1.
        f *= f;
        f *= f;
        float horizontal = (1.0F + f * 0.4F) * wobble;
        float vertical = (1.0F + f * 0.1F) / wobble;
        poseStack.scale(horizontal, vertical, horizontal);
    }

    /** The wind-up blinks white at a steady rate, getting brighter as it builds. */
    @Override
    protected float getWhiteOverlayProgress(VersusMobRenderState state) {
        if (!this.swellsOnAbility || state.ability <= 0.0F) {
            return 0.0F;
        }
        // Unclamped, so f passes 1 after 85% of the ability. The return clamps the brightness to
        // at most 1.
        float f = state.abilityProgress() / 0.85F;
        // lit on every odd tenth of the charge, dark on the even ones
        return (int) (f * 10.0F) % 2 == 0 ? 0.0F : Mth.clamp(f, 0.5F, 1.0F);
    }

}
