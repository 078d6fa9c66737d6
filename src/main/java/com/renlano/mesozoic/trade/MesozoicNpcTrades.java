/*
 * Builds fixed trade lists for three kinds of NPC and opens a trading screen for them, creating
 * one private Merchant instance each time a screen opens. Each open method builds a fresh offer
 * list and wraps it in a merchant tied to the player and the optional NPC. It then opens a
 * MerchantMenu through a SimpleMenuProvider and, if a container id comes back, sends that same
 * list to the player. When a trade completes, the merchant updates the offer and sends particles
 * above the NPC if it sits in a ServerLevel; for hominins it also raises the NPC's relationship
 * score with the player. Experience, offer replacement and item notifications are ignored, so the
 * list built at open time is the one traded on until the screen closes.
 */
package com.renlano.mesozoic.trade;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Central class for NPC trades.
 * Each NPC type has its own offers.
 */
public final class MesozoicNpcTrades implements Merchant {

    /**
     * Player the screen was opened for. It is returned as the merchant's player, keys the hominin
     * relationship change, and decides the level flag read at the end of the class.
     */
    private final ServerPlayer tradingPlayer;

    /**
     * Null when a paleontologist or miner screen is opened without an entity. The trade hook then
     * skips particles and trust changes, and the trade itself still goes through.
     */
    @Nullable
    private final LivingEntity npc;

    /**
     * The same instance that is sent to the client when the screen opens, so use counts updated on
     * trade apply to what the player sees.
     */
    private final MerchantOffers offers;

    /**
     * True only for instances made by openHomininTrades. It selects the trade sound and gates the
     * relationship change.
     */
    private final boolean isHominin;

    /**
     * Private, so instances come only from the three open methods, each of which passes a freshly
     * built offer list.
     */
    private MesozoicNpcTrades(ServerPlayer tradingPlayer,
                               @Nullable LivingEntity npc,
                               MerchantOffers offers,
                               boolean isHominin) {
        this.tradingPlayer = tradingPlayer;
        this.npc = npc;
        this.offers = offers;
        this.isHominin = isHominin;
    }

    // -------------------------------------------------------------------------
    // Public methods — open trades
    // -------------------------------------------------------------------------

