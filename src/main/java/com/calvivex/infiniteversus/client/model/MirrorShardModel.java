package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Mirror Shard: a floating construct with a ring of six shards and a few motes
 * orbiting a crystal core. The ring spreads and spins up for the shard-burst
 * ability, and the whole form shrinks during the blink.
 *
 * <p>Ability indices: 0 shard burst, 1 blink.</p>
 */
public class MirrorShardModel extends EntityModel<VersusMobRenderState> {

	/**
	 * Indices passed to abilityCurve and abilityPulse to select which ability drives each pose.
	 */
	private static final int SHARD_BURST = 0;
	private static final int BLINK = 1;

	private final ModelPart core;
	private final ModelPart ring;
	private final ModelPart motes;

	public MirrorShardModel(final ModelPart root) {
		super(root);
		this.core = root.getChild("core");
		this.ring = root.getChild("ring");
		this.motes = root.getChild("motes");
	}

	public static LayerDefinition createBodyLayer() {
		final MeshDefinition mesh = new MeshDefinition();
		final PartDefinition root = mesh.getRoot();

		final PartDefinition core = root.addOrReplaceChild("core", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 5.0F),
				PartPose.offset(0.0F, 16.0F, 0.0F));
		core.addOrReplaceChild("spike_bottom_r1", CubeListBuilder.create()
				.texOffs(52, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.5F, 2.0F)
				.texOffs(44, 0).addBox(-1.0F, -10.0F, -1.0F, 2.0F, 5.0F, 2.0F),
				PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, 0.0F, -0.7854F, 0.0F));

		// The ring has no cubes of its own; it is a shared pivot so all six shards spin and scale
		// as one.
		final PartDefinition ring = root.addOrReplaceChild("ring", CubeListBuilder.create(),
				PartPose.offset(0.0F, 16.0F, 0.0F));
		// Shards sit on a radius-5 circle: 4.3301 and 2.5 are 5·cos30° and 5·sin30°, each yaw
		// steps by 1.0472 (60°) so the face turns with its slot, and the roll alternates ±0.3142
		// (18°).
		ring.addOrReplaceChild("shard_5_r1", CubeListBuilder.create()
				.texOffs(26, 0).addBox(-0.75F, -4.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(4.3301F, 0.0F, -2.5F, 0.0F, 5.236F, 0.3142F));
		ring.addOrReplaceChild("shard_4_r1", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-0.75F, -3.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(4.3301F, 0.0F, 2.5F, 0.0F, 4.1888F, -0.3142F));
		ring.addOrReplaceChild("shard_3_r1", CubeListBuilder.create()
				.texOffs(38, 0).addBox(-0.75F, -4.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(0.0F, 0.0F, 5.0F, 0.0F, 3.1416F, 0.3142F));
		ring.addOrReplaceChild("shard_2_r1", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-0.75F, -3.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(-4.3301F, 0.0F, 2.5F, 0.0F, 2.0944F, -0.3142F));
		ring.addOrReplaceChild("shard_1_r1", CubeListBuilder.create()
				.texOffs(26, 0).addBox(-0.75F, -4.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(-4.3301F, 0.0F, -2.5F, 0.0F, 1.0472F, 0.3142F));
		ring.addOrReplaceChild("shard_0_r1", CubeListBuilder.create()
				.texOffs(20, 0).addBox(-0.75F, -3.0F, -0.25F, 1.5F, 7.0F, 0.5F),
				PartPose.offsetAndRotation(0.0F, 0.0F, -5.0F, 0.0F, 0.0F, -0.3142F));

		root.addOrReplaceChild("motes", CubeListBuilder.create()
				.texOffs(60, 0).addBox(5.5F, -5.0F, -0.5F, 1.0F, 1.0F, 1.0F)
				.texOffs(60, 0).addBox(-6.5F, 4.0F, -0.5F, 1.0F, 1.0F, 1.0F)
				.texOffs(0, 10).addBox(-0.5F, 4.5F, 5.5F, 1.0F, 1.0F, 1.0F),
				PartPose.offset(0.0F, 16.0F, 0.0F));
		// The 64x16 texture must stay wide enough for the motes at u 60.
		return LayerDefinition.create(mesh, 64, 16);
	}

	@Override
	public void setupAnim(final VersusMobRenderState state) {
		super.setupAnim(state);
		// Age in ticks is the clock for every continuous rotation below.
		final float t = state.ageInTicks;
		// The construct floats rather than walking.
		VersusAnimations.hover(this.root(), state, 1.2F, 0.1F);
		// The ring and motes counter-rotate while the core sways and follows the pitch.
		this.core.yRot = Mth.sin(t * 0.05F) * 0.3F;
		// Pitch in degrees to radians: 30° becomes about 0.52 rad.
		this.core.xRot = state.xRot * ((float) Math.PI / 180F);
		// The angle grows with age rather than wrapping: 0.12 rad per tick is one turn about every
		// 52 ticks, while the motes turn the other way at 0.08, about one turn per 79 ticks.
		this.ring.yRot = t * 0.12F;
		this.ring.zRot = Mth.sin(t * 0.07F) * 0.12F;
		this.motes.yRot = -t * 0.08F;

		// Shard burst: the ring spreads outward and spins up.
		final float burst = VersusAnimations.abilityCurve(state, SHARD_BURST, 0.7F, 0.3F);
		// The extra angle follows the curve rather than age, so the ring sweeps one extra full
		// turn as burst rises to 1 and unwinds as it falls.
		this.ring.yRot += burst * ((float) Math.PI * 2.0F);
		// The ring widens only in x and z: burst 1 gives 1.5, burst 0 leaves 1.
		final float spread = 1.0F + burst * 0.5F;
		this.ring.xScale = spread;
		this.ring.zScale = spread;

		// Blink: the ring and motes shrink while the pulse lasts.
		final float blink = VersusAnimations.abilityPulse(state, BLINK);
		// Blink 1 gives 0.4, blink 0 leaves 1.
		final float shrink = 1.0F - blink * 0.6F;
		// Must run after the spread: x and z multiply onto it, so burst 1 with blink 1 gives
		// 1.5*0.4=0.6, while yScale is set outright because the spread leaves y alone.
		this.ring.xScale *= shrink;
		this.ring.yScale = shrink;
		this.ring.zScale *= shrink;
		// The motes shrink only in x and z; their y scale is never set here.
		this.motes.xScale = shrink;
		this.motes.zScale = shrink;
	}
}
