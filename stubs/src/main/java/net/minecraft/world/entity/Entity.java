// Stand-in for Minecraft's Entity: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

import org.jspecify.annotations.Nullable;

public abstract class Entity implements AttachmentTarget {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround;
    public boolean needsSync;
    public boolean horizontalCollision;
    public boolean blocksBuilding;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    private Entity.@Nullable RemovalReason removalReason;
    private @Nullable Component customName;
    private boolean customNameVisible, glowingTag, invisible, noGravity, silent, invulnerable;
    private int remainingFireTicks, ticksFrozen;
    private double fallDistance;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private @Nullable Portal portal;
    private @Nullable BlockPos portalPos;
    private int portalTime;
    private boolean insidePortalThisTick;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public boolean hurtClient(DamageSource source) {
        return false;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // -- position, rotation, motion

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getRandomX(double scale) {
        return x + (random.nextDouble() * 2.0 - 1.0) * getBbWidth() * scale;
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return z + (random.nextDouble() * 2.0 - 1.0) * getBbWidth() * scale;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /**
     * The box is rebuilt from the type's fixed size on every call, so pose or scale never change
     * it; Minecraft keeps a stored box that follows the current dimensions.
     */
    public AABB getBoundingBox() {
        return type.getSpawnAABB(x, y, z);
    }

    /**
     * This does nothing here, whereas Minecraft recomputes size and eye height from the current
     * pose.
     */
    public void refreshDimensions() {
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + type.getEyeHeight(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        Vec3 at = getPosition(partialTick);
        return new Vec3(at.x, at.y + type.getEyeHeight(), at.z);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /**
     * The partial tick is ignored and the current rotation is used; Minecraft blends old and new
     * rotation by it.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double flat = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * flat, -Math.sin(pitch), Math.cos(yaw) * flat);
    }

    public Direction getDirection() {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public double distanceToSqr(double tx, double ty, double tz) {
        double dx = x - tx, dy = y - ty, dz = z - tz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 at) {
        return distanceToSqr(at.x, at.y, at.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 at) {
        setPos(at.x, at.y, at.z);
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        snapTo(x, y, z);
        setRot(yRot, xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
    }

    public @Nullable Entity teleport(TeleportTransition transition) {
        // Crossing levels adds this same object to the target without taking it out of the old
        // level; Minecraft instead makes a copy there and removes the original with
        // CHANGED_DIMENSION, players aside.
        if (transition.newLevel() != level) {
            ServerLevel target = transition.newLevel();
            level = target;
            target.addFreshEntity(this);
        }
        Vec3 at = transition.position();
        snapTo(at.x, at.y, at.z, transition.yRot(), transition.xRot());
        if (!transition.relatives().containsAll(Relative.DELTA)) setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    protected void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.x + dx, deltaMovement.y + dy, deltaMovement.z + dz);
        needsSync = true;
    }

    /**
     * Only the block at the target spot, half a block up, is tested, and a hit cancels all
     * horizontal motion; Minecraft sweeps the whole box against block shapes and slides along
     * walls.
     */
    public void move(MoverType type, Vec3 delta) {
        horizontalCollision = (delta.x != 0.0 || delta.z != 0.0)
                && level.getBlockState(BlockPos.containing(x + delta.x, y + 0.5, z + delta.z)).isSolid();
        if (horizontalCollision) setPos(x, y + delta.y, z);
        else setPos(x + delta.x, y + delta.y, z + delta.z);
        BlockPos feet = blockPosition();
        boolean inside = y - feet.getY() >= 1.0E-4;
        onGround = delta.y <= 0.0 && (y <= level.getMinY() || level.getBlockState(inside ? feet : feet.below()).isSolid());
        if (onGround) setPos(x, Math.max(level.getMinY(), inside ? feet.getY() + 1.0 : y), z);
        if (!onGround) {
            fallDistance = Math.max(0.0, fallDistance - delta.y);
        } else if (fallDistance > 0.0) {
            if (level instanceof ServerLevel) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0.0;
        }
    }

    public boolean onGround() {
        return onGround;
    }

    /**
     * Only the block at the feet counts, so waterlogged blocks and partial immersion are missed,
     * unlike Minecraft's fluid checks.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public boolean isInLava() {
        return level.getBlockState(blockPosition()).is(Blocks.LAVA);
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        return false;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public double getGravity() {
        return noGravity ? 0.0 : getDefaultGravity();
    }

    protected Entity.MovementEmission getMovementEmission() {
        return Entity.MovementEmission.ALL;
    }

    // -- fire and frost

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void igniteForTicks(int ticks) {
        if (!fireImmune() && remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public boolean canFreeze() {
        return true;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    // -- flags, names, teams, tags

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setGlowingTag(boolean glowing) {
        glowingTag = glowing;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public @Nullable PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public int getTeamColor() {
        PlayerTeam team = getTeam();
        Optional<TeamColor> color = team != null ? team.getColor() : Optional.empty();
        return color.map(TeamColor::rgb).orElse(0xFFFFFF);
    }

    public boolean isAlliedTo(Entity other) {
        return considersEntityAsAlly(other) || other.considersEntityAsAlly(this)
                || getTeam() != null && getTeam() == other.getTeam();
    }

    protected boolean considersEntityAsAlly(Entity other) {
        return false;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Only removal and the invulnerable flag count here; Minecraft also lets creative players
     * through and makes fire-immune types ignore fire damage at this point.
     */
    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    // -- removal

    public boolean isRemoved() {
        return removalReason != null;
    }

    public Entity.@Nullable RemovalReason getRemovalReason() {
        return removalReason;
    }

    /**
     * The level is never told of the removal, and the entity always leaves its vehicle; Minecraft
     * notifies the level and keeps the ride when the reason does not destroy the entity.
     */
    public void remove(Entity.RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        stopRiding();
        ejectPassengers();
    }

    public void discard() {
        remove(Entity.RemovalReason.DISCARDED);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /**
     * Any removal stops saving here and passengers are saved; Minecraft still saves entities
     * unloaded to their chunk and skips passengers.
     */
    public boolean shouldBeSaved() {
        return removalReason == null;
    }

    // -- riding

    public boolean startRiding(Entity vehicle) {
        // An entity that is already riding is refused; Minecraft dismounts it first and mounts the
        // new vehicle.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public @Nullable Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public @Nullable LivingEntity getControllingPassenger() {
        return null;
    }

    // -- portals

    public boolean canUsePortal(boolean allowPassengers) {
        return isAlive() && (allowPassengers || vehicle == null && passengers.isEmpty());
    }

    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (this.portal != portal) portalTime = 0;
        this.portal = portal;
        this.portalPos = pos;
        insidePortalThisTick = true;
    }

    public BlockPos adjustSpawnLocation(ServerLevel level, BlockPos spawn) {
        return spawn;
    }

    // -- ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.setPos(x, y + getBbHeight(), z);
            passenger.tick();
        }
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Fire only counts down and never hurts, and water does not put it out, unlike Minecraft.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Standing in a portal for its transition time takes the entity through; stepping out resets the wait.
        if (portal != null && portalPos != null && level instanceof ServerLevel server) {
            Portal entered = portal;
            if (!insidePortalThisTick) {
                portal = null;
            } else if (++portalTime >= entered.getPortalTransitionTime(server, this)) {
                portal = null;
                // No portal cooldown follows the crossing, as it does in Minecraft.
                TeleportTransition transition = entered.getPortalDestination(server, this, portalPos);
                if (transition != null) teleport(transition);
            }
            insidePortalThisTick = false;
        }
    }

    public void handleEntityEvent(byte id) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = Math.max(getBbWidth(), getBbHeight()) * 64.0;
        return distance < size * size;
    }

    public @Nullable ItemStack getPickResult() {
        return null;
    }

    public ProjectileDeflection deflection(Projectile projectile) {
        return ProjectileDeflection.NONE;
    }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, Vec3 offset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x + offset.x, y + offset.y, z + offset.z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // -- saving

    public void saveWithoutId(ValueOutput output) {
        // Only UUID, rotations and tags are written, the UUID as a string; Minecraft also saves
        // position, motion, fire, name and more, and stores the UUID as an int array.
        output.putString("UUID", uuid.toString());
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        output.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        String saved = input.getStringOr("UUID", "");
        if (!saved.isEmpty()) uuid = UUID.fromString(saved);
        setRot(input.getFloatOr("YRot", 0.0F), input.getFloatOr("XRot", 0.0F));
        input.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        readAdditionalSaveData(input);
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    protected void copyAttachmentsTo(Entity target, boolean alive) {
        attachments.forEach((type, value) -> {
            if (alive || type.copyOnDeath()) target.attachments.put(type, value);
        });
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    public enum MovementEmission {
        NONE, ALL
    }
}
