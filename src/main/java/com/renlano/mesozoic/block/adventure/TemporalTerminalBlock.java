/*
 * A terminal whose right-click runs a chain of location and item checks in a fixed order. Inside
 * the prehistoric volcano structure, the Adrian Vale story takes over the server-side click: it
 * requires the Holocene dimension, spawns a deceptive-ally Vale if none is nearby and runs the
 * story hook. Elsewhere, inside the sealed bunker, the first unlock of the first hunt profile also
 * gives a field tracker. After that, a held data chip is decoded into a reward and sets ACTIVE. An
 * empty hand is offered to the stage 17, 16 and 15 managers in turn, and any other click gets a
 * usage hint.
 */
package com.renlano.mesozoic.block.adventure;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.adventure.narrative.AdrianValeStory;
import com.renlano.mesozoic.adventure.narrative.Stage15Narrative;
import com.renlano.mesozoic.adventure.narrative.Stage16DisasterManager;
import com.renlano.mesozoic.adventure.narrative.Stage17ExtinctionManager;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;
import com.renlano.mesozoic.item.adventure.DataChipItem;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/** Field Archive terminal; accepts {@link DataChipItem} and runs puzzle hooks. */
public final class TemporalTerminalBlock extends HorizontalDirectionalBlock {

    /**
     * Set true when a data chip is inserted; its current value is passed to each stage manager
     * hook below.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public TemporalTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, ACTIVE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal facing, so the screen side points back at the
        // player.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The volcano branch is server-only; on the client the method goes straight to the later
        // checks.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer sp) {
            var structureReg = serverLevel.m_9598_().m_175515_(Registries.f_256944_);
            // The structure is looked up by id on every click. If it is not registered the lookup
            // gives null and the branch is skipped.
            Structure volcano = structureReg.m_7745_(new ResourceLocation(
                    "mesozoic", "prehistoric_volcano"));
            // Entered only when this position lies inside that structure.
            if (volcano != null
                    && serverLevel.m_215010_().m_220524_(pos, volcano).m_73603_()) {
                // Outside the Holocene dimension the click is consumed with a message and nothing
                // spawns.
                if (!serverLevel.m_46472_().equals(TemporalEra.HOLOCENE.dimension())) {
                    sp.m_213846_(Component.m_237115_("adrian.story.holocene_only"));
                    return InteractionResult.CONSUME;
                }
                // The box is the one-block cube grown by 32 in every direction, 65 blocks on a
                // side, so any Vale within that range stops another spawn.
                List<AdrianValeEntity> existing = serverLevel.m_45976_(
                        AdrianValeEntity.class, new AABB(pos).m_82400_(32.0D));
                if (existing.isEmpty()) {
                    AdrianValeEntity vale = ModEntities.ADRIAN_VALE.get().m_20615_(serverLevel);
                    // If the entity cannot be created, only the story hook runs.
                    if (vale != null) {
                        vale.setDeceptiveAlly(true);
                        // Placed one block over on +x, centred on the block in x and z, level with
                        // the terminal's base, with yaw and pitch 0.
                        vale.m_7678_(pos.m_123341_() + 1.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
                        serverLevel.m_7967_(vale);
                    }
                }
                // The story hook runs whether or not a Vale was spawned, and consuming the click
                // skips every later check.
                AdrianValeStory.terminal(sp);
                return InteractionResult.CONSUME;
            }
        }
        ItemStack stack = player.m_21120_(hand);
        // This check runs on every server click, whatever item is held, so a chip clicked here can
        // both unlock the hunt and be decoded.
        if (level instanceof ServerLevel server) {
            var structure = server.m_9598_().m_175515_(Registries.f_256944_).m_7745_(
                    new ResourceLocation("mesozoic", "sealed_bunker"));
            if (structure != null && server.m_215010_().m_220524_(pos, structure).m_73603_()) {
                // Unlocks the first entry of the miniboss profile list. The message and tracker
                // are given only when the unlock reports it was new.
                boolean first = HuntProgress.unlock(player, MinibossProfile.ALL.get(0));
                if (first) {
                    player.m_213846_(Component.m_237115_("hunt.mesozoic.bunker"));
                    ItemStack tracker = new ItemStack(ModItems.FIELD_TRACKER.get());
                    // If the inventory cannot take the tracker, it is dropped at the player
                    // instead.
                    if (!player.m_36356_(tracker)) {
                        player.m_36176_(tracker, false);
                    }
                }
            }
        }
        if (stack.m_41720_() instanceof DataChipItem chip) {
            // The sounds play on both sides; taking the chip, changing state and giving rewards
            // happen only on the server.
            level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 1f, 1.2f);
            level.m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 1f, 1.6f);
            if (!level.f_46443_) {
                // One chip is used up outside creative, and ACTIVE is set with flag 3 so clients
                // see the change.
                if (!player.m_7500_()) stack.m_41774_(1);
                level.m_7731_(pos, state.m_61124_(ACTIVE, true), 3);

                // A damaged chip gives the outpost log; every other chip type goes to the
                // master-archive branch.
                if (chip.getChipType() == DataChipItem.Type.DAMAGED) {
                    player.m_213846_(Component.m_237113_("Terminal: Reconstructing corrupted sectors... [SUCCESS]").m_130940_(ChatFormatting.GREEN));
                    player.m_213846_(Component.m_237113_("Recovered Outpost Dispatch #18. Data transferred to Field Archive.").m_130940_(ChatFormatting.AQUA));
                    ItemStack log = ResearchLogItem.createWithLore(ModItems.RESEARCH_LOG.get(), "log_02_outpost");
                    if (!player.m_36356_(log)) {
                        player.m_36176_(log, false);
                    }
                    CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "log_02_outpost");
                } else {
                    player.m_213846_(Component.m_237113_("Terminal: Decrypting Project Cenomesozoic Master Archive... [COMPLETE]").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
                    player.m_213846_(Component.m_237113_("Discovered coordinates for the Subterranean Sealed Bunker!").m_130940_(ChatFormatting.GOLD));

                    // Gives an ALPHA keycard. The door and reader blocks accept any keycard, so
                    // the clearance only shows up in their messages.
                    ItemStack keycard = BunkerKeycardItem.createWithClearance(ModItems.BUNKER_KEYCARD.get(), "ALPHA");
                    if (!player.m_36356_(keycard)) {
                        player.m_36176_(keycard, false);
                    }

                    // Register objective discovery/alignment
                    if (level instanceof ServerLevel serverLevel) {
                        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(serverLevel);
                        // The alignment is stored in the world's adventure saved data and set
                        // again on every master-archive decode.
                        data.setObservatoryAligned(true);
                    }

                    // Lore is recorded against the player, unlike the alignment above, which is
                    // stored for the world.
                    CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "log_04_observatory");
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Stage hooks run only for a server player with an empty hand, in the order 17, 16, 15.
        // The first hook that returns true consumes the click, and the later ones are not asked.
        if (player instanceof ServerPlayer sp17 && stack.m_41619_()
                && Stage17ExtinctionManager.terminal(sp17, pos, state.m_61143_(ACTIVE))) {
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer sp16 && stack.m_41619_()
                && Stage16DisasterManager.terminal(sp16, pos, state.m_61143_(ACTIVE))) {
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer sp && stack.m_41619_()
                && Stage15Narrative.terminal(sp, pos, state.m_61143_(ACTIVE))) {
            return InteractionResult.CONSUME;
        }
        // Reached on the client for any non-chip click. On the server it is reached for a held
        // non-chip item or an empty-hand click that no stage hook claimed.
        level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.8F, 1.4F);
        if (!level.f_46443_) {
            // Sent to chat rather than the action bar, unlike the status lines of the other
            // adventure blocks.
            player.m_5661_(Component.m_237113_(
                    "CENOMESOZOIC TELEMETRY TERMINAL — Insert Data Chip to decode files.")
                    .m_130940_(ChatFormatting.AQUA), false);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
