/*
 * Registers all of the mod's entity types in the game's entity-type registry while the class
 * initializes. It also keeps the monster types in a list so their default attributes can be
 * registered later. Monster fields go through register, which sets a client tracking range (10 by
 * default, 16 where a field passes it), builds the type under a namespaced key, registers it and
 * appends an Entry. The four non-monster types (totem, crystal and two projectiles) use their own
 * builders and are never recorded. Static fields initialize in declaration order, so ENTRIES must
 * stay above every register call. init() then hands each recorded attribute builder to the Fabric
 * attribute registry.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.entity.AlienOverlord;
import com.calvivex.infiniteversus.entity.AntQueen;
import com.calvivex.infiniteversus.entity.Anubis;
import com.calvivex.infiniteversus.entity.Banshee;
import com.calvivex.infiniteversus.entity.Basilisk;
import com.calvivex.infiniteversus.entity.Bear;
import com.calvivex.infiniteversus.entity.Berserker;
import com.calvivex.infiniteversus.entity.BlindCrawler;
import com.calvivex.infiniteversus.entity.Boar;
import com.calvivex.infiniteversus.entity.CandyKing;
import com.calvivex.infiniteversus.entity.CarnivorousPlant;
import com.calvivex.infiniteversus.entity.CelestialDragon;
import com.calvivex.infiniteversus.entity.Centaur;
import com.calvivex.infiniteversus.entity.Centipede;
import com.calvivex.infiniteversus.entity.Cherub;
import com.calvivex.infiniteversus.entity.ClockworkSoldier;
import com.calvivex.infiniteversus.entity.ColossalWorm;
import com.calvivex.infiniteversus.entity.CottonCandyCloud;
import com.calvivex.infiniteversus.entity.Crocodile;
import com.calvivex.infiniteversus.entity.CrystalCreeper;
import com.calvivex.infiniteversus.entity.CursedPumpkin;
import com.calvivex.infiniteversus.entity.Cyclops;
import com.calvivex.infiniteversus.entity.DarkCrystalGolem;
import com.calvivex.infiniteversus.entity.DemonLord;
import com.calvivex.infiniteversus.entity.Draugr;
import com.calvivex.infiniteversus.entity.Dryad;
import com.calvivex.infiniteversus.entity.EarthElemental;
import com.calvivex.infiniteversus.entity.ElectricEel;
import com.calvivex.infiniteversus.entity.Fairy;
import com.calvivex.infiniteversus.entity.FairyQueen;
import com.calvivex.infiniteversus.entity.Fenrir;
import com.calvivex.infiniteversus.entity.FireDrake;
import com.calvivex.infiniteversus.entity.FireElemental;
import com.calvivex.infiniteversus.entity.Firefly;
import com.calvivex.infiniteversus.entity.FlyingSaucer;
import com.calvivex.infiniteversus.entity.FrostGiant;
import com.calvivex.infiniteversus.entity.FrostZombie;
import com.calvivex.infiniteversus.entity.GhostCaptain;
import com.calvivex.infiniteversus.entity.Ghoul;
import com.calvivex.infiniteversus.entity.GiantBat;
import com.calvivex.infiniteversus.entity.GiantCrab;
import com.calvivex.infiniteversus.entity.GiantMole;
import com.calvivex.infiniteversus.entity.GiantOwl;
import com.calvivex.infiniteversus.entity.GiantParrot;
import com.calvivex.infiniteversus.entity.GiantSlug;
import com.calvivex.infiniteversus.entity.GiantWasp;
import com.calvivex.infiniteversus.entity.GingerbreadMan;
import com.calvivex.infiniteversus.entity.Goblin;
import com.calvivex.infiniteversus.entity.GoldenGuardian;
import com.calvivex.infiniteversus.entity.Gorgon;
import com.calvivex.infiniteversus.entity.Gorilla;
import com.calvivex.infiniteversus.entity.GreyAlien;
import com.calvivex.infiniteversus.entity.Griffin;
import com.calvivex.infiniteversus.entity.GrimReaper;
import com.calvivex.infiniteversus.entity.GummyBear;
import com.calvivex.infiniteversus.entity.Harpy;
import com.calvivex.infiniteversus.entity.HauntedDoll;
import com.calvivex.infiniteversus.entity.HeadlessHorseman;
import com.calvivex.infiniteversus.entity.Hellhound;
import com.calvivex.infiniteversus.entity.Hellknight;
import com.calvivex.infiniteversus.entity.Hydra;
import com.calvivex.infiniteversus.entity.IceElemental;
import com.calvivex.infiniteversus.entity.Imp;
import com.calvivex.infiniteversus.entity.Infinitus;
import com.calvivex.infiniteversus.entity.Jellyfish;
import com.calvivex.infiniteversus.entity.Jormungandr;
import com.calvivex.infiniteversus.entity.Kappa;
import com.calvivex.infiniteversus.entity.Kitsune;
import com.calvivex.infiniteversus.entity.Kraken;
import com.calvivex.infiniteversus.entity.LavaGolem;
import com.calvivex.infiniteversus.entity.Lich;
import com.calvivex.infiniteversus.entity.LightningElemental;
import com.calvivex.infiniteversus.entity.MadClockmaker;
import com.calvivex.infiniteversus.entity.MagmaSpider;
import com.calvivex.infiniteversus.entity.Mammoth;
import com.calvivex.infiniteversus.entity.Mantis;
import com.calvivex.infiniteversus.entity.MechColossus;
import com.calvivex.infiniteversus.entity.MechSpider;
import com.calvivex.infiniteversus.entity.Minotaur;
import com.calvivex.infiniteversus.entity.MudGolem;
import com.calvivex.infiniteversus.entity.Mummy;
import com.calvivex.infiniteversus.entity.Mushling;
import com.calvivex.infiniteversus.entity.MushroomBrute;
import com.calvivex.infiniteversus.entity.MushroomKing;
import com.calvivex.infiniteversus.entity.Necromancer;
import com.calvivex.infiniteversus.entity.ObsidianGolem;
import com.calvivex.infiniteversus.entity.Oni;
import com.calvivex.infiniteversus.entity.Pegasus;
import com.calvivex.infiniteversus.entity.Phoenix;
import com.calvivex.infiniteversus.entity.Pixie;
import com.calvivex.infiniteversus.entity.Pterodactyl;
import com.calvivex.infiniteversus.entity.PumpkinKing;
import com.calvivex.infiniteversus.entity.Raptor;
import com.calvivex.infiniteversus.entity.Rhino;
import com.calvivex.infiniteversus.entity.RhinoBeetle;
import com.calvivex.infiniteversus.entity.RustyKnight;
import com.calvivex.infiniteversus.entity.Sabertooth;
import com.calvivex.infiniteversus.entity.Salamander;
import com.calvivex.infiniteversus.entity.SandGolem;
import com.calvivex.infiniteversus.entity.Satyr;
import com.calvivex.infiniteversus.entity.Scarecrow;
import com.calvivex.infiniteversus.entity.Scorpion;
import com.calvivex.infiniteversus.entity.SeaTurtle;
import com.calvivex.infiniteversus.entity.Seraph;
import com.calvivex.infiniteversus.entity.Sharkman;
import com.calvivex.infiniteversus.entity.Siren;
import com.calvivex.infiniteversus.entity.SkeletonKing;
import com.calvivex.infiniteversus.entity.SkeletonPirate;
import com.calvivex.infiniteversus.entity.SoldierAnt;
import com.calvivex.infiniteversus.entity.SoulCrystal;
import com.calvivex.infiniteversus.entity.Sphinx;
import com.calvivex.infiniteversus.entity.SpiritStag;
import com.calvivex.infiniteversus.entity.SporeShaman;
import com.calvivex.infiniteversus.entity.SteamDrone;
import com.calvivex.infiniteversus.entity.SteamGolem;
import com.calvivex.infiniteversus.entity.SteamTank;
import com.calvivex.infiniteversus.entity.StoneTitan;
import com.calvivex.infiniteversus.entity.StormMage;
import com.calvivex.infiniteversus.entity.SwampHag;
import com.calvivex.infiniteversus.entity.TRex;
import com.calvivex.infiniteversus.entity.Tengu;
import com.calvivex.infiniteversus.entity.Thunderbird;
import com.calvivex.infiniteversus.entity.Triton;
import com.calvivex.infiniteversus.entity.Troll;
import com.calvivex.infiniteversus.entity.Unicorn;
import com.calvivex.infiniteversus.entity.Valkyrie;
import com.calvivex.infiniteversus.entity.Vampire;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.entity.VoidCrawler;
import com.calvivex.infiniteversus.entity.WaterElemental;
import com.calvivex.infiniteversus.entity.Werewolf;
import com.calvivex.infiniteversus.entity.WindElemental;
import com.calvivex.infiniteversus.entity.Wisp;
import com.calvivex.infiniteversus.entity.Wraith;
import com.calvivex.infiniteversus.entity.Wyvern;
import com.calvivex.infiniteversus.entity.realm.AbyssalSiren;
import com.calvivex.infiniteversus.entity.realm.AnimatedAnvil;
import com.calvivex.infiniteversus.entity.realm.Architect;
import com.calvivex.infiniteversus.entity.realm.BlackIceSentinel;
import com.calvivex.infiniteversus.entity.realm.Chronarch;
import com.calvivex.infiniteversus.entity.realm.DreamSheep;
import com.calvivex.infiniteversus.entity.realm.Eraser;
import com.calvivex.infiniteversus.entity.realm.Ferryman;
import com.calvivex.infiniteversus.entity.realm.ForgeSalamander;
import com.calvivex.infiniteversus.entity.realm.Fulgurion;
import com.calvivex.infiniteversus.entity.realm.GlassPuppet;
import com.calvivex.infiniteversus.entity.realm.Hephaestus;
import com.calvivex.infiniteversus.entity.realm.LanternAngler;
import com.calvivex.infiniteversus.entity.realm.Leviathan;
import com.calvivex.infiniteversus.entity.realm.LivingAurora;
import com.calvivex.infiniteversus.entity.realm.LivingHourglass;
import com.calvivex.infiniteversus.entity.realm.MirrorShard;
import com.calvivex.infiniteversus.entity.realm.Morpheus;
import com.calvivex.infiniteversus.entity.realm.Nightmare;
import com.calvivex.infiniteversus.entity.realm.RealmTotem;
import com.calvivex.infiniteversus.entity.realm.Reflection;
import com.calvivex.infiniteversus.entity.realm.RootMother;
import com.calvivex.infiniteversus.entity.realm.Sketch;
import com.calvivex.infiniteversus.entity.realm.SoulLantern;
import com.calvivex.infiniteversus.entity.realm.Sporeling;
import com.calvivex.infiniteversus.entity.realm.SylvanStag;
import com.calvivex.infiniteversus.entity.realm.Thanatos;
import com.calvivex.infiniteversus.entity.realm.ThunderRay;
import com.calvivex.infiniteversus.entity.realm.TimeEcho;
import com.calvivex.infiniteversus.entity.realm.WindDjinn;
import com.calvivex.infiniteversus.entity.realm.WinterQueen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/**
 * Entity type registry. Each monster registered here is also recorded as an entry so
 * its default attributes can be registered in {@link #init()}.
 */
