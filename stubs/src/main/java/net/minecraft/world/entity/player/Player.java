// Stand-in for Minecraft's Player: plain state for the mod's code, not the game.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu containerMenu = new InventoryMenu(inventory);
    public int experienceLevel;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public abstract GameType gameMode();

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /**
     * Always false here, unlike Minecraft, which reports whether the player is holding sneak.
     */
    public boolean isShiftKeyDown() {
        return false;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /**
     * Always 0 here, unlike Minecraft, which reads the luck attribute.
     */
    public float getLuck() {
        return 0.0F;
    }

    /**
     * Fixed at 4.5 here, unlike Minecraft, which reads the block interaction range attribute (4.5
     * is only its default).
     */
    public double blockInteractionRange() {
        return 4.5;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    public void take(Entity item, int count) {
    }

    /** A right click on an entity: the mob's interaction, else the held item on a living entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Only a mob's own interaction runs first here, unlike Minecraft, where every entity's
        // interact method is tried before the held item.
        InteractionResult result = entity instanceof Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        return result == InteractionResult.PASS && entity instanceof LivingEntity living && !stack.isEmpty()
                ? stack.getItem().interactLivingEntity(stack, this, living, hand) : result;
    }

    public void sendSystemMessage(Component message) {
    }

    public void sendOverlayMessage(Component message) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    /**
     * The ray is sampled every 0.05 blocks and stops at any non-air block, fluids included
     * whatever includeFluids says, and the reported face is the one nearest the reverse look
     * direction, not the face actually struck as in Minecraft.
     */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 look = getViewVector(partialTick);
        for (double along = 0.0; along <= range; along += 0.05) {
            Vec3 at = eye.add(look.scale(along));
            BlockPos pos = BlockPos.containing(at);
            if (!level().getBlockState(pos).isAir()) {
                return new BlockHitResult(at, Direction.getApproximateNearest(look.scale(-1.0)), pos, false);
            }
        }
        Vec3 end = eye.add(look.scale(range));
        return BlockHitResult.miss(end, Direction.getApproximateNearest(look), BlockPos.containing(end));
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getEquipped(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setEquipped(slot, stack);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        PlayerTeam team = getTeam();
        if (source.getEntity() instanceof Player attacker && attacker != this && team != null
                && team == attacker.getTeam() && !team.isAllowFriendlyFire()) return false;
        return super.hurtServer(level, source, amount);
    }

    /** A melee swing at the target: the held item's attack damage, then the item's hit hooks. */
    public void attack(Entity target) {
        // The hit is only the attack damage attribute here, with no attack cooldown scaling,
        // critical hits, sweeping, knockback or enchantment bonuses as in Minecraft.
        ItemStack weapon = getMainHandItem();
        if (level() instanceof ServerLevel level && target.hurtServer(level, damageSources().playerAttack(this),
                (float) getAttributeValue(Attributes.ATTACK_DAMAGE)) && target instanceof LivingEntity living) {
            weapon.getItem().hurtEnemy(weapon, living, this);
            weapon.getItem().postHurtEnemy(weapon, living, this);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(fallDistance, damageModifier, source);
    }

    @Override
    protected double getDefaultGravity() {
        return abilities.flying ? 0.0 : super.getDefaultGravity();
    }

    /**
     * Drops the whole inventory on every death here, unlike Minecraft, which keeps it under the
     * keepInventory game rule and also drops experience.
     */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        inventory.dropAll();
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        inventory.tick();
        if (isAlive() && !isSpectator() && level() instanceof ServerLevel level) {
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                item.playerTouch(this);
            }
        }
    }
}
