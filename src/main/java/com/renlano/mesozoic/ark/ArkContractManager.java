/*
 * Runs the paleontologist economy on the server: chat listings, contract claims, shop purchases
 * and player-to-player credit transfers, all through a player's ArkSurvivorData. Each credit
 * change follows the same order: read the data, change it, store it back with ArkSurvivorData.set,
 * sync it with ArkEvents.syncSurvivorToClient, then report the new balance in chat. Contracts and
 * offers are fixed lists searched by id. Claims find their item through findDelivery, which tries
 * the main hand before the inventory.
 */
package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.item.TekCryopodItem;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Paleontologist contracts and shop, paid in the survivor's Paleo-Credits. A contract is claimed
 * by delivering one matching item; the shop sells fixed stacks for credits; credits can also be
 * paid to another player.
 */
public final class ArkContractManager {

    /**
     * accepts is the only delivery rule and reward is the number of credits added. Ids must be
     * unique, because lookups take the first match and a duplicate would hide the later entry.
     */
    private record Contract(int id, String title, String requirement, int reward, Predicate<ItemStack> accepts) {}

    /**
     * item is a supplier, so the registry entry is only read when an offer is bought, not while
     * this list is built during class loading.
     */
    private record ShopOffer(int id, String name, Supplier<Item> item, int count, int price) {}

