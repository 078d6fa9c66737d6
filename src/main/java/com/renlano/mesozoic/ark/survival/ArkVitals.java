/*
 * Keeps each player's body temperature, thirst and last ambient reading in a compound under the
 * player's persistent data. tickServer reads ambient temperature and insulation from ArkThermal,
 * moves body temperature toward a target, drains or refills thirst and applies cold, heat and
 * thirst penalties. It then stores the values and sends them to that player through
 * ArkVitalsSyncPacket. On the client, updateClientCache writes received values into static fields
 * that the getters return for any player.
 */
package com.renlano.mesozoic.ark.survival;

import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.network.ArkVitalsSyncPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public final class ArkVitals {
    /**
     * Key of the vitals compound inside persistent data.
     */
    public static final String TAG = "MesozoicArkVitals";

    /**
     * Client copies shared by every caller in the JVM; volatile makes a write on one thread
     * visible to reads on another.
     */
    private static volatile float clientAmbient = 21.0F;
    private static volatile float clientBodyTemp = 37.0F;
    private static volatile float clientThirst = 100.0F;

    private ArkVitals() {
    }

    /**
     * Creates the compound with 37 body, 100 thirst and 21 ambient on first access, then returns
     * the stored compound, so callers write straight into player data.
     */
    public static CompoundTag raw(Player player) {
        CompoundTag root = player.getPersistentData();
        // 10 = tipo de tag compound
        if (!root.m_128425_(TAG, 10)) {
            CompoundTag vitals = new CompoundTag();
            vitals.m_128350_("BodyTemp", 37.0F);
            vitals.m_128350_("Thirst", 100.0F);
            vitals.m_128350_("Ambient", 21.0F);
            root.m_128365_(TAG, vitals);
        }
        return root.m_128469_(TAG);
    }

    public static void updateClientCache(float ambient, float bodyTemp, float thirst) {
        clientAmbient = ambient;
        clientBodyTemp = bodyTemp;
        clientThirst = thirst;
    }

    /**
     * Also copies the values into that player's vitals compound when a player is given.
     */
    public static void updateClientCache(Player player, float ambient, float bodyTemp, float thirst) {
        updateClientCache(ambient, bodyTemp, thirst);
        if (player != null) {
            CompoundTag vitals = raw(player);
            vitals.m_128350_("Ambient", ambient);
            vitals.m_128350_("BodyTemp", bodyTemp);
            vitals.m_128350_("Thirst", thirst);
        }
    }

    /**
     * The player parameter is ignored; the last cached value is returned.
     */
    public static float getClientAmbient(Player player) {
        return clientAmbient;
    }

    public static float getClientBodyTemp(Player player) {
        return clientBodyTemp;
    }

    public static float getClientThirst(Player player) {
        return clientThirst;
    }

    public static void tickServer(ServerPlayer player, ArkSurvivorData data) {
        // Runs only in ARK worlds and skips players for whom m_7500_ or m_5833_ is true.
        if (!ArkEvents.isArkWorld(player.m_284548_())) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        CompoundTag vitals = raw(player);
        float ambient = ArkThermal.ambientCelsius(player.m_9236_(), player.m_20183_());
        ArkThermal.Insulation insulation = ArkThermal.insulation(player, data);
        float effectiveTemp = ArkThermal.effective(ambient, insulation);

        float body = vitals.m_128441_("BodyTemp") ? vitals.m_128457_("BodyTemp") : 37.0F;
        // The target is 37 plus 0.18 per degree away from 21, and body moves 15% of the gap per
        // call; e.g. effective 41 gives target 40.6, so from 37 the next value is 37.54.
        float targetBody = 37.0F + (effectiveTemp - 21.0F) * 0.18F;
        body = Mth.m_14179_(0.15F, body, targetBody);

        float thirst = vitals.m_128441_("Thirst") ? vitals.m_128457_("Thirst") : 100.0F;
        // Drain starts at 0.35, adds 0.45 when m_20142_ is true, grows 6% per degree above 28, and
        // shrinks 4% per fortitude point down to a 0.35 factor; e.g. effective 38 with no
        // fortitude gives 0.35 × 1.6 = 0.56.
        float baseDrain = 0.35F;
        if (player.m_20142_()) {
            baseDrain += 0.45F;
        }
        if (effectiveTemp > 28.0F) {
            baseDrain *= 1.0F + (effectiveTemp - 28.0F) * 0.06F;
        }
        int fort = data != null ? data.getStatPoints(ArkSurvivorData.StatType.FORTITUDE) : 0;
        baseDrain *= Math.max(0.35F, 1.0F - fort * 0.04F);

        // When m_20071_ is true, thirst rises by 35 instead of draining, capped at 100.
        if (player.m_20071_()) {
            thirst = Math.min(100.0F, thirst + 35.0F);
        } else {
            thirst = Math.max(0.0F, thirst - baseDrain);
        }

        // Consequências de frio, calor e sede
        if (effectiveTemp < 5.0F) {
            // Lasts 60 ticks, with amplifier 1 below -5 and 0 otherwise.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    60,
                    effectiveTemp < -5.0F ? 1 : 0,
                    false,
                    false));
            if (effectiveTemp < -5.0F) {
                // Sets m_146917_ to the smaller of the current value plus 20 and m_146888_ plus
                // 30, then deals 1 damage on each call.
                player.m_146917_(Math.min(player.m_146891_() + 20, player.m_146888_() + 30));
                player.m_6469_(player.m_269291_().m_269109_(), 1.0F);
            }
        }
        if (effectiveTemp > 36.0F) {
            // Above 36, m_36399_ gets 0.4 on each call; above 44, an effect and 1 damage follow as
            // well.
            player.m_36399_(0.4F);
            if (effectiveTemp > 44.0F) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, false));
                player.m_6469_(player.m_269291_().m_269549_(), 1.0F);
            }
        }
        // At zero thirst, each call applies an 80-tick effect and 1 damage until thirst rises.
        if (thirst <= 0.0F) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
            player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
        }

        // Stored only after the penalties, so these are the same values the packet carries.
        vitals.m_128350_("BodyTemp", body);
        vitals.m_128350_("Thirst", thirst);
        vitals.m_128350_("Ambient", ambient);

        MesozoicNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ArkVitalsSyncPacket(ambient, body, thirst));
    }

    /**
     * Adds the amount capped at 100 and resyncs using the stored ambient and body values; unlike
     * tickServer, it has no world or game-mode check.
     */
    public static void drink(ServerPlayer player, float amount) {
        CompoundTag vitals = raw(player);
        float next = Math.min(100.0F, vitals.m_128457_("Thirst") + amount);
        vitals.m_128350_("Thirst", next);
        MesozoicNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ArkVitalsSyncPacket(vitals.m_128457_("Ambient"), vitals.m_128457_("BodyTemp"), next));
    }
}
