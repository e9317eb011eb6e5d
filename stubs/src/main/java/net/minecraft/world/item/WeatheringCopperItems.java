// Stand-in for Minecraft's WeatheringCopperItems: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public record WeatheringCopperItems(Stages weathering) {
    public record Stages(Item unaffected, Item oxidized) {
    }
}
