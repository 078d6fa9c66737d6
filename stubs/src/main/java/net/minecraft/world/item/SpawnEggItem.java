// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SpawnEggItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    @Nullable private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * Ignores the tag and always gives the default type, while the game first reads an entity id
     * from the stack's entity tag.
     */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return defaultType; }

    /** Spawns the egg's entity next to the clicked face (on the block when it can be replaced). */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        Direction face = context.m_43719_();
        // The game spawns on the clicked block when it has no collision shape, not when it is
        // replaceable, and handles a clicked spawner first.
        BlockPos spawnAt = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(face);
        EntityType<?> type = m_43228_(stack.m_41783_());
        Player player = context.m_43723_();
        if (type != null && type.m_20592_(serverLevel, stack, player, spawnAt, MobSpawnType.SPAWN_EGG, true,
                !clicked.equals(spawnAt) && face == Direction.UP) != null) {
            if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
