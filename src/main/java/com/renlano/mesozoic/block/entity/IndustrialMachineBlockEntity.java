/*
 * Runs five kinds of machine from one block entity: a block miner, a surveyor, an alloy chamber, a
 * sawmill and an electrolyzer. The server-side tick() picks scan(), process() or electrolyze() by
 * kind. All kinds share a 31-slot item handler (slots 0..3 for inputs and containers, 4..30 for
 * outputs) and an energy store. The electrolyzer also uses a water tank and two gas tanks, exposed
 * per side through LazyOptional capabilities. Menu calls to configure() and action() set the
 * running flag and state, and tick() advances the cursor or progress from there. A state change or
 * every tenth game tick saves and syncs to the client, and load() clamps every restored value.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.IndustrialMachineMenu;
import com.renlano.mesozoic.recipe.IndustrialRecipe;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.GasTank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the running flag, kind and state decide what tick() does. Miner and surveyor share the scan
 * path and differ only inside scan().
 */
public class IndustrialMachineBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * SCAN_BUDGET is the number of positions inspected per tick before the tier speed multiplier.
     * MAX_RADIUS bounds the radius in configure() and on load; at 16 the footprint is 33 by 33
     * columns.
     */
    public static final int SCAN_BUDGET = 32, MAX_RADIUS = 16;
    public final Kind kind;
    /**
     * Base capacity 1,000,000 and transfer 16384. upgrade() and load reconfigure it, never below
     * these base values. Every change calls m_6596_.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(1_000_000,16384,0,this::m_6596_);
    /**
     * Slot roles: 0 and 1 are recipe inputs, which the electrolyzer also refuels from. Slot 2
     * holds an energy item that is drained into the machine, slot 3 a gas container that is filled
     * with hydrogen, and 4..30 take outputs.
     */
    public final ItemStackHandler items = new ItemStackHandler(31){@Override protected void onContentsChanged(int slot){m_6596_();}};
    /**
     * The predicate admits only Fluids.f_76193_, so other fluids are refused at fill time.
     */
    public final FluidTank water = new FluidTank(16000, s -> s.getFluid()==Fluids.f_76193_){@Override protected void onContentsChanged(){m_6596_();}};
    /**
     * Hydrogen and oxygen each hold up to 24000 and mark the block entity changed on every change.
     */
    public final GasTank hydrogen = new GasTank(24000,this::m_6596_), oxygen = new GasTank(24000,this::m_6596_);
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(SidedInv::new);
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> water);
    /**
     * Both gas capabilities wrap their tank in outputGas, so external handlers can drain but never
     * insert.
     */
    private LazyOptional<GasHandler> hCap = LazyOptional.of(() -> outputGas(hydrogen)), oCap = LazyOptional.of(() -> outputGas(oxygen));
    /**
     * cursor indexes the scan volume. chargedCursor remembers which index has already paid its
     * scan energy, so retrying it after NO_POWER or OUTPUT_FULL is not charged twice.
     * manualStopped stops tick() from restarting the machine by itself. recipeId lets process()
     * reset progress when the matched recipe changes.
     */
    public State state = State.IDLE; public boolean running, inverse, dumpOxygen; public int radius = 4; public int minY = 0, maxY = 64; public int progress, scanned, mined, found, oreCount, fossilCount, lastInspected; public long cursor; private long chargedCursor = -1; private boolean manualStopped; public String filter = "forge:ores"; public boolean tagFilter = true; private String recipeId = ""; public int activeTicks; public int processingTicks; public long animationSyncTime; private MachineTier tier = MachineTier.BASIC;
    public MachineTier tier() { return tier; }
    /**
     * Upgrades one tier at a time and only on the server. For example, ordinal 0 to 1 is accepted,
     * while 0 to 2 or a repeat of the current tier returns false.
     */
    public boolean upgrade(MachineTier next) { if(f_58857_==null||f_58857_.f_46443_||next.ordinal()!=tier.ordinal()+1) return false; tier=next; energyStorage.configure(Math.max(1_000_000,tier.getMaxEnergy()),Math.max(16384,tier.getMaxTransfer()),0); m_6596_(); sync(); return true; }

    // Energy is synced as two 16-bit halves (indices 0 and 1)
    public final ContainerData dataAccess = new ContainerData() {
        // Worked split: 1,000,000 energy gives index 0 = 1,000,000 & 65535 = 16960 and index 1 =
        // 15, and 15 × 65536 + 16960 = 1,000,000. Indices 2 to 4 are read-only here.
        public int m_6413_(int i) { return switch(i){case 0->energyStorage.getEnergyStored()&65535;case 1->energyStorage.getEnergyStored()>>>16&65535;case 2->water.getFluidAmount();case 3->hydrogen.amount();case 4->oxygen.amount();case 5->progress;case 6->processingTicks;case 7->state.ordinal();case 8->tier.ordinal();default->0;}; }
        // Each energy half replaces only its own 16 bits, masking v so a sign-extended value
        // cannot spill into the other half. A state ordinal outside the enum is ignored, as are
        // writes to indices 2, 3 and 4.
        public void m_8050_(int i,int v) { switch(i){case 0->energyStorage.setEnergy(energyStorage.getEnergyStored()&~65535|v&65535);case 1->energyStorage.setEnergy(energyStorage.getEnergyStored()&65535|(v&65535)<<16);case 5->progress=v;case 6->processingTicks=v;case 7->{if(v>=0&&v<State.values().length)state=State.values()[v];}case 8->tier=MachineTier.load(v);default->{}} }
        // Nine synced values, indices 0 to 8, matching the switch above.
        public int m_6499_() { return 9; }
    };

    /**
     * Alloy, sawmill and electrolysis machines start with running set, while miner and surveyor
     * wait for action(0).
     */
    public IndustrialMachineBlockEntity(BlockPos p,BlockState s,Kind k){super(blockEntityType(k),p,s);kind=k;if(k==Kind.ALLOY||k==Kind.SAWMILL||k==Kind.ELECTROLYSIS)running=true;}
    /**
     * The switch covers all five kinds, so every Kind maps to a registered type.
     */
    private static BlockEntityType blockEntityType(Kind k){return switch(k){case MINER->ModBlockEntities.DIGITAL_MINER.get(); case SURVEYOR->ModBlockEntities.SEISMIC_SURVEYOR.get(); case ALLOY->ModBlockEntities.ALLOY_INFUSION_CHAMBER.get(); case ELECTROLYSIS->ModBlockEntities.ELECTROLYZER.get(); case SAWMILL->ModBlockEntities.PRECISION_SAWMILL.get();};}
    /**
     * fill always reports 0 accepted, while drain passes straight to the given tank.
     */
    private GasHandler outputGas(GasTank tank){return new GasHandler(){public int fill(GasStack g,boolean sim){return 0;}public GasStack drain(int a,boolean sim){return tank.drain(a,sim);}};}
    
    /**
     * A side disabled by MachineIoManager yields nothing before any other check. Energy and items
     * are offered to every kind; fluid and gas only to the electrolyzer. On side f.m_122427_(),
     * where f is the block's facing or NORTH when the state lacks that property, oxygen is offered
     * unless dumpOxygen is set. Every other side gets hydrogen.
     */
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty(); if(cap==ForgeCapabilities.ENERGY)return energyCap.cast();if(cap==ForgeCapabilities.ITEM_HANDLER)return itemCap.cast();if(kind==Kind.ELECTROLYSIS){if(cap==ForgeCapabilities.FLUID_HANDLER)return fluidCap.cast();if(cap==GasHandler.CAPABILITY){Direction f=m_58900_().m_61138_(HorizontalDirectionalBlock.f_54117_)?m_58900_().m_61143_(HorizontalDirectionalBlock.f_54117_):Direction.NORTH;return(side==f.m_122427_()&&!dumpOxygen)?oCap.cast():hCap.cast();}} return super.getCapability(cap,side);}
    /**
     * Each holder is invalidated so cached handles held by neighbours become unusable.
     */
    @Override public void invalidateCaps(){super.invalidateCaps();energyCap.invalidate();itemCap.invalidate();fluidCap.invalidate();hCap.invalidate();oCap.invalidate();}
    /**
     * Rebuilds every holder with the same suppliers as the field initialisers, undoing
     * invalidateCaps.
     */
    @Override public void reviveCaps(){super.reviveCaps();energyCap=LazyOptional.of(()->energyStorage);itemCap=LazyOptional.of(SidedInv::new);fluidCap=LazyOptional.of(()->water);hCap=LazyOptional.of(()->outputGas(hydrogen));oCap=LazyOptional.of(()->outputGas(oxygen));}
    /**
     * SCANNING counts as active only for the surveyor. A miner that is scanning without mining
     * does not add to activeTicks.
     */
    public boolean active(){return state==State.MINING||state==State.PROCESSING||kind==Kind.SURVEYOR&&state==State.SCANNING;}
    /**
     * Fails once the entity is removed or replaced at its position, or when p.m_20275_ for the
     * block centre exceeds 64.
     */
    public boolean valid(Player p){return !m_58901_()&&f_58857_!=null&&f_58857_.m_7702_(f_58858_)==this&&p.m_20275_(f_58858_.m_123341_()+.5,f_58858_.m_123342_()+.5,f_58858_.m_123343_()+.5)<=64;}
    /**
     * Refused while running. Radius must be 0..16, minY no lower than m_141937_, maxY below
     * m_151558_, minY ≤ maxY, and the filter at most 128 characters and parsable. In block mode
     * the id must be registered; tag mode accepts any parsable id. Success calls reset(). For
     * example, radius 4 with Y 0..64 scans 5265 positions.
     */
    public boolean configure(int r,int min,int max,String f,boolean tag,boolean inv){if(running||f_58857_==null||r<0||r>MAX_RADIUS||min<f_58857_.m_141937_()||max>=f_58857_.m_151558_()||min>max||f.length()>128)return false;ResourceLocation id=ResourceLocation.m_135820_(f);if(id==null||!tag&&!ForgeRegistries.BLOCKS.containsKey(id))return false;radius=r;minY=min;maxY=max;filter=id.toString();tagFilter=tag;inverse=inv;reset();return true;}
    /**
     * Processing kinds go back to running, and chargedCursor -1 makes the first position pay its
     * scan energy again.
     */
    public void reset(){chargedCursor = -1; manualStopped = false; running = kind == Kind.ALLOY || kind == Kind.SAWMILL || kind == Kind.ELECTROLYSIS; cursor = 0; activeTicks = 0; progress = 0; fossilCount = 0; oreCount = 0; found = 0; mined = 0; scanned = 0; state = State.IDLE; recipeId = ""; m_6596_(); sync(); }
    /**
     * Codes: 0 starts scanning with a sound, 1 stops and sets manualStopped, 2 resets, and 3
     * toggles dumpOxygen only on the electrolyzer. Any other code, or a client-side call, returns
     * false without marking.
     */
    public boolean action(int a){if(f_58857_==null||f_58857_.f_46443_)return false;if(a==0){manualStopped=false;running=true;state=State.SCANNING;f_58857_.m_5594_(null,f_58858_,ModSounds.MINER_SCAN.get(),SoundSource.BLOCKS,.35f,1);}else if(a==1){manualStopped=true;running=false;state=State.IDLE;}else if(a==2)reset();else if(a==3&&kind==Kind.ELECTROLYSIS)dumpOxygen=!dumpOxygen;else return false;m_6596_();sync();return true;}
    /**
     * Sends the unchanged block state as both old and new, which only pushes this entity's update
     * data.
     */
    private void sync(){if(f_58857_!=null)f_58857_.m_7260_(f_58858_,m_58900_(),m_58900_(),3);}

    /**
     * The order matters. Auto I/O runs first, then charging from slot 2: a simulated extract of up
     * to 4096 is offered to the store, and only what it accepts is really extracted, so nothing is
     * lost. Refuelling comes before the auto-start check, so a refilled tank can start the
     * electrolyzer in the same tick. The alarm sound plays only on a transition into an alarm
     * state. Syncing happens on a state change or when game time is a multiple of 10.
     */
    public void tick() { if (f_58857_ == null || f_58857_.f_46443_ || !MachineIoManager.canRun(this)) return; MachineIoManager.tickAutoIo(this); State old = state; lastInspected = 0; LazyOptional<IEnergyStorage> cell = items.getStackInSlot(2).getCapability(ForgeCapabilities.ENERGY); cell.ifPresent(h -> { int want = energyStorage.receiveEnergy(h.extractEnergy(4096, true), true); int got = h.extractEnergy(want, false); energyStorage.receiveEnergy(got, false); }); if (kind == Kind.ELECTROLYSIS) refuel(); if (!running && !manualStopped) { if ((kind == Kind.ALLOY || kind == Kind.SAWMILL) && (!items.getStackInSlot(0).m_41619_() || !items.getStackInSlot(1).m_41619_())) running = true; if (kind == Kind.ELECTROLYSIS && water.getFluidAmount() >= 2) running = true; } if (!running) { if (state != State.COMPLETE) state = State.IDLE; } else if (kind == Kind.MINER || kind == Kind.SURVEYOR) scan(); else if (kind == Kind.ALLOY || kind == Kind.SAWMILL) process(); else if (kind == Kind.ELECTROLYSIS) electrolyze(); if (active()) activeTicks++; if (old != state && state.alarm()) f_58857_.m_5594_(null, f_58858_, ModSounds.MACHINE_ERROR.get(), SoundSource.BLOCKS, .3f, 1); if (old != state || f_58857_.m_46467_() % 10 == 0) { m_6596_(); sync(); } }
    /**
     * Slots 0 and 1 each swap an Items.f_42447_ for an Items.f_42446_ only if 1000 more fits, for
     * example when the tank holds 15000 or less. The slot 3 container is tried with a simulated
     * drain of 100 hydrogen, then exactly the amount it accepted is drained and filled; if it
     * takes 60, 60 leave the tank.
     */
    private void refuel(){for(int i=0;i<=1;i++){ItemStack b=items.getStackInSlot(i);if(b.m_150930_(Items.f_42447_)&&water.getFluidAmount()<=water.getCapacity()-1000){water.fill(new FluidStack(Fluids.f_76193_,1000),IFluidHandler.FluidAction.EXECUTE);items.setStackInSlot(i,new ItemStack(Items.f_42446_));m_6596_();}}ItemStack c=items.getStackInSlot(3);c.getCapability(GasHandler.CAPABILITY).ifPresent(gh->{GasStack d=hydrogen.drain(100,true);int f=gh.fill(d,true);if(f>0){GasStack dd=hydrogen.drain(f,false);gh.fill(dd,false);m_6596_();}});}
    /**
     * Rates scale with tier: at speed multiplier 2 that is 8 hydrogen, 4 oxygen and 4 water per
     * tick. Water, simulated output space and energy are checked before anything changes, so a
     * failing check leaves tanks and energy untouched. With dumpOxygen set, oxygen is neither
     * checked nor stored.
     */
    private void electrolyze(){int hSpeed=4*tier.speedMultiplier(),oSpeed=2*tier.speedMultiplier(),fluidDrain=2*tier.speedMultiplier(),eCost=160*tier.energyMultiplier();if(water.getFluidAmount()<fluidDrain){state=State.NO_WATER;return;}if(hydrogen.fill(new GasStack("hydrogen",hSpeed),true)<hSpeed||!dumpOxygen&&oxygen.fill(new GasStack("oxygen",oSpeed),true)<oSpeed){state=State.OUTPUT_FULL;return;}if(energyStorage.getEnergyStored()<eCost){state=State.NO_POWER;return;}energyStorage.consumeEnergy(eCost);water.drain(fluidDrain,IFluidHandler.FluidAction.EXECUTE);hydrogen.fill(new GasStack("hydrogen",hSpeed),false);if(!dumpOxygen)oxygen.fill(new GasStack("oxygen",oSpeed),false);state=State.PROCESSING;}
    // Inserts into output slots 4..30 on a copy; only applied to the real inventory when everything fits and commit is set
    private List<ItemStack> output(List<ItemStack> in,boolean commit){ItemStackHandler test=new ItemStackHandler(31);test.deserializeNBT(items.serializeNBT());List<ItemStack> left=new ArrayList<>();for(ItemStack s:in){ItemStack r=s.m_41777_();for(int i=4;i<31&&!r.m_41619_();i++)r=test.insertItem(i,r,false);if(!r.m_41619_())left.add(r);}if(commit&&left.isEmpty())for(int i=4;i<31;i++)items.setStackInSlot(i,test.getStackInSlot(i));return left;}
    
    /**
     * These item sets feed the alloy fallback pairs below; each predicate accepts exactly the
     * listed items.
     */
    private static boolean isCopperInput(ItemStack stack) {
        return stack.m_150930_(Items.f_151052_) || stack.m_150930_(Items.f_151051_) || stack.m_150930_(Items.f_150965_) || stack.m_150930_(Items.f_150966_);
    }

    private static boolean isTinInput(ItemStack stack) {
        return stack.m_150930_(ModItems.TIN_INGOT.get()) || stack.m_150930_(ModItems.RAW_TIN.get()) || stack.m_150930_(ModItems.TIN_ORE_ITEM.get()) || stack.m_150930_(ModItems.DEEPSLATE_TIN_ORE_ITEM.get());
    }

    private static boolean isIronInput(ItemStack stack) {
        return stack.m_150930_(Items.f_42416_) || stack.m_150930_(Items.f_151050_) || stack.m_150930_(Items.f_41834_) || stack.m_150930_(Items.f_150964_);
    }

    private static boolean isCarbonInput(ItemStack stack) {
        return stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_) || stack.m_150930_(Items.f_41835_) || stack.m_150930_(Items.f_150963_);
    }

    private static boolean isBronzeOrSteelInput(ItemStack stack) {
        return stack.m_150930_(ModItems.BRONZE_INGOT.get()) || stack.m_150930_(ModItems.STEEL_INGOT.get());
    }

    /**
     * Either bronze or steel paired with any of these five items gives the advanced-alloy
     * fallback.
     */
    private static boolean isAdvancedInfusionInput(ItemStack stack) {
        return stack.m_150930_(ModItems.TEMPORAL_FREQUENCY_FRAGMENT.get()) || stack.m_150930_(ModItems.OSMIUM_INGOT.get()) || stack.m_150930_(ModItems.RAW_OSMIUM.get()) || stack.m_150930_(ModItems.SILVER_INGOT.get()) || stack.m_150930_(ModItems.RAW_SILVER.get());
    }

    /**
     * Used only when no data recipe matches. Alloy pairs are checked in either slot order, and the
     * first matching rule wins. Ingredients are built from the actual items present, so process()
     * can tell which slot to consume from.
     */
    private Optional<IndustrialRecipe> findFallbackRecipe(ItemStack a, ItemStack b) {
        if (kind == Kind.SAWMILL) {
            // Slot 0 takes priority; slot 1 is used only when slot 0 is empty.
            ItemStack logStack = !a.m_41619_() ? a : b;
            if (logStack.m_41619_()) return Optional.empty();
            Item item = logStack.m_41720_();
            
            if (item == ModItems.ARAUCARIA_LOG_ITEM.get() || item == ModItems.ARCHAEOPTERIS_LOG_ITEM.get()) {
                // Sawmill fallbacks have an empty second ingredient, so process() consumes one log
                // from a single slot.
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_sawmill_araucaria"), kind.model, Ingredient.m_43929_(item), Ingredient.f_43901_, new ItemStack(ModItems.ARAUCARIA_PLANKS_ITEM.get(), 6), new ItemStack(ModItems.SAWDUST.get(), 1), 80, 50));
            }
            if (item == ModItems.GINKGO_LOG_ITEM.get()) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_sawmill_ginkgo"), kind.model, Ingredient.m_43929_(item), Ingredient.f_43901_, new ItemStack(ModItems.GINKGO_PLANKS_ITEM.get(), 6), new ItemStack(ModItems.SAWDUST.get(), 1), 80, 50));
            }
            if (item == ModItems.DAWN_REDWOOD_LOG_ITEM.get() || item == ModItems.WATTIEZA_STEM_ITEM.get()) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_sawmill_dawn_redwood"), kind.model, Ingredient.m_43929_(item), Ingredient.f_43901_, new ItemStack(ModItems.DAWN_REDWOOD_PLANKS_ITEM.get(), 6), new ItemStack(ModItems.SAWDUST.get(), 1), 80, 50));
            }
            // This rule yields four sawdust and no secondary item.
            if (item == ModItems.PROTOTAXITES_ITEM.get()) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_sawmill_prototaxites"), kind.model, Ingredient.m_43929_(item), Ingredient.f_43901_, new ItemStack(ModItems.SAWDUST.get(), 4), ItemStack.f_41583_, 80, 50));
            }
        } else if (kind == Kind.ALLOY) {
            // Copper with tin makes two bronze. The ingredients are the exact items present, not
            // the whole copper or tin sets.
            if ((isCopperInput(a) && isTinInput(b)) || (isTinInput(a) && isCopperInput(b))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_alloy_bronze"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.BRONZE_INGOT.get(), 2), ItemStack.f_41583_, 120, 100));
            }
            if ((isIronInput(a) && isCarbonInput(b)) || (isCarbonInput(a) && isIronInput(b))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_alloy_steel"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.STEEL_INGOT.get(), 2), ItemStack.f_41583_, 120, 100));
            }
            if ((isBronzeOrSteelInput(a) && isAdvancedInfusionInput(b)) || (isAdvancedInfusionInput(a) && isBronzeOrSteelInput(b))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_alloy_advanced"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.ADVANCED_ALLOY_INGOT.get(), 2), ItemStack.f_41583_, 120, 100));
            }
            // Both remaining item rules below are exact two-item matches in either slot order,
            // each with its own output pair.
            if ((a.m_150930_(ModItems.RAW_NAPHTHA.get()) && b.m_150930_(ModItems.HEAVY_OIL_RESIDUE.get())) || (a.m_150930_(ModItems.HEAVY_OIL_RESIDUE.get()) && b.m_150930_(ModItems.RAW_NAPHTHA.get()))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_petro_cracking"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.CRACKED_GASOLINE.get(), 3), new ItemStack(ModItems.LPG_GAS.get(), 1), 100, 80));
            }
            if ((a.m_150930_(ModItems.CRACKED_GASOLINE.get()) && b.m_150930_(ModItems.ANHYDROUS_ETHANOL.get())) || (a.m_150930_(ModItems.ANHYDROUS_ETHANOL.get()) && b.m_150930_(ModItems.CRACKED_GASOLINE.get()))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_gasoline_blending"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.GASOLINE_CANISTER.get(), 2), ItemStack.f_41583_, 90, 70));
            }
            if ((a.m_150930_(ModItems.ANHYDROUS_ETHANOL.get()) && (b.m_150930_(Items.f_41909_) || b.m_150930_(ModItems.SAWDUST.get()))) || ((a.m_150930_(Items.f_41909_) || a.m_150930_(ModItems.SAWDUST.get())) && b.m_150930_(ModItems.ANHYDROUS_ETHANOL.get()))) {
                return Optional.of(new IndustrialRecipe(new ResourceLocation("mesozoic", "fallback_biogasoline_synthesis"), kind.model, Ingredient.m_43929_(a.m_41720_()), Ingredient.m_43929_(b.m_41720_()), new ItemStack(ModItems.BIOGASOLINE_CANISTER.get(), 2), ItemStack.f_41583_, 90, 60));
            }
        }
        return Optional.empty();
    }

    /**
     * Data recipes whose machine equals kind.model are tried before fallbacks. Output space is
     * simulated only when a run starts, when this step will finish, or after OUTPUT_FULL. For
     * example, with 100 ticks and speed 2, progress 0 and 98 are checked and 2..96 are not. Energy
     * is energy() × the energy multiplier, paid every tick. On completion one item is taken from
     * the slot matching first() when r.second().m_43947_() holds, otherwise one from each slot.
     */
    private void process(){ ItemStack a=items.getStackInSlot(0),b=items.getStackInSlot(1); if(a.m_41619_()&&b.m_41619_()){progress=0;recipeId="";state=State.NO_INPUT;return;} SimpleContainer inv=new SimpleContainer(a,b); Optional<IndustrialRecipe> recipe=f_58857_.m_7465_().m_44013_(IndustrialRecipe.Type.INSTANCE).stream().filter(rec->rec.machine().equals(kind.model)&&rec.m_5818_(inv,f_58857_)).findFirst(); if(recipe.isEmpty()) recipe=findFallbackRecipe(a, b); if(recipe.isEmpty()){progress=0;recipeId="";state=State.INVALID_INPUT;return;} IndustrialRecipe r=recipe.get(); processingTicks=r.ticks(); if(!recipeId.equals(r.id().toString())){recipeId=r.id().toString();progress=0;} List<ItemStack> out=new ArrayList<>();out.add(r.output().m_41777_());if(!r.secondary().m_41619_())out.add(r.secondary().m_41777_()); boolean startsOrFinishes=progress==0||progress+tier.speedMultiplier()>=r.ticks()||state==State.OUTPUT_FULL; if(startsOrFinishes&&!output(out,false).isEmpty()){state=State.OUTPUT_FULL;return;} int eCost=r.energy()*tier.energyMultiplier(); if(energyStorage.getEnergyStored()<eCost){state=State.NO_POWER;return;} energyStorage.consumeEnergy(eCost);state=State.PROCESSING;progress+=tier.speedMultiplier();if(progress>=r.ticks()){output(out,true);if(r.second().m_43947_()){if(r.first().test(a))items.extractItem(0,1,false);else items.extractItem(1,1,false);}else{items.extractItem(0,1,false);items.extractItem(1,1,false);}progress=0;m_6596_();}}

    /**
     * The long cast keeps the product from overflowing int. Radius 4 with Y 0..64 gives 9 × 9 × 65
     * = 5265.
     */
    public long volume(){return(long)(2*radius+1)*(2*radius+1)*(maxY-minY+1);}
    // Cursor order: x fastest, then z, then y layer by layer
    public BlockPos scanPosition(long i){int s=2*radius+1;return new BlockPos(f_58858_.m_123341_()-radius+(int)(i%s),minY+(int)(i/(s*s)),f_58858_.m_123343_()-radius+(int)(i/s%s));}
    /**
     * Covers blocks in the forge:ores tag plus any block whose registry path ends in "_ore".
     */
    public static boolean isMesozoicOrVanillaOre(BlockState state) { if (state.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores")))) return true; ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()); return id != null && id.m_135815_().endsWith("_ore"); }
    /**
     * Supplies a drop when the loot roll is empty. Paired ore blocks give their raw item and the
     * oil deposit gives a bucket item; anything else gives the block's own m_5456_ item.
     */
    public static ItemStack getFallbackOreDrop(BlockState state) { Block b = state.m_60734_(); if (b == ModBlocks.TIN_ORE.get() || b == ModBlocks.DEEPSLATE_TIN_ORE.get()) return new ItemStack(ModItems.RAW_TIN.get()); if (b == ModBlocks.SILVER_ORE.get() || b == ModBlocks.DEEPSLATE_SILVER_ORE.get()) return new ItemStack(ModItems.RAW_SILVER.get()); if (b == ModBlocks.LEAD_ORE.get() || b == ModBlocks.DEEPSLATE_LEAD_ORE.get()) return new ItemStack(ModItems.RAW_LEAD.get()); if (b == ModBlocks.LITHIUM_ORE.get() || b == ModBlocks.DEEPSLATE_LITHIUM_ORE.get()) return new ItemStack(ModItems.RAW_LITHIUM.get()); if (b == ModBlocks.URANIUM_ORE.get() || b == ModBlocks.DEEPSLATE_URANIUM_ORE.get()) return new ItemStack(ModItems.RAW_URANIUM.get()); if (b == ModBlocks.OSMIUM_ORE.get() || b == ModBlocks.DEEPSLATE_OSMIUM_ORE.get()) return new ItemStack(ModItems.RAW_OSMIUM.get()); if (b == ModBlocks.CRUDE_OIL_DEPOSIT.get()) return new ItemStack(ModItems.CRUDE_OIL_BUCKET.get()); return new ItemStack(b.m_5456_()); }
    /**
     * The default filter in tag mode uses the wider ore check rather than the plain tag. In block
     * mode the registry key must equal the filter id exactly. inverse flips the result.
     */
    public boolean matches(BlockState s){ResourceLocation id=ResourceLocation.m_135820_(filter); boolean matched = tagFilter && filter.equals("forge:ores") ? isMesozoicOrVanillaOre(s) : tagFilter ? s.m_204336_(TagKey.m_203882_(Registries.f_256747_,id)) : ForgeRegistries.BLOCKS.getKey(s.m_60734_()).equals(id); return inverse?!matched:matched; }
    /**
     * Rejects the machine's own position, m_60795_ states, states whose fluid fails m_76178_,
     * negative m_60800_ values, states with m_155947_, blocks in BlockTags.f_13070_, and the two
     * named blocks.
     */
    public boolean mineable(BlockPos p,BlockState s){return !p.equals(f_58858_)&&!s.m_60795_()&&s.m_60819_().m_76178_()&&s.m_60800_(f_58857_,p)>=0&&!s.m_155947_()&&!s.m_204336_(BlockTags.f_13070_)&&!s.m_60713_(Blocks.f_50375_)&&!s.m_60713_(Blocks.f_50454_);}
    /**
     * Each tick inspects up to 32 × the speed multiplier positions, and a position failing
     * m_46805_ gives ERROR. Each position pays 2 energy once; early returns keep cursor in place
     * for a retry. The surveyor counts and always advances. The miner costs 1000 + min(10000,
     * hardness × 150), for example 1450 at hardness 3. It simulates output, then breaks the block
     * as a fake player holding the tool. A denied or cancelled (-1) break skips the position, and
     * a successful one ends the tick, so at most one block is mined per tick.
     */
    private void scan(){state=State.SCANNING;long total=volume();int budget=SCAN_BUDGET*tier.speedMultiplier();for(int i=0;i<budget&&cursor<total;i++){BlockPos p=scanPosition(cursor);if(!f_58857_.m_46805_(p)){state=State.ERROR;return;}if(chargedCursor!=cursor){if(energyStorage.getEnergyStored()<2){state=State.NO_POWER;return;}energyStorage.consumeEnergy(2);chargedCursor=cursor;lastInspected++;scanned++;}BlockState s=f_58857_.m_8055_(p);if(kind==Kind.SURVEYOR){if(isMesozoicOrVanillaOre(s))oreCount++;if(s.m_204336_(TagKey.m_203882_(Registries.f_256747_,new ResourceLocation("mesozoic","fossil_blocks"))))fossilCount++;cursor++;}else if(matches(s)&&mineable(p,s)){int cost=1000+(int)Math.min(10000f,Math.max(0,s.m_60800_(f_58857_,p))*150);if(energyStorage.getEnergyStored()<cost){state=State.NO_POWER;return;}ItemStack tool=new ItemStack(Items.f_42390_);List<ItemStack> drops=new ArrayList<>(Block.m_49874_(s,(ServerLevel)f_58857_,p,null,null,tool));if(drops.isEmpty()){ItemStack fb=getFallbackOreDrop(s);if(!fb.m_41619_())drops.add(fb);}if(!output(drops,false).isEmpty()){state=State.OUTPUT_FULL;return;}FakePlayer fp=FakePlayerFactory.getMinecraft((ServerLevel)f_58857_);fp.m_6034_(f_58858_.m_123341_()+.5,f_58858_.m_123342_()+.5,f_58858_.m_123343_()+.5);fp.m_8061_(EquipmentSlot.MAINHAND,tool);if(f_58857_.m_7966_(fp,p)&&ForgeHooks.onBlockBreakEvent(f_58857_,GameType.SURVIVAL,fp,p)!=-1){if(!f_58857_.m_7731_(p,Blocks.f_50016_.m_49966_(),3)){state=State.ERROR;return;}energyStorage.consumeEnergy(cost);output(drops,true);found++;mined++;cursor++;state=State.MINING;m_6596_();break;}cursor++;}else cursor++;}if(cursor>=total){running=false;state=State.COMPLETE;m_6596_();}}
    /**
     * The electrolyzer uses the key "electrolyzer" instead of its model string.
     */
    public Component m_5446_(){return Component.m_237115_("block.mesozoic."+(kind==Kind.ELECTROLYSIS?"electrolyzer":kind.model));}
    public AbstractContainerMenu m_7208_(int id,Inventory inv,Player player){return new IndustrialMachineMenu(id,inv,this);}
    /**
     * Grows the box by 1.25 horizontally and 2 vertically around the block.
     */
    public AABB getRenderBoundingBox(){return new AABB(f_58858_).m_82377_(1.25,2,1.25);} 
    /**
     * AnimationSyncTime is not written here; only the update tag adds it.
     */
    @Override protected void m_183515_(CompoundTag t){super.m_183515_(t);t.m_128405_("MachineTier",tier.ordinal());t.m_128365_("Items",items.serializeNBT());t.m_128405_("Energy",energyStorage.getEnergyStored());t.m_128365_("Water",water.writeToNBT(new CompoundTag()));t.m_128365_("Hydrogen",hydrogen.save());t.m_128365_("Oxygen",oxygen.save());t.m_128379_("Running",running);t.m_128379_("Inverse",inverse);t.m_128379_("TagFilter",tagFilter);t.m_128379_("DumpOxygen",dumpOxygen);t.m_128359_("Filter",filter);t.m_128359_("State",state.name());t.m_128405_("Radius",radius);t.m_128405_("MinY",minY);t.m_128405_("MaxY",maxY);t.m_128356_("Cursor",cursor);t.m_128356_("ChargedCursor",chargedCursor);t.m_128379_("ManualStopped",manualStopped);t.m_128405_("Scanned",scanned);t.m_128405_("Mined",mined);t.m_128405_("Found",found);t.m_128405_("OreCount",oreCount);t.m_128405_("FossilCount",fossilCount);t.m_128405_("Progress",progress);t.m_128405_("ProcessingTicks",processingTicks);t.m_128359_("Recipe",recipeId);t.m_128405_("ActiveTicks",activeTicks);} 
    /**
     * The tier is restored and the storage reconfigured before energy is set. Missing keys fall
     * back to the constructor defaults. Radius is clamped to 0..16 and Y to -64..319 with maxY ≥
     * minY. Cursor is clamped to the volume only after those, so it stays inside the restored
     * bounds. An unknown state name becomes IDLE.
     */
    @Override public void m_142466_(CompoundTag t){super.m_142466_(t);chargedCursor=t.m_128441_("ChargedCursor")?t.m_128454_("ChargedCursor"):-1;manualStopped=t.m_128471_("ManualStopped");tier=MachineTier.load(t.m_128451_("MachineTier"));energyStorage.configure(Math.max(1_000_000,tier.getMaxEnergy()),Math.max(16384,tier.getMaxTransfer()),0);if(t.m_128441_("Items"))items.deserializeNBT(t.m_128469_("Items"));energyStorage.setEnergy(t.m_128451_("Energy"));water.readFromNBT(t.m_128469_("Water"));hydrogen.load(t.m_128469_("Hydrogen"));oxygen.load(t.m_128469_("Oxygen"));running=t.m_128441_("Running")?t.m_128471_("Running"):(kind==Kind.ALLOY||kind==Kind.SAWMILL||kind==Kind.ELECTROLYSIS);inverse=t.m_128471_("Inverse");tagFilter=!t.m_128441_("TagFilter")||t.m_128471_("TagFilter");dumpOxygen=t.m_128471_("DumpOxygen");filter=t.m_128441_("Filter")&&ResourceLocation.m_135820_(t.m_128461_("Filter"))!=null?t.m_128461_("Filter"):"forge:ores";radius=t.m_128441_("Radius")?Math.max(0,Math.min(MAX_RADIUS,t.m_128451_("Radius"))):4;minY=t.m_128441_("MinY")?Math.max(-64,Math.min(319,t.m_128451_("MinY"))):0;maxY=t.m_128441_("MaxY")?Math.max(minY,Math.min(319,t.m_128451_("MaxY"))):64;cursor=Math.max(0,Math.min(volume(),t.m_128454_("Cursor")));scanned=Math.max(0,t.m_128451_("Scanned"));mined=Math.max(0,t.m_128451_("Mined"));found=Math.max(0,t.m_128451_("Found"));oreCount=Math.max(0,t.m_128451_("OreCount"));fossilCount=Math.max(0,t.m_128451_("FossilCount"));progress=Math.max(0,t.m_128451_("Progress"));processingTicks=Math.max(0,t.m_128451_("ProcessingTicks"));recipeId=t.m_128461_("Recipe");activeTicks=Math.max(0,t.m_128451_("ActiveTicks"));animationSyncTime=t.m_128454_("AnimationSyncTime");try{state=State.valueOf(t.m_128461_("State"));}catch(IllegalArgumentException e){state=State.IDLE;}}
    /**
     * Adds the current game time as AnimationSyncTime, which load reads back on the client.
     */
    @Override public CompoundTag m_5995_(){CompoundTag t=m_187482_();t.m_128356_("AnimationSyncTime",f_58857_==null?0:f_58857_.m_46467_());return t;} public ClientboundBlockEntityDataPacket getUpdatePacket(){return ClientboundBlockEntityDataPacket.m_195640_(this);} @Override public Packet m_58483_(){return getUpdatePacket();} 
    /**
     * NO_POWER maps to the translation key "no_energy". alarm() marks the five states that trigger
     * the error sound in tick().
     */
    public enum State{IDLE,SCANNING,MINING,PROCESSING,OUTPUT_FULL,NO_POWER,COMPLETE,ERROR,NO_INPUT,INVALID_INPUT,NO_WATER;public String translationKey(){return "machine.mesozoic.status."+(this==NO_POWER?"no_energy":name().toLowerCase(Locale.ROOT));}public boolean alarm(){return this==ERROR||this==NO_POWER||this==OUTPUT_FULL||this==INVALID_INPUT||this==NO_WATER;}}
    /**
     * model is matched against recipe machine ids and forms the display-name key.
     */
    public enum Kind{MINER("digital_miner"),SURVEYOR("seismic_surveyor"),ALLOY("alloy_infusion_chamber"),ELECTROLYSIS("electrolysis_separator"),SAWMILL("precision_sawmill");public final String model;Kind(String m){model=m;}}
    // External access: slots 0..3 are insert-only, slots 4 and up are extract-only
    private class SidedInv implements IItemHandler { public int getSlots(){return items.getSlots();} public ItemStack getStackInSlot(int i){return items.getStackInSlot(i);} public int getSlotLimit(int i){return items.getSlotLimit(i);} public boolean isItemValid(int i,ItemStack s){return i<4;} public ItemStack insertItem(int i,ItemStack s,boolean simulate){return i<4?items.insertItem(i,s,simulate):s;} public ItemStack extractItem(int i,int a,boolean simulate){return i>=4?items.extractItem(i,a,simulate):ItemStack.f_41583_;}}
}
