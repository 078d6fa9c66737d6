/*
 * Spawns a mob of the item's species, either at the clicked block or about two and a half blocks
 * ahead of the player when used in the air. Both paths act only on the server and share one spawn
 * routine. That routine places the mob, lifts it out of collision, adds it, plays effects and uses
 * up one egg unless the player can build instantly.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class DinosaurSpawnEggItem extends Mesozoic3dItem{
    private final DinosaurSpecies species;

    public DinosaurSpawnEggItem(DinosaurSpecies species, Properties pProperties, ResourceLocation modelLocation, Vector3f translation, float scale) {
        super(pProperties, modelLocation, translation, scale);
        this.species = species;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        if(level instanceof ServerLevel serverLevel){
            BlockPos pos = pContext.m_8083_();
            BlockState state = level.m_8055_(pos);
            // Spawn inside the clicked block if it has no collision, otherwise on the clicked face
            BlockPos result = state.m_60812_(level, pos).m_83281_() ? pos : pos.m_121945_(pContext.m_43719_());
            // A failed spawn answers PASS, so nothing is consumed.
            if (this.spawn(serverLevel, result, pContext.m_43723_(), pContext.m_43722_())) {
               return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        if (pLevel instanceof ServerLevel serverLevel) {
            // The target is 2.5 blocks along the look direction from the player's position:
            // standing at (10, 64, 10) and looking straight along +x gives (12.5, 64, 10), which
            // lies in block (12, 64, 10).
            Vec3 vec3 = pPlayer.m_20182_();
            Vec3 lookVec = pPlayer.m_20154_().m_82490_(2.5D);
            BlockPos result = BlockPos.m_274446_(vec3.m_82549_(lookVec));
            // The spawn result is ignored here, so a failed spawn returns the same result as a
            // successful one.
            this.spawn(serverLevel, result, pPlayer, stack);
        }

        return InteractionResultHolder.m_19092_(stack, pLevel.f_46443_);
    }
    private boolean spawn(ServerLevel level, BlockPos pos, Player player, ItemStack stack){
        Mob mob = species.createBaby(level);
        // No mob for the species means no spawn, and the egg is kept.
        if(mob == null){
            return false;
        }
        if (mob instanceof Dinosaur dinosaur) {
            // The flag is true only while a non-null player is crouching.
            dinosaur.m_6863_(player != null && player.m_6144_());
        }
        // Centred on the block in x and z, at its bottom, with a random yaw from 0 to 360 degrees.
        mob.m_7678_((double) pos.m_123341_() + 0.5D, (double) pos.m_123342_(), (double) pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Move the mob up a few blocks until it no longer collides
        for(int attempt = 0; attempt < 4 && !level.m_45786_(mob); ++attempt) {
            // Each attempt raises the mob one block, so it ends at most four blocks up and is
            // added even if it still collides.
            mob.m_6034_(mob.m_20185_(), mob.m_20186_() + 1.0D, mob.m_20189_());
        }
        // If the level refuses the entity, no effects play and the egg is kept.
        if(!level.m_7967_(mob)){
            return false;
        }
        level.m_5594_(null, pos, SoundEvents.f_12535_, SoundSource.BLOCKS, 1.5F, 0.8F);
        level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, stack),
                mob.m_20185_(), mob.m_20186_() + 0.5D, mob.m_20189_(),
                25, 0.3D, 0.3D, 0.3D, 0.1D);
        // A null player also uses up one egg.
        if(player == null || !player.m_150110_().f_35937_){
            stack.m_41774_(1);
        }
        return true;
    }
}
