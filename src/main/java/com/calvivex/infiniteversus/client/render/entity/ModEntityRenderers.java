/*
 * Wires the mod's mobs and projectile entities listed in init to client-side renderers, and most
 * mobs also to a model layer that gets baked. Most calls go through the generic register helper.
 * It takes the entity type's registry path and derives from it a model layer location and texture
 * paths, registers the layer provider with Fabric's ModelLayerRegistry, and registers a renderer
 * factory with EntityRendererRegistry. Realm bosses go through registerBoss, which follows the
 * same steps but uses RealmBossRenderer and adds a glow texture every time. A few entities are
 * wired by hand, either because their renderer takes different constructor arguments or because no
 * model layer is registered for them here. The int constants SWELLS and GLOWS are bits that can be
 * combined in a flags argument to turn on optional renderer behaviour, and nothing is stored
 * outside the two Fabric registries.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.model.AbyssalSirenModel;
import com.calvivex.infiniteversus.client.model.AlienOverlordModel;
import com.calvivex.infiniteversus.client.model.AnimatedAnvilModel;
import com.calvivex.infiniteversus.client.model.AntQueenModel;
import com.calvivex.infiniteversus.client.model.AnubisModel;
import com.calvivex.infiniteversus.client.model.ArchitectModel;
import com.calvivex.infiniteversus.client.model.BansheeModel;
import com.calvivex.infiniteversus.client.model.BasiliskModel;
import com.calvivex.infiniteversus.client.model.BearModel;
import com.calvivex.infiniteversus.client.model.BerserkerModel;
import com.calvivex.infiniteversus.client.model.BlackIceSentinelModel;
import com.calvivex.infiniteversus.client.model.BlindCrawlerModel;
import com.calvivex.infiniteversus.client.model.BoarModel;
import com.calvivex.infiniteversus.client.model.CandyKingModel;
import com.calvivex.infiniteversus.client.model.CarnivorousPlantModel;
import com.calvivex.infiniteversus.client.model.CelestialDragonModel;
import com.calvivex.infiniteversus.client.model.CentaurModel;
import com.calvivex.infiniteversus.client.model.CentipedeModel;
import com.calvivex.infiniteversus.client.model.CherubModel;
import com.calvivex.infiniteversus.client.model.ChronarchModel;
import com.calvivex.infiniteversus.client.model.ClockworkSoldierModel;
import com.calvivex.infiniteversus.client.model.ColossalWormModel;
import com.calvivex.infiniteversus.client.model.CottonCandyCloudModel;
import com.calvivex.infiniteversus.client.model.CrocodileModel;
import com.calvivex.infiniteversus.client.model.CrystalCreeperModel;
import com.calvivex.infiniteversus.client.model.CursedPumpkinModel;
import com.calvivex.infiniteversus.client.model.CyclopsModel;
import com.calvivex.infiniteversus.client.model.DarkCrystalGolemModel;
import com.calvivex.infiniteversus.client.model.DemonLordModel;
import com.calvivex.infiniteversus.client.model.DraugrModel;
import com.calvivex.infiniteversus.client.model.DreamSheepModel;
import com.calvivex.infiniteversus.client.model.DryadModel;
import com.calvivex.infiniteversus.client.model.EarthElementalModel;
import com.calvivex.infiniteversus.client.model.ElectricEelModel;
import com.calvivex.infiniteversus.client.model.EraserModel;
import com.calvivex.infiniteversus.client.model.FairyModel;
import com.calvivex.infiniteversus.client.model.FairyQueenModel;
import com.calvivex.infiniteversus.client.model.FenrirModel;
import com.calvivex.infiniteversus.client.model.FerrymanModel;
import com.calvivex.infiniteversus.client.model.FireDrakeModel;
import com.calvivex.infiniteversus.client.model.FireElementalModel;
import com.calvivex.infiniteversus.client.model.FireflyModel;
import com.calvivex.infiniteversus.client.model.FlyingSaucerModel;
import com.calvivex.infiniteversus.client.model.ForgeSalamanderModel;
import com.calvivex.infiniteversus.client.model.FrostGiantModel;
import com.calvivex.infiniteversus.client.model.FrostZombieModel;
import com.calvivex.infiniteversus.client.model.FulgurionModel;
import com.calvivex.infiniteversus.client.model.GhostCaptainModel;
import com.calvivex.infiniteversus.client.model.GhoulModel;
import com.calvivex.infiniteversus.client.model.GiantBatModel;
import com.calvivex.infiniteversus.client.model.GiantCrabModel;
import com.calvivex.infiniteversus.client.model.GiantMoleModel;
import com.calvivex.infiniteversus.client.model.GiantOwlModel;
import com.calvivex.infiniteversus.client.model.GiantParrotModel;
import com.calvivex.infiniteversus.client.model.GiantSlugModel;
import com.calvivex.infiniteversus.client.model.GiantWaspModel;
import com.calvivex.infiniteversus.client.model.GingerbreadManModel;
import com.calvivex.infiniteversus.client.model.GlassPuppetModel;
import com.calvivex.infiniteversus.client.model.GoblinModel;
import com.calvivex.infiniteversus.client.model.GoldenGuardianModel;
import com.calvivex.infiniteversus.client.model.GorgonModel;
import com.calvivex.infiniteversus.client.model.GorillaModel;
import com.calvivex.infiniteversus.client.model.GreyAlienModel;
import com.calvivex.infiniteversus.client.model.GriffinModel;
import com.calvivex.infiniteversus.client.model.GrimReaperModel;
import com.calvivex.infiniteversus.client.model.GummyBearModel;
import com.calvivex.infiniteversus.client.model.HarpyModel;
import com.calvivex.infiniteversus.client.model.HauntedDollModel;
import com.calvivex.infiniteversus.client.model.HeadlessHorsemanModel;
import com.calvivex.infiniteversus.client.model.HellhoundModel;
import com.calvivex.infiniteversus.client.model.HellknightModel;
import com.calvivex.infiniteversus.client.model.HephaestusModel;
import com.calvivex.infiniteversus.client.model.HydraModel;
import com.calvivex.infiniteversus.client.model.IceElementalModel;
import com.calvivex.infiniteversus.client.model.ImpModel;
import com.calvivex.infiniteversus.client.model.InfinitusModel;
import com.calvivex.infiniteversus.client.model.JellyfishModel;
import com.calvivex.infiniteversus.client.model.JormungandrModel;
import com.calvivex.infiniteversus.client.model.KappaModel;
import com.calvivex.infiniteversus.client.model.KitsuneModel;
import com.calvivex.infiniteversus.client.model.KrakenModel;
import com.calvivex.infiniteversus.client.model.LanternAnglerModel;
import com.calvivex.infiniteversus.client.model.LavaGolemModel;
import com.calvivex.infiniteversus.client.model.LeviathanModel;
import com.calvivex.infiniteversus.client.model.LichModel;
import com.calvivex.infiniteversus.client.model.LightningElementalModel;
import com.calvivex.infiniteversus.client.model.LivingAuroraModel;
import com.calvivex.infiniteversus.client.model.LivingHourglassModel;
import com.calvivex.infiniteversus.client.model.MadClockmakerModel;
import com.calvivex.infiniteversus.client.model.MagmaSpiderModel;
import com.calvivex.infiniteversus.client.model.MammothModel;
import com.calvivex.infiniteversus.client.model.MantisModel;
import com.calvivex.infiniteversus.client.model.MechColossusModel;
import com.calvivex.infiniteversus.client.model.MechSpiderModel;
import com.calvivex.infiniteversus.client.model.MinotaurModel;
import com.calvivex.infiniteversus.client.model.MirrorShardModel;
import com.calvivex.infiniteversus.client.model.MorpheusModel;
import com.calvivex.infiniteversus.client.model.MudGolemModel;
import com.calvivex.infiniteversus.client.model.MummyModel;
import com.calvivex.infiniteversus.client.model.MushlingModel;
import com.calvivex.infiniteversus.client.model.MushroomBruteModel;
import com.calvivex.infiniteversus.client.model.MushroomKingModel;
import com.calvivex.infiniteversus.client.model.NecromancerModel;
import com.calvivex.infiniteversus.client.model.NightmareModel;
import com.calvivex.infiniteversus.client.model.ObsidianGolemModel;
import com.calvivex.infiniteversus.client.model.OniModel;
import com.calvivex.infiniteversus.client.model.PegasusModel;
import com.calvivex.infiniteversus.client.model.PhoenixModel;
import com.calvivex.infiniteversus.client.model.PixieModel;
import com.calvivex.infiniteversus.client.model.PterodactylModel;
import com.calvivex.infiniteversus.client.model.PumpkinKingModel;
import com.calvivex.infiniteversus.client.model.RaptorModel;
import com.calvivex.infiniteversus.client.model.ReflectionModel;
import com.calvivex.infiniteversus.client.model.RhinoBeetleModel;
import com.calvivex.infiniteversus.client.model.RhinoModel;
import com.calvivex.infiniteversus.client.model.RootMotherModel;
import com.calvivex.infiniteversus.client.model.RustyKnightModel;
import com.calvivex.infiniteversus.client.model.SabertoothModel;
import com.calvivex.infiniteversus.client.model.SalamanderModel;
import com.calvivex.infiniteversus.client.model.SandGolemModel;
import com.calvivex.infiniteversus.client.model.SatyrModel;
import com.calvivex.infiniteversus.client.model.ScarecrowModel;
import com.calvivex.infiniteversus.client.model.ScorpionModel;
import com.calvivex.infiniteversus.client.model.SeaTurtleModel;
import com.calvivex.infiniteversus.client.model.SeraphModel;
import com.calvivex.infiniteversus.client.model.SharkmanModel;
import com.calvivex.infiniteversus.client.model.SirenModel;
import com.calvivex.infiniteversus.client.model.SkeletonKingModel;
import com.calvivex.infiniteversus.client.model.SkeletonPirateModel;
import com.calvivex.infiniteversus.client.model.SketchModel;
import com.calvivex.infiniteversus.client.model.SoldierAntModel;
import com.calvivex.infiniteversus.client.model.SoulLanternModel;
import com.calvivex.infiniteversus.client.model.SphinxModel;
import com.calvivex.infiniteversus.client.model.SpiritStagModel;
import com.calvivex.infiniteversus.client.model.SporeShamanModel;
import com.calvivex.infiniteversus.client.model.SporelingModel;
import com.calvivex.infiniteversus.client.model.SteamDroneModel;
import com.calvivex.infiniteversus.client.model.SteamGolemModel;
import com.calvivex.infiniteversus.client.model.SteamTankModel;
import com.calvivex.infiniteversus.client.model.StoneTitanModel;
import com.calvivex.infiniteversus.client.model.StormMageModel;
import com.calvivex.infiniteversus.client.model.SwampHagModel;
import com.calvivex.infiniteversus.client.model.SylvanStagModel;
import com.calvivex.infiniteversus.client.model.TRexModel;
import com.calvivex.infiniteversus.client.model.TenguModel;
import com.calvivex.infiniteversus.client.model.ThanatosModel;
import com.calvivex.infiniteversus.client.model.ThunderRayModel;
import com.calvivex.infiniteversus.client.model.ThunderbirdModel;
import com.calvivex.infiniteversus.client.model.TimeEchoModel;
import com.calvivex.infiniteversus.client.model.TritonModel;
import com.calvivex.infiniteversus.client.model.TrollModel;
import com.calvivex.infiniteversus.client.model.UnicornModel;
import com.calvivex.infiniteversus.client.model.ValkyrieModel;
import com.calvivex.infiniteversus.client.model.VampireModel;
import com.calvivex.infiniteversus.client.model.VoidCrawlerModel;
import com.calvivex.infiniteversus.client.model.WaterElementalModel;
import com.calvivex.infiniteversus.client.model.WerewolfModel;
import com.calvivex.infiniteversus.client.model.WindDjinnModel;
import com.calvivex.infiniteversus.client.model.WindElementalModel;
import com.calvivex.infiniteversus.client.model.WinterQueenModel;
import com.calvivex.infiniteversus.client.model.WispModel;
import com.calvivex.infiniteversus.client.model.WraithModel;
import com.calvivex.infiniteversus.client.model.WyvernModel;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.function.Function;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Registers entity renderers and their model layers on the client. Each mob is
 * one registration line: its entity type, the model layer definition, the model
 * class, the shadow size, and optional render flags.
 */