public final class ModEntities {
    /** Every monster type; consumed afterwards to register attributes. */
    private static final List<Entry<?>> ENTRIES = new ArrayList<>();

    // --- Monster mobs --------------------------------------------------------------------

    public static final EntityType<Goblin> GOBLIN = register("goblin",
            EntityType.Builder.of(Goblin::new, MobCategory.MONSTER)
                    .sized(0.5F, 1.4F).eyeHeight(1.15F), Goblin::createAttributes);
    /**
     * As the second type recorded, this is index 1 in ENTRIES and in all(), because field order
     * here is list order. Its eyes at 0.95 are 0.65 below the 1.6 top, just above half height
     * (0.8).
     */
    public static final EntityType<MushroomBrute> MUSHROOM_BRUTE = register("mushroom_brute",
            EntityType.Builder.of(MushroomBrute::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.6F).eyeHeight(0.95F), MushroomBrute::createAttributes);
    /**
     * Eyes sit 0.21 below the 1.95 top. MUMMY and VAMPIRE reuse this same 0.6 by 1.95 box with
     * eyes at 1.74.
     */
    public static final EntityType<FrostZombie> FROST_ZOMBIE = register("frost_zombie",
            EntityType.Builder.of(FrostZombie::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.74F), FrostZombie::createAttributes);
    /**
     * CREATURE instead of MONSTER: the category given to the builder sets the spawn group, while
     * the VersusMonster bound on register still puts the type in ENTRIES. The box is a 0.9 cube
     * with the eyes 0.2 below its top.
     */
    public static final EntityType<Boar> BOAR = register("boar",
            EntityType.Builder.of(Boar::new, MobCategory.CREATURE)
                    .sized(0.9F, 0.9F).eyeHeight(0.7F), Boar::createAttributes);
    /**
     * At 2.0 tall, eyes at 1.74 leave 0.26 of head above them.
     */
    public static final EntityType<RustyKnight> RUSTY_KNIGHT = register("rusty_knight",
            EntityType.Builder.of(RustyKnight::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).eyeHeight(1.74F), RustyKnight::createAttributes);
    /**
     * fireImmune() is set on the type itself, so every instance ignores fire damage with no code
     * in the entity class. The box is wider (1.4) than it is tall (0.9).
     */
    public static final EntityType<MagmaSpider> MAGMA_SPIDER = register("magma_spider",
            EntityType.Builder.of(MagmaSpider::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 0.9F).eyeHeight(0.65F), MagmaSpider::createAttributes);
    /**
     * Eyes at 0.45 sit below half of the 1.0 height, on a body 1.3 wide.
     */
    public static final EntityType<Scorpion> SCORPION = register("scorpion",
            EntityType.Builder.of(Scorpion::new, MobCategory.MONSTER)
                    .sized(1.3F, 1.0F).eyeHeight(0.45F), Scorpion::createAttributes);
    /**
     * Taller (2.1) than the 1.95 humanoids but with the same 1.74 eye height, which leaves 0.36
     * above the eyes.
     */
    public static final EntityType<StormMage> STORM_MAGE = register("storm_mage",
            EntityType.Builder.of(StormMage::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.1F).eyeHeight(1.74F), StormMage::createAttributes);
    /**
     * Eyes sit 0.3 below the 1.7 top. There is no fireImmune() here, unlike MAGMA_SPIDER, so this
     * type takes fire damage as usual.
     */
    public static final EntityType<CrystalCreeper> CRYSTAL_CREEPER = register("crystal_creeper",
            EntityType.Builder.of(CrystalCreeper::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F).eyeHeight(1.4F), CrystalCreeper::createAttributes);

    /**
     * CREATURE, with eyes at 1.4, 0.3 below the 1.7 top, on a box 1.2 wide.
     */
    public static final EntityType<Gorilla> GORILLA = register("gorilla",
            EntityType.Builder.of(Gorilla::new, MobCategory.CREATURE)
                    .sized(1.2F, 1.7F).eyeHeight(1.4F), Gorilla::createAttributes);
    /**
     * At 2.6 tall the box is higher than two blocks. Eyes sit 0.4 below the top.
     */
    public static final EntityType<Minotaur> MINOTAUR = register("minotaur",
            EntityType.Builder.of(Minotaur::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.6F).eyeHeight(2.2F), Minotaur::createAttributes);
    /**
     * A 1.5 cube with eyes at 1.0, two thirds of the height.
     */
    public static final EntityType<Rhino> RHINO = register("rhino",
            EntityType.Builder.of(Rhino::new, MobCategory.CREATURE)
                    .sized(1.5F, 1.5F).eyeHeight(1.0F), Rhino::createAttributes);
    /**
     * fireImmune and 2.7 tall. Eyes sit 0.4 below the top, the same gap as MINOTAUR.
     */
    public static final EntityType<ObsidianGolem> OBSIDIAN_GOLEM = register("obsidian_golem",
            EntityType.Builder.of(ObsidianGolem::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 2.7F).eyeHeight(2.3F), ObsidianGolem::createAttributes);
    /**
     * At 2.2 this is the widest box so far, yet it still uses the default range of 10, like every
     * type that does not pass 16.
     */
    public static final EntityType<Mammoth> MAMMOTH = register("mammoth",
            EntityType.Builder.of(Mammoth::new, MobCategory.CREATURE)
                    .sized(2.2F, 2.6F).eyeHeight(2.0F), Mammoth::createAttributes);

    /**
     * Eyes sit 0.35 below the 2.2 top.
     */
    public static final EntityType<SkeletonKing> SKELETON_KING = register("skeleton_king",
            EntityType.Builder.of(SkeletonKing::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.2F).eyeHeight(1.85F), SkeletonKing::createAttributes);
    /**
     * Eyes sit 0.15 below the 1.6 top, close to the crown.
     */
    public static final EntityType<Harpy> HARPY = register("harpy",
            EntityType.Builder.of(Harpy::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.6F).eyeHeight(1.45F), Harpy::createAttributes);
    /**
     * CREATURE, with eyes 0.3 below the 1.9 top.
     */
    public static final EntityType<Satyr> SATYR = register("satyr",
            EntityType.Builder.of(Satyr::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.9F).eyeHeight(1.6F), Satyr::createAttributes);
    /**
     * fireImmune like MAGMA_SPIDER and OBSIDIAN_GOLEM. The box stays under 1.0 both ways (0.5 by
     * 0.9), with eyes 0.4 below the top.
     */
    public static final EntityType<Wisp> WISP = register("wisp",
            EntityType.Builder.of(Wisp::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.5F, 0.9F).eyeHeight(0.5F), Wisp::createAttributes);

