/*
 * Keeps a ten-slot bay of rocket parts and a parallel ordered list of part specs, and feeds that
 * list into a blueprint that yields masses, delta-v, thrust ratio, readiness flags and the spawned
 * rocket entity. The slots are the source of truth: the overridden change hook m_6596_ rebuilds
 * the spec list from the slots, so every mutator edits slots first and then calls it. The spec
 * list is rebuilt into slots only when parts are removed, preset, or loaded with empty slots.
 * Destination choice lives beside the parts and is exposed to the menu through dataAccess index 5.
 */
package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.rocket.component.RocketComponentItem;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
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

public class RocketLaunchPadBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int BAY_SLOTS = 10;

    /**
     * One part per slot, since m_6893_ returns 1; ten slots cap the stack at ten parts.
     */
    private final NonNullList<ItemStack> partSlots = NonNullList.m_122780_(BAY_SLOTS, ItemStack.f_41583_);
    private final List<RocketComponentSpec> assembledParts = new ArrayList<>();
    /**
     * Index into KeplerianOrbitEngine.DESTINATIONS, saved under "DestIdx" and handed to the rocket
     * at spawn.
     */
    private int targetDestinationIndex = 0; // Destino cíclico selecionado na VAB

    /**
     * Six synced menu values computed on demand; every read builds a fresh blueprint from the
     * current spec list.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            RocketAssemblyBlueprint t = buildBlueprint();
            switch (index) {
                // Masses are sent in tens of kilograms, so 12345 kg becomes 1235.
                case 0: return Math.round(t.getDryMassKg() / 10.0f);
                case 1: return Math.round(t.getWetMassKg() / 10.0f);
                case 2: return (int) Math.round(t.computeTotalDeltaVMps());
                // Thrust ratio is scaled by 100 to survive the int channel, so 1.37 is sent as
                // 137.
                case 3: return (int) Math.round(t.computeSeaLevelTwr() * 100.0);
                case 4: 
                    // Bit flags: structure 1, propulsion 2, guidance 4, payload 8, flight ready
                    // 16; a stack with only structure and propulsion sends 3.
                    return (t.hasStructure() ? 1 : 0) | (t.hasPropulsion() ? 2 : 0) |
                           (t.hasGuidance() ? 4 : 0) | (t.hasPayload() ? 8 : 0) |
                           (t.isFlightReady() ? 16 : 0);
                case 5: return targetDestinationIndex;
                default: return 0;
            }
        }
        @Override
        public void m_8050_(int index, int value) {
            // Only the destination is writable from the menu; the value is stored as given, with
            // no wrap.
            if (index == 5) {
                targetDestinationIndex = value;
            }
        }
        @Override
        public int m_6499_() {
            return 6;
        }
    };

    public RocketLaunchPadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROCKET_LAUNCH_PAD.get(), pos, state);
    }

    // ========================================================
    // SINCRONIZAÇÃO DE CAMADAS ENTRE SLOTS, PEÇAS E NBT
    // ========================================================

    private void syncAssembledListFromSlots() {
        // Slot order defines stack order: each non-empty slot holding a RocketComponentItem
        // contributes its spec once per unit of stack count, and other items contribute nothing.
        assembledParts.clear();
        for (ItemStack stack : partSlots) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof RocketComponentItem rci) {
                for (int i = 0; i < stack.m_41613_(); i++) {
                    assembledParts.add(rci.getSpec());
                }
            }
        }
    }

    /**
     * Packs the spec list into the lowest slots in order, one item per spec; specs past ten, or
     * whose registry id has no item, get no slot, and the next m_6596_ rebuild drops them from the
     * list.
     */
    private void syncSlotsFromAssembledList() {
        for (int i = 0; i < BAY_SLOTS; i++) {
            partSlots.set(i, ItemStack.f_41583_);
        }
        int slotIdx = 0;
        for (RocketComponentSpec spec : assembledParts) {
            if (slotIdx >= BAY_SLOTS) break;
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mesozoic", spec.registryId));
            if (item != null) {
                partSlots.set(slotIdx++, new ItemStack(item, 1));
            }
        }
    }

    public List<RocketComponentSpec> getAssembledParts() {
        // Read-only view, so callers such as the renderer cannot bypass the slot-first sync.
        return Collections.unmodifiableList(assembledParts);
    }

    public int getTargetDestinationIndex() {
        return targetDestinationIndex;
    }

    public void cycleDestination(int delta) {
        int size = KeplerianOrbitEngine.DESTINATIONS.size();
        // floorMod keeps the index in range for negative steps: with 5 destinations, index 0 and
        // delta -1 give 4.
        targetDestinationIndex = Math.floorMod(targetDestinationIndex + delta, size);
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            // Pushes the new state to clients only when the level's f_46443_ flag is false.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    // ========================================================
    // MONTAGEM DE PEÇAS
    // ========================================================

    public boolean attachPart(RocketComponentSpec spec, Player player) {
        // Only the first empty slot is tried; if its item lookup fails the loop still breaks and
        // the method returns false without trying later slots.
        boolean placed = false;
        for (int i = 0; i < BAY_SLOTS; i++) {
            if (partSlots.get(i).m_41619_()) {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mesozoic", spec.registryId));
                if (item != null) {
                    partSlots.set(i, new ItemStack(item, 1));
                    placed = true;
                }
                break;
            }
        }
        if (!placed) return false;
        // This add is replaced when m_6596_ rebuilds the list from slots, which yields the same
        // entry because the spec went into a slot.
        assembledParts.add(spec);
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            // Plays a cue only when this attachment completes a flight-ready stack.
            if (isFlightReady()) {
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.2f);
            }
        }
        return true;
    }

    public RocketComponentSpec removeTopPart(Player player) {
        if (assembledParts.isEmpty()) return null;
        // Removes the last spec, then repacks slots from the shortened list, so any gaps left in
        // the slots close up.
        RocketComponentSpec top = assembledParts.remove(assembledParts.size() - 1);
        syncSlotsFromAssembledList();
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
        return top;
    }

    public void autoPopulateCreativeKit(Player player) {
        // Returns without change unless the player's m_150110_().f_35937_ flag is set.
        if (!player.m_150110_().f_35937_) return;
        assembledParts.clear();
        // Configura um foguete padrão completo
        assembledParts.add(RocketComponentSpec.ENGINE_SEA_LEVEL);
        assembledParts.add(RocketComponentSpec.CRYO_TANK_LH2_LOX);
        assembledParts.add(RocketComponentSpec.HULL_25M);
        assembledParts.add(RocketComponentSpec.BOOSTER_SOLID_RADIAL);
        assembledParts.add(RocketComponentSpec.BOOSTER_SOLID_RADIAL);
        assembledParts.add(RocketComponentSpec.STAGE_DECOUPLER);
        assembledParts.add(RocketComponentSpec.ENGINE_VACUUM);
        assembledParts.add(RocketComponentSpec.GUIDANCE_AVIONICS);
        assembledParts.add(RocketComponentSpec.FAIRING_LEFT);
        assembledParts.add(RocketComponentSpec.CREW_REENTRY_CAPSULE);

        // The list is written to slots before m_6596_ because that hook rebuilds the list from
        // slots and would otherwise wipe the preset.
        syncSlotsFromAssembledList();
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.9f, 1.3f);
        }
    }

    // ========================================================
    // TELEMETRIA DE VOO E LANÇAMENTO
    // ========================================================

    public RocketAssemblyBlueprint buildBlueprint() {
        RocketAssemblyBlueprint t = new RocketAssemblyBlueprint();
        for (RocketComponentSpec spec : assembledParts) {
            t.addPart(spec);
        }
        return t;
    }

    public boolean isFlightReady() {
        // Empty stacks are rejected here without building a blueprint.
        if (assembledParts.isEmpty()) return false;
        return buildBlueprint().isFlightReady();
    }

    public double computeDeltaV() {
        return buildBlueprint().computeTotalDeltaVMps();
    }

    public double computeTwr() {
        return buildBlueprint().computeSeaLevelTwr();
    }

    public boolean spawnModularRocket(ServerLevel serverLevel, Player player) {
        if (assembledParts.isEmpty()) return false;
        RocketAssemblyBlueprint t = buildBlueprint();
        // Nothing changes on any failed check, so the bay keeps its parts.
        if (!t.isFlightReady()) return false;

        ModularRocketEntity rocket = ModEntities.MODULAR_ROCKET.get().m_20615_(serverLevel);
        if (rocket == null) return false;

        // Rocket appears centred one block above the pad, facing the player's m_146908_ angle.
        BlockPos spawnPos = f_58858_.m_6630_(1);
        rocket.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_(), 0.0f);
        rocket.applyBlueprint(t);
        // The blueprint and destination are copied onto the entity before it is added, so it
        // starts with them.
        rocket.setTargetBodyIndex(targetDestinationIndex);

        serverLevel.m_7967_(rocket);
        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_12312_, SoundSource.BLOCKS, 1.5f, 0.8f);
        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.2f, 1.3f);

        // The bay is emptied only after the entity has been added.
        assembledParts.clear();
        for (int i = 0; i < BAY_SLOTS; i++) partSlots.set(i, ItemStack.f_41583_);
        m_6596_();
        serverLevel.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        return true;
    }

    // ========================================================
    // INTERFACE CONTAINER
    // ========================================================

    @Override
    public int m_6643_() { return BAY_SLOTS; }

    @Override
    public boolean m_7983_() {
        // Empty only when every slot is empty; the load path uses this to decide which side to
        // rebuild from.
        for (ItemStack s : partSlots) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range slots read as the empty stack instead of throwing.
        return (slot >= 0 && slot < BAY_SLOTS) ? partSlots.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack res = ContainerHelper.m_18969_(partSlots, slot, amount);
        // Marks a change only when something was actually taken.
        if (!res.m_41619_()) m_6596_();
        return res;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(partSlots, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < BAY_SLOTS) {
            partSlots.set(slot, stack);
            // The stored stack is trimmed in place to one item, matching m_6893_.
            if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
            m_6596_();
        }
    }

    @Override
    public int m_6893_() { return 1; }

    @Override
    public void m_6596_() {
        // Rebuilding the spec list first means super and the client update both see a list
        // matching the slots.
        syncAssembledListFromSlots();
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public boolean m_6542_(Player player) {
        // Usable only while this object is still the block entity at its position and the player
        // is within distance-squared 64 of the block centre.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this &&
               player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        // The list clear is redundant after the slot clear because m_6596_ rebuilds it, but keeps
        // the two empty together.
        partSlots.clear();
        assembledParts.clear();
        m_6596_();
    }

    @Override
    public Component m_5446_() { return Component.m_237113_("Montagem Modular VAB & Telemetria Orbital"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new VabRocketAssemblyMenu(containerId, playerInventory, this, dataAccess);
    }

    // ========================================================
    // PERSISTÊNCIA E NBT SYNC
    // ========================================================

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, partSlots);
        
        // Serializa as peças acopladas como ordinais do enum
        int[] ordinals = assembledParts.stream().mapToInt(Enum::ordinal).toArray();
        tag.m_128365_("Parts", new IntArrayTag(ordinals));
        tag.m_128405_("DestIdx", targetDestinationIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots are emptied first so slots absent from the tag do not keep old items.
        for (int i = 0; i < BAY_SLOTS; i++) partSlots.set(i, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, partSlots);

        assembledParts.clear();
        RocketComponentSpec[] specs = RocketComponentSpec.values();
        for (int ord : tag.m_128465_("Parts")) {
            // Ordinals outside the current enum are skipped.
            if (ord >= 0 && ord < specs.length) {
                assembledParts.add(specs[ord]);
            }
        }
        // Slots win when both exist; the saved spec list only rebuilds slots when the tag left
        // them empty.
        if (m_7983_() && !assembledParts.isEmpty()) syncSlotsFromAssembledList();
        else syncAssembledListFromSlots();

        // A missing key reads as 0, the first destination.
        targetDestinationIndex = tag.m_128451_("DestIdx");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Client sync carries the full saved state, slots, parts and destination included.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
