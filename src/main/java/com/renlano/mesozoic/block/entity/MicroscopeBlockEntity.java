/*
 * Holds a two-slot container: slot 0 accepts only a glass slide, and slot 1 accepts any stack that
 * PaleogeneticData.read recognises. geneticData and hasValidSample report data only while a slide
 * is present. The same container backs a MicroscopeMenu opened through MenuProvider, and its items
 * are saved to and loaded from the block's tag.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.menu.MicroscopeMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a glass slide and a sample, and reads paleogenetic data from the sample
 * once a slide is in place.
 */
public final class MicroscopeBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SLIDE_SLOT = 0;
    public static final int SAMPLE_SLOT = 1;

    /**
     * Always two slots; loading rebuilds this list at size 2 before filling it.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(2, ItemStack.f_41583_);

    public MicroscopeBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModBlockEntities.MICROSCOPE.get(), pos, state);
    }

    public boolean hasSlide() {
        // Tests the slot's contents, so a slide inserted by any path counts.
        return !items.get(SLIDE_SLOT).m_41619_() && items.get(SLIDE_SLOT).m_150930_(ModItems.GLASS_SLIDE.get());
    }

    /** Reads genetic data from the sample slot; null when no slide is inserted. */
    public PaleogeneticData.Data geneticData() {
        // Without a slide, a valid sample still yields null.
        if (!hasSlide()) return null;
        return PaleogeneticData.read(items.get(SAMPLE_SLOT));
    }

    public boolean hasValidSample() {
        return geneticData() != null;
    }

    @Override public Component m_5446_() { return Component.m_237115_("container.mesozoic.microscope"); }
    @Nullable @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { return new MicroscopeMenu(id, inv, this); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); ContainerHelper.m_18973_(tag, items); }
    /**
     * Starts from an empty list so slots missing from the tag end up empty rather than keeping old
     * stacks.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); items = NonNullList.m_122780_(2, ItemStack.f_41583_); ContainerHelper.m_18980_(tag, items); }
    @Override public int m_6643_() { return 2; }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    /**
     * Marks the entity changed only when something was actually removed.
     */
    @Override public ItemStack m_7407_(int slot, int amount) { ItemStack result = ContainerHelper.m_18969_(items, slot, amount); if (!result.m_41619_()) m_6596_(); return result; }
    @Override public ItemStack m_8016_(int slot) { ItemStack result = ContainerHelper.m_18966_(items, slot); if (!result.m_41619_()) m_6596_(); return result; }
    /**
     * Trims stacks over the container's limit before marking the entity changed.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_()); m_6596_(); }
    /**
     * Usable only while this entity is still at its position and the player is within 8 blocks; 64
     * is the squared distance.
     */
    @Override public boolean m_6542_(Player player) { return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0; }
    @Override public boolean m_7013_(int slot, ItemStack stack) {
        if (slot == SLIDE_SLOT) return stack.m_150930_(ModItems.GLASS_SLIDE.get());
        // Reads the whole stack, so a sample is accepted only when it decodes to genetic data.
        if (slot == SAMPLE_SLOT) return PaleogeneticData.read(stack) != null;
        return false;
    }
    @Override public void m_6211_() { items.clear(); m_6596_(); }
}
