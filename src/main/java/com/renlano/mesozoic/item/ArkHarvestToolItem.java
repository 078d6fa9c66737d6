/*
 * Digging tools in five roles that change mining speed, which blocks count as correct for drops,
 * and what extra items a broken block yields. The role set at construction drives every branch:
 * the club opts out of mining, picks may add the Flint item from four specific blocks, and
 * hatchets add plant fiber. Extra drops are handled after the inherited break logic runs and spawn
 * as separate item entities at the block's center, with metal roles doubling the count.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ArkHarvestToolItem extends DiggerItem {

    private final ToolRole role;

    public enum ToolRole {
        STONE_PICK,      // Picareta de pedra (Flint / Silex)
        STONE_HATCHET,   // Machado de pedra (Fibra / Madeira)
        METAL_PICK,      // Picareta de metal (Alto volume de Silex e Carne)
        METAL_HATCHET,   // Machado de metal (Alto volume de Peles e Madeira)
        WOODEN_CLUB      // Taco (Só aplica Torpor)
    }

    public ArkHarvestToolItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, ToolRole role, Properties properties) {
        // BlockTags.f_144282_ is the tag handed to the superclass, and it is also one of the three
        // tags that m_8102_ checks.
        super(attackDamageModifier, attackSpeedModifier, tier, BlockTags.f_144282_, properties);
        this.role = role;
    }

    public ToolRole getRole() {
        return role;
    }

    // Chances (em %) dos drops extras
    private static final int STONE_PICK_DROP_PCT = 42;
    /**
     * Each value is divided by 100 when rolled, so 65 becomes a 0.65 chance against a random float
     * in [0, 1).
     */
    private static final int METAL_PICK_DROP_PCT = 65;
    private static final int STONE_HATCH_DROP_PCT = 40;
    private static final int METAL_HATCH_DROP_PCT = 65;

    /**
     * The club always returns 1.0F. Blocks in any of the three checked tags get the stored
     * f_40980_ value directly, and every other block falls back to the superclass result.
     */
    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // Taco não tem utilidade minerando ou cortando
        if (role == ToolRole.WOODEN_CLUB) {
            return 1.0F;
        }

        if (!state.m_204336_(BlockTags.f_144282_) && !state.m_204336_(BlockTags.f_144280_) && !state.m_204336_(BlockTags.f_13035_)) {
            return super.m_8102_(stack, state);
        }
        return this.f_40980_;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // A club is never correct for drops, so blocks that require the right tool yield nothing
        // when broken with it.
        if (role == ToolRole.WOODEN_CLUB) return false;
        
        // Blocks in the f_144280_ tag count as correct whatever the tier, which skips the
        // superclass check.
        if (state.m_204336_(BlockTags.f_144280_)) {
            return true;
        }
        return super.isCorrectToolForDrops(stack, state);
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        // The superclass runs first and its result is returned unchanged, so the bonus drops never
        // alter the break result.
        boolean res = super.m_6813_(stack, level, state, pos, entity);
        if (!level.f_46443_ && role != ToolRole.WOODEN_CLUB) {
            boolean isMetal = (role == ToolRole.METAL_PICK || role == ToolRole.METAL_HATCHET);
            int mult = isMetal ? 2 : 1; // Ferramentas de metal rendem 2x mais recursos

            // Picaretas: Drops adicionais de sílex
            if (role == ToolRole.STONE_PICK || role == ToolRole.METAL_PICK) {
                if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_152550_)) {
                    // A stone pick succeeds with chance 0.42 and a metal pick with 0.65. On
                    // success a metal pick spawns two items and a stone pick one.
                    float chance = isMetal ? (METAL_PICK_DROP_PCT / 100.0F) : (STONE_PICK_DROP_PCT / 100.0F);
                    if (level.f_46441_.m_188501_() < chance) {
                        dropItem(level, pos, new ItemStack(Items.f_42484_, mult)); // Flint / Silex
                    }
                }
            }

            // Machados: Drops adicionais de fibra
            if (role == ToolRole.STONE_HATCHET || role == ToolRole.METAL_HATCHET) {
                float chance = isMetal ? (METAL_HATCH_DROP_PCT / 100.0F) : (STONE_HATCH_DROP_PCT / 100.0F);
                // Because && short-circuits, the roll happens only for blocks with the f_13106_
                // tag. When the tag is missing or the roll fails, the else-if drops fiber with no
                // roll, so a block matching both conditions still gets fiber after a failed roll.
                if (state.m_204336_(BlockTags.f_13106_) && level.f_46441_.m_188501_() < chance) {
                    dropItem(level, pos, new ItemStack(ModItems.PLANT_FIBER.get(), mult));
                } else if (state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_50034_) || state.m_60713_(Blocks.f_50035_) || state.m_60713_(Blocks.f_50359_)) {
                    dropItem(level, pos, new ItemStack(ModItems.PLANT_FIBER.get(), mult));
                }
            }
        }
        return res;
    }

    private static void dropItem(Level level, BlockPos pos, ItemStack drop) {
        // The item spawns at the block's center: position (10, 64, -3) gives (10.5, 64.5, -2.5).
        ItemEntity ie = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, drop);
        level.m_7967_(ie);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The text depends only on the role, and each of the five roles adds exactly one line.
        switch (role) {
            case STONE_PICK -> tooltip.add(Component.m_237113_("§7Coleta mais §eSílex (Flint)§7 de rochas e §cCarne§7 de criaturas.").m_130940_(ChatFormatting.GRAY));
            case METAL_PICK -> tooltip.add(Component.m_237113_("§7Alto rendimento de §eSílex, Metal§7 e §cCarne Nobre§7.").m_130940_(ChatFormatting.GRAY));
            case STONE_HATCHET -> tooltip.add(Component.m_237113_("§7Coleta mais §eMadeira, Fibra, Pedra§7 e §6Couro/Quitina§7.").m_130940_(ChatFormatting.GRAY));
            case METAL_HATCHET -> tooltip.add(Component.m_237113_("§7Alto rendimento de §6Couro, Quitina, Queratina, Pelagem§7 e §eMadeira§7.").m_130940_(ChatFormatting.GRAY));
            case WOODEN_CLUB -> tooltip.add(Component.m_237113_("§d✦ Nocaute Primitivo: Aplica alto Torpor sem matar a criatura!").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
