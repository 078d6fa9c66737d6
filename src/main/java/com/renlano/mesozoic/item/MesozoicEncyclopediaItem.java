/*
 * Opens the encyclopedia screen for a server player with a snapshot chosen by what the item was
 * used on. Plain use gives the home view. Use on an entity gives a hominin, surrogate or
 * individual view, and use on an egg block entity gives an egg view. Entity and egg uses first
 * mark the species as discovered and post a chat line with progress as a percentage and the time
 * left. genomes builds one record per species from the world's genome database and also discovers
 * species whose completion reaches 10. open hands the snapshot to the server menu and, through its
 * write method, to the buffer sent with the screen.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.EncyclopediaDiscovery;
import com.renlano.mesozoic.EncyclopediaSnapshot;
import com.renlano.mesozoic.PregnancyData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.menu.EncyclopediaMenu;
import com.renlano.mesozoic.paleogenetics.GenomeDatabase;
import com.renlano.mesozoic.paleogenetics.GenomeProgress;
import com.renlano.mesozoic.paleogenetics.PaleogeneticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class MesozoicEncyclopediaItem extends Mesozoic3dItem {
    public MesozoicEncyclopediaItem(Item.Properties properties, ResourceLocation model, Vector3f center, float dimension) {
        super(properties, model, center, dimension);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // All work runs only for a server player; on either side the held stack is returned with
        // the level's client flag. Hunt progress is archived before the discovery lists are read.
        if (player instanceof ServerPlayer server) {
            HuntProgress.archive(server);
            open(server, EncyclopediaSnapshot.home(EncyclopediaDiscovery.known(server), EncyclopediaDiscovery.fossils(server), genomes(server)));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Hominins are checked first and get their own view with no genome list; no species
        // discovery is recorded for them.
        if (target instanceof HomininEntity hominin) {
            if (player instanceof ServerPlayer server) open(server, EncyclopediaSnapshot.hominin(EncyclopediaDiscovery.known(server), hominin));
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        
       
        // Surrogate data in the target's persistent tag is checked before the dinosaur branch, so
        // a dinosaur carrying an embryo reports the embryo's species in chat.
        CompoundTag pData = target.getPersistentData();
        if (pData.m_128471_("MesozoicSurrogateActive")) {
            if (player instanceof ServerPlayer server) {
                
                // Defaults to TYRANNOSAURUS; valueOf throws for a name that matches no constant,
                // and the catch keeps the default.
                com.renlano.mesozoic.DinosaurSpecies embryoSpecies = com.renlano.mesozoic.DinosaurSpecies.TYRANNOSAURUS;
                try {
                    embryoSpecies = com.renlano.mesozoic.DinosaurSpecies.valueOf(pData.m_128461_("MesozoicSurrogateSpecies").toUpperCase(Locale.ROOT));
                } catch (Exception ignored) {}
                
                // The percentage is the elapsed share of the start value: 600 remaining of 2400
                // gives 100 * (1 - 0.25) = 75. Start is floored at 1 so the division never hits
                // zero, and the result is clamped to 0..100 in case remaining exceeds start.
                int remTicks = Math.max(0, pData.m_128451_("MesozoicSurrogateTicks"));
                int totalTicks = Math.max(1, pData.m_128451_("MesozoicSurrogateStart"));
                int pct = Math.max(0, Math.min(100, Math.round(100.0F * (1.0F - (float) remTicks / (float) totalTicks))));
                // Ticks become seconds, rounded up at 20 ticks per second: 21 ticks gives (21 +
                // 19) / 20 = 2, and 0 gives 0.
                int remSec = ((remTicks) + 19) / 20;
                boolean isMammal = pData.m_128471_("MesozoicMammalianSurrogate");
                
                server.m_5661_(Component.m_237113_("§b◈ [Enciclopédia — Embrião Reconstruído] §fEspécie: §a" + embryoSpecies.profile().commonName() + " §7| Progresso: §e" + pct + "% §7| Tempo Restante: §b" + formatSeconds(remSec) + (isMammal ? " §d(Gestação Mamífera)" : " §e(Postura de Ovo Reconstruído)")), false);
                // Discovery runs before known() is read below, so the list passed to the snapshot
                // already contains the embryo species.
                EncyclopediaDiscovery.discover(server, embryoSpecies);
                
                // Dinosaur hosts get the individual view; other hosts get the surrogate view
                if (target instanceof Dinosaur dinosaur) {
                    open(server, EncyclopediaSnapshot.individual(EncyclopediaDiscovery.known(server), dinosaur, target, genomes(server)));
                } else {
                    open(server, EncyclopediaSnapshot.surrogate(EncyclopediaDiscovery.known(server), target, embryoSpecies, genomes(server)));
                }
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }

        if (target instanceof Dinosaur dinosaur) {
            if (player instanceof ServerPlayer server) {
                // Discovering first means the known list read for the snapshot includes this
                // dinosaur's species.
                EncyclopediaDiscovery.discover(server, dinosaur.getSpecies());
                
                // Send a chat update for active gestations when scanning dinosaurs
                PregnancyData preg = dinosaur.pregnancy();
                if (preg != null && preg.isPregnant()) {
                    // progress() is multiplied by 100, so it is read as a fraction: 0.5 shows as
                    // 50.
                    int pct = Math.round(preg.progress() * 100.0F);
                    int remSec = ((preg.remainingTicks()) + 19) / 20;
                    server.m_5661_(Component.m_237113_("§d◈ [Enciclopédia — Gestação] §a" + dinosaur.getSpecies().profile().commonName() + " §7| Progresso: §e" + pct + "% §7| Tempo Restante: §b" + formatSeconds(remSec)), false);
                }
                
                open(server, EncyclopediaSnapshot.individual(EncyclopediaDiscovery.known(server), dinosaur, target, genomes(server)));
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        // Any other entity gets PASS, leaving the interaction to other handlers.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only an egg block entity at the clicked position is handled; every other block falls
        // back to the parent item's behaviour.
        if (context.m_43725_().m_7702_(context.m_8083_()) instanceof TyrannosaurusEggBlockEntity egg) {
            if (context.m_43723_() instanceof ServerPlayer server) {
                EncyclopediaDiscovery.discover(server, egg.species());
                
                // Incubation status computed on right click
                int required = Math.max(1, egg.requiredIncubationTime());
                // Progress is divided by the required time, floored at 1: 3000 of 12000 gives 25,
                // then the result is clamped to 0..100.
                int pct = Math.max(0, Math.min(100, Math.round(egg.getIncubationProgress() * 100.0F / required)));
                int remSec = (egg.remainingIncubationTicks() + 19) / 20;
                int light = egg.currentLightLevel();
                boolean paused = egg.isIncubationPaused();
                // The egg decides whether incubation is paused; this only reports its state and
                // light level.
                String statusMsg = paused
                    ? "§c⏸ PAUSADA (Luz insuficiente: " + light + "/15 — coloque Tochas/Luz >= 9 perto do ovo!)"
                    : "§a▶ Incubando (Luz: " + light + "/15 | Restam ~" + formatSeconds(remSec) + ")";
                
                server.m_5661_(Component.m_237113_("§b◈ [Ovo de " + egg.species().profile().commonName() + "] §eProgresso: " + pct + "% §7| " + statusMsg), false);
                open(server, EncyclopediaSnapshot.egg(EncyclopediaDiscovery.known(server), egg));
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }
        return super.m_6225_(context);
    }

    /**
     * At a minute or more the result is minutes and seconds, so 125 gives "2m 5s"; below that it
     * is only seconds, such as "45s".
     */
    private static String formatSeconds(int totalSeconds) {
        if (totalSeconds >= 60) {
            return (totalSeconds / 60) + "m " + (totalSeconds % 60) + "s";
        }
        return totalSeconds + "s";
    }

    /**
     * Walks the species in declaration order and adds one record each. Completion, integrity and
     * contamination are rounded to whole numbers, and viability is sent as its enum name.
     */
    private static List<EncyclopediaSnapshot.GenomeRecord> genomes(ServerPlayer player) {
        GenomeDatabase db = GenomeDatabase.get(player.m_284548_());
        ArrayList<EncyclopediaSnapshot.GenomeRecord> list = new ArrayList<>();
        for (DinosaurSpecies s : DinosaurSpecies.values()) {
            GenomeProgress p = db.get(s);
            // Reaching 10 completion counts as discovering the species. In the home call, known()
            // is evaluated before genomes() in the argument list, so species discovered here
            // appear in the known list only on the next open.
            if (p.completion() >= 10.0) EncyclopediaDiscovery.discover(player, s);
            list.add(new EncyclopediaSnapshot.GenomeRecord(s, (int) Math.round(p.completion()), (int) Math.round(p.integrity()),
                (int) Math.round(p.contamination()), PaleogeneticsService.viability(s, p).name(), p.samplesProcessed()));
        }
        return list;
    }

    /**
     * The same snapshot object backs the server menu and is serialised by write into the extra
     * data that opens the client screen.
     */
    private static void open(ServerPlayer player, EncyclopediaSnapshot snapshot) {
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inv, ignored) -> new EncyclopediaMenu(id, inv, snapshot),
            Component.m_237115_("item.mesozoic.mesozoic_encyclopedia")), (Consumer<FriendlyByteBuf>) snapshot::write);
    }
}
