/*
 * Runs a terraforming tower that keeps gas, a fluid tank and a cryo reserve topped up from
 * adjacent pipes and listed machines. It spends a little of them each second and, while any
 * reserve remains, turns up to four nearby alien surface blocks into prehistoric ground, sometimes
 * with plants on top. A static per-dimension set of tower positions lets isInsideGenesisBiosphere
 * answer range queries without scanning blocks; the tick and onLoad fill that set and m_7651_
 * empties it. Each conversion adds to the dimension-wide progress kept in
 * PlanetTerraformSavedData. Every 400 ticks, nearby players are handed to
 * MesozoicPhasesExpansionEvents for a reserve evaluation.
 */
package com.renlano.mesozoic.space.atmosphere.terraforming;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.event.MesozoicPhasesExpansionEvents;
import com.renlano.mesozoic.space.industry.logistics.AerospaceFluidType;
import com.renlano.mesozoic.space.industry.logistics.CryoFluidPipeBlockEntity;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.GasTank;
import com.renlano.mesozoic.transport.TransportNetwork;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * Torre de Terraformação Gênesis (GenesisTerraformerBlockEntity).
 * Converte solo alienígena (regolito lunar/marciano/mercuriano/venusiano etc.) em terra pré-histórica fértil.
 * Consome Oxigênio, água e a reserva de Crio-LOX, e avalia a reserva Space Jurassic dos jogadores próximos.
 */
public class GenesisTerraformerBlockEntity extends BlockEntity {

    /**
     * Shared by every tower on the server: maps a dimension id to the positions registered there.
     * The concurrent map and concurrent sets let ticks, loads, removals and biosphere queries add,
     * remove and iterate without extra locking.
     */
    private static final Map<ResourceLocation, Set<BlockPos>> ACTIVE_TOWERS = new ConcurrentHashMap<>();

    /**
     * Both tanks hold up to 16000 and run m_6596_ on every content change, the same method
     * addCryoReserve calls after it edits the reserve.
     */
    public final GasTank gasTank = new GasTank(16000, this::m_6596_);
    public final FluidTank fluidTank = new FluidTank(16000) {
        @Override
        protected void onContentsChanged() {
            GenesisTerraformerBlockEntity.this.m_6596_();
        }
    };

    /**
     * The cryo reserve, in mB, is a plain int rather than a tank. addCryoReserve caps it at 16000,
     * while the auto-cycle and the consumption step in serverTick change it directly.
     */
    private int cryoFluidReserveMb = 6000;
    /**
     * Running total of blocks converted by the per-second pass and by pulses; it is saved under
     * "ConvertedBlocksCount".
     */
    private int convertedBlocksCount = 0;

