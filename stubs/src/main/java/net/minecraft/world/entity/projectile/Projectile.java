// Stand-in for Minecraft's Projectile: plain state for the mod's code, not the game.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class Projectile extends Entity implements TraceableEntity {
    private @Nullable Entity owner;
    private @Nullable Entity lastDeflectedBy;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public @Nullable Entity getOwner() {
        return owner;
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    /**
     * The spread here is Gaussian, 0.0075 times the inaccuracy on each axis, not Minecraft's own
     * spread distribution.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize();
        Vec3 motion = direction.add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        shoot(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch + Math.toRadians(roll)), Math.cos(yaw) * Math.cos(pitch),
                velocity, inaccuracy);
    }

    public boolean deflect(ProjectileDeflection deflection, @Nullable Entity deflector,
            @Nullable EntityReference<Entity> newOwner, boolean byAttack, Vec3 power) {
        deflection.deflect(this, deflector, random, power);
        if (newOwner != null) setOwner(newOwner.entity());
        return true;
    }

    /**
     * The owner can never be hit here, unlike Minecraft, where a projectile may hit its owner once
     * it has left the owner's hitbox.
     */
    protected boolean canHitEntity(Entity target) {
        return target != owner && target.isPickable() && !target.isSpectator();
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        if (!isRemoved() && level() instanceof ServerLevel) {
            HitResult hit = findHit(from, motion);
            if (hit instanceof EntityHitResult entityHit) {
                Entity target = entityHit.getEntity();
                ProjectileDeflection deflection = target.deflection(this);
                if (deflection == ProjectileDeflection.NONE) {
                    onHit(hit);
                } else if (target != lastDeflectedBy && deflect(deflection, target, null, false, motion)) {
                    lastDeflectedBy = target;
                }
            } else if (hit != null) {
                onHit(hit);
            }
        }
        // Every projectile is moved here, with 0.99 drag per tick on all axes and gravity taken
        // off y, unlike Minecraft's Projectile, which leaves movement to each subclass.
        if (!isRemoved()) {
            setPos(from.add(getDeltaMovement()));
            Vec3 after = getDeltaMovement();
            setDeltaMovement(after.x * 0.99, after.y * 0.99 - getGravity(), after.z * 0.99);
        }
    }

    private @Nullable HitResult findHit(Vec3 from, Vec3 motion) {
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        double half = getBbWidth() / 2.0;
        AABB sweep = new AABB(from, from.add(motion)).inflate(half + 1.0);
        List<Entity> candidates = level().getEntitiesOfClass(Entity.class, sweep, this::canHitEntity);
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(motion.scale((double) i / steps));
            AABB box = new AABB(at.x - half, at.y, at.z - half, at.x + half, at.y + getBbHeight(), at.z + half);
            for (Entity candidate : candidates) {
                if (candidate != this && candidate.getBoundingBox().inflate(0.3).intersects(box)) {
                    return new EntityHitResult(candidate, at);
                }
            }
            BlockPos pos = BlockPos.containing(at);
            // Any solid block counts here and the hit face is always UP, unlike Minecraft, which
            // tests block collision shapes and reports the face actually struck.
            if (level().getBlockState(pos).isSolid()) return new BlockHitResult(at, Direction.UP, pos, false);
        }
        return null;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
        else if (hit instanceof BlockHitResult blockHit) onHitBlock(blockHit);
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
