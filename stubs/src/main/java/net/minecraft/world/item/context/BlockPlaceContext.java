// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext, written from this mod's calls; not the real thing.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit.m_82425_(), hit.m_82434_(), hit.m_82450_(), false);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(),
                context.m_8083_(), context.m_43719_(), context.m_43720_(), context.m_43721_());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
                                BlockPos pos, Direction face, Vec3 location, boolean inside) {
        super(level, player, hand, stack, pos, face, location, inside);
        this.relativePos = pos.m_121945_(face);
        // Uses the no-argument replaceability check; the game passes this context, so a block can
        // accept the placement, as a slab does when doubled.
        this.replaceClicked = level.m_8055_(pos).m_247087_();
    }

    public static BlockPlaceContext m_43644_(BlockPlaceContext context, BlockPos pos, Direction face) {
        Vec3 location = new Vec3(pos.m_123341_() + 0.5D + face.m_122429_() * 0.5D,
                pos.m_123342_() + 0.5D + face.m_122430_() * 0.5D,
                pos.m_123343_() + 0.5D + face.m_122431_() * 0.5D);
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(),
                pos, face, location, false);
    }

    @Override
    public BlockPos m_8083_() { return replaceClicked ? super.m_8083_() : relativePos; }

    /**
     * Same plain check as above, where the game again passes this context.
     */
    public boolean m_7059_() { return replaceClicked || m_43725_().m_8055_(m_8083_()).m_247087_(); }
}