    /** Opens the tribal trading GUI with a hominin. */
    public static void openHomininTrades(ServerPlayer player, HomininEntity hominin) {
        // Built from the hominin's species, so habilis, erectus, neanderthalensis and sapiens each
        // get two extra offers on top of the shared eleven.
        MerchantOffers list = buildHomininOffers(hominin.species());
        // The only place isHominin is true; the same list object goes to the merchant and to the
        // send call below.
        MesozoicNpcTrades merchant = new MesozoicNpcTrades(player, hominin, list, true);
        Component title = Component.m_237113_("Escambo Tribal — " + hominin.species().displayName());

        // The lambda ignores the player argument and reuses the captured merchant. The call
        // returns an OptionalInt container id.
        OptionalInt containerId = player.m_5893_(
                new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, merchant), title));
        // With no container id nothing is sent, and the merchant is left unreferenced.
        if (containerId.isPresent()) {
            // Sends the same list under the returned id; the literal arguments are identical
            // across all three open methods.
            player.m_7662_(containerId.getAsInt(), list, 1, 0, false, false);
        }
    }

    /** Opens the trading GUI with a paleontologist. */
    public static void openPaleontologistTrades(ServerPlayer player, @Nullable PaleontologistEntity paleontologist) {
        // Unlike the hominin list, this list does not depend on the NPC, so a null paleontologist
        // still gets all sixteen offers.
        MerchantOffers list = buildPaleontologistOffers();
        MesozoicNpcTrades merchant = new MesozoicNpcTrades(player, paleontologist, list, false);
        Component title = Component.m_237113_("Expedição & Botânica — Paleontólogo");

        // Same open-then-send sequence as for hominins; only the list, title and the false hominin
        // flag differ.
        OptionalInt containerId = player.m_5893_(
                new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, merchant), title));
        if (containerId.isPresent()) {
            player.m_7662_(containerId.getAsInt(), list, 1, 0, false, false);
        }
    }

    /** Opens the trading GUI with a fossil miner. */
    public static void openFossilMinerTrades(ServerPlayer player, @Nullable FossilMinerEntity miner) {
        // Sixteen offers whatever miner is passed, including null.
        MerchantOffers list = buildFossilMinerOffers();
        MesozoicNpcTrades merchant = new MesozoicNpcTrades(player, miner, list, false);
        Component title = Component.m_237113_("Mina de Escavação — Minerador de Fósseis");

        // Same open-then-send sequence as the other two methods.
        OptionalInt containerId = player.m_5893_(
                new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, merchant), title));
        if (containerId.isPresent()) {
            player.m_7662_(containerId.getAsInt(), list, 1, 0, false, false);
        }
    }

    // -------------------------------------------------------------------------
    // Offer lists
    // -------------------------------------------------------------------------

    public static MerchantOffers buildHomininOffers() {
        // HOMO_HEIDELBERGENSIS matches no case in the switch and falls to default, so this
        // overload returns only the eleven shared offers.
        return buildHomininOffers(HomininSpecies.HOMO_HEIDELBERGENSIS);
    }

    /**
     * Shared offers are appended first and species offers last, so the screen order is the
     * insertion order here.
     */
    public static MerchantOffers buildHomininOffers(HomininSpecies species) {
        MerchantOffers list = new MerchantOffers();

        // ============ OFFERS AVAILABLE TO ALL SPECIES ============
        
        // ------ Basic food and seeds ------
        list.add(new MerchantOffer(new ItemStack(Items.f_42580_, 2), new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 4), 16, 2, 0.05F));
        // Each offer takes one or two cost stacks and a result; the first integer after the stacks
        // caps how many times it can be used, here 16.
        list.add(new MerchantOffer(new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 2), new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 6), 16, 2, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42454_, 2), new ItemStack(ModItems.LENTIL.get(), 5), 16, 2, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42484_, 3), new ItemStack(ModItems.FIELD_PEA.get(), 5), 16, 2, 0.05F));
        list.add(new MerchantOffer(new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get(), 3), new ItemStack(ModItems.DATE_FRUIT.get(), 4), 16, 2, 0.05F));

        // ------ Resources ------
        list.add(new MerchantOffer(new ItemStack(ModItems.DINOSAUR_HIDE.get(), 2), new ItemStack(ModItems.DATE_PALM_SAPLING.get(), 2), 12, 3, 0.05F));

        // ------ Meals and tools ------
        list.add(new MerchantOffer(new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 3), new ItemStack(Items.f_42399_, 1), new ItemStack(ModItems.BARLEY_PORRIDGE.get(), 2), 12, 4, 0.05F));
        // Two-cost offer: 2 lentils plus 2 field peas give 2 stews, with a cap of 10 uses lower
        // than the single-cost food trades.
        list.add(new MerchantOffer(new ItemStack(ModItems.LENTIL.get(), 2), new ItemStack(ModItems.FIELD_PEA.get(), 2), new ItemStack(ModItems.PREHISTORIC_LEGUME_STEW.get(), 2), 12, 4, 0.05F));
        // The spear needs 4 and 2 of the same two vanilla items where the knife below needs 3 and
        // 1; both are capped at 10 uses.
        list.add(new MerchantOffer(new ItemStack(Items.f_42484_, 4), new ItemStack(Items.f_42398_, 2), new ItemStack(ModItems.STONE_SPEAR.get(), 1), 10, 5, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42484_, 3), new ItemStack(Items.f_42398_, 1), new ItemStack(ModItems.STONE_KNIFE.get(), 1), 10, 4, 0.05F));

        // ------ Clan marker ------
        list.add(new MerchantOffer(new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 4), new ItemStack(ModItems.DINOSAUR_HIDE.get(), 2), new ItemStack(ModItems.ANCIENT_CLAN_MARKER.get(), 1), 8, 6, 0.05F));

        // ========================== SPECIES SPECIFIC ITEMS ===========================
        switch (species) {
            case HOMO_HABILIS -> {
                // Switch arms with -> do not fall through, so each species adds exactly its own
                // two offers.
                list.add(new MerchantOffer(new ItemStack(Items.f_42484_, 2), new ItemStack(ModItems.BIO_FOSSIL.get(), 1), 16, 4, 0.05F));
                list.add(new MerchantOffer(new ItemStack(Items.f_42500_, 3), new ItemStack(ModItems.FOSSILIZED_TOOTH.get(), 1), 16, 4, 0.05F));
            }
            case HOMO_ERECTUS -> {
                // Two-cost trade turning 2 raw meat plus one Items.f_42413_ into 3 cooked meat.
                list.add(new MerchantOffer(new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get(), 2), new ItemStack(Items.f_42413_, 1), new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 3), 16, 4, 0.05F));
                list.add(new MerchantOffer(new ItemStack(Items.f_42484_, 2), new ItemStack(Items.f_42781_, 1), 12, 4, 0.05F));
            }
            case HOMO_NEANDERTHALENSIS -> {
                // Both neanderthal offers have cap and second integer higher than the shared food
                // trades (12 or 8 uses, 6).
                list.add(new MerchantOffer(new ItemStack(ModItems.DINOSAUR_HIDE.get(), 3), new ItemStack(ModItems.AMBER_SAMPLE.get(), 1), 12, 6, 0.05F));
                list.add(new MerchantOffer(new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 4), new ItemStack(ModItems.AMBER_DISPLAY_ITEM.get(), 1), 8, 6, 0.05F));
            }
            case HOMO_SAPIENS -> {
                list.add(new MerchantOffer(new ItemStack(ModItems.DINOSAUR_HIDE.get(), 4), new ItemStack(ModItems.PALEOLITHIC_TENT_ITEM.get(), 1), 8, 6, 0.05F));
                // Highest second integer among hominin offers (8), paired with a cap of 8 uses.
                list.add(new MerchantOffer(new ItemStack(ModItems.BIO_FOSSIL.get(), 3), new ItemStack(ModItems.DINOSAUR_SKELETON_DISPLAY_ITEM.get(), 1), 8, 8, 0.05F));
            }
            // Any species not listed, such as the default HOMO_HEIDELBERGENSIS, keeps only the
            // shared offers.
            default -> {
            }
        }

        return list;
    }

    /**
     * Trades offered by the paleontologist: seeds, plants and excavation tools.
     */
    public static MerchantOffers buildPaleontologistOffers() {
        // Every offer here uses Items.f_42616_ as either the cost or the result.
        MerchantOffers list = new MerchantOffers();
        // --- Seeds and vegetables ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.TOMATO_SEEDS.get(), 4), 16, 2, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.LETTUCE_SEEDS.get(), 4), 16, 2, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.ONION.get(), 4), 16, 2, 0.05F));
        // Costs 2 rather than 1 and gives 2 salads, with a cap of 12 instead of 16.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.EXPEDITION_SALAD.get(), 2), 12, 4, 0.05F));

        // --- Prehistoric plants ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.PRIMITIVE_SPORE_PROPAGULE.get(), 4), 16, 3, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.CONIFER_CONE.get(), 4), 16, 3, 0.05F));

        // --- Fruits, grains and saplings ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.CRETACEOUS_BERRY.get(), 4), 16, 3, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.OLIGOCENE_STONE_FRUIT.get(), 4), 16, 3, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.WILD_BARLEY_SEEDS.get(), 4), 16, 3, 0.05F));
        // The same sapling is offered by hominins for dinosaur hide; here it costs 2 of
        // Items.f_42616_.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.DATE_PALM_SAPLING.get(), 2), 12, 3, 0.05F));

        // --- Special items ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 4), new ItemStack(ModItems.PALEO_GREENHOUSE_ITEM.get(), 1), 8, 6, 0.05F));

        // --- Fossil sales and excavation tools ---
        list.add(new MerchantOffer(new ItemStack(ModItems.FOSSIL_FRAGMENT.get(), 3), new ItemStack(Items.f_42616_, 2), 16, 4, 0.05F));
        // Reversed direction: the fossil is the cost and Items.f_42616_ the result, as in the line
        // above.
        list.add(new MerchantOffer(new ItemStack(ModItems.PLANT_FOSSIL.get(), 2), new ItemStack(Items.f_42616_, 2), 16, 4, 0.05F));
        // The three excavation tools share the same price of 3, cap of 8 and second integer of 5.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.GEOLOGICAL_HAMMER.get(), 1), 8, 5, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.FOSSIL_BRUSH.get(), 1), 8, 5, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.PALEONTOLOGY_CHISEL.get(), 1), 8, 5, 0.05F));

        return list;
    }

    /**
     * Trades offered by the fossil miner.
     * Focus on fossils, excavation tools and dinosaur eggs.
     */
    public static MerchantOffers buildFossilMinerOffers() {
        // Sixteen offers, ordered from player sales, through fossil purchases and tools, to eggs.
        MerchantOffers list = new MerchantOffers();

        // --- Sale of General Resources ---
        list.add(new MerchantOffer(new ItemStack(ModItems.FOSSIL_FRAGMENT.get(), 4), new ItemStack(Items.f_42616_, 2), 16, 3, 0.05F));
        // A fragment sale like the one above but needing 5 instead of 4 for the same 2 of
        // Items.f_42616_.
        list.add(new MerchantOffer(new ItemStack(ModItems.BONE_FRAGMENT.get(), 5), new ItemStack(Items.f_42616_, 2), 16, 3, 0.05F));
        // Bulk sale: 12 of Items.f_42413_ for a single Items.f_42616_.
        list.add(new MerchantOffer(new ItemStack(Items.f_42413_, 12), new ItemStack(Items.f_42616_, 1), 16, 2, 0.05F));

        // --- Fossils for emeralds ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.BIO_FOSSIL.get(), 3), 16, 4, 0.05F));
        // Amber costs 3 for 2 and is capped at 12, scarcer than the other fossils at 2 for 3 and
        // 16 uses.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.AMBER_SAMPLE.get(), 2), 12, 5, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.FOSSILIZED_TOOTH.get(), 3), 16, 4, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.SHELL_FOSSIL.get(), 3), 16, 4, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.PLANT_FOSSIL.get(), 3), 16, 4, 0.05F));

        // --- Special Fossils ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 4), new ItemStack(ModItems.MAJOR_FOSSIL.get(), 1), 8, 6, 0.05F));

        // --- Excavation and Research tools ---
        // Raw material swaps for basic tools
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(Items.f_42416_, 2), new ItemStack(ModItems.GEOLOGICAL_HAMMER.get(), 1), 8, 5, 0.05F));
        // Same first cost as the hammer above but only 1 of the second item instead of 2.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(Items.f_42416_, 1), new ItemStack(ModItems.FINE_PICK.get(), 1), 8, 5, 0.05F));

        // Excavation supplies
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(ModItems.PLASTER_BANDAGE.get(), 4), 16, 3, 0.05F));

        // --- Restoration Tools ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 5), new ItemStack(ModItems.BIO_FOSSIL.get(), 1), new ItemStack(ModItems.DATA_CHIP.get(), 1), 8, 8, 0.05F));

        // --- Dinosaur eggs ---
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 6), new ItemStack(ModItems.AMBER_SAMPLE.get(), 2), new ItemStack(ModItems.VELOCIRAPTOR_EGG_ITEM.get(), 1), 6, 10, 0.05F));
        // The egg offers escalate: 6, 7 and 8 of Items.f_42616_ with different second costs; caps
        // go 6, 6, 4 and second integers 10, 10, 12.
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 7), new ItemStack(ModItems.BIO_FOSSIL.get(), 2), new ItemStack(ModItems.TRICERATOPS_EGG_ITEM.get(), 1), 6, 10, 0.05F));
        list.add(new MerchantOffer(new ItemStack(Items.f_42616_, 8), new ItemStack(ModItems.FOSSILIZED_TOOTH.get(), 3), new ItemStack(ModItems.TYRANNOSAURUS_EGG_ITEM.get(), 1), 4, 12, 0.05F));

        return list;
    }

    // -------------------------------------------------------------------------
    // Merchant interface
    // -------------------------------------------------------------------------

    @Override public void m_7189_(@Nullable Player player) {}

    /**
     * Never returns null despite the annotation, because the field is set once from the open
     * method's player.
     */
    @Override @Nullable
    public Player m_7962_() { return tradingPlayer; }

    /**
     * The list built at open time; nothing in this class replaces it.
     */
    @Override
    public MerchantOffers m_6616_() { return offers; }

    /**
     * Ignores the supplied list, so the offers field keeps pointing at the list that was sent on
     * open.
     */
    @Override public void m_6255_(MerchantOffers offers) {}

    /**
     * Runs once per completed trade. The offer is updated before any NPC check, so use counting
     * works even without an NPC.
     */
    @Override
    public void m_6996_(MerchantOffer offer) {
        offer.m_45374_();
        // Skipped when the NPC is null or its level is not a ServerLevel, leaving the trade
        // counted but without feedback.
        if (npc != null && npc.m_9236_() instanceof ServerLevel serverLevel) {
            // Six particles of f_123748_ at the NPC's position raised by 1.5, spread 0.3 on each
            // axis with speed 0.02.
            serverLevel.m_8767_(ParticleTypes.f_123748_,
                    npc.m_20185_(), npc.m_20186_() + 1.5, npc.m_20189_(),
                    6, 0.3, 0.3, 0.3, 0.02);

            // Trust increase for hominins after a successful trade
            if (isHominin && npc instanceof HomininEntity hominin
                    && tradingPlayer != null) {
                // Adds 8 to the hominin's relationship entry keyed by the player's m_20148_ value;
                // three trades add 24.
                hominin.mind().relationships()
                        .adjust(tradingPlayer.m_20148_(), 8);
            }
        }
    }

    /**
     * Item-related notifications are ignored.
     */
    @Override public void m_7713_(ItemStack stack) {}

    /**
     * Experience is never stored: the getter always reports 0 and the setter discards its
     * argument, whatever the offers carry.
     */
    @Override public int m_7809_() { return 0; }
    @Override public void m_6621_(int xp) {}
    @Override public boolean m_7826_() { return false; }

    /**
     * Hominins get f_12509_; paleontologists and miners share f_11871_.
     */
    @Override public SoundEvent m_7596_() {
        return isHominin ? SoundEvents.f_12509_ : SoundEvents.f_11871_;
    }

    /**
     * Reads f_46443_ from the trading player's level rather than the NPC's, so it works even when
     * the NPC is null.
     */
    @Override
    public boolean m_183595_() {
        return tradingPlayer.m_9236_().f_46443_;
    }
}
