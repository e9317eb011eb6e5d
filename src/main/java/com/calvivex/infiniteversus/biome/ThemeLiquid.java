/*
 * Defines and registers one custom liquid per instance. The constructor, reached through register,
 * creates and registers a source fluid, a flowing fluid, a LiquidBlock built around the source,
 * and a bucket. The inner fluid classes are non-static, so each reads its partner fluid, bucket,
 * block and tuning values back from the owning instance each time the fluid engine asks. Compared
 * with the shown overrides, sources never form on their own, only a different fluid arriving from
 * above can replace the liquid, and living entities inside it receive a status effect on a
 * staggered 20-tick cycle.
 */
package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.InsideBlockEffectType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.jspecify.annotations.Nullable;

/**
 * A themed liquid: a fluid pair, its block, a bucket, and an effect given to
 * living entities inside it, all registered under one name.
 */
public final class ThemeLiquid {
    private final String name;
    private final Holder<MobEffect> effect;
    private final int amplifier;
    /**
     * tickDelay, slopeFind and dropOff go unchanged to the fluid engine through getTickDelay,
     * getSlopeFindDistance and getDropOff. They set the ticks between spread updates, how far
     * sideways the fluid looks for a way down, and how much level it loses per block of spread.
     */
    private final int tickDelay;
    private final int slopeFind;
    private final int dropOff;
    /**
     * Null turns off the surface particles in animateTick.
     */
    private final @Nullable ParticleOptions particle;
    private final FlowingFluid source;
    private final FlowingFluid flowing;
    private final Block block;
    private final Item bucket;

