/*
 * Stores and syncs a skeleton display's settings: which species it shows, a scale tier from 0 to 2
 * and an extra yaw in 45-degree steps. Each cycle or rotate method changes one value, calls
 * m_6596_, and on a server-side level calls m_7260_ with flag 3. All three values are saved in NBT
 * and sent in the update tag. When no species is set or a saved name is unknown, the species comes
 * from the block's defaultKind, or TYRANNOSAURUS when the block is another type.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.DinosaurSkeletonDisplayBlock;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class DinosaurSkeletonDisplayBlockEntity extends BlockEntity {

    /**
     * Espécie exibida pelo esqueleto, com nome de exibição e caminho do
     * modelo .glb correspondente.
     */
    public enum SkeletonKind {
        /**
         * Declaration order sets the cycle order of next(); saves store the constant name, so
         * reordering keeps saves valid but renaming makes them fall back.
         */
        TYRANNOSAURUS("Tyrannosaurus rex",    "models/gltf/dinosaurs/dinosaur_skeleton_display.glb"),
        TRICERATOPS("Triceratops horridus",   "models/gltf/dinosaurs/triceratops_skeleton_display.glb"),
        SPINOSAURUS("Spinosaurus aegyptiacus", "models/gltf/dinosaurs/spinosaurus_skeleton_display.glb"),
        VELOCIRAPTOR("Velociraptor mongoliensis", "models/gltf/dinosaurs/velociraptor_skeleton_display.glb"),
        BRACHIOSAURUS("Brachiosaurus altithorax", "models/gltf/dinosaurs/brachiosaurus_skeleton_display.glb");

        public final String displayName;
        public final String glbPath;

        SkeletonKind(String displayName, String glbPath) {
            this.displayName = displayName;
            this.glbPath = glbPath;
        }

        /**
         * Wraps around: BRACHIOSAURUS has ordinal 4, and (4 + 1) % 5 gives TYRANNOSAURUS.
         */
        public SkeletonKind next() {
            SkeletonKind[] v = values();
            return v[(this.ordinal() + 1) % v.length];
        }

        /**
         * Matching ignores case, so "spinosaurus" gives SPINOSAURUS; null, blank or unknown names
         * give the fallback.
         */
        public static SkeletonKind byName(String name, SkeletonKind fallback) {
            if (name == null || name.isBlank()) return fallback;
            try {
                // Locale.ROOT keeps upper-casing from varying with the system locale.
                return SkeletonKind.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                return fallback;
            }
        }
    }

    /**
     * Default 1 is the standard tier, matching the default branches of the scale switches.
     */
    private int scaleTier = 1;
    private float extraYaw = 0.0f;
    private SkeletonKind skeletonKind;

    public DinosaurSkeletonDisplayBlockEntity(BlockPos pos, BlockState state) {
        // Picks the block's defaultKind when the state belongs to a DinosaurSkeletonDisplayBlock.
        this(pos, state, state.m_60734_() instanceof DinosaurSkeletonDisplayBlock b
                ? b.defaultKind() : SkeletonKind.TYRANNOSAURUS);
    }

    public DinosaurSkeletonDisplayBlockEntity(BlockPos pos, BlockState state, SkeletonKind defaultKind) {
        super(ModBlockEntities.DINOSAUR_SKELETON_DISPLAY.get(), pos, state);
        this.skeletonKind = defaultKind;
    }

    public SkeletonKind getSkeletonKind() {
        // Fills a null species lazily from the current block state.
        if (skeletonKind == null) {
            // Sem espécie definida: usa o padrão do bloco.
            skeletonKind = (m_58900_().m_60734_() instanceof DinosaurSkeletonDisplayBlock b)
                    ? b.defaultKind() : SkeletonKind.TYRANNOSAURUS;
        }
        return skeletonKind;
    }

    public void cycleSkeletonKind() {
        this.skeletonKind = getSkeletonKind().next();
        m_6596_();
        // m_7260_ is called only on a non-null level whose f_46443_ is false.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_,
                    m_58900_(), m_58900_(), 3);
        }
    }

    public int getScaleTier() {
        return this.scaleTier;
    }

    public float getScaleMultiplier() {
        // A tier outside 0..2, for example 5 read from NBT, falls to the default 1.05.
        return switch (this.scaleTier) {
            case 0 -> 0.65F;
            case 2 -> 1.55F;
            default -> 1.05F;
        };
    }

    public String getScaleLabel() {
        return switch (this.scaleTier) {
            case 0 -> "Compacta de Laboratório (1.8m)";
            case 2 -> "Salão Principal de Museu (4.8m)";
            default -> "Exposição Padrão de Museu (3.2m)";
        };
    }

    public void cycleDisplayScale() {
        // Cycles 0 to 1 to 2 and back to 0.
        this.scaleTier = (this.scaleTier + 1) % 3;
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_,
                    m_58900_(), m_58900_(), 3);
        }
    }

    public float getExtraYaw() {
        return this.extraYaw;
    }

    public void rotateYawStep() {
        // Eight positions: 315 + 45 wraps to 0.
        this.extraYaw = (this.extraYaw + 45.0F) % 360.0F;
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_,
                    m_58900_(), m_58900_(), 3);
        }
    }

    public AABB getRenderBoundingBox() {
        // Spans 11 blocks in x and z (from -5 to +6) and from 1 below to 8 above, so large models
        // stay rendered.
        return new AABB(this.f_58858_.m_123341_() - 5.0D, this.f_58858_.m_123342_() - 1.0D, this.f_58858_.m_123343_() - 5.0D, this.f_58858_.m_123341_() + 6.0D, this.f_58858_.m_123342_() + 8.0D, this.f_58858_.m_123343_() + 6.0D);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("ScaleTier", this.scaleTier);
        tag.m_128350_("ExtraYaw", this.extraYaw);
        tag.m_128359_("SkeletonKind", getSkeletonKind().name());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key loads tier 1, not the 0 a plain read would give.
        this.scaleTier = tag.m_128441_("ScaleTier") ? tag.m_128451_("ScaleTier") : 1;
        this.extraYaw = tag.m_128457_("ExtraYaw");
        SkeletonKind fallback = (m_58900_().m_60734_() instanceof DinosaurSkeletonDisplayBlock b)
                ? b.defaultKind() : SkeletonKind.TYRANNOSAURUS;
        // Unreadable or missing names resolve to the block's default species.
        this.skeletonKind = SkeletonKind.byName(tag.m_128461_("SkeletonKind"), fallback);
    }

    @Override
    public CompoundTag m_5995_() {
        // Starts from the superclass tag, then adds this entity's fields through the save method.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        // Builds the sync packet from this block entity, carrying the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