    /**
     * Eyes sit 0.2 below the 1.2 top.
     */
    public static final EntityType<Raptor> RAPTOR = register("raptor",
            EntityType.Builder.of(Raptor::new, MobCategory.MONSTER)
                    .sized(0.7F, 1.2F).eyeHeight(1.0F), Raptor::createAttributes);
    /**
     * Eyes sit 0.2 below the 1.5 top.
     */
    public static final EntityType<Ghoul> GHOUL = register("ghoul",
            EntityType.Builder.of(Ghoul::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.5F).eyeHeight(1.3F), Ghoul::createAttributes);
    /**
     * Same box and eye height as FROST_ZOMBIE: 0.6 by 1.95 with eyes at 1.74.
     */
    public static final EntityType<Mummy> MUMMY = register("mummy",
            EntityType.Builder.of(Mummy::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.74F), Mummy::createAttributes);
    /**
     * MONSTER category with a flat 1.1 by 0.6 box. Eyes sit 0.2 below the top.
     */
    public static final EntityType<Crocodile> CROCODILE = register("crocodile",
            EntityType.Builder.of(Crocodile::new, MobCategory.MONSTER)
                    .sized(1.1F, 0.6F).eyeHeight(0.4F), Crocodile::createAttributes);
    /**
     * CREATURE. Eyes at 1.7 leave 0.25 of the 1.95 height above them, on a box 1.2 wide.
     */
    public static final EntityType<Centaur> CENTAUR = register("centaur",
            EntityType.Builder.of(Centaur::new, MobCategory.CREATURE)
                    .sized(1.2F, 1.95F).eyeHeight(1.7F), Centaur::createAttributes);
    /**
     * Eyes sit 0.2 below the 1.4 top.
     */
    public static final EntityType<WindElemental> WIND_ELEMENTAL = register("wind_elemental",
            EntityType.Builder.of(WindElemental::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.4F).eyeHeight(1.2F), WindElemental::createAttributes);

    /**
     * Same 0.6 by 1.95 box as FROST_ZOMBIE, but the eyes at 1.45 sit 0.29 lower than there.
     */
    public static final EntityType<SwampHag> SWAMP_HAG = register("swamp_hag",
            EntityType.Builder.of(SwampHag::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.45F), SwampHag::createAttributes);
    /**
     * CREATURE, a 1.3 cube with eyes 0.3 below the top.
     */
    public static final EntityType<Bear> BEAR = register("bear",
            EntityType.Builder.of(Bear::new, MobCategory.CREATURE)
                    .sized(1.3F, 1.3F).eyeHeight(1.0F), Bear::createAttributes);
    /**
     * Eyes sit 0.25 below the 1.1 top.
     */
    public static final EntityType<Pterodactyl> PTERODACTYL = register("pterodactyl",
            EntityType.Builder.of(Pterodactyl::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.1F).eyeHeight(0.85F), Pterodactyl::createAttributes);

    /**
     * Eyes sit 0.3 below the 1.9 top.
     */
    public static final EntityType<Wraith> WRAITH = register("wraith",
            EntityType.Builder.of(Wraith::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.9F).eyeHeight(1.6F), Wraith::createAttributes);
    /**
     * Same height and eye height as WRAITH, but 0.2 wider at 0.8.
     */
    public static final EntityType<Gorgon> GORGON = register("gorgon",
            EntityType.Builder.of(Gorgon::new, MobCategory.MONSTER)
                    .sized(0.8F, 1.9F).eyeHeight(1.6F), Gorgon::createAttributes);

    /**
     * fireImmune. Eyes sit 0.4 below the 2.0 top.
     */
    public static final EntityType<FireElemental> FIRE_ELEMENTAL = register("fire_elemental",
            EntityType.Builder.of(FireElemental::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.7F, 2.0F).eyeHeight(1.6F), FireElemental::createAttributes);
    /**
     * Built without fireImmune(), so fire harms it like any other type lacking that call. Eyes sit
     * 0.4 below the 2.1 top.
     */
    public static final EntityType<IceElemental> ICE_ELEMENTAL = register("ice_elemental",
            EntityType.Builder.of(IceElemental::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.1F).eyeHeight(1.7F), IceElemental::createAttributes);
    /**
     * MONSTER, a 1.0 cube with eyes 0.15 below the top.
     */
    public static final EntityType<Sabertooth> SABERTOOTH = register("sabertooth",
            EntityType.Builder.of(Sabertooth::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.0F).eyeHeight(0.85F), Sabertooth::createAttributes);
    /**
     * Eyes sit 0.4 below the 2.0 top, on a box 0.8 wide.
     */
    public static final EntityType<Werewolf> WEREWOLF = register("werewolf",
            EntityType.Builder.of(Werewolf::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.0F).eyeHeight(1.6F), Werewolf::createAttributes);
    /**
     * 2.8 tall with eyes 0.4 below the top.
     */
    public static final EntityType<Cyclops> CYCLOPS = register("cyclops",
            EntityType.Builder.of(Cyclops::new, MobCategory.MONSTER)
                    .sized(1.3F, 2.8F).eyeHeight(2.4F), Cyclops::createAttributes);
    /**
     * Same 2.1 height and 1.74 eyes as STORM_MAGE, leaving 0.36 above the eyes.
     */
    public static final EntityType<Necromancer> NECROMANCER = register("necromancer",
            EntityType.Builder.of(Necromancer::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.1F).eyeHeight(1.74F), Necromancer::createAttributes);
    /**
     * Third type with the 0.6 by 1.95 box and 1.74 eyes, after FROST_ZOMBIE and MUMMY.
     */
    public static final EntityType<Vampire> VAMPIRE = register("vampire",
            EntityType.Builder.of(Vampire::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.74F), Vampire::createAttributes);

    /**
     * The registry path is "trex" while the field is TREX. Only the string passed to register
     * forms the key, so renaming the field leaves the key alone.
     */
    public static final EntityType<TRex> TREX = register("trex",
            EntityType.Builder.of(TRex::new, MobCategory.MONSTER)
                    .sized(2.0F, 2.7F).eyeHeight(2.3F), TRex::createAttributes);
    /**
     * Eyes sit 0.5 below the 2.3 top.
     */
    public static final EntityType<Lich> LICH = register("lich",
            EntityType.Builder.of(Lich::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.3F).eyeHeight(1.8F), Lich::createAttributes);
    /**
     * passengerAttachments(1.6) sets the height of the point a passenger attaches to, 0.8 below
     * the 2.4 top. Only this type and CELESTIAL_DRAGON set it in this class.
     */
    public static final EntityType<Hydra> HYDRA = register("hydra",
            EntityType.Builder.of(Hydra::new, MobCategory.MONSTER)
                    .sized(2.6F, 2.4F).eyeHeight(2.1F).passengerAttachments(1.6F), Hydra::createAttributes);
    /**
     * CREATURE and fireImmune together, since category and fire immunity are separate builder
     * settings. Eyes sit 0.1 below the 1.45 top.
     */
    public static final EntityType<Phoenix> PHOENIX = register("phoenix",
            EntityType.Builder.of(Phoenix::new, MobCategory.CREATURE).fireImmune()
                    .sized(1.5F, 1.45F).eyeHeight(1.35F), Phoenix::createAttributes);

