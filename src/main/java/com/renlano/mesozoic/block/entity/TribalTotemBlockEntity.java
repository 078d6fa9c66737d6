/*
 * Binds this block entity to the hominin group whose camp center is nearest and keeps its position
 * registered with that group's saved data. The server tick does its work only on every 60th call.
 * An unbound totem searches for a group, and a bound one calls registerTotem again. displayInfo
 * also tries to bind on demand, then sends the group's summary to the player as translated chat
 * lines. The bound id is saved and loaded, so a reloaded totem skips the search.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.hominin.HomininGroupSavedData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Construção tribal — liga-se ao grupo hominídeo mais próximo e exibe informações ao jogador.
 */
public class TribalTotemBlockEntity extends BlockEntity {

    /**
     * Null until a camp is found nearby. Once it is set, ticks only refresh the registration and
     * never search again.
     */
    @Nullable private UUID boundGroupId = null;
    /**
     * This counter is not saved, so after a reload the 60-call cadence starts again from zero.
     */
    private int tickCounter = 0;

    public TribalTotemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRIBAL_TOTEM.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        tickCounter++;
        // Work runs on calls 60, 120, 180 and so on, which keeps saved-data lookups off most
        // ticks.
        if (tickCounter % 60 != 0) return;

        if (level instanceof ServerLevel serverLevel) {
            if (boundGroupId == null) {
                bindNearestGroup(serverLevel);
            } else {
                HomininGroupSavedData data = HomininGroupSavedData.get(serverLevel);
                // This is repeated on every pass, not done only once.
                data.registerTotem(boundGroupId, pos);
            }
        }
    }

    /** Encontra o grupo hominídeo cujo acampamento está mais próximo e registra este totem nele. */
    public void bindNearestGroup(ServerLevel level) {
        HomininGroupSavedData data = HomininGroupSavedData.get(level);
        UUID closestGroup = null;
        // The comparison uses squared distance, so 1024 means 32 blocks. A camp exactly 32 blocks
        // away is rejected because the test is strict.
        double closestDist = 1024.0; // 32 blocos de raio para associar ao totem

        for (UUID groupId : data.allGroupIds()) {
            BlockPos center = data.campCenter(groupId);
            // Groups with no camp center are skipped.
            if (center == null) continue;
            double dist = center.m_123331_(this.f_58858_);
            if (dist < closestDist) {
                closestDist = dist;
                closestGroup = groupId;
            }
        }

        if (closestGroup != null) {
            this.boundGroupId = closestGroup;
            data.registerTotem(closestGroup, this.f_58858_);
            // Marks the entity as changed so the new binding is written on save.
            this.m_6596_();
        }
    }

    /** Exibe no chat as informações do grupo vinculado. */
    public void displayInfo(Player player) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) return;
        HomininGroupSavedData data = HomininGroupSavedData.get(serverLevel);

        if (boundGroupId == null) {
            // An unbound totem gets another chance here at once instead of waiting for the next
            // tick pass.
            bindNearestGroup(serverLevel);
        }

        if (boundGroupId == null) {
            player.m_5661_(Component.m_237115_("message.mesozoic.totem_unbound"), false);
            return;
        }

        int members = data.memberCount(boundGroupId);
        int campLevel = data.campLevel(boundGroupId);
        BlockPos migration = data.migrationTarget(boundGroupId);

        player.m_5661_(Component.m_237115_("message.mesozoic.totem_header"), false);
        player.m_5661_(Component.m_237110_("message.mesozoic.totem_clan",
                boundGroupId.toString().substring(0, 8), members), false);
        player.m_5661_(Component.m_237110_("message.mesozoic.totem_level", campLevel), false);
        // The migration line is left out when the group has no target.
        if (migration != null) {
            player.m_5661_(Component.m_237110_("message.mesozoic.totem_migration",
                    migration.m_123341_(), migration.m_123342_(), migration.m_123343_()), false);
        }
    }

    @Nullable public UUID getBoundGroupId() { return boundGroupId; }

    public void setBoundGroupId(@Nullable UUID id) {
        this.boundGroupId = id;
        this.m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Nothing is written for an unbound totem, so on load the key is absent and the field
        // stays null.
        if (boundGroupId != null) tag.m_128362_("BoundGroupId", boundGroupId);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If the key is missing, the field keeps its current value.
        if (tag.m_128403_("BoundGroupId")) boundGroupId = tag.m_128342_("BoundGroupId");
    }
}
