// Stand-in for Minecraft's NoteBlockInstrument: plain state for the mod's code, not the game.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    BASEDRUM, BASS
}