    /**
     * CREATURE with a low 1.0 by 0.7 box and eyes 0.2 below the top.
     */
    public static final EntityType<GiantCrab> GIANT_CRAB = register("giant_crab",
            EntityType.Builder.of(GiantCrab::new, MobCategory.CREATURE)
                    .sized(1.0F, 0.7F).eyeHeight(0.5F), GiantCrab::createAttributes);
    /**
     * CREATURE, with eyes 0.3 below the 1.3 top.
     */
    public static final EntityType<Jellyfish> JELLYFISH = register("jellyfish",
            EntityType.Builder.of(Jellyfish::new, MobCategory.CREATURE)
                    .sized(0.8F, 1.3F).eyeHeight(1.0F), Jellyfish::createAttributes);
    /**
     * CREATURE, with eyes 0.25 below the 2.0 top.
     */
    public static final EntityType<Triton> TRITON = register("triton",
            EntityType.Builder.of(Triton::new, MobCategory.CREATURE)
                    .sized(0.6F, 2.0F).eyeHeight(1.75F), Triton::createAttributes);
    /**
     * MONSTER with a box wider (0.9) than tall (0.6). Eyes sit 0.15 below the top.
     */
    public static final EntityType<SoldierAnt> SOLDIER_ANT = register("soldier_ant",
            EntityType.Builder.of(SoldierAnt::new, MobCategory.MONSTER)
                    .sized(0.9F, 0.6F).eyeHeight(0.45F), SoldierAnt::createAttributes);
    /**
     * Eyes sit 0.2 below the 0.9 top.
     */
    public static final EntityType<GiantWasp> GIANT_WASP = register("giant_wasp",
            EntityType.Builder.of(GiantWasp::new, MobCategory.MONSTER)
                    .sized(0.7F, 0.9F).eyeHeight(0.7F), GiantWasp::createAttributes);
    /**
     * CREATURE, with eyes 0.2 below the 0.8 top.
     */
    public static final EntityType<Firefly> FIREFLY = register("firefly",
            EntityType.Builder.of(Firefly::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.8F).eyeHeight(0.6F), Firefly::createAttributes);
    /**
     * Eyes sit 0.2 below the 1.2 top.
     */
    public static final EntityType<Kappa> KAPPA = register("kappa",
            EntityType.Builder.of(Kappa::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.2F).eyeHeight(1.0F), Kappa::createAttributes);
    /**
     * fireImmune, and at 0.45 the lowest monster box in the class. Eyes sit 0.1 below the top.
     */
    public static final EntityType<Salamander> SALAMANDER = register("salamander",
            EntityType.Builder.of(Salamander::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.8F, 0.45F).eyeHeight(0.35F), Salamander::createAttributes);
    /**
     * Eyes sit 0.25 below the 1.9 top.
     */
    public static final EntityType<Sharkman> SHARKMAN = register("sharkman",
            EntityType.Builder.of(Sharkman::new, MobCategory.MONSTER)
                    .sized(0.8F, 1.9F).eyeHeight(1.65F), Sharkman::createAttributes);
    /**
     * CREATURE, a 0.6 cube with eyes 0.2 below the top.
     */
    public static final EntityType<ElectricEel> ELECTRIC_EEL = register("electric_eel",
            EntityType.Builder.of(ElectricEel::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.6F).eyeHeight(0.4F), ElectricEel::createAttributes);

    /**
     * Eyes sit 0.2 below the 1.6 top.
     */
    public static final EntityType<Mantis> MANTIS = register("mantis",
            EntityType.Builder.of(Mantis::new, MobCategory.MONSTER)
                    .sized(0.7F, 1.6F).eyeHeight(1.4F), Mantis::createAttributes);
    /**
     * CREATURE, 1.1 wide by 0.9 tall, with eyes 0.3 below the top.
     */
    public static final EntityType<RhinoBeetle> RHINO_BEETLE = register("rhino_beetle",
            EntityType.Builder.of(RhinoBeetle::new, MobCategory.CREATURE)
                    .sized(1.1F, 0.9F).eyeHeight(0.6F), RhinoBeetle::createAttributes);
    /**
     * Eyes sit 0.3 below the 2.3 top.
     */
    public static final EntityType<Troll> TROLL = register("troll",
            EntityType.Builder.of(Troll::new, MobCategory.MONSTER)
                    .sized(1.1F, 2.3F).eyeHeight(2.0F), Troll::createAttributes);
    /**
     * Eyes sit 0.3 below the 2.0 top.
     */
    public static final EntityType<Tengu> TENGU = register("tengu",
            EntityType.Builder.of(Tengu::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).eyeHeight(1.7F), Tengu::createAttributes);
    /**
     * A box wider (1.6) than tall (1.5), with eyes 0.2 below the top.
     */
    public static final EntityType<Wyvern> WYVERN = register("wyvern",
            EntityType.Builder.of(Wyvern::new, MobCategory.MONSTER)
                    .sized(1.6F, 1.5F).eyeHeight(1.3F), Wyvern::createAttributes);
    /**
     * CREATURE, 1.4 wide by 0.9 tall, with eyes 0.3 below the top.
     */
    public static final EntityType<SeaTurtle> SEA_TURTLE = register("sea_turtle",
            EntityType.Builder.of(SeaTurtle::new, MobCategory.CREATURE)
                    .sized(1.4F, 0.9F).eyeHeight(0.6F), SeaTurtle::createAttributes);
    /**
     * Only 0.5 tall, with eyes at 0.3.
     */
    public static final EntityType<Centipede> CENTIPEDE = register("centipede",
            EntityType.Builder.of(Centipede::new, MobCategory.MONSTER)
                    .sized(1.1F, 0.5F).eyeHeight(0.3F), Centipede::createAttributes);

    /**
     * CREATURE, with eyes 0.2 below the 1.0 top.
     */
    public static final EntityType<Kitsune> KITSUNE = register("kitsune",
            EntityType.Builder.of(Kitsune::new, MobCategory.CREATURE)
                    .sized(0.7F, 1.0F).eyeHeight(0.8F), Kitsune::createAttributes);
    /**
     * CREATURE, with eyes 0.2 below the 1.7 top.
     */
    public static final EntityType<Sphinx> SPHINX = register("sphinx",
            EntityType.Builder.of(Sphinx::new, MobCategory.CREATURE)
                    .sized(1.2F, 1.7F).eyeHeight(1.5F), Sphinx::createAttributes);
    /**
     * Eyes sit 0.2 below the 0.9 top.
     */
    public static final EntityType<Basilisk> BASILISK = register("basilisk",
            EntityType.Builder.of(Basilisk::new, MobCategory.MONSTER)
                    .sized(1.0F, 0.9F).eyeHeight(0.7F), Basilisk::createAttributes);
    /**
     * CREATURE, with eyes 0.2 below the 1.5 top.
     */
    public static final EntityType<Griffin> GRIFFIN = register("griffin",
            EntityType.Builder.of(Griffin::new, MobCategory.CREATURE)
                    .sized(1.2F, 1.5F).eyeHeight(1.3F), Griffin::createAttributes);
    /**
     * A box wider (1.4) than tall (1.2), with eyes 0.3 below the top.
     */
    public static final EntityType<AntQueen> ANT_QUEEN = register("ant_queen",
            EntityType.Builder.of(AntQueen::new, MobCategory.MONSTER)
                    .sized(1.4F, 1.2F).eyeHeight(0.9F), AntQueen::createAttributes);
    /**
     * 2.8 tall with eyes 0.3 below the top.
     */
    public static final EntityType<Oni> ONI = register("oni",
            EntityType.Builder.of(Oni::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.8F).eyeHeight(2.5F), Oni::createAttributes);
    /**
     * CREATURE, with eyes 0.35 below the 2.1 top.
     */
    public static final EntityType<Valkyrie> VALKYRIE = register("valkyrie",
            EntityType.Builder.of(Valkyrie::new, MobCategory.CREATURE)
                    .sized(0.7F, 2.1F).eyeHeight(1.75F), Valkyrie::createAttributes);
    /**
     * CREATURE, with eyes 0.3 below the 1.7 top.
     */
    public static final EntityType<Thunderbird> THUNDERBIRD = register("thunderbird",
            EntityType.Builder.of(Thunderbird::new, MobCategory.CREATURE)
                    .sized(1.3F, 1.7F).eyeHeight(1.4F), Thunderbird::createAttributes);
    /**
     * Eyes at 1.2 sit barely above half of the 2.3 height, 1.1 below the top.
     */
    public static final EntityType<Kraken> KRAKEN = register("kraken",
            EntityType.Builder.of(Kraken::new, MobCategory.MONSTER)
                    .sized(2.0F, 2.3F).eyeHeight(1.2F), Kraken::createAttributes);
    /**
     * Eyes sit 0.4 below the 2.4 top.
     */
    public static final EntityType<Anubis> ANUBIS = register("anubis",
            EntityType.Builder.of(Anubis::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F).eyeHeight(2.0F), Anubis::createAttributes);
    /**
     * fireImmune, with a box 2.6 wide, as wide as HYDRA.
     */
    public static final EntityType<FireDrake> FIRE_DRAKE = register("fire_drake",
            EntityType.Builder.of(FireDrake::new, MobCategory.MONSTER).fireImmune()
                    .sized(2.6F, 2.1F).eyeHeight(1.9F), FireDrake::createAttributes);
    /**
     * Eyes sit 0.4 below the 2.1 top.
     */
    public static final EntityType<Fenrir> FENRIR = register("fenrir",
            EntityType.Builder.of(Fenrir::new, MobCategory.MONSTER)
                    .sized(1.8F, 2.1F).eyeHeight(1.7F), Fenrir::createAttributes);
    /**
     * The passenger point at 1.3 lies 0.3 below the 1.6 top. CREATURE, unlike HYDRA, the other
     * type that sets a passenger point.
     */
    public static final EntityType<CelestialDragon> CELESTIAL_DRAGON = register("celestial_dragon",
            EntityType.Builder.of(CelestialDragon::new, MobCategory.CREATURE)
                    .sized(2.2F, 1.6F).eyeHeight(1.2F).passengerAttachments(1.3F), CelestialDragon::createAttributes);

