/*
 * Keeps a player's seven EVA slots as a list of item compounds, each tagged with its slot index,
 * under NBT_TAG inside the "PlayerPersisted" compound of the player's persistent data.
 * getInventory turns that data into a SimpleContainer. On the client side it returns one cached
 * copy per player UUID; otherwise it returns a fresh copy that writes itself back whenever it
 * changes. isItemValidForSlot decides which stacks each slot accepts, and the presence checks read
 * slots through getInventory.
 */
package com.renlano.mesozoic.space.suit.equipment;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.suit.tier.HeavyGExosuitAddonItem;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Player Traje Espacial de Apoio — 7 slots NBT (2 laterais O₂).
public class PlayerEvaEquipment {

    public static final String NBT_TAG = "MesozoicEvaEquipment";

    public static final int SLOT_COUNT = 7;
    public static final int SLOT_CORE = 0;
    public static final int SLOT_BACKPACK = 1;
    public static final int SLOT_VISOR = 2;
    public static final int SLOT_PARACHUTE = 3;
    public static final int SLOT_EXOSKELETON = 4;
    public static final int SLOT_O2_LEFT = 5;
    public static final int SLOT_O2_RIGHT = 6;

    // Per-player client-side mirrors of equipment cached arrays.
    private static final ConcurrentHashMap<UUID, SimpleContainer> CLIENT_CACHE = new ConcurrentHashMap<>();

    public static SimpleContainer getInventory(Player player) {
        if (player.m_9236_().f_46443_) {
            return CLIENT_CACHE.computeIfAbsent(player.m_20148_(), id -> {
                SimpleContainer inventory = new SimpleContainer(SLOT_COUNT);
                loadFromNbt(player, inventory);
                return inventory;
            });
        }
        // Off the client, each call builds a new container from the current data, so containers
        // from separate calls share nothing until one of them writes back. The callback given to
        // m_19164_ rewrites every slot through saveToNbt.
        SimpleContainer container = new SimpleContainer(SLOT_COUNT);
        loadFromNbt(player, container);
        container.m_19164_(c -> saveToNbt(player, container));
        return container;
    }

