// Stand-in for Minecraft's FlowerBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

public class FlowerBlock extends Block {
    public FlowerBlock(Holder<MobEffect> stewEffect, float stewSeconds, Properties properties) {
        super(properties);
    }
}
