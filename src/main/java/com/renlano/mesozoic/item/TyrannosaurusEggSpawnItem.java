/*
 * Spawn item that, used on a block, creates a Tyrannosaurus at the clicked position or next to it,
 * then plays a sound, shows item particles and uses up one item. All the work runs on the server;
 * the client returns early with the result from m_19078_. Sneaking forces a baby; otherwise a
 * random boolean decides.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TyrannosaurusEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class TyrannosaurusEggSpawnItem extends Mesozoic3dItem 
{
	public TyrannosaurusEggSpawnItem(Item.Properties properties, ResourceLocation modelLocation,
			Vector3f modelCenter, float maxDimension) 
	{
		super(properties, modelLocation, modelCenter, maxDimension);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) 
	{
		Level level = context.m_43725_();
    	
    	// Only run this on the server level
    	if (!(level instanceof ServerLevel serverLevel)) 
    	{
    		// The client gets m_19078_ of f_46443_ and leaves the spawn to the server.
    		return InteractionResult.m_19078_(level.f_46443_);
    	}

    	ItemStack itemStack = context.m_43722_();
    	var clickedPos = context.m_8083_();
    	Direction clickedFace = context.m_43719_();
    	BlockState blockState = level.m_8055_(clickedPos);
    	
		// If the test on the clicked block's m_60812_ shape passes, the rex spawns in that block's
		// own position; otherwise it goes in the neighbouring position on the clicked face.
		BlockPos spawnPos = blockState.m_60812_(level, clickedPos).m_83281_() ? clickedPos
				: clickedPos.m_121945_(clickedFace);
		
		// Spawning the animal
		TyrannosaurusEntity rex = ModEntities.TYRANNOSAURUS.get().m_20615_(serverLevel);

		// When m_20615_ returns null, nothing is spent and the use passes.
		if (rex != null)
		{
			boolean isBaby;
			
			Player player = context.m_43723_();
			// A null player never forces a baby, so the random choice applies.
			if (player != null && player.m_6144_()) 
			{
				isBaby = true;
			} 
			else 
			{
				isBaby = level.f_46441_.m_188499_();
			}
			
			rex.m_6863_(isBaby);
			
			// Adds 0.5 on x and z to centre the rex in the block; yaw is a random value times 360,
			// and pitch is 0.
			rex.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360, 0);
			serverLevel.m_7967_(rex);
            
			serverLevel.m_5594_(null, spawnPos, SoundEvents.f_12535_, SoundSource.BLOCKS, 1.5f, 0.8f);
			// 25 particles built from the egg stack, spread 0.3 on each axis with speed 0.1,
			// centred half a block up.
			serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, itemStack), 
					spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.5, spawnPos.m_123343_() + 0.5, 25, 0.3, 0.3, 0.3, 0.1);

			// Uses up one item unless there is no player or the player has the f_35937_ flag.
			if (player == null || !player.m_150110_().f_35937_)
			{
				itemStack.m_41774_(1);
			}
			
			return InteractionResult.CONSUME;
		}
		return InteractionResult.PASS;
	}
}
