package com.calvivex.infiniteversus.wheel;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The Spin Wheel machine. The server picks the result BEFORE the animation starts and
 * encodes it into the final rotation, so the spin can only land on the predetermined
 * fighter, and every client agrees because rotation is a pure function of replicated
 * state ({@code spinFrom → spinTo} over {@code [spinStart, spinStart + spinDuration]}).
 */
public class SpinWheelBlockEntity extends BlockEntity {

    /** Ticks the result is displayed on top of the wheel after it settles. */
    public static final int REVEAL_TICKS = 60;

    // Synced animation state --------------------------------------------------
    private long spinStart;
    private int spinDuration;
    private float spinFrom;
    private float spinTo;
    private String resultId = "";
    private String spinnerName = "";
    private boolean spinnerIsBot;

    // Client-only -------------------------------------------------------------
    private int lastClientSegment = -1;
    private long particlesShownFor = Long.MIN_VALUE;

    public SpinWheelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPIN_WHEEL, pos, state);
    }

    // ---- Server-side API -----------------------------------------------------

    /**
     * Starts a spin that lands on {@code result}.
     *
     * @return ticks the animation lasts
     */
    public int startSpin(FighterDefinition result, String spinnerName, boolean bot, RandomSource random) {
        // With no level there is no clock to time a spin, so nothing changes and the animation
        // lasts 0 ticks.
        if (level == null) return 0;

        // Reduce the accumulated angle to [0, 360) so each spin starts from where the disc visibly
        // rests and spinTo does not keep growing.
        float currentRotation = Mth.positiveModulo(spinTo, 360f);
        // Final position places a wedge of the right rarity under the pointer… then add
        // 4–5 full spins so the rotation ease-out reads as a spin, not a nudge.
        float target = WheelLayout.pickLandingDiscAngle(result.rarity(), random);
        float landingRotation = WheelLayout.rotationFor(target);
        float fromN = currentRotation;
        // Forward distance in [0, 360), so the wheel never turns backwards: from 300 to a landing
        // rotation of 30 gives 90.
        float toN = Mth.positiveModulo(landingRotation - fromN, 360f);
        this.spinFrom = fromN;
        // nextInt(2) adds 4 or 5 full turns. From 300 with toN 90 and 4 turns, spinTo is 1830,
        // which is 30 mod 360, the landing rotation.
        this.spinTo = fromN + 360f * (4 + random.nextInt(2)) + toN;
        this.spinStart = level.getGameTime();
        // Between 90 and 110 ticks inclusive.
        this.spinDuration = 90 + random.nextInt(21);
        this.resultId = result.id();
        this.spinnerName = spinnerName;
        this.spinnerIsBot = bot;

        // Called after every field is set so the client update carries the complete spin at once.
        sync();
        return spinDuration;
    }

    public long spinEnd() {
        return spinStart + spinDuration;
    }

    public boolean isSpinning() {
        // A duration of 0 marks a wheel that has never spun, which is also the loaded default.
        return level != null && spinDuration > 0 && level.getGameTime() < spinEnd();
    }

    /** True while the result is being celebrated atop a settled wheel. */
    public boolean isRevealing() {
        if (level == null || spinDuration <= 0 || resultId.isEmpty()) return false;
        long now = level.getGameTime();
        return now >= spinEnd() && now < spinEnd() + REVEAL_TICKS;
    }

    /** Ticks since the wheel settled (only meaningful while {@link #isRevealing()}). */
    public float revealAge(float partialTick) {
        // Negative before the wheel settles.
        return level == null ? 0f : (level.getGameTime() - spinEnd()) + partialTick;
    }

    /**
     * The accumulated disc rotation in degrees, interpolated for a smooth render tick.
     * Eases out like a real wheel coming to rest.
     */
    public float getRotation(float partialTick) {
        if (level == null || spinDuration <= 0) return spinTo;
        double elapsed = (level.getGameTime() - spinStart) + partialTick;
        // Clamp both ends so clients whose clock is behind or past the spin show the exact start
        // or end angle.
        if (elapsed <= 0) return spinFrom;
        if (elapsed >= spinDuration) return spinTo;
        double t = elapsed / spinDuration;
        // At t = 0.5, eased is 0.9375, so most of the travel happens early and the wheel creeps
        // into place.
        double eased = 1.0 - Math.pow(1.0 - t, 4.0); // quartic ease-out
        return (float) (spinFrom + (spinTo - spinFrom) * eased);
    }

    @Nullable
    public FighterDefinition getResult() {
        return resultId.isEmpty() ? null : FighterRoster.byId(resultId);
    }

    public String getSpinnerName() { return spinnerName; }

    public boolean isSpinnerBot() { return spinnerIsBot; }

    private void sync() {
        setChanged();
        if (level != null) {
            // The old and new state are the same; UPDATE_CLIENTS only pushes the block entity data
            // from getUpdatePacket to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ---- Client-side effects --------------------------------------------------

    public static void clientTick(Level level, BlockPos pos, BlockState state, SpinWheelBlockEntity wheel) {
        if (wheel.spinDuration <= 0) return;
        long now = level.getGameTime();

        if (now < wheel.spinEnd()) {
            // Tick the click as each wedge passes under the pointer.
            int segment = WheelLayout.segmentAt(WheelLayout.pointerDiscAngle(wheel.getRotation(0f))).index();
            if (segment != wheel.lastClientSegment) {
                wheel.lastClientSegment = segment;
                level.playLocalSound(pos, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS,
                        0.45f, 1.6f + level.getRandom().nextFloat() * 0.2f, false);
            }
        } else if (now < wheel.spinEnd() + 5 && wheel.particlesShownFor != wheel.spinStart) {
            // Marked before the rarity check so low results are not re-examined every tick of the
            // window.
            wheel.particlesShownFor = wheel.spinStart;
            // Landing: rare and better results get a particle burst.
            FighterDefinition result = wheel.getResult();
            // Relies on Rarity being declared from lowest to highest.
            if (result == null || result.rarity().ordinal() < Rarity.RARE.ordinal()) return;

            RandomSource random = level.getRandom();
            boolean infinite = result.rarity() == Rarity.INFINITE;
            // Each rarity step adds 8 particles, and INFINITE adds 60 more.
            int count = 12 + result.rarity().ordinal() * 8 + (infinite ? 60 : 0);
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                double speed = 0.08 + random.nextDouble() * 0.12;
                level.addParticle(particle(result.rarity(), random, i),
                        pos.getX() + 0.5, pos.getY() + 1.4, pos.getZ() + 0.5,
                        Math.cos(angle) * speed, 0.05 + random.nextDouble() * 0.1, Math.sin(angle) * speed);
            }
            if (infinite) {
                level.playLocalSound(pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, 0.8f, 1.2f, false);
                level.playLocalSound(pos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0f, 1.0f, false);
            }
        }
    }

    private static ParticleOptions particle(Rarity rarity, RandomSource random, int index) {
        return switch (rarity) {
            case SECRET -> ParticleTypes.SOUL_FIRE_FLAME;
            // Cycles the three particle kinds evenly across the burst.
            case INFINITE -> switch (index % 3) {
                case 0 -> new DustParticleOptions(Rarity.rainbow(random.nextFloat()), 1.6f);
                case 1 -> ParticleTypes.TOTEM_OF_UNDYING;
                default -> ParticleTypes.END_ROD;
            };
            default -> ParticleTypes.END_ROD;
        };
    }

    // ---- Persistence / sync -----------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys load as an idle wheel: duration 0 with no result.
        spinStart = input.getLongOr("spin_start", 0L);
        spinDuration = input.getIntOr("spin_duration", 0);
        spinFrom = input.getFloatOr("spin_from", 0f);
        spinTo = input.getFloatOr("spin_to", 0f);
        resultId = input.getStringOr("result", "");
        spinnerName = input.getStringOr("spinner", "");
        spinnerIsBot = input.getBooleanOr("spinner_bot", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("spin_start", spinStart);
        output.putInt("spin_duration", spinDuration);
        output.putFloat("spin_from", spinFrom);
        output.putFloat("spin_to", spinTo);
        output.putString("result", resultId);
        output.putString("spinner", spinnerName);
        output.putBoolean("spinner_bot", spinnerIsBot);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the same keys saveAdditional writes, so clients rebuild the full animation state.
        return saveCustomOnly(registries);
    }
}
