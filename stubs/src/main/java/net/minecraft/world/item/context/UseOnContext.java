// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.UseOnContext, written from this mod's calls; not the real thing.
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

public class UseOnContext {
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final Level level;
    private final ItemStack itemStack;
    private final BlockPos pos;
    private final Direction face;
    private final Vec3 location;
    private final boolean inside;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        // Passes false for inside, so m_43721_ is false even when the hit started inside the
        // block; Minecraft's UseOnContext reports the hit result's own inside flag.
        this(level, player, hand, stack, hit.m_82425_(), hit.m_82434_(), hit.m_82450_(), false);
    }

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
                           BlockPos pos, Direction face, Vec3 location, boolean inside) {
        this.player = player;
        this.hand = hand;
        this.level = level;
        this.itemStack = stack;
        this.pos = pos;
        this.face = face;
        this.location = location;
        this.inside = inside;
    }

    public BlockPos m_8083_() { return pos; }

    public Direction m_43719_() { return face; }

    public Vec3 m_43720_() { return location; }

    public boolean m_43721_() { return inside; }

    public ItemStack m_43722_() { return itemStack; }

    @Nullable
    public Player m_43723_() { return player; }

    public InteractionHand m_43724_() { return hand; }

    public Level m_43725_() { return level; }

    public Direction m_8125_() { return player == null ? Direction.NORTH : player.m_6350_(); }
}