public final class ModEntityRenderers {
    /**
     * The class has only static members, so the private constructor keeps anyone from creating an
     * instance of it.
     */
    private ModEntityRenderers() {}

    /**
     * Each call below registers something, so running init a second time repeats every
     * registration. No call builds a model right away: each factory lambda only captures what it
     * needs, and bakes its layer from the context when the game asks it for a renderer. The
     * ordinary register entries differ only in model class, shadow radius (0.3 to 1.8 in this
     * list) and flags.
     */
    public static void init() {
        // Worked example with no flags: the four-argument overload passes flags 0. For a type
        // whose registry path is p, the layer is id(p) with layer name main and the texture is
        // textures/entity/p.png. Glow is null because 0 & 2 is 0, swells is false because 0 & 1 is
        // 0, and 0.4 reaches the renderer as the shadow radius.
        register(ModEntities.GOBLIN, GoblinModel::createBodyLayer, GoblinModel::new, 0.4f);
        register(ModEntities.MUSHROOM_BRUTE, MushroomBruteModel::createBodyLayer, MushroomBruteModel::new, 0.7f);
        register(ModEntities.FROST_ZOMBIE, FrostZombieModel::createBodyLayer, FrostZombieModel::new, 0.5f);
        register(ModEntities.BOAR, BoarModel::createBodyLayer, BoarModel::new, 0.6f);
        register(ModEntities.RUSTY_KNIGHT, RustyKnightModel::createBodyLayer, RustyKnightModel::new, 0.5f);
        register(ModEntities.MAGMA_SPIDER, MagmaSpiderModel::createBodyLayer, MagmaSpiderModel::new, 0.8f);
        register(ModEntities.SCORPION, ScorpionModel::createBodyLayer, ScorpionModel::new, 0.8f);
        // GLOWS is declared lower in the class, but it is a static final int set from a literal,
        // so it is a compile-time constant and can be used here. Here flags is 2: 2 & GLOWS is 2,
        // so a p_glow.png texture is passed on, while 2 & SWELLS is 0, so swells stays false.
        register(ModEntities.STORM_MAGE, StormMageModel::createBodyLayer, StormMageModel::new, 0.5f, GLOWS);
        // This is the only entry in the list that passes SWELLS. With flags 1, 1 & SWELLS gives 1
        // and the renderer gets swells true, while 1 & GLOWS gives 0, so glow is null and this mob
        // has no glow texture.
        register(ModEntities.CRYSTAL_CREEPER, CrystalCreeperModel::createBodyLayer, CrystalCreeperModel::new, 0.5f, SWELLS);
        register(ModEntities.GORILLA, GorillaModel::createBodyLayer, GorillaModel::new, 0.8f);
        register(ModEntities.MINOTAUR, MinotaurModel::createBodyLayer, MinotaurModel::new, 0.8f);
        register(ModEntities.RHINO, RhinoModel::createBodyLayer, RhinoModel::new, 1.0f);
        register(ModEntities.OBSIDIAN_GOLEM, ObsidianGolemModel::createBodyLayer, ObsidianGolemModel::new, 1.0f);
        register(ModEntities.MAMMOTH, MammothModel::createBodyLayer, MammothModel::new, 1.4f);
        register(ModEntities.SKELETON_KING, SkeletonKingModel::createBodyLayer, SkeletonKingModel::new, 0.5f);
        register(ModEntities.HARPY, HarpyModel::createBodyLayer, HarpyModel::new, 0.4f);
        register(ModEntities.SATYR, SatyrModel::createBodyLayer, SatyrModel::new, 0.4f);
        register(ModEntities.WISP, WispModel::createBodyLayer, WispModel::new, 0.3f, GLOWS);
        register(ModEntities.RAPTOR, RaptorModel::createBodyLayer, RaptorModel::new, 0.5f);
        register(ModEntities.GHOUL, GhoulModel::createBodyLayer, GhoulModel::new, 0.4f);
        register(ModEntities.MUMMY, MummyModel::createBodyLayer, MummyModel::new, 0.5f, GLOWS);
        register(ModEntities.CROCODILE, CrocodileModel::createBodyLayer, CrocodileModel::new, 0.8f);
        register(ModEntities.CENTAUR, CentaurModel::createBodyLayer, CentaurModel::new, 0.8f);
        register(ModEntities.WIND_ELEMENTAL, WindElementalModel::createBodyLayer, WindElementalModel::new, 0.4f, GLOWS);
        register(ModEntities.SWAMP_HAG, SwampHagModel::createBodyLayer, SwampHagModel::new, 0.5f, GLOWS);
        register(ModEntities.BEAR, BearModel::createBodyLayer, BearModel::new, 0.9f);
        register(ModEntities.PTERODACTYL, PterodactylModel::createBodyLayer, PterodactylModel::new, 0.5f);
        register(ModEntities.WRAITH, WraithModel::createBodyLayer, WraithModel::new, 0.4f, GLOWS);
        register(ModEntities.GORGON, GorgonModel::createBodyLayer, GorgonModel::new, 0.6f, GLOWS);
        register(ModEntities.FIRE_ELEMENTAL, FireElementalModel::createBodyLayer, FireElementalModel::new, 0.5f, GLOWS);
        register(ModEntities.ICE_ELEMENTAL, IceElementalModel::createBodyLayer, IceElementalModel::new, 0.8f, GLOWS);
        register(ModEntities.SABERTOOTH, SabertoothModel::createBodyLayer, SabertoothModel::new, 0.8f);
        register(ModEntities.WEREWOLF, WerewolfModel::createBodyLayer, WerewolfModel::new, 0.6f, GLOWS);
        register(ModEntities.CYCLOPS, CyclopsModel::createBodyLayer, CyclopsModel::new, 1.0f);
        register(ModEntities.NECROMANCER, NecromancerModel::createBodyLayer, NecromancerModel::new, 0.5f, GLOWS);
        register(ModEntities.VAMPIRE, VampireModel::createBodyLayer, VampireModel::new, 0.5f, GLOWS);
        register(ModEntities.TREX, TRexModel::createBodyLayer, TRexModel::new, 1.6f);
        register(ModEntities.LICH, LichModel::createBodyLayer, LichModel::new, 0.5f, GLOWS);
        // 1.8 is the largest shadow radius passed by any register call in this list, shared only
        // with the fire drake line; the smallest, 0.3, is used by several small mobs.
        register(ModEntities.HYDRA, HydraModel::createBodyLayer, HydraModel::new, 1.8f, GLOWS);
        register(ModEntities.PHOENIX, PhoenixModel::createBodyLayer, PhoenixModel::new, 1.0f, GLOWS);
        register(ModEntities.GIANT_CRAB, GiantCrabModel::createBodyLayer, GiantCrabModel::new, 0.7f);
        register(ModEntities.JELLYFISH, JellyfishModel::createBodyLayer, JellyfishModel::new, 0.4f, GLOWS);
        register(ModEntities.TRITON, TritonModel::createBodyLayer, TritonModel::new, 0.4f, GLOWS);
        register(ModEntities.SOLDIER_ANT, SoldierAntModel::createBodyLayer, SoldierAntModel::new, 0.6f);
        register(ModEntities.GIANT_WASP, GiantWaspModel::createBodyLayer, GiantWaspModel::new, 0.4f);
        register(ModEntities.FIREFLY, FireflyModel::createBodyLayer, FireflyModel::new, 0.3f, GLOWS);
        register(ModEntities.KAPPA, KappaModel::createBodyLayer, KappaModel::new, 0.4f);
        register(ModEntities.SALAMANDER, SalamanderModel::createBodyLayer, SalamanderModel::new, 0.5f, GLOWS);
        register(ModEntities.SHARKMAN, SharkmanModel::createBodyLayer, SharkmanModel::new, 0.5f);
        register(ModEntities.ELECTRIC_EEL, ElectricEelModel::createBodyLayer, ElectricEelModel::new, 0.4f, GLOWS);
        register(ModEntities.MANTIS, MantisModel::createBodyLayer, MantisModel::new, 0.5f);
        register(ModEntities.RHINO_BEETLE, RhinoBeetleModel::createBodyLayer, RhinoBeetleModel::new, 0.8f);
        register(ModEntities.TROLL, TrollModel::createBodyLayer, TrollModel::new, 0.8f);
        register(ModEntities.TENGU, TenguModel::createBodyLayer, TenguModel::new, 0.4f);
        register(ModEntities.WYVERN, WyvernModel::createBodyLayer, WyvernModel::new, 1.0f, GLOWS);
        register(ModEntities.SEA_TURTLE, SeaTurtleModel::createBodyLayer, SeaTurtleModel::new, 1.0f);
        register(ModEntities.CENTIPEDE, CentipedeModel::createBodyLayer, CentipedeModel::new, 0.7f);
        register(ModEntities.KITSUNE, KitsuneModel::createBodyLayer, KitsuneModel::new, 0.5f, GLOWS);
        register(ModEntities.SPHINX, SphinxModel::createBodyLayer, SphinxModel::new, 0.9f);
        register(ModEntities.BASILISK, BasiliskModel::createBodyLayer, BasiliskModel::new, 0.7f, GLOWS);
        register(ModEntities.GRIFFIN, GriffinModel::createBodyLayer, GriffinModel::new, 0.8f);
        register(ModEntities.ANT_QUEEN, AntQueenModel::createBodyLayer, AntQueenModel::new, 1.0f);
        register(ModEntities.ONI, OniModel::createBodyLayer, OniModel::new, 0.8f, GLOWS);
        register(ModEntities.VALKYRIE, ValkyrieModel::createBodyLayer, ValkyrieModel::new, 0.5f);
        register(ModEntities.THUNDERBIRD, ThunderbirdModel::createBodyLayer, ThunderbirdModel::new, 0.8f, GLOWS);
        register(ModEntities.KRAKEN, KrakenModel::createBodyLayer, KrakenModel::new, 1.4f, GLOWS);
        register(ModEntities.ANUBIS, AnubisModel::createBodyLayer, AnubisModel::new, 0.5f, GLOWS);
        register(ModEntities.FIRE_DRAKE, FireDrakeModel::createBodyLayer, FireDrakeModel::new, 1.8f, GLOWS);
        register(ModEntities.FENRIR, FenrirModel::createBodyLayer, FenrirModel::new, 1.3f, GLOWS);
        register(ModEntities.CELESTIAL_DRAGON, CelestialDragonModel::createBodyLayer, CelestialDragonModel::new, 1.4f, GLOWS);
        register(ModEntities.FAIRY, FairyModel::createBodyLayer, FairyModel::new, 0.3f, GLOWS);
        register(ModEntities.PIXIE, PixieModel::createBodyLayer, PixieModel::new, 0.3f);
        register(ModEntities.DRYAD, DryadModel::createBodyLayer, DryadModel::new, 0.4f);
        register(ModEntities.GIANT_OWL, GiantOwlModel::createBodyLayer, GiantOwlModel::new, 0.6f);
        register(ModEntities.SPIRIT_STAG, SpiritStagModel::createBodyLayer, SpiritStagModel::new, 0.8f, GLOWS);
        register(ModEntities.CARNIVOROUS_PLANT, CarnivorousPlantModel::createBodyLayer, CarnivorousPlantModel::new, 0.7f);
        register(ModEntities.UNICORN, UnicornModel::createBodyLayer, UnicornModel::new, 0.9f, GLOWS);
        register(ModEntities.FAIRY_QUEEN, FairyQueenModel::createBodyLayer, FairyQueenModel::new, 0.5f, GLOWS);
        register(ModEntities.EARTH_ELEMENTAL, EarthElementalModel::createBodyLayer, EarthElementalModel::new, 0.6f);
        register(ModEntities.MUD_GOLEM, MudGolemModel::createBodyLayer, MudGolemModel::new, 0.6f);
        register(ModEntities.WATER_ELEMENTAL, WaterElementalModel::createBodyLayer, WaterElementalModel::new, 0.5f);
        register(ModEntities.SAND_GOLEM, SandGolemModel::createBodyLayer, SandGolemModel::new, 0.7f);
        register(ModEntities.LIGHTNING_ELEMENTAL, LightningElementalModel::createBodyLayer, LightningElementalModel::new, 0.4f, GLOWS);
        register(ModEntities.LAVA_GOLEM, LavaGolemModel::createBodyLayer, LavaGolemModel::new, 1.0f, GLOWS);
        register(ModEntities.STONE_TITAN, StoneTitanModel::createBodyLayer, StoneTitanModel::new, 1.4f, GLOWS);
        register(ModEntities.SCARECROW, ScarecrowModel::createBodyLayer, ScarecrowModel::new, 0.4f);
        register(ModEntities.CURSED_PUMPKIN, CursedPumpkinModel::createBodyLayer, CursedPumpkinModel::new, 0.5f, GLOWS);
        register(ModEntities.BANSHEE, BansheeModel::createBodyLayer, BansheeModel::new, 0.3f, GLOWS);
        register(ModEntities.GIANT_BAT, GiantBatModel::createBodyLayer, GiantBatModel::new, 0.5f, GLOWS);
        register(ModEntities.HAUNTED_DOLL, HauntedDollModel::createBodyLayer, HauntedDollModel::new, 0.3f, GLOWS);
        register(ModEntities.HEADLESS_HORSEMAN, HeadlessHorsemanModel::createBodyLayer, HeadlessHorsemanModel::new, 1.0f, GLOWS);
        register(ModEntities.PUMPKIN_KING, PumpkinKingModel::createBodyLayer, PumpkinKingModel::new, 0.8f, GLOWS);
        register(ModEntities.GRIM_REAPER, GrimReaperModel::createBodyLayer, GrimReaperModel::new, 0.6f, GLOWS);
        register(ModEntities.CLOCKWORK_SOLDIER, ClockworkSoldierModel::createBodyLayer, ClockworkSoldierModel::new, 0.4f);
        register(ModEntities.MECH_SPIDER, MechSpiderModel::createBodyLayer, MechSpiderModel::new, 0.7f, GLOWS);
        register(ModEntities.STEAM_DRONE, SteamDroneModel::createBodyLayer, SteamDroneModel::new, 0.4f, GLOWS);
        register(ModEntities.STEAM_GOLEM, SteamGolemModel::createBodyLayer, SteamGolemModel::new, 0.9f, GLOWS);
        register(ModEntities.MAD_CLOCKMAKER, MadClockmakerModel::createBodyLayer, MadClockmakerModel::new, 0.4f, GLOWS);
        register(ModEntities.STEAM_TANK, SteamTankModel::createBodyLayer, SteamTankModel::new, 1.4f, GLOWS);
        register(ModEntities.MECH_COLOSSUS, MechColossusModel::createBodyLayer, MechColossusModel::new, 1.4f, GLOWS);
        register(ModEntities.GREY_ALIEN, GreyAlienModel::createBodyLayer, GreyAlienModel::new, 0.4f, GLOWS);
        register(ModEntities.FLYING_SAUCER, FlyingSaucerModel::createBodyLayer, FlyingSaucerModel::new, 0.8f, GLOWS);
        register(ModEntities.VOID_CRAWLER, VoidCrawlerModel::createBodyLayer, VoidCrawlerModel::new, 0.7f, GLOWS);
        register(ModEntities.ALIEN_OVERLORD, AlienOverlordModel::createBodyLayer, AlienOverlordModel::new, 0.6f, GLOWS);
        register(ModEntities.MUSHLING, MushlingModel::createBodyLayer, MushlingModel::new, 0.4f);
        register(ModEntities.SPORE_SHAMAN, SporeShamanModel::createBodyLayer, SporeShamanModel::new, 0.4f, GLOWS);
        register(ModEntities.GIANT_SLUG, GiantSlugModel::createBodyLayer, GiantSlugModel::new, 0.8f);
        register(ModEntities.MUSHROOM_KING, MushroomKingModel::createBodyLayer, MushroomKingModel::new, 0.8f, GLOWS);
        register(ModEntities.IMP, ImpModel::createBodyLayer, ImpModel::new, 0.3f, GLOWS);
        register(ModEntities.HELLHOUND, HellhoundModel::createBodyLayer, HellhoundModel::new, 0.6f, GLOWS);
        register(ModEntities.HELLKNIGHT, HellknightModel::createBodyLayer, HellknightModel::new, 0.5f, GLOWS);
        register(ModEntities.DEMON_LORD, DemonLordModel::createBodyLayer, DemonLordModel::new, 1.2f, GLOWS);
        register(ModEntities.CHERUB, CherubModel::createBodyLayer, CherubModel::new, 0.3f, GLOWS);
        register(ModEntities.GOLDEN_GUARDIAN, GoldenGuardianModel::createBodyLayer, GoldenGuardianModel::new, 0.5f, GLOWS);
        register(ModEntities.PEGASUS, PegasusModel::createBodyLayer, PegasusModel::new, 0.9f, GLOWS);
        register(ModEntities.SERAPH, SeraphModel::createBodyLayer, SeraphModel::new, 0.6f, GLOWS);
        register(ModEntities.SKELETON_PIRATE, SkeletonPirateModel::createBodyLayer, SkeletonPirateModel::new, 0.4f);
        register(ModEntities.GIANT_PARROT, GiantParrotModel::createBodyLayer, GiantParrotModel::new, 0.5f);
        register(ModEntities.SIREN, SirenModel::createBodyLayer, SirenModel::new, 0.4f, GLOWS);
        register(ModEntities.GHOST_CAPTAIN, GhostCaptainModel::createBodyLayer, GhostCaptainModel::new, 0.6f, GLOWS);
        register(ModEntities.GUMMY_BEAR, GummyBearModel::createBodyLayer, GummyBearModel::new, 0.4f);
        register(ModEntities.GINGERBREAD_MAN, GingerbreadManModel::createBodyLayer, GingerbreadManModel::new, 0.4f);
        register(ModEntities.COTTON_CANDY_CLOUD, CottonCandyCloudModel::createBodyLayer, CottonCandyCloudModel::new, 0.6f, GLOWS);
        register(ModEntities.CANDY_KING, CandyKingModel::createBodyLayer, CandyKingModel::new, 0.7f, GLOWS);
        register(ModEntities.GIANT_MOLE, GiantMoleModel::createBodyLayer, GiantMoleModel::new, 0.6f);
        register(ModEntities.BLIND_CRAWLER, BlindCrawlerModel::createBodyLayer, BlindCrawlerModel::new, 0.6f, GLOWS);
        register(ModEntities.DARK_CRYSTAL_GOLEM, DarkCrystalGolemModel::createBodyLayer, DarkCrystalGolemModel::new, 1.0f, GLOWS);
        // Flags are chosen per entry and do not depend on shadow radius; this 1.4 radius entry has
        // no GLOWS, while other entries of the same size do.
        register(ModEntities.COLOSSAL_WORM, ColossalWormModel::createBodyLayer, ColossalWormModel::new, 1.4f);
        register(ModEntities.DRAUGR, DraugrModel::createBodyLayer, DraugrModel::new, 0.4f, GLOWS);
        register(ModEntities.BERSERKER, BerserkerModel::createBodyLayer, BerserkerModel::new, 0.5f);
        register(ModEntities.FROST_GIANT, FrostGiantModel::createBodyLayer, FrostGiantModel::new, 1.2f, GLOWS);
        register(ModEntities.JORMUNGANDR, JormungandrModel::createBodyLayer, JormungandrModel::new, 1.5f, GLOWS);
        // Wired by hand rather than through register, because InfinitusRenderer takes the baked
        // model and two textures but no shadow radius or swell flag. The layer id and both texture
        // paths are literal strings here, not derived from the registry path of
        // ModEntities.INFINITUS, so renaming that entity type does not change them.
        ModelLayerLocation infinitusLayer = new ModelLayerLocation(InfiniteVersus.id("infinitus"), "main");
        // The same infinitusLayer object is registered here and captured by the lambda below, so
        // the layer that gets baked is exactly the one whose provider was registered.
        ModelLayerRegistry.registerModelLayer(infinitusLayer, InfinitusModel::createBodyLayer);
        // Both a base and a glow texture are always supplied to this renderer. Each time the game
        // runs the lambda it bakes the layer again and builds a new InfinitusModel from it.
        EntityRendererRegistry.register(ModEntities.INFINITUS,
                context -> new InfinitusRenderer(context,
                        new InfinitusModel(context.bakeLayer(infinitusLayer)),
                        InfiniteVersus.id("textures/entity/infinitus.png"),
                        InfiniteVersus.id("textures/entity/infinitus_glow.png")));
        // No model layer is registered for the soul crystal in this class; its renderer is built
        // straight from the context through the constructor reference.
        EntityRendererRegistry.register(ModEntities.SOUL_CRYSTAL, SoulCrystalRenderer::new);
        register(ModEntities.LIVING_HOURGLASS, LivingHourglassModel::createBodyLayer, LivingHourglassModel::new, 0.6f, GLOWS);
        register(ModEntities.TIME_ECHO, TimeEchoModel::createBodyLayer, TimeEchoModel::new, 0.5f, GLOWS);
        // registerBoss has no flags parameter, so every realm boss here gets a glow texture and no
        // swell setting; 1.2 is passed on as the shadow radius.
        registerBoss(ModEntities.CHRONARCH, ChronarchModel::createBodyLayer, ChronarchModel::new, 1.2f);
        register(ModEntities.DREAM_SHEEP, DreamSheepModel::createBodyLayer, DreamSheepModel::new, 0.6f, GLOWS);
        register(ModEntities.NIGHTMARE, NightmareModel::createBodyLayer, NightmareModel::new, 0.8f, GLOWS);
        // Boss and ordinary lines are mixed, but each call is independent and keyed by its own
        // entity type, so moving a line only changes the order of registration.
        registerBoss(ModEntities.MORPHEUS, MorpheusModel::createBodyLayer, MorpheusModel::new, 0.9f);
        register(ModEntities.LANTERN_ANGLER, LanternAnglerModel::createBodyLayer, LanternAnglerModel::new, 0.6f, GLOWS);
        register(ModEntities.ABYSSAL_SIREN, AbyssalSirenModel::createBodyLayer, AbyssalSirenModel::new, 0.5f, GLOWS);
        registerBoss(ModEntities.LEVIATHAN, LeviathanModel::createBodyLayer, LeviathanModel::new, 1.5f);
        register(ModEntities.ANIMATED_ANVIL, AnimatedAnvilModel::createBodyLayer, AnimatedAnvilModel::new, 0.6f, GLOWS);
        register(ModEntities.FORGE_SALAMANDER, ForgeSalamanderModel::createBodyLayer, ForgeSalamanderModel::new, 0.6f, GLOWS);
        registerBoss(ModEntities.HEPHAESTUS, HephaestusModel::createBodyLayer, HephaestusModel::new, 1.2f);
        register(ModEntities.SYLVAN_STAG, SylvanStagModel::createBodyLayer, SylvanStagModel::new, 0.7f, GLOWS);
        register(ModEntities.SPORELING, SporelingModel::createBodyLayer, SporelingModel::new, 0.6f, GLOWS);
        registerBoss(ModEntities.ROOT_MOTHER, RootMotherModel::createBodyLayer, RootMotherModel::new, 1.6f);
        register(ModEntities.MIRROR_SHARD, MirrorShardModel::createBodyLayer, MirrorShardModel::new, 0.5f, GLOWS);
        register(ModEntities.GLASS_PUPPET, GlassPuppetModel::createBodyLayer, GlassPuppetModel::new, 0.5f, GLOWS);
        // Same hand-wired pattern as the Infinitus block, with literal layer and texture names.
        // ReflectionRenderer also takes a shadow radius, which the generic helpers would otherwise
        // supply.
        ModelLayerLocation reflectionLayer = new ModelLayerLocation(InfiniteVersus.id("reflection"), "main");
        ModelLayerRegistry.registerModelLayer(reflectionLayer, ReflectionModel::createBodyLayer);
        // The trailing 0.6 is that shadow radius. As with Infinitus, the factory bakes the
        // captured reflectionLayer and builds a fresh ReflectionModel on every run.
        EntityRendererRegistry.register(ModEntities.REFLECTION,
                context -> new ReflectionRenderer(context,
                        new ReflectionModel(context.bakeLayer(reflectionLayer)),
                        InfiniteVersus.id("textures/entity/reflection.png"),
                        InfiniteVersus.id("textures/entity/reflection_glow.png"), 0.6f));
        register(ModEntities.LIVING_AURORA, LivingAuroraModel::createBodyLayer, LivingAuroraModel::new, 0.6f, GLOWS);
        register(ModEntities.BLACK_ICE_SENTINEL, BlackIceSentinelModel::createBodyLayer, BlackIceSentinelModel::new, 0.8f, GLOWS);
        registerBoss(ModEntities.WINTER_QUEEN, WinterQueenModel::createBodyLayer, WinterQueenModel::new, 0.9f);
        register(ModEntities.SOUL_LANTERN, SoulLanternModel::createBodyLayer, SoulLanternModel::new, 0.5f, GLOWS);
        register(ModEntities.FERRYMAN, FerrymanModel::createBodyLayer, FerrymanModel::new, 0.7f, GLOWS);
        registerBoss(ModEntities.THANATOS, ThanatosModel::createBodyLayer, ThanatosModel::new, 0.9f);
        register(ModEntities.THUNDER_RAY, ThunderRayModel::createBodyLayer, ThunderRayModel::new, 0.8f, GLOWS);
        register(ModEntities.WIND_DJINN, WindDjinnModel::createBodyLayer, WindDjinnModel::new, 0.6f, GLOWS);
        registerBoss(ModEntities.FULGURION, FulgurionModel::createBodyLayer, FulgurionModel::new, 0.9f);
        register(ModEntities.SKETCH, SketchModel::createBodyLayer, SketchModel::new, 0.5f);
        register(ModEntities.ERASER, EraserModel::createBodyLayer, EraserModel::new, 0.9f, GLOWS);
        registerBoss(ModEntities.ARCHITECT, ArchitectModel::createBodyLayer, ArchitectModel::new, 0.9f);
        // Like the soul crystal, the realm totem gets only a renderer; nothing in this class
        // registers a model layer for it.
        EntityRendererRegistry.register(ModEntities.REALM_TOTEM, RealmTotemRenderer::new);
        // Projectiles reuse vanilla ThrownItemRenderer, which draws the entity as an item. 1.25 is
        // the scale and true makes it full-bright, so it ignores the light level around it.
        EntityRendererRegistry.register(ModEntities.MAGIC_PROJECTILE,
                context -> new ThrownItemRenderer<>(context, 1.25f, true));
        // The boulder is drawn at twice the magic projectile's scale (2.5 against 1.25) with
        // fullBright false, so it is lit by the world light at its position.
        EntityRendererRegistry.register(ModEntities.BOULDER,
                context -> new ThrownItemRenderer<>(context, 2.5f, false));
    }

