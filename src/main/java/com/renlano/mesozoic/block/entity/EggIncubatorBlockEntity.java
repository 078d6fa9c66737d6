/*
 * Runs an incubator block entity that holds at most one dinosaur egg item, tends nearby
 * FaunaEntity mobs and speeds up egg blocks around it. interact handles player clicks on the
 * server side and picks one of four outcomes from the held item and the sneak state. The static
 * serverTick advances the shared state every tick. It spends energy when enough is stored and then
 * triples the incubation and boost rates. storedEgg, incubationProgress, nurseryNutrients and
 * ownerUuid are shared by both paths, and m_183515_ and m_142466_ save and restore them through
 * NBT keys; hatching depends on findSpeciesForEggItem and TyrannosaurusEggBlockEntity.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.block.DinosaurEggBlock;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;

import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EggIncubatorBlockEntity extends BlockEntity {

    /**
     * Public so other code can reach it directly. The same instance backs energyCap and is saved
     * under the Energy key.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(100000, 1000, 1000, this::m_6596_);
    private LazyOptional<MesozoicEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);

    /**
     * An empty stack means no egg is inside. Every branch that ends incubation sets this back to
     * empty and resets incubationProgress together with it.
     */
    private ItemStack storedEgg = ItemStack.f_41583_;
    /**
     * Counts up to TOTAL_INCUBATION_TICKS, by 3 per tick when powered and by 1 otherwise. A
     * powered egg hatches after 134 ticks (134 × 3 = 402) and an unpowered one after 400.
     */
    private int incubationProgress = 0;
    private static final int TOTAL_INCUBATION_TICKS = 400;

    // Nutrientes internos do Berçário Mesozoico (max 64)
    private int nurseryNutrients = 10;

    /**
     * Taken from the player who inserted the egg. It is given to the hatched baby and to nearby
     * babies that have no owner yet.
     */
    @Nullable
    private UUID ownerUuid;

    public EggIncubatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.EGG_INCUBATOR.get(), pos, state);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        Level level = f_58857_;
        // Returns before any branch when f_58857_ is null or its f_46443_ flag is set, so no state
        // changes on that side.
        if (level == null || level.f_46443_) return InteractionResult.SUCCESS;

        // 1. Inserir Ovo de Dinossauro
        if (held.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof DinosaurEggBlock) {
            // The branches form an if/else-if chain. Holding an egg item while one is already
            // stored matches the first condition, skips the other branches and falls through to
            // the status message.
            if (storedEgg.m_41619_()) {
                storedEgg = held.m_255036_(1);
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                // Insertion restarts progress at 0 and replaces the owner with the inserting
                // player.
                incubationProgress = 0;
                ownerUuid = player.m_20148_();
                m_6596_();
                level.m_5594_(null, f_58858_, SoundEvents.f_12535_, SoundSource.BLOCKS, 0.7F, 1.2F);
                player.m_5661_(Component.m_237113_("§a[Incubadora & Berçário] §fOvo inserido: §e" + storedEgg.m_41786_().getString() + " §7(Incubação térmica iniciada!)"), true);
                return InteractionResult.CONSUME;
            }
        }

        // 2. Adicionar Nutrientes de Berçário (Carnes ou Consumíveis Mesozoicos)
        else if (held.m_41614_() || held.m_204117_(ItemTags.f_13156_) || held.m_204117_(ItemTags.f_13143_)) {
            // At 64 the nutrient branch does nothing and falls through to the status message.
            // Otherwise each item adds 4 and the total is clamped, so 62 becomes 64, not 66.
            if (nurseryNutrients < 64) {
                nurseryNutrients = Math.min(64, nurseryNutrients + 4);
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                m_6596_();
                level.m_5594_(null, f_58858_, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.6F, 1.1F);
                player.m_5661_(Component.m_237113_("§a[Incubadora & Berçário] §fNutrientes de berçário abastecidos: §b" + nurseryNutrients + "/64"), true);
                return InteractionResult.CONSUME;
            }
        }

        // 3. Pressionar SHIFT para retirar o ovo armazenado
        else if (player.m_6144_() && !storedEgg.m_41619_()) {
            // The player only reaches this branch with an item that matched neither of the first
            // two conditions. If m_36054_ refuses the copy, it is handed to m_36176_ instead.
            if (!player.m_150109_().m_36054_(storedEgg.m_41777_())) {
                player.m_36176_(storedEgg.m_41777_(), false);
            }
            // The egg is cleared only after a copy has been given to the player, so the stored
            // stack is read before it is dropped.
            storedEgg = ItemStack.f_41583_;
            incubationProgress = 0;
            m_6596_();
            player.m_5661_(Component.m_237113_("§e[Incubadora & Berçário] §fOvo retirado da câmara térmica."), true);
            return InteractionResult.CONSUME;
        }

        // 4. Exibir Status da Incubadora
        String eggStatus = storedEgg.m_41619_() ? "§7Nenhum ovo interno (Acelerando ovos ao redor em 4x)" : 
                "§e" + storedEgg.m_41786_().getString() + " §a(" + (incubationProgress * 100 / TOTAL_INCUBATION_TICKS) + "%)";
        
        player.m_5661_(Component.m_237113_("§6[Incubadora & Berçário] §f" + eggStatus + 
                " §7| Nutrientes: §a" + nurseryNutrients + "/64 §7| FE: §b" + energyStorage.getEnergyStored()), true);
        return InteractionResult.CONSUME;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EggIncubatorBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // The check needs 20 stored but consumeEnergy takes 10. With 25 stored this tick is
        // powered and leaves 15, so the next tick is unpowered and drains nothing.
        boolean hasPower = be.energyStorage.getEnergyStored() >= 20;
        if (hasPower) {
            be.energyStorage.consumeEnergy(10);
        }

        // Incubação do ovo armazenado na câmara interna
        if (!be.storedEgg.m_41619_() && be.storedEgg.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof DinosaurEggBlock) {
            int speed = hasPower ? 3 : 1; 
            be.incubationProgress += speed;

            // Particles appear only when m_46467_ is a multiple of 20, not every tick.
            if (serverLevel.m_46467_() % 20 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.85, pos.m_123343_() + 0.5, 2, 0.2, 0.15, 0.2, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.35, pos.m_123343_() + 0.5, 1, 0.15, 0.05, 0.15, 0.005);
            }

            if (be.incubationProgress >= TOTAL_INCUBATION_TICKS) {
                // Eclode o recém-nascido dinossauro mesozoico
                DinosaurSpecies species = findSpeciesForEggItem(be.storedEgg);
                if (species != null) {
                    Mob baby = species.createBaby(serverLevel);
                    if (baby != null) {
                        baby.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, serverLevel.f_46441_.m_188501_() * 360f, 0f);
                        // The owner and the genetics from the egg's
                        // BlockEntityTag/MesozoicGenetics subtag are both applied before m_7967_
                        // adds the baby to the level.
                        if (be.ownerUuid != null && baby instanceof com.renlano.mesozoic.Dinosaur mFauna) {
                            mFauna.setMesozoicOwner(be.ownerUuid);
                        }
                        TyrannosaurusEggBlockEntity.inheritGenetics(baby, be.storedEgg.m_41698_("BlockEntityTag").m_128469_("MesozoicGenetics"));
                        serverLevel.m_7967_(baby);
                        serverLevel.m_5594_(null, pos, SoundEvents.f_12535_, SoundSource.BLOCKS, 1.0F, 1.0F);
                        serverLevel.m_8767_(ParticleTypes.f_123750_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.3, pos.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
                    }
                }
                be.storedEgg = ItemStack.f_41583_;
                be.incubationProgress = 0;
                be.m_6596_();
            }
        }

        // Aceleração de Ovos no Entorno e Berçário/Curas de Bebês (a cada 40 ticks)
        if (serverLevel.m_46467_() % 40 == 0) {
            // 1. Acelerar Incubação de Ovos Soltos num raio horizontal de 4 blocos
            BlockPos minPos = pos.m_7918_(-4, -1, -4);
            // The box spans 9 × 4 × 9 = 324 positions, from one below to two above the incubator.
            BlockPos maxPos = pos.m_7918_(4, 2, 4);
            for (BlockPos p : BlockPos.m_121940_(minPos, maxPos)) {
                BlockState targetState = serverLevel.m_8055_(p);
                if (targetState.m_60734_() instanceof DinosaurEggBlock) {
                    BlockEntity targetBe = serverLevel.m_7702_(p);
                    if (targetBe instanceof TyrannosaurusEggBlockEntity eggEntity) {
                        int boost = hasPower ? 3 : 1;
                        for (int i = 0; i < boost; i++) {
                            // Each extra tick call re-checks that the egg entity is not m_58901_
                            // and is still the one at p. Later iterations stop once an earlier
                            // call has replaced or removed it.
                            if (!eggEntity.m_58901_() && serverLevel.m_7702_(p) == eggEntity) {
                                TyrannosaurusEggBlockEntity.tick(serverLevel, p, targetState, eggEntity);
                            }
                        }
                        serverLevel.m_8767_(ParticleTypes.f_123748_, p.m_123341_() + 0.5, p.m_123342_() + 0.4, p.m_123343_() + 0.5, 1, 0.15, 0.1, 0.15, 0.0);
                    }
                }
            }

            // 2. Alimentar e Curar Mesozoicos Recém-nascidos no Berçário
            if (be.nurseryNutrients > 0 || hasPower) {
                AABB aabb = new AABB(pos).m_82400_(8.0);
                List<FaunaEntity> nearbyBabies = serverLevel.m_6443_(FaunaEntity.class, aabb, e -> e.m_6084_() && e.m_6162_());
                for (FaunaEntity baby : nearbyBabies) {
                    // A baby is tended only when hunger is below 90 or m_21223_ is below m_21233_.
                    // Each tended baby gets feed(160) and m_5634_(3.0F) in the same pass.
                    if (baby.biology().hungerPercent() < 90 || baby.m_21223_() < baby.m_21233_()) {
                        baby.biology().feed(160);
                        baby.m_5634_(3.0F);
                        if (be.ownerUuid != null && !baby.hasMesozoicOwner()) {
                            baby.setMesozoicOwner(be.ownerUuid);
                        }
                        // Nutrients are spent only while unpowered, and only when the m_188503_(3)
                        // draw is 0. Powered operation therefore never lowers the count.
                        if (!hasPower && be.nurseryNutrients > 0 && serverLevel.f_46441_.m_188503_(3) == 0) {
                            be.nurseryNutrients--;
                        }
                        serverLevel.m_8767_(ParticleTypes.f_123750_, baby.m_20185_(), baby.m_20186_() + baby.m_20206_() + 0.2, baby.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
                    }
                }
            }
        }
    }

    @Nullable
    private static DinosaurSpecies findSpeciesForEggItem(ItemStack eggStack) {
        // Checks species in the order values() returns them and returns the first whose non-null
        // egg matches the stack through m_150930_. The result is null when none does.
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (species.egg() != null && eggStack.m_150930_(species.egg())) {
                return species;
            }
        }
        return null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("IncubationProgress", incubationProgress);
        tag.m_128405_("NurseryNutrients", nurseryNutrients);
        // StoredEgg and OwnerUuid are written only when present. m_142466_ maps their absence back
        // to an empty stack and a null owner.
        if (!storedEgg.m_41619_()) {
            tag.m_128365_("StoredEgg", storedEgg.m_41739_(new CompoundTag()));
        }
        if (ownerUuid != null) {
            tag.m_128362_("OwnerUuid", ownerUuid);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        incubationProgress = tag.m_128451_("IncubationProgress");
        nurseryNutrients = tag.m_128451_("NurseryNutrients");
        // The loaded nutrient value replaces the field's starting value of 10.
        storedEgg = tag.m_128441_("StoredEgg") ? ItemStack.m_41712_(tag.m_128469_("StoredEgg")) : ItemStack.f_41583_;
        ownerUuid = tag.m_128403_("OwnerUuid") ? tag.m_128342_("OwnerUuid") : null;
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            // Only the energy capability is answered here; every other request goes to the
            // superclass.
            return energyCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
    }
}
