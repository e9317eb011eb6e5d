/*
 * Holds up to six healing slots, each storing the owner, the starting health and the game tick
 * when it went in, so current health is worked out from the ticks since then rather than raised
 * each tick. A client asks through handle, which calls put or take and then open to send back the
 * slot view and the player's eligible roster. Slot changes made by put, take, fastForward,
 * serverTick and releaseHealed call sync. The release step writes the final health back into the
 * owner's companion roster.
 */
package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.StationPayload;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The healing station's whole memory: which players' hurt companions are healing in it, when each
 * was put in, and how hurt it was then. Current health is derived from the elapsed time.
 */
public class HealingStationBlockEntity extends BlockEntity {
  /**
   * Must equal the six empty entries the patients list starts with, since the loops and
   * loadAdditional index slots 0 to SLOTS - 1.
   */
  public static final int SLOTS = 6;

  /**
   * One occupied slot. since is the game tick of entry, and ownerName and color are copied in so
   * the view can show the owner without that player being online.
   */
  public record Patient(
      UUID owner,
      String ownerName,
      int color,
      UUID companion,
      String fighter,
      float startHealth,
      float maxHealth,
      long since) {
    public static final Codec<Patient> CODEC =
        RecordCodecBuilder.create(
            instance ->
                instance
                    .group(
                        UUIDUtil.CODEC.fieldOf("owner").forGetter(Patient::owner),
                        Codec.STRING.fieldOf("owner_name").forGetter(Patient::ownerName),
                        Codec.INT.fieldOf("color").forGetter(Patient::color),
                        UUIDUtil.CODEC.fieldOf("companion").forGetter(Patient::companion),
                        Codec.STRING.fieldOf("fighter").forGetter(Patient::fighter),
                        Codec.FLOAT.fieldOf("start_health").forGetter(Patient::startHealth),
                        Codec.FLOAT.fieldOf("max_health").forGetter(Patient::maxHealth),
                        Codec.LONG.fieldOf("since").forGetter(Patient::since))
                    .apply(instance, Patient::new));

    /** Health now, derived from how long they have been sitting there. */
    public float health(long now) {
      // Heals 0.2 per 20 ticks, capped at maxHealth: startHealth 4, maxHealth 20 and 600 ticks
      // give 4 + 30 * 0.2 = 10. The max(0, ...) holds health at startHealth when now is before
      // since, as when now() returns 0.
      return Math.min(
          maxHealth, startHealth + Math.max(0, now - since) / 20f * 0.2f);
    }

    public int seconds(long now) {
      // Seconds left at that rate, rounded up: at 10 of 20 health it is ceil(10 / 0.2) = 50, and 0
      // once full.
      return Mth.ceil((maxHealth - health(now)) / 0.2f);
    }
  }

  /**
   * Each slot is written as an object with an optional patient field, so empty slots keep their
   * place and slot indices survive a save.
   */
  private static final Codec<List<Optional<Patient>>> SLOTS_CODEC =
      Patient.CODEC.optionalFieldOf("patient").codec().listOf();

  /**
   * Fixed size and indexed by slot: empty slots hold Optional.empty() and are never removed, so
   * indexOf and set by index stay valid.
   */
  private final List<Optional<Patient>> patients =
      new ArrayList<>(List.of(
          Optional.empty(), Optional.empty(), Optional.empty(),
          Optional.empty(), Optional.empty(), Optional.empty()));

  public HealingStationBlockEntity(BlockPos pos, BlockState state) {
    super(ModBlockEntities.HEALING_STATION, pos, state);
  }

  public List<Optional<Patient>> patients() {
    return patients;
  }

  public int occupied() {
    return (int) patients.stream().filter(Optional::isPresent).count();
  }

  private long now() {
    return level != null ? level.getGameTime() : 0;
  }

  // --- Putting things in ---