    /**
     * CREATURE, with eyes 0.2 below the 0.8 top.
     */
    public static final EntityType<Fairy> FAIRY = register("fairy",
            EntityType.Builder.of(Fairy::new, MobCategory.CREATURE)
                    .sized(0.5F, 0.8F).eyeHeight(0.6F), Fairy::createAttributes);
    /**
     * MONSTER, while FAIRY above is CREATURE, with a box 0.1 taller.
     */
    public static final EntityType<Pixie> PIXIE = register("pixie",
            EntityType.Builder.of(Pixie::new, MobCategory.MONSTER)
                    .sized(0.5F, 0.9F).eyeHeight(0.75F), Pixie::createAttributes);
    /**
     * CREATURE, with eyes 0.25 below the 1.95 top.
     */
    public static final EntityType<Dryad> DRYAD = register("dryad",
            EntityType.Builder.of(Dryad::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.95F).eyeHeight(1.7F), Dryad::createAttributes);
    public static final EntityType<GiantOwl> GIANT_OWL = register("giant_owl",
            EntityType.Builder.of(GiantOwl::new, MobCategory.CREATURE)
                    .sized(0.9F, 1.3F).eyeHeight(1.1F), GiantOwl::createAttributes);
    /**
     * CREATURE. SYLVAN_STAG further down is MONSTER, so the two are counted in different spawn
     * groups.
     */
    public static final EntityType<SpiritStag> SPIRIT_STAG = register("spirit_stag",
            EntityType.Builder.of(SpiritStag::new, MobCategory.CREATURE)
                    .sized(1.2F, 1.9F).eyeHeight(1.6F), SpiritStag::createAttributes);
    /**
     * MONSTER, with eyes 0.3 below the 1.8 top.
     */
    public static final EntityType<CarnivorousPlant> CARNIVOROUS_PLANT = register("carnivorous_plant",
            EntityType.Builder.of(CarnivorousPlant::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.8F).eyeHeight(1.5F), CarnivorousPlant::createAttributes);
    public static final EntityType<Unicorn> UNICORN = register("unicorn",
            EntityType.Builder.of(Unicorn::new, MobCategory.CREATURE)
                    .sized(1.3F, 2.0F).eyeHeight(1.7F), Unicorn::createAttributes);
    /**
     * CREATURE, with eyes 0.3 below the 2.2 top.
     */
    public static final EntityType<FairyQueen> FAIRY_QUEEN = register("fairy_queen",
            EntityType.Builder.of(FairyQueen::new, MobCategory.CREATURE)
                    .sized(0.8F, 2.2F).eyeHeight(1.9F), FairyQueen::createAttributes);

    /**
     * Shares its 0.9 by 1.9 box and 1.6 eyes with WATER_ELEMENTAL.
     */
    public static final EntityType<EarthElemental> EARTH_ELEMENTAL = register("earth_elemental",
            EntityType.Builder.of(EarthElemental::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.9F).eyeHeight(1.6F), EarthElemental::createAttributes);
    public static final EntityType<MudGolem> MUD_GOLEM = register("mud_golem",
            EntityType.Builder.of(MudGolem::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.4F).eyeHeight(1.2F), MudGolem::createAttributes);
    /**
     * Same box and eye height as EARTH_ELEMENTAL.
     */
    public static final EntityType<WaterElemental> WATER_ELEMENTAL = register("water_elemental",
            EntityType.Builder.of(WaterElemental::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.9F).eyeHeight(1.6F), WaterElemental::createAttributes);
    public static final EntityType<SandGolem> SAND_GOLEM = register("sand_golem",
            EntityType.Builder.of(SandGolem::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.0F).eyeHeight(1.7F), SandGolem::createAttributes);
    public static final EntityType<LightningElemental> LIGHTNING_ELEMENTAL = register("lightning_elemental",
            EntityType.Builder.of(LightningElemental::new, MobCategory.MONSTER)
                    .sized(0.8F, 1.9F).eyeHeight(1.6F), LightningElemental::createAttributes);
    /**
     * fireImmune and 2.6 tall, with eyes 0.4 below the top.
     */
    public static final EntityType<LavaGolem> LAVA_GOLEM = register("lava_golem",
            EntityType.Builder.of(LavaGolem::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 2.6F).eyeHeight(2.2F), LavaGolem::createAttributes);
    /**
     * 3.6 tall with eyes 0.5 below the top, the same height as FROST_GIANT.
     */
    public static final EntityType<StoneTitan> STONE_TITAN = register("stone_titan",
            EntityType.Builder.of(StoneTitan::new, MobCategory.MONSTER)
                    .sized(2.0F, 3.6F).eyeHeight(3.1F), StoneTitan::createAttributes);

    /**
     * Eyes sit 0.25 below the 2.0 top.
     */
    public static final EntityType<Scarecrow> SCARECROW = register("scarecrow",
            EntityType.Builder.of(Scarecrow::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).eyeHeight(1.75F), Scarecrow::createAttributes);
    public static final EntityType<CursedPumpkin> CURSED_PUMPKIN = register("cursed_pumpkin",
            EntityType.Builder.of(CursedPumpkin::new, MobCategory.MONSTER)
                    .sized(0.8F, 0.9F).eyeHeight(0.6F), CursedPumpkin::createAttributes);
    public static final EntityType<Banshee> BANSHEE = register("banshee",
            EntityType.Builder.of(Banshee::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.9F).eyeHeight(1.7F), Banshee::createAttributes);
    /**
     * A box wider (1.0) than tall (0.9), with eyes 0.3 below the top.
     */
    public static final EntityType<GiantBat> GIANT_BAT = register("giant_bat",
            EntityType.Builder.of(GiantBat::new, MobCategory.MONSTER)
                    .sized(1.0F, 0.9F).eyeHeight(0.6F), GiantBat::createAttributes);
    public static final EntityType<HauntedDoll> HAUNTED_DOLL = register("haunted_doll",
            EntityType.Builder.of(HauntedDoll::new, MobCategory.MONSTER)
                    .sized(0.5F, 1.0F).eyeHeight(0.85F), HauntedDoll::createAttributes);
    /**
     * Eyes sit 0.3 below the 2.6 top, on a box 1.4 wide.
     */
    public static final EntityType<HeadlessHorseman> HEADLESS_HORSEMAN = register("headless_horseman",
            EntityType.Builder.of(HeadlessHorseman::new, MobCategory.MONSTER)
                    .sized(1.4F, 2.6F).eyeHeight(2.3F), HeadlessHorseman::createAttributes);
    /**
     * 3.0 tall with eyes 0.3 below the top.
     */
    public static final EntityType<PumpkinKing> PUMPKIN_KING = register("pumpkin_king",
            EntityType.Builder.of(PumpkinKing::new, MobCategory.MONSTER)
                    .sized(1.0F, 3.0F).eyeHeight(2.7F), PumpkinKing::createAttributes);
    /**
     * Same 2.6 height and 2.3 eyes as HEADLESS_HORSEMAN, but 0.6 narrower.
     */
    public static final EntityType<GrimReaper> GRIM_REAPER = register("grim_reaper",
            EntityType.Builder.of(GrimReaper::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.6F).eyeHeight(2.3F), GrimReaper::createAttributes);

    public static final EntityType<ClockworkSoldier> CLOCKWORK_SOLDIER = register("clockwork_soldier",
            EntityType.Builder.of(ClockworkSoldier::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.9F).eyeHeight(1.65F), ClockworkSoldier::createAttributes);
    /**
     * Wider (1.2) than tall (0.7), with eyes 0.2 below the top.
     */
    public static final EntityType<MechSpider> MECH_SPIDER = register("mech_spider",
            EntityType.Builder.of(MechSpider::new, MobCategory.MONSTER)
                    .sized(1.2F, 0.7F).eyeHeight(0.5F), MechSpider::createAttributes);
    /**
     * Eyes at 0.3 sit half way up the 0.6 height.
     */
    public static final EntityType<SteamDrone> STEAM_DRONE = register("steam_drone",
            EntityType.Builder.of(SteamDrone::new, MobCategory.MONSTER)
                    .sized(0.8F, 0.6F).eyeHeight(0.3F), SteamDrone::createAttributes);
    public static final EntityType<SteamGolem> STEAM_GOLEM = register("steam_golem",
            EntityType.Builder.of(SteamGolem::new, MobCategory.MONSTER)
                    .sized(1.3F, 2.3F).eyeHeight(2.0F), SteamGolem::createAttributes);
    public static final EntityType<MadClockmaker> MAD_CLOCKMAKER = register("mad_clockmaker",
            EntityType.Builder.of(MadClockmaker::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.7F), MadClockmaker::createAttributes);
    /**
     * Eyes sit 0.3 below the 1.6 top, on a box 2.0 wide.
     */
    public static final EntityType<SteamTank> STEAM_TANK = register("steam_tank",
            EntityType.Builder.of(SteamTank::new, MobCategory.MONSTER)
                    .sized(2.0F, 1.6F).eyeHeight(1.3F), SteamTank::createAttributes);
    /**
     * At 3.8 this is the tallest box in the class. It still uses the default range of 10, not 16.
     */
    public static final EntityType<MechColossus> MECH_COLOSSUS = register("mech_colossus",
            EntityType.Builder.of(MechColossus::new, MobCategory.MONSTER)
                    .sized(2.2F, 3.8F).eyeHeight(3.3F), MechColossus::createAttributes);

