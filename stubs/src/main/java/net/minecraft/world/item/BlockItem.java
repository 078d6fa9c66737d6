// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block m_40614_() { return block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // The game also refuses spots where entities would collide with the new block, and after
        // placing it plays the place sound, fires a game event and applies any BlockStateTag; this
        // stub does none of these.
        if (state == null || !state.m_60710_(level, pos)) return InteractionResult.FAIL;
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(block)) block.m_6402_(level, pos, placed, player, stack);
        updateCustomBlockEntityTag(level, pos, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The stack's BlockEntityTag is merged into the placed block entity's saved data, as the game does. */
    private static void updateCustomBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CompoundTag custom = stack.m_41737_("BlockEntityTag");
        BlockEntity blockEntity = level.m_7702_(pos);
        if (level.f_46443_ || custom == null || blockEntity == null) return;
        CompoundTag merged = blockEntity.m_187482_();
        merged.m_128391_(custom);
        blockEntity.m_142466_(merged);
        blockEntity.m_6596_();
    }

    @Override
    public String m_5524_() { return block.m_7705_(); }
}
