package com.renlano.mesozoic.ark;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fixed-size block grid stored on a dinosaur.
 * <p>
 * Layout (object space):
 * <ul>
 *   <li>{@code 5} cells wide (X)</li>
 *   <li>{@code 3} cells tall (Y, floor / mid / roof)</li>
 *   <li>{@code 7} cells long (Z, front&nbsp;to&nbsp;rear)</li>
 * </ul>
 * Empty cells hold air; the placement order is left&rarr;right, then
 * front&rarr;rear, then floor&rarr;roof.
 * <p>
 * The state is persisted on the entity's NBT under
 * {@link #TAG_DECK} as a {@link ListTag} of compact
 * {@code { i, s }} (index, block state) entries.
 */
public final class PlatformDeck {

    public static final String TAG_DECK = "MesozoicPlatformDeck";

    public static final int W = 5;   // cols left → right
    public static final int H = 3;   // levels floor → roof
    public static final int L = 7;   // rows front → rear

    private final BlockState[] grid = new BlockState[W * H * L];

    public PlatformDeck() {
        for (int i = 0; i < grid.length; i++) grid[i] = Blocks.f_50016_.m_49966_();
    }

    /**
     * X varies fastest, then Z, then Y. For example, (x=2, y=1, z=3) gives (1*7+3)*5+2 = 52. The
     * 105 cells fit in a byte index.
     */
    private static int idx(int x, int y, int z) { return (y * L + z) * W + x; }

    public BlockState get(int x, int y, int z) {
        // Out-of-range reads return air, and out-of-range writes in set are ignored.
        if (x < 0 || x >= W || y < 0 || y >= H || z < 0 || z >= L) return Blocks.f_50016_.m_49966_();
        return grid[idx(x, y, z)];
    }

    public void set(int x, int y, int z, BlockState state) {
        if (x < 0 || x >= W || y < 0 || y >= H || z < 0 || z >= L) return;
        grid[idx(x, y, z)] = state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Count of cells that already hold a placed (non-air) block. */
    public int countPlacedBlocks() {
        int c = 0;
        for (BlockState s : grid) if (s != null && !s.m_60795_()) c++;
        return c;
    }

    /**
     * Places {@code state} into the next empty cell in left→right → front→rear
     * → floor→roof order. Returns {@code false} once the grid is full.
     */
    public boolean placeNextSlot(BlockState state) {
        // Y is the outer loop, so the whole floor fills before the mid level starts.
        for (int y = 0; y < H; y++) {
            for (int z = 0; z < L; z++) {
                for (int x = 0; x < W; x++) {
                    if (get(x, y, z).m_60795_()) {
                        set(x, y, z, state);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ListTag save() {
        ListTag out = new ListTag();
        for (int i = 0; i < grid.length; i++) {
            // Air cells are not written, so on load any cell absent from the list stays air.
            if (grid[i].m_60795_()) continue;
            CompoundTag cell = new CompoundTag();
            cell.m_128344_("i", (byte) i);
            cell.m_128365_("s", NbtUtils.m_129202_(grid[i]));
            out.add(cell);
        }
        return out;
    }

    public static PlatformDeck fromEntity(LivingEntity dino) {
        PlatformDeck deck = new PlatformDeck();
        if (dino == null) return deck;
        // 9 = list tag, 10 = compound tag
        if (!dino.getPersistentData().m_128425_(TAG_DECK, 9)) return deck;
        ListTag list = dino.getPersistentData().m_128437_(TAG_DECK, 10);
        for (int k = 0; k < list.size(); k++) {
            CompoundTag cell = list.m_128728_(k);
            // Masking with 0xFF reads the stored byte as unsigned, from 0 to 255.
            int idx = cell.m_128445_("i") & 0xFF;
            // Indices past the 105-cell grid are skipped.
            if (idx < deck.grid.length) {
                deck.grid[idx] = NbtUtils.m_247651_(
                        BuiltInRegistries.f_256975_.m_255303_(),
                        cell.m_128469_("s"));
            }
        }
        return deck;
    }

    public void saveToEntity(LivingEntity dino) {
        if (dino == null) return;
        // This replaces any earlier deck list on the entity.
        dino.getPersistentData().m_128365_(TAG_DECK, save());
    }
}