    private ThemeLiquid(String name, Holder<MobEffect> effect, int amplifier, int tickDelay, int slopeFind,
            int dropOff, @Nullable ParticleOptions particle, int light, MapColor color) {
        this.name = name;
        this.effect = effect;
        this.amplifier = amplifier;
        this.tickDelay = tickDelay;
        this.slopeFind = slopeFind;
        this.dropOff = dropOff;
        this.particle = particle;
        // Both fluids are assigned before the block is created, because the LiquidBlock is built
        // around this.source. Base reads flowing, bucket and block from this instance only when
        // its methods are called, and the bucket is assigned last.
        this.source = Registry.register(BuiltInRegistries.FLUID, InfiniteVersus.id(name), new Source());
        // For a name n, the two fluids take the ids n and flowing_n; the block below reuses n.
        this.flowing = Registry.register(BuiltInRegistries.FLUID, InfiniteVersus.id("flowing_" + name), new Flowing());
        // Light is one fixed level for every block state, and a strength of 100 matches the
        // explosion resistance the fluid reports; noLootTable means breaking the block itself
        // drops nothing.
        this.block = Blocks.register(ResourceKey.create(Registries.BLOCK, InfiniteVersus.id(name)),
                properties -> new LiquidBlock(this.source, properties),
                BlockBehaviour.Properties.of().mapColor(color).replaceable().noCollision().strength(100.0F)
                        .lightLevel(state -> light).pushReaction(PushReaction.POPPED).noLootTable().liquid()
                        .sound(SoundType.EMPTY));
        // The bucket id is n_bucket. It stacks to one and leaves an empty bucket as its craft
        // remainder.
        ResourceKey<Item> bucketKey = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(name + "_bucket"));
        this.bucket = Registry.register(BuiltInRegistries.ITEM, bucketKey,
                new BucketItem(this.source, new Item.Properties().setId(bucketKey)
                        .craftRemainder(Items.BUCKET).stacksTo(1)));
    }

    /**
     * Each call registers four new entries under ids derived from name, so a given name can be
     * registered only once.
     */
    static ThemeLiquid register(String name, Holder<MobEffect> effect, int amplifier, int tickDelay, int slopeFind,
            int dropOff, @Nullable ParticleOptions particle, int light, MapColor color) {
        return new ThemeLiquid(name, effect, amplifier, tickDelay, slopeFind, dropOff, particle, light, color);
    }

    public String name() {
        return this.name;
    }

    public FlowingFluid source() {
        return this.source;
    }

    public FlowingFluid flowing() {
        return this.flowing;
    }

    public Block block() {
        return this.block;
    }

    public Item bucket() {
        return this.bucket;
    }

    public Holder<MobEffect> effect() {
        return this.effect;
    }

    /**
     * Non-static so that each Source and Flowing instance is bound to the ThemeLiquid that created
     * it.
     */
    private abstract class Base extends FlowingFluid {
        @Override
        public Fluid getFlowing() {
            return ThemeLiquid.this.flowing;
        }

        @Override
        public Fluid getSource() {
            return ThemeLiquid.this.source;
        }

        @Override
        public Item getBucket() {
            return ThemeLiquid.this.bucket;
        }

        @Override
        protected void animateTick(Level level, BlockPos pos, FluidState fluidState, RandomSource random) {
            // Only full source blocks of a liquid with a particle set animate; flowing parts stay
            // plain.
            if (ThemeLiquid.this.particle == null || !fluidState.isSource()) return;
            // A one-in-twelve roll per call, and only with air directly above, so particles stay
            // sparse and never appear inside a block on top.
            if (random.nextInt(12) != 0 || !level.getBlockState(pos.above()).isAir()) return;
            // Placed at a random x and z inside the block, just above its top at y + 1.05,
            // drifting upward at 0.02 per tick.
            level.addParticle(ThemeLiquid.this.particle,
                    pos.getX() + random.nextDouble(), pos.getY() + 1.05,
                    pos.getZ() + random.nextDouble(), 0.0, 0.02, 0.0);
        }

        @Override
        protected void entityInside(Level level, BlockPos pos, Entity entity,
                InsideBlockEffectApplier effectApplier) {
            // Applied to every entity before the side and type checks, so fire goes out for
            // non-living entities as well.
            effectApplier.apply(InsideBlockEffectType.EXTINGUISH);
            // Effects are added only on the server, and only to living entities.
            if (level.isClientSide() || !(entity instanceof LivingEntity living)) return;
            // Offset by id so one tick does not hit everyone.
            if ((living.tickCount + entity.getId()) % 20 != 0) return;
            // Lasts 80 ticks, four times the 20-tick period, so the effect stays topped up while
            // the entity remains inside; the two true flags mark it ambient and visible.
            living.addEffect(new MobEffectInstance(ThemeLiquid.this.effect, 80, ThemeLiquid.this.amplifier, true, true));
        }

        @Override
        protected boolean canConvertToSource(ServerLevel level) {
            // Never turns flowing neighbours into new sources, so a bucket-placed source cannot
            // multiply.
            return false;
        }

        @Override
        protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
            // Drops the items of the block that the spreading fluid replaces, passing its block
            // entity when the state has one.
            Block.dropResources(state, level,
                    pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null);
        }

        @Override
        protected int getSlopeFindDistance(LevelReader level) {
            return ThemeLiquid.this.slopeFind;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState fluidState) {
            // Maps a fluid state to a block state with LEVEL from getLegacyLevel; for example, a
            // source gives level 0.
            return ThemeLiquid.this.block.defaultBlockState()
                    .setValue(LiquidBlock.LEVEL, getLegacyLevel(fluidState));
        }

        @Override
        public boolean isSame(Fluid other) {
            // Source and flowing count as one liquid, so they merge rather than replace one
            // another.
            return other == ThemeLiquid.this.source || other == ThemeLiquid.this.flowing;
        }

        @Override
        protected int getDropOff(LevelReader level) {
            return ThemeLiquid.this.dropOff;
        }

        @Override
        public int getTickDelay(LevelReader level) {
            return ThemeLiquid.this.tickDelay;
        }

        @Override
        protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos,
                Fluid other, Direction direction) {
            // Only a different fluid coming from above may replace this liquid; sideways flow and
            // its own two forms cannot.
            return direction == Direction.DOWN && !isSame(other);
        }

        @Override
        protected float getExplosionResistance() {
            // Matches the block's strength of 100 set in the constructor.
            return 100.0F;
        }

        @Override
        public Optional<SoundEvent> getPickupSound() {
            return Optional.of(SoundEvents.BUCKET_FILL);
        }
    }

    private final class Source extends Base {
        @Override
        public int getAmount(FluidState fluidState) {
            // 8 is the amount of a full block.
            return 8;
        }

        @Override
        public boolean isSource(FluidState fluidState) {
            return true;
        }
    }

    private final class Flowing extends Base {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            // Calling super first keeps the properties FlowingFluid already defines; LEVEL is then
            // added only for the flowing form.
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState fluidState) {
            // The amount is the LEVEL value, from 1 to 8 as FlowingFluid.LEVEL allows.
            return fluidState.getValue(LEVEL);
        }

        @Override
        public boolean isSource(FluidState fluidState) {
            return false;
        }
    }
}
