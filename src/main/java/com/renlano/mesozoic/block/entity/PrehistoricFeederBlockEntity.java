/*
 * Stores two ration pools, meat and plant, each kept at or below MAX_RATIONS, and spends them on
 * FaunaEntity animals nearby. Food enters through the insert-only item capability at 4 rations per
 * item or through a player click at 8 rations per item. When the tick condition holds, the server
 * tick gives one ration to each qualifying animal, picking the pool from its diet. If any
 * herbivore is in range, it then boosts every BioGeneratorBlockEntity nearby. isMeatOrFish and
 * isPlantFood classify items on both entry paths, with meat checked first.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.FaunaEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds meat and plant rations, each capped at MAX_RATIONS. Every 60 ticks it hands one ration to
 * each hungry or hurt FaunaEntity within 16 blocks.
 */
public final class PrehistoricFeederBlockEntity extends BlockEntity {
    /**
     * Cap per pool; both insertion paths clamp to it.
     */
    public static final int MAX_RATIONS = 512;
    /**
     * Both pools start at 64, and loading falls back to 64 when a key is missing.
     */
    private int meatRations = 64;
    private int plantRations = 64;

    // Capability exposta: só inserção, extração bloqueada (recinto guarda as rações).
    private final IItemHandler itemHandler = new IItemHandler() {
        // Reports two slots, but insertItem ignores the slot index; getStackInSlot and extractItem
        // both return ItemStack.f_41583_.
        @Override public int getSlots() { return 2; }
        @Override public ItemStack getStackInSlot(int slot) { return ItemStack.f_41583_; }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_()) return ItemStack.f_41583_;

            // An item matching both tests counts as meat, because isMeat is chosen first below.
            boolean isMeat = isMeatOrFish(stack);
            boolean isPlant = isPlantFood(stack);

            if (!isMeat && !isPlant) return stack;

            int current = isMeat ? meatRations : plantRations;
            if (current >= MAX_RATIONS) return stack;

            // Only whole items that fit at 4 rations each are taken. With 500 plant rations,
            // (512-500)/4 = 3 items add 12 rations, and a stack of 10 comes back as 7; at 510 the
            // quotient is 0 and the stack is returned whole.
            int canAdd = Math.min(stack.m_41613_(), (MAX_RATIONS - current) / 4); // 1 comida = 4 rações!
            if (canAdd <= 0) return stack;

            // In simulate mode the same remainder is returned, but the pools are left unchanged.
            if (!simulate) {
                if (isMeat) {
                    meatRations = Math.min(MAX_RATIONS, meatRations + (canAdd * 4));
                } else {
                    plantRations = Math.min(MAX_RATIONS, plantRations + (canAdd * 4));
                }
                m_6596_();
            }

