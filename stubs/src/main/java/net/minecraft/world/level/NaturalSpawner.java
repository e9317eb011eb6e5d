// Stand-in for Minecraft's NaturalSpawner: plain state for the mod's code, not the game.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Every tick, one try per player and category: a spot 24 to 48 blocks away, an entry of the natural spawns of the
 * biome there picked by weight, on that type's heightmap; the type's spawn rule and the mob's own check decide.
 */
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /**
     * Unlike Minecraft, which checks a mob cap per category and spawns packs sized by each entry's
     * count, this stub checks no cap and adds at most one mob per player and category each tick.
     */
    public static void spawnForPlayers(ServerLevel level) {
        RandomSource random = level.getRandom();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            for (MobCategory category : MobCategory.values()) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                int distance = 24 + random.nextInt(25);
                int x = player.blockPosition().getX() + (int) Math.round(Math.cos(angle) * distance);
                int z = player.blockPosition().getZ() + (int) Math.round(Math.sin(angle) * distance);
                var pool = level.getBiome(new BlockPos(x, player.blockPosition().getY(), z)).value().getAttributes()
                        .applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY)
                        .getMobsInCategory(category);
                List<Weighted<MobSpawnSettings.SpawnerData>> entries = pool == null ? List.of() : pool.unwrap();
                int pick = random.nextInt(Math.max(1, entries.stream().mapToInt(Weighted::weight).sum()));
                for (Weighted<MobSpawnSettings.SpawnerData> entry : entries) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        spawn(level, entry.value().type(), x, z, random);
                        break;
                    }
                }
            }
        }
    }

    private static void spawn(ServerLevel level, EntityType<?> type, int x, int z, RandomSource random) {
        BlockPos pos = new BlockPos(x, level.getHeight(SpawnPlacements.getHeightmapType(type), x, z), z);
        if (SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random)
                && type.create(level, EntitySpawnReason.NATURAL) instanceof Mob mob
                && mob.checkSpawnRules(level, EntitySpawnReason.NATURAL)) {
            mob.snapTo(x + 0.5, pos.getY(), z + 0.5);
            level.addFreshEntity(mob);
        }
    }
}
