package com.calvivex.infiniteversus.client.render.entity;

public class RealmBossRenderState extends VersusMobRenderState {
    public boolean dormant;
    public float dyingTime;
    /** The realm's palette, carried into the death rays. */
    public int color = 0xFFFFFFFF;
    /**
     * Both colors are packed ARGB, and their alpha is dropped when the rays are drawn.
     */
    public int secondaryColor = 0xFFFFFFFF;
}