    /**
     * Eyes sit 0.2 below the 1.55 top.
     */
    public static final EntityType<GreyAlien> GREY_ALIEN = register("grey_alien",
            EntityType.Builder.of(GreyAlien::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.55F).eyeHeight(1.35F), GreyAlien::createAttributes);
    /**
     * Wider (1.5) than tall (0.8), with eyes 0.3 below the top.
     */
    public static final EntityType<FlyingSaucer> FLYING_SAUCER = register("flying_saucer",
            EntityType.Builder.of(FlyingSaucer::new, MobCategory.MONSTER)
                    .sized(1.5F, 0.8F).eyeHeight(0.5F), FlyingSaucer::createAttributes);
    public static final EntityType<VoidCrawler> VOID_CRAWLER = register("void_crawler",
            EntityType.Builder.of(VoidCrawler::new, MobCategory.MONSTER)
                    .sized(1.1F, 0.7F).eyeHeight(0.5F), VoidCrawler::createAttributes);
    /**
     * Eyes sit 0.3 below the 2.4 top.
     */
    public static final EntityType<AlienOverlord> ALIEN_OVERLORD = register("alien_overlord",
            EntityType.Builder.of(AlienOverlord::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F).eyeHeight(2.1F), AlienOverlord::createAttributes);

    /**
     * CREATURE, with eyes 0.25 below the 0.85 top.
     */
    public static final EntityType<Mushling> MUSHLING = register("mushling",
            EntityType.Builder.of(Mushling::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.85F).eyeHeight(0.6F), Mushling::createAttributes);
    public static final EntityType<SporeShaman> SPORE_SHAMAN = register("spore_shaman",
            EntityType.Builder.of(SporeShaman::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.9F).eyeHeight(1.5F), SporeShaman::createAttributes);
    public static final EntityType<GiantSlug> GIANT_SLUG = register("giant_slug",
            EntityType.Builder.of(GiantSlug::new, MobCategory.MONSTER)
                    .sized(1.0F, 0.8F).eyeHeight(0.6F), GiantSlug::createAttributes);
    /**
     * Eyes at 1.8 sit 0.8 below the 2.6 top, a far larger gap than other 2.6-tall types.
     */
    public static final EntityType<MushroomKing> MUSHROOM_KING = register("mushroom_king",
            EntityType.Builder.of(MushroomKing::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.6F).eyeHeight(1.8F), MushroomKing::createAttributes);

    /**
     * This line starts a run of four fireImmune types (IMP to DEMON_LORD).
     */
    public static final EntityType<Imp> IMP = register("imp",
            EntityType.Builder.of(Imp::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.5F, 0.9F).eyeHeight(0.7F), Imp::createAttributes);
    public static final EntityType<Hellhound> HELLHOUND = register("hellhound",
            EntityType.Builder.of(Hellhound::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.9F, 1.1F).eyeHeight(0.9F), Hellhound::createAttributes);
    public static final EntityType<Hellknight> HELLKNIGHT = register("hellknight",
            EntityType.Builder.of(Hellknight::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.8F, 2.2F).eyeHeight(1.9F), Hellknight::createAttributes);
    /**
     * fireImmune and 3.3 tall. It uses the three-argument register, so its range is the default
     * 10.
     */
    public static final EntityType<DemonLord> DEMON_LORD = register("demon_lord",
            EntityType.Builder.of(DemonLord::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 3.3F).eyeHeight(2.8F), DemonLord::createAttributes);
    /**
     * CREATURE, with eyes 0.2 below the 0.9 top.
     */
    public static final EntityType<Cherub> CHERUB = register("cherub",
            EntityType.Builder.of(Cherub::new, MobCategory.CREATURE)
                    .sized(0.5F, 0.9F).eyeHeight(0.7F), Cherub::createAttributes);
    /**
     * MONSTER, with eyes 0.25 below the 2.0 top.
     */
    public static final EntityType<GoldenGuardian> GOLDEN_GUARDIAN = register("golden_guardian",
            EntityType.Builder.of(GoldenGuardian::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.0F).eyeHeight(1.75F), GoldenGuardian::createAttributes);
    /**
     * CREATURE, with eyes 0.3 below the 2.2 top.
     */
    public static final EntityType<Pegasus> PEGASUS = register("pegasus",
            EntityType.Builder.of(Pegasus::new, MobCategory.CREATURE)
                    .sized(1.3F, 2.2F).eyeHeight(1.9F), Pegasus::createAttributes);
    /**
     * MONSTER, with eyes 0.4 below the 2.4 top.
     */
    public static final EntityType<Seraph> SERAPH = register("seraph",
            EntityType.Builder.of(Seraph::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.4F).eyeHeight(2.0F), Seraph::createAttributes);

    public static final EntityType<SkeletonPirate> SKELETON_PIRATE = register("skeleton_pirate",
            EntityType.Builder.of(SkeletonPirate::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).eyeHeight(1.75F), SkeletonPirate::createAttributes);
    /**
     * CREATURE, with eyes 0.2 below the 1.3 top.
     */
    public static final EntityType<GiantParrot> GIANT_PARROT = register("giant_parrot",
            EntityType.Builder.of(GiantParrot::new, MobCategory.CREATURE)
                    .sized(0.8F, 1.3F).eyeHeight(1.1F), GiantParrot::createAttributes);
    /**
     * Eyes sit 0.25 below the 2.1 top.
     */
    public static final EntityType<Siren> SIREN = register("siren",
            EntityType.Builder.of(Siren::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.1F).eyeHeight(1.85F), Siren::createAttributes);
    public static final EntityType<GhostCaptain> GHOST_CAPTAIN = register("ghost_captain",
            EntityType.Builder.of(GhostCaptain::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F).eyeHeight(2.0F), GhostCaptain::createAttributes);

    /**
     * CREATURE, with eyes 0.2 below the 1.0 top.
     */
    public static final EntityType<GummyBear> GUMMY_BEAR = register("gummy_bear",
            EntityType.Builder.of(GummyBear::new, MobCategory.CREATURE)
                    .sized(0.7F, 1.0F).eyeHeight(0.8F), GummyBear::createAttributes);
    public static final EntityType<GingerbreadMan> GINGERBREAD_MAN = register("gingerbread_man",
            EntityType.Builder.of(GingerbreadMan::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.5F).eyeHeight(1.3F), GingerbreadMan::createAttributes);
    /**
     * Eyes sit 0.4 below the 1.1 top.
     */
    public static final EntityType<CottonCandyCloud> COTTON_CANDY_CLOUD = register("cotton_candy_cloud",
            EntityType.Builder.of(CottonCandyCloud::new, MobCategory.MONSTER)
                    .sized(1.2F, 1.1F).eyeHeight(0.7F), CottonCandyCloud::createAttributes);
    public static final EntityType<CandyKing> CANDY_KING = register("candy_king",
            EntityType.Builder.of(CandyKing::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.4F).eyeHeight(2.0F), CandyKing::createAttributes);

    /**
     * CREATURE, with eyes 0.2 below the 0.7 top.
     */
    public static final EntityType<GiantMole> GIANT_MOLE = register("giant_mole",
            EntityType.Builder.of(GiantMole::new, MobCategory.CREATURE)
                    .sized(0.9F, 0.7F).eyeHeight(0.5F), GiantMole::createAttributes);
    public static final EntityType<BlindCrawler> BLIND_CRAWLER = register("blind_crawler",
            EntityType.Builder.of(BlindCrawler::new, MobCategory.MONSTER)
                    .sized(0.8F, 0.8F).eyeHeight(0.6F), BlindCrawler::createAttributes);
    /**
     * Eyes sit 0.3 below the 2.4 top.
     */
    public static final EntityType<DarkCrystalGolem> DARK_CRYSTAL_GOLEM = register("dark_crystal_golem",
            EntityType.Builder.of(DarkCrystalGolem::new, MobCategory.MONSTER)
                    .sized(1.4F, 2.4F).eyeHeight(2.1F), DarkCrystalGolem::createAttributes);
    /**
     * A 1.6 cube with eyes 0.4 below the top.
     */
    public static final EntityType<ColossalWorm> COLOSSAL_WORM = register("colossal_worm",
            EntityType.Builder.of(ColossalWorm::new, MobCategory.MONSTER)
                    .sized(1.6F, 1.6F).eyeHeight(1.2F), ColossalWorm::createAttributes);

