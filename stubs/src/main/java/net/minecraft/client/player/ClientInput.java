// Stand-in for Minecraft's ClientInput: plain state for the mod's code, not the game.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
}
