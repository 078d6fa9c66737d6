/*
 * Runs one of four machine kinds from a single block entity that holds a two-slot inventory, a
 * selected star system and a server-side action chosen by kind. The menu reads the kind and the
 * selection through dataAccess, and its buttons call cycleStarSystem and executePrimaryAction. The
 * kind is re-read from the block state whenever getKind is called. The hadron collider and the
 * antimatter reactor each add one cell to the output slot per action, while the warp drive and the
 * starmap terminal teleport the player to the dimension of the selected star system. The
 * inventory, kind and selection are written to the saved tag, and the same tag is sent to the
 * client as the update tag.
 */
package com.renlano.mesozoic.space.interstellar.warp;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;
import com.renlano.mesozoic.space.interstellar.starmap.InterstellarStarSystem;
import com.renlano.mesozoic.space.worldgen.PlanetarySurfaceDecorator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Block entity shared by all interstellar machines.
 * Holds a two-slot inventory (input and output) and the selected star system index.
 */
public class InterstellarMachineBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Slot 0 is the input and slot 1 the output; both start empty, and the size of this list is
     * the container size reported to callers.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(2, ItemStack.f_41583_);
    /**
     * Fallback kind, kept only when the block state's block is not an InterstellarMachineBlock;
     * getKind overwrites it in every other case.
     */
    private InterstellarMachineBlock.Kind kind = InterstellarMachineBlock.Kind.ALCUBIERRE_WARP_DRIVE;
    
    /**
     * Not range-checked when set or loaded, so every reader wraps it with floorMod before indexing
     * the star system array.
     */
    private int selectedStarSystemIndex = 0;

    /**
     * Two values synced to an open menu: index 0 is the kind's ordinal and index 1 is the selected
     * star system, while any other index reads as 0.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            switch (index) {
                case 0: return getKind().ordinal();
                case 1: return selectedStarSystemIndex;
                default: return 0;
            }
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the selection can be written here; writes to index 0 are ignored because the
            // kind comes from the block state.
            if (index == 1) selectedStarSystemIndex = value;
        }

        @Override
        public int m_6499_() { return 2; }
    };

    /**
     * Takes the kind from the placed block, so each machine block gets its own kind while sharing
     * one block entity type.
     */
    public InterstellarMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INTERSTELLAR_MACHINE.get(), pos, state);
        if (state.m_60734_() instanceof InterstellarMachineBlock b) {
            this.kind = b.getKind();
        }
    }

    public InterstellarMachineBlockEntity(BlockPos pos, BlockState state, InterstellarMachineBlock.Kind kind) {
        super(ModBlockEntities.INTERSTELLAR_MACHINE.get(), pos, state);
        this.kind = kind;
    }

    /**
     * Re-reads the block state on every call and caches the result, so a saved or
     * constructor-given kind only survives while the block is not an InterstellarMachineBlock.
     */
    public InterstellarMachineBlock.Kind getKind() {
        if (this.m_58900_().m_60734_() instanceof InterstellarMachineBlock b) {
            this.kind = b.getKind();
        }
        return this.kind;
    }

    public int getSelectedStarSystemIndex() {
        return selectedStarSystemIndex;
    }

    public void cycleStarSystem(int delta) {
        int len = InterstellarStarSystem.values().length;
        // floorMod keeps the result in 0 to len-1 for either sign of delta. For example, with 5
        // systems, index 0 and delta -1 give 4, and index 4 and delta 1 give 0. The entity is then
        // marked changed so the new index is saved.
        this.selectedStarSystemIndex = Math.floorMod(this.selectedStarSystemIndex + delta, len);
        this.m_6596_();
    }

    public void executePrimaryAction(Player player) {
        // Does nothing on the client or for a player that is not a server player, so every effect
        // happens on the server and reaches clients through sync.
        if (this.f_58857_ instanceof ServerLevel serverLevel && player instanceof ServerPlayer sp) {
            switch (getKind()) {
                case ORBITAL_HADRON_COLLIDER -> {
                    // Put an antimatter cell into the output slot
                    ItemStack out = this.items.get(1);
                    // An empty slot gets a new stack of one, and a stack of the same cell below
                    // its max size grows by one. Anything else returns early, so a blocked output
                    // plays no sound, sends no message and marks nothing changed.
                    if (out.m_41619_()) {
                        this.items.set(1, new ItemStack(ModItems.ANTIMATTER_CONTAINMENT_CELL.get(), 1));
                    } else if (out.m_150930_(ModItems.ANTIMATTER_CONTAINMENT_CELL.get()) && out.m_41613_() < out.m_41741_()) {
                        out.m_41769_(1);
                    } else {
                        return;
                    }
                    serverLevel.m_5594_(null, this.f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.5f);
                    // The true flag shows this message above the hotbar instead of in chat.
                    sp.m_5661_(Component.m_237113_("§d◈ [Colisor de Hádrons Orbital] §aAntiprótons sintetizados e confinados em Armadilha de Penning!"), true);
                    this.m_6596_();
                }
                case ANTIMATTER_REACTOR -> {
                    // Put a tachyon cell into the output slot
                    ItemStack out = this.items.get(1);
                    // Uses the same fill rule as the collider, but with tachyon cells, and adds a
                    // burst of 25 particles centred half a block in and one block above the
                    // machine.
                    if (out.m_41619_()) {
                        this.items.set(1, new ItemStack(ModItems.DARK_MATTER_TACHYON_CELL.get(), 1));
                    } else if (out.m_150930_(ModItems.DARK_MATTER_TACHYON_CELL.get()) && out.m_41613_() < out.m_41741_()) {
                        out.m_41769_(1);
                    } else {
                        return;
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123810_, this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 1.0, this.f_58858_.m_123343_() + 0.5, 25, 0.5, 0.5, 0.5, 0.08);
                    sp.m_5661_(Component.m_237113_("§d◈ [Reator Matéria-Antimatéria] §a120.000 FE/t Gerados + Célula de Táquions Estabilizada!"), true);
                    this.m_6596_();
                }
                case ALCUBIERRE_WARP_DRIVE, GALACTIC_STARMAP_TERMINAL -> {
                    // Send the player to the dimension of the selected star system
                    InterstellarStarSystem[] systems = InterstellarStarSystem.values();
                    // Wraps the stored index again, because a loaded tag can hold any int.
                    InterstellarStarSystem sys = systems[Math.floorMod(this.selectedStarSystemIndex, systems.length)];
                    ServerLevel destLevel = serverLevel.m_7654_().m_129880_(SolarSystemDimensions.keyFor(sys.targetDimensionProfile));
                    // If the target dimension is not available on this server, the action does
                    // nothing and gives no feedback.
                    if (destLevel != null) {
                        // The player keeps their current X and Z; only the dimension and the
                        // height change.
                        int tx = sp.m_146903_();
                        int tz = sp.m_146907_();

                        // Decorate the surface around the landing site
                        PlanetarySurfaceDecorator.decorateAroundLandingSite(
                            destLevel, new BlockPos(tx, 90, tz), sys.targetDimensionProfile);

                        // Land just above the surface, kept between y=64 and y=240
                        int surfY = destLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
                        // The heightmap is read after decorating, so the height includes anything
                        // the decorator placed. The player lands one above the surface, clamped to
                        // the 64 to 240 range: a surface at 30 gives 64, at 100 gives 101, and at
                        // 250 gives 240.
                        int ty = Math.max(64, Math.min(240, surfY + 1));
                        BlockPos targetPos = new BlockPos(tx, ty, tz);

                        // Make sure there is a platform below the arrival point
                        KeplerianOrbitEngine.ensureArrivalPlatform(destLevel, targetPos.m_7495_(), sys.targetDimensionProfile);

                        // Teleport the player
                        sp.m_6915_();
                        // Teleports to the centre of the target block and keeps the player's yaw
                        // and pitch.
                        sp.m_8999_(destLevel, targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 0.5, targetPos.m_123343_() + 0.5, sp.m_146908_(), sp.m_146909_());
                        // The sound plays in the destination level at the arrival point, not at
                        // the machine.
                        destLevel.m_5594_(null, targetPos, SoundEvents.f_11860_, SoundSource.PLAYERS, 1.4f, 1.2f);
                        // This confirmation goes to chat, unlike the action-bar messages of the
                        // other two kinds.
                        sp.m_213846_(Component.m_237113_("§d§l🌌 [SALTO DE DOBRA ALCUBIERRE CONCLUÍDO] §fSistema: §e" + sys.systemTitle + " §8— §b" + sys.exoplanetDesc));
                    }
                }
            }
        }
    }

    public ResourceLocation getModelLocation() {
        // This switch expression has no default and covers every Kind, so adding a Kind constant
        // fails to compile until a model is mapped here.
        return switch (getKind()) {
            case ORBITAL_HADRON_COLLIDER -> new ResourceLocation("mesozoic", "models/gltf/space/orbital_space_elevator.glb");
            case ANTIMATTER_REACTOR -> new ResourceLocation("mesozoic", "models/gltf/space/antimatter_containment_cell.glb");
            case ALCUBIERRE_WARP_DRIVE -> new ResourceLocation("mesozoic", "models/gltf/space/warp_cruiser_explorer.glb");
            case GALACTIC_STARMAP_TERMINAL -> new ResourceLocation("mesozoic", "models/gltf/space/earth_globe_3d.glb");
        };
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    /**
     * A slot outside the list reads as the empty stack instead of throwing.
     */
    @Override public ItemStack m_8020_(int slot) { return (slot >= 0 && slot < items.size()) ? items.get(slot) : ItemStack.f_41583_; }
    /**
     * Marks the entity changed only when something was actually removed.
     */
    @Override public ItemStack m_7407_(int slot, int amount) { ItemStack res = ContainerHelper.m_18969_(items, slot, amount); if (!res.m_41619_()) m_6596_(); return res; }
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    /**
     * A write to a slot outside the list is dropped silently.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < items.size()) { items.set(slot, stack); m_6596_(); } }
    /** Slot 1 is output only, as in the menu. */
    @Override public boolean m_7013_(int slot, ItemStack stack) { return slot == 0; }
    /**
     * Usable only while this entity is still the one at its position and the player is within 8
     * blocks; 64 is the squared distance to the block centre.
     */
    @Override public boolean m_6542_(Player player) { return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this && player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64.0; }
    @Override public void m_6211_() { items.clear(); m_6596_(); }

    @Override
    public Component m_5446_() {
        return switch (getKind()) {
            case ORBITAL_HADRON_COLLIDER -> Component.m_237113_("Colisor de Hádrons Orbital");
            case ANTIMATTER_REACTOR -> Component.m_237113_("Reator de Aniquilação Matéria-Antimatéria");
            case ALCUBIERRE_WARP_DRIVE -> Component.m_237113_("Motor de Dobra Espacial Alcubierre (FTL)");
            case GALACTIC_STARMAP_TERMINAL -> Component.m_237113_("Terminal Holográfico de Mapa Galáctico 3D");
        };
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // Passes this entity itself as the container, so on the server the menu's slots and data
        // read the live state.
        return new InterstellarMachineMenu(containerId, playerInventory, this, this.dataAccess);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Writes the item list; the kind and selection follow under the same keys that load reads
        // back.
        ContainerHelper.m_18973_(tag, items);
        tag.m_128359_("MachineKind", kind.name());
        tag.m_128405_("StarIdx", selectedStarSystemIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ContainerHelper.m_18980_(tag, items);
        // An unknown kind name is ignored and the current kind stays, although getKind replaces it
        // from the block state anyway.
        if (tag.m_128441_("MachineKind")) {
            try {
                kind = InterstellarMachineBlock.Kind.valueOf(tag.m_128461_("MachineKind"));
            } catch (Exception ignored) {}
        }
        // A missing StarIdx key reads as 0.
        selectedStarSystemIndex = tag.m_128451_("StarIdx");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the full save data, including items, so the client gets the
        // inventory and the selection.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
