// Stand-in for Minecraft's HumanoidRenderState: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    public ItemStack chestEquipment = ItemStack.EMPTY;
}
