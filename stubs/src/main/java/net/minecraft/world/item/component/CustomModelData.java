// Stand-in for Minecraft's CustomModelData: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
}
