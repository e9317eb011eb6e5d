// Stand-in for Minecraft's AvatarRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/** The player's renderer: a humanoid model wearing what the player wears. */
public class AvatarRenderer extends LivingEntityRenderer<Player, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F);
    }

    @Override
    public HumanoidRenderState createRenderState() {
        return new HumanoidRenderState();
    }

    @Override
    public void extractRenderState(Player player, HumanoidRenderState state, float partialTicks) {
        super.extractRenderState(player, state, partialTicks);
        state.isCrouching = player.isShiftKeyDown();
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST);
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        // Every player gets the default wide skin here; the game uses each player's own skin
        // texture.
        return TEXTURE;
    }
}
