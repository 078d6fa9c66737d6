/*
 * Binds a tent block to a hominin group id on the server. The tick hook waits 20 ticks, then runs
 * a one-time setup that either copies the id of an owned tent found in the range spanned by
 * offsets (-16,-4,-16) to (16,4,16), or picks a group id. In that second case it records a camp
 * site, a home, four knowledge entries and nearby camp blocks in HomininGroupSavedData, stamps the
 * id onto every tent in range, and either recruits the nearby hominins or spawns up to four. Once
 * owned, a tent re-registers itself as a shelter every 40 ticks. The owner id and the setup flag
 * are saved in the tag; the tick counter is not.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininGroupSavedData;
import com.renlano.mesozoic.hominin.HomininKnowledge;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Shelter that binds Hominin camps to a clan: it joins the clan of a nearby
 * owned tent, or founds a new camp clan around itself.
 */
public final class PaleolithicTentBlockEntity extends BlockEntity {
    /**
     * Group this tent belongs to; it stays null until setup or setOwnerGroupId assigns one, and
     * the tick hook branches on it.
     */
    @Nullable
    private UUID ownerGroupId;
    /**
     * Guards setup so it runs at most once; because it is saved and loaded, a tent saved with this
     * set but no owner never runs setup again.
     */
    private boolean clanInitialized;
    /**
     * Counts ticks since the object was created or loaded; it is not saved, so the 20-tick delay
     * and the 40-tick cadence restart after a reload.
     */
    private int tickTimer;

