/*
 * Spawns a hominin of this item's species when used on a block and describes that species in the
 * tooltip. The use handler works only on a server level. It picks a spawn position from the
 * clicked block and face, creates the entity through the shared hominin type, and configures it
 * before adding it to the level. A sneaking player also triggers village setup at that position.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeSpawnEggItem;

/**
 * Spawn egg that spawns a hominin of a specific species.
 * Right-clicking a block spawns the hominin directly. If the player is sneaking,
 * it also establishes a Paleolithic village at the spawn position.
 */
public final class HomininSpawnEggItem extends ForgeSpawnEggItem {

    /**
     * Every egg spawns the same shared entity type; this value alone decides the species.
     */
    private final HomininSpecies homininSpecies;

    public HomininSpawnEggItem(HomininSpecies homininSpecies, int backgroundColor, int highlightColor, Item.Properties props) {
        super(ModEntities.HOMININ, backgroundColor, highlightColor, props);
        this.homininSpecies = homininSpecies;
    }

    public HomininSpecies homininSpecies() {
        return homininSpecies;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // On any other level, SUCCESS is returned with no entity created and the stack untouched.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.m_43722_();
        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();
        BlockState state = level.m_8055_(clickedPos);
        
        BlockPos spawnPos;
        // When this check on the clicked block's state holds, the hominin goes into the clicked
        // position itself; otherwise it goes to the position derived from it and the clicked face.
        if (state.m_60812_(level, clickedPos).m_83281_()) {
            spawnPos = clickedPos;
        } else {
            spawnPos = clickedPos.m_121945_(face);
        }

        // The last flag is true only when the position moved off the clicked block through its top
        // face, as when clicking the top of a ground block.
        HomininEntity hominin = ModEntities.HOMININ.get().m_262451_(
                serverLevel, stack.m_41783_(), null, spawnPos, MobSpawnType.SPAWN_EGG, true, !clickedPos.equals(spawnPos) && face == Direction.UP
        );

        // A null entity skips setup and leaves the stack alone, yet CONSUME is still returned
        // below.
        if (hominin != null) {
            // Species and loadout are applied before the entity is added, so it enters the level
            // configured.
            hominin.setSpecies(homininSpecies);
            hominin.equipSpeciesLoadout();

            serverLevel.m_47205_(hominin);
            
            // If the player is sneaking, also build a Paleolithic village around the spawn point
            if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
                hominin.establishPaleolithicVillage(serverLevel, spawnPos);
                context.m_43723_().m_5661_(Component.m_237113_("§6⛺ [Vila Paleolítica] §fClã de §e" + homininSpecies.displayName() + "§f estabeleceu uma Vila Tribal completa!"), true);
            }
            
            stack.m_41774_(1);
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // Apart from the fixed sneaking hint, every line is built from the species' display name,
        // period and known technology.
        lines.add(Component.m_237113_("§6Espécie: §f" + homininSpecies.displayName() + " §7(" + homininSpecies.period() + ")"));
        lines.add(Component.m_237113_("§bTecnologia: §7" + homininSpecies.knownTechnology()));
        lines.add(Component.m_237113_("§eDica: §7Use §fShift + Clique Direito§7 no chão para fundar uma §6Vila Paleolítica Completa§7!"));
    }
}