    /**
     * Registers a realm boss through the {@link RealmBossRenderer}, always with
     * both a base and a glow texture derived from the mob's registry id.
     */
    private static <T extends RealmBoss> void registerBoss(EntityType<T> type,
                                                           ModelLayerRegistry.TexturedLayerDefinitionProvider layerFactory,
                                                           Function<ModelPart, ? extends EntityModel<VersusMobRenderState>> modelFactory,
                                                           float shadowRadius) {
        // Only the path of the entity type's registry id is kept; InfiniteVersus.id supplies the
        // namespace. The layer location and both texture files therefore have to be named after
        // that path.
        String name = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        // Every layer here uses the layer name main, so the registry path alone keeps one boss's
        // layer location apart from another's.
        ModelLayerLocation layer = new ModelLayerLocation(InfiniteVersus.id(name), "main");
        // Registers the provider that defines the model's parts; what it returns is baked only
        // later, when the renderer factory calls bakeLayer with this same location.
        ModelLayerRegistry.registerModelLayer(layer, layerFactory);
        // Unlike register, this builds the texture Identifiers inside the lambda from the captured
        // name, so they are made again each time the factory runs. For path p the renderer gets
        // textures/entity/p.png and textures/entity/p_glow.png, never a null glow. The model comes
        // from applying modelFactory to the baked root part.
        EntityRendererRegistry.register(type, context -> new RealmBossRenderer<>(context,
                modelFactory.apply(context.bakeLayer(layer)),
                InfiniteVersus.id("textures/entity/" + name + ".png"),
                InfiniteVersus.id("textures/entity/" + name + "_glow.png"),
                shadowRadius));
    }

