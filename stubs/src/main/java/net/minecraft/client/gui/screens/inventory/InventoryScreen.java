// Stand-in for Minecraft's InventoryScreen: plain state for the mod's code, not the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen extends Screen {
    public InventoryScreen() {
        super(Component.translatable("container.crafting"));
    }

    @Override
    protected void init() {
        addRenderableWidget(new ImageButton(width / 2 - 84, height / 2 - 22, 20, 18, button -> { }));
    }

    /**
     * Empty here; the game draws the entity in the box, facing the mouse.
     */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            int scale, float yOffset, int mouseX, int mouseY, LivingEntity entity) {
    }
}