    public static final EntityType<Draugr> DRAUGR = register("draugr",
            EntityType.Builder.of(Draugr::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).eyeHeight(1.75F), Draugr::createAttributes);
    public static final EntityType<Berserker> BERSERKER = register("berserker",
            EntityType.Builder.of(Berserker::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F).eyeHeight(1.75F), Berserker::createAttributes);
    /**
     * 3.6 tall with eyes 0.4 below the top.
     */
    public static final EntityType<FrostGiant> FROST_GIANT = register("frost_giant",
            EntityType.Builder.of(FrostGiant::new, MobCategory.MONSTER)
                    .sized(1.6F, 3.6F).eyeHeight(3.2F), FrostGiant::createAttributes);
    /**
     * Wider (2.0) than tall (1.8), with eyes 0.4 below the top.
     */
    public static final EntityType<Jormungandr> JORMUNGANDR = register("jormungandr",
            EntityType.Builder.of(Jormungandr::new, MobCategory.MONSTER)
                    .sized(2.0F, 1.8F).eyeHeight(1.4F), Jormungandr::createAttributes);
    /**
     * Uses the four-argument register with a tracking range of 16 instead of the default 10. This
     * type is still recorded in ENTRIES, so init() gives it attributes like the rest.
     */
    public static final EntityType<Infinitus> INFINITUS = register("infinitus",
            EntityType.Builder.of(Infinitus::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.0F, 2.6F).eyeHeight(2.2F),
            Infinitus::createAttributes,
            16);
    /**
     * Though the class comes from the realm package, it goes through the same register path and
     * gets an Entry.
     */
    public static final EntityType<LivingHourglass> LIVING_HOURGLASS = register("living_hourglass",
            EntityType.Builder.of(LivingHourglass::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.8F).eyeHeight(1.4F), LivingHourglass::createAttributes);
    /**
     * Eyes sit 0.25 below the 1.95 top.
     */
    public static final EntityType<TimeEcho> TIME_ECHO = register("time_echo",
            EntityType.Builder.of(TimeEcho::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.7F), TimeEcho::createAttributes);
    /**
     * fireImmune, with range 16 through the four-argument overload.
     */
    public static final EntityType<Chronarch> CHRONARCH = register("chronarch",
            EntityType.Builder.of(Chronarch::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.0F, 2.8F).eyeHeight(2.4F),
            Chronarch::createAttributes,
            16);
    /**
     * MONSTER, with eyes 0.2 below the 1.4 top.
     */
    public static final EntityType<DreamSheep> DREAM_SHEEP = register("dream_sheep",
            EntityType.Builder.of(DreamSheep::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.4F).eyeHeight(1.2F), DreamSheep::createAttributes);
    public static final EntityType<Nightmare> NIGHTMARE = register("nightmare",
            EntityType.Builder.of(Nightmare::new, MobCategory.MONSTER)
                    .sized(1.3F, 1.7F).eyeHeight(1.5F), Nightmare::createAttributes);
    /**
     * fireImmune, with range 16 and eyes 0.3 below the 2.6 top.
     */
    public static final EntityType<Morpheus> MORPHEUS = register("morpheus",
            EntityType.Builder.of(Morpheus::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.9F, 2.6F).eyeHeight(2.3F),
            Morpheus::createAttributes,
            16);
    /**
     * Eyes sit 0.4 below the 1.0 top.
     */
    public static final EntityType<LanternAngler> LANTERN_ANGLER = register("lantern_angler",
            EntityType.Builder.of(LanternAngler::new, MobCategory.MONSTER)
                    .sized(1.1F, 1.0F).eyeHeight(0.6F), LanternAngler::createAttributes);
    public static final EntityType<AbyssalSiren> ABYSSAL_SIREN = register("abyssal_siren",
            EntityType.Builder.of(AbyssalSiren::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.2F).eyeHeight(1.9F), AbyssalSiren::createAttributes);
    /**
     * At 3.0 this is the widest box in the class. It has range 16 and is fireImmune, with eyes 0.8
     * below the 2.0 top.
     */
    public static final EntityType<Leviathan> LEVIATHAN = register("leviathan",
            EntityType.Builder.of(Leviathan::new, MobCategory.MONSTER).fireImmune()
                    .sized(3.0F, 2.0F).eyeHeight(1.2F),
            Leviathan::createAttributes,
            16);
    /**
     * fireImmune, with eyes 0.3 below the 1.1 top.
     */
    public static final EntityType<AnimatedAnvil> ANIMATED_ANVIL = register("animated_anvil",
            EntityType.Builder.of(AnimatedAnvil::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.2F, 1.1F).eyeHeight(0.8F), AnimatedAnvil::createAttributes);
    /**
     * fireImmune with a 1.4 by 0.9 box, the same as MAGMA_SPIDER.
     */
    public static final EntityType<ForgeSalamander> FORGE_SALAMANDER = register("forge_salamander",
            EntityType.Builder.of(ForgeSalamander::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 0.9F).eyeHeight(0.6F), ForgeSalamander::createAttributes);
    /**
     * fireImmune, with range 16 and eyes 0.4 below the 3.0 top.
     */
    public static final EntityType<Hephaestus> HEPHAESTUS = register("hephaestus",
            EntityType.Builder.of(Hephaestus::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.4F, 3.0F).eyeHeight(2.6F),
            Hephaestus::createAttributes,
            16);
    /**
     * MONSTER, while SPIRIT_STAG is CREATURE.
     */
    public static final EntityType<SylvanStag> SYLVAN_STAG = register("sylvan_stag",
            EntityType.Builder.of(SylvanStag::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.6F).eyeHeight(1.4F), SylvanStag::createAttributes);
    public static final EntityType<Sporeling> SPORELING = register("sporeling",
            EntityType.Builder.of(Sporeling::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.3F).eyeHeight(0.9F), Sporeling::createAttributes);
    /**
     * Range 16 without fireImmune, so fire immunity and range are chosen independently. Eyes sit
     * 0.7 below the 3.5 top.
     */
    public static final EntityType<RootMother> ROOT_MOTHER = register("root_mother",
            EntityType.Builder.of(RootMother::new, MobCategory.MONSTER)
                    .sized(1.6F, 3.5F).eyeHeight(2.8F),
            RootMother::createAttributes,
            16);
    /**
     * Eyes at 0.5 sit half way up the 1.0 height.
     */
    public static final EntityType<MirrorShard> MIRROR_SHARD = register("mirror_shard",
            EntityType.Builder.of(MirrorShard::new, MobCategory.MONSTER)
                    .sized(0.8F, 1.0F).eyeHeight(0.5F), MirrorShard::createAttributes);
    public static final EntityType<GlassPuppet> GLASS_PUPPET = register("glass_puppet",
            EntityType.Builder.of(GlassPuppet::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.2F).eyeHeight(1.8F), GlassPuppet::createAttributes);
    /**
     * Range 16 but not fireImmune. Eyes sit 0.3 below the 2.0 top.
     */
    public static final EntityType<Reflection> REFLECTION = register("reflection",
            EntityType.Builder.of(Reflection::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F).eyeHeight(1.7F),
            Reflection::createAttributes,
            16);
    /**
     * Eyes sit 0.6 below the 1.4 top.
     */
    public static final EntityType<LivingAurora> LIVING_AURORA = register("living_aurora",
            EntityType.Builder.of(LivingAurora::new, MobCategory.MONSTER)
                    .sized(1.2F, 1.4F).eyeHeight(0.8F), LivingAurora::createAttributes);
    public static final EntityType<BlackIceSentinel> BLACK_ICE_SENTINEL = register("black_ice_sentinel",
            EntityType.Builder.of(BlackIceSentinel::new, MobCategory.MONSTER)
                    .sized(1.1F, 2.8F).eyeHeight(2.4F), BlackIceSentinel::createAttributes);
    /**
     * Range 16 but not fireImmune. Eyes sit 0.3 below the 2.4 top.
     */
    public static final EntityType<WinterQueen> WINTER_QUEEN = register("winter_queen",
            EntityType.Builder.of(WinterQueen::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F).eyeHeight(2.1F),
            WinterQueen::createAttributes,
            16);
    /**
     * fireImmune, with eyes 0.5 below the 1.2 top.
     */
    public static final EntityType<SoulLantern> SOUL_LANTERN = register("soul_lantern",
            EntityType.Builder.of(SoulLantern::new, MobCategory.MONSTER).fireImmune()
                    .sized(0.8F, 1.2F).eyeHeight(0.7F), SoulLantern::createAttributes);
    /**
     * Eyes sit 0.35 below the 2.6 top.
     */
    public static final EntityType<Ferryman> FERRYMAN = register("ferryman",
            EntityType.Builder.of(Ferryman::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.6F).eyeHeight(2.25F), Ferryman::createAttributes);
    /**
     * Same box and eye height as FERRYMAN, but with range 16 instead of 10.
     */
    public static final EntityType<Thanatos> THANATOS = register("thanatos",
            EntityType.Builder.of(Thanatos::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.6F).eyeHeight(2.25F),
            Thanatos::createAttributes,
            16);
    /**
     * Wide and flat at 1.6 by 0.6, with eyes 0.2 below the top.
     */
    public static final EntityType<ThunderRay> THUNDER_RAY = register("thunder_ray",
            EntityType.Builder.of(ThunderRay::new, MobCategory.MONSTER)
                    .sized(1.6F, 0.6F).eyeHeight(0.4F), ThunderRay::createAttributes);
    public static final EntityType<WindDjinn> WIND_DJINN = register("wind_djinn",
            EntityType.Builder.of(WindDjinn::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.4F).eyeHeight(2.0F), WindDjinn::createAttributes);
    /**
     * fireImmune with range 16.
     */
    public static final EntityType<Fulgurion> FULGURION = register("fulgurion",
            EntityType.Builder.of(Fulgurion::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.0F, 2.8F).eyeHeight(2.4F),
            Fulgurion::createAttributes,
            16);
    public static final EntityType<Sketch> SKETCH = register("sketch",
            EntityType.Builder.of(Sketch::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F).eyeHeight(1.7F), Sketch::createAttributes);
    /**
     * Wider (1.6) than tall (1.4), with eyes 0.3 below the top.
     */
    public static final EntityType<Eraser> ERASER = register("eraser",
            EntityType.Builder.of(Eraser::new, MobCategory.MONSTER)
                    .sized(1.6F, 1.4F).eyeHeight(1.1F), Eraser::createAttributes);
    /**
     * The last monster registered, so it holds the final index in ENTRIES and in all(). It is
     * fireImmune with range 16.
     */
    public static final EntityType<Architect> ARCHITECT = register("architect",
            EntityType.Builder.of(Architect::new, MobCategory.MONSTER).fireImmune()
                    .sized(1.0F, 2.8F).eyeHeight(2.4F),
            Architect::createAttributes,
            16);

