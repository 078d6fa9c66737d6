/*
 * Declares every container menu type of the mod in Forge's menu-type registry under the namespace
 * "mesozoic" and exposes each one as a static RegistryObject that resolves only after registration
 * has run. Every entry builds its MenuType through IForgeMenuType.create. That means the client
 * builds the matching menu from a window id, the player's inventory and an extra FriendlyByteBuf
 * that the server supplies when it opens the screen. Most entries go through registerMenuType.
 * Three of them (solar_panel, teleporter, enrichment_chamber) call MENUS.register directly, which
 * has the same effect. The MENUS register must be added to the mod event bus before the registry
 * event, or none of these objects ever resolves.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.inventory.EnrichmentChamberMenu;
import com.renlano.mesozoic.inventory.IsotopeSeparatorMenu;
import com.renlano.mesozoic.inventory.SolarPanelMenu;
import com.renlano.mesozoic.inventory.TeleporterMenu;
import com.renlano.mesozoic.menu.AdvancedWorkbenchMenu;
import com.renlano.mesozoic.menu.AnalyzerMenu;
import com.renlano.mesozoic.menu.ChronoMeCraftingCpuMenu;
import com.renlano.mesozoic.menu.ChronoMeDriveMenu;
import com.renlano.mesozoic.menu.ChronoMePatternEncoderMenu;
import com.renlano.mesozoic.menu.ChronoStorageTerminalMenu;
import com.renlano.mesozoic.menu.ElectricSmelterMenu;
import com.renlano.mesozoic.menu.EncyclopediaMenu;
import com.renlano.mesozoic.menu.EnergyCubeMenu;
import com.renlano.mesozoic.menu.FluidTankMenu;
import com.renlano.mesozoic.menu.FluxNetworkMenu;
import com.renlano.mesozoic.menu.FusionGeneratorMenu;
import com.renlano.mesozoic.menu.GeneticInjectorMenu;
import com.renlano.mesozoic.menu.IndustrialMachineMenu;
import com.renlano.mesozoic.menu.MicroscopeMenu;
import com.renlano.mesozoic.menu.NuclearFissionReactorMenu;
import com.renlano.mesozoic.menu.PaleogenesisChamberMenu;
import com.renlano.mesozoic.menu.PaleogeneticsMachineMenu;
import com.renlano.mesozoic.menu.SuitChargingStationMenu;
import com.renlano.mesozoic.menu.ThermalGeneratorMenu;
import com.renlano.mesozoic.menu.TripoMachineMenu;
import com.renlano.mesozoic.menu.WindMillMenu;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorMenu;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineMenu;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineMenu;
import com.renlano.mesozoic.space.rocket.vab.VabRocketAssemblyMenu;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentMenu;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@SuppressWarnings("removal")
public final class ModMenuTypes {
    /**
     * A DeferredRegister only queues suppliers, and nothing is built until Forge fires the
     * registry event. The namespace is the prefix of each name, so "industrial_machine" becomes
     * mesozoic:industrial_machine. Registering the same name twice on this register throws, so
     * each string below must be unique.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "mesozoic");

    /**
     * Static field initializers run top to bottom, so MENUS must stay declared above every field
     * that registers through it. Otherwise it would still be null when the first register call
     * runs. Each initializer queues its entry as the class loads.
     */
    public static final RegistryObject<MenuType<IndustrialMachineMenu>> INDUSTRIAL_MACHINE = registerMenuType("industrial_machine", IndustrialMachineMenu::new);
    /**
     * The string is the registry path, so this type is known as mesozoic:analyzer_menu. Renaming
     * it changes that id, and client and server must then agree on the new one.
     */
    public static final RegistryObject<MenuType<AnalyzerMenu>> ANALYZER_MENU = registerMenuType("analyzer_menu", AnalyzerMenu::new);
    public static final RegistryObject<MenuType<PaleogenesisChamberMenu>> PALEOGENESIS_CHAMBER_MENU = registerMenuType("paleogenesis_chamber_menu", PaleogenesisChamberMenu::new);
    public static final RegistryObject<MenuType<EncyclopediaMenu>> ENCYCLOPEDIA_MENU = registerMenuType("encyclopedia_menu", EncyclopediaMenu::new);
    public static final RegistryObject<MenuType<PaleogeneticsMachineMenu>> PALEOGENETICS_MACHINE_MENU = registerMenuType("paleogenetics_machine_menu", PaleogeneticsMachineMenu::new);
    public static final RegistryObject<MenuType<MicroscopeMenu>> MICROSCOPE_MENU = registerMenuType("microscope_menu", MicroscopeMenu::new);
    public static final RegistryObject<MenuType<GeneticInjectorMenu>> GENETIC_INJECTOR_MENU = registerMenuType("genetic_injector_menu", GeneticInjectorMenu::new);
    public static final RegistryObject<MenuType<AdvancedWorkbenchMenu>> ADVANCED_WORKBENCH_MENU = registerMenuType("advanced_workbench_menu", AdvancedWorkbenchMenu::new);
    public static final RegistryObject<MenuType<WindMillMenu>> WINDMILL_MENU = registerMenuType("windmill_menu", WindMillMenu::new);
    public static final RegistryObject<MenuType<EnergyCubeMenu>> ENERGYCUBE_MENU = registerMenuType("energycube_menu", EnergyCubeMenu::new);
    public static final RegistryObject<MenuType<SuitChargingStationMenu>> SUITCHARGINGSTATION_MENU = registerMenuType("suitchargingstation_menu", SuitChargingStationMenu::new);
    public static final RegistryObject<MenuType<NuclearFissionReactorMenu>> NUCLEAR_FISSION_REACTOR_MENU = registerMenuType("nuclear_fission_reactor_menu", NuclearFissionReactorMenu::new);
    public static final RegistryObject<MenuType<FusionGeneratorMenu>> FUSIONGENERATOR_MENU = registerMenuType("fusiongenerator_menu", FusionGeneratorMenu::new);
    public static final RegistryObject<MenuType<ThermalGeneratorMenu>> THERMAL_GENERATOR_MENU = registerMenuType("thermal_generator_menu", ThermalGeneratorMenu::new);
    public static final RegistryObject<MenuType<ElectricSmelterMenu>> ELECTRIC_SMELTER_MENU = registerMenuType("electric_smelter_menu", ElectricSmelterMenu::new);
    /**
     * This id has no "_menu" suffix, so the full id is mesozoic:flux_network.
     */
    public static final RegistryObject<MenuType<FluxNetworkMenu>> FLUX_NETWORK = registerMenuType("flux_network", FluxNetworkMenu::new);

    /**
     * Generic helper whose T is inferred from the factory, so each constructor reference must fit
     * IContainerFactory's (int windowId, Inventory, FriendlyByteBuf) shape.
     * IndustrialMachineMenu::new, for example, has to resolve to such a constructor.
     */
    private static <T extends AbstractContainerMenu> RegistryObject<MenuType<T>> registerMenuType(String name, IContainerFactory<T> factory) {
        // Wrapping the call in a supplier delays IForgeMenuType.create until registration. Calling
        // get() on the returned object before then throws.
        return MENUS.register(name, () -> IForgeMenuType.create(factory));
    }

    /**
     * Placing these fields after the method changes nothing, because only the order of field
     * declarations decides when they initialize, and MENUS is still first.
     */
    public static final RegistryObject<MenuType<IsotopeSeparatorMenu>> ISOTOPE_SEPARATOR_MENU = registerMenuType("isotope_separator_menu", IsotopeSeparatorMenu::new);
    public static final RegistryObject<MenuType<FluidTankMenu>> FLUID_TANK_MENU = registerMenuType("fluid_tank_menu", FluidTankMenu::new);

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModMenuTypes() {
    }

    /**
     * The factory is inlined here instead of going through registerMenuType, with the same result.
     * Note that the id is mesozoic:solar_panel, without a "_menu" suffix.
     */
    public static final RegistryObject<MenuType<SolarPanelMenu>> SOLAR_PANEL_MENU =
            MENUS.register("solar_panel", () -> IForgeMenuType.create(SolarPanelMenu::new));

    public static final RegistryObject<MenuType<TeleporterMenu>> TELEPORTER_MENU =
            MENUS.register("teleporter", () -> IForgeMenuType.create(TeleporterMenu::new));

    public static final RegistryObject<MenuType<EnrichmentChamberMenu>> ENRICHMENT_CHAMBER_MENU =
            MENUS.register("enrichment_chamber", () -> IForgeMenuType.create(EnrichmentChamberMenu::new));

    public static final RegistryObject<MenuType<TripoMachineMenu>> TRIPO_MACHINE_MENU =
            registerMenuType("tripo_machine_menu", TripoMachineMenu::new);

    /**
     * The remaining entries all use registerMenuType. A new menu can be added anywhere below MENUS
     * as long as its name is not already taken.
     */
    public static final RegistryObject<MenuType<ChronoStorageTerminalMenu>> CHRONO_STORAGE_TERMINAL_MENU =
            registerMenuType("chrono_storage_terminal_menu", ChronoStorageTerminalMenu::new);

    public static final RegistryObject<MenuType<ChronoMeDriveMenu>> CHRONO_ME_DRIVE_MENU =
            registerMenuType("chrono_me_drive_menu", ChronoMeDriveMenu::new);

    public static final RegistryObject<MenuType<ChronoMePatternEncoderMenu>> CHRONO_ME_PATTERN_ENCODER_MENU =
            registerMenuType("chrono_me_pattern_encoder_menu", ChronoMePatternEncoderMenu::new);

    public static final RegistryObject<MenuType<ChronoMeCraftingCpuMenu>> CHRONO_ME_CRAFTING_CPU_MENU =
            registerMenuType("chrono_me_crafting_cpu_menu", ChronoMeCraftingCpuMenu::new);

    public static final RegistryObject<MenuType<EvaEquipmentMenu>> EVA_EQUIPMENT_MENU =
            registerMenuType("eva_equipment_menu", EvaEquipmentMenu::new);

    public static final RegistryObject<MenuType<VabRocketAssemblyMenu>> VAB_ROCKET_ASSEMBLY_MENU =
            registerMenuType("vab_rocket_assembly_menu", VabRocketAssemblyMenu::new);

    public static final RegistryObject<MenuType<AerospaceMachineMenu>> AEROSPACE_MACHINE_MENU =
            registerMenuType("aerospace_machine_menu", AerospaceMachineMenu::new);

    public static final RegistryObject<MenuType<OrbitalSpaceElevatorMenu>> ORBITAL_SPACE_ELEVATOR_MENU =
            registerMenuType("orbital_space_elevator_menu", OrbitalSpaceElevatorMenu::new);

    /**
     * Last queued entry; like the others it exists only as a pending supplier until the registry
     * event fires.
     */
    public static final RegistryObject<MenuType<InterstellarMachineMenu>> INTERSTELLAR_MACHINE_MENU =
            registerMenuType("interstellar_machine_menu", InterstellarMachineMenu::new);
}
