/*
 * Marks a gravity field just by being present, and reacts to use on the server. A plain use shows
 * the field's readout as an overlay; a sneaking use builds a glass hemisphere over a grass floor
 * centred on the block. isInsideBiodomeField is a static query that looks for any controller block
 * in a box around a position. buildBiodomeShell is called only by the use handler, which then
 * plays a sound, spawns particles and reports how many blocks were placed.
 */
package com.renlano.mesozoic.space.station.biodome;

import com.renlano.mesozoic.ModBlocks;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Controlador de Biodomo Jurássico 1G: ao ser clicado mostra o estado do campo e,
 * com Shift + clique direito, constrói uma cúpula de vidro de Titânio-Safira
 * sobre um piso de grama.
 */
public class BiodomeGravityControllerBlock extends Block {

    /**
     * Half-width of the box scanned by isInsideBiodomeField and the radius quoted in the messages;
     * the dome built on a sneaking use has its own radius of 9.
     */
    public static final int BIODOME_RADIUS = 24;

    public BiodomeGravityControllerBlock(Properties properties) {
        super(properties);
    }

    /**
     * Verifica se a posição dada está no interior do raio de estabilização de gravidade
     * de qualquer Controlador Jurássico 1G espalhado no planeta ou orbital.
     */
    public static boolean isInsideBiodomeField(Level level, BlockPos pos) {
        int r = BIODOME_RADIUS;
        // The field is a box, not a sphere: x and z span -24 to 24 and y spans -12 to 16 (r / 2 is
        // integer division, with 4 extra on top). A call with no controller nearby reads 49 × 29 ×
        // 49 = 69,629 states; the loop returns at the first controller it finds.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-r, -(r / 2), -r), pos.m_7918_(r, (r / 2) + 4, r))) {
            BlockState state = level.m_8055_(p);
            if (state.m_60713_(ModBlocks.BIODOME_GRAVITY_CONTROLLER.get())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Shift + clique direito: instancia uma cúpula de vidro Ti-Safira 3D
            if (player.m_6144_()) {
                int placed = buildBiodomeShell(serverLevel, pos, 9);
                serverLevel.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.8f, 1.15f);
                serverLevel.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 40, 3.0, 2.0, 3.0, 0.08);
                player.m_213846_(Component.m_237113_("§a§l🌿 [DOMO JURÁSSICO ORBITAL CONSTRUÍDO] §fCúpula de Vidro de Titânio-Safira e solo pré-histórico gerados (" + placed + " blocos) com Gravidade 1.0G e 101.3 kPa!"));
            } else {
                // Clique normal: mostra o estado do campo biosférico
                serverLevel.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 18, 2.0, 1.0, 2.0, 0.05);
                player.m_5661_(Component.m_237113_("§a◈ [Controlador de Biodomo Jurássico 1G] §fCampo Biosférico Ativo (Raio: §e" + BIODOME_RADIUS + "m §f| Gravidade: §e1.00G §f| Pressão: §b101.3 kPa §f| §e[Shift+Clique] §fGerar Cúpula)"), true);
            }
        }
        // The client gets success and the server gets consume, whichever branch ran.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Gera procedimentalmente a bolha de vidro curvo de segurança no espaço.
     */
    private int buildBiodomeShell(ServerLevel level, BlockPos center, int radius) {
        // count includes only blocks actually set, floor and shell together; positions that are
        // not air are skipped and not counted, so building over an existing dome adds little.
        int count = 0;
        BlockState glass = ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS.get().m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Injetar terreno de grama no piso
                double distH2 = x * x + z * z;
                // The floor is a filled disc one block below the controller: for radius 9, (9,0)
                // and (6,6) at 72 pass x² + z² ≤ 81, while (7,6) at 85 does not.
                if (distH2 <= radius * radius) {
                    BlockPos floorPos = center.m_7918_(x, -1, z);
                    if (!floorPos.equals(center) && level.m_8055_(floorPos).m_60795_()) {
                        level.m_7731_(floorPos, grass, 3);
                        count++;
                    }
                }
                
                for (int y = 0; y <= radius; y++) {
                    double distSq = x * x + y * y + z * z;
                    // Casca hemisférica entre raio - 0.65 e raio + 0.45
                    if (distSq >= (radius - 0.65) * (radius - 0.65) && distSq <= (radius + 0.45) * (radius + 0.45)) {
                        BlockPos shellPos = center.m_7918_(x, y, z);
                        if (level.m_8055_(shellPos).m_60795_()) {
                            level.m_7731_(shellPos, glass, 3);
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§a◈ Estação de Biodiversidade & Gravidade Artificial (1.0 G)"));
        tooltip.add(Component.m_237113_("§7Estabiliza gravidade terrestre (1G), pressão (101.3 kPa) e O2"));
        tooltip.add(Component.m_237113_("§7em um raio de " + BIODOME_RADIUS + " blocos para criar um Jurassic Park no espaço!"));
        tooltip.add(Component.m_237113_("§e[Shift + Clique Direito] §7Constrói automaticamente a cúpula de Titânio-Safira."));
    }
}