  /** Puts one of {@code owner}'s hurt companions in. Returns whether it fit and could be taken. */
  public boolean put(ServerPlayer owner, UUID companion) {
    // A companion missing from the owner's roster, or whose fighter no longer resolves in
    // FighterRoster, leaves fighter null and is refused.
    Companion inhabitant = Companions.roster(owner).get(companion);
    FighterDefinition fighter =
        inhabitant != null ? FighterRoster.byId(inhabitant.fighter()) : null;
    // First empty slot, or -1 when all six are taken.
    int free = patients.indexOf(Optional.empty());
    if (fighter == null || free < 0 || level == null) return false;

    // Knocked out, or still walking around hurt — both are worth taking off their feet.
    boolean healable = inhabitant.state() == Companion.State.KO
        || inhabitant.state() == Companion.State.READY
            && inhabitant.health() < fighter.health();
    // Because && binds tighter than ||, healable means knocked out, or ready with health below the
    // fighter's maximum. open uses the same test to build its eligible list.
    if (!healable) return false;

    // Negative health, which a knocked-out companion may have, is clamped to 0 so the derived
    // health starts from zero.
    patients.set(free, Optional.of(new Patient(
        owner.getUUID(), owner.getScoreboardName(), Companions.color(owner),
        companion, inhabitant.fighter(),
        Math.max(0, inhabitant.health()), fighter.health(), now())));

    // Record in the roster where it is healing.
    Companions.setRoster(owner, Companions.roster(owner).update(companion,
        entry -> entry.healingAt(GlobalPos.of(level.dimension(), worldPosition))));

    level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6f, 1.6f);
    sync();
    return true;
  }

  /** Collects a companion back out. Returns whether there was one to collect. */
  public boolean take(ServerPlayer owner, UUID companion) {
    for (int slot = 0; slot < SLOTS; slot++) {
      Optional<Patient> patient = patients.get(slot);
      // Both the companion and the owner must match, so a player can only collect their own
      // patients.
      if (patient.isPresent() && patient.get().companion().equals(companion)
          && patient.get().owner().equals(owner.getUUID())) {
        // The roster is updated before the slot is emptied, using the patient's health at this
        // moment.
        release(owner, patient.get());
        patients.set(slot, Optional.empty());
        sync();
        return true;
      }
    }
    return false;
  }

  /** Hands a patient back to its owner, patched up as far as it got. */
  private void release(ServerPlayer owner, Patient patient) {
    // A companion whose roster state is no longer HEALING is left untouched, though take,
    // serverTick and releaseHealed still clear its slot.
    float health = patient.health(now());
    Companions.setRoster(owner, Companions.roster(owner).update(patient.companion(), companion ->
        // Only a companion still marked as healing goes back to ready.
        companion.state() == Companion.State.HEALING
            ? companion.withHealth(health).withState(Companion.State.READY)
            : companion));
  }

  /** Whether {@code companion} is still in here. */
  public boolean holds(UUID companion) {
    return patients.stream().anyMatch(
        patient -> patient.isPresent() && patient.get().companion().equals(companion));
  }

  /** Push every patient further toward being done. */
  public void fastForward(long ticks) {
    // Moves each since back by ticks, so every patient's elapsed time grows by that amount: 200
    // ticks adds 2 health, capped at the maximum. Records cannot be changed, so each one is
    // rebuilt.
    patients.replaceAll(patient -> patient.map(healing -> new Patient(
        healing.owner(), healing.ownerName(), healing.color(), healing.companion(),
        healing.fighter(), healing.startHealth(), healing.maxHealth(), healing.since() - ticks)));
    sync();
  }

  // --- Ticking ---

  /** Does its work once a second. Only real work here is noticing that someone has finished. */
  public static void serverTick(
      Level level, BlockPos pos, BlockState state, HealingStationBlockEntity station) {
    // Runs only on the server, and only on ticks that are multiples of 20.
    if (!(level instanceof ServerLevel serverLevel) || level.getGameTime() % 20L != 0) return;
    if (station.occupied() == 0) return;

    long now = level.getGameTime();
    // Game time here is already a multiple of 20, so hearts appear on every third pass, once every
    // 60 ticks.
    if (now % 60 == 0) {
      serverLevel.sendParticles(
          ParticleTypes.HEART, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
          1, 0.35, 0.1, 0.35, 0);
    }

    MinecraftServer server = serverLevel.getServer();
    boolean changed = false;
    for (int slot = 0; slot < SLOTS; slot++) {
      Optional<Patient> patient = station.patients.get(slot);
      if (patient.isEmpty() || patient.get().health(now) < patient.get().maxHealth()) continue;

      ServerPlayer owner = server.getPlayerList().getPlayer(patient.get().owner());
      if (owner == null) continue; // Stays in until the owner is online.

      station.release(owner, patient.get());
      station.patients.set(slot, Optional.empty());
      changed = true;
      // The chat message is skipped if the fighter id no longer resolves, but the release above
      // has already happened.
      FighterDefinition fighter = FighterRoster.byId(patient.get().fighter());
      if (fighter != null)
        owner.sendSystemMessage(
            Component.translatable("infiniteversus.station.healed", fighter.coloredName())
                .withStyle(ChatFormatting.GREEN));
      level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 1.4f);
    }
    if (changed) station.sync();
  }

  // --- Talking to clients ---

  /** Sends {@code player} the station's contents and their own eligible roster. */
  public void open(ServerPlayer player) {
    long now = now();
    List<StationPayload.Slot> slots = new ArrayList<>();
    // One entry per slot in slot order, with StationPayload.Slot.EMPTY for empty ones. The last
    // flag tells whether the viewer owns that patient.
    for (Optional<Patient> patient : patients)
      slots.add(patient.map(healing -> new StationPayload.Slot(
              healing.fighter(), healing.companion(), healing.ownerName(),
              healing.color(), healing.health(now), healing.maxHealth(),
              healing.seconds(now), healing.owner().equals(player.getUUID())))
          .orElse(StationPayload.Slot.EMPTY));

    List<Companion> eligible = Companions.roster(player).companions().stream()
        .filter(companion -> {
          FighterDefinition fighter = FighterRoster.byId(companion.fighter());
          return fighter != null
              && (companion.state() == Companion.State.KO
                  || companion.state() == Companion.State.READY
                      && companion.health() < fighter.health());
        })
        .toList();

    if (ServerPlayNetworking.canSend(player, StationPayload.TYPE))
      ServerPlayNetworking.send(player, new StationPayload(worldPosition, slots, eligible));
  }

  /** One put or take request from a client. */
  public static void handle(
      ServerPlayer player, BlockPos pos, UUID companion, boolean put) {
    // A squared distance of 64 limits requests to within 8 blocks of the block's centre.
    if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0) return;
    if (!(player.level().getBlockEntity(pos) instanceof HealingStationBlockEntity station)) return;
    // The result of put or take is ignored, and the view is sent again either way.
    if (put) station.put(player, companion);
    else station.take(player, companion);
    station.open(player); // Redraw for the requesting player.
  }

  // --- Storage ---

  /** Being smashed: patients whose owners are online go home, hurt as they happen to be. */
  public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    // Only patients whose owners are online get their roster written back, and the slots
    // themselves are not cleared here.
    if (level instanceof ServerLevel serverLevel)
      for (Optional<Patient> patient : patients) {
        ServerPlayer owner =
            patient.isPresent()
                ? serverLevel.getServer().getPlayerList().getPlayer(patient.get().owner())
                : null;
        if (owner != null) release(owner, patient.get());
      }
  }

  /** Releases this owner's companions that have finished healing. */
  public void releaseHealed(ServerPlayer owner) {
    boolean changed = false;
    for (int slot = 0; slot < SLOTS; slot++) {
      Optional<Patient> patient = patients.get(slot);
      if (patient.isPresent() && patient.get().owner().equals(owner.getUUID())
          && patient.get().health(now()) >= patient.get().maxHealth()) {
        release(owner, patient.get());
        patients.set(slot, Optional.empty());
        changed = true;
      }
    }
    if (changed) sync();
  }

  private void sync() {
    // setChanged marks the block for saving, then sendBlockUpdated with UPDATE_CLIENTS has clients
    // receive getUpdatePacket.
    setChanged();
    if (level != null)
      level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
  }

  @Override
  protected void loadAdditional(ValueInput input) {
    super.loadAdditional(input);
    // A missing or undecodable patients entry gives an empty list. Shorter lists are padded with
    // empty slots, and entries past SLOTS are dropped.
    List<Optional<Patient>> loaded = input.read("patients", SLOTS_CODEC).orElse(List.of());
    for (int i = 0; i < SLOTS; i++) patients.set(i, i < loaded.size() ? loaded.get(i) : Optional.empty());
  }

  @Override
  protected void saveAdditional(ValueOutput output) {
    super.saveAdditional(output);
    output.store("patients", SLOTS_CODEC, patients);
  }

  @Override
  public ClientboundBlockEntityDataPacket getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    // Clients receive the same custom data that saveAdditional writes, including the patients
    // list.
    return saveCustomOnly(registries);
  }
}
