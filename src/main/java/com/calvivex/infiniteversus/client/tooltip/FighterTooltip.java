package com.calvivex.infiniteversus.client.tooltip;

import com.calvivex.infiniteversus.client.ClientMatchState;
import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** The small rotating 3D preview of a fighter under an item tooltip. */
public final class FighterTooltip {

    /**
     * The preview is square, SIZE pixels on each side.
     */
    private static final int SIZE = 56;

    private FighterTooltip() {}

    /** The data side, naming the fighter to preview. */
    public record Data(String fighterId) implements TooltipComponent {}

    /** The client side: how to lay it out and draw it. */
    public record Component(FighterDefinition definition) implements ClientTooltipComponent {

        @Override
        public int getHeight(Font font) {
            // Four extra pixels of height leave a 2-pixel margin above and below the preview box
            // drawn in extractImage.
            return SIZE + 4;
        }

        @Override
        public int getWidth(Font font) {
            return SIZE;
        }

        @Override
        public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor graphics) {
            Mob mob = PreviewEntities.get(definition);
            // When no preview entity is available nothing is drawn, but the tooltip still reserves
            // its full size.
            if (mob == null) return;

            // A slow turntable
            float yaw = (ClientMatchState.clientTicks() * 3f) % 360f;
            // The yaw advances 3 degrees per client tick, so tick 130 gives 390 % 360 = 30
            // degrees. The box is shifted down 2 pixels inside the taller height.
            GuiEntityDrawing.draw(graphics, mob, x, y + 2, x + SIZE, y + SIZE + 2, yaw);
        }
    }

    /** Builds the client component for a fighter preview, or null for other data or unknown fighters. */
    public static ClientTooltipComponent create(TooltipComponent data) {
        // Only Data matches. An id missing from the roster falls through to null, like any other
        // data.
        if (data instanceof Data(String fighterId)) {
            FighterDefinition definition = FighterRoster.byId(fighterId);
            if (definition != null) return new Component(definition);
        }
        return null;
    }
}
