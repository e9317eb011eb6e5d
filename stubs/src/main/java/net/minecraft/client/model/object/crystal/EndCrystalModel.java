// Stand-in for Minecraft's EndCrystalModel: plain state for the mod's code, not the game.
package net.minecraft.client.model.object.crystal;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.EndCrystalRenderState;

public class EndCrystalModel extends EntityModel<EndCrystalRenderState> {
    public EndCrystalModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(new MeshDefinition(), 64, 32);
    }
}
