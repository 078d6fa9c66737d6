/*
 * Drives one player's conversation with Adrian Vale through a fixed chain of chapters, stored as
 * an int under "AdrianChapter" in that player's narrative tag in the adventure saved data. Talking
 * moves CONTACT to FIELD_REPORT, FIELD_REPORT to CALIBRATION once a valid sample is held, and
 * DOUBT to RITUAL. terminal moves CALIBRATION to DOUBT, and markBetrayed forces BETRAYED. Every
 * change is a read, modify and write-back of the tag through narrativePlayer and
 * putNarrativePlayer.
 */
package com.renlano.mesozoic.adventure.narrative;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AdrianValeStory {
    public enum Chapter { CONTACT, FIELD_REPORT, CALIBRATION, DOUBT, RITUAL, BETRAYED }
    private AdrianValeStory() {}

    public static Chapter chapter(ServerPlayer player) {
        CompoundTag state = data(player).narrativePlayer(player.m_20148_());
        int value = state.m_128451_("AdrianChapter");
        // Clamped to the enum range, so a stored 9 reads as BETRAYED and -3 as CONTACT instead of
        // throwing.
        return Chapter.values()[Math.max(0, Math.min(Chapter.BETRAYED.ordinal(), value))];
    }

    private static CenomesozoicAdventureSavedData data(ServerPlayer player) {
        return CenomesozoicAdventureSavedData.get(player.m_284548_());
    }

    /**
     * Writes only the chapter and does not check the current one, so callers must decide whether a
     * move is allowed.
     */
    private static void advance(ServerPlayer player, Chapter chapter) {
        CenomesozoicAdventureSavedData data = data(player);
        CompoundTag state = data.narrativePlayer(player.m_20148_());
        state.m_128405_("AdrianChapter", chapter.ordinal());
        data.putNarrativePlayer(player.m_20148_(), state);
    }

    private static void say(ServerPlayer player, String key) {
        player.m_213846_(Component.m_237115_("adrian.story." + key));
    }

    public static boolean canOffer(ServerPlayer player) { return chapter(player) == Chapter.RITUAL; }

    public static boolean interact(AdrianValeEntity adrian, ServerPlayer player, InteractionHand hand) {
        Chapter current = chapter(player);
        // Returns false without starting a cooldown or saying anything, so this chapter is left to
        // the offering path that canOffer guards.
        if (current == Chapter.RITUAL) return false;
        CenomesozoicAdventureSavedData data = data(player);
        CompoundTag state = data.narrativePlayer(player.m_20148_());
        long now = player.m_284548_().m_46467_();
        // Conversation cooldown: ignore repeated interactions within 40 ticks.
        if (state.m_128454_("AdrianNextConversation") > now)
            return true;
        // The cooldown is saved before any branch runs. If now is 1000, the stored value is 1040,
        // so a click at 1039 is ignored and one at 1040 goes through.
        state.m_128356_("AdrianNextConversation", now + 40L);
        data.putNarrativePlayer(player.m_20148_(), state);
        adrian.action(AdrianValeEntity.Action.TALK_CALM);
        switch (current) {
            case CONTACT -> {
                advance(player, Chapter.FIELD_REPORT);
                say(player, "welcome"); say(player, "help"); say(player, "report_goal");
                ItemStack supplies = new ItemStack(Items.f_42580_, 6);
                // If the inventory add reports failure, the six items are dropped through m_36176_
                // instead of being lost.
                if (!player.m_150109_().m_36054_(supplies)) player.m_36176_(supplies, false);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 0));
            }
            case FIELD_REPORT -> {
                ItemStack held = player.m_21120_(hand);
                PaleogeneticData.Data sample = PaleogeneticData.read(held);
                if (held.m_150930_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()) && sample != null) {
                    // The species is written and saved before advance, whose own read and
                    // write-back then start from a tag that already holds it.
                    state = data.narrativePlayer(player.m_20148_());
                    state.m_128359_("AdrianReportSpecies", sample.species().name());
                    data.putNarrativePlayer(player.m_20148_(), state);
                    advance(player, Chapter.CALIBRATION);
                    say(player, "report_received"); say(player, "calibration_goal");
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 0));
                } else say(player, "report_goal");
            }
            case CALIBRATION -> say(player, "calibration_goal");
            case DOUBT -> {
                adrian.action(AdrianValeEntity.Action.SUSPICIOUS_GLANCE);
                say(player, "explanation"); say(player, "ritual_goal");
                advance(player, Chapter.RITUAL);
            }
            case BETRAYED -> say(player, "after_betrayal");
            // RITUAL lands here only in form, since the early return keeps it out of this switch.
            default -> {}
        }
        return true;
    }

    public static void terminal(ServerPlayer player) {
        Chapter c = chapter(player);
        // CONTACT and FIELD_REPORT get the intro line, while DOUBT, RITUAL and BETRAYED get the
        // record line. Only CALIBRATION moves the story on.
        if (c == Chapter.CALIBRATION) {
            advance(player, Chapter.DOUBT);
            say(player, "calibrated"); say(player, "contradiction"); say(player, "confront_goal");
        } else say(player, c.ordinal() < Chapter.CALIBRATION.ordinal() ? "terminal_intro" : "terminal_record");
    }

    /**
     * Overwrites every listed player's chapter with BETRAYED whatever it was before. An empty list
     * does nothing.
     */
    public static void markBetrayed(List<ServerPlayer> players) {
        for (ServerPlayer player : players) { advance(player, Chapter.BETRAYED); say(player, "betrayal"); }
    }
}
