/*
 * Per-frame boss data: dormancy and the interpolated death-animation time.
 */
package com.calvivex.infiniteversus.client.render.entity;

public class InfinitusRenderState extends VersusMobRenderState {
    public boolean dormant;
    public float dyingTime;
}
