/*
 * Keeps one saved list of waypoint entries, holding both teleporter blocks and points that players
 * make where they stand, plus a set of friend names for each player UUID. get obtains the single
 * instance from the server level's data storage, passing load as the reader, the no-argument
 * constructor as the factory and DATA_NAME as the key. Each method that changes the list or the
 * friend sets then calls m_77762_. m_7176_ writes the entries under "Waypoints" and the friends
 * under "FriendsByPlayer", and load reads those same keys back. The static helpers move a player
 * to a stored dimension and position, or hand a friend teleport over to
 * FriendTeleportRequests.request.
 */
package com.renlano.mesozoic.world.temporal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dados persistentes (save data) para o sistema de Teleportadores do Tablet de Teletransporte.
 * Armazena as posições de todos os blocos de Teleporter colocados no mundo,
 * os pontos personalizados (waypoints) salvos pelos jogadores e a lista de amigos de cada jogador.
 */
public class TeleporterWaypointSavedData extends SavedData {

    /**
     * Key handed to the storage in get; a different value makes get read and create a different
     * stored entry.
     */
    private static final String DATA_NAME = "mesozoic_teleporter_waypoints";

    /**
     * One immutable type covers both teleporter blocks and custom points, told apart only by
     * isTeleporterBlock; id is the key used by getWaypoint and removeWaypointById.
     */
    public record WaypointEntry(
            String id,
            String name,
            String dimension,
            BlockPos pos,
            UUID ownerUuid,
            String ownerName,
            boolean isTeleporterBlock
    ) {
        /**
         * Writes each field under its own key; a null ownerUuid is left out entirely and a null
         * ownerName is written as an empty string, so save never writes a null.
         */
        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Id", id);
            t.m_128359_("Name", name);
            t.m_128359_("Dimension", dimension);
            t.m_128405_("X", pos.m_123341_());
            t.m_128405_("Y", pos.m_123342_());
            t.m_128405_("Z", pos.m_123343_());
            if (ownerUuid != null) {
                t.m_128362_("OwnerUuid", ownerUuid);
            }
            t.m_128359_("OwnerName", ownerName == null ? "" : ownerName);
            t.m_128379_("IsTeleporter", isTeleporterBlock);
            return t;
        }

