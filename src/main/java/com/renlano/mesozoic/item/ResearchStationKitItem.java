/*
 * Places a small research building on the face side of a clicked block and uses up one kit. On the
 * server it first loads the structure template "mesozoic:portable_research_station" and places it
 * centered on the target. If no template is found, it builds a 5x5 hut block by block instead. The
 * sound and item consumption follow either branch; when the level's f_46443_ flag is set, the
 * method returns SUCCESS before any of this.
 */
package com.renlano.mesozoic.item;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ResearchStationKitItem extends Item {
    public ResearchStationKitItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The target is the block adjacent to the clicked face, so building starts beside the
        // clicked block rather than replacing it.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        Player player = context.m_43723_();

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (level instanceof ServerLevel serverLevel) {
            StructureTemplateManager templateManager = serverLevel.m_215082_();
            ResourceLocation structureId = new ResourceLocation("mesozoic", "portable_research_station");
            Optional<StructureTemplate> templateOpt = templateManager.m_230407_(structureId);

            if (templateOpt.isPresent()) {
                StructureTemplate template = templateOpt.get();
                StructurePlaceSettings placeSettings = new StructurePlaceSettings()
                        .m_74377_(Mirror.NONE)
                        .m_74379_(Rotation.NONE)
                        .m_74392_(false);

                // Moves the origin back by half the template's X and Z size so the structure
                // centers on pos. Integer division truncates: size 7 gives -3 and spans pos-3 to
                // pos+3, while size 6 also gives -3 and spans pos-3 to pos+2.
                BlockPos placePos = pos.m_7918_(-template.m_163801_().m_123341_() / 2, 0, -template.m_163801_().m_123343_() / 2);
                template.m_230328_(serverLevel, placePos, placePos, placeSettings, level.f_46441_, 3);
            } else {
                BlockState floor = Blocks.f_50470_.m_49966_();
                BlockState wall = Blocks.f_50041_.m_49966_();
                BlockState roof = Blocks.f_50102_.m_49966_();

                // Visits 25 columns with x and z in -2..2. Every column gets a floor at y 0 and a
                // roof at y 3. Only the outer ring, where |x| or |z| is 2, gets wall at y 1 and 2,
                // leaving the inner 3x3 open with two blocks of headroom.
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        BlockPos p = pos.m_7918_(x, 0, z);
                        level.m_7731_(p, floor, 3);

                        if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                            // leave a doorway gap in the wall at (0, -2)
                            if (x != 0 || z != -2) {
                                level.m_7731_(p.m_6630_(1), wall, 3);
                                level.m_7731_(p.m_6630_(2), wall, 3);
                            }
                        }
                        level.m_7731_(p.m_6630_(3), roof, 3);
                    }
                }

                // The three furnishing blocks sit on the z = 1 row inside the walls; they are
                // placed after the loop, so nothing overwrites them.
                level.m_7731_(pos.m_7918_(-1, 1, 1), Blocks.f_50618_.m_49966_(), 3);
                level.m_7731_(pos.m_7918_(1, 1, 1), Blocks.f_50091_.m_49966_(), 3);
                level.m_7731_(pos.m_7918_(0, 1, 1), Blocks.f_50087_.m_49966_(), 3);
                // The loop skipped writing wall at the doorway cell (0, -2), so heights 1 and 2
                // there still hold whatever terrain was present; these two calls overwrite them
                // explicitly.
                level.m_7731_(pos.m_7918_(0, 1, -2), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(pos.m_7918_(0, 2, -2), Blocks.f_50016_.m_49966_(), 3);
            }
        }

        level.m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.0F);
        // One kit is consumed unless the player's abilities flag f_35937_ is set; with no player
        // at all, nothing is consumed.
        if (player != null && !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        return InteractionResult.CONSUME;
    }
}
