package com.calvivex.infiniteversus.debug;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.entity.Infinitus;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;

import org.jspecify.annotations.Nullable;

/**
 * Le monde de debug : un « text display » par section (le nom de la
 * rareté) suivi de tous les mobs de la section alignés.
 *
 * Disposition : 10 mobs par rangée (au-delà → rangée suivante),
 * sections séparées de 6 blocs, cellule = largeur du plus gros de la
 * section + 2, d'au moins 4.
 *
 * Tout le monde est inactif, invulnérable, silencieux et persistant
 * (IA coupée, aucun despawn) : une galerie, pas une arène.
 */
public final class DebugGallery {
	/** Y du sol de la galerie. */
	public static final int FLOOR_Y = -60;
	/**
	 * Layout: at most 10 mobs per row, 6 blocks between sections, cells of at least 4 blocks with
	 * 2 blocks of margin.
	 */
	private static final int PER_ROW = 10;
	private static final int SECTION_GAP = 6;
	private static final int MOB_GAP = 2;
	private static final int MIN_CELL = 4;

	/** Crochet côté client, vide par défaut. */
	public static Consumer<VersusMonster> clientOpen = mob -> {};

	private DebugGallery() {}

	public static void init() {
		ServerLifecycleEvents.SERVER_STARTED.register(DebugGallery::onStarted);
	}

	/** Identifie la galerie à son générateur (plat, biome void, couche du dessus en béton blanc). */
	public static boolean isDebugWorld(final MinecraftServer server) {
		// Any non-flat generator is never treated as the gallery.
		if (!(server.overworld().getChunkSource().getGenerator() instanceof FlatLevelSource flat)) {
			return false;
		}
		final java.util.List<FlatLayerInfo> layers = flat.settings().getLayersInfo();
		// The last layer in the list is the top one checked for white concrete.
		return flat.settings().getBiome().is(Biomes.THE_VOID)
				&& !layers.isEmpty()
				&& BuiltInRegistries.BLOCK.getKey(layers.getLast().getBlockState().getBlock())
						.getPath().equals("white_concrete");
	}

	/** Le monde reconnu mais pas encore peuplé → on bâtit la galerie. */
	private static void onStarted(final MinecraftServer server) {
		final ServerLevel level = server.overworld();
		// The attachment stops the gallery from being rebuilt on every server start.
		if (!isDebugWorld(server) || level.hasAttached(ModAttachments.DEBUG_GALLERY_BUILT)) {
			return;
		}
		build(level);
		// Set only after build returns, so a failed build is attempted again on the next start.
		level.setAttached(ModAttachments.DEBUG_GALLERY_BUILT, true);
	}

	/** Sections de la galerie : rareté → ses types de mobs (« other » à la fin, sections vides retirées). */
	public static Map<String, List<EntityType<? extends VersusMonster>>> rows() {
		// Insertion order keeps the rarities in declaration order, with "other" last.
		final Map<String, List<EntityType<? extends VersusMonster>>> rows = new LinkedHashMap<>();
		for (final Rarity rarity : Rarity.values()) {
			rows.put(rarity.id(), new ArrayList<>());
		}
		rows.put("other", new ArrayList<>());
		for (final ModEntities.Entry<?> entry : ModEntities.all()) {
			final FighterDefinition definition = fighter(entry.type());
			// Mob types with no matching fighter go into "other".
			rows.get(definition != null ? definition.rarity().id() : "other").add(entry.type());
		}
		rows.values().forEach(list -> list.sort(
				Comparator.comparing(type -> type.getDescription().getString())));
		// Empty sections get neither a label nor any z space.
		rows.values().removeIf(List::isEmpty);
		return rows;
	}

	/** Le combattant associé à ce type (null s'il n'y en a pas). */
	public static @Nullable FighterDefinition fighter(final EntityType<?> type) {
		// Linear scan; if several definitions share the type, the first one wins.
		return FighterRoster.all().stream()
				.filter(definition -> definition.entityType() == type)
				.findFirst().orElse(null);
	}

