// Stand-in for Minecraft's LivingEntityRenderState: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float deathTime;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isInWater;
    public boolean isPassenger;
    public boolean isInvisibleToPlayer;
}
