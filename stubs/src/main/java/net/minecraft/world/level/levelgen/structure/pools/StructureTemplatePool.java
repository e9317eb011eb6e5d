// Stand-in for Minecraft's StructureTemplatePool: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    public static final Codec<Holder<StructureTemplatePool>> CODEC = Identifier.CODEC.xmap(
            id -> BuiltInRegistries.ACCESS.lookupOrThrow(Registries.TEMPLATE_POOL).get(id).orElseThrow(),
            pool -> pool.unwrapKey().orElseThrow().identifier());

    private final List<StructurePoolElement> elements;

    /**
     * Takes each element once with no weights; Minecraft's pool repeats each element by its
     * weight.
     */
    public StructureTemplatePool(List<StructurePoolElement> elements) {
        this.elements = List.copyOf(elements);
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        return elements.isEmpty() ? EmptyPoolElement.INSTANCE : elements.get(random.nextInt(elements.size()));
    }
}