        /**
         * Reverses save key by key; a missing OwnerUuid becomes new UUID(0L, 0L) rather than null,
         * so an entry saved with a null owner comes back with a non-null UUID.
         */
        public static WaypointEntry load(CompoundTag t) {
            return new WaypointEntry(
                    t.m_128461_("Id"),
                    t.m_128461_("Name"),
                    t.m_128461_("Dimension"),
                    new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")),
                    t.m_128403_("OwnerUuid") ? t.m_128342_("OwnerUuid") : new UUID(0L, 0L),
                    t.m_128461_("OwnerName"),
                    t.m_128471_("IsTeleporter")
            );
        }
    }

    /**
     * List order matters: getFirstTeleporter returns the earliest teleporter, and the default
     * names in registerTeleporter and addCustomWaypoint are built from counts of this list.
     */
    private final List<WaypointEntry> waypoints = new ArrayList<>();
    /**
     * A LinkedHashSet per player keeps the order in which friends were added, and m_7176_ writes
     * them in that order.
     */
    private final Map<UUID, Set<String>> friendsByPlayer = new HashMap<>();

    /**
     * Every caller gets the same instance from the one level's storage, whichever dimension the
     * caller is in; load runs only when stored data exists, otherwise the empty constructor is
     * used.
     */
    public static TeleporterWaypointSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(
                TeleporterWaypointSavedData::load,
                TeleporterWaypointSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Read-only view of the live list, so callers see later changes but must use the methods here,
     * which also call m_77762_, to make any change.
     */
    public List<WaypointEntry> getWaypoints() {
        return Collections.unmodifiableList(waypoints);
    }

    /**
     * Adiciona um teleporter físico ao registro ou atualiza se já existir com outro nome customizado.
     */
    public WaypointEntry registerTeleporter(net.minecraft.world.level.Level level, BlockPos pos, UUID ownerUuid, String ownerName, String customName) {
        // Dimension location as a string, the same format stored in each entry and compared on
        // lookup.
        String dim = level.m_46472_().m_135782_().toString();

        // Procura se o bloco já está registrado
        for (int i = 0; i < waypoints.size(); i++) {
            WaypointEntry existing = waypoints.get(i);
            // The first entry with the same dimension and position is matched, whether or not it
            // is a teleporter entry.
            if (existing.dimension().equals(dim) && existing.pos().equals(pos)) {
                // Only a non-blank custom name rewrites the entry, keeping its id but taking the
                // new owner fields; otherwise the existing entry is returned unchanged and
                // m_77762_ is not called.
                if (customName != null && !customName.isBlank()) {
                    WaypointEntry updated = new WaypointEntry(existing.id(), customName, dim, pos, ownerUuid, ownerName, true);
                    waypoints.set(i, updated);
                    this.m_77762_();
                    return updated;
                }
                return existing;
            }
        }

        // Caso contrário cria novo ponto
        int index = (int) waypoints.stream().filter(WaypointEntry::isTeleporterBlock).count() + 1;
        String label = (customName != null && !customName.isBlank())
                ? customName
                : (index == 1 ? "Teleporter #1 (Principal)" : "Teleporter #" + index);
        // Example: dimension "mesozoic:jurassic" at (10, 64, -5) gives
        // "tp_mesozoic_jurassic_10_64_-5"; because an existing match returns above, this path
        // creates at most one such id per position.
        String id = "tp_" + dim.replace(':', '_') + "_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_();

        // A null ownerName is stored as "Server", while ownerUuid is passed through as given,
        // possibly null.
        WaypointEntry created = new WaypointEntry(id, label, dim, pos, ownerUuid, ownerName == null ? "Server" : ownerName, true);
        waypoints.add(created);
        this.m_77762_();
        return created;
    }

    public WaypointEntry addCustomWaypoint(ServerPlayer player, String name) {
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        BlockPos pos = player.m_20183_();
        // The default name uses the size of the whole list, so with four entries of any kind it is
        // "Waypoint 5"; given names are trimmed.
        String cleanName = name == null || name.isBlank() ? "Waypoint " + (waypoints.size() + 1) : name.trim();
        // The "wp_" prefix keeps these ids apart from the "tp_" ids built in registerTeleporter;
        // the millisecond time and the list size make a repeat within this method unlikely.
        String id = "wp_" + System.currentTimeMillis() + "_" + waypoints.size();

        WaypointEntry created = new WaypointEntry(id, cleanName, dim, pos, player.m_20148_(), player.m_36316_().getName(), false);
        waypoints.add(created);
        this.m_77762_();
        return created;
    }

    /**
     * Only teleporter entries are removed; a custom point at the same position stays. m_77762_
     * runs only when something was removed.
     */
    public void removeTeleporterAt(net.minecraft.world.level.Level level, BlockPos pos) {
        String dim = level.m_46472_().m_135782_().toString();
        if (waypoints.removeIf(w -> w.isTeleporterBlock() && w.dimension().equals(dim) && w.pos().equals(pos))) {
            this.m_77762_();
        }
    }

    /**
     * Removes every entry carrying this id, not just the first.
     */
    public void removeWaypointById(String id) {
        if (waypoints.removeIf(w -> w.id().equals(id))) {
            this.m_77762_();
        }
    }

    /**
     * Prefers the earliest teleporter in list order, falls back to the first entry of any kind,
     * and is empty only when the list is empty.
     */
    public Optional<WaypointEntry> getFirstTeleporter() {
        for (WaypointEntry w : waypoints) {
            if (w.isTeleporterBlock()) return Optional.of(w);
        }
        return waypoints.isEmpty() ? Optional.empty() : Optional.of(waypoints.get(0));
    }

    public Optional<WaypointEntry> getWaypoint(String id) {
        return waypoints.stream()
                .filter(w -> w.id().equals(id))
                .findFirst();
    }

    /**
     * Returns the live set, creating and storing an empty one for an unknown player; so even a
     * read-only lookup adds an entry that m_7176_ will write, and edits made straight to the
     * returned set skip m_77762_.
     */
    public Set<String> getFriends(UUID playerUuid) {
        return friendsByPlayer.computeIfAbsent(playerUuid, k -> new LinkedHashSet<>());
    }

    public void addFriend(UUID playerUuid, String friendName) {
        if (friendName == null || friendName.isBlank()) return;
        // Adding is case-sensitive, so "Rex" and "rex" can both be stored, while removeFriend
        // drops both at once.
        getFriends(playerUuid).add(friendName.trim());
        this.m_77762_();
    }

    public void removeFriend(UUID playerUuid, String friendName) {
        if (friendName == null) return;
        // Matches the trimmed name ignoring case; m_77762_ is called even when nothing was
        // removed.
        getFriends(playerUuid).removeIf(f -> f.equalsIgnoreCase(friendName.trim()));
        this.m_77762_();
    }

    public static boolean teleportPlayerToDimensionPos(ServerPlayer player, String dimensionId, BlockPos targetPos, String destinationTitle) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;

        // Fails quietly with false when there is no server or the id cannot be parsed; only a
        // parsed but absent level produces a message to the player.
        ResourceLocation dimLoc = ResourceLocation.m_135820_(dimensionId);
        if (dimLoc == null) return false;

        ResourceKey<Level> levelKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
        ServerLevel targetLevel = server.m_129880_(levelKey);

        if (targetLevel == null) {
            player.m_5661_(Component.m_237113_("§c[Teleport Tablet] Dimensão indisponível: " + dimensionId), true);
            return false;
        }

        // Aims at the horizontal centre of the block and one block up: (10, 64, -5) becomes (10.5,
        // 65.0, -4.5).
        double tx = targetPos.m_123341_() + 0.5;
        double ty = targetPos.m_123342_() + 1.0;
        double tz = targetPos.m_123343_() + 0.5;

        // Teleport via ServerPlayer (works across dimensions)
        player.m_8999_(targetLevel, tx, ty, tz, player.m_146908_(), player.m_146909_());
        targetLevel.m_5594_(null, targetPos.m_7494_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.05F);

        player.m_5661_(Component.m_237113_("§b[Teleport Tablet] §aTeletransportado para §f" + destinationTitle + " §7(" + targetPos.m_123341_() + ", " + targetPos.m_123342_() + ", " + targetPos.m_123343_() + ")"), true);
        return true;
    }

    public static boolean teleportPlayerToFriend(ServerPlayer player, String friendName) {
        MinecraftServer server = player.m_20194_();
        // Blank or null names and a missing server return false with no message.
        if (server == null || friendName == null || friendName.isBlank()) return false;

        // An exact lookup runs first; the loop below is reached only when it finds no one.
        ServerPlayer targetFriend = server.m_6846_().m_11255_(friendName.trim());
        // Fallback: case-insensitive name match among online players
        if (targetFriend == null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                if (sp.m_36316_().getName().equalsIgnoreCase(friendName.trim())) {
                    targetFriend = sp;
                    break;
                }
            }
        }

        if (targetFriend == null) {
            player.m_5661_(Component.m_237113_("§c[Teleport Tablet] O amigo '" + friendName + "' não está online no momento."), true);
            return false;
        }

        // Compared by UUID, so asking for one's own name under any spelling is refused.
        if (targetFriend.m_20148_().equals(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("§e[Teleport Tablet] Você já está na sua própria posição!"), true);
            return false;
        }

        // No move happens here; the result of FriendTeleportRequests.request is returned as is.
        return FriendTeleportRequests.request(player, targetFriend);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag wpList = new ListTag();
        for (WaypointEntry w : waypoints) {
            wpList.add(w.save());
        }
        tag.m_128365_("Waypoints", wpList);

        ListTag friendsList = new ListTag();
        for (var e : friendsByPlayer.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", e.getKey());
            ListTag names = new ListTag();
            for (String f : e.getValue()) {
                names.add(StringTag.m_129297_(f));
            }
            entry.m_128365_("Friends", names);
            friendsList.add(entry);
        }
        tag.m_128365_("FriendsByPlayer", friendsList);

        return tag;
    }

    /**
     * Missing top-level keys leave the new instance's collections empty rather than failing.
     */
    public static TeleporterWaypointSavedData load(CompoundTag tag) {
        TeleporterWaypointSavedData data = new TeleporterWaypointSavedData();
        // 9 = list tag, 10 = compound tag, 8 = string tag
        if (tag.m_128425_("Waypoints", 9)) {
            ListTag wpList = tag.m_128437_("Waypoints", 10);
            for (int i = 0; i < wpList.size(); i++) {
                data.waypoints.add(WaypointEntry.load(wpList.m_128728_(i)));
            }
        }

        if (tag.m_128425_("FriendsByPlayer", 9)) {
            ListTag fl = tag.m_128437_("FriendsByPlayer", 10);
            for (int i = 0; i < fl.size(); i++) {
                CompoundTag entry = fl.m_128728_(i);
                // Friend entries without a "Player" UUID are skipped entirely.
                if (entry.m_128403_("Player")) {
                    UUID u = entry.m_128342_("Player");
                    // Asking for type 8 matches the string tags written by m_7176_, and the set
                    // preserves their saved order.
                    ListTag names = entry.m_128437_("Friends", 8);
                    Set<String> set = new LinkedHashSet<>();
                    for (int j = 0; j < names.size(); j++) {
                        set.add(names.m_128778_(j));
                    }
                    data.friendsByPlayer.put(u, set);
                }
            }
        }
        return data;
    }
}