    /** Bit flag: the renderer is told the mob swells. */
    private static final int SWELLS = 1;
    /** Bit flag: the mob has a glow texture. */
    private static final int GLOWS = 2;

    /**
     * Overload for mobs with no optional behaviour. It delegates with flags 0, which means no glow
     * texture and no swelling, as traced in the goblin example in init.
     */
    private static <T extends VersusMonster> void register(EntityType<T> type,
                                                            ModelLayerRegistry.TexturedLayerDefinitionProvider layerFactory,
                                                            Function<ModelPart, ? extends EntityModel<VersusMobRenderState>> modelFactory,
                                                            float shadowRadius) {
        // Delegating keeps the layer and texture derivation in the five-argument overload alone,
        // so both entry points produce the same names for the same path.
        register(type, layerFactory, modelFactory, shadowRadius, 0);
    }

    /**
     * Registers a mob with its model, texture paths derived from the mob's
     * registry id. {@code flags} opt into swelling and/or the glow texture.
     */
    private static <T extends VersusMonster> void register(EntityType<T> type,
                                                            ModelLayerRegistry.TexturedLayerDefinitionProvider layerFactory,
                                                            Function<ModelPart, ? extends EntityModel<VersusMobRenderState>> modelFactory,
                                                            float shadowRadius,
                                                            int flags) {
        // Same derivation as registerBoss: the registry path names the layer and the texture
        // files, and InfiniteVersus.id attaches this mod's namespace to each.
        String name = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        ModelLayerLocation layer = new ModelLayerLocation(InfiniteVersus.id(name), "main");
        // Built once per register call and captured by the lambda, so every renderer this factory
        // builds reuses the same texture and glow Identifiers.
        Identifier texture = InfiniteVersus.id("textures/entity/" + name + ".png");
        // Each bit is tested on its own, so glow is set only when bit 2 is present. Flags 2 or 3
        // give p_glow.png, flags 0 or 1 give null, and a bit such as 4 is ignored, giving null as
        // well.
        Identifier glow = (flags & GLOWS) != 0 ? InfiniteVersus.id("textures/entity/" + name + "_glow.png") : null;
        // Tested independently of GLOWS: flags 1 or 3 give true, flags 0 or 2 give false.
        boolean swells = (flags & SWELLS) != 0;
        // The provider is registered under the same location object that the lambda below bakes,
        // so the renderer's model always comes from this provider.
        ModelLayerRegistry.registerModelLayer(layer, layerFactory);
        // The lambda captures the values computed above plus modelFactory. Each run bakes the
        // layer, wraps the root part in a new model, and hands the model, both textures, the
        // shadow radius and the swell setting to VersusMobRenderer.
        EntityRendererRegistry.register(type, context -> new VersusMobRenderer<>(context,
                modelFactory.apply(context.bakeLayer(layer)), texture, glow, shadowRadius, swells));
    }
}
