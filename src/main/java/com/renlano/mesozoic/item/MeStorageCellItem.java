package com.renlano.mesozoic.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * A storage cell: an item that persistently holds distinct item TYPES, each with an amount.
 *
 * <h3>Storage model — byte-based</h3>
 * <p>Each tier has a fixed byte pool. Every item TYPE occupies
 * {@link #getBytesPerType(int)} bytes (the "type header"), and every stored ITEM occupies 1/8 byte
 * (8 items = 1 byte, rounded up). The cell therefore holds far more <em>items</em> of one type than
 * items spread over many types, while the number of distinct types is capped at {@value #MAX_TYPES}.
 *
 * <p>Contents are serialized to NBT under {@value #TAG_RECORDS} on the cell <em>ItemStack</em>, so the
 * contents travel with the stack.
 */
public class MeStorageCellItem extends Item {

    /**
     * NBT key for the record list on the cell stack. readRecords and writeRecords both use it, so
     * renaming it orphans the contents of existing cells.
     */
    public static final String TAG_RECORDS = "CellRecords";

    /** Maximum number of distinct item types a single cell can hold. */
    public static final int MAX_TYPES = 63;

    private final int maxBytes;
    private final String tierLabel;

    public MeStorageCellItem(Properties properties, int maxBytes, String tierLabel) {
        super(properties.m_41487_(1));
        this.maxBytes = maxBytes;
        this.tierLabel = tierLabel;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public String getTierLabel() {
        return tierLabel;
    }

    // ------------------------------------------------------------------
    // Storage math
    // ------------------------------------------------------------------

    /** Byte cost of one stored item-type header for a cell of the given capacity. */
    public static int getBytesPerType(int maxBytes) {
        // Header cost scales with capacity but never drops below 8 bytes. 1024 bytes gives 8 per
        // type, 4096 gives 32 and 65536 gives 512.
        return Math.max(8, maxBytes / 128);
    }

    // ------------------------------------------------------------------
    // NBT record persistence
    // ------------------------------------------------------------------

    /** One stored item type. The template always has count 1; {@code count} is the stored amount. */
    public record StoredRecord(ItemStack template, int count) {
        /**
         * Every template is brought to count 1, as the record doc states, so two records of the
         * same type differ only in their count field.
         */
        public StoredRecord {
            template = template.m_41777_();
            template.m_41764_(1);
        }
    }

    public static List<StoredRecord> readRecords(ItemStack cellStack) {
        List<StoredRecord> list = new ArrayList<>();
        // A stack that is not a cell or has no tag reads as an empty list, never null, so callers
        // can iterate without checks.
        if (cellStack.m_41619_() || !(cellStack.m_41720_() instanceof MeStorageCellItem) || !cellStack.m_41782_()) {
            return list;
        }
        CompoundTag tag = cellStack.m_41783_();
        if (tag == null || !tag.m_128425_(TAG_RECORDS, 9)) {
            return list;
        }
        ListTag listTag = tag.m_128437_(TAG_RECORDS, 10);
        for (int i = 0; i < listTag.size(); i++) {
            CompoundTag rec = listTag.m_128728_(i);
            int count = rec.m_128451_("Count");
            // Non-positive counts are skipped, so any record read back has a count of at least 1.
            if (count <= 0) continue;
            ItemStack st = ItemStack.m_41712_(rec.m_128469_("Item"));
            if (!st.m_41619_()) {
                list.add(new StoredRecord(st, count));
            }
        }
        return list;
    }

    public static void writeRecords(ItemStack cellStack, List<StoredRecord> records) {
        if (cellStack.m_41619_() || !(cellStack.m_41720_() instanceof MeStorageCellItem)) return;
        ListTag listTag = new ListTag();
        for (StoredRecord r : records) {
            // Applies the same filter as readRecords, so writing records and then reading them
            // back yields the same list.
            if (r.template().m_41619_() || r.count() <= 0) continue;
            CompoundTag rec = new CompoundTag();
            CompoundTag itemTag = new CompoundTag();
            ItemStack single = r.template().m_41777_();
            single.m_41764_(1);
            single.m_41739_(itemTag);
            rec.m_128365_("Item", itemTag);
            rec.m_128405_("Count", r.count());
            listTag.add(rec);
        }
        // An emptied cell drops the key instead of keeping an empty list; readRecords treats both
        // cases alike.
        if (listTag.isEmpty()) {
            if (cellStack.m_41782_()) cellStack.m_41783_().m_128473_(TAG_RECORDS);
        } else {
            cellStack.m_41784_().m_128365_(TAG_RECORDS, listTag);
        }
    }

    // ------------------------------------------------------------------
    // Aggregates
    // ------------------------------------------------------------------

    public static int getUsedTypes(ItemStack cellStack) {
        return readRecords(cellStack).size();
    }

    public static int getTotalItems(ItemStack cellStack) {
        int sum = 0;
        for (StoredRecord r : readRecords(cellStack)) sum += r.count();
        return sum;
    }

    public static int getUsedBytes(ItemStack cellStack) {
        if (cellStack.m_41619_() || !(cellStack.m_41720_() instanceof MeStorageCellItem cell)) return 0;
        List<StoredRecord> records = readRecords(cellStack);
        int bpt = getBytesPerType(cell.maxBytes);
        int bytes = 0;
        for (StoredRecord r : records) {
            // Each type costs its header plus its item bytes, rounded up. With 8-byte headers,
            // counts 1, 8 and 9 cost 9, 9 and 10 bytes, 28 in all.
            bytes += bpt + ((r.count() + 7) / 8);
        }
        // Clamped so callers never see usage above capacity.
        return Math.min(cell.maxBytes, bytes);
    }

    // ------------------------------------------------------------------
    // Insert / extract  (mutate cellStack NBT directly)
    // ------------------------------------------------------------------

    /**
     * Inserts {@code toInsert} into the cell. Returns the remainder that could not be stored.
     * Honours the type cap ({@value #MAX_TYPES}) and the byte budget ({@link #getBytesPerType(int)}
     * per type + 1/8 byte per item).
     */
    public static ItemStack insertItem(ItemStack cellStack, ItemStack toInsert, boolean simulate) {
        if (toInsert.m_41619_() || cellStack.m_41619_() || !(cellStack.m_41720_() instanceof MeStorageCellItem cell)) {
            return toInsert;
        }
        List<StoredRecord> records = readRecords(cellStack);
        int usedBytes = getUsedBytes(cellStack);
        int freeBytes = Math.max(0, cell.maxBytes - usedBytes);
        int bpt = getBytesPerType(cell.maxBytes);

        int matchIdx = -1;
        for (int i = 0; i < records.size(); i++) {
            // Only the first matching record is used. A matching insert never takes the new-type
            // branch, so inserts never create a second record of a stackable type.
            if (ItemHandlerHelper.canItemStacksStack(records.get(i).template(), toInsert)) {
                matchIdx = i;
                break;
            }
        }

        if (matchIdx == -1) {
            // A brand-new type needs a free header slot + its header bytes + at least 1 item byte.
            if (records.size() >= MAX_TYPES || freeBytes <= bpt) return toInsert;
            int maxAddItems = (freeBytes - bpt) * 8;
            int accepted = Math.min(toInsert.m_41613_(), maxAddItems);
            if (accepted <= 0) return toInsert;
            // In simulation the NBT stays untouched, but the remainder is computed the same way,
            // so simulated and real calls report the same amount.
            if (!simulate) {
                records.add(new StoredRecord(toInsert, accepted));
                writeRecords(cellStack, records);
            }
            // The remainder is the input minus what was accepted; a fully stored input yields an
            // empty stack.
            ItemStack rem = toInsert.m_41777_();
            rem.m_41774_(accepted);
            return rem;
        } else {
            StoredRecord existing = records.get(matchIdx);
            // Growing an existing type only uses byte bits (the header is already paid).
            int maxAddItems = Math.max(1, freeBytes * 8);
            if (freeBytes <= 0 && (existing.count() % 8) == 0) return toInsert; // no room for new item bits
            int accepted = Math.min(toInsert.m_41613_(), maxAddItems);
            if (!simulate) {
                records.set(matchIdx, new StoredRecord(existing.template(), existing.count() + accepted));
                writeRecords(cellStack, records);
            }
            ItemStack rem = toInsert.m_41777_();
            rem.m_41774_(accepted);
            return rem;
        }
    }

    /** Extracts up to {@code maxAmount} of the type matching {@code match}. */
    public static ItemStack extractItem(ItemStack cellStack, ItemStack match, int maxAmount, boolean simulate) {
        if (match.m_41619_() || maxAmount <= 0 || cellStack.m_41619_()
                || !(cellStack.m_41720_() instanceof MeStorageCellItem)) {
            return ItemStack.f_41583_;
        }
        List<StoredRecord> records = readRecords(cellStack);
        for (int i = 0; i < records.size(); i++) {
            StoredRecord rec = records.get(i);
            if (ItemHandlerHelper.canItemStacksStack(rec.template(), match)) {
                // Takes at most what is stored. The result is built from the stored template, not
                // from match.
                int take = Math.min(maxAmount, rec.count());
                ItemStack result = rec.template().m_41777_();
                result.m_41764_(take);
                if (!simulate) {
                    // A depleted record is removed rather than kept at zero, which frees its type
                    // slot and its header bytes.
                    if (rec.count() - take <= 0) {
                        records.remove(i);
                    } else {
                        records.set(i, new StoredRecord(rec.template(), rec.count() - take));
                    }
                    writeRecords(cellStack, records);
                }
                return result;
            }
        }
        return ItemStack.f_41583_;
    }

    // ------------------------------------------------------------------
    // Durability bar = bytes used
    // ------------------------------------------------------------------

    @Override
    public boolean m_142522_(ItemStack stack) {
        return getUsedBytes(stack) > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Maps usage onto a 0 to 13 bar. For example, 512 of 1024 bytes gives round(6.5) = 7.
        // Math.max guards against a zero capacity.
        return Math.round(13.0f * getUsedBytes(stack) / Math.max(1, maxBytes));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // Usage above 85% and above 60% selects the two warning colours; anything lower uses the
        // default.
        float ratio = (float) getUsedBytes(stack) / Math.max(1, maxBytes);
        if (ratio > 0.85f) return 0xFF5555;
        if (ratio > 0.60f) return 0xFFAA00;
        return 0x00E5FF;
    }

    // ------------------------------------------------------------------
    // Tooltip
    // ------------------------------------------------------------------

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int usedBytes = getUsedBytes(stack);
        int usedTypes = getUsedTypes(stack);
        int totalItems = getTotalItems(stack);
        // Percentage rounded to a whole number; 300 of 1024 bytes shows 29%.
        int pct = (int) Math.round(100.0 * usedBytes / Math.max(1, maxBytes));

        tooltip.add(Component.m_237113_(String.format("§bBytes Usados: §f%,d §7/ §b%,d Bytes §8(%d%%)",
                usedBytes, maxBytes, pct)));
        tooltip.add(Component.m_237113_(String.format("§aTipos de Itens: §f%d §7/ §a%d Tipos §8(%,d itens)",
                usedTypes, MAX_TYPES, totalItems)));

        List<StoredRecord> records = readRecords(stack);
        if (!records.isEmpty()) {
            tooltip.add(Component.m_237113_("§7Conteúdo no Disco ME:"));
            // At most six types are listed, and the rest collapse into one line. Nine types show
            // six entries plus "3 more".
            int limit = Math.min(6, records.size());
            for (int i = 0; i < limit; i++) {
                StoredRecord r = records.get(i);
                tooltip.add(Component.m_237113_(" §8• §e" + r.count() + "x §f" + r.template().m_41786_().getString()));
            }
            if (records.size() > limit) {
                tooltip.add(Component.m_237113_(" §8... e mais " + (records.size() - limit) + " tipos")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
        } else {
            tooltip.add(Component.m_237113_("§8Disco vazio — Insira no Drive do Chrono ME Terminal."));
        }
    }
}
