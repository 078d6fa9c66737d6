/*
 * Holds ten rocket part slots for the assembly terminal and builds a fresh blueprint from them
 * whenever stats or a launch are needed. It exposes six synced values to the open menu through
 * dataAccess. On the server, the menu calls cycleDestination, autoPopulateCreativeKit and
 * assembleAndSpawnUnifiedRocket from button clicks. A successful assembly spawns the rocket above
 * the block and empties the slots. The slots and the chosen destination index are the only
 * persistent state, and they are saved and loaded under matching keys.
 */
package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.rocket.component.RocketComponentItem;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class VabFlightTerminalBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Ten slots, one per part; the menu layout and the ten-entry creative kit both assume this
     * size.
     */
    private final NonNullList<ItemStack> partSlots = NonNullList.m_122780_(10, ItemStack.f_41583_);
    /**
     * Index into KeplerianOrbitEngine.DESTINATIONS; it can hold any int after a data write or a
     * load, so the screen wraps it with floorMod before use.
     */
    private int targetDestinationIndex = 0;

    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // The blueprint is rebuilt on every read, so each value reflects the current slot
            // contents without any cached state.
            RocketAssemblyBlueprint bp = getBlueprint();
            return switch (index) {
                // Masses are sent in units of 10 kg and multiplied back by the menu, e.g. 12345 kg
                // becomes 1235 and is shown as 12350 kg.
                case 0 -> Math.round(bp.getDryMassKg() / 10.0f);
                case 1 -> Math.round(bp.getWetMassKg() / 10.0f);
                case 2 -> (int) Math.round(bp.computeTotalDeltaVMps());
                // TWR is sent as hundredths: 1.234 becomes 123 and reads back as 1.23.
                case 3 -> (int) Math.round(bp.computeSeaLevelTwr() * 100.0);
                // Packs the checklist into bits 1, 2, 4, 8 and 16; a rocket with only structure
                // and propulsion yields 3, and the screen tests the same bits.
                case 4 -> (bp.hasStructure() ? 1 : 0) | (bp.hasPropulsion() ? 2 : 0) | (bp.hasGuidance() ? 4 : 0) | (bp.hasPayload() ? 8 : 0) | (bp.isFlightReady() ? 16 : 0);
                case 5 -> targetDestinationIndex;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the destination index can be written through the data; writes to the derived
            // stats are ignored because those are recomputed from the slots.
            if (index == 5) {
                targetDestinationIndex = value;
            }
        }

        @Override
        public int m_6499_() {
            // Six values, matching the SimpleContainerData(6) that the client-side menu allocates.
            return 6;
        }
    };

    public VabFlightTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VAB_FLIGHT_TERMINAL.get(), pos, state);
    }

    /**
     * Each call adds, in slot order, the spec of every slot holding a RocketComponentItem; empty
     * slots and other items are skipped.
     */
    public RocketAssemblyBlueprint getBlueprint() {
        RocketAssemblyBlueprint bp = new RocketAssemblyBlueprint();
        for (ItemStack st : partSlots) {
            if (!st.m_41619_() && st.m_41720_() instanceof RocketComponentItem rci) {
                bp.addPart(rci.getSpec());
            }
        }
        return bp;
    }

    public void cycleDestination(int delta) {
        int count = KeplerianOrbitEngine.DESTINATIONS.size();
        // floorMod keeps the index in range in both directions: with 5 destinations, index 0 with
        // delta -1 gives 4, and index 4 with delta 1 gives 0. An empty destination list would
        // throw.
        targetDestinationIndex = Math.floorMod(targetDestinationIndex + delta, count);
        this.m_6596_();
    }

    public void autoPopulateCreativeKit(Player player) {
        // Returns without any change unless the player ability flag read here is set; the screen's
        // tooltip presents this as a creative-mode action.
        if (!player.m_150110_().f_35937_) return;
        RocketComponentSpec[] kit = {
            RocketComponentSpec.ENGINE_SEA_LEVEL,
            RocketComponentSpec.CRYO_TANK_LH2_LOX,
            RocketComponentSpec.HULL_25M,
            RocketComponentSpec.BOOSTER_SOLID_RADIAL,
            RocketComponentSpec.BOOSTER_SOLID_RADIAL,
            RocketComponentSpec.STAGE_DECOUPLER,
            RocketComponentSpec.ENGINE_VACUUM,
            RocketComponentSpec.GUIDANCE_AVIONICS,
            RocketComponentSpec.FAIRING_LEFT,
            RocketComponentSpec.CREW_REENTRY_CAPSULE
        };
        // The kit has exactly ten entries, one per slot, so slot i receives a single kit[i] item
        // in place of its old contents; a null registry lookup leaves that slot empty.
        for (int i = 0; i < 10; i++) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mesozoic", kit[i].registryId));
            partSlots.set(i, item != null ? new ItemStack(item, 1) : ItemStack.f_41583_);
        }
        this.m_6596_();
    }

    public boolean assembleAndSpawnUnifiedRocket(ServerLevel level, Player player) {
        RocketAssemblyBlueprint bp = getBlueprint();
        // Refuses to spawn, returning false, until the blueprint reports flight readiness.
        if (!bp.isFlightReady()) return false;

        ModularRocketEntity rocket = ModEntities.MODULAR_ROCKET.get().m_20615_(level);
        if (rocket == null) return false;

        // The rocket spawns one block above the terminal, centred on the block, facing the
        // player's yaw with zero pitch.
        BlockPos spawnPos = this.f_58858_.m_6630_(1);
        rocket.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_(), 0.0f);
        // The blueprint and destination are applied before the entity is added to the level, so it
        // enters the world already configured.
        rocket.applyBlueprint(bp);
        rocket.setTargetBodyIndex(targetDestinationIndex);
        
        level.m_7967_(rocket);
        
        level.m_5594_(null, spawnPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.5f, 1.1f);
        // Clearing the slots consumes the parts, so the same set cannot build a second rocket.
        this.m_6211_();
        return true;
    }

    @Override
    public int m_6643_() { return 10; }

    @Override
    public boolean m_7983_() {
        for (ItemStack st : partSlots) if (!st.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range slots read as empty instead of throwing.
        return slot >= 0 && slot < partSlots.size() ? partSlots.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack res = ContainerHelper.m_18969_(partSlots, slot, amount);
        // The block entity is marked changed only when something was actually taken.
        if (!res.m_41619_()) this.m_6596_();
        return res;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(partSlots, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Writes to slots outside 0 to 9 are ignored.
        if (slot >= 0 && slot < partSlots.size()) {
            partSlots.set(slot, stack);
            this.m_6596_();
        }
    }

    @Override
    public int m_6893_() { return 1; }

    @Override
    public boolean m_6542_(Player player) {
        // The terminal stays usable only while this exact block entity is still at its position
        // and the player's squared distance to the block centre is at most 64, i.e. within 8
        // blocks.
        return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this &&
            player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        partSlots.clear();
        this.m_6596_();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Terminal Holográfico de Engenharia VAB");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // The menu shares dataAccess so that its values are synced to the client.
        return new VabRocketAssemblyMenu(containerId, playerInventory, this, dataAccess);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves the slots and the destination under DestIdx; loading reads the same keys.
        ContainerHelper.m_18973_(tag, partSlots);
        tag.m_128405_("DestIdx", targetDestinationIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ContainerHelper.m_18980_(tag, partSlots);
        // A tag without DestIdx loads index 0.
        targetDestinationIndex = tag.m_128451_("DestIdx");
    }
}
