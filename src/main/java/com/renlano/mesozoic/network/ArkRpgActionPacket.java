/*
 * Receives numbered RPG actions from a client and applies them on the server, either to the
 * sender's survivor data or to a nearby entity. Each request must pass a PacketGuard check for its
 * action, and then the switch runs one case. Cases that change survivor data set a flag, so the
 * data is stored once, attributes are reapplied and the new state is sent to the player and
 * everyone tracking them. Entity cases hand off to ArkEvents and skip that sync.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.ark.ArkSurvivorData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ArkRpgActionPacket {
    
    /**
     * Action codes are sent as the first field. What param1 and param2 mean differs by action, and
     * an unknown code does nothing.
     */
    public static final int ACTION_ADD_SURVIVOR_STAT = 0; 
    public static final int ACTION_MINDWIPE_RESPEC = 1;   
    public static final int ACTION_UNLOCK_ENGRAM = 2;      
    public static final int ACTION_ADD_DINO_STAT = 3;      
    public static final int ACTION_IMPRINT_DINO = 4;       
    public static final int ACTION_TOGGLE_BIO_VISION = 5; 

    private final int action;
    /**
     * Stat or engram index, or entity id, depending on the action.
     */
    private final int param1; 
    /**
     * Stat point amount, or passed as is to upgradeDinoStat; the other actions ignore it.
     */
    private final int param2; 

    public ArkRpgActionPacket(int action, int param1, int param2) {
        this.action = action;
        this.param1 = param1;
        this.param2 = param2;
    }

    public static void encode(ArkRpgActionPacket msg, FriendlyByteBuf buf) {
        // The field order here must match decode.
        buf.m_130130_(msg.action);
        buf.m_130130_(msg.param1);
        buf.m_130130_(msg.param2);
    }

    public static ArkRpgActionPacket decode(FriendlyByteBuf buf) {
        return new ArkRpgActionPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ArkRpgActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The guard key includes the action code, e.g. rpg_2 for engram unlocks, so each
            // action is checked under its own key.
            if (!PacketGuard.arkAction(player, "rpg_" + msg.action)) return;

            ArkSurvivorData data = ArkSurvivorData.get(player);
            boolean changedSurvivor = false;

            switch (msg.action) {
                case ACTION_ADD_SURVIVOR_STAT -> {
                    int statIdx = msg.param1;
                    // Clamps the request to 1..available: asking for 5 with 3 available spends 3,
                    // and a zero or negative ask becomes 1. With 0 available the check below fails
                    // and nothing changes.
                    int amount = Math.max(1, Math.min(msg.param2, data.getAvailableStatPoints()));
                    if (statIdx >= 0 && statIdx < ArkSurvivorData.StatType.values().length && data.getAvailableStatPoints() >= amount) {
                        ArkSurvivorData.StatType type = ArkSurvivorData.StatType.values()[statIdx];
                        data.setStatPoints(type, data.getStatPoints(type) + amount);
                        data.setAvailableStatPoints(data.getAvailableStatPoints() - amount);

                        if (type == ArkSurvivorData.StatType.HEALTH) {
                            // Only HEALTH gets this extra call, with twice the points: 3 points
                            // pass 6.0f.
                            player.m_5634_(amount * 2.0f);
                        }

                        player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11871_, net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.35f);
                        changedSurvivor = true;
                    }
                }

                case ACTION_MINDWIPE_RESPEC -> {
                    // The cooldown stamp is kept in the player's persistent data, apart from
                    // ArkSurvivorData.
                    long now = player.m_9236_().m_46467_();
                    long next = player.getPersistentData().m_128454_("ArkNextMindwipe");
                    if (now < next) {
                        // Divides the remainder by 20 ticks: 24000 left shows 1200s, and anything
                        // under 20 still shows 1s.
                        long secs = Math.max(1L, (next - now) / 20L);
                        player.m_5661_(Component.m_237113_("§c◈ [ARK Mindwipe] §7Aguarde §e" + secs + "s §7para usar novamente."), true);
                        // Returning from the lambda skips the save and sync; nothing has changed
                        // yet.
                        return;
                    }
                    if (data.getPaleoCredits() < 250) {
                        player.m_5661_(Component.m_237113_("§c◈ [ARK Mindwipe] §7Requer §e250 Paleo-Créditos§7."), true);
                        return;
                    }

                    // Credits are charged and the next-use stamp is set 24000 ticks ahead before
                    // the respec runs.
                    data.addPaleoCredits(-250);
                    player.getPersistentData().m_128356_("ArkNextMindwipe", now + 24000L);
                    data.mindwipeRespec();

                    player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11772_, net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 1.15f);
                    player.m_5661_(Component.m_237113_("§d◈ [ARK Mindwipe] §fTodos os Pontos de Atributo e Engramas foram resetados (-250 PC)!"), true);
                    changedSurvivor = true;
                }

                case ACTION_UNLOCK_ENGRAM -> {
                    int perkIdx = msg.param1;
                    if (perkIdx >= 0 && perkIdx < ArkSurvivorData.EngramPerk.values().length) {
                        ArkSurvivorData.EngramPerk perk = ArkSurvivorData.EngramPerk.values()[perkIdx];
                        // An engram the player already owns is never charged again, and a player
                        // short of points keeps the data untouched.
                        if (!data.hasEngram(perk) && data.getEngramPoints() >= perk.cost) {
                            data.setEngramPoints(data.getEngramPoints() - perk.cost);
                            data.unlockEngram(perk);
                            com.renlano.mesozoic.ark.ArkEvents.grantEngramStarterKit(player, perk);
                            player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12496_, net.minecraft.sounds.SoundSource.PLAYERS, 0.75f, 1.30f);
                            player.m_5661_(Component.m_237113_("§b◈ [ARK Engrama] §aDesbloqueado: §e" + perk.ptName + " §7(Itens entregues no inventário!)"), true);
                            changedSurvivor = true;
                        }
                    }
                }

                case ACTION_ADD_DINO_STAT -> {
                    net.minecraft.world.entity.Entity target = player.m_9236_().m_6815_(msg.param1);
                    if (target instanceof net.minecraft.world.entity.LivingEntity dino && dino.m_6084_()) {
                        // 4096.0 is 64 squared and bounds the m_20280_ result for stat upgrades;
                        // imprinting below uses 1296.0, which is 36 squared.
                        if (player.m_20280_(dino) <= 4096.0) {
                            // changedSurvivor stays false here, so any syncing is left to
                            // upgradeDinoStat.
                            com.renlano.mesozoic.ark.ArkEvents.upgradeDinoStat(player, dino, msg.param2);
                        }
                    }
                }

                case ACTION_IMPRINT_DINO -> {
                    net.minecraft.world.entity.Entity target = player.m_9236_().m_6815_(msg.param1);
                    if (target instanceof net.minecraft.world.entity.LivingEntity dino && dino.m_6084_()) {
                        if (player.m_20280_(dino) <= 1296.0) {
                            com.renlano.mesozoic.ark.ArkEvents.imprintDino(player, dino);
                        }
                    }
                }

                case ACTION_TOGGLE_BIO_VISION -> {
                    // Flips the flag on every packet, so two quick toggles cancel each other out.
                    data.setImplantBioVision(!data.isImplantBioVision());
                    player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11737_, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.60f);
                    changedSurvivor = true;
                }
            }

            if (changedSurvivor) {
                // The data is stored first, then attributes are applied from the same object, then
                // it is sent, so the client receives exactly what was saved.
                ArkSurvivorData.set(player, data);
                com.renlano.mesozoic.ark.ArkEvents.applySurvivorAttributes(player, data);
                MesozoicNetwork.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new ArkSyncSurvivorPacket(player.m_20148_(), data)
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