	/** Bâtit la galerie dans un monde plat vide. Retourne le nombre de mobs posés. */
	public static int build(final ServerLevel level) {
		final MinecraftServer server = level.getServer();
		// Output is suppressed so the setup commands print nothing.
		final CommandSourceStack source = server.createCommandSourceStack().withSuppressedOutput();
		final List<String> commands = List.of(
				"gamerule spawn_mobs false",
				"gamerule advance_time false",
				"gamerule advance_weather false",
				"gamerule infiniteversus:natural_spawning false",
				"time set noon",
				"weather clear",
				"setworldspawn 0 " + FLOOR_Y + " -6");
		for (final String command : commands) {
			server.getCommands().performPrefixedCommand(source, command);
		}

		int count = 0;
		int z = 0;
		for (final Map.Entry<String, List<EntityType<? extends VersusMonster>>> section : rows().entrySet()) {
			final List<VersusMonster> mobs = new ArrayList<>();
			for (final EntityType<? extends VersusMonster> type : section.getValue()) {
				final VersusMonster mob = type.create(level, EntitySpawnReason.COMMAND);
				// Types that fail to create are skipped and not counted.
				if (mob != null) {
					mobs.add(mob);
				}
			}
			// cellule assez grande pour le plus gros de la section + 2
			final int maxFootprint = (int) Math.ceil(mobs.stream()
					.mapToDouble(Entity::getBbWidth).max().orElse(1));
			final int cell = Math.max(MIN_CELL, maxFootprint + MOB_GAP);

			// le panneau de la section, au-dessus du sol
			final Component label = section.getKey().equals("other")
					? Component.translatable("infiniteversus.debug.other")
					: Rarity.valueOf(section.getKey().toUpperCase(Locale.ROOT)).displayName();
			// The label is serialized to JSON because the summon command takes the text as an NBT
			// value.
			final String json = ComponentSerialization.CODEC
					.encodeStart(level.registryAccess().createSerializationContext(JsonOps.INSTANCE), label)
					.getOrThrow().toString();
			// Label sits 3.5 blocks west of the first column, 2 above the floor, level with the
			// section's first row.
			server.getCommands().performPrefixedCommand(source, String.format(Locale.ROOT,
					"summon minecraft:text_display -3.5 %d %d.5 {billboard:\"center\",text:%s}",
					FLOOR_Y + 2, z, json));

			for (int i = 0; i < mobs.size(); i++) {
				final VersusMonster mob = mobs.get(i);
				// Worked example with cell 4 and i = 12: column 2 → x = 8 + 2 = 10; row 1 → posZ =
				// z + 4 + 0.5.
				final double x = (i % PER_ROW) * (double) cell + cell / 2.0;
				final double posZ = z + (i / PER_ROW) * cell + 0.5;
				// charge le chunk avant d'y poser le mob
				level.getChunk((int) Math.floor(x) >> 4, (int) Math.floor(posZ) >> 4);
				// Yaw 180 faces north (toward −z), toward the world spawn at z = −6.
				mob.snapTo(x, FLOOR_Y, posZ, 180, 0);
				mob.setYHeadRot(180);
				mob.setYBodyRot(180);
				mob.setNoAi(true);
				// These two types are also put dormant, in addition to having AI turned off.
				if (mob instanceof Infinitus enigma) {
					enigma.setDormant(true);
				} else if (mob instanceof RealmBoss boss) {
					boss.setDormant(true);
				}
				mob.setPermanentlyInvulnerable(true);
				mob.setSilent(true);
				mob.setPersistenceRequired(); // aucun despawn
				final FighterDefinition definition = fighter(mob.getType());
				mob.setCustomName(definition != null ? definition.coloredName() : mob.getType().getDescription().copy());
				mob.setCustomNameVisible(true);
				// Tags the mob as part of the gallery.
				mob.setAttached(ModAttachments.DEBUG_GALLERY, true);
				level.addFreshEntity(mob);
				count++;
			}
			// The section takes ceil(size / 10) rows, e.g. 23 mobs with cell 4 → 3 rows → z += 12
			// + 6 = 18.
			z += ((mobs.size() + PER_ROW - 1) / PER_ROW) * cell + SECTION_GAP;
		}
		InfiniteVersus.LOGGER.info("Monde de debug : {} mobs dans la galerie", count);
		return count;
	}

	/** L'id registre du type. */
	public static String id(final EntityType<?> type) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
	}
}
