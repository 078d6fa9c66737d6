/*
 * Keeps a spin flag for a display block and counts ticks only while it is on, so getTicks freezes
 * when spinning stops. toggleSpinning flips the flag and, on levels where f_46443_ is false, calls
 * m_7260_ with the unchanged state. The flag is saved and also goes into m_5995_ and m_58483_, but
 * the tick counter does not.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class AmberDisplayBlockEntity extends BlockEntity {
    private boolean spinning = true;
    /**
     * Not written by m_183515_, so it starts again from 0 each time the entity is loaded.
     */
    private int ticks = 0;

    public AmberDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AMBER_DISPLAY.get(), pos, state);
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void toggleSpinning() {
        spinning = !spinning;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public int getTicks() {
        return ticks;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AmberDisplayBlockEntity be) {
        if (be.spinning) be.ticks++;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Spinning", spinning);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without a Spinning key loads as true, matching the field's default; only a stored
        // false stops it.
        spinning = !tag.m_128441_("Spinning") || tag.m_128471_("Spinning");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
