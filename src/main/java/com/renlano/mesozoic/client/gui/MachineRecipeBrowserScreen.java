/*
 * Shows a paged, searchable catalog of machine recipes and NPC trades built from a fixed static
 * list. It opens as a pushed GUI layer, either on one category tab or filtered by a single item.
 * Each frame draws up to four recipe cards for the current page of getFilteredRecipes, and while
 * drawing, any item slot under the pointer records hoveredStack and a pending tooltip. The mouse
 * and key handlers read that hoveredStack from the last frame to switch the item filter, so a
 * click or R/U press acts only on what the previous render found under the pointer. Tab, filter
 * and item changes clear and rebuild the widgets through m_169413_ and m_7856_, which lays them
 * out again from the current state fields.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.ForgeHooksClient;

/**
 * Machine recipe browser and catalog screen with category tabs,
 * search filtering and item-based recipe / usage lookup.
 */
public final class MachineRecipeBrowserScreen extends Screen {

    // Category Tab Indices
    public static final int CAT_ANALYZER = 0;
    /**
     * Category indices double as tab positions: tab i in m_7856_ selects category i, and the
     * constructor clamps any requested index into this 0..9 range.
     */
    public static final int CAT_PALEOGENETICS = 1;
    public static final int CAT_INJECTOR_CHAMBER = 2;
    public static final int CAT_ENRICHMENT = 3;
    public static final int CAT_SMELTER = 4;
    public static final int CAT_ALLOY = 5;
    public static final int CAT_SAWMILL = 6;
    public static final int CAT_ISOTOPE_ELECTRO = 7;
    public static final int CAT_TRIPO_MACHINES = 8;
    public static final int CAT_NPC_TRADES = 9;

    /**
     * Unscaled layout size in pixels; m_7856_ shrinks it with uiScale when the window is smaller,
     * and every position below is in these layout units.
     */
    private static final int GUI_W = 384;
    private static final int GUI_H = 238;
    /**
     * Cards per page; with the 38-pixel row step in the render method, four 35-high cards run from
     * y + 59 to y + 208, just inside the viewport's lower edge at y + GUI_H - 26 = y + 212.
     */
    private static final int RECIPES_PER_PAGE = 4;

    private final Screen parent;
    /**
     * Tab whose recipes are shown while filterItem is null; -1 means every category, and only
     * openForItem sets that value.
     */
    private int selectedCategory;
    /**
     * Zero-based page into the filtered list; the render method clamps it every frame, so a stale
     * value left after the list shrinks is pulled back before use.
     */
    private int page = 0;
    private String searchQuery = "";
    /**
     * When non-null it replaces the category tab as the selection, and entries are matched by item
     * alone, ignoring stack count.
     */
    private Item filterItem = null;
    private boolean filterUsesMode = false; // true = Show Usages, false = Show Recipes

    /**
     * Factor between screen and layout coordinates, never above 1; pointer positions are divided
     * by it before being compared with layout positions.
     */
    private float uiScale = 1.0f;
    /**
     * Top-left corner of the panel in layout units, not raw screen pixels.
     */
    private int leftPos;
    private int topPos;

    /**
     * Recreated by every m_7856_ call; the key handler checks it for null because keys may arrive
     * before it is first built.
     */
    private EditBox searchBox;

    // Interactive state
    private List<Component> pendingTooltip = null;
    /**
     * Tooltip anchor in layout units, written by drawInteractiveSlot together with pendingTooltip
     * and used at the end of the same frame.
     */
    private int tooltipX, tooltipY;
    /**
     * Stack under the pointer as found by the last render. It is reset to the empty stack at the
     * start of each frame, so it stays empty while the pointer is over no filled slot, and the
     * click and key handlers act only when it is non-empty.
     */
    private ItemStack hoveredStack = ItemStack.f_41583_;

    /**
     * The category is clamped to 0..9, so -1 becomes 0 and 12 becomes 9; openForItem overwrites
     * the clamped value with -1 afterwards.
     */
    public MachineRecipeBrowserScreen(Screen parent, int selectedCategory) {
        super(Component.m_237115_("gui.mesozoic.jei.title"));
        this.parent = parent;
        this.selectedCategory = Mth.m_14045_(selectedCategory, 0, 9);
    }

    /**
     * Shared by all instances and built once by catalog(); later calls return this same list
     * object.
     */
    private static List<RecipeEntry> cachedCatalog = null;

    /** Opens this screen routed to a specific category tab. */
    public static void openForMachine(Screen parent, int categoryIndex) {
        // Pushes the screen as a layer over the current one rather than replacing it, which
        // matches m_7379_ popping that layer.
        ForgeHooksClient.pushGuiLayer(Minecraft.m_91087_(), new MachineRecipeBrowserScreen(parent, categoryIndex));
    }

    /** Opens this screen to filter recipes using or producing a specific item stack. */
    public static void openForItem(Screen parent, ItemStack stack, boolean isUses) {
        // A null or empty stack opens nothing, so filterItem is never taken from an empty stack.
        if (stack == null || stack.m_41619_()) return;
        // The constructor clamps -1 to 0, so selectedCategory is set back to -1 below; while
        // filterItem is set, no tab is shown as active anyway.
        MachineRecipeBrowserScreen screen = new MachineRecipeBrowserScreen(parent, -1);
        screen.filterItem = stack.m_41720_();
        screen.filterUsesMode = isUses;
        screen.selectedCategory = -1; // Browse all matching categories
        ForgeHooksClient.pushGuiLayer(Minecraft.m_91087_(), screen);
    }

    // -------------------------------------------------------------------------
    // DATA STRUCTURES
    // -------------------------------------------------------------------------

