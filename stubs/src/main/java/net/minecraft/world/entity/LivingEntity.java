// Stand-in for Minecraft's LivingEntity: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity implements ContainerUser {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.EMPTY;
    private float health;
    private float absorptionAmount;
    private float lastHurt;
    private int airSupply = 300;
    private boolean dead;
    private @Nullable LivingEntity lastHurtByMob;
    private @Nullable Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private int swingTime;
    public int damageCooldownTime;
    public int deathTime;
    public float yBodyRot, yHeadRot;
    public float xxa, zza;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SCALE)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
    }

    // -- attributes and health

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        absorptionAmount = Math.max(0.0F, amount);
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean isInvertedHealAndHarm() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(getType()).is(TagKey.create(Registries.ENTITY_TYPE,
                Identifier.withDefaultNamespace("inverted_healing_and_harm")));
    }

    public int getInvulnerableTime() {
        return damageCooldownTime;
    }

    // -- effects

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // The stronger effect stays: a higher amplifier, or the longer duration at the same amplifier.
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // -- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    private void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (now == before) continue;
            forEachModifier(before, slot, (instance, modifier) -> instance.removeModifier(modifier.id()));
            forEachModifier(now, slot, AttributeInstance::addOrUpdateTransientModifier);
            lastEquipment.put(slot, now);
        }
        if (health > getMaxHealth()) setHealth(getMaxHealth());
    }

    private void forEachModifier(ItemStack stack, EquipmentSlot slot, BiConsumer<AttributeInstance, AttributeModifier> action) {
        ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers == null) return;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeInstance instance = getAttribute(entry.attribute());
            if (instance != null && entry.slot().test(slot)) action.accept(instance, entry.modifier());
        }
    }

    /** Raises the held item, as a shield is raised. */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
    }

    /** The raised item that blocks attacks, while it is still in hand. */
    public @Nullable ItemStack getItemBlockingWith() {
        boolean held = useItem == getMainHandItem() || useItem == getOffhandItem();
        return held && !useItem.isEmpty() && useItem.has(DataComponents.BLOCKS_ATTACKS) ? useItem : null;
    }

    public void swingForAttack(InteractionHand hand) {
        swingTime = 6;
    }

    public float getSwingAnimation(float partialTick) {
        return swingTime > 0 ? 1.0F - (swingTime - partialTick) / 6.0F : 0.0F;
    }

    // -- combat

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, no armor, shield blocking, knockback or totem check takes part here;
        // the amount goes to absorption and then to health.
        if (isInvulnerableToBase(source) || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || activeEffects.containsKey(MobEffects.FIRE_RESISTANCE))) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        amount = Math.max(0.0F, amount);
        float before = health + absorptionAmount;
        if (damageCooldownTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
        } else {
            damageCooldownTime = 20;
            actuallyHurt(level, source, amount);
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (source.getEntity() instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerMemoryTime = 100;
        }
        if (isDeadOrDying()) {
            if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                if (isDeadOrDying()) setHealth(1.0F);
            } else {
                playSound(level, getDeathSound());
                die(source);
            }
        } else {
            playSound(level, getHurtSound(source));
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount,
                before - health - absorptionAmount, false);
        return true;
    }

    /**
     * The game also lowers the amount by armor, effects and enchantments at this step; here
     * absorption takes damage first, so 6 damage with 4 absorption lowers health by 2.
     */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        float absorbed = Math.min(absorptionAmount, amount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        setHealth(health - (amount - absorbed));
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel level) {
            dropAllDeathLoot(level, source);
            level.broadcastEntityEvent(this, (byte) 3);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Only the loot table drops here, while the game also drops experience;
        // shouldDropExperience and getBaseExperienceReward therefore have no effect in this stub.
        if (shouldDropLoot(level)) dropFromLootTable(level, source, lastHurtByPlayerMemoryTime > 0);
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
        Optional<ResourceKey<LootTable>> key = getLootTable();
        if (key.isEmpty()) return;
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .create(LootContextParamSets.ENTITY);
        level.getServer().reloadableRegistries().getLootTable(key.get())
                .getRandomItems(params, getLootTableSeed(), stack -> spawnAtLocation(level, stack, Vec3.ZERO));
    }

    protected boolean shouldDropLoot(ServerLevel level) {
        return true;
    }

    public boolean shouldDropExperience() {
        return true;
    }

    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    public Optional<ResourceKey<LootTable>> getLootTable() {
        return getType().getDefaultLootTable();
    }

    public long getLootTableSeed() {
        return 0L;
    }

    public @Nullable LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public @Nullable Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    public int getLastHurtByPlayerMemoryTime() {
        return lastHurtByPlayerMemoryTime;
    }

    public boolean hasLineOfSight(Entity other) {
        // The game also traces a ray and fails when blocks are in the way; this stub checks only
        // for the same level and a distance under 128 blocks.
        return other.level() == level() && distanceToSqr(other) < 128.0 * 128.0;
    }

    // -- sounds

    private void playSound(ServerLevel level, @Nullable SoundEvent sound) {
        if (sound != null && !isSilent()) {
            level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), getSoundVolume(), getVoicePitch());
        }
    }

    protected @Nullable SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected @Nullable SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        // Fixed at 1 here, while the game varies it randomly around 1 and raises it for babies.
        return 1.0F;
    }

    // -- riding

    protected void tickRidden(Player controller, Vec3 riddenInput) {
    }

    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) {
        return selfInput;
    }

    protected float getRiddenSpeed(Player controller) {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    protected void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // The game also scales the jump by the block below and by Jump Boost; here vertical speed
        // is just the JUMP_STRENGTH value.
        setDeltaMovement(motion.x, getAttributeValue(Attributes.JUMP_STRENGTH), motion.z);
    }

    public void setYBodyRot(float rot) {
        yBodyRot = rot;
    }

    public void setYHeadRot(float rot) {
        yHeadRot = rot;
    }

    // -- ticking

    @Override
    public void tick() {
        super.tick();
        if (swingTime > 0) swingTime--;
        if (damageCooldownTime > 0) damageCooldownTime--;
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (getTicksFrozen() > 0) setTicksFrozen(Math.max(0, getTicksFrozen() - 2));
        updateEquipmentModifiers();
        if (level() instanceof ServerLevel level && !isDeadOrDying()) {
            if (isOnFire() && tickCount % 20 == 0) hurtServer(level, damageSources().onFire(), 1.0F);
            if (isFullyFrozen() && canFreeze() && tickCount % 40 == 0) hurtServer(level, damageSources().freeze(), 1.0F);
        }
        if (isDeadOrDying()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(Entity.RemovalReason.KILLED);
    }

    public void aiStep() {
        if (getControllingPassenger() instanceof Player controller) {
            Vec3 input = getRiddenInput(controller, Vec3.ZERO);
            tickRidden(controller, input);
            float speed = getRiddenSpeed(controller);
            double yaw = Math.toRadians(getYRot());
            double side = input.x * speed, forward = input.z * speed;
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(side * Math.cos(yaw) - forward * Math.sin(yaw), motion.y,
                    forward * Math.cos(yaw) + side * Math.sin(yaw));
        }
        if (!isPassenger()) travel();
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        double damage = Math.ceil((fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * damageModifier
                * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        return damage > 0.0 && level() instanceof ServerLevel level && hurtServer(level, source, (float) damage);
    }

    protected void travel() {
        if (isInWater()) {
            resetFallDistance();
            travelInWater(Vec3.ZERO, getGravity(), getDeltaMovement().y <= 0.0, getY());
            return;
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        // Unlike the game, neither block friction nor movement input is applied: horizontal speed
        // is multiplied by 0.91 each tick even on the ground, and vertical motion is set to 0 on
        // the ground.
        setDeltaMovement(motion.x * 0.91, onGround() ? 0.0 : (motion.y - getGravity()) * 0.98, motion.z * 0.91);
    }

    protected void travelInWater(Vec3 input, double baseGravity, boolean isFalling, double oldY) {
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.8));
    }

    @Override
    protected double getDefaultGravity() {
        return getAttributeValue(Attributes.GRAVITY);
    }

    // -- saving

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
