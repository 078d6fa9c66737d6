/*
 * Defines a clue block for miniboss hunts: SUBJECT picks one of four profiles and KIND one of
 * three evidence types, each with its own shape. On the server, using the block marks a locked
 * profile as tracking, records the evidence kind and shows the player's progress. It then finds
 * the profile's structure containing this position and registers a hunt encounter at an anchor
 * derived from the structure's bounds. Kind-2 evidence on a dossier whose Evidence value is
 * exactly 7 also claims that encounter for the player.
 */
package com.renlano.mesozoic.adventure.hunt;

import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;

public final class HuntEvidenceBlock extends Block {
	public static final IntegerProperty SUBJECT = IntegerProperty.m_61631_("subject", 0, 3), KIND = IntegerProperty.m_61631_("kind", 0, 2);
/**
 * There is one shape per KIND value, 0 to 2, each the union of two boxes in sixteenth-of-a-block
 * units.
 */
private static final net.minecraft.world.phys.shapes.VoxelShape[]SHAPES=new net.minecraft.world.phys.shapes.VoxelShape[]{Shapes.m_83110_(Block.m_49796_(3,0,3,6,1,7),Block.m_49796_(9,0,9,12,1,13)),Shapes.m_83110_(Block.m_49796_(6,0,6,10,5,10),Block.m_49796_(10,0,8,14,2,10)),Shapes.m_83110_(Block.m_49796_(3,0,4,13,2,12),Block.m_49796_(5,2,6,11,3,10))};
@Override public net.minecraft.world.phys.shapes.VoxelShape m_5940_(BlockState state,net.minecraft.world.level.BlockGetter level,BlockPos pos,net.minecraft.world.phys.shapes.CollisionContext context){return SHAPES[state.m_61143_(KIND)];}
	/**
	 * Default state is subject 0, kind 0.
	 */
	public HuntEvidenceBlock(Properties properties) { super(properties); m_49959_(f_49792_.m_61090_().m_61124_(SUBJECT, 0).m_61124_(KIND, 0)); }
	@Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(SUBJECT, KIND); }
	@Override public InteractionResult m_6227_(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (level instanceof ServerLevel server) {
			MinibossProfile profile = MinibossProfile.ALL.get(state.m_61143_(SUBJECT));
			// Only a locked profile has its Status overwritten to TRACKING, so an already unlocked
			// dossier keeps its status.
			if (!HuntProgress.unlocked(player, profile)) { CompoundTag dossier = HuntProgress.dossier(player, profile); dossier.m_128359_("Status", HuntProgress.Status.TRACKING.name()); HuntProgress.update(player, profile, dossier); }
			HuntProgress.evidence(player, profile, state.m_61143_(KIND));
			HuntProgress.display(player, profile);
			// The structure id is the profile's structure name under the mesozoic namespace. An
			// unregistered id gives a null structure and so no start.
			Structure structure = server.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("mesozoic", profile.structure())); StructureStart start = structure == null ? null : server.m_215010_().m_220524_(pos, structure);
			// The anchor sits at the horizontal centre of the structure box, one block above its
			// floor, or four blocks for profile index 1. Example: a box spanning x 100 to 140
			// gives x 120. Registration runs on every use inside a valid start, but claiming needs
			// both kind 2 and an Evidence value of exactly 7.
			if (start != null && start.m_73603_()) { BoundingBox box = start.m_73601_(); BlockPos anchor = new BlockPos((box.m_162395_() + box.m_162399_()) / 2, box.m_162396_() + (profile.index() == 1 ? 4 : 1), (box.m_162398_() + box.m_162401_()) / 2); HuntEncounter encounter = CenomesozoicAdventureSavedData.get(server).registerHunt(profile.id(), server.m_46472_().m_135782_().toString(), anchor); if (state.m_61143_(KIND) == 2 && HuntProgress.dossier(player, profile).m_128451_("Evidence") == 7 && player instanceof ServerPlayer serverPlayer) HuntProgress.claim(serverPlayer, profile, encounter); }
		}
		// The result depends on whether the level is client-side, so both sides report the
		// interaction consistently.
		return InteractionResult.m_19078_(level.f_46443_);
	}
}