    public static void loadFromNbt(Player player, SimpleContainer container) {
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        // 10 = compound tag type id
        if (persistent.m_128425_(NBT_TAG, 10)) {
            CompoundTag evaTag = persistent.m_128469_(NBT_TAG);
            ListTag items = evaTag.m_128437_("Items", 10);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag itemTag = items.m_128728_(i);
                // Masking with 255 reads the stored byte as a value from 0 to 255. For example, a
                // byte of -1 becomes 255 and fails the size check, so only indices 0 to 6 load. A
                // slot with no entry keeps its current stack.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot >= 0 && slot < container.m_6643_()) {
                    container.m_6836_(slot, ItemStack.m_41712_(itemTag));
                }
            }
        }
    }

    public static void saveToNbt(Player player, SimpleContainer container) {
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        CompoundTag evaTag = new CompoundTag();
        ListTag items = new ListTag();
        // The list is rebuilt from scratch and empty slots are left out, so an emptied slot drops
        // out of the stored data. Indices up to 6 fit the byte cast.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128344_("Slot", (byte) i);
                stack.m_41739_(itemTag);
                items.add(itemTag);
            }
        }
        evaTag.m_128365_("Items", items);
        persistent.m_128365_(NBT_TAG, evaTag);
        // Storing persistent back under its key keeps the update whether or not the lookup above
        // returned the compound already attached to the data.
        player.getPersistentData().m_128365_("PlayerPersisted", persistent);
    }

    public static boolean isItemValidForSlot(int slotIndex, ItemStack stack) {
        // An empty stack never fits. An EvaEquipmentItem is judged only by its slot type and never
        // reaches the fallback list, so any index outside 0 to 6 is refused for it.
        if (stack.m_41619_()) return false;

        if (stack.m_41720_() instanceof EvaEquipmentItem evaItem) {
            return switch (slotIndex) {
                case SLOT_CORE -> evaItem.getSlotType() == EvaSlotType.CORE;
                case SLOT_BACKPACK -> evaItem.getSlotType() == EvaSlotType.BACKPACK;
                case SLOT_VISOR -> evaItem.getSlotType() == EvaSlotType.VISOR;
                case SLOT_PARACHUTE -> evaItem.getSlotType() == EvaSlotType.PARACHUTE;
                case SLOT_EXOSKELETON -> evaItem.getSlotType() == EvaSlotType.EXOSKELETON;
                case SLOT_O2_LEFT, SLOT_O2_RIGHT -> evaItem.getSlotType() == EvaSlotType.OXYGEN_CANISTER;
                default -> false;
            };
        }

        // Compatibility check with classic Vanilla/Mesozoic modules
        return switch (slotIndex) {
            // Other items are matched against a fixed list per slot. The visor and parachute slots
            // have no entry here, so they accept only EvaEquipmentItem gear.
            case SLOT_CORE -> stack.m_150930_(ModItems.TEMPORAL_RESONANCE_CELL.get()) ||
                              stack.m_150930_(ModItems.QUANTUM_PROCESSING_UNIT.get()) ||
                              stack.m_150930_(ModItems.SILICON_CARBIDE_SHIELD.get());
            case SLOT_BACKPACK -> stack.m_150930_(ModItems.JETPACK.get()) ||
                                  stack.m_150930_(ModItems.PORTABLE_RADIO.get());
            case SLOT_EXOSKELETON -> stack.m_41720_() instanceof HeavyGExosuitAddonItem;
            case SLOT_O2_LEFT, SLOT_O2_RIGHT -> stack.m_150930_(ModItems.OXYGEN.get());
            default -> false;
        };
    }

    public static boolean hasCore(Player player) {
        SimpleContainer inv = getInventory(player);
        // This check, like the other presence checks apart from hasExoskeleton, only asks whether
        // the slot is non-empty, not what it holds.
        return !inv.m_8020_(SLOT_CORE).m_41619_();
    }

    public static boolean hasBackpack(Player player) {
        SimpleContainer inv = getInventory(player);
        return !inv.m_8020_(SLOT_BACKPACK).m_41619_();
    }

    public static boolean hasVisor(Player player) {
        SimpleContainer inv = getInventory(player);
        return !inv.m_8020_(SLOT_VISOR).m_41619_();
    }

    public static boolean hasParachute(Player player) {
        SimpleContainer inv = getInventory(player);
        return !inv.m_8020_(SLOT_PARACHUTE).m_41619_();
    }

    public static boolean hasExoskeleton(Player player) {
        SimpleContainer inv = getInventory(player);
        ItemStack stack = inv.m_8020_(SLOT_EXOSKELETON);
        // The exoskeleton slot must also hold a HeavyGExosuitAddonItem or exoskeleton-type gear,
        // so any other stack placed there is not counted.
        return !stack.m_41619_() && (stack.m_41720_() instanceof HeavyGExosuitAddonItem ||
                                     (stack.m_41720_() instanceof EvaEquipmentItem ei && ei.getSlotType() == EvaSlotType.EXOSKELETON));
    }

    public static boolean hasOxygenCanister(Player player) {
        SimpleContainer inv = getInventory(player);
        return !inv.m_8020_(SLOT_O2_LEFT).m_41619_() || !inv.m_8020_(SLOT_O2_RIGHT).m_41619_();
    }

    // Verifica se há algum cilindro de O₂ nos slots laterais; nada é removido.
    public static boolean consumeOxygenFromCanisters(Player player) {
        SimpleContainer inv = getInventory(player);
        // The left slot is checked before the right one; the result always matches
        // hasOxygenCanister.
        ItemStack left = inv.m_8020_(SLOT_O2_LEFT);
        if (!left.m_41619_()) {
            return true;
        }
        ItemStack right = inv.m_8020_(SLOT_O2_RIGHT);
        if (!right.m_41619_()) {
            return true;
        }
        return false;
    }
}
