package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * clima do realm Tempest: relâmpagos distantes, só visuais, e a rede de vento
 * que devolve à arena quem cai no abismo.
 */
public final class TempestStorm {
    public static final int WIND_NET_DEPTH = 12;
    /** dano do vento que joga de volta à borda. */
    public static final float WIND_NET_DAMAGE = 4.0F;
    /** chance de 1 em N, por tick e jogador, de um relâmpago distante. */
    public static final int LIGHTNING_CHANCE = 120;

    private TempestStorm() {
    }

    public static void init() {
        ServerTickEvents.END_LEVEL_TICK.register((level) -> {
            // runs only in the Tempest dimension.
            if (level.dimension() == Realm.TEMPEST.level()) tick(level);
        });
    }

    private static void tick(ServerLevel level) {
        RandomSource random = level.getRandom();
        // relâmpago distante: 24..64 blocos ao redor do jogador, só visual
        for (ServerPlayer player : level.players()) {
            // 1 in 120 per tick for each player is about one strike every 6 seconds at 20 ticks
            // per second.
            if (player.isSpectator() || random.nextInt(LIGHTNING_CHANCE) != 0) continue;
            distantLightning(level, player, random);
        }
        // a cada 5 ticks, toda entidade viva abaixo de y = 88 na área da arena
        // é devolvida pelo vento
        if (level.getGameTime() % 5L == 0L) {
            int reach = Realms.arena(Realm.TEMPEST).radius() + 16;
            net.minecraft.world.phys.AABB sky = new net.minecraft.world.phys.AABB(
                    -reach, -20.0d, -reach, reach, 88.0d, Realm.ARRIVAL.getZ() + 8);
            for (net.minecraft.world.entity.LivingEntity victim
                    : level.getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class,
                            sky, net.minecraft.world.entity.LivingEntity::isAlive)) {
                windNet(level, victim);
            }
        }
    }

    /**
     * devolve a entidade ao ponto de pouso com um leve impulso para cima; fora
     * o boss, leva dano de queda e slow falling.
     *
     * @return false para jogador espectador ou em voo, que não é afetado.
     */
    public static boolean windNet(ServerLevel level,
            net.minecraft.world.entity.LivingEntity victim) {
        // jogador espectador ou em voo pula tudo
        if (victim instanceof Player player
                && (player.isSpectator() || player.getAbilities().flying)) return false;
        // the original position is kept so the small gust shows where the entity fell.
        net.minecraft.world.phys.Vec3 spot = landing(victim.getX(), victim.getZ());
        net.minecraft.world.phys.Vec3 fromPos = victim.position();
        victim.teleportTo(spot.x, spot.y, spot.z);
        victim.setDeltaMovement(0.0d, 0.3d, 0.0d);
        // resetting fall distance means the fixed 4.0 below is the only fall damage taken.
        victim.resetFallDistance();
        victim.needsSync = true;
        // the boss is returned too, but is neither hurt nor slowed.
        if (!(victim instanceof RealmBoss)) {
            victim.hurtServer(level, level.damageSources().fall(), WIND_NET_DAMAGE);
            // 60 ticks is 3 seconds of slow falling.
            victim.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0));
        }
        level.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, fromPos.x, fromPos.y, fromPos.z,
                1, 0.0d, 0.0d, 0.0d, 0.0d);
        level.sendParticles(ParticleTypes.GUST, spot.x, spot.y, spot.z, 6, 0.8d, 0.5d, 0.8d, 0.0d);
        level.playSound(null, spot.x, spot.y, spot.z,
                net.minecraft.sounds.SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.7F);
        return true;
    }

    /** ponto de pouso no anel de raio 21.75, na direção de (x, z), em y = 104. */
    public static net.minecraft.world.phys.Vec3 landing(double x, double z) {
        // the 21.75 ring lies between the gap's outer edge (18.5) and the rod socles (25); e.g.
        // (30, 40) has r = 50, scales to (13.05, 17.4), block (13, 104, 17), landing (13.5, 104,
        // 17.5).
        double r = Math.sqrt(x * x + z * z);
        double ring = 21.75d;
        // no centro exato a direção cai para +z
        double nx = r < 0.001d ? 0.0d : x / r;
        double nz = r < 0.001d ? 1.0d : z / r;
        net.minecraft.core.BlockPos pai = net.minecraft.core.BlockPos.containing(
                nx * ring, 104.0d, nz * ring);
        return new net.minecraft.world.phys.Vec3(pai.getX() + 0.5d, pai.getY(), pai.getZ() + 0.5d);
    }

    private static void distantLightning(ServerLevel level, ServerPlayer player, RandomSource random) {
        double angle = random.nextDouble() * Math.PI * 2.0d;
        // distance is uniform in 24..64 blocks.
        double distance = 24.0d + random.nextDouble() * 40.0d;
        int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance);
        int z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // coluna sem chão: o raio cai 8 blocos abaixo do jogador
        if (y <= level.getMinY() + 1) y = (int) player.getY() - 8;
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(x + 0.5d, y, z + 0.5d);
            bolt.setVisualOnly(true); // só visual
            level.addFreshEntity(bolt);
        }
    }
}
