/*
 * Defines the pipe block. Its outline is a central cube plus one arm for each neighbouring pipe or
 * recognised facility. Right-clicking injects a held propellant cell; otherwise it cycles the
 * fluid when sneaking or reports fluid, amount, pressure and connection count. Fluid state lives
 * in CryoFluidPipeBlockEntity, which this block creates and ticks only on the server. A single
 * canConnectTo test drives both the outline and the connection count, so the two always agree.
 */
package com.renlano.mesozoic.space.industry.logistics;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Duto criogênico que se conecta a outros dutos e às instalações aeroespaciais vizinhas
 * (plataformas de lançamento, torres umbilicais, plantas de produção) para transportar propelentes.
 */
public class CryoFluidPipeBlock extends BaseEntityBlock {

    /**
     * Units are sixteenths of a block: the core spans 4.5 to 11.5, and each arm runs from a core
     * face to the block edge with a thinner 5-to-11 cross-section.
     */
    private static final VoxelShape CORE = Block.m_49796_(4.5D, 4.5D, 4.5D, 11.5D, 11.5D, 11.5D);
    
    private static final VoxelShape ARM_NORTH = Block.m_49796_(5.0D, 5.0D, 0.0D, 11.0D, 11.0D, 4.5D);
    private static final VoxelShape ARM_SOUTH = Block.m_49796_(5.0D, 5.0D, 11.5D, 11.0D, 11.0D, 16.0D);
    private static final VoxelShape ARM_WEST  = Block.m_49796_(0.0D, 5.0D, 5.0D, 4.5D, 11.0D, 11.0D);
    private static final VoxelShape ARM_EAST  = Block.m_49796_(11.5D, 5.0D, 5.0D, 16.0D, 11.0D, 11.0D);
    private static final VoxelShape ARM_DOWN  = Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 4.5D, 11.0D);
    private static final VoxelShape ARM_UP    = Block.m_49796_(5.0D, 11.5D, 5.0D, 11.0D, 16.0D, 11.0D);

    public CryoFluidPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Indica se o bloco vizinho é outro duto ou uma instalação à qual o duto pode se ligar.
     */
    public static boolean canConnectTo(BlockState neighbor) {
        if (neighbor.m_60795_()) return false;
        Block b = neighbor.m_60734_();
        // Any pipe subclass connects, but facilities are matched by identity against their
        // registered block instances, so other variants of those blocks do not.
        return b instanceof CryoFluidPipeBlock ||
               b == ModBlocks.ROCKET_LAUNCH_PAD.get() ||
               b == ModBlocks.SERVICE_UMBILICAL_TOWER.get() ||
               b == ModBlocks.GLOBAL_ELECTROLYSIS_PLANT.get() ||
               b == ModBlocks.ATMOSPHERIC_GAS_HARVESTER.get() ||
               b == ModBlocks.AEROSPACE_ALLOY_REFINERY.get() ||
               b == ModBlocks.MULTI_STEP_ASSEMBLER.get() ||
               b == ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get() ||
               b == ModBlocks.GREENHOUSE_GAS_INJECTOR.get() ||
               b == ModBlocks.ANTIMATTER_ANNIHILATION_REACTOR.get() ||
               b == ModBlocks.GENESIS_TERRAFORMING_TOWER.get();
    }

    @Override
    @SuppressWarnings("null")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline is rebuilt from live neighbour states on each call rather than stored in the
        // block state. It therefore follows neighbour changes without a state update, and a pipe
        // with no connections is just the core.
        VoxelShape shape = CORE;
        if (canConnectTo(level.m_8055_(pos.m_122012_()))) shape = Shapes.m_83110_(shape, ARM_NORTH);
        if (canConnectTo(level.m_8055_(pos.m_122019_()))) shape = Shapes.m_83110_(shape, ARM_SOUTH);
        if (canConnectTo(level.m_8055_(pos.m_122024_()))) shape = Shapes.m_83110_(shape, ARM_WEST);
        if (canConnectTo(level.m_8055_(pos.m_122029_()))) shape = Shapes.m_83110_(shape, ARM_EAST);
        if (canConnectTo(level.m_8055_(pos.m_7495_()))) shape = Shapes.m_83110_(shape, ARM_DOWN);
        if (canConnectTo(level.m_8055_(pos.m_7494_()))) shape = Shapes.m_83110_(shape, ARM_UP);
        return shape;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @SuppressWarnings({"null", "deprecation"})
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; filling, cycling and messages all happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (level.m_7702_(pos) instanceof CryoFluidPipeBlockEntity pipe) {
            ItemStack held = player.m_21120_(hand);
            
            // Se o jogador segura uma célula de propelente compatível, injeta o conteúdo no duto
            AerospaceFluidType cellFluid = getFluidForCell(held);
            // A cell offers 2000 mB. fill returns 0 when the pipe is full or holds a different
            // non-empty fluid, and the click then falls through to cycling or status. For example,
            // a pipe holding 7000 mB of LOX takes 1000 from a LOX cell, and the whole cell is
            // still used up.
            if (cellFluid != AerospaceFluidType.NONE) {
                int added = pipe.fill(cellFluid, 2000);
                if (added > 0) {
                    // Players with instant-build abilities keep the cell.
                    if (!player.m_150110_().f_35937_) {
                        held.m_41774_(1);
                    }
                    level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.3F);
                    player.m_5661_(Component.m_237113_("§b◈ [Duto Criogênico] §a+" + added + " mB de §e" + cellFluid.ptName + " §7injetados na malha pressurizada!"), true);
                    return InteractionResult.CONSUME;
                }
            }

            // Conta as conexões; agachado alterna o fluido, caso contrário mostra o estado do duto
            int connections = 0;
            // All six directions are checked with the same test the outline uses.
            for (Direction dir : Direction.values()) {
                if (canConnectTo(level.m_8055_(pos.m_121945_(dir)))) connections++;
            }

            if (player.m_6144_()) {
                // The amount is kept and relabelled, and the message shows the new fluid's nominal
                // specs, not measured values.
                pipe.cycleFluidType();
                player.m_5661_(Component.m_237113_("§b◈ [Duto Criogênico] §7Fluido Selecionado: §e" + pipe.getFluidType().ptName + " §8(" + pipe.getFluidType().nominalCelsius + "°C | " + pipe.getFluidType().nominalPressureKpa + " kPa)"), true);
            } else {
                player.m_5661_(Component.m_237113_(String.format("§b◈ [Duto Criogênico] §f%s: §e%d / 8000 mB §8| §7Pressão: §b%.1f kPa §8| §7Conexões Ativas: §a%d",
                        pipe.getFluidType().ptName, pipe.getAmountMb(), pipe.getCurrentPressureKpa(), connections)), true);
            }
        }
        // This is also returned when no pipe entity is present, so the click still counts as
        // handled.
        return InteractionResult.CONSUME;
    }

    @SuppressWarnings("deprecation")
    private static AerospaceFluidType getFluidForCell(ItemStack stack) {
        // The combined LH2/LOX tank maps to LOX only. Any unmatched item or an empty hand maps to
        // NONE, which skips injection.
        if (stack.m_41619_()) return AerospaceFluidType.NONE;
        if (stack.m_150930_(ModItems.CRYO_FUEL_TANK_LH2_LOX.get())) return AerospaceFluidType.LOX;
        if (stack.m_150930_(ModItems.SUPERCRITICAL_METHANE_CELL.get())) return AerospaceFluidType.SUPERCRITICAL_METHANE;
        if (stack.m_150930_(ModItems.METALLIC_HYDROGEN_CELL.get())) return AerospaceFluidType.METASTABLE_METALLIC_HYDROGEN;
        if (stack.m_150930_(ModItems.HELIUM_3_CELL.get())) return AerospaceFluidType.HELIUM_3;
        return AerospaceFluidType.NONE;
    }

    @Nullable
    @Override
    @SuppressWarnings("null")
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CryoFluidPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings({"unchecked", "null"})
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. On the server the helper returns one only when the
        // requested type is the pipe's registered type, which is what makes the cast in the lambda
        // hold.
        return level.f_46443_ ? null : m_152132_(
            type,
            ModBlockEntities.CRYO_FLUID_PIPE.get(),
            (tickLevel, tickPos, tickState, blockEntity) -> 
                CryoFluidPipeBlockEntity.serverTick(tickLevel, tickPos, tickState, (CryoFluidPipeBlockEntity) blockEntity)
        );
    }
}