            // The remainder is a shortened copy; this method does not shrink the caller's stack.
            ItemStack remainder = stack.m_41777_();
            remainder.m_41774_(canAdd);
            return remainder;
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.f_41583_; }

        @Override public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int s, ItemStack stack) {
            return isMeatOrFish(stack) || isPlantFood(stack);
        }
    };

    private final LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> itemHandler);

    public PrehistoricFeederBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PREHISTORIC_FEEDER.get(), pos, state);
    }

    public static boolean isMeatOrFish(ItemStack s) {
        if (s.m_204117_(ItemTags.f_13156_)) return true;
        // Any food whose properties report m_38746_ counts as meat, besides the tag and the two
        // named items.
        if (s.m_41720_().getFoodProperties(s, null) != null && s.m_41720_().getFoodProperties(s, null).m_38746_()) return true;
        return s.m_150930_(Items.f_42583_) || s.m_150930_(Items.f_42500_);
    }

    public static boolean isPlantFood(ItemStack s) {
        if (s.m_204117_(ItemTags.f_13143_) || s.m_204117_(ItemTags.f_13180_) || s.m_204117_(ItemTags.f_13145_)) return true;
        if (s.m_150930_(Items.f_42405_) || s.m_150930_(Items.f_42129_) || s.m_150930_(Items.f_42619_) || s.m_150930_(Items.f_42620_) || s.m_150930_(Items.f_42410_) || s.m_150930_(Items.f_42780_) || s.m_150930_(Items.f_41910_) || s.m_150930_(Items.f_41867_)) return true;
        // Foods without m_38746_ count as plant, so every food passes one of the two tests; in the
        // insertion paths a stack that passes both goes to meat.
        return s.m_41720_().getFoodProperties(s, null) != null && !s.m_41720_().getFoodProperties(s, null).m_38746_();
    }

    /** Clique com comida: +8 rações por item (Shift: até 16 itens); caso contrário, mostra o estoque. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // On the client this returns SUCCESS with no change; the pools change only on the server.
        if (f_58857_ == null || f_58857_.f_46443_) return InteractionResult.SUCCESS;

        if (!held.m_41619_() && (isMeatOrFish(held) || isPlantFood(held))) {
            boolean meat = isMeatOrFish(held);
            int current = meat ? meatRations : plantRations;
            // When the pool is full, the food falls through to the stock message and nothing is
            // consumed.
            if (current < MAX_RATIONS) {
                // Sneaking uses up to 16 items (16 x 8 = 128 rations), but no more than the pool has
                // room for, otherwise one. The total is clamped to MAX_RATIONS, and no items are
                // taken when the player's f_35937_ ability flag is set.
                int consume = player.m_6144_() ? Math.min(Math.min(held.m_41613_(), 16), (MAX_RATIONS - current + 7) / 8) : 1;
                // Consume rounds up, so the last item may be partly wasted: at 500 meat,
                // (512-500+7)/8 = 2 items add 16, and the total is clamped to 512.
                if (meat) meatRations = Math.min(MAX_RATIONS, meatRations + (consume * 8));
                else plantRations = Math.min(MAX_RATIONS, plantRations + (consume * 8));

                if (!player.m_150110_().f_35937_) held.m_41774_(consume);
                m_6596_();
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11912_, SoundSource.BLOCKS, 0.7F, 1.1F);
                player.m_5661_(Component.m_237113_("§a[Alimentador de Recinto] §fEstoque abastecido! §cCarne/Peixe: " + meatRations + "/" + MAX_RATIONS + " §7| §aVegetais: " + plantRations + "/" + MAX_RATIONS), true);
                return InteractionResult.CONSUME;
            }
        }

        // Empty hands, non-food items and full pools all end here, showing both pools.
        player.m_5661_(Component.m_237113_("§6[Alimentador de Recinto (Raio 16m)] §cCarne/Peixe: §f" + meatRations + "/" + MAX_RATIONS + " §7| §aVegetais/Folhagem: §f" + plantRations + "/" + MAX_RATIONS), true);
        return InteractionResult.CONSUME;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PrehistoricFeederBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;

        // Checa a cada 3 segundos
        if (server.m_46467_() % 60L != 0L) return;

        // Returns only when both pools are empty, which also skips the generator boost below; one
        // non-empty pool is enough to run both parts.
        if (be.meatRations <= 0 && be.plantRations <= 0) return;

        // Busca todos os animais vivos em um raio de 16 blocos
        List<FaunaEntity> animals = server.m_6443_(FaunaEntity.class, new AABB(pos).m_82400_(16.0D), LivingEntity::m_6084_);

        // Distribuição de carne / vegetais
        for (FaunaEntity animal : animals) {
            // Only animals at 88 percent hunger or more that are also at full health are skipped;
            // an animal below either mark gets one ration per cycle.
            if (animal.biology().hungerPercent() >= 88 && animal.m_21223_() >= animal.m_21233_()) continue; // Já está bem de vida

            // Omnivores take meat when it is at least as plentiful as plant, so a tie goes to
            // meat; every diet not listed takes plant.
            boolean eatsMeat = switch (animal.getSpecies().profile().diet()) {
                case CARNIVORE, PISCIVORE -> true;
                case OMNIVORE -> be.meatRations >= be.plantRations; // Come o que tiver mais disponível
                default -> false;
            };

            // There is no fallback between pools: a meat eater goes unfed when meat is empty, and
            // likewise for plant eaters.
            if (eatsMeat && be.meatRations > 0) {
                be.meatRations--;
                animal.biology().feed(180); // Saciedade
                animal.m_5634_(3.0F);       // Regeneração em vanilla
                // Only meat feeding clears the target of a wild animal that has one.
                if (animal.isWildMesozoicAnimal() && animal.m_5448_() != null) {
                    animal.m_6710_(null); // Interrompe caça agressiva
                }
                be.m_6596_();
                server.m_8767_(ParticleTypes.f_123748_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_() * 0.7D, animal.m_20189_(), 3, 0.3D, 0.3D, 0.3D, 0.01D);
            } else if (!eatsMeat && be.plantRations > 0) {
                be.plantRations--;
                animal.biology().feed(180);
                animal.m_5634_(3.0F);
                be.m_6596_();
                server.m_8767_(ParticleTypes.f_123748_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_() * 0.7D, animal.m_20189_(), 3, 0.3D, 0.3D, 0.3D, 0.01D);
            }
        }

        // Herbívoros próximos aceleram os bio geradores
        int herbivoresCount = 0;
        // The count covers every herbivore in the list, whether it was fed or skipped above.
        for (FaunaEntity animal : animals) {
            if (animal.getSpecies().profile().diet() == Diet.HERBIVORE) herbivoresCount++;
        }

        if (herbivoresCount > 0) {
            // Localiza biogeradores nas proximidades do recinto
            for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-10, -3, -10), pos.m_7918_(10, 4, 10))) {
                if (server.m_46805_(check) && server.m_7702_(check) instanceof BioGeneratorBlockEntity bioGen) {
                    // Example: 3 herbivores give min(600, 360) = 360 boost ticks and 540 energy;
                    // from 5 herbivores on, the ticks stay at 600 while the energy keeps growing
                    // by 180 per herbivore.
                    int methaneBoostTicks = Math.min(600, herbivoresCount * 120); // +120 ticks por herbívoro, até 600
                    // Math.max keeps any longer burn already running, and temperature rises by
                    // 0.15 per cycle up to 1.0; every generator in range gets the full boost.
                    bioGen.burnTime = Math.max(bioGen.burnTime, methaneBoostTicks);
                    bioGen.maxBurnTime = Math.max(bioGen.maxBurnTime, methaneBoostTicks);
                    bioGen.temperature = Math.min(1.0F, bioGen.temperature + 0.15F);
                    bioGen.energyStorage.addEnergy(herbivoresCount * 180); // Ativa fornecimento passivo de calor e energia na hora
                    bioGen.m_6596_();

                    server.m_8767_(ParticleTypes.f_175833_, check.m_123341_() + 0.5D, check.m_123342_() + 1.1D, check.m_123343_() + 0.5D, 4, 0.25D, 0.25D, 0.25D, 0.01D);
                }
            }
        }
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("MeatRations", meatRations);
        tag.m_128405_("PlantRations", plantRations);
    }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        meatRations = tag.m_128441_("MeatRations") ? tag.m_128451_("MeatRations") : 64;
        plantRations = tag.m_128441_("PlantRations") ? tag.m_128451_("PlantRations") : 64;
    }

    @Override @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Only the item handler capability is served from here; itemCap is invalidated together
        // with the base capabilities in invalidateCaps.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
        return super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() {
        super.invalidateCaps();
        itemCap.invalidate();
    }
}
