package com.calvivex.infiniteversus.client.render.entity;

public class VersusMobRenderState extends net.minecraft.client.renderer.entity.state.LivingEntityRenderState {
    public float attackTime;
    public float ability;
    public int abilityId;
    public boolean empowered;
    public float clothSwing;
    public float clothSway;
    public boolean riddenFlight;

    /** Progress of the current ability from 0 toward 1, or -1 while none is
     *  running. */
    public float abilityProgress() {
        // An ability value of 0.25 gives progress 0.75. Any value at or below 0 means no ability
        // is running, so -1.
        return ability > 0.0f ? 1.0f - ability : -1.0f;
    }

    /** The ability's progress, if THIS ability is the current one; -1 otherwise. */
    public float abilityProgress(int id) {
        // Any other running ability also reports -1.
        return abilityId == id ? abilityProgress() : -1.0f;
    }
}
