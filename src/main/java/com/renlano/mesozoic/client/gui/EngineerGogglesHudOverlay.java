/*
 * Draws an engineering HUD panel on the client each frame for the block under the crosshair, but
 * only while the player has the engineer goggles or wrench. A single event handler checks the
 * block entity's type in a fixed order, and the first matching branch wins. That branch fills a
 * badge string, a list of bar entries and a list of extra text lines. The shared drawing code then
 * sizes the panel from the two list lengths and paints the icon, title, badge, bars and text from
 * top to bottom.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.CableBlockEntity;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.FluidReservoirBlockEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.TransportCableBlockEntity;
import com.renlano.mesozoic.machine.MesozoicIndustrialOverhaul;
import com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlockEntity;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the client dist only, so the static handler below is found
 * without manual registration and is never loaded on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class EngineerGogglesHudOverlay {

    /**
     * Private constructor because the class only holds the static event handler.
     */
    private EngineerGogglesHudOverlay() {
    }

    /**
     * One horizontal bar: left label, right-aligned value text, fill ratio (clamped to 0..1 only
     * when drawn) and the two ends of the gradient used for the fill.
     */
    private record BarEntry(String label, String rightText, float ratio, int colorStart, int colorEnd) {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires once per overlay layer, so filtering to the hotbar layer draws the panel
        // exactly once per frame, after the hotbar has been painted.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        Level level = mc.f_91073_;
        // Needs both a player and a level, and the third client field must be null; otherwise
        // nothing is drawn this frame.
        if (player == null || level == null || mc.f_91080_ != null) return;

        // Deve possuir os Engineer's Goggles ou a ferramenta de engenharia (Chave Inglesa)
        if (!MesozoicIndustrialOverhaul.hasEngineerGogglesOrWrench(player)) return;

        // Detecta bloco focado pelo crosshair
        HitResult hit = mc.f_91077_;
        // Both checks are needed because a miss is still reported through a hit result whose type
        // is not BLOCK.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) return;

        BlockPos pos = blockHit.m_82425_();
        BlockEntity be = level.m_7702_(pos);
        // Blocks without a block entity never show a panel; plain blocks are skipped here before
        // any list is built.
        if (be == null) return;

        BlockState state = level.m_8055_(pos);
        List<String> textLines = new ArrayList<>();
        List<BarEntry> bars = new ArrayList<>();
        // Default badge; every type branch below overwrites it, so only the generic energy
        // fallback displays it.
        String badge = "§b[TELEMETRIA INDUSTRIAL]";

        // 1. Mapeamento Dinâmico de Maquinário
        if (be instanceof OilExtractorBlockEntity oil) {
            // With one floor the drilling badge is shown, yet the fraction-height line below still
            // appears because that check is "> 0" rather than ">= 2".
            badge = oil.syncedDistillationFloors >= 2 ? "§6[COLUNA DE DESTILAÇÃO " + oil.syncedDistillationFloors + " ANDARES]" : "§6[PERFURAÇÃO & FRACKING]";
            
            // Energia FE
            float eRatio = oil.energyStorage.getMaxEnergyStored() > 0 ? (float) oil.energyStorage.getEnergyStored() / oil.energyStorage.getMaxEnergyStored() : 0;
            // The ratio falls back to 0 when max capacity is 0, avoiding a division by zero; the
            // right text always prints "/ 400k" whatever the real capacity.
            bars.add(new BarEntry("Energia FE", MesozoicEnergyFormatter.formatMU(oil.energyStorage.getEnergyStored()) + " / 400k", eRatio, 0xFF00B8D4, 0xFF00E5FF));
            
            // Pressão Simulada em bar
            float pRatio = net.minecraft.util.Mth.m_14036_(oil.syncedPressureBar / 250.0f, 0.0f, 1.0f);
            // Pressure maps linearly onto 0..250 bar: 125 bar fills half the bar, 300 bar clamps
            // to full.
            bars.add(new BarEntry("Pressão do Poço", String.format("%.1f bar", oil.syncedPressureBar), pRatio, 0xFFFF9800, 0xFFFF5722));
            
            // Tanque
            float fRatio = (float) oil.oilTank.getFluidAmount() / oil.oilTank.getCapacity();
            // The label names the stored petroleum type, while the right text uses a fixed 16000
            // mB total instead of the tank's capacity.
            bars.add(new BarEntry("Tanque (" + oil.storedPetroType + ")", oil.oilTank.getFluidAmount() + " / 16000 mB", fRatio, 0xFF263238, 0xFF607D8B));
            
            // Formações Subterrâneas
            textLines.add(String.format("§7Reserva Subterrânea (SavedData): §e%,d mB", oil.syncedReservoirMb));
            textLines.add("§7Tubo de Perfuração: §f" + oil.getDrillPipeDepth() + "m §8| §7Chaminé Flare: " + (oil.isFlareStackEnabled() ? "§aATIVA" : "§cOFF"));
            // The fraction legend is static text; it does not read the tank contents of the upper
            // floors.
            if (oil.syncedDistillationFloors > 0) {
                textLines.add("§6Frações por Altura: §7Y+1 Betume | Y+2 Diesel | Y+3 Nafta | Y+4 GLP");
            }
        } 
        else if (be instanceof EnrichmentChamberBlockEntity enrich) {
            MachineTier t = enrich.tier();
            int lanes = t.parallelFactoryLanes();
            // Gas at or above 50 mB adds one to the tier's ore yield, capped at 5: a yield of 3
            // with 60 mB gives 4, and a yield of 5 with gas still gives 5.
            int mult = Math.min(5, t.oreMultiplicationYield() + ((enrich.gasTank.amount() >= 50) ? 1 : 0));
            
            badge = "§a[FACTORY " + lanes + "x LOTES | " + mult + "x MINÉRIO]";
            
            // FE e Energia Gasta/Tick
            float eRatio = enrich.energyStorage.getMaxEnergyStored() > 0 ? (float) enrich.energyStorage.getEnergyStored() / enrich.energyStorage.getMaxEnergyStored() : 0;
            // The label shows per-tick cost as energyPerTick times the tier's energy multiplier,
            // e.g. 20 with a multiplier of 2 prints "-40 FE/t".
            bars.add(new BarEntry("Energia (-" + (enrich.energyPerTick * t.energyMultiplier()) + " FE/t)", MesozoicEnergyFormatter.formatMU(enrich.energyStorage.getEnergyStored()), eRatio, 0xFF00B8D4, 0xFF00E5FF));
            
            // Oxigênio Puro no Cilindro
            float gRatio = (float) enrich.gasTank.amount() / enrich.gasTank.capacity();
            bars.add(new BarEntry("Reagente O2", enrich.gasTank.amount() + " / " + enrich.gasTank.capacity() + " mB", gRatio, 0xFF00C853, 0xFF69F0AE));
            
            // Progresso Atual
            float pRatio = enrich.maxProgress > 0 ? (float) enrich.progress / enrich.maxProgress : 0;
            // Percent is rounded from the ratio: progress 57 of 125 gives 0.456, shown as 46%.
            bars.add(new BarEntry("Lotes Paralelos (" + lanes + "x)", Math.round(pRatio * 100) + "%", pRatio, 0xFFFFAB00, 0xFFFFD740));
        } 
        else if (be instanceof IndustrialMachineBlockEntity ind) {
            MachineTier t = ind.tier();
            badge = "§e[" + t.name() + " FACTORY " + t.parallelFactoryLanes() + "x]";
            
            // FE Genérico
            float eRatio = ind.energyStorage.getMaxEnergyStored() > 0 ? (float) ind.energyStorage.getEnergyStored() / ind.energyStorage.getMaxEnergyStored() : 0;
            bars.add(new BarEntry("Energia FE", MesozoicEnergyFormatter.formatMU(ind.energyStorage.getEnergyStored()), eRatio, 0xFF00B8D4, 0xFF00E5FF));
            
            // Kind picks the bar set: electrolysis shows water, hydrogen and oxygen; surveyor
            // shows seismic data; every other kind shows a single processing bar.
            if (ind.kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS) {
                bars.add(new BarEntry("Água (Entrada)", ind.water.getFluidAmount() + " mB", (float) ind.water.getFluidAmount() / ind.water.getCapacity(), 0xFF1565C0, 0xFF42A5F5));
                bars.add(new BarEntry("Hidrogênio H2", ind.hydrogen.amount() + " mB", (float) ind.hydrogen.amount() / ind.hydrogen.capacity(), 0xFF00838F, 0xFF00E5FF));
                bars.add(new BarEntry("Oxigênio O2", ind.oxygen.amount() + " mB", (float) ind.oxygen.amount() / ind.oxygen.capacity(), 0xFF2E7D32, 0xFF69F0AE));
            } 
            else if (ind.kind == IndustrialMachineBlockEntity.Kind.SURVEYOR) {
                // Sísmica Local
                int resMb = OilExtractorBlockEntity.getChunkOilReservoirMb(level, pos);
                // Surveyor values come from the oil extractor's static chunk helpers, queried with
                // this level and position, not from fields on the surveyor.
                float bar = OilExtractorBlockEntity.getChunkWellPressureBar(level, pos);
                bars.add(new BarEntry("Pressão Sísmica", String.format("%.1f bar", bar), net.minecraft.util.Mth.m_14036_(bar / 250.0f, 0.0f, 1.0f), 0xFFFF8F00, 0xFFFFCA28));
                textLines.add(String.format("§6Jazida do Chunk: §e%,d mB Petróleo Bruto", resMb));
                // Ore and fossil counts are read straight from the machine's fields.
                textLines.add("§7Minérios Detectados: §a" + ind.oreCount + " §8| §7Fósseis: §d" + ind.fossilCount);
            } 
            else {
                // Máquinas Simples
                float pRatio = ind.processingTicks > 0 ? (float) ind.progress / ind.processingTicks : 0;
                // The right text is the machine state's enum name, and the fill is progress over
                // processingTicks, or 0 when processingTicks is 0.
                bars.add(new BarEntry("Processamento", ind.state.name(), pRatio, 0xFFFF8F00, 0xFFFFCA28));
            }
        } 
        else if (be instanceof EnergyCubeBlockEntity cube) {
            // More than one induction cell switches to the multiblock badge with the cell count; a
            // single cube keeps the plain badge.
            badge = cube.inductionMatrixCells > 1 ? "§d[MATRIZ DE INDUÇÃO MULTIBLOCO " + cube.inductionMatrixCells + " CÉLULAS]" : "§b[CUBO DE ALTA TENSÃO FE]";
            
            float eRatio = cube.energyStorage.getMaxEnergyStored() > 0 ? (float) cube.energyStorage.getEnergyStored() / cube.energyStorage.getMaxEnergyStored() : 0;
            bars.add(new BarEntry("Carga da Matriz", MesozoicEnergyFormatter.formatMU(cube.energyStorage.getEnergyStored()) + " / " + MesozoicEnergyFormatter.formatMU(cube.energyStorage.getMaxEnergyStored()), eRatio, 0xFF7B1FA2, 0xFFE040FB));
            
            // Input and output rates are the cube's last recorded values, printed raw in FE/t
            // without the energy formatter.
            textLines.add("§aEntrada: +" + cube.lastInputRate + " FE/t §8| §6Saída: -" + cube.lastOutputRate + " FE/t");
        } 
        else if (be instanceof NuclearFissionReactorBlockEntity reactor) {
            // The badge reflects only the formed flag; the bars below are shown either way.
            badge = reactor.isFormed ? "§a[REATOR NUCLEAR 5x5x5 ONLINE]" : "§c[ESTRUTURA INCOMPLETA]";
            
            float eRatio = reactor.energyStorage.getMaxEnergyStored() > 0 ? (float) reactor.energyStorage.getEnergyStored() / reactor.energyStorage.getMaxEnergyStored() : 0;
            bars.add(new BarEntry("Geração (+" + reactor.generatedRate + " FE/t)", MesozoicEnergyFormatter.formatMU(reactor.energyStorage.getEnergyStored()), eRatio, 0xFF00C853, 0xFF69F0AE));
            
            // Refrigerante e Calor
            bars.add(new BarEntry("Líquido Refrigerante", reactor.coolantMb + " / 32000 mB", reactor.coolantMb / 32000f, 0xFF1565C0, 0xFF42A5F5));
            // Displayed temperature is coreHeat times 4 plus 25, and the fill saturates at
            // coreHeat 200: coreHeat 50 prints 225 °C and fills a quarter of the bar.
            bars.add(new BarEntry("Calor do Núcleo", (reactor.coreHeat * 4 + 25) + " °C", net.minecraft.util.Mth.m_14036_(reactor.coreHeat / 200.0f, 0.0f, 1.0f), 0xFFD50000, 0xFFFF5252));
        } 
        else if (be instanceof ThermalGeneratorBlockEntity thermal) {
            boolean isBio = thermal instanceof BioGeneratorBlockEntity;
            // Wear and the short-circuit flag are read from the block entity's persistent data
            // under these two keys, not from typed fields.
            int wear = thermal.getPersistentData().m_128451_("MesozoicOverheatWear");
            boolean shortCircuit = thermal.getPersistentData().m_128471_("MesozoicShortCircuited");
            
            // A short circuit overrides both the bio and the thermal badges.
            badge = shortCircuit ? "§4§l[⚠ CURTO-CIRCUITO / SUPERAQUECIMENTO!]" : (isBio ? "§a[BIO-GERADOR A METANO]" : "§6[TURBINA TÉRMICA / VAPOR]");
            
            float eRatio = thermal.energyStorage.getMaxEnergyStored() > 0 ? (float) thermal.energyStorage.getEnergyStored() / thermal.energyStorage.getMaxEnergyStored() : 0;
            // The RPM bar that follows uses temperature directly as its ratio and scales it by
            // 2400 for the text, so 0.5 prints 1200 RPM.
            bars.add(new BarEntry("Geração (+" + thermal.lastGenerationRate + " FE/t)", MesozoicEnergyFormatter.formatMU(thermal.energyStorage.getEnergyStored()), eRatio, 0xFF00B8D4, 0xFF00E5FF));
            
            // Termômetro do Vapor (RPM da Turbina)
            bars.add(new BarEntry("Vapor / RPM", (Math.round(thermal.temperature * 2400.0f)) + " RPM", thermal.temperature, 0xFFFF6D00, 0xFFFFAB40));
            
            // Bio generators reach this branch too (isBio), but they get no wear bar and no repair
            // hint.
            if (!isBio) {
                // Wear is a percentage, so 75 fills three quarters of the bar and values over 100
                // clamp to full.
                bars.add(new BarEntry("Desgaste Térmico", wear + "%", net.minecraft.util.Mth.m_14036_(wear / 100.0f, 0.0f, 1.0f), 0xFFC62828, 0xFFFF5252));
                if (shortCircuit) {
                    textLines.add("§c⚠ Clique com a Chave Inglesa (Wrench) para reparar o curto-circuito!");
                }
            }
        } 
        else if (be instanceof TransportCableBlockEntity pipe) {
            // Pipe mode is checked items first, then gas, and anything else is treated as a fluid
            // pipe.
            if (pipe.items) {
                badge = "§f[DUTO LOGÍSTICO 3D DE ITENS]";
                ItemStack st = pipe.itemBuffer.getStackInSlot(0);
                // An empty buffer slot prints the free-capacity text; otherwise the count and
                // display name of the stack in slot 0 are shown.
                textLines.add("§7Em trânsito 3D: §e" + (st.m_41619_() ? "Livre (16 itens/pulso)" : st.m_41613_() + "x " + st.m_41786_().getString()));
            } 
            else if (pipe.gas) {
                badge = "§b[TUBULAÇÃO PRESSURIZADA DE GÁS]";
                float gRatio = (float) pipe.gasTank.amount() / pipe.gasTank.capacity();
                // The gas name is uppercased, and an empty name prints "Vazio"; the right text
                // assumes a 4000 mB total.
                bars.add(new BarEntry("Gás: " + (pipe.gasTank.gas().isEmpty() ? "Vazio" : pipe.gasTank.gas().toUpperCase()), pipe.gasTank.amount() + " / 4000 mB", gRatio, 0xFF00838F, 0xFF00E5FF));
            } 
            else {
                badge = "§9[TUBULAÇÃO PRESSURIZADA DE FLUIDO]";
                // A null or empty petroleum type is labeled as water for display and color choice.
                String pType = pipe.storedPetroType != null && !pipe.storedPetroType.isEmpty() ? pipe.storedPetroType : "water";
                float fRatio = (float) pipe.tank.getFluidAmount() / pipe.tank.getCapacity();
                // Diesel gets an orange gradient, crude oil a dark grey one, and every other type,
                // including the water fallback, blue.
                int c1 = "diesel".equals(pType) ? 0xFFE65100 : ("crude_oil".equals(pType) ? 0xFF212121 : 0xFF1565C0);
                int c2 = "diesel".equals(pType) ? 0xFFFFB300 : ("crude_oil".equals(pType) ? 0xFF616161 : 0xFF42A5F5);
                bars.add(new BarEntry("Fluido (" + pType + ")", pipe.tank.getFluidAmount() + " / 4000 mB", fRatio, c1, c2));
            }
        } 
        else if (be instanceof FluidTankBlockEntity fTank) {
            // Same null/empty fallback to "water" as the fluid pipe; the badge shows the type
            // uppercased.
            String pType = fTank.storedPetroType != null && !fTank.storedPetroType.isEmpty() ? fTank.storedPetroType : "water";
            badge = "§9[TANQUE DE FRACIONAMENTO: " + pType.toUpperCase() + "]";
            float fRatio = (float) fTank.tank.getFluidAmount() / fTank.tank.getCapacity();
            bars.add(new BarEntry("Volume (" + pType + ")", fTank.tank.getFluidAmount() + " / 32000 mB", fRatio, 0xFF0277BD, 0xFF29B6F6));
        } 
        else if (be instanceof FluidReservoirBlockEntity resBe) {
            badge = "§9[RESERVATÓRIO DIRECIONAL]";
            float fRatio = (float) resBe.tank.getFluidAmount() / resBe.tank.getCapacity();
            // The reservoir reuses the tank color pair and a fixed 16000 mB total in the text.
            bars.add(new BarEntry("Volume", resBe.tank.getFluidAmount() + " / 16000 mB", fRatio, 0xFF0277BD, 0xFF29B6F6));
        } 
        else if (be instanceof CableBlockEntity cable) {
            badge = "§e[LINHA DE TRANSMISSÃO DE ALTA TENSÃO]";
            // The right text shows raw FE against a fixed 65536 instead of going through the
            // energy formatter.
            float eRatio = (float) cable.energyStorage.getEnergyStored() / cable.energyStorage.getMaxEnergyStored();
            bars.add(new BarEntry("Carga da Linha", cable.energyStorage.getEnergyStored() + " / 65536 FE", eRatio, 0xFFF57F17, 0xFFFFEE58));
        } 
        else if (be instanceof GenesisTerraformerBlockEntity gen) {
            badge = "§a[TORRE DE BIODOMO — PROJETO GÊNESIS]";
            // The oxygen ratio divides by a fixed 16000 and is not clamped here; the drawing loop
            // clamps it.
            bars.add(new BarEntry("Gás O2 Biosférico", gen.gasTank.amount() + " / 16000 mB", gen.gasTank.amount() / 16000f, 0xFF00C853, 0xFF69F0AE));
            // Fluid plus cryo total is fetched twice, once for the text and once for the ratio,
            // which is clamped to 0..1.
            bars.add(new BarEntry("Reserva Crio/Água", gen.getTotalFluidAndCryoMb() + " mB", net.minecraft.util.Mth.m_14036_(gen.getTotalFluidAndCryoMb() / 16000f, 0.0f, 1.0f), 0xFF0091EA, 0xFF40C4FF));
            textLines.add("§aSolo Alienígena Convertido: §e" + gen.getConvertedBlocksCount() + " blocos §7(Raio 32m)");
        } 
        else if (be instanceof FusionGeneratorBlockEntity fusion) {
            badge = "§d[REATOR DE FUSÃO TOKAMAK D-T]";
            float eRatio = fusion.energyStorage.getMaxEnergyStored() > 0 ? (float) fusion.energyStorage.getEnergyStored() / fusion.energyStorage.getMaxEnergyStored() : 0;
            // Fusion shows only one energy bar and no extra text lines.
            bars.add(new BarEntry("Energia Tokamak", MesozoicEnergyFormatter.formatMU(fusion.energyStorage.getEnergyStored()), eRatio, 0xFFAA00FF, 0xFFE040FB));
        } 
        else {
            // Bloco genérico (exibe apenas energia FE se possuir capacidade)
            IEnergyStorage cap = be.getCapability(ForgeCapabilities.ENERGY, null).orElse(null);
            // A block entity that matched no known type and exposes no energy capability draws
            // nothing.
            if (cap == null) return;
            
            float eRatio = cap.getMaxEnergyStored() > 0 ? (float) cap.getEnergyStored() / cap.getMaxEnergyStored() : 0;
            // The generic fallback formats both stored and max energy, unlike most typed branches,
            // which print only the stored value.
            bars.add(new BarEntry("Energia FE", MesozoicEnergyFormatter.formatMU(cap.getEnergyStored()) + " / " + MesozoicEnergyFormatter.formatMU(cap.getMaxEnergyStored()), eRatio, 0xFF00B8D4, 0xFF00E5FF));
        }

        // ==========================================
        // DESENHO DO PAINEL HUD
        // ==========================================
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;

        // The panel is anchored 12 pixels from the top-left corner with a fixed width of 218.
        int panelX = 12;
        int panelY = 12;
        int panelW = 218;
        // Height is 28 for the header plus 16 per bar and 11 per text line: 3 bars and 2 lines
        // give 28 + 48 + 22 = 98.
        int panelH = 28 + (bars.size() * 16) + (textLines.size() * 11);

        // 1. Fundo Translúcido de Vidro Industrial
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC0B1318); // Fundo Translúcido
        
        // 2. Bordas de HUD Elétrico (Ciano Neon)
        g.m_280637_(panelX, panelY, panelW, panelH, 0xFF00E5FF); // Borda Contorno Externo
        // The cyan strip is drawn 2 pixels tall inside the 1-pixel border.
        g.m_280509_(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + 3, 0xFF00B8D4); // Faixa Superior Ciano

        // 3. Renderiza Miniatura do Bloco Olhado (Item Icon)
        ItemStack iconStack = new ItemStack(state.m_60734_().m_5456_());
        // Blocks with no item form produce an empty stack, so their icon is skipped and only the
        // text is drawn.
        if (!iconStack.m_41619_()) {
            g.m_280480_(iconStack, panelX + 5, panelY + 6);
        }
        
        // 4. Escreve Título (Nome da Máquina) e Badge de Tier / Status
        String blockTitle = state.m_60734_().m_49954_().getString();
        // The title and badge sit at offsets 6 and 16 beside the 16-pixel icon; the bars start at
        // offset 28, the same header height used in panelH.
        g.m_280056_(font, "§f§l" + blockTitle, panelX + 25, panelY + 6, 0xFFFFFFFF, true);
        g.m_280056_(font, badge, panelX + 25, panelY + 16, 0xFF54E5DA, false);

        // 5. Desenha Barras de Progresso
        int curY = panelY + 28;
        for (BarEntry bar : bars) {
            // Fundo da barra
            int bx = panelX + 6;
            // Bars span the panel minus 6 pixels on each side: 218 - 12 = 206 wide and 12 tall.
            int bw = panelW - 12;
            int bh = 12;
            
            g.m_280509_(bx, curY, bx + bw, curY + bh, 0xFF142026);
            g.m_280637_(bx, curY, bw, bh, 0xFF2D4854);
            
            // Preenchimento Gradiente
            int fillW = Math.round(net.minecraft.util.Mth.m_14036_(bar.ratio(), 0.0f, 1.0f) * (bw - 2));
            // The fill uses the 204 inner pixels inside the bar's border, so a ratio of 0.5 gives
            // 102 pixels; a zero width skips the gradient call entirely.
            if (fillW > 0) {
                g.m_280024_(bx + 1, curY + 1, bx + 1 + fillW, curY + bh - 1, bar.colorStart(), bar.colorEnd());
            }
            
            // Texto Lateral da Barra
            g.m_280056_(font, bar.label(), bx + 4, curY + 2, 0xFFFFFFFF, true);
            // The value text is right-aligned by measuring its width and leaving a 4-pixel margin
            // from the bar's right edge.
            int rw = font.m_92895_(bar.rightText());
            g.m_280056_(font, bar.rightText(), bx + bw - rw - 4, curY + 2, 0xFFE0F7FA, true);
            
            // Each 12-pixel bar advances by 15, leaving a 3-pixel gap before the next bar or the
            // first text line.
            curY += 15;
        }

        // 6. Desenha Textos Informativos Adicionais
        for (String line : textLines) {
            // Text lines follow the last bar at 11-pixel steps, offset 1 pixel down, and are drawn
            // without shadow.
            g.m_280056_(font, line, panelX + 6, curY + 1, 0xFFCFD8DC, false);
            curY += 11;
        }
    }
}
