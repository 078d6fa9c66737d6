/*
 * Acts as a one-shot builder on the server. A player outside creative must carry six kinds of
 * parts in set amounts; if any is short, a checklist of current counts is sent and nothing
 * changes. Otherwise the parts are removed and constructOrbitalSpaceBase lays out a round walled
 * module around the block, side beams carrying devices, and a launch deck joined by a walkway. A
 * sound, particles and a chat line with the count and a location name from SolarSystemDimensions
 * follow. The three material methods repeat one item list and must be kept in step.
 */
package com.renlano.mesozoic.space.station.builder;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * CONSTRUTOR INSTANTÂNEO DE BASE ESPACIAL / ESTAÇÃO ORBITAL MODULAR:
 * Ao ser acionado com botão direito, consome os materiais do inventário (exceto no
 * Modo Criativo) e ergue uma base espacial com portas de airlock, painéis solares,
 * radiadores de amônia, plataforma de lançamento e terminal de voo VAB.
 */
public class OrbitalSpaceBaseHubBlock extends Block {

    public OrbitalSpaceBaseHubBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Creative players skip both the check and the removal, so they build for free.
            if (!player.m_7500_()) {
                if (!hasRequiredMaterials(player)) {
                    sendChecklistMessage(player);
                    // Nothing is taken when a requirement is short; the player only sees the
                    // checklist.
                    return InteractionResult.CONSUME;
                }
                consumeRequiredMaterials(player);
            }

            int blocksPlaced = constructOrbitalSpaceBase(serverLevel, pos);

