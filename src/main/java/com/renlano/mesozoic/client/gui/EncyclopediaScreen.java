/*
 * Shows an encyclopedia screen for an EncyclopediaMenu, and every record it displays comes from
 * the menu's snapshot. The m_7856_ path creates the buttons for the current Page and the current
 * list selection. Each button changes one selection field and calls rebuild, which runs that
 * layout again so the highlight prefixes move. m_7286_ paints the fixed panels, and m_88315_ then
 * draws the page's chapter inside a clipped area; each chapter reports its content height to
 * updateMaxScroll so scrolling stays bounded. When the snapshot carries a hominin, an egg or a
 * shown individual, one inspector view replaces the whole layout, and the mouse handlers share
 * holoYaw, holoPitch, contentScroll and listPage with the renderers.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.BiologicalData;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.EncyclopediaDiscovery;
import com.renlano.mesozoic.EncyclopediaSnapshot;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.SpeciesProfile;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.flora.MesozoicFlora;
import com.renlano.mesozoic.flora.PlantGroup;
import com.renlano.mesozoic.flora.PrehistoricPlant;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.menu.EncyclopediaMenu;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class EncyclopediaScreen extends AbstractContainerScreen<EncyclopediaMenu> {

    // --- Paleotechnological Chronological OS Colors ---
    private static final int COL_CHASSIS_BG = 0xF40D131A;
    /**
     * The colour constants are packed ARGB ints with alpha in the top byte. The FF values are
     * opaque, while the EE panel colours and the F4 chassis background let what lies behind them
     * show through a little.
     */
    private static final int COL_CHASSIS_BORDER = 0xFF2B3C4D;
    private static final int COL_HEADER_BG = 0xFF132634;
    private static final int COL_PANEL_LEFT = 0xEE111A24;
    private static final int COL_PANEL_RIGHT = 0xEE0F1822;
    /**
     * Fill colour behind every banner, hologram box and the DNA box, drawn inside a one-pixel cyan
     * frame.
     */
    private static final int COL_HOLO_BG = 0xFF09121A;
    private static final int COL_CYAN = 0xFF4BDCE1;
    private static final int COL_TEAL_DIM = 0xFF256E78;
    private static final int COL_AMBER = 0xFFF4A84C;
    private static final int COL_TEXT_MAIN = 0xFFE6F4F7;
    private static final int COL_TEXT_MUTED = 0xFF9BB4C0;
    private static final int COL_GREEN = 0xFF55E68C;

    /**
     * Number of buttons on each page of the middle column. Every paged list gets its page count as
     * (n + 4) / 5, which is n / 5 rounded up. For example, the 7 story acts give 2 pages, and the
     * second page holds only acts VI and VII.
     */
    private static final int ITEMS_PER_LIST_PAGE = 5;

    /**
     * Sidebar entries. Their declaration order is the top-to-bottom order of the nine navigation
     * buttons, because m_7856_ places button i at 19 * i pixels below the first.
     */
    private enum Page {
        HOME("Início", "banner_home.png"),
        CREATURES("Fauna & DNA", "era_cretaceous.png"),
        HOMININS("Espécies Homo", "era_pleistocene.png"),
        DIMENSIONS("Eras & Biomas", "era_jurassic.png"),
        STORY("História", "era_holocene.png"),
        PALEONTOLOGY("Escavação", "era_triassic.png"),
        PALEOGENETICS("Genética", "diagram_paleogenetics.png"),
        MACHINES("Tecnologia ME", "diagram_chrono_me.png"),
        FLORA("Paleobotânica", "era_devonian.png");

        final String label;
        final ResourceLocation banner;

        /**
         * Only the file name is stored per entry; it is always resolved under the mesozoic
         * namespace in the textures/gui/encyclopedia folder.
         */
        Page(String label, String bannerFile) {
            this.label = label;
            this.banner = new ResourceLocation("mesozoic", "textures/gui/encyclopedia/" + bannerFile);
        }
    }

    /**
     * Content for each era, used by the eras page, the story page, banner lookups and the hominin
     * views. Declaration order sets the button order on the eras page (Devonian first). The story
     * page keeps its own act order in renderStoryChapter instead.
     */
    public enum EraChapter {
        DEVONIAN("DEVONIANO (375.000.000 a.C. / 419–359 Ma)",
                "A Idade dos Peixes, Artropodes Gigantes & Conquista da Terra",
                "textures/gui/encyclopedia/era_devonian.png",
                "models/gltf/insects/new_insects/arthropleura.glb",
                "Biomas: Pântano Costeiro (Coastal Wetland), Planície Fluvial (River Plain) e Terras Altas Secas (Dry Upland).",
                "Fauna Nativa Correta: Dunkleosteus, Tiktaalik, Bothriolepis, Ptomacanthus, Arthropleura e Pulmonoscorpius.",
                "Enredo (Ato VI — A Âncora do Tempo Profundo): Nas águas anóxicas e florestas primitivas de Prototaxites e Wattieza repousa a primeira âncora temporal e o Arquivo da Extinção, vigiado pela anomalia R-4 Phase Stalker."),
        TRIASSIC("TRIÁSSICO (235.000.000 a.C. / 252–201 Ma)",
                "O Alvorecer da Pangeia & O Primeiro Sinal",
                "textures/gui/encyclopedia/era_triassic.png",
                "models/gltf/dinosaurs/new_dinosaurs/postosuchus.glb",
                "Biomas: Costa da Pangeia (Pangaea Coast), Interior Árido da Pangeia (Pangaea Interior) e Vale de Rift (Pangaea Rift).",
                "Fauna Nativa Correta: Herrerasaurus, Postosuchus, Desmatosuchus, Placerias, Coelophysis e Plateosaurus.",
                "Enredo (Ato I — O Paradoxo do Estrato): Primeira era acessível pelo Teletransportador. O 'Diretor Marcus Vance' orienta sua expedição pelo rádio, mas fragmentos de liga sintética sem decaimento isotópico revelam que alguém já esteve aqui."),
        JURASSIC("JURÁSSICO (155.000.000 a.C. / 201–145 Ma)",
                "A Era dos Titãs, Mares Jurássicos & O Incidente C-07",
                "textures/gui/encyclopedia/era_jurassic.png",
                "models/gltf/dinosaurs/runtime/brachiosaurus.glb",
                "Biomas: Floresta da Laurásia (Laurasia Forest), Floresta de Gondwana (Gondwana Forest) e Costa de Rift (Rift Coast).",
                "Fauna Nativa Correta: Brachiosaurus, Diplodocus, Stegosaurus, Allosaurus, Ceratosaurus, Dilophosaurus, Dryosaurus, Plesiosaurus, Dimorphodon, Rhamphorhynchus e Archaeopteryx.",
                "Enredo (Ato II — Contenção Rompida): Nos dosséis gigantes de Araucaria e Ginkgo, o Laboratório Temporal Colapsado revela que a equipe de Vance injetou isótopos no Allosaurus alfa C-07 Razorjaw. Derrotá-lo rompe o escudo do Cretáceo."),
        CRETACEOUS("CRETÁCEO (66.000.000 a.C. / 145–66 Ma)",
                "O Mar Interior & O Protocolo de Extinção",
                "textures/gui/encyclopedia/era_cretaceous.png",
                "models/gltf/dinosaurs/runtime/tyrannosaurus.glb",
                "Biomas: Interior Ocidental (Western Interior), Floresta Sul (Southern Forest) e Costa Quente / Mar Interior (Warm Coast).",
                "Fauna Nativa Correta: Tyrannosaurus rex, Triceratops, Spinosaurus, Giganotosaurus, Utahraptor, Deinonychus, Velociraptor, Carnotaurus, Ankylosaurus, Therizinosaurus, Parasaurolophus, Pachycephalosaurus, Edmontosaurus, Pteranodon, Anhanguera e Mosasaurus.",
                "Enredo (Ato III — Pulso de 12 Segundos): A Estação Vulcânica comprova que os tremores magmáticos pulsam no mesmo ciclo do Teletransportador. No mar interior, o titã A-3 Deep Maw (Mosasaurus) guarda a passagem para o Cenozoico."),
        OLIGOCENE("OLIGOCENO (28 Ma)",
                "Ascensão dos Mamíferos & O Observatório",
                "textures/gui/encyclopedia/era_oligocene.png",
                "models/gltf/mammal/runtime/paraceratherium.glb",
                "Biomas: Bosque Aberto (Open Woodland), Floresta Fria (Cool Forest) e Interior Seco (Dry Interior).",
                "Fauna Nativa Correta: Paraceratherium (maior mamífero terrestre da história), Hyaenodon, Mesohippus, Basilosaurus (mares e estuários) e Phorusrhacos (Ave do Terror).",
                "Enredo (Ato IV — Convergência Harmônica): No Observatório Cenomesozoico, a Dra. Nicole Mercer demonstra que todas as eras foram amarradas artificialmente a um único ponto focal planetário pelo verdadeiro líder do Projeto Orpheus."),
        PLEISTOCENE("PLEISTOCENO (40 ka)",
                "A Grande Era Glacial, Clãs Hominins & Projeto Sentinel",
                "textures/gui/encyclopedia/era_pleistocene.png",
                "models/gltf/mammal/mammoths.glb",
                "Biomas: Estepe Glacial (Glacial Steppe), Margem de Gelo (Ice Margin) e Refúgio Boreal (Boreal Refuge).",
                "Fauna Nativa Correta: Woolly Mammoth, Smilodon fatalis, Dire Wolf, Giant Ground Sloth (Megatherium), Elasmotherium, Doedicurus, Josephoartigasia, Argentavis e Clãs Hominin.",
                "Enredo (Ato V — Os Homens de Ferro): As gravuras dos Hominins alertam sobre 'homens com pele de ferro em cavernas de fogo verde'. No Bunker Selado, você descobre o Super Soldier Suit e enfrenta o colosso B-12 Ironback."),
        HOLOCENE("HOLOCENO (Presente Convergente)",
                "A Cidadela de Orpheus & O Confronto Final",
                "textures/gui/encyclopedia/era_holocene.png",
                "models/gltf/armor/runtime/super_soldier_sentinel_armed.glb",
                "Biomas: Floresta Úmida (Humid Forest), Planície Temperada (Temperate Lowland) e Campo Seco (Dry Grassland).",
                "Fauna Nativa Correta: Dodo (Raphus cucullatus), Hominins sobreviventes, Paleontólogos de Campo e Sentinelas do Projeto Orpheus.",
                "Enredo (Ato VII — O Colapso do Holoceno): 'Marcus Vance' é desmascarado como o Dr. Adrian Vale. Com sua rede Chrono ME, reatores nucleares, Super Soldier Suit e arsenal Chrono, impeça que Vale destrua o Holoceno!");

        /**
         * The first space-separated word of title becomes the eras-list button label, so DEVONIAN
         * shows as "DEVONIANO".
         */
        final String title;
        final String subtitle;
        final ResourceLocation banner;
        final ResourceLocation glbModel;
        final String biomesText;
        final String faunaText;
        final String storyText;

        /**
         * Both paths are taken as full paths under the mesozoic namespace. The banner is drawn by
         * renderIllustrationBanner, and glbModel is passed to render3dHologramBox on the eras
         * page.
         */
        EraChapter(String title, String subtitle, String bannerPath, String glbPath,
                   String biomesText, String faunaText, String storyText) {
            this.title = title;
            this.subtitle = subtitle;
            this.banner = new ResourceLocation("mesozoic", bannerPath);
            this.glbModel = new ResourceLocation("mesozoic", glbPath);
            this.biomesText = biomesText;
            this.faunaText = faunaText;
            this.storyText = storyText;
        }
    }

    /**
     * Static, so handles outlive a single screen instance. render3dHologramBox fills it lazily
     * through computeIfAbsent, so a location's handle is created on first draw and reused on later
     * frames. The key is the location, so species that share a model path also share a handle.
     */
    private static final Map<ResourceLocation, GltfModelHandle> GLTF_HANDLE_CACHE = new HashMap<>();
    /**
     * Species to model map, filled once in the static block below. A species with no entry gets
     * null from get, and render3dHologramBox then draws only the frame, grid and caption. Several
     * entries point at the same file, so values are not unique.
     */
    private static final Map<DinosaurSpecies, ResourceLocation> SPECIES_GLB_MAP = new EnumMap<>(DinosaurSpecies.class);

    static {
        // --- Cretaceous ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.TYRANNOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/tyrannosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.TRICERATOPS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/triceratops.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PTERANODON, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/pteranodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ANHANGUERA, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/anhanguera.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.MOSASAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/mosasaurus.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.ALLOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/allosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DILOPHOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/dilophosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.CERATOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/ceratosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.GIGANOTOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/giganotosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.VELOCIRAPTOR, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/velociraptor.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.DIPLODOCUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/diplodocus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.BRACHIOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/brachiosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.EDMONTOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/edmontosaurus.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.DRYOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/dryosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.CARNOTAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/carnotaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ANKYLOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/ankylosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.STEGOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/stegosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.COELOPHYSIS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/coelophysis.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.PLATEOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/plateosaurus.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.SPINOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/spinosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.THERIZINOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/therizinosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ARCHAEOPTERYX, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/archaeopteryx.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PHORUSRHACOS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/phorusrhacos.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ARGENTAVIS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/argentavis.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DODO, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/dodoglb.glb"));

        // --- Pleistocene and Oligocene Mammals ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.SMILODON, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/smilodon_fatalis.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DIRE_WOLF, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/wolfdire.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.WOOLLY_MAMMOTH, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/mammoths.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.GIANT_GROUND_SLOTH, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/sloth_giant_ground.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.JOSEPHOARTIGASIA, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/josephoartigasia.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.HYAENODON, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/hyaenodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PARACERATHERIUM, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/paraceratherium.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.MESOHIPPUS, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/mesohippus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DOEDICURUS, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/doedicurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ELASMOTHERIUM, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/elasmotherium.glb"));

        SPECIES_GLB_MAP.put(DinosaurSpecies.BASILOSAURUS, new ResourceLocation("mesozoic", "models/gltf/mammal/runtime/basilosaurus.glb"));

        // --- Devonian ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.ARTHROPLEURA, new ResourceLocation("mesozoic", "models/gltf/insects/new_insects/arthropleura.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PULMONOSCORPIUS, new ResourceLocation("mesozoic", "models/gltf/insects/new_insects/pulmonoscorpius.glb"));

        // --- Triassic ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.HERRERASAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/herrerasaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.POSTOSUCHUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/postosuchus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DESMATOSUCHUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/desmatosuchus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PLACERIAS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/placerias.glb"));

        // --- Jurassic and Cretaceous ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.PLESIOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/plesiosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DIMORPHODON, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/dimorphodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.RHAMPHORHYNCHUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/rhamphorhynchus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.UTAHRAPTOR, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/utahraptor.glb"));

        // --- Cretaceous ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.DEINONYCHUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/deinonychus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PARASAUROLOPHUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/parasaurolophus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.PACHYCEPHALOSAURUS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/pachycephalosaurus.glb"));
        // --- Additional Extinct Animals ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.MEGANEURA, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/meganeura.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.EURYPTERUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/eurypterus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.LYSTROSAURUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/lystrosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.NOTHOSAURUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/nothosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.COMPSOGNATHUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/compsognathus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.KENTROSAURUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/kentrosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.ICHTHYOSAURUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/ichthyosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.LIOPLEURODON, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/liopleurodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.QUETZALCOATLUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/quetzalcoatlus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.BARYONYX, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/baryonyx.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.IGUANODON, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/iguanodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.GALLIMIMUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/gallimimus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.OVIRAPTOR, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/oviraptor.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.SARCOSUCHUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/sarcosuchus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.MEGALODON, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/megalodon.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.GIGANTOPITHECUS, new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/gigantopithecus.glb"));


        // --- Genetic Hybrids and Chaotic Mutants (reuse base models) ---
        SPECIES_GLB_MAP.put(DinosaurSpecies.INDOMINUS_REX, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/giganotosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.DISTORTUS_REX, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/tyrannosaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.INDORAPTOR, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/new_dinosaurs/utahraptor.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.SCORPIOS_REX, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/carnotaurus.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.SPINORAPTOR, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/velociraptor.glb"));
        SPECIES_GLB_MAP.put(DinosaurSpecies.STEGOCERATOPS, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/triceratops.glb"));
    }

    /**
     * All navigation state lives in this instance, so each new screen starts on HOME with these
     * defaults, unless the constructor switches to an individual.
     */
    private Page page = Page.HOME;
    private DinosaurSpecies species = DinosaurSpecies.TYRANNOSAURUS;
    private HomininSpecies homininSpecies = HomininSpecies.HOMO_HEIDELBERGENSIS;
    private EraChapter selectedEra = EraChapter.TRIASSIC;
    /**
     * Stays null only when MesozoicFlora.all() is empty. The constructor and renderFloraChapter
     * both pick the first plant when it is null.
     */
    private PrehistoricPlant selectedPlant;
    /**
     * Index of the selected story act, 0 to 6. renderStoryChapter clamps it before indexing its
     * three arrays.
     */
    private int storyActIndex = 0;
    /**
     * Index of the selected technology topic, 0 to 9. It is clamped the same way in
     * renderMachinesChapter.
     */
    private int techTopicIndex = 0;
    private boolean showIndividual;
    /**
     * Starts true and is not assigned anywhere else in this class, so the creature list shows
     * every common name. With false, species missing from the snapshot's discovered set would be
     * listed as "???".
     */
    private boolean unlockAllPreview = true;
    /**
     * One page index shared by every paged middle list. Page buttons reset it to 0, and each paged
     * branch of m_7856_ clamps it to that list's range.
     */
    private int listPage = 0;

    // Interactive Scrolling and Drag (Orbit) 3D Engine
    private int contentScroll = 0;
    /**
     * Recomputed on every frame by updateMaxScroll from whichever chapter drew last. The scroll
     * buttons and the wheel handler clamp contentScroll against it.
     */
    private int maxContentScroll = 0;
    /**
     * Hologram angles in degrees, shared by every model box and the DNA view. Yaw drifts each
     * frame and wraps at 360, pitch is only changed by dragging and is kept within -45 to 45, and
     * holoZoom multiplies the model's target size and stays 1.0 here.
     */
    private float holoYaw = 32f;
    private float holoPitch = 14f;
    private float holoZoom = 1.0f;
    /**
     * Set by a left press in the hologram area and cleared by any release. While it is true, the
     * automatic yaw drift in m_88315_ pauses.
     */
    private boolean draggingHolo = false;

    /**
     * The starting size of 412 by 244 matches the upper limits applied in m_7856_. If the snapshot
     * carries an individual, the creature selection becomes its species and showIndividual makes
     * its inspector the whole view. The flora selection starts at the first plant in the order
     * MesozoicFlora.all() returns.
     */
    public EncyclopediaScreen(EncyclopediaMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 412;
        this.f_97727_ = 244;
        if (menu.snapshot().individual() != null) {
            this.species = menu.snapshot().individual().species();
            this.showIndividual = true;
        }
        List<PrehistoricPlant> allPlants = new ArrayList<>(MesozoicFlora.all());
        if (!allPlants.isEmpty()) this.selectedPlant = allPlants.get(0);
    }

    /**
     * Runs when the screen opens and again on every rebuild, creating every button from the
     * current state. The size is f_96543_ - 12 clamped to [340, 412] and f_96544_ - 12 clamped to
     * [210, 244]; for example, f_96543_ = 380 gives 368. These are assigned before the superclass
     * step, and f_97735_ and f_97736_ are only read after it.
     */
    @Override
    protected void m_7856_() {
        // Adapt the panel size to the window size
        this.f_97726_ = Math.min(412, Math.max(340, this.f_96543_ - 12));
        this.f_97727_ = Math.min(244, Math.max(210, this.f_96544_ - 12));
        super.m_7856_();

        // The navigation column starts 8 pixels in and 28 down. Page buttons are 84 by 17 and sit
        // 19 apart, so the ninth starts 28 + 8 * 19 = 180 pixels below the top.
        int navX = this.f_97735_ + 8;
        int navY = this.f_97736_ + 28;
        int navW = 84;

        // Whenever an inspector will be drawn, only the back button is added, with no navigation,
        // list or scroll controls. Its handler clears showIndividual and returns to HOME. If the
        // snapshot holds a hominin or an egg, the same condition is still true after rebuild, so
        // the back button stays the only control.
        if (showIndividual || this.f_97732_.snapshot().hominin() != null || this.f_97732_.snapshot().egg() != null) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0 Voltar ao C\u00F3dice"), button -> {
                showIndividual = false;
                page = Page.HOME;
                contentScroll = 0;
                this.rebuild();
            }).m_252987_(navX, this.f_97736_ + this.f_97727_ - 26, 110, 18).m_253136_());
            return;
        }

        // Chronological OS navigation links
        Page[] pages = Page.values();
        for (int i = 0; i < pages.length; i++) {
            Page target = pages[i];
            // The section-sign prefixes are the game's text formatting codes. The current page
            // gets §b and an arrow and the others get §7, and the highlight only moves because the
            // click handler calls rebuild.
            String prefix = page == target ? "\u00A7b\u25B6 " : "\u00A77";
            // The lambda captures target for this button. It resets listPage and contentScroll so
            // the new page opens on its first list page with its content at the top.
            this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + target.label), button -> {
                page = target;
                listPage = 0;
                contentScroll = 0;
                this.rebuild();
            }).m_252987_(navX, navY + (i * 19), navW, 17).m_253136_());
        }

        // Quick access to the recipe browser and the reactor guide
        this.m_142416_(Button.m_253074_(Component.m_237113_("\u00A7e\u2605 Receitas"), button -> {
            // Both shortcut buttons pass this screen as the first argument, and they only act when
            // f_96541_ is non-null. They sit 43 and 24 pixels above the panel's bottom edge.
            if (this.f_96541_ != null) MachineRecipeBrowserScreen.openForMachine(this, 0);
        }).m_252987_(navX, this.f_97736_ + this.f_97727_ - 43, navW, 17).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("\u00A76\u2605 Guia Reatores"), button -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new ReactorEngineeringGuideScreen(this, 0));
        }).m_252987_(navX, this.f_97736_ + this.f_97727_ - 24, navW, 17).m_253136_());

        // Middle list (for paged pages)
        int midX = this.f_97735_ + 98;
        int midY = this.f_97736_ + 46;
        int midW = 104;

        if (page == Page.CREATURES) {
            DinosaurSpecies[] all = DinosaurSpecies.values();
            // Page count rounded up and at least 1, so an empty list still yields one page. The
            // clamp keeps listPage valid after the wheel handler moves it with no upper bound.
            int totalPages = Math.max(1, (all.length + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            listPage = Mth.m_14045_(listPage, 0, totalPages - 1);

            int start = listPage * ITEMS_PER_LIST_PAGE;
            int end = Math.min(all.length, start + ITEMS_PER_LIST_PAGE);

            for (int i = start; i < end; i++) {
                DinosaurSpecies val = all[i];
                // With unlockAllPreview true, every name is shown. The colour prefix still
                // reflects the selection (§b bullet) and the discovered set (§a), so discovered
                // species stand out even in preview.
                boolean known = unlockAllPreview || this.f_97732_.snapshot().discovered().contains(val);
                String name = known ? val.profile().commonName() : "???";
                // Names longer than 14 characters are cut to their first 13 plus a dot, so an
                // 18-character name becomes 14 characters and fits the 104-pixel button.
                if (name.length() > 14) name = name.substring(0, 13) + ".";

                String prefix = species == val ? "\u00A7b\u2022 " : (this.f_97732_.snapshot().discovered().contains(val) ? "\u00A7a" : "\u00A7f");
                // Picking a species keeps listPage, so the list stays on the same page. It resets
                // only the content scroll for the new dossier.
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + name), button -> {
                    species = val;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + (i - start) * 22, midW, 19).m_253136_());
            }
            addListPaginationButtons(midX, this.f_97736_ + 162, midW, totalPages);
        } else if (page == Page.HOMININS) {
            HomininSpecies[] all = HomininSpecies.values();
            // This list is not paged, so the shared page index stays on the first page.
            listPage = 0;
            // This list is not paged. Rows are placed by absolute index (i * 22), so every species
            // gets a button, and names over 15 characters are cut to 14 plus a dot.
            for (int i = 0; i < all.length; i++) {
                HomininSpecies val = all[i];
                String name = val.displayName();
                if (name.length() > 15) name = name.substring(0, 14) + ".";
                String prefix = homininSpecies == val ? "\u00A7b\u25B6 " : "\u00A7f";
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + name), button -> {
                    homininSpecies = val;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + i * 22, midW, 19).m_253136_());
            }
        } else if (page == Page.DIMENSIONS) {
            EraChapter[] eras = EraChapter.values();
            // Seven eras give (7 + 4) / 5 = 2 pages. The first page shows Devonian to Oligocene
            // and the second shows Pleistocene and Holocene.
            int totalPages = Math.max(1, (eras.length + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            listPage = Mth.m_14045_(listPage, 0, totalPages - 1);

            int start = listPage * ITEMS_PER_LIST_PAGE;
            int end = Math.min(eras.length, start + ITEMS_PER_LIST_PAGE);

            for (int i = start; i < end; i++) {
                EraChapter era = eras[i];
                // Splitting on spaces keeps only the era word, so "TRIÁSSICO (235.000.000 ..."
                // shows as "TRIÁSSICO".
                String shortLabel = era.title.split(" ")[0];
                String prefix = selectedEra == era ? "\u00A7b\u25B6 " : "\u00A7f";
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + shortLabel), button -> {
                    selectedEra = era;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + (i - start) * 22, midW, 19).m_253136_());
            }
            addListPaginationButtons(midX, this.f_97736_ + 162, midW, totalPages);
        } else if (page == Page.STORY) {
            // Labels for the seven acts. Position i is stored in storyActIndex and later picks the
            // same position in the chapters, actTitles and actDetails arrays of
            // renderStoryChapter, so all four arrays must keep the same order and length.
            String[] acts = {"Ato I: Triássico", "Ato II: Jurássico", "Ato III: Cretáceo", "Ato IV: Oligoceno", "Ato V: Pleistoceno", "Ato VI: Devoniano", "Ato VII: Adrian Vale"};
            int totalPages = Math.max(1, (acts.length + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            listPage = Mth.m_14045_(listPage, 0, totalPages - 1);

            int start = listPage * ITEMS_PER_LIST_PAGE;
            int end = Math.min(acts.length, start + ITEMS_PER_LIST_PAGE);

            for (int i = start; i < end; i++) {
                // i changes on each pass, so the lambda captures this per-iteration copy. Java
                // only lets a lambda capture an effectively final local.
                final int actIdx = i;
                String prefix = storyActIndex == actIdx ? "\u00A76\u25B6 " : "\u00A7f";
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + acts[i]), button -> {
                    storyActIndex = actIdx;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + (i - start) * 22, midW, 19).m_253136_());
            }
            addListPaginationButtons(midX, this.f_97736_ + 162, midW, totalPages);
        } else if (page == Page.FLORA) {
            // The plant list is copied and rebuilt on each init, and its order is whatever
            // MesozoicFlora.all() returns. The selection check below compares plants by reference.
            List<PrehistoricPlant> plants = new ArrayList<>(MesozoicFlora.all());
            int totalPages = Math.max(1, (plants.size() + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            listPage = Mth.m_14045_(listPage, 0, totalPages - 1);

            int start = listPage * ITEMS_PER_LIST_PAGE;
            int end = Math.min(plants.size(), start + ITEMS_PER_LIST_PAGE);

            for (int i = start; i < end; i++) {
                PrehistoricPlant p = plants.get(i);
                String nm = p.commonName();
                if (nm.length() > 14) nm = nm.substring(0, 13) + ".";
                String prefix = selectedPlant == p ? "\u00A7a\u25B6 " : "\u00A7f";
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + nm), button -> {
                    selectedPlant = p;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + (i - start) * 22, midW, 19).m_253136_());
            }
            addListPaginationButtons(midX, this.f_97736_ + 162, midW, totalPages);
        } else if (page == Page.MACHINES) {
            // Ten topics, kept in the same order as titles, glbPaths and descriptions in
            // renderMachinesChapter. The literal 10 in m_88315_'s page counter depends on this
            // length too.
            String[] topics = {
                "Rede Chrono ME", 
                "CPU Autocrafting", 
                "Buses ME (I/E/S)", 
                "Lab. Paleogenética", 
                "Reator de Fissão", 
                "Tokamak de Fusão", 
                "Super Soldier Suit", 
                "Arsenal Chrono",
                "Vulcões & Sísmica",
                "Evolução Homo"
            };
            int totalPages = Math.max(1, (topics.length + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            listPage = Mth.m_14045_(listPage, 0, totalPages - 1);

            int start = listPage * ITEMS_PER_LIST_PAGE;
            int end = Math.min(topics.length, start + ITEMS_PER_LIST_PAGE);

            for (int i = start; i < end; i++) {
                final int idx = i;
                String prefix = techTopicIndex == idx ? "\u00A7b\u25B6 " : "\u00A7f";
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + topics[i]), button -> {
                    techTopicIndex = idx;
                    contentScroll = 0;
                    this.rebuild();
                }).m_252987_(midX, midY + (i - start) * 22, midW, 19).m_253136_());
            }
            addListPaginationButtons(midX, this.f_97736_ + 162, midW, totalPages);
        }

        // Content scroll controls (up and down)
        int rightBtnX = this.f_97735_ + this.f_97726_ - 46;
        int rightBtnY = this.f_97736_ + this.f_97727_ - 23;
        this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B2"), button -> {
            contentScroll = Math.max(0, contentScroll - 18);
        }).m_252987_(rightBtnX, rightBtnY, 18, 16).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("\u25BC"), button -> {
            contentScroll = Math.min(maxContentScroll, contentScroll + 18);
        }).m_252987_(rightBtnX + 20, rightBtnY, 18, 16).m_253136_());
    }

    /**
     * totalPages is captured when the buttons are made. Each arrow rebuilds only when the page
     * really changes, and contentScroll is left as it was.
     */
    private void addListPaginationButtons(int x, int y, int width, int totalPages) {
        this.m_142416_(Button.m_253074_(Component.m_237113_("\u25C0"), button -> {
            if (listPage > 0) {
                listPage--;
                this.rebuild();
            }
        }).m_252987_(x, y, 24, 18).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("\u25B6"), button -> {
            if (listPage + 1 < totalPages) {
                listPage++;
                this.rebuild();
            }
        }).m_252987_(x + width - 24, y, 24, 18).m_253136_());
    }

    /**
     * m_169413_ is called first and then m_7856_ runs again, so every button is made again with
     * labels and prefixes that reflect the current page and selections.
     */
    private void rebuild() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Paints the chassis, a 2-pixel cyan strip at the top and 2-pixel border strips on the other
     * three edges. Below them go the header band from 3 to 23 pixels down with a cyan rule at 23,
     * the title text and the discovery badge.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        // 1. Outer Screen
        g.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, COL_CHASSIS_BG);
        g.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + 2, COL_CYAN);
        g.m_280509_(this.f_97735_, this.f_97736_ + this.f_97727_ - 2, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, COL_CHASSIS_BORDER);
        g.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + 2, this.f_97736_ + this.f_97727_, COL_CHASSIS_BORDER);
        g.m_280509_(this.f_97735_ + this.f_97726_ - 2, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, COL_CHASSIS_BORDER);

        // Header
        g.m_280509_(this.f_97735_ + 3, this.f_97736_ + 3, this.f_97735_ + this.f_97726_ - 3, this.f_97736_ + 23, COL_HEADER_BG);
        g.m_280509_(this.f_97735_ + 3, this.f_97736_ + 23, this.f_97735_ + this.f_97726_ - 3, this.f_97736_ + 24, COL_CYAN);
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7lCÓDICE PALEOTECNOLÓGICO MESOZOIC \u00A77[CHRONO OS v4.2]", this.f_97735_ + 10, this.f_97736_ + 9, COL_TEXT_MAIN, false);
        
        // The badge counts the snapshot's discovered species against every DinosaurSpecies value,
        // for example "Espécies: 12/60". It is right-aligned by subtracting its text width plus 10
        // from the right edge.
        String discBadge = "\u00A7eEspécies: \u00A7f" + this.f_97732_.snapshot().discovered().size() + "/" + DinosaurSpecies.values().length;
        g.m_280056_(this.f_96547_, discBadge, this.f_97735_ + this.f_97726_ - this.f_96547_.m_92895_(discBadge) - 10, this.f_97736_ + 9, COL_AMBER, false);

        // The inspector layout gets a single panel inset 6 pixels from the sides and bottom,
        // starting 27 pixels down. The sidebar and columns are skipped, matching the controls left
        // out in m_7856_.
        if (showIndividual || this.f_97732_.snapshot().hominin() != null || this.f_97732_.snapshot().egg() != null) {
            // Single Centered Chassis Inspector Layout
            g.m_280509_(this.f_97735_ + 6, this.f_97736_ + 27, this.f_97735_ + this.f_97726_ - 6, this.f_97736_ + this.f_97727_ - 6, COL_PANEL_RIGHT);
            drawPanelBorder(g, this.f_97735_ + 6, this.f_97736_ + 27, this.f_97726_ - 12, this.f_97727_ - 33, COL_CYAN);
            return;
        }

        // True for every page except HOME, PALEONTOLOGY and PALEOGENETICS. The same test appears
        // again in m_88315_, and both must agree so the drawn panels and the content bounds line
        // up.
        boolean hasMidColumn = (page == Page.CREATURES || page == Page.HOMININS || page == Page.DIMENSIONS || page == Page.STORY || page == Page.FLORA || page == Page.MACHINES);

        // Left Navigation Sidebar
        g.m_280509_(this.f_97735_ + 6, this.f_97736_ + 26, this.f_97735_ + 94, this.f_97736_ + this.f_97727_ - 5, COL_PANEL_LEFT);
        drawPanelBorder(g, this.f_97735_ + 6, this.f_97736_ + 26, 88, this.f_97727_ - 31, COL_TEAL_DIM);

        // Middle Selection Column
        if (hasMidColumn) {
            g.m_280509_(this.f_97735_ + 96, this.f_97736_ + 26, this.f_97735_ + 204, this.f_97736_ + this.f_97727_ - 5, COL_PANEL_LEFT);
            drawPanelBorder(g, this.f_97735_ + 96, this.f_97736_ + 26, 108, this.f_97727_ - 31, COL_TEAL_DIM);
            
            // The column title is centred at 150 pixels in, the midpoint of the column's span from
            // 96 to 204.
            g.m_280509_(this.f_97735_ + 97, this.f_97736_ + 27, this.f_97735_ + 203, this.f_97736_ + 42, 0xFF142834);
            g.m_280137_(this.f_96547_, "\u00A7b" + page.label.toUpperCase(Locale.ROOT), this.f_97735_ + 150, this.f_97736_ + 31, COL_CYAN);
        }

        // The right panel starts at 206 pixels with a middle column and at 98 without, and it
        // reaches to 6 pixels from the right edge. At a width of 412 with a middle column, it is
        // 412 - 6 - 206 = 200 wide.
        int rightPanelX = hasMidColumn ? this.f_97735_ + 206 : this.f_97735_ + 98;
        int rightPanelW = (this.f_97735_ + this.f_97726_ - 6) - rightPanelX;

        // Right Dossier Panel
        g.m_280509_(rightPanelX, this.f_97736_ + 26, rightPanelX + rightPanelW, this.f_97736_ + this.f_97727_ - 5, COL_PANEL_RIGHT);
        drawPanelBorder(g, rightPanelX, this.f_97736_ + 26, rightPanelW, this.f_97727_ - 31, COL_CYAN);
    }

    /**
     * Draws four one-pixel strips just inside the rectangle from (x, y) to (x + w, y + h): top,
     * bottom, left and right. The corners are painted twice with the same colour.
     */
    private static void drawPanelBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Left empty, so nothing is drawn at this step. All text comes from m_7286_ and from the
     * chapter and inspector methods called in m_88315_.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    /**
     * Each frame runs m_280273_ and super.m_88315_ first, then draws the chosen view over them.
     * m_280072_ is called last on every return path.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);

        // Continuously spin 3D holograms
        if (!draggingHolo) {
            // The drift is 0.85 degrees times partial per frame, wrapped at 360, so partial 0.5
            // adds 0.425 degrees. Dragging stops the drift, so the model stays where the user
            // turned it.
            holoYaw = (holoYaw + partial * 0.85f) % 360f;
        }

        // Render specialized simulation inspectors if active
        if (this.f_97732_.snapshot().hominin() != null) {
            renderHomininInspector(g, this.f_97732_.snapshot().hominin());
            this.m_280072_(g, mouseX, mouseY);
            return;
        }
        if (this.f_97732_.snapshot().egg() != null) {
            renderEggInspector(g, this.f_97732_.snapshot().egg());
            this.m_280072_(g, mouseX, mouseY);
            return;
        }
        if (showIndividual && this.f_97732_.snapshot().individual() != null) {
            renderIndividualInspector(g, this.f_97732_.snapshot().individual());
            this.m_280072_(g, mouseX, mouseY);
            return;
        }

        boolean hasMidColumn = (page == Page.CREATURES || page == Page.HOMININS || page == Page.DIMENSIONS || page == Page.STORY || page == Page.FLORA || page == Page.MACHINES);
        if (hasMidColumn) {
            // Item counts for the page counter. STORY and MACHINES use the literals 7 and 10,
            // which match the acts and topics arrays built in m_7856_.
            int length = switch(page) {
                case CREATURES -> DinosaurSpecies.values().length;
                case HOMININS -> HomininSpecies.values().length;
                case DIMENSIONS -> EraChapter.values().length;
                case STORY -> 7;
                case FLORA -> MesozoicFlora.all().size();
                case MACHINES -> 10;
                default -> 1;
            };
            int totalItems = length;
            int totalPages = Math.max(1, (totalItems + ITEMS_PER_LIST_PAGE - 1) / ITEMS_PER_LIST_PAGE);
            // Shown as current over total, for example "2/2" on the second eras page. It is
            // centred under the list, between the last row and the page arrows.
            g.m_280137_(this.f_96547_, "\u00A77" + (listPage + 1) + "/" + totalPages, this.f_97735_ + 150, this.f_97736_ + 167, COL_TEXT_MUTED);
        }

        // Determine active content panel bounds
        int rx = hasMidColumn ? this.f_97735_ + 210 : this.f_97735_ + 102;
        int ry = this.f_97736_ + 30;
        int rw = (this.f_97735_ + this.f_97726_ - 10) - rx;
        int rh = this.f_97727_ - 58;

        // Apply scissor cropping for content scrolling
        g.m_280588_(rx, ry, rx + rw, ry + rh);
        try {
            // The switch covers all nine Page values. Each chapter both draws and updates
            // maxContentScroll, except that the flora chapter returns early when no plant exists.
            switch (page) {
                case CREATURES -> renderCreaturesChapter(g, rx, ry, rw);
                case HOMININS -> renderHomininsChapter(g, rx, ry, rw);
                case DIMENSIONS -> renderDimensionsChapter(g, rx, ry, rw);
                case STORY -> renderStoryChapter(g, rx, ry, rw);
                case FLORA -> renderFloraChapter(g, rx, ry, rw);
                case MACHINES -> renderMachinesChapter(g, rx, ry, rw);
                case HOME -> renderHomeChapter(g, rx, ry, rw);
                case PALEONTOLOGY -> renderPaleontologyChapter(g, rx, ry, rw);
                case PALEOGENETICS -> renderPaleogeneticsChapter(g, rx, ry, rw);
            }
        } finally {
            g.m_280618_();
        }

        // Draw subtle mechanical scroll-track indicator
        if (maxContentScroll > 0) {
            int barX = rx + rw - 3;
            g.m_280509_(barX, ry, barX + 2, ry + rh, 0x55256E78);
            int thumbH = Math.max(14, (int) ((rh / (float) (rh + maxContentScroll)) * rh));
            int thumbY = ry + (int) ((contentScroll / (float) maxContentScroll) * (rh - thumbH));
            g.m_280509_(barX, thumbY, barX + 2, thumbY + thumbH, COL_CYAN);
        }

        this.m_280072_(g, mouseX, mouseY);
    }

    /**
     * Draws a one-pixel cyan frame and the dark fill, then the texture into drawW by drawH. The
     * texture call passes 128 by 64 as its size values and reads from offset 0, 0.
     */
    private void renderIllustrationBanner(GuiGraphics g, ResourceLocation texture, int x, int y, int drawW, int drawH) {
        g.m_280509_(x - 1, y - 1, x + drawW + 1, y + drawH + 1, COL_CYAN);
        g.m_280509_(x, y, x + drawW, y + drawH, COL_HOLO_BG);
        g.m_280411_(texture, x, y, drawW, drawH, 0.0F, 0.0F, 128, 64, 128, 64);
    }

    /**
     * Draws the frame and a faint grid with horizontal lines every 14 pixels from 12 down and
     * vertical lines every 16 pixels from 14 in. The model is drawn only for a non-null location
     * with bounds, and the caption is drawn centred 10 pixels above the bottom when one is given.
     */
    private void render3dHologramBox(GuiGraphics g, ResourceLocation glbLoc, int boxX, int boxY, int boxW, int boxH, String caption) {
        // Sci-fi frame with grid lines
        g.m_280509_(boxX - 1, boxY - 1, boxX + boxW + 1, boxY + boxH + 1, COL_CYAN);
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, COL_HOLO_BG);

        // Draw pixel grid lines
        for (int gy = boxY + 12; gy < boxY + boxH; gy += 14) {
            g.m_280509_(boxX + 1, gy, boxX + boxW - 1, gy + 1, 0x224BDCE1);
        }
        for (int gx = boxX + 14; gx < boxX + boxW; gx += 16) {
            g.m_280509_(gx, boxY + 1, gx + 1, boxY + boxH - 1, 0x224BDCE1);
        }

        // Render actual interactive 3D gltf-model
        if (glbLoc != null) {
            // The handle is created on first use and kept in the static cache, so later frames and
            // later screens reuse it.
            GltfModelHandle handle = GLTF_HANDLE_CACHE.computeIfAbsent(glbLoc, GltfApi::model);
            Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
            // With no bounds, nothing is drawn for the model, but the frame, grid and caption
            // above and below still appear.
            if (boundsOpt.isPresent()) {
                GltfBounds b = boundsOpt.get();
                Vector3f min = b.minimum();
                Vector3f max = b.maximum();
                // The centre is the midpoint of the bounding box. maxDim is floored at 0.001 so a
                // flat or degenerate model cannot make scale divide by zero.
                Vector3f center = new Vector3f(min).add(max).mul(0.5f);
                float maxDim = Math.max(0.001f, GltfPlacement.maxDimension(b));
                
                // Scale model so its longest dimension takes up 68% of the box
                float targetPixels = Math.min(boxW, boxH) * 0.68f * holoZoom;
                float scale = targetPixels / maxDim;

                PoseStack pose = g.m_280168_();
                // Every transform below is undone by the pop in finally, so the rest of the GUI
                // keeps an unchanged pose even if rendering throws.
                pose.m_85836_();
                try {
                    // Translate to the box center at Z-level 120
                    pose.m_252880_(boxX + boxW * 0.5f, boxY + boxH * 0.56f, 120f);
                    // Adjust rotation
                    pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(holoPitch)).rotateY((float) Math.toRadians(holoYaw)));
                    
                    // Scale geometry (inverting Y to compensate for native GUI coordinate orientation)
                    pose.m_85841_(scale, -scale, scale);
                    pose.m_252880_(-center.x, -center.y, -center.z);

                    // The options carry an identity transform (no offset, no rotation, unit
                    // scale), because all placement is already in the pose stack.
                    GltfRenderOptions opts = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(), new Quaternionf(), new Vector3f(1.0f));
                    List<String> clips = GltfApi.animationNames(handle);
                    // Animation time is the wall clock in milliseconds modulo one minute, so it
                    // runs from 0 to just under 60 seconds and jumps back each minute. For
                    // example, 123456 ms gives 3.456 s.
                    float animSec = (System.currentTimeMillis() % 60000L) / 1000.0f;
                    // The first clip found among idle, idle_combat and walk is used, in that
                    // order. A model with none of them is drawn without an animation option.
                    if (clips.contains("idle")) opts = opts.withAnimation("idle", animSec);
                    else if (clips.contains("idle_combat")) opts = opts.withAnimation("idle_combat", animSec);
                    else if (clips.contains("walk")) opts = opts.withAnimation("walk", animSec);

                    // The buffer source comes from the Minecraft instance, and m_109911_ is called
                    // on it right after the model render, while the pose is still pushed.
                    MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
                    GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers, 0xF000F0, OverlayTexture.f_118083_, opts));
                    buffers.m_109911_();
                } finally {
                    pose.m_85849_();
                }
            }
        }

        if (caption != null && !caption.isEmpty()) {
            g.m_280137_(this.f_96547_, "\u00A77" + caption, boxX + boxW / 2, boxY + boxH - 10, COL_TEXT_MUTED);
        }
    }

    private int drawWrappedParagraph(GuiGraphics g, String text, int x, int y, int maxWidth, int color) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(text), Math.max(60, maxWidth));
        int curY = y;
        for (FormattedCharSequence seq : lines) {
            g.m_280649_(this.f_96547_, seq, x, curY, color, false);
            curY += 10;
        }
        return curY;
    }

    /**
     * Both y values already include the minus contentScroll shift, so their difference is the
     * content height at any scroll position. A height of 250 in a 186 viewport gives 250 - 186 +
     * 12 = 76. Re-clamping contentScroll pulls it back when a new selection has shorter content.
     */
    private void updateMaxScroll(int startY, int endY, int viewportH) {
        int totalH = endY - startY;
        maxContentScroll = Math.max(0, totalH - viewportH + 12);
        contentScroll = Mth.m_14045_(contentScroll, 0, maxContentScroll);
    }

    /**
     * Every chapter starts at ry minus contentScroll, so the whole block moves up as the user
     * scrolls, and the clip area hides what leaves the viewport.
     */
    private void renderHomeChapter(GuiGraphics g, int rx, int ry, int rw) {
        int y = ry - contentScroll;
        int startY = y;

        // 1. Dashboard Banner & 3D Holograph
        int bannerW = Math.min(136, rw - 110);
        renderIllustrationBanner(g, Page.HOME.banner, rx + 2, y + 2, bannerW, 64);

        // 3D Rotating Interactive Hologram
        render3dHologramBox(g, SPECIES_GLB_MAP.get(DinosaurSpecies.TYRANNOSAURUS), rx + bannerW + 8, y + 2, rw - bannerW - 10, 64, "Arraste p/ girar 3D");

        // Horizontal quick-access pictorial items
        g.m_280480_(new ItemStack(ModItems.MESOZOIC_ENCYCLOPEDIA.get()), rx + 6, y + 46);
        g.m_280480_(new ItemStack(ModItems.SUPER_SOLDIER_SUIT.get()), rx + 26, y + 46);
        g.m_280480_(new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()), rx + 46, y + 46);
        g.m_280480_(new ItemStack(ModBlocks.CHRONO_ME_CONTROLLER.get()), rx + 66, y + 46);

        y += 72;

        // 2. Welcome summary paragraphs
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7lBEM-VINDO AO PROJETO CENOMESOZOIC", rx + 2, y, COL_CYAN, false);
        y += 12;
        y = drawWrappedParagraph(g, "\u00A7fEste Códice Paleotecnológico integra toda a documentação biológica, dimensional, industrial e narrativa do mod \u00A7bMesozoic\u00A7f:", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        
        y += 4;
        y = drawWrappedParagraph(g, "\u00A76\u2022 Fauna, Híbridos & 5 Espécies de Homo (55+ Espécies): \u00A77Visualize hologramas 3D, 6 Híbridos Genéticos (Indominus, D-Rex, Indoraptor, Scorpios, Spinoraptor, Stegoceratops) e 5 espécies humanas (H. habilis, H. erectus, H. heidelbergensis, H. neanderthalensis e H. sapiens).", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A76\u2022 7 Dimensões, Vulcões Ativos, Terremotos & Tornados: \u00A77Erupções com jorros de lava e rochas em chamas, Terremotos na escala Richter com fendas de Placas Tectônicas e Tornados Pré-Históricos.", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A76\u2022 Enredo Projeto Orpheus: \u00A77Acompanhe os 7 Atos da história, as transmissões de Marcus Vance e a batalha contra o Dr. Adrian Vale.", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A76\u2022 Tecnologia Chrono ME & Reatores: \u00A77Rede modular AE2 (Controller, Drive, CPU, Buses) e Reatores de Fissão e Fusão 5x5x5.", rx + 2, y, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderCreaturesChapter(GuiGraphics g, int rx, int ry, int rw) {
        // Falls back to TYRANNOSAURUS if the selection was somehow cleared, so profile() below
        // always has a species.
        if (species == null) species = DinosaurSpecies.TYRANNOSAURUS;
        SpeciesProfile p = species.profile();
        int y = ry - contentScroll;
        int startY = y;

        // 1. 3D Hologram Viewer Box with drag orbit support
        int holoW = Math.min(96, rw / 2);
        render3dHologramBox(g, SPECIES_GLB_MAP.get(species), rx + 2, y + 2, holoW, 74, "3D Interativo");

        // 2. Profile Card & Period Illustration
        int infoX = rx + holoW + 6;
        int infoW = rw - holoW - 8;
        
        // The period text picks the banner through resolveEraBanner's substring rules, so any
        // period it does not recognise shows the Cretaceous image.
        ResourceLocation eraTex = resolveEraBanner(p.period());
        renderIllustrationBanner(g, eraTex, infoX, y + 2, infoW, 44);
        g.m_280480_(new ItemStack(species.dna()), infoX + 2, y + 49);

        ItemStack eggStack = species.eggStack();
        // The egg icon is drawn only when eggStack.m_41619_() is false. The DNA icon is always
        // drawn.
        if (!eggStack.m_41619_()) {
            g.m_280480_(eggStack, infoX + 22, y + 49);
        }

        g.m_280056_(this.f_96547_, "\u00A7b" + p.commonName(), infoX + 42, y + 51, COL_CYAN, false);
        g.m_280056_(this.f_96547_, "\u00A77\u00A7o" + p.scientificName(), infoX + 42, y + 61, COL_TEXT_MUTED, false);

        // 76 covers the 74-high hologram box drawn at y + 2, and 6 more leaves a gap before the
        // text.
        y += 76 + 6;

        // 3. Temporal & Evolutionary Characteristics
        y = drawWrappedParagraph(g, "\u00A76Período Geológico: \u00A7f" + p.period(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Dieta: \u00A7f" + pretty(p.diet().name()) + "  \u00A78|  \u00A76Locomoção: \u00A7f" + pretty(p.locomotion().name()), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Estratégia Social: \u00A7f" + pretty(p.socialStrategy().name()) + "  \u00A78|  \u00A76Temperamento: \u00A7f" + pretty(p.temperament().name()), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        // Reproduction is matched by its enum constant name. Any value other than LIVE_BIRTH is
        // shown as egg-laying.
        boolean liveBirth = p.reproduction().name().equals("LIVE_BIRTH");
        y = drawWrappedParagraph(g, "\u00A76Reprodução: \u00A7f" + (liveBirth ? "Vivíparo (Gestação)" : "Ovíparo (Postura em Ninho)"), rx + 2, y, rw - 8, COL_TEXT_MAIN);

        // 4. Sequenced genome progress bar for this species, if recorded
        for (EncyclopediaSnapshot.GenomeRecord r : this.f_97732_.snapshot().genomes()) {
            if (r.species() != species) continue;
            y += 3;
            drawTechProgressBar(g, "Genoma Sequenciado", r.completion(), rx + 2, y, rw - 12, COL_CYAN);
            y += 14;
            y = drawWrappedParagraph(g, "\u00A77Integridade: \u00A7a" + r.integrity() + "% \u00A78| \u00A77Contaminação: \u00A7c" + r.contamination() + "% \u00A78| \u00A7b" + pretty(r.viability()), rx + 2, y, rw - 8, COL_TEXT_MUTED);
            break;
        }

        y += 4;
        // Both sentences are read from the translation keys companion.guide.bond and
        // companion.guide.ride and joined with a space.
        y = drawWrappedParagraph(g, "\u00A7bComo Domesticar e Montar: \u00A77" + Component.m_237115_("companion.guide.bond").getString() + " " + Component.m_237115_("companion.guide.ride").getString(), rx + 2, y, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderHomininsChapter(GuiGraphics g, int rx, int ry, int rw) {
        // A null selection shows HOMO_HEIDELBERGENSIS but leaves the field unchanged.
        HomininSpecies selected = homininSpecies == null ? HomininSpecies.HOMO_HEIDELBERGENSIS : homininSpecies;
        int y = ry - contentScroll;
        int startY = y;

        int holoW = Math.min(96, rw / 2);
        render3dHologramBox(g, selected.modelLocation(), rx + 2, y + 2, holoW, 74, "Modelo 3D Homo");

        int infoX = rx + holoW + 6;
        int infoW = rw - holoW - 8;
        renderIllustrationBanner(g, EraChapter.PLEISTOCENE.banner, infoX, y + 2, infoW, 44);
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7l" + selected.displayName(), infoX + 3, y + 9, COL_CYAN, false);
        g.m_280056_(this.f_96547_, "\u00A77Gênero: \u00A7f" + selected.genus(), infoX + 3, y + 24, COL_TEXT_MAIN, false);
        // renderScale is shown as a rounded percentage, so 0.92 reads "92%".
        g.m_280056_(this.f_96547_, "\u00A77Estatura relativa: \u00A7f" + Math.round(selected.renderScale() * 100f) + "%", infoX + 3, y + 35, COL_TEXT_MAIN, false);

        y += 76 + 6;
        y = drawWrappedParagraph(g, "\u00A76Período: \u00A7f" + selected.period(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Dieta: \u00A7f" + selected.diet(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Organização social: \u00A7f" + selected.socialOrganization(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Conhecimento e tecnologia: \u00A7f" + selected.knownTechnology(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A77Os cinco modelos Homo podem ser consultados aqui. A escala do corpo adulto é normalizada conforme a estatura de cada espécie.", rx + 2, y + 4, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    /**
     * The period string is lower-cased and tested in a fixed order, and the first substring match
     * wins. "Late Jurassic" gives the Jurassic banner and "Eocene" the Oligocene one; anything
     * unmatched, Cretaceous included, falls through to the Cretaceous banner.
     */
    private ResourceLocation resolveEraBanner(String period) {
        String low = period.toLowerCase(Locale.ROOT);
        if (low.contains("devon")) return EraChapter.DEVONIAN.banner;
        if (low.contains("trias")) return EraChapter.TRIASSIC.banner;
        if (low.contains("juras")) return EraChapter.JURASSIC.banner;
        if (low.contains("oligoc") || low.contains("eocen") || low.contains("miocen")) return EraChapter.OLIGOCENE.banner;
        if (low.contains("pleistoc") || low.contains("pliocen")) return EraChapter.PLEISTOCENE.banner;
        if (low.contains("holocen")) return EraChapter.HOLOCENE.banner;
        return EraChapter.CRETACEOUS.banner;
    }

    private void renderDimensionsChapter(GuiGraphics g, int rx, int ry, int rw) {
        if (selectedEra == null) selectedEra = EraChapter.TRIASSIC;
        int y = ry - contentScroll;
        int startY = y;

        // At rw 192 the banner is min(112, 112) = 112 wide and the era hologram gets 192 - 112 - 8
        // = 72.
        int bannerW = Math.min(112, rw - 80);
        renderIllustrationBanner(g, selectedEra.banner, rx + 2, y + 2, bannerW, 56);

        render3dHologramBox(g, selectedEra.glbModel, rx + bannerW + 6, y + 2, rw - bannerW - 8, 56, "Ícone da Era");

        y += 56 + 6;

        g.m_280056_(this.f_96547_, "\u00A7b\u00A7l" + selectedEra.title, rx + 2, y, COL_CYAN, false);
        y += 11;
        y = drawWrappedParagraph(g, "\u00A76" + selectedEra.subtitle, rx + 2, y, rw - 8, COL_AMBER);
        y += 3;
        y = drawWrappedParagraph(g, "\u00A7b• " + selectedEra.biomesText, rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y += 3;
        y = drawWrappedParagraph(g, "\u00A7a• " + selectedEra.faunaText, rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y += 3;
        y = drawWrappedParagraph(g, "\u00A7e• " + selectedEra.storyText, rx + 2, y, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderStoryChapter(GuiGraphics g, int rx, int ry, int rw) {
        // Story order differs from EraChapter order: Devonian is sixth to match Act VI. The clamp
        // keeps any stored index from 0 to 6.
        EraChapter[] chapters = {EraChapter.TRIASSIC, EraChapter.JURASSIC, EraChapter.CRETACEOUS, EraChapter.OLIGOCENE, EraChapter.PLEISTOCENE, EraChapter.DEVONIAN, EraChapter.HOLOCENE};
        int idx = Mth.m_14045_(storyActIndex, 0, chapters.length - 1);
        EraChapter act = chapters[idx];
        int y = ry - contentScroll;
        int startY = y;

        renderIllustrationBanner(g, act.banner, rx + 2, y + 2, Math.min(128, rw - 6), 54);
        y += 54 + 6;

        // actTitles and actDetails are indexed by the same idx as chapters, so all three must keep
        // seven entries in the same order.
        String[] actTitles = {
                "ATO I — O Sinal na Pangeia (Triássico)",
                "ATO II — O Incidente C-07 Razorjaw (Jurássico)",
                "ATO III — O Pulso da Extinção & Deep Maw (Cretáceo)",
                "ATO IV — A Convergência do Observatório (Oligoceno)",
                "ATO V — O Bunker Selado & Projeto Sentinel (Pleistoceno)",
                "ATO VI — O Arquivo da Extinção & Phase Stalker (Devoniano)",
                "ATO VII — A Queda da Máscara: Dr. Adrian Vale (Holoceno)"
        };
        String[] actDetails = {
                "Ao cruzar o portal para o Triássico (235 Ma), você recebe transmissões de rádio de 'Marcus Vance', que se apresenta como Técnico Sênior preso na malha temporal. Ele pede ajuda para reativar os Postos de Pesquisa e coletar amostras de Coelophysis e Plateosaurus. Contudo, nos estratos triássicos surgem ligas metálicas modernas sem decaimento isotópico.",
                "No Jurássico (155 Ma), entre manadas de Brachiosaurus, Diplodocus e Stegosaurus, você encontra o Laboratório Temporal Colapsado. Os diários da Oficial Linnea Thorne revelam que os espécimes sofreram mutação induzida por isótopos temporais, criando o predador alfa C-07 Razorjaw (Allosaurus). Derrotá-lo libera as plantas do Rifle M4-I Chrono e abre caminho ao Cretáceo.",
                "No Cretáceo (66 Ma), lar de Tyrannosaurus rex, Spinosaurus e Triceratops, a Estação de Monitoramento Vulcânico registra ondas de choque sísmicas no intervalo exato de 12 segundos do Teletransportador Temporal. No Mar Interior, o guardião abissal A-3 Deep Maw (Mosasaurus) protege os cabos submarinos da Rede Privada do Diretor.",
                "No Oligoceno (28 Ma), dominado por Paraceratherium, Hyaenodon e Phorusrhacos, o Observatório Cenomesozoico no topo da cordilheira guarda a telemetria da Dra. Nicole Mercer: os portais não estão apenas visitando o passado — alguém alinhou as âncoras de todas as eras para convergir sobre o presente.",
                "Na Estepe Glacial do Pleistoceno (40 ka), caçadores Hominin convivem com Woolly Mammoths, Smilodon e Elasmotherium. Suas pinturas rupestres retratam 'homens de ferro que desceram do céu'. No Bunker Selado (Cartão ALPHA) estão os protótipos do Super Soldier Suit e o mamute couraçado B-12 Ironback.",
                "No Tempo Profundo Devoniano (375 Ma), onde o Tiktaalik dá os primeiros passos fora d'água sob a sombra do Dunkleosteus, esconde-se o Arquivo da Extinção. Vencer a anomalia R-4 Phase Stalker desbloqueia o Arquivo de Pessoal Nível 5: 'Marcus Vance' nunca existiu — quem falava pelo rádio o tempo todo era o próprio fundador extremista do Projeto Orpheus, Dr. Adrian Vale!",
                "De volta ao Holoceno, o Dr. Adrian Vale inicia a Sobrecarga de Convergência para fundir as cinco grandes extinções em massa e apagar a civilização humana em 30 segundos após o colapso do timer. Use seu Super Soldier Suit, reatores de Fusão e armas de Singularidade/Plasma para derrotar o Temporal Warden e o Dr. Adrian Vale!"
        };

        g.m_280056_(this.f_96547_, "\u00A76\u00A7l" + actTitles[idx], rx + 2, y, COL_AMBER, false);
        y += 12;
        y = drawWrappedParagraph(g, "\u00A7f" + actDetails[idx], rx + 2, y, rw - 8, COL_TEXT_MAIN);

        y += 4;
        y = drawWrappedParagraph(g, "\u00A7bDica de Progressão: \u00A77Use o \u00A7fField Tracker\u00A77 e o \u00A7fRádio Portátil\u00A77 em cada dimensão para localizar os Santuários dos Guardiões e os Terminais Temporais.", rx + 2, y, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderPaleontologyChapter(GuiGraphics g, int rx, int ry, int rw) {
        int y = ry - contentScroll;
        int startY = y;

        // The banner width min(124, rw - 92) is computed again in the next call to place the fixed
        // 82-wide fossil hologram just to its right.
        renderIllustrationBanner(g, Page.PALEONTOLOGY.banner, rx + 2, y + 2, Math.min(124, rw - 92), 54);
        render3dHologramBox(g, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/bio_fossil.glb"), rx + Math.min(124, rw - 92) + 6, y + 2, 82, 54, "Fóssil 3D");

        y += 54 + 6;

        g.m_280056_(this.f_96547_, "\u00A7b\u00A7lESCAVAÇÃO PALEONTOLÓGICA DE CAMPO", rx + 2, y, COL_CYAN, false);
        y += 12;

        y = drawWrappedParagraph(g, "\u00A7f1. Localização: \u00A77Procure afloramentos fossilíferos (Calcário, Folhelho, Arenito e Argilito) nas dimensões pré-históricas.", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A7f2. Remoção de Matriz: \u00A77Use ferramentas pesadas apenas na rocha externa; ao se aproximar do osso, troque para Pincel, Picareta Fina e Agulha para preservar a Integridade.", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A7f3. Museu Paleontológico 3D: \u00A77Monte o Pedestal de Âmbar com Mosquito e os 5 Expositores de Esqueletos Fósseis 3D (T-Rex, Triceratops, Spinosaurus, Velociraptor e Brachiosaurus). Clique com Osso/Fóssil para alternar a espécie!", rx + 2, y, rw - 8, COL_TEXT_MAIN);

        y += 4;
        // With records present, only the last element of the snapshot's fossil list is shown.
        if (this.f_97732_.snapshot().fossils().isEmpty()) {
            y = drawWrappedParagraph(g, "\u00A7eFósseis Principais Registrados: \u00A7f0 (Inspecione sítios de escavação com a Enciclopédia)", rx + 2, y, rw - 8, COL_AMBER);
        } else {
            EncyclopediaDiscovery.FossilRecord f = this.f_97732_.snapshot().fossils().get(this.f_97732_.snapshot().fossils().size() - 1);
            y = drawWrappedParagraph(g, "\u00A7aÚltima Descoberta Registrada: \u00A7f" + f.definition() + " (" + f.completeness() + "% completo | Integridade " + f.integrity() + "%)", rx + 2, y, rw - 8, COL_GREEN);
        }

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderPaleogeneticsChapter(GuiGraphics g, int rx, int ry, int rw) {
        int y = ry - contentScroll;
        int startY = y;

        int bannerW = Math.min(126, rw - 88);
        renderIllustrationBanner(g, Page.PALEOGENETICS.banner, rx + 2, y + 2, bannerW, 54);
        
        int dnaBoxX = rx + bannerW + 6;
        int dnaBoxW = rw - bannerW - 8;
        g.m_280509_(dnaBoxX - 1, y + 1, dnaBoxX + dnaBoxW + 1, y + 57, COL_CYAN);
        g.m_280509_(dnaBoxX, y + 2, dnaBoxX + dnaBoxW, y + 56, COL_HOLO_BG);
        // The DNA view goes through GenomeGltfRenderer instead of render3dHologramBox. It shares
        // holoYaw and holoPitch, so it drifts and drags like the other models, and it is drawn at
        // depth 100 with a fixed size argument of 0.42.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(dnaBoxX + dnaBoxW * 0.5f, y + 29, 100f);
        GenomeGltfRenderer.render(pose, GenomeGltfRenderer.Model.DNA, holoYaw, holoPitch, 0.42f);
        pose.m_85849_();

        y += 54 + 6;

        g.m_280056_(this.f_96547_, "\u00A7b\u00A7lPIPELINE DE RECONSTITUIÇÃO PALEOGENÉTICA", rx + 2, y, COL_CYAN, false);
        y += 12;

        y = drawWrappedParagraph(g, "\u00A76Etapa 1 (Analisador): \u00A77Identifica fósseis e âmbar com mosquitos pré-históricos.", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Etapa 2 (Extrator de DNA): \u00A77Combina a amostra com tampão enzimático para isolar hélices de DNA.", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Etapa 3 (Sequenciador & Injetor): \u00A77Une fragmentos até 100% de conclusão e estabiliza o genoma.", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Etapa 4 (Câmara de Paleogênese): \u00A77Incuba o ovo fertilizado. Combine 2 DNAs no Sequenciador para criar Híbridos (Indominus, Indoraptor, Spinoraptor, Stegoceratops) ou DNA + Soro de Mutação Caótica para criar o Distortus rex (D-Rex) e Scorpios rex!", rx + 2, y, rw - 8, COL_TEXT_MAIN);

        y += 4;
        g.m_280056_(this.f_96547_, "\u00A7eBiblioteca Genômica do Jogador:", rx + 2, y, COL_AMBER, false);
        y += 11;
        if (this.f_97732_.snapshot().genomes().isEmpty()) {
            y = drawWrappedParagraph(g, "\u00A77Nenhum genoma sequenciado ainda. Use o Sequenciador Genético para registrar espécies.", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        } else {
            // Every genome record in the snapshot is listed. Each one takes a 13-pixel bar row,
            // its wrapped detail lines and 2 pixels of spacing.
            for (EncyclopediaSnapshot.GenomeRecord r : this.f_97732_.snapshot().genomes()) {
                drawTechProgressBar(g, r.species().profile().commonName(), r.completion(), rx + 2, y, rw - 12, COL_GREEN);
                y += 13;
                y = drawWrappedParagraph(g, "  \u00A77Integridade: " + r.integrity() + "% | Contam.: " + r.contamination() + "% | Amostras: " + r.samples(), rx + 2, y, rw - 8, COL_TEXT_MUTED);
                y += 2;
            }
        }

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderMachinesChapter(GuiGraphics g, int rx, int ry, int rw) {
        int y = ry - contentScroll;
        int startY = y;

        String[] titles = {
                "REDE MODULAR CHRONO ME (ESTILO AE2)",
                "CPU DE AUTOCRAFTING & ENCODER DE PADRÕES",
                "BARRAMENTOS CHRONO ME (IMPORT / EXPORT / STORAGE)",
                "LABORATÓRIO DE PALEOGENÉTICA & INCUBAÇÃO",
                "REATOR DE FISSÃO NUCLEAR 5x5x5 (UO2 & VAPOR)",
                "REATOR DE FUSÃO TOKAMAK 5x5x5 (D-T PLASMA)",
                "EXO-TRAJE SUPER SOLDIER SUIT MK-IV",
                "ARSENAL CHRONO & ARMAS TÁTICAS",
                "CATACLISMOS: VULCÕES, PLACAS TECTÔNICAS & TORNADOS",
                "EVOLUÇÃO HUMANA: 5 ESPÉCIES DE HOMO & VILAS"
        };
        String[] glbPaths = {
                "models/gltf/machines/chrono_storage_terminal.glb",
                "models/gltf/machines/workbench.glb",
                "models/gltf/machines/runtime/directional_fluid_reservoir.glb",
                "models/gltf/machines/runtime/genetic_injector_active.glb",
                "models/gltf/machines/nuclear_fission_reactor.glb",
                "models/gltf/machines/nuclear_fusion_generator.glb",
                "models/gltf/armor/runtime/super_soldier_suit_animated.glb",
                "models/gltf/guns/runtime/chrono_plasma_sniper.glb",
                "models/gltf/machines/runtime/seismic_surveyor.glb",
                "models/gltf/homo/homo_heidelbergensis_animated.glb"
        };
        String[] descriptions = {
                "A rede Chrono ME opera de forma modular e autoritativa no servidor: conecte exatamente 1 Chrono ME Controller (alimentado com FE) aos Drives de Disco (6 slots para células 1k, 4k, 16k e 64k) e ao Chrono ME Terminal usando Cabos de Energia (mesozoic:cable) ou Cabos de Item (mesozoic:item_cable). A Chave de Engenharia permite isolar lados e dividir redes.",
                "Codifique receitas 3x3 de bancada ou receitas de processamento em máquina no Chrono ME Pattern Encoder usando Padrões em Branco. Insira os padrões codificados na Chrono ME Crafting CPU para planejar subcrafts recursivos, reservar materiais sem duplicação e fabricar x1, x8 ou x64 gradualmente.",
                "Automatize suas máquinas industriais com os 3 barramentos dedicados: o Import Bus extrai produtos de máquinas/baús para os discos da rede; o Export Bus envia itens filtrados da rede para as máquinas; e o Storage Bus expõe baús externos diretamente na consulta do Terminal sem copiar itens.",
                "Conjunto científico composto por Analisador, Extrator de DNA, Sequenciador Genético, Injetor Genético e Câmara de Paleogênese. Alimentado por FE para reconstruir linhagens extintas com controle de integridade e pureza.",
                "Multibloco 5x5x5 realista estilo Mekanism: requer combustível fóssil (Urânio/UO2) e água de refrigeração constante. Converte água em Vapor pressurizado, gera até 60.000 FE/t e possui botão SCRAM de emergência contra Meltdown (>1200 K).",
                "Multibloco Tokamak 5x5x5 movido a Deutério (extraído de Água Pesada) e Trítio (produzido a partir de Lítio). Após a ignição magnética a 100 MK, sustenta plasma termonuclear gerando até 250.000 FE/t.",
                "Armadura exoesquelética completa com animação de entrada em 3 fases (abertura do chassi, passo para dentro e travamento hidráulico), escudo tecnológico regenerativo, voo supersônico Mach (Teclas F e G), visão tática e 8 poderes integrados (Teclas C, R e P).",
                "Inclui o Rifle de Assalto M4-I Chrono (4 modos de Essência de Boss), Sniper de Plasma Chrono (Railgun com zoom óptico), Escopeta Tectônica (8 projéteis térmicos e pump-action), Canhão de Singularidade (vórtice gravitacional), Rifle Tranquilizante, Net Gun e Bastão Elétrico.",
                "Os vulcões pré-históricos entram em Erupção Ativa lançando colunas de fogo, lava e Rochas Vulcânicas Gigantes (Volcanic Bombs). O sistema Sísmico gera Terremotos (5.0 a 8.6 Richter) e Deslocamentos de Placas Tectônicas que abrem fendas com magma, fósseis e minérios raros, além de Tornados Supercelulares. (Comandos de teste: /volcano, /earthquake, /tectonic, /tornado).",
                "Cinco espécies humanas convivem nas Vilas Paleolíticas Evoluídas: Homo habilis (artesão de pedra lascada e fósseis), Homo erectus (domador do fogo e assador), Homo heidelbergensis (construtor cooperativo), Homo neanderthalensis (caçador glacial de mamutes) e Homo sapiens (líder tribal e agricultor). Use Shift+Clique Direito com qualquer Spawn Egg de Homo para fundar uma Vila Tribal completa!"
        };

        // One clamped idx selects the title, model path and description together, which is why the
        // three arrays must stay the same length and order.
        int idx = Mth.m_14045_(techTopicIndex, 0, titles.length - 1);

        int bannerW = Math.min(104, rw - 84);
        renderIllustrationBanner(g, Page.MACHINES.banner, rx + 2, y + 2, bannerW, 56);

        // A new ResourceLocation is built on each frame. The handle cache matches it by namespace
        // and path, so the model is still loaded only once.
        render3dHologramBox(g, new ResourceLocation("mesozoic", glbPaths[idx]), rx + bannerW + 6, y + 2, rw - bannerW - 8, 56, "Modelo 3D");

        y += 56 + 6;
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7l" + titles[idx], rx + 2, y, COL_CYAN, false);
        y += 12;
        y = drawWrappedParagraph(g, "\u00A7f" + descriptions[idx], rx + 2, y, rw - 8, COL_TEXT_MAIN);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    private void renderFloraChapter(GuiGraphics g, int rx, int ry, int rw) {
        int y = ry - contentScroll;
        int startY = y;

        // The first plant is picked lazily here as well. If the flora list is empty, the method
        // returns before updateMaxScroll, so maxContentScroll keeps whatever value the previous
        // chapter left.
        if (selectedPlant == null) {
            List<PrehistoricPlant> all = new ArrayList<>(MesozoicFlora.all());
            if (!all.isEmpty()) selectedPlant = all.get(0);
        }
        if (selectedPlant == null) return;

        // The banner comes from the first era the set yields. A plant with no eras shows the
        // Devonian banner through resolveEraBanner.
        String firstEra = selectedPlant.eras().isEmpty() ? "devonian" : selectedPlant.eras().iterator().next();
        renderIllustrationBanner(g, resolveEraBanner(firstEra), rx + 2, y + 2, rw - 6, 52);

        // Plant item icon
        Item plantIcon = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mesozoic", selectedPlant.id()));
        if (plantIcon != null && plantIcon != Items.f_41852_) {
            g.m_280480_(new ItemStack(plantIcon), rx + 8, y + 32);
        }

        y += 52 + 6;

        g.m_280056_(this.f_96547_, "\u00A7a\u00A7l" + selectedPlant.commonName().toUpperCase(Locale.ROOT), rx + 2, y, COL_GREEN, false);
        y += 11;
        y = drawWrappedParagraph(g, "\u00A77Nome Científico: \u00A7f\u00A7o" + selectedPlant.scientificName(), rx + 2, y, rw - 8, COL_TEXT_MAIN);

        PlantGroup group = selectedPlant.group();
        y = drawWrappedParagraph(g, "\u00A76Grupo Botânico: \u00A7f" + group.displayName(), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Reprodução: \u00A7f" + (group.hasSeeds() ? "Sementes" : "Esporos") + "  \u00A78|  \u00A76Tecido Vascular: \u00A7f" + (group.hasVascularTissue() ? "Sim" : "Não"), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Habitat: \u00A7f" + pretty(selectedPlant.habitat().name()) + "  \u00A78|  \u00A76Afinidade Hídrica: \u00A7f" + pretty(selectedPlant.environment().waterAffinity().name()), rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A76Eras de Ocorrência: \u00A7b" + String.join(", ", selectedPlant.eras()), rx + 2, y, rw - 8, COL_CYAN);

        y += 6;
        g.m_280056_(this.f_96547_, "\u00A7e\u00A7lAGRICULTURA PALEOBOTÂNICA & ESTUFA POR ERA", rx + 2, y, COL_AMBER, false);
        y += 12;
        y = drawWrappedParagraph(g, "\u00A7b• Estufa Paleobotânica (Raio 12m): \u00A7fPermite cultivar plantas de qualquer época em qualquer dimensão e dobra (2x) a velocidade de crescimento. Clique Direito na planta madura (Idade 3) colhe sem destruir!", rx + 2, y, rw - 8, COL_TEXT_MAIN);
        y = drawWrappedParagraph(g, "\u00A7a• Devoniano (419,2 Ma): \u00A77Propágulo de Esporos Primitivos (recupera flora no solo úmido e pesquisa no Analisador).", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A7a• Triássico & Jurássico (251,9 / 201,4 Ma): \u00A77Cones de Conífera (replantio de Araucária/Ginkgo/Cycad e alimento de herbívoros).", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A7a• Cretáceo (145,0 Ma) & Oligoceno (33,9 Ma): \u00A77Bagas de Angiosperma (clique direito em Flowering Shrub) e Fruto Antigo de Dawn Redwood.", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A7a• Pleistoceno & Holoceno (2,58 Ma / 11,7 ka): \u00A77Cevada Silvestre (Mingau), Lentilha e Ervilha (Ensopado) e Tamareira (Tâmaras); trocáveis com o Homo heidelbergensis!", rx + 2, y, rw - 8, COL_TEXT_MUTED);
        y = drawWrappedParagraph(g, "\u00A7a• Presente (Ano 0): \u00A77Alface, Cebola, Tomate e Salada de Expedição (nutrição 9 e recruta o Paleontólogo nos Sítios de Escavação).", rx + 2, y, rw - 8, COL_TEXT_MUTED);

        updateMaxScroll(startY, y, this.f_97727_ - 58);
    }

    /**
     * Positions are absolute, measured from f_97735_ and f_97736_. The inspector is neither
     * scrolled nor clipped, and its four bars are 16 pixels apart.
     */
    private void renderIndividualInspector(GuiGraphics g, EncyclopediaSnapshot.Individual d) {
        int x = this.f_97735_ + 14;
        int y = this.f_97736_ + 34;
        SpeciesProfile p = d.species().profile();

        render3dHologramBox(g, SPECIES_GLB_MAP.get(d.species()), x, y, 108, 96, p.commonName());

        int tx = x + 118;
        int tw = this.f_97726_ - 136;
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7l" + p.commonName().toUpperCase(Locale.ROOT) + " — DIAGNÓSTICO INDIVIDUAL", tx, y, COL_CYAN, false);
        // The age shown is BiologicalData.yearsFromTicks applied to the individual's tick age.
        g.m_280056_(this.f_96547_, "\u00A76Sexo: \u00A7f" + pretty(d.sex().name()) + "  \u00A78|  \u00A76Idade: \u00A7f" + BiologicalData.yearsFromTicks(d.ageTicks()) + " anos", tx, y + 14, COL_TEXT_MAIN, false);
        g.m_280056_(this.f_96547_, "\u00A76Estágio Vital: \u00A7a" + pretty(d.stage().name()) + "  \u00A78|  \u00A76Estado: \u00A7e" + pretty(d.state().name()), tx, y + 26, COL_TEXT_MAIN, false);
        g.m_280056_(this.f_96547_, "\u00A76Dieta: \u00A7f" + pretty(p.diet().name()) + "  \u00A78|  \u00A76Vínculo: \u00A7b" + (d.owned() ? "Domesticado (Jogador)" : "Selvagem"), tx, y + 38, COL_TEXT_MAIN, false);

        // Gestation display
        String gestTxt = d.pregnant() ? "\u00A7dGestação Ativa: \u00A7f" + d.reproductionProgressPercent() + "% \u00A77(Restam ~" + Math.max(1, d.remainingGestationTicks() / 20) + "s)" : "\u00A77Gestação: Não gestante";
        g.m_280056_(this.f_96547_, gestTxt, tx, y + 50, COL_TEXT_MUTED, false);

        drawTechProgressBar(g, "Saúde", d.healthPercent(), tx, y + 66, tw, COL_GREEN);
        drawTechProgressBar(g, "Nutrição (Fome)", d.hungerPercent(), tx, y + 82, tw, COL_AMBER);
        drawTechProgressBar(g, "Hidratação (Sede)", d.thirstPercent(), tx, y + 98, tw, COL_CYAN);
        drawTechProgressBar(g, "Desenvolvimento", d.growthPercent(), tx, y + 114, tw, 0xFFBB86FC);
    }

    private void renderEggInspector(GuiGraphics g, EncyclopediaSnapshot.Egg egg) {
        int x = this.f_97735_ + 14;
        int y = this.f_97736_ + 38;

        render3dHologramBox(g, new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), x, y, 104, 88, "Ovo 3D");

        int tx = x + 116;
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7lOVO DE " + egg.species().profile().commonName().toUpperCase(Locale.ROOT), tx, y + 4, COL_CYAN, false);
        g.m_280056_(this.f_96547_, "\u00A76Linhagem: \u00A7f" + (egg.owner() == null ? "Selvagem (Natural)" : "Reconstituída em Laboratório"), tx, y + 18, COL_TEXT_MAIN, false);
        
        // Whole seconds split into minutes and seconds. 2590 ticks gives 129 s, which reads "2m
        // 9s", and negative tick counts read "0m 0s".
        int remSec = Math.max(0, egg.remainingTicks() / 20);
        g.m_280056_(this.f_96547_, "\u00A76Tempo Estimado: \u00A7e" + (remSec / 60) + "m " + (remSec % 60) + "s \u00A77(Luz atual: " + egg.lightLevel() + ")", tx, y + 32, COL_TEXT_MAIN, false);
        
        // The bar turns red when the snapshot marks the egg as paused by light. The "< 9" in the
        // warning below is fixed text, and the pause itself is decided by the snapshot.
        drawTechProgressBar(g, "Incubação", egg.progressPercent(), tx, y + 48, this.f_97726_ - 140, egg.pausedByLight() ? 0xFFFF5252 : COL_AMBER);

        if (egg.pausedByLight()) {
            drawWrappedParagraph(g, "\u00A7c⚠ Incubação Pausada: \u00A77Luz insuficiente (" + egg.lightLevel() + " < 9). Aproxime tochas ou lâmpadas térmicas!", tx, y + 62, this.f_97726_ - 140, 0xFFFF5252);
        } else {
            drawWrappedParagraph(g, "\u00A7a✔ Condições Térmicas Ideais: \u00A77Embrião em desenvolvimento ativo.", tx, y + 62, this.f_97726_ - 140, COL_GREEN);
        }
    }

    /**
     * This inspector shows the Pleistocene banner in place of a model. Its two bars take the
     * snapshot's hunger and thirst values as percentages.
     */
    private void renderHomininInspector(GuiGraphics g, EncyclopediaSnapshot.HomininIndividual h) {
        int x = this.f_97735_ + 14;
        int y = this.f_97736_ + 34;

        renderIllustrationBanner(g, EraChapter.PLEISTOCENE.banner, x, y, 112, 56);

        int tx = x + 122;
        int tw = this.f_97726_ - 140;
        g.m_280056_(this.f_96547_, "\u00A7b\u00A7l" + h.species().toUpperCase(Locale.ROOT) + " — INDIVÍDUO HOMININ", tx, y, COL_CYAN, false);
        g.m_280056_(this.f_96547_, "\u00A76Gênero: \u00A7f" + h.genus() + "  \u00A78|  \u00A76Período: \u00A7f" + h.period(), tx, y + 14, COL_TEXT_MAIN, false);
        g.m_280056_(this.f_96547_, "\u00A76Dieta: \u00A7f" + h.diet() + "  \u00A78|  \u00A76Sociedade: \u00A7f" + h.socialOrganization(), tx, y + 26, COL_TEXT_MAIN, false);
        g.m_280056_(this.f_96547_, "\u00A76Clã/Grupo: \u00A7e" + h.group() + "  \u00A78|  \u00A76Tarefa Atual: \u00A7a" + h.task(), tx, y + 38, COL_TEXT_MAIN, false);
        // A null home reads "Nenhum"; any other value is shown through string concatenation.
        g.m_280056_(this.f_96547_, "\u00A76Abrigo Memorizado: \u00A7f" + (h.home() == null ? "Nenhum" : h.home()), tx, y + 50, COL_TEXT_MAIN, false);

        drawTechProgressBar(g, "Nutrição", h.hunger(), tx, y + 68, tw, COL_AMBER);
        drawTechProgressBar(g, "Hidratação", h.thirst(), tx, y + 84, tw, COL_CYAN);

        drawWrappedParagraph(g, "\u00A7bConhecimento Cultural & Tecnológico: \u00A7f" + h.technology(), x, y + 106, this.f_97726_ - 28, COL_TEXT_MAIN);
    }

    /**
     * The percent is clamped to 0 to 100, the bar starts min(totalW / 2, 108) to the right of x,
     * and the bar is at least 40 wide. With totalW 180 the bar starts at 90 and is 90 wide, so 50%
     * fills round(88 * 0.5) = 44 pixels inside its one-pixel margin.
     */
    private void drawTechProgressBar(GuiGraphics g, String label, int percent, int x, int y, int totalW, int barColor) {
        int clamped = Mth.m_14045_(percent, 0, 100);
        String txt = label + ": " + clamped + "%";
        g.m_280056_(this.f_96547_, txt, x, y, COL_TEXT_MAIN, false);
        
        int barX = x + Math.min(totalW / 2, 108);
        int barW = Math.max(40, totalW - (barX - x));
        
        g.m_280509_(barX, y + 1, barX + barW, y + 8, 0xFF14222E);
        g.m_280509_(barX + 1, y + 2, barX + 1 + Math.round((barW - 2) * (clamped / 100f)), y + 7, barColor);
    }

    /**
     * Turns an enum-style name into sentence case, so "LIVE_BIRTH" becomes "Live birth". null or
     * empty input returns an empty string.
     */
    private static String pretty(String text) {
        if (text == null || text.isEmpty()) return "";
        String lower = text.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Left of 206 pixels from the panel's edge, the wheel moves listPage: down adds one, and up
     * subtracts one only above 0. For paged pages, the rebuild clamps an overshoot back into
     * range. Elsewhere, a delta of -1 moves the content down by 16 pixels within [0,
     * maxContentScroll].
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX < this.f_97735_ + 206) {
            // Over list panel, scroll pages
            if (delta < 0) {
                listPage++;
            } else if (delta > 0 && listPage > 0) {
                listPage--;
            }
            this.rebuild();
            return true;
        } else {
            // Over dossier content panel, scroll text
            int step = (int) (-delta * 16);
            contentScroll = Mth.m_14045_(contentScroll + step, 0, maxContentScroll);
            return true;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A drag starts only for the left button in the band from 30 to 115 pixels down and right
        // of 206 pixels, and only in terms of position, whatever the page. The press still goes to
        // super, so buttons there keep working.
        if (button == 0 && mouseX >= this.f_97735_ + 206 && mouseY >= this.f_97736_ + 30 && mouseY <= this.f_97736_ + 115) {
            draggingHolo = true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, so the automatic yaw drift resumes on the next frame.
        draggingHolo = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Each drag unit turns yaw by 1.6 degrees and pitch by 1.1 degrees, so dragX 10 adds 16
        // degrees. Pitch is clamped to [-45, 45], and returning true keeps the drag from reaching
        // super.
        if (draggingHolo) {
            holoYaw = (holoYaw + (float)dragX * 1.6f) % 360f;
            holoPitch = Mth.m_14036_(holoPitch + (float)dragY * 1.1f, -45f, 45f);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
}
