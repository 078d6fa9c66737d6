/*
 * Handles the use action of a tracker item that steers a player toward the site of an unlocked
 * hunt. For a ServerPlayer it may unlock the first era guardian and cycles through unlocked
 * profiles with a per-stack Selected index. It then shows the chosen profile and claims a
 * completed encounter. A destination is taken from the encounter anchor, a cached Ping in the
 * player's dossier, or a rate-limited search on the profile's structure() tag, and is reported as
 * a compass sector, a strength word and coordinates.
 */
package com.renlano.mesozoic.adventure.hunt;

import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.world.temporal.TwilightEraProgressionEvents;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FieldTrackerItem extends Item {
    public FieldTrackerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Any player that is not a ServerPlayer skips every step and goes straight to the final
        // return.
        if (player instanceof ServerPlayer sp) {
            // Na dimensão do primeiro guardião, desbloqueia o hunt dele
            Optional<TemporalEra> eraOpt = TemporalEra.fromDimension(level.m_46472_());
            if (eraOpt.isPresent()) {
                MinibossProfile eraGuardian = TwilightEraProgressionEvents.guardianForEra(eraOpt.get());
                // Only a still-locked guardian with index 0 is unlocked here, so the list built
                // below contains later guardians only if HuntProgress.unlocked already reports
                // them.
                if (eraGuardian != null && !HuntProgress.unlocked(sp, eraGuardian)) {
                    // Só o primeiro guardião é desbloqueado automaticamente
                    if (eraGuardian.index() == 0) {
                        HuntProgress.unlock(sp, eraGuardian);
                    }
                }
            }

            // Filtering keeps MinibossProfile.ALL order, so the Selected index walks profiles in
            // that order.
            List<MinibossProfile> available = MinibossProfile.ALL.stream()
                    .filter(candidate -> HuntProgress.unlocked(sp, candidate))
                    .toList();
            if (available.isEmpty()) {
                sp.m_213846_(Component.m_237115_("hunt.mesozoic.no_hunt"));
                return InteractionResultHolder.m_19090_(stack);
            }

            CompoundTag tag = stack.m_41784_();
            // The stored index is wrapped because the unlocked list can change size between uses:
            // a stored 5 with three profiles selects 2, and -1 also maps to 2.
            int selected = Math.floorMod(tag.m_128451_("Selected"), available.size());
            // When player.m_6144_() holds, the selection advances and is written back, wrapping
            // from 2 of 3 to 0; otherwise the wrapped value is only read.
            if (player.m_6144_()) {
                selected = (selected + 1) % available.size();
                tag.m_128405_("Selected", selected);
            }
            MinibossProfile profile = available.get(selected);
            HuntProgress.display(sp, profile);

            // Display and claim happen before the dimension check, so a completed encounter is
            // claimed even from another dimension.
            CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(sp.m_284548_());
            HuntEncounter encounter = data.hunt(profile.id());
            if (encounter != null && encounter.complete()) HuntProgress.claim(sp, profile, encounter);

            // Se o boss está em outra dimensão, avisar o jogador
            if (encounter != null && !encounter.dimension.equals(level.m_46472_().m_135782_().toString())) {
                sp.m_213846_(Component.m_237115_("hunt.mesozoic.other_dimension"));
                sp.m_213846_(Component.m_237113_(
                    "✦ Dimensão Recomendada para este Boss: " + profile.guardianEra().displayName()
                ).m_130940_(ChatFormatting.GOLD));
                // Returning here skips both the search and the cooldown at the end.
                return InteractionResultHolder.m_19090_(stack);
            }

            CompoundTag dossier = HuntProgress.dossier(sp, profile);
            BlockPos destination = encounter == null ? null : encounter.anchor;
            String dimension = level.m_46472_().m_135782_().toString();
            // A cached Ping is used only when there is no encounter anchor and PingDimension
            // equals the current dimension string.
            if (destination == null && dossier.m_128441_("Ping")
                    && dimension.equals(dossier.m_128461_("PingDimension"))) {
                destination = BlockPos.m_122022_(dossier.m_128454_("Ping"));
            }

            // Each attempt stores the current m_46467_() plus 200 as SearchAt, and no new search
            // runs before that value is reached: an attempt at 1000 blocks the next until 1200.
            // SearchAt is written even when nothing is found; Ping is only replaced on success.
            if (destination == null
                    && (!dossier.m_128441_("SearchAt") || level.m_46467_() >= dossier.m_128454_("SearchAt"))) {
                destination = sp.m_284548_().m_215011_(
                        TagKey.m_203882_(Registries.f_256944_,
                                new ResourceLocation("mesozoic", profile.structure())),
                        sp.m_20183_(), 128, false);
                dossier.m_128356_("SearchAt", level.m_46467_() + 200L);
                if (destination != null) {
                    dossier.m_128356_("Ping", destination.m_121878_());
                    dossier.m_128359_("PingDimension", dimension);
                }
                HuntProgress.update(sp, profile, dossier);
            }
            if (destination == null) {
                sp.m_213846_(Component.m_237115_("hunt.mesozoic.no_signal"));
                sp.m_213846_(Component.m_237113_(
                    "✦ Viaje para a dimensão " + profile.guardianEra().displayName() +
                    " usando o Teleporter para localizar o santuário de " + profile.designation() + "."
                ).m_130940_(ChatFormatting.YELLOW));
            } else {
                Vec3 delta = Vec3.m_82512_(destination).m_82546_(sp.m_20182_());
                String[] sectors = {"south", "southwest", "west", "northwest", "north", "northeast", "east", "southeast"};
                // The horizontal offset gives atan2(-x, z), divided by a quarter-pi step, rounded
                // and wrapped to 0..7 over the table above. For x = -10, z = 0 the angle is pi/2,
                // giving 2 (west); for x = 10 it is -pi/2, giving -2, which wraps to 6 (east).
                int sector = Math.floorMod((int) Math.round(Math.atan2(-delta.f_82479_, delta.f_82481_) / (Math.PI / 4.0)), 8);
                // Thresholds on delta.m_165924_(): below 40 is strong, below 160 is medium,
                // otherwise faint; 100 gives medium.
                String strength = delta.m_165924_() < 40.0 ? "strong" : delta.m_165924_() < 160.0 ? "medium" : "faint";
                sp.m_213846_(Component.m_237110_("hunt.mesozoic.signal",
                        Component.m_237115_("hunt.mesozoic.direction." + sectors[sector]),
                        Component.m_237115_("hunt.mesozoic.signal." + strength)));
                sp.m_213846_(Component.m_237110_("hunt.mesozoic.location",
                        destination.m_123341_(), destination.m_123343_()));
                level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12216_.get(), SoundSource.PLAYERS, 0.5F, 1.2F);
            }
            // Reached only after a signal or no-signal report, since every earlier exit returns
            // first.
            player.m_36335_().m_41524_(this, 80);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