            serverLevel.m_5594_(null, pos, SoundEvents.f_12496_, SoundSource.BLOCKS, 1.8f, 1.05f);
            serverLevel.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 2.5, pos.m_123343_() + 0.5, 60, 4.0, 3.0, 4.0, 0.12);

            SolarBodyProfile profile = SolarSystemDimensions.profileFor(serverLevel);
            // profileFor may give null, in which case a generic location name is shown.
            String locName = profile != null ? profile.ptName : "Órbita / Superfície";

            player.m_213846_(Component.m_237113_("§b§l🛰 [BASE ESPACIAL MODULAR CONSTRUÍDA!] §fEstação orbital/planetária erguida em §e" + locName + " §f(" + blocksPlaced + " blocos pressurizados a §a101.3 kPa §fe §a1.0G§f, com Airlocks 3D, Painéis Solares, Radiadores e Rampa VAB)!"));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private boolean hasRequiredMaterials(Player player) {
        // The && chain stops at the first item below its threshold. These amounts must match
        // consumeRequiredMaterials and sendChecklistMessage.
        return countItem(player, ModItems.TITANIUM_COMPOSITE_PLATE.get()) >= 16
            && countItem(player, ModItems.TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM.get()) >= 16
            && countItem(player, ModItems.DOCKING_AIRLOCK_PORT_ITEM.get()) >= 2
            && countItem(player, ModItems.LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM.get()) >= 1
            && countItem(player, ModItems.SOLAR_ARRAY_UNFOLDING_ITEM.get()) >= 2
            && countItem(player, ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get()) >= 1;
    }

    private void consumeRequiredMaterials(Player player) {
        removeItems(player, ModItems.TITANIUM_COMPOSITE_PLATE.get(), 16);
        removeItems(player, ModItems.TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM.get(), 16);
        removeItems(player, ModItems.DOCKING_AIRLOCK_PORT_ITEM.get(), 2);
        removeItems(player, ModItems.LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM.get(), 1);
        removeItems(player, ModItems.SOLAR_ARRAY_UNFOLDING_ITEM.get(), 2);
        removeItems(player, ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get(), 1);
    }

    private void sendChecklistMessage(Player player) {
        int ti = countItem(player, ModItems.TITANIUM_COMPOSITE_PLATE.get());
        int gl = countItem(player, ModItems.TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM.get());
        int air = countItem(player, ModItems.DOCKING_AIRLOCK_PORT_ITEM.get());
        int o2 = countItem(player, ModItems.LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM.get());
        int sol = countItem(player, ModItems.SOLAR_ARRAY_UNFOLDING_ITEM.get());
        int grav = countItem(player, ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get());

        player.m_213846_(Component.m_237113_("§b§l🛰 [CONSTRUTOR DE BASE ESPACIAL — MATERIAIS NECESSÁRIOS]"));
        // Each line gets a tick when its count meets the same threshold as hasRequiredMaterials;
        // for example, 10 plates shows a cross and 10/16.
        player.m_213846_(Component.m_237113_((ti >= 16 ? "§a✔ " : "§c✖ ") + "§fChapa Composta de Titânio: §e" + ti + "/16"));
        player.m_213846_(Component.m_237113_((gl >= 16 ? "§a✔ " : "§c✖ ") + "§fVidro Curvo de Titânio-Safira: §e" + gl + "/16"));
        player.m_213846_(Component.m_237113_((air >= 2 ? "§a✔ " : "§c✖ ") + "§fPorta de Acoplamento Hermético (Airlock): §e" + air + "/2"));
        player.m_213846_(Component.m_237113_((o2 >= 1 ? "§a✔ " : "§c✖ ") + "§fPurificador de Oxigênio (Suporte de Vida): §e" + o2 + "/1"));
        player.m_213846_(Component.m_237113_((sol >= 2 ? "§a✔ " : "§c✖ ") + "§fPainel Solar Articulado 3D: §e" + sol + "/2"));
        player.m_213846_(Component.m_237113_((grav >= 1 ? "§a✔ " : "§c✖ ") + "§fControlador de Gravidade 1G & Biodomo: §e" + grav + "/1"));
    }

    /**
     * Adds up the stack sizes of matching items over every inventory slot index, so items split
     * across several stacks all count.
     */
    private static int countItem(Player player, Item item) {
        int total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) total += s.m_41613_();
        }
        return total;
    }

    /**
     * Takes from slots in index order until the amount is met. With 16 needed and stacks of 10 and
     * 64, it takes all 10 and then 6, leaving 58. If fewer exist, it removes what it finds and
     * stops quietly.
     */
    private static void removeItems(Player player, Item item, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) {
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }
    }

    /**
     * Sets every block regardless of what was there before. The count covers floor, ceiling, wall
     * and doorway cells, beams with their devices and deck cells. Cleared interior air, the
     * walkway, the air above the deck and the single devices are not counted.
     */
    public static int constructOrbitalSpaceBase(ServerLevel level, BlockPos hubPos) {
        int count = 0;
        BlockState hull = Blocks.f_50075_.m_49966_();
        BlockState trim = Blocks.f_50714_.m_49966_();
        BlockState glass = ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS.get().m_49966_();
        BlockState light = Blocks.f_50386_.m_49966_();
        
        int radius = 5;
        
        // 1. Constrói a Casca Pressurizada da Estação Espacial Orbital (Paredes de 5 blocos de altura)
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.hypot(x, z);
                // Keeps columns within 5.4 of the centre: (5,2) at 5.39 stays and (4,4) at 5.66 is
                // cut, which rounds the footprint.
                if (dist > radius + 0.4) continue; // Círculo externo nítido
                
                // y -1 is the floor and y 5 the ceiling; y 0 to 4 are wall or interior. Skipping
                // the hub position leaves this block in place.
                for (int y = -1; y <= 5; y++) {
                    BlockPos p = hubPos.m_7918_(x, y, z);
                    if (p.equals(hubPos)) continue; // Preserva o bloco central para o Hub principal
                    
                    if (y == -1 || y == 5) {
                        // Piso e teto em padrão xadrez
                        int pattern = (Math.abs(x) + Math.abs(z)) % 2;
                        // Lights at (±2, ±2) are tested first, so they win on both floor and
                        // ceiling. The skylight then takes ceiling cells within 3.2, such as (3,1)
                        // at 3.16 but not (3,2) at 3.61. The remaining cells alternate hull and
                        // trim by the parity of |x| + |z|.
                        if (Math.abs(x) == 2 && Math.abs(z) == 2) {
                            level.m_7731_(p, light, 3); // Luminárias nos quatro cantos internos
                        } else if (y == 5 && dist <= 3.2) {
                            // TETO DE VIDRO DE TITÂNIO-SAFIRA (Claraboia)!
                            level.m_7731_(p, glass, 3);
                        } else {
                            level.m_7731_(p, pattern == 0 ? hull : trim, 3);
                        }
                        count++;
                    } else if (dist >= radius - 0.85) {
                        // Parede com vidro nas janelas e portas centrais
                        boolean isDoorway = (Math.abs(x) <= 1 && Math.abs(z) == radius) || (Math.abs(z) <= 1 && Math.abs(x) == radius);
                        // Wall cells lie at distance 4.15 or more, so (4,2) at 4.47 is wall and
                        // (4,1) at 4.12 is interior. A doorway is three cells wide at the rim on
                        // each axis, for example x -1 to 1 at z ±5. Its lowest three layers are
                        // opened, with a door block only at y 0 of the centre column.
                        if (isDoorway && y <= 2) {
                            if (x == 0 || z == 0) {
                                if (y == 0) {
                                    level.m_7731_(p, ModBlocks.DOCKING_AIRLOCK_PORT.get().m_49966_(), 3); // Portas de Airlock!
                                } else {
                                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3); // Vão de passagem livre para entrada
                                }
                            } else {
                                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                            }
                        } else if (y >= 1 && y <= 3) {
                            // Walls, including above doorways, are glass from y 1 to 3 and hull at
                            // y 0 and 4.
                            level.m_7731_(p, glass, 3); // Vidro de Titânio-Safira
                        } else {
                            level.m_7731_(p, hull, 3); // Casco
                        }
                        count++;
                    } else {
                        // Interior cells are wiped to air, so anything placed there before this
                        // loop would be lost.
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3); // Interior livre
                    }
                }
            }
        }
        
        // Instala os blocos internos: Controlador Jurássico Biodomo 1G, Purificador O2, Terminal Starmap e Baía de Sondas de Mineração
        level.m_7731_(hubPos.m_7918_(0, 0, -2), ModBlocks.BIODOME_GRAVITY_CONTROLLER.get().m_49966_(), 3);
        // These sit two blocks from the hub on each axis, inside the wiped interior. They are set
        // after the shell loop so its air clearing cannot erase them.
        level.m_7731_(hubPos.m_7918_(2, 0, 0), ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get().m_49966_(), 3);
        level.m_7731_(hubPos.m_7918_(-2, 0, 0), ModBlocks.GALACTIC_STARMAP_TERMINAL.get().m_49966_(), 3);
        level.m_7731_(hubPos.m_7918_(0, 0, 2), ModBlocks.ASTEROID_MINING_PROBE_BAY.get().m_49966_(), 3);
        
        // 2. Instala as vigas laterais com Painéis Solares e Radiadores
        for (int side : new int[]{-1, 1}) {
            for (int yOffset = 6; yOffset <= 10; yOffset++) {
                // yOffset serves as the distance along x, so each side gets a beam at y -1 from ±6
                // to ±10, just past the rim at 5.
                BlockPos truss = hubPos.m_7918_(side * yOffset, -1, 0);
                level.m_7731_(truss, hull, 3); // Viga de suporte
                if (yOffset == 8 || yOffset == 10) {
                    level.m_7731_(truss.m_7494_(), ModBlocks.SOLAR_ARRAY_UNFOLDING.get().m_49966_(), 3); // Painéis Solares!
                } else if (yOffset == 7) {
                    level.m_7731_(truss.m_7494_(), ModBlocks.THERMAL_RADIATOR_AMMONIA.get().m_49966_(), 3); // Radiadores
                }
                // Adds 2 where a device sits on the beam (7, 8, 10) and 1 at 6 and 9, giving 8 per
                // side and 16 in all.
                count += (yOffset == 6 || yOffset == 9) ? 1 : 2;
            }
        }
        
        // 3. Plataforma de Decolagem com a Rampa de Lançamento e o Terminal VAB
        BlockPos padCenter = hubPos.m_7918_(0, -1, -9); // Posicionada na frente da base (lado -Z)
        // padCenter lies 9 blocks toward -Z, so the 7 × 7 deck covers hub z -12 to -6, with trim
        // on the edge and hull inside. Two air layers above it are cleared, and each deck cell
        // adds one to the count, 49 in total.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                BlockPos deckPos = padCenter.m_7918_(x, 0, z);
                level.m_7731_(deckPos, (Math.abs(x) == 3 || Math.abs(z) == 3) ? trim : hull, 3);
                level.m_7731_(deckPos.m_6630_(1), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(deckPos.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
                count++;
            }
        }
        
        // Passarela ligando a base à plataforma
        for (int z = -6; z >= -7; z--) {
            // z -6 and -7 fall inside the deck's z range, so this strip overwrites those deck
            // cells with trim; it adds nothing to the count.
            for (int x = -1; x <= 1; x++) {
                level.m_7731_(hubPos.m_7918_(x, -1, z), trim, 3);
            }
        }
        
        // Both are set after the deck's air layers are cleared, which would otherwise erase them:
        // the launch pad goes on the deck centre at hub z -9, and the terminal at hub offset (2,
        // 0, -7).
        level.m_7731_(padCenter.m_7494_(), ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3); // Rampa de lançamento
        level.m_7731_(padCenter.m_7918_(2, 1, 2), ModBlocks.VAB_FLIGHT_TERMINAL.get().m_49966_(), 3); // Terminal de voo VAB
        
        return count;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ Construtor de Base Espacial / Estação Orbital"));
        tooltip.add(Component.m_237113_("§7Ergue uma Estação Espacial pressurizada completa (101.3 kPa, 1G)"));
        tooltip.add(Component.m_237113_("§7com Airlocks 3D, Painéis Solares, Radiadores e Rampa de Foguete VAB."));
        tooltip.add(Component.m_237113_("§e[Clique Direito] §7Consome blocos/itens aeroespaciais do inventário"));
        tooltip.add(Component.m_237113_("§7(ou constrói instantaneamente no Modo Criativo)."));
    }
}