    public PaleolithicTentBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PALEOLITHIC_TENT.get(), pos, state);
    }

    @Nullable public UUID ownerGroupId() { return ownerGroupId; }

    /**
     * Acts only on a real change. Assigning an id also sets the setup flag, so tents given an id
     * by a neighbour's setup skip their own; passing null over an id clears it and still sets the
     * flag.
     */
    public void setOwnerGroupId(@Nullable UUID value) {
        if (!Objects.equals(ownerGroupId, value)) {
            ownerGroupId = value;
            clanInitialized = true;
            m_6596_();
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PaleolithicTentBlockEntity tent) {
        if (!(level instanceof ServerLevel server)) return;
        // The counter is bumped before the branch, so an owned tent registers at timer 40, 80 and
        // so on, and an unowned one runs setup on its first tick at 20 or more.
        tent.tickTimer++;

        if (tent.ownerGroupId != null) {
            if (tent.tickTimer % 40 == 0) HomininGroupSavedData.get(server).registerShelter(tent.ownerGroupId, pos);
            return;
        }
        // Unowned tents join a neighbouring tent's clan or found a new camp clan, once.
        if (!tent.clanInitialized && tent.tickTimer >= 20) {
            // The flag is set before setup runs, so that later ticks never re-enter it.
            tent.clanInitialized = true;
            tent.m_6596_();
            initializeCampClanIfNeeded(server, pos, tent);
        }
    }

    /**
     * Looks first for an owned tent; the first hit in iteration order supplies the id, and this
     * tent is registered as that group's shelter, which ends the method without touching hominins
     * or camp blocks.
     */
    private static void initializeCampClanIfNeeded(ServerLevel server, BlockPos pos, PaleolithicTentBlockEntity tent) {
        for (BlockPos checkPos : BlockPos.m_121940_(pos.m_7918_(-16, -4, -16), pos.m_7918_(16, 4, 16))) {
            if (server.m_46805_(checkPos) && server.m_7702_(checkPos) instanceof PaleolithicTentBlockEntity otherTent && otherTent.ownerGroupId != null) {
                tent.setOwnerGroupId(otherTent.ownerGroupId); // neighbors share the same tribe
                HomininGroupSavedData.get(server).registerShelter(otherTent.ownerGroupId, pos);
                return;
            }
        }
        // The first of these hominins that has a group id decides groupId; otherwise a random UUID
        // is made, so hominins that have no group always end up in a new one.
        List<HomininEntity> nearbyHominins = server.m_45976_(HomininEntity.class, new AABB(pos).m_82400_(28.0D));

        UUID groupId = null;
        for (HomininEntity h : nearbyHominins) {
            if (h.groupId() != null) { groupId = h.groupId(); break; }
        }
        if (groupId == null) groupId = UUID.randomUUID();

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos campCenter = pos; BlockPos foundFire = null; BlockPos foundBarrel = null;
        BlockPos foundWork = null; BlockPos foundTotem = null;
        // For each block kind a later match overwrites an earlier one, and campCenter follows the
        // fire position, staying at pos when none is found.
        for (BlockPos scan : BlockPos.m_121940_(pos.m_7918_(-14, -3, -14), pos.m_7918_(14, 4, 14))) {
            if (!server.m_46805_(scan)) continue;
            BlockState bs = server.m_8055_(scan);
            if (bs.m_60713_(Blocks.f_50683_)) { foundFire = scan.m_7949_(); campCenter = foundFire; }
            else if (bs.m_60713_(Blocks.f_50618_)) foundBarrel = scan.m_7949_();
            else if (bs.m_60713_(Blocks.f_50091_)) foundWork = scan.m_7949_();
            else if (bs.m_60713_(ModBlocks.TRIBAL_TOTEM.get())) foundTotem = scan.m_7949_();
        }
        groups.setCampSite(groupId, server.m_46472_().m_135782_(), campCenter, null);
        groups.setHome(groupId, pos);
        groups.learn(groupId, HomininKnowledge.SHELTER_BUILDING);
        groups.learn(groupId, HomininKnowledge.FIRE_MAKING);
        groups.learn(groupId, HomininKnowledge.STONE_TOOL);
        groups.learn(groupId, HomininKnowledge.COOPERATIVE_HUNTING);

        // The span covers offset zero, so this tent receives groupId here too; each tent found,
        // owned or not, is given groupId and registered, which can move a tent away from another
        // group.
        for (BlockPos scan : BlockPos.m_121940_(pos.m_7918_(-16, -4, -16), pos.m_7918_(16, 4, 16))) {
            if (!server.m_46805_(scan) || !(server.m_7702_(scan) instanceof PaleolithicTentBlockEntity t)) continue;
            t.setOwnerGroupId(groupId);
            groups.registerShelter(groupId, scan.m_7949_());
        }
        if (foundFire != null) groups.registerCampfire(groupId, foundFire);
        if (foundWork != null) groups.registerWorkArea(groupId, foundWork);
        if (foundTotem != null) { groups.registerTotem(groupId, foundTotem); if (server.m_7702_(foundTotem) instanceof TribalTotemBlockEntity t) t.setBoundGroupId(groupId); }
        if (foundBarrel != null) {
            groups.registerStorage(groupId, foundBarrel);
            // Stock an empty camp barrel with a starting pantry.
            if (server.m_7702_(foundBarrel) instanceof BarrelBlockEntity barrel && barrel.m_7983_()) {
                barrel.m_6836_(0, new ItemStack(Items.f_42780_, 12));
                barrel.m_6836_(1, new ItemStack(Items.f_42580_, 6));
                barrel.m_6836_(2, new ItemStack(Items.f_42454_, 4));
                barrel.m_6836_(3, new ItemStack(Items.f_42398_, 8));
                barrel.m_6836_(4, new ItemStack(Items.f_42484_, 6));
                barrel.m_6836_(5, new ItemStack(Items.f_42404_, 8));
                barrel.m_6836_(6, new ItemStack(ModItems.STONE_SPEAR.get(), 1));
                barrel.m_6596_();
            }
        }

        // No Hominins around: spawn a founding group around the camp center.
        if (nearbyHominins.isEmpty()) {
            // Four diagonal spots two blocks from campCenter: a centre at (10, y, 20) gives
            // columns (12,22), (8,22), (12,18) and (8,18). The fallback height is campCenter's y
            // plus one.
            int[][] offsets = {{2, 2}, {-2, 2}, {2, -2}, {-2, -2}};
            for (int i = 0; i < offsets.length; i++) {
                HomininEntity member = ModEntities.HOMININ.get().m_20615_(server);
                // A null is skipped, so fewer than four members can spawn.
                if (member == null) continue;
                int sx = campCenter.m_123341_() + offsets[i][0], sz = campCenter.m_123343_() + offsets[i][1];
                int sy = server.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
                if (sy <= server.m_141937_()) sy = campCenter.m_123342_() + 1;
                member.m_7678_(sx + 0.5D, sy, sz + 0.5D, server.f_46441_.m_188501_() * 360.0F, 0.0F);
                member.setGroupId(groupId);
                member.m_21530_();
                // Index 3 gets 96,000 age ticks, index 0 a stone spear, index 1 a wooden spear,
                // and index 2 nothing.
                if (i == 3) member.setAgeTicks(96_000);
                else if (i == 0) member.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                else if (i == 1) member.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_SPEAR.get()));
                groups.addMember(groupId, member.m_20148_());
                server.m_7967_(member);
            }
        } else {
            // Every nearby hominin is moved into groupId, including ones already in another group.
            for (HomininEntity h : nearbyHominins) {
                h.setGroupId(groupId); groups.addMember(groupId, h.m_20148_());
            }
        }
    }

    /**
     * OwnerGroup is written only when set, and its absence on read restores null; ClanInitialized
     * is always written.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); if (ownerGroupId != null) tag.m_128362_("OwnerGroup", ownerGroupId); tag.m_128379_("ClanInitialized", clanInitialized); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); ownerGroupId = tag.m_128403_("OwnerGroup") ? tag.m_128342_("OwnerGroup") : null; clanInitialized = tag.m_128471_("ClanInitialized"); }
}