    public record RecipeEntry(
            int category,
            ItemStack machineIcon,
            String processLabel,
            ItemStack inputA,
            ItemStack inputB,
            ItemStack outputA,
            ItemStack outputB,
            String energyAndNotes
    ) {
        /**
         * An item produces this entry when it equals either output; empty outputs are skipped, so
         * an unused slot matches nothing. The machine icon is not checked here, unlike in
         * matchesItemAsInput.
         */
        public boolean matchesItemAsOutput(Item item) {
            return (!outputA.m_41619_() && outputA.m_150930_(item)) ||
                   (!outputB.m_41619_() && outputB.m_150930_(item));
        }

        /**
         * Counts the machine icon as an input, so asking for the usages of a machine block lists
         * every entry that names it as its machine, for example all six Analyzer entries.
         */
        public boolean matchesItemAsInput(Item item) {
            return (!inputA.m_41619_() && inputA.m_150930_(item)) ||
                   (!inputB.m_41619_() && inputB.m_150930_(item)) ||
                   (!machineIcon.m_41619_() && machineIcon.m_150930_(item));
        }

        /**
         * A null or blank query matches everything. Otherwise the query is trimmed and lower-cased
         * with the root locale, then searched as a substring in the names of all five stacks, the
         * process label and the notes, so "fe/t" matches any entry whose notes mention an energy
         * rate.
         */
        public boolean matchesQuery(String query) {
            if (query == null || query.isBlank()) return true;
            String low = query.toLowerCase(java.util.Locale.ROOT).trim();
            return stackMatches(inputA, low) ||
                   stackMatches(inputB, low) ||
                   stackMatches(outputA, low) ||
                   stackMatches(outputB, low) ||
                   stackMatches(machineIcon, low) ||
                   processLabel.toLowerCase(java.util.Locale.ROOT).contains(low) ||
                   energyAndNotes.toLowerCase(java.util.Locale.ROOT).contains(low);
        }

        /**
         * Compares against the lower-cased text of the component from m_41786_; an empty stack
         * never matches, so unused slots cannot produce hits.
         */
        private static boolean stackMatches(ItemStack stack, String low) {
            return !stack.m_41619_() && stack.m_41786_().getString().toLowerCase(java.util.Locale.ROOT).contains(low);
        }
    }

    /**
     * Builds the list on the first call and caches it in cachedCatalog; the order of the add calls
     * is the order of the cards within a tab and in item-filtered results. Each entry holds a
     * machine icon, a label, up to two inputs and two outputs, and ItemStack.f_41583_ marks an
     * unused slot, which the card drawing and the matching both skip.
     */
    public static List<RecipeEntry> catalog() {
        if (cachedCatalog != null) return cachedCatalog;

        List<RecipeEntry> list = new ArrayList<>();

        // 0. ANALYZER
        ItemStack analyzer = new ItemStack(ModBlocks.ANALYZER.get());
        // One analyzer stack object serves as the machine icon of all six entries in this group.
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise de Bio-Fóssil (5s)", new ItemStack(ModItems.BIO_FOSSIL.get()), ItemStack.f_41583_, new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), new ItemStack(Items.f_42499_), "Identifica DNA (Anhanguera, Velociraptor, Arthropleura, Pulmonoscorpius, etc.)"));
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise de Dente / Osso / Concha (5s)", new ItemStack(ModItems.FOSSILIZED_TOOTH.get()), new ItemStack(ModItems.BONE_FRAGMENT.get()), new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), new ItemStack(ModItems.SHELL_FOSSIL.get()), "Identifica Terópodes (T-Rex, Utahraptor), Herbívoros (Triceratops, Parasaurolophus) e Marinhos"));
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise de Fóssil de Planta (5s)", new ItemStack(ModItems.PLANT_FOSSIL.get()), ItemStack.f_41583_, new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 2), new ItemStack(ModItems.CONIFER_CONE.get(), 2), "Recupera sementes extintas (Cevada, Lentilha, Ervilha, Tamareira, Cones, Esporos e Bagas)"));
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise de Esporos & Cones (5s)", new ItemStack(ModItems.PRIMITIVE_SPORE_PROPAGULE.get()), new ItemStack(ModItems.CONIFER_CONE.get()), new ItemStack(ModItems.COOKSONIA_ITEM.get(), 2), new ItemStack(ModItems.ARAUCARIA_SAPLING_ITEM.get()), "Extrai flora devoniana (Cooksonia, Rhynia) e mudas jurássicas (Araucaria, Ginkgo, Cycad)"));
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise de Frutos Cretáceos & Oligoceno", new ItemStack(ModItems.CRETACEOUS_BERRY.get()), new ItemStack(ModItems.OLIGOCENE_STONE_FRUIT.get()), new ItemStack(ModItems.FLOWERING_SHRUB_ITEM.get(), 2), new ItemStack(ModItems.DAWN_REDWOOD_SAPLING_ITEM.get()), "Extrai mudas de Dawn Redwood, Tamareira, Alface, Tomate, Cebola e Amostras Genéticas"));
        list.add(new RecipeEntry(CAT_ANALYZER, analyzer, "Análise Agrícola do Pleistoceno (5s)", new ItemStack(ModItems.WILD_BARLEY_GRAIN.get()), new ItemStack(ModItems.LENTIL.get()), new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 2), new ItemStack(ModItems.FIELD_PEA.get(), 2), "Multiplica cultivares de Cevada Silvestre, Lentilha, Ervilha e Muda de Tamareira"));