    // --- Non-monster entities (not part of the monster Entry list) -----------------------

    /** The realm totem entity (see {@link RealmTotem}). */
    public static final EntityType<RealmTotem> REALM_TOTEM = registerTotem();

    /** The soul crystal entity (see {@link SoulCrystal}). */
    public static final EntityType<SoulCrystal> SOUL_CRYSTAL = registerCrystal();

    /** Small magic projectile. */
    public static final EntityType<VersusProjectile> MAGIC_PROJECTILE =
            registerProjectile("magic_projectile", 0.3F);

    /** Large boulder projectile. */
    public static final EntityType<VersusProjectile> BOULDER = registerProjectile("boulder", 0.9F);

    /** A registered monster type: identity + how to give its mob its stats. */
    public record Entry<T extends VersusMonster>(String name, EntityType<T> type,
                                                 Supplier<AttributeSupplier.Builder> attributes) {
    }

    /**
     * The constructor is private, so the class only holds static fields and methods and is never
     * instantiated.
     */
    private ModEntities() {
    }

    /**
     * The three-argument form used by most fields. It passes a fixed range of 10 to the
     * four-argument form. For example, "goblin" goes through here and ends with range 10.
     */
    private static <T extends VersusMonster> EntityType<T> register(
            String name, EntityType.Builder<T> builder, Supplier<AttributeSupplier.Builder> attributes) {
        // Changing this literal changes the range of every type that uses this overload, but not
        // of the types that pass 16 themselves.
        return register(name, builder, attributes, 10);
    }

    /**
     * Registers a monster type at the given client tracking range and records it as an
     * entry for attribute registration.
     */
    private static <T extends VersusMonster> EntityType<T> register(
            String name, EntityType.Builder<T> builder, Supplier<AttributeSupplier.Builder> attributes,
            int trackingRange) {
        // The key comes from the name through InfiniteVersus.id, and the same key goes to build
        // and to Registry.register so the built type and its registry slot match. Each name
        // becomes its own key, so two calls with the same name would target one registry slot.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, InfiniteVersus.id(name));
        // The tracking range is set on the builder before build(key), so the built type carries
        // it. The result of Registry.register is what this method returns and records.
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                builder.clientTrackingRange(trackingRange).build(key));
        // The Entry is added only after registration has returned, so a throwing Registry.register
        // leaves no entry for that name. The supplier is stored uncalled, and the attribute
        // builder is only created when init() runs.
        ENTRIES.add(new Entry<>(name, type, attributes));
        // The public field and the recorded Entry hold the same instance, so comparisons against
        // either match.
        return type;
    }

    /**
     * Builds the soul crystal as a MISC type with no loot table and a 2.0 cube box. It does not go
     * through register, so it gets no Entry and init() gives it no attributes.
     */
    private static EntityType<SoulCrystal> registerCrystal() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, InfiniteVersus.id("soul_crystal"));
        // Unlike in register, the type is fully built, with its range of 16 fixed in the chain,
        // before it is handed to the registry.
        EntityType<SoulCrystal> type = EntityType.Builder.of(SoulCrystal::new, MobCategory.MISC)
                .noLootTable()
                .sized(2.0F, 2.0F)
                .clientTrackingRange(16)
                // No periodic position updates to clients.
                .updateInterval(Integer.MAX_VALUE)
                .build(key);
        // Returns the registered instance, which the SOUL_CRYSTAL field then keeps.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
    }

    /**
     * Same pattern as registerCrystal, MISC with no loot table, but with a 1.0 by 1.6 box. It is
     * also left out of ENTRIES.
     */
    private static EntityType<RealmTotem> registerTotem() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, InfiniteVersus.id("realm_totem"));
        // Range 16 and update interval Integer.MAX_VALUE are the same settings as for the soul
        // crystal.
        EntityType<RealmTotem> type = EntityType.Builder.of(RealmTotem::new, MobCategory.MISC)
                .noLootTable()
                .sized(1.0F, 1.6F)
                .clientTrackingRange(16)
                .updateInterval(Integer.MAX_VALUE)
                .build(key);
        // Registered under the fixed path "realm_totem".
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
    }

    /** Registers a {@link VersusProjectile} type of the given (square) hitbox size. */
    private static EntityType<VersusProjectile> registerProjectile(String name, float size) {
        // The key path is the given name, so the two calls produce "magic_projectile" and
        // "boulder".
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, InfiniteVersus.id(name));
        // The explicit VersusProjectile type argument ties both projectile types to one class, and
        // only the hitbox differs. It is 0.3 by 0.3 for MAGIC_PROJECTILE and 0.9 by 0.9 for
        // BOULDER. A range of 4 is the smallest in this class, and updateInterval(10) spaces
        // position updates ten ticks apart.
        EntityType<VersusProjectile> type = EntityType.Builder.<VersusProjectile>of(VersusProjectile::new, MobCategory.MISC)
                .noLootTable()
                .sized(size, size)
                .clientTrackingRange(4)
                .updateInterval(10)
                .build(key);
        // Returns the registered type. Both projectile fields hold separate types even though they
        // share VersusProjectile.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
    }

    /** Every registered monster type, as a read-only view. */
    public static List<Entry<?>> all() {
        // The view wraps the live ENTRIES list without copying, and any write through it throws
        // UnsupportedOperationException. Calling this static method first initializes the class,
        // which runs every register call, so the list is already complete.
        return Collections.unmodifiableList(ENTRIES);
    }

    // Registers the default attributes of every recorded monster type.
    public static void init() {
        // As with all(), calling init() forces class initialization before the loop runs, so every
        // recorded type is present. A second call would pass every type to the attribute registry
        // again.
        for (Entry<?> entry : ENTRIES) {
            // attributes().get() calls that type's createAttributes now, building a new
            // AttributeSupplier.Builder for it. The totem, crystal and projectiles have no Entry
            // and are skipped here.
            FabricDefaultAttributeRegistry.register(entry.type(), entry.attributes().get());
        }
    }
}