    /** Ids 1 to 4, as the claim command and the paleontologist use them. */
    private static final List<Contract> CONTRACTS = List.of(
            new Contract(1, "Amostra Genética", "uma seringa genética, amostra paleogenética ou material sequenciado", 60,
                    s -> s.m_41720_() instanceof GeneticSyringeItem || s.m_41720_() instanceof PaleogeneticItem
                            || s.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get())),
            new Contract(2, "Espécime Fóssil", "um espécime fóssil extraído", 80,
                    s -> s.m_150930_(ModItems.FOSSIL_SPECIMEN.get())),
            new Contract(3, "Criatura em Criostase", "um Tek Cryopod com uma criatura guardada", 150,
                    s -> s.m_150930_(ModItems.TEK_CRYOPOD.get()) && TekCryopodItem.hasStoredCreature(s)),
            new Contract(4, "Troféu Apex", "um Dente Apex, Escama Reforçada, Amostra Neural ou Tecido Temporal", 250,
                    s -> s.m_150930_(ModItems.APEX_TOOTH.get()) || s.m_150930_(ModItems.REINFORCED_SCALE.get())
                            || s.m_150930_(ModItems.NEURAL_SAMPLE.get()) || s.m_150930_(ModItems.TEMPORAL_TISSUE.get())));

    /** Ids 1 to 5, as the shop command takes them. */
    private static final List<ShopOffer> SHOP = List.of(
            new ShopOffer(1, "Dardos Tranquilizantes", ModItems.TRANQUILIZER_DART_ITEM::get, 16, 40),
            new ShopOffer(2, "Redes de Captura", ModItems.NET_ITEM::get, 4, 50),
            new ShopOffer(3, "Etiquetas de Rastreamento", ModItems.ANIMAL_TAG_ITEM::get, 8, 30),
            new ShopOffer(4, "Kit Médico Veterinário", ModItems.VETERINARY_MEDKIT::get, 1, 60),
            new ShopOffer(5, "Tek Cryopod", ModItems.TEK_CRYOPOD::get, 1, 200));

    private ArkContractManager() {
    }

    /**
     * Only reads the stored data; nothing is changed or synced. The § codes are the game's legacy
     * chat colour and style codes.
     */
    public static void showContractBoard(ServerPlayer player) {
        ArkSurvivorData data = ArkSurvivorData.get(player);
        player.m_213846_(Component.m_237113_("§6§l=== CONTRATOS DO PALEONTÓLOGO ==="));
        player.m_213846_(Component.m_237113_("§7Créditos: §6" + data.getPaleoCredits() + " §8| §7Contratos concluídos: §a" + data.getCompletedContracts()));
        for (Contract contract : CONTRACTS) {
            player.m_213846_(Component.m_237113_("§e#" + contract.id() + " " + contract.title() + " §7— entregue " + contract.requirement() + " §8(§6+" + contract.reward() + " PC§8)"));
        }
        player.m_213846_(Component.m_237113_("§7Use §e/contracts claim <id>§7, §e/contracts shop §7ou §e/contracts pay <jogador> <valor>§7."));
    }

    /**
     * Takes one matching item, from the main hand first and otherwise from the inventory, and pays
     * the reward. An unknown id or a missing item changes nothing.
     */
    public static void tryClaimContract(ServerPlayer player, int id) {
        // Linear search over the fixed list. Any id without an entry, including 0 and negatives,
        // ends as null.
        Contract contract = CONTRACTS.stream().filter(c -> c.id() == id).findFirst().orElse(null);
        if (contract == null) {
            player.m_213846_(Component.m_237113_("§c◈ [Contratos] §7Contrato inexistente: §e#" + id));
            return;
        }
        // The returned stack is the live one in the player's hand or slot, so shrinking it below
        // removes the item from the player.
        ItemStack delivered = findDelivery(player, contract.accepts());
        if (delivered.m_41619_()) {
            player.m_213846_(Component.m_237113_("§c◈ [Contratos] §7" + contract.title() + " requer " + contract.requirement() + "."));
            return;
        }
        // Takes exactly one item. From a stack of 5 fossil specimens 4 remain; a single cryopod
        // leaves its slot empty.
        delivered.m_41774_(1);

        // Credits are paid only after the item has been taken. The reward is added and the
        // contract counted before set stores the data and the client is synced.
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.addPaleoCredits(contract.reward());
        data.incrementCompletedContracts();
        ArkSurvivorData.set(player, data);
        ArkEvents.syncSurvivorToClient(player);
        player.m_213846_(Component.m_237113_("§a✔ [Contratos] §f" + contract.title() + " concluído! §6+" + contract.reward() + " PC §7(saldo: " + data.getPaleoCredits() + ")"));
    }

    /** Item 0 lists the offers; items 1 to 5 buy that offer if the credits cover it. */
    public static void showOrBuyShop(ServerPlayer player, int item) {
        // Read before the id check, because the listing also shows the balance.
        ArkSurvivorData data = ArkSurvivorData.get(player);
        ShopOffer offer = SHOP.stream().filter(o -> o.id() == item).findFirst().orElse(null);
        // Any number with no offer, 0 included, lists the shop instead of reporting an error.
        if (offer == null) {
            player.m_213846_(Component.m_237113_("§6§l=== LOJA DO PALEONTÓLOGO §7(saldo: §6" + data.getPaleoCredits() + " PC§7) §6§l==="));
            for (ShopOffer o : SHOP) {
                player.m_213846_(Component.m_237113_("§e#" + o.id() + " §f" + o.count() + "x " + o.name() + " §8— §6" + o.price() + " PC"));
            }
            player.m_213846_(Component.m_237113_("§7Use §e/contracts shop <número> §7para comprar."));
            return;
        }
        // A balance equal to the price is enough: 200 PC buys the 200 PC cryopod and leaves 0.
        if (data.getPaleoCredits() < offer.price()) {
            player.m_213846_(Component.m_237113_("§c◈ [Loja] §7" + offer.name() + " custa §6" + offer.price() + " PC§7; saldo: §6" + data.getPaleoCredits() + " PC§7."));
            return;
        }
        // The price is taken and stored before the item is created. A full inventory only turns
        // the delivery into a drop, so the purchase never fails after this point.
        data.addPaleoCredits(-offer.price());
        ArkSurvivorData.set(player, data);
        // A fresh stack of count items is made for each purchase, e.g. 16 tranquilizer darts for
        // offer 1.
        ItemStack bought = new ItemStack(offer.item().get(), offer.count());
        // What does not fit in the inventory is dropped at the player's feet.
        if (!player.m_150109_().m_36054_(bought)) {
            player.m_36176_(bought, false);
        }
        ArkEvents.syncSurvivorToClient(player);
        player.m_213846_(Component.m_237113_("§a✔ [Loja] §f" + offer.count() + "x " + offer.name() + " comprado por §6" + offer.price() + " PC §7(saldo: " + data.getPaleoCredits() + ")"));
    }

    /** Moves credits from sender to receiver. Paying oneself or more than the balance is refused. */
    public static void transferCredits(ServerPlayer sender, ServerPlayer receiver, int amount) {
        // A null receiver and a payment to oneself get the same refusal; the sender and receiver
        // are compared by UUID.
        if (receiver == null || receiver.m_20148_().equals(sender.m_20148_())) {
            sender.m_213846_(Component.m_237113_("§c◈ [Créditos] §7Escolha outro sobrevivente para receber os créditos."));
            return;
        }
        // Zero or negative amounts return silently. Without this check a negative amount would
        // pass the balance test and move credits from the receiver to the sender.
        if (amount <= 0) {
            return;
        }
        ArkSurvivorData from = ArkSurvivorData.get(sender);
        // An equal balance is enough: 50 PC can send 50 and leaves 0.
        if (from.getPaleoCredits() < amount) {
            sender.m_213846_(Component.m_237113_("§c◈ [Créditos] §7Saldo insuficiente: §6" + from.getPaleoCredits() + " PC§7."));
            return;
        }
        // Both balances are changed and stored before either player is synced, and each player is
        // then told their own side of the transfer.
        ArkSurvivorData to = ArkSurvivorData.get(receiver);
        from.addPaleoCredits(-amount);
        to.addPaleoCredits(amount);
        ArkSurvivorData.set(sender, from);
        ArkSurvivorData.set(receiver, to);
        ArkEvents.syncSurvivorToClient(sender);
        ArkEvents.syncSurvivorToClient(receiver);
        sender.m_213846_(Component.m_237113_("§a✔ [Créditos] §fEnviados §6" + amount + " PC §fpara §e" + receiver.m_7755_().getString() + "§f."));
        receiver.m_213846_(Component.m_237113_("§a✔ [Créditos] §fRecebidos §6" + amount + " PC §fde §e" + sender.m_7755_().getString() + "§f."));
    }

    /**
     * Returns the first non-empty stack the predicate accepts, or EMPTY, so callers test for
     * emptiness instead of null.
     */
    private static ItemStack findDelivery(ServerPlayer player, Predicate<ItemStack> accepts) {
        ItemStack held = player.m_21205_();
        if (!held.m_41619_() && accepts.test(held)) {
            return held;
        }
        Inventory inventory = player.m_150109_();
        // Walks every inventory slot from 0 up, so an accepted item in an armour slot or the
        // offhand is also found.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && accepts.test(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
}