    /**
     * Returned by getCapability for any side, and rebuilt in reviveCaps because a LazyOptional
     * invalidated in invalidateCaps stays invalid.
     */
    private LazyOptional<GasHandler> gasCap = LazyOptional.of(() -> gasTank);
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> fluidTank);

    /**
     * Each new instance starts with 6000 oxygen, 4000 mB in the fluid tank and a 6000 cryo
     * reserve; when saved data exists, m_142466_ then replaces these values.
     */
    public GenesisTerraformerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENESIS_TERRAFORMING_TOWER.get(), pos, state);
        gasTank.fill(new GasStack("oxygen", 6000), false);
        fluidTank.fill(new FluidStack(Fluids.f_76193_, 4000), IFluidHandler.FluidAction.EXECUTE);
    }

    // ---- Helpers de Proximidade da Bio-Aura (Raio 32) ----

    public static boolean isInsideGenesisBiosphere(Level level, BlockPos pos) {
        if (level == null) return false;
        // The range is compared as a squared distance against 32 * 32 = 1024. A tower offset (20,
        // 0, 20) gives 800 and counts; (30, 0, 20) gives 1300 and does not.
        int r = 32;
        int rSq = r * r;

        Set<BlockPos> dimTowers = ACTIVE_TOWERS.get(level.m_46472_().m_135782_());
        if (dimTowers != null && !dimTowers.isEmpty()) {
            for (BlockPos towerPos : dimTowers) {
                if (towerPos.m_123331_(pos) <= rSq) {
                    // A registered tower counts when m_46805_ is false for its position, in which
                    // case the block there is never read, or when the state there still matches
                    // the tower block. A registered position now holding another block is skipped
                    // but stays in the set.
                    if (!level.m_46805_(towerPos) || level.m_8055_(towerPos).m_60713_(ModBlocks.GENESIS_TERRAFORMING_TOWER.get())) {
                        return true;
                    }
                }
            }
        }

        // Busca de emergência veloz
        for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-20, -10, -20), pos.m_7918_(20, 12, 20))) {
            // Runs only when no registered tower matched. It checks a box from -20 to +20 on x and
            // z and from -10 to +12 on y, which is 41 × 23 × 41 = 38,663 positions, and stops at
            // the first tower block.
            if (level.m_46805_(check) && level.m_8055_(check).m_60713_(ModBlocks.GENESIS_TERRAFORMING_TOWER.get())) {
                // Registering the found tower lets later queries find it in the set instead of
                // repeating the scan.
                registerActiveTower(level, check.m_7949_());
                return true;
            }
        }
        return false;
    }

    /**
     * The dimension's set is created on first use. Adding a position that is already present
     * leaves the set unchanged, so the per-tick call from serverTick adds no duplicates.
     */
    public static void registerActiveTower(Level level, BlockPos pos) {
        ACTIVE_TOWERS.computeIfAbsent(level.m_46472_().m_135782_(), k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(pos.m_7949_());
    }

    /**
     * Removes the position as given, without the m_7949_ call that registration applies. An
     * unknown dimension or absent position changes nothing.
     */
    public static void unregisterActiveTower(Level level, BlockPos pos) {
        Set<BlockPos> set = ACTIVE_TOWERS.get(level.m_46472_().m_135782_());
        if (set != null) set.remove(pos);
    }

    /**
     * True when any of the three reserves is above zero; serverTick skips consumption, conversion
     * and player checks while this is false.
     */
    public boolean isBiosphereActive() {
        return gasTank.amount() > 0 || fluidTank.getFluidAmount() > 0 || cryoFluidReserveMb > 0;
    }

    /**
     * Sums the fluid tank and the cryo reserve; the gas tank is not included.
     */
    public int getTotalFluidAndCryoMb() {
        return fluidTank.getFluidAmount() + cryoFluidReserveMb;
    }

    public void addCryoReserve(int mb) {
        // Clamped at 16000: a reserve of 15900 plus 250 gives 16000, and the rest of the drained
        // amount is dropped.
        cryoFluidReserveMb = Math.min(16000, cryoFluidReserveMb + mb);
        m_6596_();
    }

    public int getConvertedBlocksCount() {
        return convertedBlocksCount;
    }

    // ---- Ticker do Servidor ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, GenesisTerraformerBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Runs every tick, so the tower is back in ACTIVE_TOWERS within one tick even if its entry
        // was removed.
        registerActiveTower(serverLevel, pos);
        long gameTime = serverLevel.m_46467_();

        // Suga dutos ao seu redor para reabastecer Crio-LOX sob demanda
        if (gameTime % 20L == 0) {
            // On each 20-tick boundary all six neighbours are visited. The pipe check and the
            // machine check are independent, so one neighbour can feed through both.
            for (Direction dir : Direction.values()) {
                BlockPos adj = pos.m_121945_(dir);
                if (serverLevel.m_46805_(adj)) {
                    if (serverLevel.m_7702_(adj) instanceof CryoFluidPipeBlockEntity cryoPipe) {
                        // Drains 250 mB per pipe per pass, only while the reserve is below 15500.
                        // The check is redone for each pipe, so once 15499 + 250 = 15749 is
                        // reached, later pipes in the same pass are skipped.
                        if (cryoPipe.getAmountMb() > 0 && be.cryoFluidReserveMb < 15500) {
                            int drained = cryoPipe.drain(250);
                            if (drained > 0) {
                                be.addCryoReserve(drained);
                                // Se o fluido for LOX puro, preenche o O2 gasoso também
                                if (cryoPipe.getFluidType() == AerospaceFluidType.LOX) {
                                    // The amount drained from a LOX pipe also goes into the gas
                                    // tank as oxygen, so LOX feeds both reserves.
                                    be.gasTank.fill(new GasStack("oxygen", drained), false);
                                }
                            }
                        }
                    }

                    // Aceita insumos das máquinas ambientais adjacentes (Electrolysis Global, Injetores de Estufa)
                    Block adjBlock = serverLevel.m_8055_(adj).m_60734_();
                    // Each matching neighbour adds 120 oxygen and 80 cryo per pass without drawing
                    // anything from the machine, so two such neighbours give 240 and 160.
                    if (adjBlock == ModBlocks.GLOBAL_ELECTROLYSIS_PLANT.get()
                            || adjBlock == ModBlocks.GREENHOUSE_GAS_INJECTOR.get()
                            || adjBlock == ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get()
                            || adjBlock == ModBlocks.SOLAR_ARRAY_UNFOLDING.get()) {
                        be.gasTank.fill(new GasStack("oxygen", 120), false);
                        be.addCryoReserve(80);
                    }
                }
            }
            // Auto-ciclo
            if (be.gasTank.amount() < 2000) be.gasTank.fill(new GasStack("oxygen", 25), false);
            // Along with the 25 oxygen added when gas is under 2000, this raises a cryo reserve
            // under 2000 by 20 directly; addCryoReserve's clamp is not needed below 2000.
            if (be.cryoFluidReserveMb < 2000) be.cryoFluidReserveMb += 20;
        }

        // The refill above runs first, so on a 20-tick boundary a cryo reserve of zero or more has
        // been raised to at least 20 before this check runs.
        if (!be.isBiosphereActive()) return;

        // Each second, 5 is taken from the first reserve above 10, checked in the order gas, fluid
        // tank, then cryo. When all three are at 10 or below, nothing is consumed, but conversion
        // still runs.
        if (gameTime % 20L == 0) {
            // Consome fluidos
            if (be.gasTank.amount() > 10) be.gasTank.drain(5, false);
            else if (be.fluidTank.getFluidAmount() > 10) be.fluidTank.drain(5, IFluidHandler.FluidAction.EXECUTE);
            else if (be.cryoFluidReserveMb > 10) be.cryoFluidReserveMb -= 5;

            // A cada segundo ativo, a torre tenta converter até 4 blocos de solo planetário alien na vizinhança
            int convertedNow = be.terraformRandomAlienSurfaceBlocks(serverLevel, 4);
            // Progress is 0.0015 per converted block, so four conversions add 0.006 to this
            // dimension's fraction, which PlanetTerraformSavedData clamps at 1.
            if (convertedNow > 0) {
                PlanetTerraformSavedData data = PlanetTerraformSavedData.get(serverLevel);
                data.addTerraformProgress(serverLevel.m_46472_().m_135782_(), 0.0015f * convertedNow);
            }

            // Partículas de projeção alienígena e progresso de base
            serverLevel.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.4, pos.m_123343_() + 0.5, 8, 2.5, 1.2, 2.5, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 3, 0.4, 0.5, 0.4, 0.01);
        }

        // Avaliação da reserva Jurassic dos jogadores a até 48 blocos (a cada 20s)
        if (gameTime % 400L == 0) {
            for (ServerPlayer sp : serverLevel.m_6907_()) {
                // 2304 is 48 squared, so players within 48 blocks are evaluated every 400 ticks;
                // every tower in range evaluates the same player separately.
                if (sp.m_20183_().m_123331_(pos) <= 2304.0) {
                    be.evaluateSpaceJurassicReserve(serverLevel, sp);
                }
            }
        }
    }

    // ---- Motor de Terraformação do Solo ----

    private int terraformRandomAlienSurfaceBlocks(ServerLevel level, int attempts) {
        RandomSource rand = level.f_46441_;
        int radius = 32;
        int converted = 0;

        // Allows three tries per wanted conversion and stops once the requested number succeed;
        // with 4, up to 12 random columns are tried, and a column may be picked twice.
        for (int i = 0; i < attempts * 3 && converted < attempts; i++) {
            // Escolhe coluna radial em volta da torre
            double angle = rand.m_188500_() * Math.PI * 2.0;
            // The distance is 1.5 plus the draw scaled by 30.5. A draw of 0.5 gives 16.75, which
            // with an angle of 0 rounds to dx = 17, dz = 0.
            double dist = 1.5 + (rand.m_188500_() * (radius - 1.5));
            int dx = (int) Math.round(Math.cos(angle) * dist);
            int dz = (int) Math.round(Math.sin(angle) * dist);

            // The column starts at the tower's own y, and findConvertibleSurface searches up and
            // down from there.
            BlockPos column = this.f_58858_.m_7918_(dx, 0, dz);
            // A column failing m_46805_ still uses up one of the tries.
            if (!level.m_46805_(column)) continue;

            // Varre de cima para baixo na vizinhança em Y para achar a camada sólida alienígena mais próxima
            BlockPos surface = findConvertibleSurface(level, column, this.f_58858_.m_123342_());
            if (surface != null) {
                convertSingleAlienBlockToPrehistoric(level, surface, rand);
                converted++;
                convertedBlocksCount++;
            }
        }

        if (converted > 0) {
            this.m_6596_();
        }
        return converted;
    }

    /**
     * Converts every column in a filled disc of pulseRadius around the tower, including the
     * tower's own column. Radius 2 covers 13 columns: the center, 4 at distance 1, 4 diagonals and
     * 4 at distance 2. Each column converts at most one block, and a negative radius converts
     * nothing.
     */
    public int performGenesisTerraformPulse(ServerLevel level, int pulseRadius) {
        RandomSource rand = level.f_46441_;
        int converted = 0;
        for (int dx = -pulseRadius; dx <= pulseRadius; dx++) {
            for (int dz = -pulseRadius; dz <= pulseRadius; dz++) {
                if (dx * dx + dz * dz <= pulseRadius * pulseRadius) {
                    BlockPos col = this.f_58858_.m_7918_(dx, 0, dz);
                    if (!level.m_46805_(col)) continue;

                    BlockPos surface = findConvertibleSurface(level, col, this.f_58858_.m_123342_());
                    if (surface != null) {
                        convertSingleAlienBlockToPrehistoric(level, surface, rand);
                        converted++;
                        convertedBlocksCount++;
                    }
                }
            }
        }
        if (converted > 0) {
            PlanetTerraformSavedData data = PlanetTerraformSavedData.get(level);
            // Adds a flat 0.02 for any pulse that converted something, however many blocks
            // changed.
            data.addTerraformProgress(level.m_46472_().m_135782_(), 0.02f);
            this.m_6596_();
        }
        return converted;
    }

    /**
     * Scans 15 levels from refY + 6 down to refY - 8, so refY 64 covers y 70 to 56. It returns the
     * highest convertible block whose block above passes m_60795_ or m_247087_, and returns null
     * when neither this scan nor the heightmap fallback finds soil.
     */
    @Nullable
    private BlockPos findConvertibleSurface(ServerLevel level, BlockPos column, int refY) {
        // Varre de +6 para -8 verticalmente
        for (int dy = 6; dy >= -8; dy--) {
            BlockPos p = new BlockPos(column.m_123341_(), refY + dy, column.m_123343_());
            BlockState state = level.m_8055_(p);
            BlockState above = level.m_8055_(p.m_7494_());

            if (above.m_60795_() || above.m_247087_()) {
                if (isConvertibleAlienSoil(state.m_60734_())) {
                    return p;
                }
            }
        }

        // Fallback via Heightmap se a varredura simples não encontrar solo, limitado a 16 blocos de distância
        int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_()) - 1;
        // The heightmap value minus one is used only within 16 of refY, and the block above it is
        // not checked. With refY 64, heightmap values 80 and 81 give topY 79 and 80 and are
        // accepted, while 82 gives 81 and is rejected.
        if (Math.abs(topY - refY) <= 16) {
            BlockPos topPos = new BlockPos(column.m_123341_(), topY, column.m_123343_());
            if (isConvertibleAlienSoil(level.m_8055_(topPos).m_60734_())) {
                return topPos;
            }
        }
        return null;
    }

    /**
     * Matches nine mod blocks and eleven Blocks constants by identity; every other block returns
     * false.
     */
    public static boolean isConvertibleAlienSoil(Block b) {
        return b == ModBlocks.LUNAR_REGOLITH.get()
                || b == ModBlocks.LUNAR_ANORTHOSITE_ROCK.get()
                || b == ModBlocks.MARTIAN_OXIDE_REGOLITH.get()
                || b == ModBlocks.MARTIAN_FERRIC_STONE.get()
                || b == ModBlocks.MERCURIAN_SCORCHED_BASALT.get()
                || b == ModBlocks.VENUSIAN_SULFUR_CRUST.get()
                || b == ModBlocks.EUROPA_CRYO_ICE.get()
                || b == ModBlocks.IO_SULFURIC_MAGMA_ROCK.get()
                || b == ModBlocks.TITAN_HYDROCARBON_SAND.get()
                || b == Blocks.f_50259_ || b == Blocks.f_50134_ || b == Blocks.f_50137_ || b == Blocks.f_152597_ || b == Blocks.f_50730_
                || b == Blocks.f_49993_ || b == Blocks.f_49992_ || b == Blocks.f_50546_ || b == Blocks.f_50493_ || b == Blocks.f_50069_
                || b == Blocks.f_50652_;
    }

    /**
     * A first draw below 0.78 picks prehistoric grass; otherwise a second draw below 0.5 picks
     * moss, and anything else picks the Blocks constant f_50440_.
     */
    private void convertSingleAlienBlockToPrehistoric(ServerLevel level, BlockPos surfacePos, RandomSource rand) {
        // Camada principal de Grama de Mesozoic ou terra fértil pré-histórica
        BlockState prehistoricSoil = rand.m_188501_() < 0.78f
                ? ModBlocks.PREHISTORIC_GRASS.get().m_49966_()
                : (rand.m_188501_() < 0.50f ? ModBlocks.MOSS.get().m_49966_() : Blocks.f_50440_.m_49966_());
        level.m_7731_(surfacePos, prehistoricSoil, 3);

        // Possibilidade de vegetar Cicadas, Samambaias ou Cookson-ias acima
        BlockPos abovePos = surfacePos.m_7494_();
        // The block above is replaced only when it passes m_60795_ and a separate draw falls below
        // 0.32.
        if (level.m_8055_(abovePos).m_60795_() && rand.m_188501_() < 0.32f) {
            BlockState flora;
            // With bound 7, cases 0 to 5 pick mod plants and any other result picks the Blocks
            // constant f_50035_.
            switch (rand.m_188503_(7)) {
                case 0 -> flora = ModBlocks.FERN.get().m_49966_();
                case 1 -> flora = ModBlocks.CYCAD.get().m_49966_();
                case 2 -> flora = ModBlocks.COOKSONIA.get().m_49966_();
                case 3 -> flora = ModBlocks.HORSETAIL.get().m_49966_();
                case 4 -> flora = ModBlocks.ARAUCARIA_SAPLING.get().m_49966_();
                case 5 -> flora = ModBlocks.GINKGO_SAPLING.get().m_49966_();
                default -> flora = Blocks.f_50035_.m_49966_();
            }
            level.m_7731_(abovePos, flora, 3);
        }

        level.m_8767_(ParticleTypes.f_123748_, surfacePos.m_123341_() + 0.5, surfacePos.m_123342_() + 1.1, surfacePos.m_123343_() + 0.5, 3, 0.25, 0.15, 0.25, 0.02);
    }

    /**
     * Delegates per player; serverTick calls it every 400 ticks for each player within 48 blocks.
     */
    public void evaluateSpaceJurassicReserve(ServerLevel level, ServerPlayer player) {
        MesozoicPhasesExpansionEvents.evaluateAndRewardMesozoicPark(level, player);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registering here as well as in serverTick puts the tower into ACTIVE_TOWERS as soon as
        // it loads, before its first tick. m_7651_ undoes both of these calls.
        if (this.f_58857_ != null) {
            registerActiveTower(this.f_58857_, this.f_58858_);
            TransportNetwork.invalidate(this.f_58857_);
        }
    }

    @Override
    public void m_7651_() {
        if (this.f_58857_ != null) {
            // Unregisters and invalidates before super.m_7651_ runs, using the same level and
            // position fields.
            unregisterActiveTower(this.f_58857_, this.f_58858_);
            TransportNetwork.invalidate(this.f_58857_);
        }
        super.m_7651_();
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The same handlers are returned whatever the side, so every face exposes the gas tank and
        // the fluid tank.
        if (cap == GasHandler.CAPABILITY) return gasCap.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        gasCap.invalidate();
        fluidCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        gasCap = LazyOptional.of(() -> gasTank);
        fluidCap = LazyOptional.of(() -> fluidTank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // These keys must match the ones read back in m_142466_.
        tag.m_128365_("GasTank", gasTank.save());
        tag.m_128365_("FluidTank", fluidTank.writeToNBT(new CompoundTag()));
        tag.m_128405_("CryoReserveMb", cryoFluidReserveMb);
        tag.m_128405_("ConvertedBlocksCount", convertedBlocksCount);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each tank is loaded only when its key is present and otherwise keeps its starting
        // contents from the constructor; the two int fields are read without that check.
        if (tag.m_128441_("GasTank")) gasTank.load(tag.m_128469_("GasTank"));
        if (tag.m_128441_("FluidTank")) fluidTank.readFromNBT(tag.m_128469_("FluidTank"));
        this.cryoFluidReserveMb = tag.m_128451_("CryoReserveMb");
        this.convertedBlocksCount = tag.m_128451_("ConvertedBlocksCount");
    }
}
