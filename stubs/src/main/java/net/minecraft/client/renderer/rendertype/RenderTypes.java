// Stand-in for Minecraft's RenderTypes: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Returns bare name-and-texture records; the game's render types also carry shader and buffer
 * setup.
 */
public final class RenderTypes {
    private static final RenderType DRAGON_RAYS = new RenderType("dragon_rays", null);
    private static final RenderType END_PORTAL = new RenderType("end_portal", null);

    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType dragonRays() {
        return DRAGON_RAYS;
    }

    public static RenderType endPortal() {
        return END_PORTAL;
    }
}
