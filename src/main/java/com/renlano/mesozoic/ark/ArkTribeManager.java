package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.Dinosaur;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

public class ArkTribeManager extends SavedData {

    private static final String DATA_NAME = "mesozoic_ark_tribes";

    /**
     * One tribe's state; members is keyed by player UUID and keeps insertion order, which
     * leaveTribe relies on to pick a new leader.
     */
    public static class TribeRecord {
        public final String tribeId; // Unique normalized ID (e.g. "clan_vale")
        public String displayName;   // Shown nicely (e.g. "Clã Vale")
        public UUID founderUuid;     // Tribe Leader
        public String founderName;   // Leader's name for display
        public final Map<UUID, String> members = new LinkedHashMap<>(); // uuid -> nickname
        public final Set<UUID> officers = new HashSet<>(); // Officers who can invite/kick
        public final Set<UUID> pendingInvites = new HashSet<>(); // Pending invite UUIDs
        public final Set<String> alliedTribeIds = new HashSet<>(); // IDs of allied tribes
        public long createdAtEpochMs;

        /**
         * The founder is added as both member and officer here, so a fresh tribe is never empty
         * and its leader can invite at once.
         */
        public TribeRecord(String tribeId, String displayName, UUID founderUuid, String founderName) {
            this.tribeId = tribeId;
            this.displayName = displayName;
            this.founderUuid = founderUuid;
            this.founderName = founderName;
            this.createdAtEpochMs = System.currentTimeMillis();
            this.members.put(founderUuid, founderName);
            this.officers.add(founderUuid);
        }

        /**
         * Officer status is stored as a flag on each member entry rather than as its own list, so
         * an officer UUID that is not also in members is not written.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("TribeId", tribeId);
            tag.m_128359_("DisplayName", displayName);
            tag.m_128362_("FounderUuid", founderUuid);
            // A null founder name is written as "Survivor" so the string write always has a value;
            // member names get the same fallback below.
            tag.m_128359_("FounderName", founderName != null ? founderName : "Survivor");
            tag.m_128356_("CreatedAt", createdAtEpochMs);

            ListTag memberList = new ListTag();
            for (Map.Entry<UUID, String> e : members.entrySet()) {
                CompoundTag m = new CompoundTag();
                m.m_128362_("Uuid", e.getKey());
                m.m_128359_("Name", e.getValue() != null ? e.getValue() : "Survivor");
                m.m_128379_("Officer", officers.contains(e.getKey()));
                memberList.add(m);
            }
            tag.m_128365_("Members", memberList);

            ListTag inviteList = new ListTag();
            for (UUID inv : pendingInvites) {
                CompoundTag it = new CompoundTag();
                it.m_128362_("Uuid", inv);
                inviteList.add(it);
            }
            tag.m_128365_("Invites", inviteList);

            ListTag allyList = new ListTag();
            for (String ally : alliedTribeIds) {
                allyList.add(StringTag.m_129297_(ally));
            }
            tag.m_128365_("Allies", allyList);

            return tag;
        }

        /**
         * Rebuilds a record from the layout written by save; the constructor is reused and then
         * its founder-only member and officer entries are discarded.
         */
        public static TribeRecord load(CompoundTag tag) {
            String id = tag.m_128461_("TribeId");
            String name = tag.m_128461_("DisplayName");
            // With no stored founder UUID a random one is used, so the record still loads but no
            // real player matches it as leader.
            UUID founder = tag.m_128403_("FounderUuid") ? tag.m_128342_("FounderUuid") : UUID.randomUUID();
            String fName = tag.m_128461_("FounderName");

            TribeRecord rec = new TribeRecord(id, name, founder, fName);
            rec.createdAtEpochMs = tag.m_128454_("CreatedAt");

            // Clearing undoes the constructor's seeding, so the founder is a member or officer
            // only if the saved Members list says so.
            rec.members.clear();
            rec.officers.clear();

            ListTag memberList = tag.m_128437_("Members", 10); // 10 = Compound Tag
            for (int i = 0; i < memberList.size(); i++) {
                CompoundTag m = memberList.m_128728_(i);
                // Member and invite entries without a Uuid are skipped instead of failing the
                // whole load.
                if (m.m_128403_("Uuid")) {
                    UUID u = m.m_128342_("Uuid");
                    rec.members.put(u, m.m_128461_("Name"));
                    if (m.m_128471_("Officer")) {
                        rec.officers.add(u);
                    }
                }
            }

            ListTag inviteList = tag.m_128437_("Invites", 10);
            for (int i = 0; i < inviteList.size(); i++) {
                CompoundTag it = inviteList.m_128728_(i);
                if (it.m_128403_("Uuid")) {
                    rec.pendingInvites.add(it.m_128342_("Uuid"));
                }
            }

            ListTag allyList = tag.m_128437_("Allies", 8); // 8 = String Tag
            for (int i = 0; i < allyList.size(); i++) {
                rec.alliedTribeIds.add(allyList.m_128778_(i));
            }

            return rec;
        }
    }