        // 1. PALEOGENETICS LAB
        ItemStack extractor = new ItemStack(ModBlocks.DNA_EXTRACTOR.get());
        ItemStack sequencer = new ItemStack(ModBlocks.GENETIC_SEQUENCER.get());
        list.add(new RecipeEntry(CAT_PALEOGENETICS, extractor, "Extração de DNA Fóssil", new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), new ItemStack(ModItems.EXTRACTION_BUFFER.get()), new ItemStack(ModItems.RAW_GENETIC_EXTRACT.get()), ItemStack.f_41583_, "120 FE/t | Isola hélices de DNA bruto a partir de amostras fósseis identificadas"));
        list.add(new RecipeEntry(CAT_PALEOGENETICS, extractor, "Extração de DNA em Âmbar", new ItemStack(ModItems.AMBER_SAMPLE.get()), new ItemStack(ModItems.EXTRACTION_BUFFER.get()), new ItemStack(ModItems.RAW_GENETIC_EXTRACT.get()), ItemStack.f_41583_, "120 FE/t | Extrai DNA de alta integridade preservado em âmbar pré-histórico"));
        // Entries chain: the raw extract produced by the two extractor entries is inputA here, so
        // right-clicking an output on one card lists the next step of the chain.
        list.add(new RecipeEntry(CAT_PALEOGENETICS, sequencer, "Sequenciamento Genômico", new ItemStack(ModItems.RAW_GENETIC_EXTRACT.get()), new ItemStack(ModItems.GLASS_SLIDE.get()), new ItemStack(ModItems.SEQUENCED_GENETIC_MATERIAL.get()), new ItemStack(ModItems.GENETIC_BLUEPRINT.get()), "160 FE/t | Combina extratos até atingir 100% de conclusão e gera o Genetic Blueprint"));

        // 2. GENETICS & INCUBATION
        ItemStack injector = new ItemStack(ModBlocks.GENETIC_INJECTOR.get());
        ItemStack chamber = new ItemStack(ModBlocks.PALEOGENESIS_CHAMBER.get());
        list.add(new RecipeEntry(CAT_INJECTOR_CHAMBER, injector, "Síntese de Seringa / Frasco de DNA", new ItemStack(ModItems.GENETIC_BLUEPRINT.get()), new ItemStack(ModItems.GENOME_STABILIZER.get()), new ItemStack(ModItems.GENETIC_SYRINGE.get()), new ItemStack(ModItems.DNA_TYRANNOSAURUS.get()), "200 FE/t | Estabiliza o Blueprint Genético em Seringa Genética ou Frasco de DNA da espécie"));
        list.add(new RecipeEntry(CAT_INJECTOR_CHAMBER, chamber, "Clonagem & Incubação Paleogenética", new ItemStack(ModItems.DNA_TYRANNOSAURUS.get()), new ItemStack(ModItems.LIVING_SAMPLE.get()), new ItemStack(ModItems.TYRANNOSAURUS_EGG_ITEM.get()), new ItemStack(ModItems.UTAHRAPTOR_EGG_ITEM.get()), "320 FE/t | Reconstitui ovos e embriões de todas as 65 espécies pré-históricas do mod"));

        // 3. ENRICHMENT / CRUSHER
        ItemStack enrich = new ItemStack(ModBlocks.ENRICHMENT_CHAMBER.get());
        // Counts such as 3 appear on the card and in the tooltip's quantity line, but matching
        // ignores them.
        list.add(new RecipeEntry(CAT_ENRICHMENT, enrich, "Pulverização de Minérios (2x / 3x com O₂)", new ItemStack(ModItems.TIN_ORE_ITEM.get()), new ItemStack(ModItems.OXYGEN.get()), new ItemStack(ModItems.PULVERIZED_TIN.get(), 3), new ItemStack(ModItems.PULVERIZED_IRON.get(), 3), "80 FE/t | Tier 1 gera 2x Pó; Tier 2+ com 50 mB de Oxigênio (O₂) gera 3x Pó de Minério!"));
        list.add(new RecipeEntry(CAT_ENRICHMENT, enrich, "Enriquecimento de Ósmio, Prata & Chumbo", new ItemStack(ModItems.OSMIUM_ORE_ITEM.get()), new ItemStack(ModItems.SILVER_ORE_ITEM.get()), new ItemStack(ModItems.PULVERIZED_OSMIUM.get(), 3), new ItemStack(ModItems.PULVERIZED_SILVER.get(), 3), "80 FE/t | Funciona também para Minérios Brutos (Raw Tin, Raw Silver, Raw Lead, Raw Osmium)"));
        list.add(new RecipeEntry(CAT_ENRICHMENT, enrich, "Refino de Urânio & Lítio Nuclear", new ItemStack(ModItems.URANIUM_ORE_ITEM.get()), new ItemStack(ModItems.LITHIUM_ORE_ITEM.get()), new ItemStack(ModItems.YELLOWCAKE_URANIUM.get(), 3), new ItemStack(ModItems.PULVERIZED_LITHIUM.get(), 3), "100 FE/t | Produz Yellowcake Uranium (para barras de fissão) e Lítio Pulverizado (para Trítio)"));
        list.add(new RecipeEntry(CAT_ENRICHMENT, enrich, "Craqueamento de Petróleo Dessalinizado", new ItemStack(ModItems.DESALTED_OIL.get()), ItemStack.f_41583_, new ItemStack(ModItems.RAW_NAPHTHA.get(), 2), new ItemStack(ModItems.LPG_GAS.get()), "120 FE/t | Etapa 2 do refino petroquímico: separa Nafta Bruta e Gás GLP"));

        // 4. ELECTRIC FURNACE / SMELTER
        ItemStack smelter = new ItemStack(ModBlocks.ELECTRIC_SMELTER.get());
        list.add(new RecipeEntry(CAT_SMELTER, smelter, "Fundição Elétrica de Pós Metálicos", new ItemStack(ModItems.PULVERIZED_TIN.get()), new ItemStack(ModItems.PULVERIZED_OSMIUM.get()), new ItemStack(ModItems.TIN_INGOT.get()), new ItemStack(ModItems.OSMIUM_INGOT.get()), "60 FE/t | Funde qualquer Pó (Ferro, Ouro, Cobre, Estanho, Prata, Chumbo, Ósmio, Lítio, Urânio)"));
        list.add(new RecipeEntry(CAT_SMELTER, smelter, "Craqueamento Térmico de Gasolina", new ItemStack(ModItems.RAW_NAPHTHA.get()), ItemStack.f_41583_, new ItemStack(ModItems.CRACKED_GASOLINE.get()), new ItemStack(ModItems.DIESEL_CANISTER.get()), "90 FE/t | Etapa 3 do refino petroquímico: converte Nafta Bruta em Gasolina Craqueada"));
        list.add(new RecipeEntry(CAT_SMELTER, smelter, "Culinária Paleolítica & Expedição", new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get()), new ItemStack(ModItems.WILD_BARLEY_GRAIN.get()), new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get()), new ItemStack(ModItems.BARLEY_PORRIDGE.get()), "60 FE/t | Assa Carne de Dinossauro e prepara Mingau de Cevada Silvestre rapidamente"));

        // 5. ALLOY INFUSER
        ItemStack alloy = new ItemStack(ModBlocks.ALLOY_INFUSION_CHAMBER.get());
        list.add(new RecipeEntry(CAT_ALLOY, alloy, "Infusão Metalúrgica: Aço & Bronze", new ItemStack(Items.f_42416_), new ItemStack(Items.f_42413_), new ItemStack(ModItems.STEEL_INGOT.get()), new ItemStack(ModItems.BRONZE_INGOT.get()), "120 FE/t | Ferro + Carvão -> Aço (Steel Ingot) | Cobre + Estanho -> Bronze Ingot"));
        list.add(new RecipeEntry(CAT_ALLOY, alloy, "Infusão de Liga Avançada (Advanced Alloy)", new ItemStack(ModItems.STEEL_INGOT.get()), new ItemStack(ModItems.OSMIUM_INGOT.get()), new ItemStack(ModItems.ADVANCED_ALLOY_INGOT.get()), ItemStack.f_41583_, "160 FE/t | Aço + Ósmio/Bronze -> Advanced Alloy Ingot (usado em Reatores e Chrono ME)"));
        list.add(new RecipeEntry(CAT_ALLOY, alloy, "Síntese de Biogasolina Verde", new ItemStack(ModItems.CRACKED_GASOLINE.get()), new ItemStack(ModItems.ANHYDROUS_ETHANOL.get()), new ItemStack(ModItems.BIOGASOLINE_CANISTER.get()), ItemStack.f_41583_, "140 FE/t | Combina Gasolina Craqueada + Etanol Anidro de plantas para veículos de expedição"));

        // 6. PRECISION SAWMILL
        ItemStack sawmill = new ItemStack(ModBlocks.PRECISION_SAWMILL.get());
        list.add(new RecipeEntry(CAT_SAWMILL, sawmill, "Corte de Precisão de Troncos Pré-Históricos", new ItemStack(ModItems.ARAUCARIA_LOG_ITEM.get()), new ItemStack(ModItems.GINKGO_LOG_ITEM.get()), new ItemStack(ModItems.ARAUCARIA_PLANKS_ITEM.get(), 6), new ItemStack(ModItems.SAWDUST.get(), 2), "70 FE/t | Rende 6x Tábuas + Serragem (Araucaria, Ginkgo, Dawn Redwood, Archaeopteris)"));
        list.add(new RecipeEntry(CAT_SAWMILL, sawmill, "Fermentação Celulósica de Etanol Anidro", new ItemStack(ModItems.SAWDUST.get(), 2), new ItemStack(ModItems.WILD_BARLEY_GRAIN.get()), new ItemStack(ModItems.ANHYDROUS_ETHANOL.get()), ItemStack.f_41583_, "90 FE/t | Converte biomassa vegetal, serragem ou grãos em Etanol Anidro (Anhydrous Ethanol)"));

        // 7. ISOTOPE & ELECTROLYZER (CATEGORY 7)
        ItemStack electro = new ItemStack(ModBlocks.ELECTROLYZER.get());
        ItemStack separator = new ItemStack(ModBlocks.ISOTOPE_SEPARATOR.get());
        ItemStack fissionCore = new ItemStack(ModItems.NUCLEAR_FISSION_REACTOR_ITEM.get());
        ItemStack fusionCore = new ItemStack(ModItems.FUSION_GENERATOR_ITEM.get());

        list.add(new RecipeEntry(CAT_ISOTOPE_ELECTRO, electro, "Eletrólise da Água (H₂O -> H₂ + O₂)", new ItemStack(Items.f_42447_), ItemStack.f_41583_, new ItemStack(ModItems.PROTIUM.get(), 2), new ItemStack(ModItems.OXYGEN.get()), "160 FE/t | Separa Água em Hidrogênio (Protium) e Oxigênio (O₂ para triplicar minérios)"));
        list.add(new RecipeEntry(CAT_ISOTOPE_ELECTRO, separator, "Centrifugação de Deutério (D₂) & Trítio (T₂)", new ItemStack(ModItems.PROTIUM.get()), new ItemStack(ModItems.PULVERIZED_LITHIUM.get()), new ItemStack(ModItems.DEUTERIUM.get()), new ItemStack(ModItems.TRITIUM.get()), "200 FE/t | Produz combustível termonuclear D₂ e T₂ para o Reator de Fusão Tokamak 5x5x5"));
        list.add(new RecipeEntry(CAT_ISOTOPE_ELECTRO, separator, "Enriquecimento Isotópico de Urânio U-235", new ItemStack(ModItems.YELLOWCAKE_URANIUM.get(), 2), ItemStack.f_41583_, new ItemStack(ModItems.URANIUM_FUEL_ROD.get()), ItemStack.f_41583_, "240 FE/t | Produz Barras de Combustível de Urânio para o Reator de Fissão Nuclear 5x5x5"));
        list.add(new RecipeEntry(CAT_ISOTOPE_ELECTRO, fissionCore, "Fissão Nuclear 5x5x5 (Geração + Vapor)", new ItemStack(ModItems.URANIUM_FUEL_ROD.get()), new ItemStack(Items.f_42447_), new ItemStack(ModItems.ENERGY_CUBE_ITEM.get()), new ItemStack(ModItems.CABLE_ITEM.get()), "Gera 4.500 a 12.000 FE/t | Consome Barra de Urânio + Água refrigerante nos Portos de Fluido"));
        list.add(new RecipeEntry(CAT_ISOTOPE_ELECTRO, fusionCore, "Fusão Termonuclear Tokamak 5x5x5", new ItemStack(ModItems.DEUTERIUM.get()), new ItemStack(ModItems.TRITIUM.get()), new ItemStack(ModItems.HELIUM.get()), new ItemStack(ModItems.ENERGY_CUBE_ITEM.get()), "Gera 25.000+ FE/t | Funde Deutério + Trítio em Plasma Estelar e Hélio sem gerar lixo radioativo"));

        // 8. TRIPO MACHINES (CATEGORY 8)
        list.add(new RecipeEntry(CAT_TRIPO_MACHINES, new ItemStack(ModItems.BIO_GENERATOR_ITEM.get()), "Bio-Gerador Orgânico (180 FE/t)", new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get()), new ItemStack(ModItems.ARAUCARIA_SAPLING_ITEM.get()), new ItemStack(ModItems.CABLE_ITEM.get()), new ItemStack(ModItems.CHRONO_ME_CABLE_ITEM.get()), "Gera +180 FE/t | Converte carnes de dinossauro, mudas, folhas, sementes e biomassa em energia FE"));
        list.add(new RecipeEntry(CAT_TRIPO_MACHINES, new ItemStack(ModBlocks.AMBER_SONICATOR.get()), "Sonicação Ultrassônica de Âmbar", new ItemStack(ModItems.AMBER_SAMPLE.get()), new ItemStack(ModItems.EXTRACTION_BUFFER.get()), new ItemStack(ModItems.RAW_GENETIC_EXTRACT.get(), 2), ItemStack.f_41583_, "50 FE/t | Extrai o dobro de material genético de amostras de âmbar sem danificar o DNA"));
        // Input and output are the same item here, so both the recipes view and the usages view
        // for that item list this entry.
        list.add(new RecipeEntry(CAT_TRIPO_MACHINES, new ItemStack(ModBlocks.CRYO_STASIS_POD.get()), "Purificação Criogênica de Amostras", new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), new ItemStack(ModItems.GENOME_STABILIZER.get()), new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), ItemStack.f_41583_, "60 FE/t | Eleva a integridade genética para 100% e zera a contaminação da amostra"));
        list.add(new RecipeEntry(CAT_TRIPO_MACHINES, new ItemStack(ModBlocks.AUTODOC_STATION.get()), "Síntese Biomédica (Autodoc Station)", new ItemStack(ModItems.PLASTER_BANDAGE.get()), new ItemStack(ModItems.CRETACEOUS_BERRY.get()), new ItemStack(ModItems.VETERINARY_MEDKIT.get()), new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 4), "50 FE/t | Sintetiza Kits Médicos Veterinários e Dardos Tranquilizantes"));
        list.add(new RecipeEntry(CAT_TRIPO_MACHINES, new ItemStack(ModBlocks.OIL_EXTRACTOR.get()), "Extração & Dessalinização de Petróleo", new ItemStack(ModItems.CRUDE_OIL_BUCKET.get()), ItemStack.f_41583_, new ItemStack(ModItems.DESALTED_OIL.get(), 2), new ItemStack(Items.f_42446_), "80 FE/t | Etapa 1 do refino: dessaliniza Óleo Bruto para a Câmara de Enriquecimento"));

        // 9. NPC TRADES & FOSSIL MINER HUB (CATEGORY 9)
        ItemStack homininIcon = new ItemStack(ModItems.HOMININ_SPAWN_EGG.get());
        ItemStack paleoIcon = new ItemStack(ModItems.PALEONTOLOGIST_SPAWN_EGG.get());
        ItemStack minerIcon = new ItemStack(ModItems.FOSSIL_MINER_SPAWN_EGG.get());

        list.add(new RecipeEntry(CAT_NPC_TRADES, minerIcon, "Minerador de Fósseis: Fósseis & Âmbar da Mina", new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.FOSSIL_FRAGMENT.get(), 4), new ItemStack(ModItems.BIO_FOSSIL.get(), 3), new ItemStack(ModItems.AMBER_SAMPLE.get(), 2), "Na Mina de Escavação de Fósseis: compra fragmentos/ossos e vende Bio-Fósseis, Âmbar e Grandes Fósseis"));
        list.add(new RecipeEntry(CAT_NPC_TRADES, minerIcon, "Minerador de Fósseis: Ferramentas, Chips & Ovos", new ItemStack(Items.f_42616_, 6), new ItemStack(ModItems.BIO_FOSSIL.get(), 2), new ItemStack(ModItems.DATA_CHIP.get()), new ItemStack(ModItems.TYRANNOSAURUS_EGG_ITEM.get()), "Vende Martelo Geológico, Picareta Fina, Data Chips e Ovos Preservados (Velociraptor, Triceratops, T-Rex)"));
        list.add(new RecipeEntry(CAT_NPC_TRADES, homininIcon, "Escambo: Homo heidelbergensis (Sementes)", new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 2), new ItemStack(Items.f_42484_, 3), new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 4), new ItemStack(ModItems.LENTIL.get(), 4), "Clique Direito no Homo heidelbergensis adulto para trocar carnes/sílex por sementes pleistocênicas"));
        list.add(new RecipeEntry(CAT_NPC_TRADES, homininIcon, "Escambo: Homo heidelbergensis (Tamareira & Refeições)", new ItemStack(Items.f_42454_, 2), new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 4), new ItemStack(ModItems.DATE_PALM_SAPLING.get()), new ItemStack(ModItems.PREHISTORIC_LEGUME_STEW.get()), "Troca couro, grãos e leguminosas por Muda de Tamareira, Tâmaras, Mingau, Ensopado e Lança de Pedra"));
        list.add(new RecipeEntry(CAT_NPC_TRADES, paleoIcon, "Paleontólogo: Flora de Todas as Eras", new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.PLANT_FOSSIL.get(), 2), new ItemStack(ModItems.PRIMITIVE_SPORE_PROPAGULE.get(), 3), new ItemStack(ModItems.CONIFER_CONE.get(), 3), "No Sítio Paleontológico (ou botão [Trocas & Flora]), vende Esporos, Cones, Bagas e Sementes"));
        // The same vanilla item is inputB and outputA here, so this entry appears under both its
        // recipes and its usages.
        list.add(new RecipeEntry(CAT_NPC_TRADES, paleoIcon, "Paleontólogo: Estufa & Compra de Fósseis", new ItemStack(ModItems.BIO_FOSSIL.get(), 2), new ItemStack(Items.f_42616_, 8), new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.PALEO_GREENHOUSE_ITEM.get()), "Compra fósseis/âmbar por Esmeraldas e vende Estufa Paleobotânica, Salada de Expedição e Ferramentas"));

        // The cache is assigned only after the whole list is built, so a call that fails part way
        // leaves it null and the next call starts again from an empty list.
        cachedCatalog = list;
        return list;
    }

    // -------------------------------------------------------------------------
    // INTERACTIVE INITIALIZATION
    // -------------------------------------------------------------------------

    @Override
    protected void m_7856_() {
        // Lays out all widgets from the current state fields; it runs again after m_169413_
        // whenever a tab, filter or item changes, so nothing visible depends on the previous
        // widgets.
        super.m_7856_();
        // Fits the panel plus a 4-pixel margin on each side, capped at 1. Example: a 300x200
        // window gives min(292/384, 192/238) = min(0.760, 0.807) = 0.760.
        this.uiScale = Math.min(1.0f, Math.min((this.f_96543_ - 8.0f) / GUI_W, (this.f_96544_ - 8.0f) / GUI_H));
        // The screen size is converted to layout units before centering, and the int cast applies
        // before the halving. For the 300-wide window, 300 / 0.760 = 394.5, minus 384 is 10.5,
        // cast to 10 and halved to 5. A window at least 392 by 246 keeps scale 1, so an 854-wide
        // one gives (854 - 384) / 2 = 235.
        this.leftPos = (int) (this.f_96543_ / uiScale - GUI_W) / 2;
        this.topPos = (int) (this.f_96544_ / uiScale - GUI_H) / 2;

        // Labels are in category order, so index i is category i; ten tabs at 37-pixel steps end
        // at x offset 339 + 36 = 375, inside the 384 width.
        String[] tabShortNames = {"Analisador", "DNA/Seq.", "Injetor/Câm.", "Enriquec.", "Fornalha", "Infusora", "Serraria", "Isótopos", "Lab Tripo", "Trades NPC"};
        int tabW = 36;
        for (int i = 0; i < tabShortNames.length; i++) {
            final int catIdx = i;
            // A tab gets the highlighted prefix only while browsing by category; during an item
            // filter none is highlighted, even if selectedCategory matches.
            boolean active = (selectedCategory == i && filterItem == null);
            String prefix = active ? "§b§l" : "§7";
            // Clicking a tab leaves item-filter mode, returns to the first page and rebuilds the
            // widgets so the highlight moves, while searchQuery is kept.
            this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + tabShortNames[i]), b -> {
                selectedCategory = catIdx;
                filterItem = null;
                page = 0;
                this.m_169413_();
                this.m_7856_();
            }).m_252987_(leftPos + 6 + i * (tabW + 1), topPos + 20, tabW, 15).m_253136_());
        }

        // Search Box
        this.searchBox = new EditBox(this.f_96547_, leftPos + 8, topPos + 38, 170, 14, Component.m_237113_("Buscar..."));
        // The new box receives searchQuery, so text typed before a widget rebuild reappears. Its
        // responder stores every change and returns to page 0, and the list itself is filtered on
        // the next frame rather than here.
        this.searchBox.m_94199_(50);
        this.searchBox.m_94144_(searchQuery);
        this.searchBox.m_94151_(val -> {
            searchQuery = val;
            page = 0;
        });
        this.m_142416_(searchBox);

        // Clear Item Filter Button if active
        if (filterItem != null) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("§e✕ Limpar Filtro de Item"), b -> {
                filterItem = null;
                if (selectedCategory < 0) selectedCategory = 0;
                page = 0;
                this.m_169413_();
                this.m_7856_();
            }).m_252987_(leftPos + 184, topPos + 37, 118, 16).m_253136_());
        }

        // Paging Buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_("◀ Anterior"), b -> {
            // Stops at the first page; the upper bound is enforced by the next button and by the
            // clamp in the render method.
            if (page > 0) page--;
        }).m_252987_(leftPos + 10, topPos + GUI_H - 22, 68, 16).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Próxima ▶"), b -> {
            // Recomputes the filtered list to find the last page. Ceiling division gives 9 recipes
            // -> (9 + 3) / 4 = 3 pages, and an empty result still counts as one page, so page
            // stays 0.
            List<RecipeEntry> filtered = getFilteredRecipes();
            int maxPages = Math.max(1, (filtered.size() + RECIPES_PER_PAGE - 1) / RECIPES_PER_PAGE);
            if ((page + 1) < maxPages) page++;
        }).m_252987_(leftPos + GUI_W - 78, topPos + GUI_H - 22, 68, 16).m_253136_());

        // Close button
        this.m_142416_(Button.m_253074_(Component.m_237113_("§c✕ Voltar"), b -> m_7379_())
                .m_252987_(leftPos + GUI_W - 58, topPos + 4, 52, 14).m_253136_());
    }

    /**
     * Item filter and category are alternatives: with filterItem set the category is ignored and
     * the entry must match as an input (usages) or an output (recipes); otherwise a negative
     * selectedCategory admits every category. The text query then applies in both modes, and
     * catalog order is kept.
     */
    private List<RecipeEntry> getFilteredRecipes() {
        List<RecipeEntry> all = catalog();
        List<RecipeEntry> out = new ArrayList<>();
        for (RecipeEntry r : all) {
            // 1. Check Item Filter
            if (filterItem != null) {
                boolean match = filterUsesMode ? r.matchesItemAsInput(filterItem) : r.matchesItemAsOutput(filterItem);
                if (!match) continue;
            } else {
                // 2. Check Category Tab (-1 means searching all)
                if (selectedCategory >= 0 && r.category() != selectedCategory) continue;
            }

            // 3. Check Text Query
            if (!r.matchesQuery(searchQuery)) continue;

            out.add(r);
        }
        return out;
    }

    // -------------------------------------------------------------------------
    // RENDERING
    // -------------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs once per frame: it resets the hover state, draws the panel and the cards for the
        // current page, then the widgets, and finally the tooltip so it sits above the buttons.
        // m_280273_ is called before the scaling starts, so uiScale does not affect it.
        this.m_280273_(g);

        // Everything between m_85836_ and m_85849_ is drawn scaled by uiScale through m_85841_, so
        // the coordinates below are layout units. The pointer is divided to match: x 380 at scale
        // 0.76 becomes 500.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0f);
        mouseX = (int) (mouseX / uiScale);
        mouseY = (int) (mouseY / uiScale);

        // Resetting before the cards are drawn means only a slot under the pointer in this frame
        // can set the tooltip and hoveredStack.
        this.pendingTooltip = null;
        this.hoveredStack = ItemStack.f_41583_;

        int x = leftPos;
        int y = topPos;

        // 1. Chassis & Backdrop
        MekanismGuiHelper.drawMachineChassis(g, x, y, GUI_W, GUI_H, 0xFF00E5FF, 0);

        // Inner viewport
        g.m_280509_(x + 5, y + 55, x + GUI_W - 5, y + GUI_H - 26, 0xFF0B1318);
        // The outline height GUI_H - 81 = 157 matches the fill, which runs from y + 55 to y + 212.
        g.m_280637_(x + 5, y + 55, GUI_W - 10, GUI_H - 81, 0xFF28424D);

        // 2. Header title
        String headerTitle = filterItem != null
                ? "§e§lMESOZOIC: " + (filterUsesMode ? "USOS DE " : "RECEITAS DE ") + filterItem.m_41466_().getString().toUpperCase(java.util.Locale.ROOT)
                : "§b§lCATÁLOGO DE RECEITAS DE MÁQUINAS & TRADES";
        g.m_280056_(this.f_96547_, headerTitle, x + 10, y + 6, 0xFFFFFF, false);

        if (filterItem == null) {
            g.m_280056_(this.f_96547_, "§7Dica: Clique num item (ou pressione §eR§7=Receita / §aU§7=Usos)", x + 184, y + 41, 0x99BCC6, false);
        }

        // 3. Render recipe cards
        List<RecipeEntry> filtered = getFilteredRecipes();
        // Page count and clamp are redone every frame, so when a new search shrinks the list from
        // 3 pages to 1, a page of 2 becomes 0 before the slice is taken.
        int totalPages = Math.max(1, (filtered.size() + RECIPES_PER_PAGE - 1) / RECIPES_PER_PAGE);
        page = Mth.m_14045_(page, 0, totalPages - 1);

        // For page 2 of 9 recipes, start is 8 and end is min(9, 12) = 9, so the last page draws a
        // single card.
        int start = page * RECIPES_PER_PAGE;
        int end = Math.min(filtered.size(), start + RECIPES_PER_PAGE);

        for (int i = start; i < end; i++) {
            RecipeEntry entry = filtered.get(i);
            // Cards step 38 pixels down, leaving 3 pixels between cards 35 pixels high.
            int rowY = y + 59 + ((i - start) * 38);
            renderRecipeCard(g, entry, x + 9, rowY, GUI_W - 18, 35, mouseX, mouseY);
        }

        if (filtered.isEmpty()) {
            g.m_280137_(this.f_96547_, "§7Nenhuma receita encontrada para o filtro atual.", x + GUI_W / 2, y + 120, 0x99AABB);
        }

        // Page indicator
        g.m_280137_(this.f_96547_, "§bPágina " + (page + 1) + " / " + totalPages + " §7(" + filtered.size() + " receitas)", x + GUI_W / 2, y + GUI_H - 18, 0xFFFFFF);

        // Widgets are drawn with the scaled pointer inside the same scaled pose and after the
        // cards, so buttons and the search box stay on top of them.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Render tooltip if item hovered
        if (pendingTooltip != null) {
            // Its position is the pointer recorded by drawInteractiveSlot during this frame.
            g.m_280677_(this.f_96547_, pendingTooltip, Optional.empty(), tooltipX, tooltipY);
        }

        g.m_280168_().m_85849_();
    }

    /**
     * Lays one card out from left to right: machine, inputs, animated arrow, outputs, then the
     * label and notes from x offset 158. Empty secondary input and output slots are hidden, while
     * the machine, main input and main output recesses are always drawn, and drawInteractiveSlot
     * skips the item itself when its stack is empty.
     */
    private void renderRecipeCard(GuiGraphics g, RecipeEntry r, int cx, int cy, int cw, int ch, int mouseX, int mouseY) {
        // Card background
        g.m_280509_(cx, cy, cx + cw, cy + ch, 0xFF132028);
        g.m_280637_(cx, cy, cw, ch, 0xFF33505E);

        // Machine icon – clickable
        drawInteractiveSlot(g, r.machineIcon(), cx + 4, cy + 9, 0xFF00E5FF, mouseX, mouseY, "§bMáquina / Estação");

        // Input A – clickable
        drawInteractiveSlot(g, r.inputA(), cx + 32, cy + 9, 0xFF00E5FF, mouseX, mouseY, "§eEntrada Principal");

        // Input B – clickable, only if non-empty
        if (!r.inputB().m_41619_()) {
            g.m_280056_(this.f_96547_, "+", cx + 52, cy + 13, 0xFF8BA2A8, false);
            drawInteractiveSlot(g, r.inputB(), cx + 60, cy + 9, 0xFFFFB700, mouseX, mouseY, "§eEntrada Secundária / Catalisador");
        }

        // Process Arrow
        int arrowX = cx + 84;
        int arrowY = cy + 14;
        g.m_280509_(arrowX, arrowY, arrowX + 22, arrowY + 6, 0xFF091217);
        
        // The fill grows one pixel every 120 ms and wraps from 21 back to 0, so one sweep of the
        // 22-pixel arrow takes 22 x 120 = 2640 ms, and every card animates in step.
        int animFill = (int) ((System.currentTimeMillis() / 120L) % 22);
        g.m_280024_(arrowX, arrowY, arrowX + animFill, arrowY + 6, 0xFF00E5FF, 0xFF44FF88);

        g.m_280056_(this.f_96547_, "▶", arrowX + 18, arrowY - 1, 0xFF44FF88, false);

        // Output A – clickable
        drawInteractiveSlot(g, r.outputA(), cx + 112, cy + 9, 0xFF44FF88, mouseX, mouseY, "§aSaída Principal");

        // Output B – clickable
        if (!r.outputB().m_41619_()) {
            drawInteractiveSlot(g, r.outputB(), cx + 134, cy + 9, 0xFF44FF88, mouseX, mouseY, "§aSaída Secundária / Subproduto");
        }

        // Descriptions
        int textX = cx + 158;
        g.m_280056_(this.f_96547_, "§b§l" + r.processLabel(), textX, cy + 5, 0xFFFFFF, false);
        
        // Word wrap description if too long (at most two lines)
        String notes = r.energyAndNotes();
        // The notes column is cw - 162 wide, which for the 366-pixel card is 204 pixels. Longer
        // notes are split to that width and lines past the second are not drawn, while short notes
        // take one line at cy + 18.
        if (this.f_96547_.m_92895_(notes) > (cw - 162)) {
            // Render wrapped
            List<FormattedCharSequence> split = this.f_96547_.m_92923_(Component.m_237113_("§7" + notes), cw - 162);
            if (!split.isEmpty()) g.m_280649_(this.f_96547_, split.get(0), textX, cy + 16, 0xCCD8DF, false);
            if (split.size() > 1) g.m_280649_(this.f_96547_, split.get(1), textX, cy + 25, 0xCCD8DF, false);
        } else {
            g.m_280056_(this.f_96547_, "§7" + notes, textX, cy + 18, 0xCCD8DF, false);
        }
    }

    /**
     * Draws the recess for every slot, even an empty one, then the item and its overlay. While the
     * pointer is over the 16x16 item area it also highlights it and stores this stack, its tooltip
     * and the pointer position in fields that the render method and the input handlers read later;
     * a slot drawn later in the same frame would overwrite them.
     */
    private void drawInteractiveSlot(GuiGraphics g, ItemStack stack, int sx, int sy, int borderColor, int mouseX, int mouseY, String roleLabel) {
        MekanismGuiHelper.drawSlotRecess(g, sx, sy, borderColor);
        if (stack.m_41619_()) return;

        // Draw item stack render + decoration overlay (quantity numbers etc)
        g.m_280480_(stack, sx, sy);
        g.m_280370_(this.f_96547_, stack, sx, sy);

        // Handle interactive tooltips
        if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) {
            // The bounds are half-open, so for a slot at sx = 20, pointer x 20 through 35 counts
            // as inside and 36 does not.
            g.m_280509_(sx, sy, sx + 16, sy + 16, 0x55FFFFFF); // translucent highlight overlay
            hoveredStack = stack;

            List<Component> tip = new ArrayList<>();
            tip.add(stack.m_41786_());
            // The role label comes from renderRecipeCard, and the count is the stack's own, for
            // example 3 on the pulverized-ore outputs.
            tip.add(Component.m_237113_(roleLabel + " §7(Qtd: " + stack.m_41613_() + ")"));
            tip.add(Component.m_237113_("§eClique Esquerdo (ou R): §fVer como produzir este item"));
            tip.add(Component.m_237113_("§aClique Direito (ou U): §fVer onde este item é usado"));
            
            this.pendingTooltip = tip;
            this.tooltipX = mouseX;
            this.tooltipY = mouseY;
        }
    }

    // -------------------------------------------------------------------------
    // INTERACTIONS
    // -------------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Coordinates are converted to layout units for the widgets. The item check uses
        // hoveredStack from the last frame rather than testing these coordinates: a left click
        // shows how the item is made and a right click shows where it is used, while other buttons
        // fall through. After the rebuild it returns true, so super and the widgets never see that
        // click.
        mouseX = mouseX / uiScale;
        mouseY = mouseY / uiScale;

        if (!hoveredStack.m_41619_()) {
            if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT || button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                // Only the item is kept, so the count of the clicked stack has no effect on the
                // filter.
                filterItem = hoveredStack.m_41720_();
                filterUsesMode = (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT);
                page = 0;
                this.m_169413_();
                this.m_7856_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * A release is passed on in layout units, matching the scaled click handling.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX / uiScale, mouseY / uiScale, button);
    }

    /**
     * Both position and drag distance are divided by uiScale, so a 10-pixel drag at scale 0.5
     * reaches the widgets as 20 layout units.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.m_7979_(mouseX / uiScale, mouseY / uiScale, button, dragX / uiScale, dragY / uiScale);
    }

    /**
     * The order matters. Escape is checked first, so it closes the screen even while typing, and a
     * focused search box then takes every other key, so typing R or U into it never triggers the
     * shortcuts. Only with the box unfocused do R and U act on the hovered stack, with the same
     * effect as a left and a right click.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC
            m_7379_();
            return true;
        }

        // Let the search box receive keys while it is focused
        if (searchBox != null && searchBox.m_93696_()) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        // Item hover keyboard shortcuts (JEI-style R=recipe / U=usages)
        if (!hoveredStack.m_41619_()) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_R) {
                // Show recipe: how to OBTAIN this item
                filterItem = hoveredStack.m_41720_();
                filterUsesMode = false;
                page = 0;
                this.m_169413_();
                this.m_7856_();
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_U) {
                // Show usages: where this item is CONSUMED
                filterItem = hoveredStack.m_41720_();
                filterUsesMode = true;
                page = 0;
                this.m_169413_();
                this.m_7856_();
                return true;
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Pops this screen's layer from the client instead of opening another screen, undoing the push
     * made in openForMachine and openForItem; both Escape and the back button route through here.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            ForgeHooksClient.popGuiLayer(this.f_96541_);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
