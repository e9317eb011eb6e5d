// Stand-in for Minecraft's SoundType: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

/**
 * Each constant here carries no sounds, volume or pitch; Minecraft's SoundType holds break, step,
 * place, hit and fall sounds with a volume and pitch.
 */
public final class SoundType {
    public static final SoundType AMETHYST = new SoundType();
    public static final SoundType AMETHYST_CLUSTER = new SoundType();
    public static final SoundType AZALEA_LEAVES = new SoundType();
    public static final SoundType BAMBOO = new SoundType();
    public static final SoundType BAMBOO_WOOD = new SoundType();
    public static final SoundType BASALT = new SoundType();
    public static final SoundType BONE_BLOCK = new SoundType();
    public static final SoundType CALCITE = new SoundType();
    public static final SoundType CHAIN = new SoundType();
    public static final SoundType CHERRY_WOOD = new SoundType();
    public static final SoundType COPPER = new SoundType();
    public static final SoundType CORAL_BLOCK = new SoundType();
    public static final SoundType DECORATED_POT = new SoundType();
    public static final SoundType DEEPSLATE = new SoundType();
    public static final SoundType DEEPSLATE_BRICKS = new SoundType();
    public static final SoundType EMPTY = new SoundType();
    public static final SoundType FUNGUS = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType GRAVEL = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType MOSS = new SoundType();
    public static final SoundType NETHERITE_BLOCK = new SoundType();
    public static final SoundType NETHERRACK = new SoundType();
    public static final SoundType NETHER_BRICKS = new SoundType();
    public static final SoundType NETHER_WOOD = new SoundType();
    public static final SoundType ROOTS = new SoundType();
    public static final SoundType SAND = new SoundType();
    public static final SoundType SCULK = new SoundType();
    public static final SoundType SLIME_BLOCK = new SoundType();
    public static final SoundType SNOW = new SoundType();
    public static final SoundType SOUL_SOIL = new SoundType();
    public static final SoundType STEM = new SoundType();
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType WOOL = new SoundType();

    private SoundType() {
    }
}