    /**
     * Tribes keyed by normalized id; insertion order sets save order and the order of the
     * display-name search in getTribeByNameOrId.
     */
    private final Map<String, TribeRecord> tribesById = new LinkedHashMap<>();
    /**
     * Reverse index from member UUID to tribe id, never saved; load rebuilds it from members, and
     * each action that adds or removes a member updates both maps together.
     */
    private final Map<UUID, String> playerToTribeId = new HashMap<>();

    /**
     * The data is attached to the overworld's storage under DATA_NAME, so every dimension sees the
     * same instance; load is used when saved data exists, otherwise a new empty manager.
     */
    public static ArkTribeManager get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(
                ArkTribeManager::load,
                ArkTribeManager::new,
                DATA_NAME
        );
    }

    /**
     * Both maps are filled in one pass; if a UUID is listed in two tribes, the tribe read later
     * wins in the index.
     */
    public static ArkTribeManager load(CompoundTag tag) {
        ArkTribeManager mgr = new ArkTribeManager();
        ListTag list = tag.m_128437_("Tribes", 10);
        for (int i = 0; i < list.size(); i++) {
            TribeRecord rec = TribeRecord.load(list.m_128728_(i));
            mgr.tribesById.put(rec.tribeId, rec);
            for (UUID memberUuid : rec.members.keySet()) {
                mgr.playerToTribeId.put(memberUuid, rec.tribeId);
            }
        }
        return mgr;
    }

    /**
     * Writes every tribe as one compound in the "Tribes" list, the layout load reads back.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (TribeRecord rec : tribesById.values()) {
            list.add(rec.save());
        }
        tag.m_128365_("Tribes", list);
        return tag;
    }

    // Normalizes tribe names into lowercase alphanumeric strings
    private static String normalizeId(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "");
    }

    /**
     * Two lookups: UUID to tribe id through the index, then id to record; null if either is
     * missing.
     */
    public @Nullable TribeRecord getPlayerTribe(UUID playerUuid) {
        if (playerUuid == null) return null;
        String id = playerToTribeId.get(playerUuid);
        return id == null ? null : tribesById.get(id);
    }

    /**
     * The query is first normalized and tried as an id, so "Clan_Vale" finds the id "clan_vale";
     * if that fails, display names are compared ignoring case against the trimmed query.
     */
    public @Nullable TribeRecord getTribeByNameOrId(String query) {
        if (query == null) return null;
        String norm = normalizeId(query);
        TribeRecord direct = tribesById.get(norm);
        if (direct != null) return direct;
        
        // Try searching by display name
        for (TribeRecord r : tribesById.values()) {
            if (r.displayName.equalsIgnoreCase(query.trim())) return r;
        }
        return null;
    }

    /**
     * Checks if two players belong to the same tribe OR allied tribes.
     */
    public boolean areSameOrAlliedTribe(@Nullable MinecraftServer server, @Nullable UUID playerA, @Nullable UUID playerB) {
        if (playerA == null || playerB == null) return false;
        if (playerA.equals(playerB)) return true;
        if (server == null) return false;

        TribeRecord tA = getPlayerTribe(playerA);
        TribeRecord tB = getPlayerTribe(playerB);

        if (tA == null || tB == null) return false;
        if (tA.tribeId.equals(tB.tribeId)) return true;
        // An alliance counts only when each tribe lists the other; a one-sided entry left by
        // toggleAlly is a pending proposal and gives false here.
        return tA.alliedTribeIds.contains(tB.tribeId) && tB.alliedTribeIds.contains(tA.tribeId);
    }

    /**
     * Checks if two players belong to the same tribe OR allied tribes.
     */
    public boolean arePlayersInSameOrAlliedTribe(@Nullable UUID playerA, @Nullable UUID playerB) {
        if (playerA == null || playerB == null) return false;
        if (playerA.equals(playerB)) return true;
        
        TribeRecord tA = getPlayerTribe(playerA);
        TribeRecord tB = getPlayerTribe(playerB);

        if (tA == null || tB == null) return false;
        if (tA.tribeId.equals(tB.tribeId)) return true;
        return tA.alliedTribeIds.contains(tB.tribeId) && tB.alliedTribeIds.contains(tA.tribeId);
    }

    /**
     * High-level helper to check if two generic entities should be treated as allies.
     */
    public static boolean areEntitiesTribeFriendly(@Nullable Entity a, @Nullable Entity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;

        UUID ownerA = resolveControllerOrOwnerUuid(a);
        UUID ownerB = resolveControllerOrOwnerUuid(b);

        if (ownerA != null && ownerB != null) {
            if (ownerA.equals(ownerB)) return true;
            
            // When a server is reachable its tribe records decide the answer and the tag fallback
            // below is not used.
            MinecraftServer server = a.m_9236_().m_7654_();
            if (server != null) {
                return get(server).areSameOrAlliedTribe(server, ownerA, ownerB);
            }

            // Fallback if server is unavailable
            String tribeA = resolveEntityTribeId(a);
            String tribeB = resolveEntityTribeId(b);
            return !tribeA.isEmpty() && tribeA.equals(tribeB);
        }
        return false;
    }

    /**
     * Checks if a player is allowed to control/ride/command a target dinosaur.
     * Grants access to creative players, the owner and members of the owner's tribe.
     */
    public static boolean canPlayerControlDino(Player player, LivingEntity dino) {
        if (player == null || dino == null) return false;
        if (player.m_7500_()) return true;

        UUID dinoOwner = resolveControllerOrOwnerUuid(dino);
        // A dino with no owner UUID by any of the four routes in resolveControllerOrOwnerUuid is
        // treated as wild and denied to non-creative players.
        if (dinoOwner == null) {
            return false; // No known owner, wild animal.
        }

        if (player.m_20148_().equals(dinoOwner)) return true;

        // Tribe check
        MinecraftServer server = player.m_9236_().m_7654_();
        // If the server's records show different tribes or none, control falls through to the tag
        // comparison instead of being denied.
        if (server != null) {
            TribeRecord pTribe = get(server).getPlayerTribe(player.m_20148_());
            TribeRecord dTribe = get(server).getPlayerTribe(dinoOwner);
            if (pTribe != null && dTribe != null && pTribe.tribeId.equals(dTribe.tribeId)) {
                return true;
            }
        }

        // Fallback: compare the player's stored tribe id with the one tagged on the dinosaur
        String pTribeId = ArkSurvivorData.get(player).getTribeId();
        String dTribeId = dino.getPersistentData().m_128461_("ArkTribeId");
        return !pTribeId.isEmpty() && pTribeId.equals(dTribeId);
    }

    /**
     * Checks in fixed order: a player is its own controller, then a Dinosaur's own owner, then a
     * tamed animal's owner, and finally an "ArkOwnerUuid" tag; the first that applies wins.
     */
    public static @Nullable UUID resolveControllerOrOwnerUuid(Entity entity) {
        if (entity instanceof Player p) return p.m_20148_();
        if (entity instanceof Dinosaur d && d.hasMesozoicOwner()) return d.getMesozoicOwnerUuid();
        if (entity instanceof TamableAnimal t && t.m_21805_() != null) return t.m_21805_();
        if (entity.getPersistentData().m_128403_("ArkOwnerUuid")) return entity.getPersistentData().m_128342_("ArkOwnerUuid");
        return null;
    }

    /**
     * Players are read from their survivor data and other entities from the "ArkTribeId" tag that
     * syncPlayerTribeData and dino tagging keep up to date.
     */
    public static String resolveEntityTribeId(Entity entity) {
        if (entity instanceof Player p) {
            return ArkSurvivorData.get(p).getTribeId();
        }
        return entity.getPersistentData().m_128461_("ArkTribeId");
    }

    // ── TRIBE LEADER / OFFICER MANAGEMENT ACTIONS ────────────────────────────────────────

    /**
     * Synchronizes tribe records, updates the player's ArkSurvivorData and syncs it to the client.
     */
    public void syncPlayerTribeData(ServerPlayer player) {
        ArkSurvivorData data = ArkSurvivorData.get(player);
        TribeRecord tribe = getPlayerTribe(player.m_20148_());
        if (tribe != null) {
            // Update nicknames in tribe records
            tribe.members.put(player.m_20148_(), player.m_36316_().getName());
            // Role is decided with the founder first, so a founder who is also in officers still
            // shows as the leader.
            String role = tribe.founderUuid.equals(player.m_20148_()) ? "Líder" : (tribe.officers.contains(player.m_20148_()) ? "Oficial" : "Membro");
            data.setTribeInfo(tribe.tribeId, tribe.displayName, role);
            
            // Mirror tribe info into the player's persistent data
            player.getPersistentData().m_128359_("ArkTribeId", tribe.tribeId);
            player.getPersistentData().m_128359_("ArkTribeName", tribe.displayName);
        } else {
            // A player without a tribe gets empty tribe info and the mirrored tags removed, so the
            // tag fallbacks in the friendliness checks stop matching for them.
            data.setTribeInfo("", "", "");
            player.getPersistentData().m_128473_("ArkTribeId");
            player.getPersistentData().m_128473_("ArkTribeName");
        }
        
        // Saving comes before the client sync so the sync works from the data just written.
        ArkSurvivorData.save(player, data);
        ArkEvents.syncToClient(player);
    }

    public void createTribe(ServerPlayer creator, String rawName) {
        String cleanName = rawName == null ? "" : rawName.trim();
        String id = normalizeId(cleanName);
        // Length is checked on two different strings: the normalized id needs at least 2
        // characters and the trimmed name at most 24, so "!!" fails (id "") while "Clã Vale"
        // passes (id "clvale", 6; name 8).
        if (id.length() < 2 || cleanName.length() > 24) {
            creator.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fO nome da tribo deve ter entre 2 e 24 caracteres!"));
            return;
        }

        // Membership is checked before the name collision, so a player already in a tribe gets
        // that message even for a taken name.
        if (getPlayerTribe(creator.m_20148_()) != null) {
            creator.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê já pertence a uma tribo! Use §e/tribe leave §fprimeiro."));
            return;
        }

        if (tribesById.containsKey(id)) {
            creator.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fJá existe uma tribo com o nome §e" + cleanName + "§f!"));
            return;
        }

        TribeRecord rec = new TribeRecord(id, cleanName, creator.m_20148_(), creator.m_36316_().getName());
        // Record and index are updated together to keep the invariant that every member UUID maps
        // back to this tribe.
        tribesById.put(id, rec);
        playerToTribeId.put(creator.m_20148_(), id);
        this.m_77762_();

        syncPlayerTribeData(creator);
        creator.m_213846_(Component.m_237113_("§6§l============================================="));
        creator.m_213846_(Component.m_237113_("§a◈ [Tribo ARK Fundada] §fTribo §b[" + cleanName + "] §fcriada com sucesso!"));
        creator.m_213846_(Component.m_237113_("§7• Convide amigos: §e/tribe invite <jogador>"));
        creator.m_213846_(Component.m_237113_("§7• Alianças: §e/tribe ally <nome_da_tribo>"));
        creator.m_213846_(Component.m_237113_("§7• Dinossauros domados, Cryopods e Terminais Chrono ME agora são protegidos e compartilhados com sua tribo!"));
        creator.m_213846_(Component.m_237113_("§6§l============================================="));
    }

    public void invitePlayer(ServerPlayer inviter, ServerPlayer target) {
        TribeRecord tribe = getPlayerTribe(inviter.m_20148_());
        if (tribe == null) {
            inviter.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê não pertence a nenhuma tribo! Crie uma com §e/tribe create <nome>§f."));
            return;
        }

        // Founders are normally officers from the constructor, but both are checked so a founder
        // missing from officers after a load can still invite.
        if (!tribe.officers.contains(inviter.m_20148_()) && !tribe.founderUuid.equals(inviter.m_20148_())) {
            inviter.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fApenas o Líder ou Oficiais podem convidar novos membros."));
            return;
        }

        if (getPlayerTribe(target.m_20148_()) != null) {
            inviter.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §e" + target.m_36316_().getName() + " §fjá pertence a outra tribo!"));
            return;
        }

        // The invite stays in the set until the target joins this tribe; it is not removed if they
        // join another.
        tribe.pendingInvites.add(target.m_20148_());
        this.m_77762_();

        inviter.m_213846_(Component.m_237113_("§a◈ [Tribo ARK] §fConvite enviado para §e" + target.m_36316_().getName() + "§f!"));
        target.m_213846_(Component.m_237113_("§b◈ [Tribo ARK] §e" + inviter.m_36316_().getName() + " §fconvidou você para a tribo §b[" + tribe.displayName + "]§f! Digite §a/tribe join " + tribe.tribeId + " §fpara aceitar."));
    }

    public void joinTribe(ServerPlayer player, String tribeQuery) {
        if (getPlayerTribe(player.m_20148_()) != null) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê já está em uma tribo! Use §e/tribe leave §fpara sair primeiro."));
            return;
        }

        TribeRecord tribe = getTribeByNameOrId(tribeQuery);
        if (tribe == null) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fTribo §e" + tribeQuery + " §fnão encontrada!"));
            return;
        }

        if (!tribe.pendingInvites.contains(player.m_20148_()) && !player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê precisa de um convite para entrar na tribo §b[" + tribe.displayName + "]§f!"));
            return;
        }

        // The invite is used up on join so the same UUID cannot rejoin later without a new invite.
        tribe.pendingInvites.remove(player.m_20148_());
        tribe.members.put(player.m_20148_(), player.m_36316_().getName());
        playerToTribeId.put(player.m_20148_(), tribe.tribeId);
        this.m_77762_();

        syncPlayerTribeData(player);
        // The broadcast runs after the player is added, so the joining player sees the join
        // message too.
        broadcastToTribe(player.f_8924_, tribe, "§a◈ [Tribo " + tribe.displayName + "] §e" + player.m_36316_().getName() + " §fentrou para a tribo!");
    }

    public void leaveTribe(ServerPlayer player) {
        TribeRecord tribe = getPlayerTribe(player.m_20148_());
        if (tribe == null) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê não está em nenhuma tribo."));
            return;
        }

        // The leaver is removed before a new leader is chosen, so they can never be picked as
        // their own successor.
        tribe.members.remove(player.m_20148_());
        tribe.officers.remove(player.m_20148_());
        playerToTribeId.remove(player.m_20148_());

        // The last member leaving deletes the tribe and removes its id from every other tribe's
        // allies, so no ally entry points at a missing tribe.
        if (tribe.members.isEmpty()) {
            tribesById.remove(tribe.tribeId);
            // Break any remaining allied references to deleted tribe
            for (TribeRecord other : tribesById.values()) {
                other.alliedTribeIds.remove(tribe.tribeId);
            }
            player.m_213846_(Component.m_237113_("§e◈ [Tribo ARK] §fA tribo §b[" + tribe.displayName + "] §ffoi dissolvida."));
        } else {
            // Reassign leadership if the leader left
            if (tribe.founderUuid.equals(player.m_20148_())) {
                // The next leader is the earliest-added remaining member, as members keeps
                // insertion order; for members added A, B, C with founder A leaving, B becomes
                // founder and officer.
                Map.Entry<UUID, String> nextLeader = tribe.members.entrySet().iterator().next();
                tribe.founderUuid = nextLeader.getKey();
                tribe.founderName = nextLeader.getValue();
                tribe.officers.add(nextLeader.getKey());
            }
            broadcastToTribe(player.f_8924_, tribe, "§e◈ [Tribo " + tribe.displayName + "] §f" + player.m_36316_().getName() + " saiu da tribo.");
            player.m_213846_(Component.m_237113_("§e◈ [Tribo ARK] §fVocê saiu da tribo §b[" + tribe.displayName + "]§f."));
        }

        // The data call and resync run in both branches, which clears the leaver's tribe tags and
        // client view.
        this.m_77762_();
        syncPlayerTribeData(player);
    }

    public void kickMember(ServerPlayer kicker, String targetName) {
        TribeRecord tribe = getPlayerTribe(kicker.m_20148_());
        if (tribe == null) {
            kicker.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê não pertence a uma tribo."));
            return;
        }

        if (!tribe.founderUuid.equals(kicker.m_20148_()) && !tribe.officers.contains(kicker.m_20148_())) {
            kicker.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fApenas o Líder ou Oficiais podem expulsar membros."));
            return;
        }

        UUID targetUuid = null;
        for (Map.Entry<UUID, String> entry : tribe.members.entrySet()) {
            // Targets are found by stored nickname ignoring case; the first match in insertion
            // order is taken, so duplicate nicknames resolve to the earlier member.
            if (entry.getValue().equalsIgnoreCase(targetName.trim())) {
                targetUuid = entry.getKey();
                break;
            }
        }

        // The founder can never be kicked, but an officer may kick another officer.
        if (targetUuid == null || targetUuid.equals(tribe.founderUuid)) {
            kicker.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fMembro não encontrado ou é o fundador da tribo."));
            return;
        }

        String removedName = tribe.members.remove(targetUuid);
        tribe.officers.remove(targetUuid);
        playerToTribeId.remove(targetUuid);
        this.m_77762_();

        // Only an online target is resynced now; an offline one is dropped from both maps here,
        // but their own survivor data and tags are not touched.
        ServerPlayer onlineTarget = kicker.f_8924_.m_6846_().m_11259_(targetUuid);
        if (onlineTarget != null) {
            syncPlayerTribeData(onlineTarget);
            onlineTarget.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê foi removido da tribo §b[" + tribe.displayName + "]§f."));
        }

        // The broadcast runs after removal, so the kicked player does not receive it and is told
        // directly above instead.
        broadcastToTribe(kicker.f_8924_, tribe, "§e◈ [Tribo " + tribe.displayName + "] §f" + removedName + " foi removido da tribo.");
    }

    public void toggleAlly(ServerPlayer player, String otherTribeQuery) {
        TribeRecord myTribe = getPlayerTribe(player.m_20148_());
        if (myTribe == null) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê precisa estar em uma tribo para formar alianças."));
            return;
        }

        if (!myTribe.founderUuid.equals(player.m_20148_()) && !myTribe.officers.contains(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fApenas o Líder ou Oficiais podem gerenciar alianças."));
            return;
        }

        TribeRecord other = getTribeByNameOrId(otherTribeQuery);
        if (other == null || other.tribeId.equals(myTribe.tribeId)) {
            player.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fTribo alvo inválida ou não encontrada."));
            return;
        }

        // The same command toggles: if our side already lists the other tribe, both sides are
        // cleared, ending a full alliance or withdrawing our pending proposal.
        if (myTribe.alliedTribeIds.contains(other.tribeId)) {
            // Break alliance
            myTribe.alliedTribeIds.remove(other.tribeId);
            other.alliedTribeIds.remove(myTribe.tribeId);
            this.m_77762_();
            broadcastToTribe(player.f_8924_, myTribe, "§e◈ [Aliança ARK] §fAliança com a tribo §b[" + other.displayName + "] §ffoi encerrada.");
            broadcastToTribe(player.f_8924_, other, "§e◈ [Aliança ARK] §fA tribo §b[" + myTribe.displayName + "] §fencerrou a aliança.");
        } else {
            // Sign alliance
            myTribe.alliedTribeIds.add(other.tribeId);
            this.m_77762_();
            // If the other tribe had not listed us yet this is only a proposal, so the
            // confirmation messages below are skipped.
            if (!other.alliedTribeIds.contains(myTribe.tribeId)) {
                broadcastToTribe(player.f_8924_, myTribe, "§b◈ [Aliança ARK] §fProposta de aliança enviada para a tribo §a[" + other.displayName + "]§f.");
                broadcastToTribe(player.f_8924_, other, "§b◈ [Aliança ARK] §fA tribo §a[" + myTribe.displayName + "] §fpropõe uma aliança! Use §e/tribe ally " + myTribe.tribeId + " §fpara aceitar.");
                return;
            }
            broadcastToTribe(player.f_8924_, myTribe, "§b◈ [Aliança ARK] §fAliança firmada com a tribo §a[" + other.displayName + "]§f! Seus dinossauros de guarda agora reconhecem os aliados.");
            broadcastToTribe(player.f_8924_, other, "§b◈ [Aliança ARK] §fAliança firmada com a tribo §a[" + myTribe.displayName + "]§f!");
        }
    }

    public void sendTribeChat(ServerPlayer sender, String message) {
        TribeRecord tribe = getPlayerTribe(sender.m_20148_());
        if (tribe == null) {
            sender.m_213846_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê não pertence a nenhuma tribo."));
            return;
        }

        // The message text is appended as given, so color codes typed by the sender are kept in
        // the broadcast.
        String formatted = "§b[Rádio Tribo • " + tribe.displayName + "] §e" + sender.m_36316_().getName() + "§7: §f" + message;
        broadcastToTribe(sender.f_8924_, tribe, formatted);
    }

    /**
     * Players in a tribe see its members by stored nickname and its allies by tribe id, including
     * one-sided proposals, since alliedTribeIds holds both.
     */
    public void showTribeInfo(ServerPlayer player) {
        TribeRecord tribe = getPlayerTribe(player.m_20148_());
        if (tribe == null) {
            player.m_213846_(Component.m_237113_("§6§l=== SISTEMA DE TRIBOS ARK (MESOZOIC 1.1.0) ==="));
            player.m_213846_(Component.m_237113_("§7Você ainda não faz parte de uma tribo."));
            player.m_213846_(Component.m_237113_("§e• /tribe create <nome> §7— Funda uma nova tribo"));
            player.m_213846_(Component.m_237113_("§e• /tribe join <nome> §7— Aceita convite de uma tribo"));
            player.m_213846_(Component.m_237113_("§e• /tribe invite <jogador> §7— Convida um sobrevivente"));
            player.m_213846_(Component.m_237113_("§e• /tribe ally <tribo> §7— Forma/remove aliança entre tribos"));
            player.m_213846_(Component.m_237113_("§e• /tribe chat <mensagem> §7— Rádio privado da tribo"));
        } else {
            player.m_213846_(Component.m_237113_("§6§l=== TRIBO ARK: §b§l[" + tribe.displayName + "] §6§l==="));
            player.m_213846_(Component.m_237113_("§7Líder Fundador: §a" + tribe.founderName + " §8| §7ID: §f" + tribe.tribeId));
            player.m_213846_(Component.m_237113_("§7Membros (" + tribe.members.size() + "): §f" + String.join("§7, §f", tribe.members.values())));
            if (!tribe.alliedTribeIds.isEmpty()) {
                player.m_213846_(Component.m_237113_("§7Tribos Aliadas: §b" + String.join(", ", tribe.alliedTribeIds)));
            } else {
                player.m_213846_(Component.m_237113_("§7Tribos Aliadas: §8Nenhuma"));
            }
            player.m_213846_(Component.m_237113_("§a✔ Proteção Ativa: §7Sem fogo amigo, dinos de guarda compartilhados, acesso a Cryopods e Rede Chrono ME liberado para a tribo."));
        }
    }

    /**
     * One component is built and sent to every member found online; offline members get nothing
     * and nothing is queued, and null server or tribe does nothing.
     */
    public void broadcastToTribe(MinecraftServer server, TribeRecord tribe, String message) {
        if (server == null || tribe == null) return;
        Component comp = Component.m_237113_(message);
        for (UUID memberUuid : tribe.members.keySet()) {
            ServerPlayer online = server.m_6846_().m_11259_(memberUuid);
            if (online != null) {
                online.m_213846_(comp);
            }
        }
    }
}
