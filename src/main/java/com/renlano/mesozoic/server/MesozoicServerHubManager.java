/*
 * Runs a shared spawn lobby in the main level and routes players from it into game modes. On login
 * the lobby is built once, tracked by a flag in HubSavedData, and afterwards its three role-tagged
 * NPCs and its hologram are respawned when missing; clicking an NPC calls handlePortalNpcClick,
 * which picks one of three teleport methods that all end in teleportAcrossDimension and a fresh
 * beginner grace. Forge event handlers cancel damage, targeting, spawns and block breaking inside
 * the lobby bounds, while the grace end tick and last-provoked tick in player persistent data
 * limit how mobs pick players elsewhere. A reward chest with per-player wall-clock cooldowns and a
 * VIP list persist through HubSavedData, and commands expose the lobby, mode jumps, VIP management
 * and rebuilds.
 */
package com.renlano.mesozoic.server;

import com.mojang.brigadier.CommandDispatcher;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.world.temporal.TemporalTravel;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;
import com.renlano.mesozoic.worldgen.ArkWorldCustomizeSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MesozoicServerHubManager {

    /**
     * Centre of the lobby: the floor layer is at LOBBY_Y and players are placed one block above,
     * at (0.5, 181, 500.5). LOBBY_SAFE_RADIUS bounds the protected box in isInLobby, and with 16
     * added it bounds the spawn-blocked column.
     */
    public static final int LOBBY_X = 0;
    public static final int LOBBY_Y = 180;
    public static final int LOBBY_Z = 500;
    public static final int LOBBY_SAFE_RADIUS = 40;

    /**
     * One block above the floor and six blocks toward +z from the centre, giving (0, 181, 506); it
     * is both where the builder puts the chest and the exact position onRightClickBlock compares
     * against.
     */
    public static final BlockPos REWARD_CHEST_POS = new BlockPos(LOBBY_X, LOBBY_Y + 1, LOBBY_Z + 6);

    /**
     * Persistent-data keys. TAG_PORTAL_NPC holds the role string "ark", "overworld" or "eras" and
     * also exempts NPCs from lobby mob purges and spawn denial; TAG_REWARD_HOLOGRAM is a boolean
     * on the armor stand; the grace and provoke keys hold tick values compared in
     * hasBeginnerGrace; the era key holds an index into TRAVEL_ERAS.
     */
    public static final String TAG_PORTAL_NPC = "MesozoicLobbyPortalNpc";
    public static final String TAG_REWARD_HOLOGRAM = "MesozoicLobbyRewardHolo";
    public static final String TAG_BEGINNER_GRACE_UNTIL = "MesozoicBeginnerGraceUntil";
    public static final String TAG_PROVOKE_TIME = "MesozoicLastProvokeTick";
    public static final String TAG_SELECTED_ERA_INDEX = "MesozoicSelectedLobbyEra";

    /**
     * Level keys looked up with m_129880_; teleportPlayerToArkMode and
     * teleportPlayerToVanillaOverworld handle a null lookup by falling back to the main level.
     */
    public static final ResourceKey<Level> ARK_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("mesozoic", "ark")
    );

    public static final ResourceKey<Level> OVERWORLD_VANILLA_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("mesozoic", "overworld_vanilla")
    );

    /**
     * Order here is the shift-click cycle of the eras NPC: the stored index advances by one and
     * wraps, so after HOLOCENE (index 6) comes JURASSIC (index 0). Reordering entries changes what
     * players' saved indices point to.
     */
    private static final com.renlano.mesozoic.world.temporal.TemporalEra[] TRAVEL_ERAS = {
        com.renlano.mesozoic.world.temporal.TemporalEra.JURASSIC,
        com.renlano.mesozoic.world.temporal.TemporalEra.CRETACEOUS,
        com.renlano.mesozoic.world.temporal.TemporalEra.TRIASSIC,
        com.renlano.mesozoic.world.temporal.TemporalEra.DEVONIAN,
        com.renlano.mesozoic.world.temporal.TemporalEra.OLIGOCENE,
        com.renlano.mesozoic.world.temporal.TemporalEra.PLEISTOCENE,
        com.renlano.mesozoic.world.temporal.TemporalEra.HOLOCENE
    };

    private MesozoicServerHubManager() {
    }

    /**
     * World-wide hub state saved under DATA_NAME in the main level's data storage, so get hands
     * every caller the same instance. This class mutates the fields directly, and every mutating
     * site follows with m_77762_ so the change is written on save.
     */
    public static final class HubSavedData extends SavedData {
        private static final String DATA_NAME = "mesozoic_server_hub";
        private boolean lobbyBuilt = false;
        /**
         * UUID to wall-clock milliseconds of the last chest claim; wall-clock time keeps cooldowns
         * counting across restarts and downtime, unlike level tick counters. An absent entry reads
         * as 0 in onRightClickBlock, which treats it as never claimed.
         */
        private final Map<UUID, Long> lastChestClaimMs = new HashMap<>();
        /**
         * Admin-granted VIPs, one of three sources isPlayerVip checks; /vip add and /vip remove
         * update it together with the entity tag and the MesozoicVip flag.
         */
        private final Set<UUID> vipPlayers = new HashSet<>();
        /**
         * Extra reward chest positions stored as the packed long from m_121878_; no level is
         * stored, so a match counts in any level.
         */
        private final Set<Long> customRewardChests = new HashSet<>();

        public static HubSavedData get(MinecraftServer server) {
            ServerLevel overworld = server.m_129783_();
            return overworld.m_8895_().m_164861_(HubSavedData::load, HubSavedData::new, DATA_NAME);
        }

        /**
         * Rebuilds the state written by m_7176_, reading the same key names; claim and VIP entries
         * without a Player UUID are skipped instead of failing the load.
         */
        public static HubSavedData load(CompoundTag tag) {
            HubSavedData data = new HubSavedData();
            data.lobbyBuilt = tag.m_128471_("LobbyBuilt");
            
            ListTag claims = tag.m_128437_("Claims", 10);
            for (int i = 0; i < claims.size(); i++) {
                CompoundTag claim = claims.m_128728_(i);
                if (claim.m_128403_("Player")) {
                    data.lastChestClaimMs.put(claim.m_128342_("Player"), claim.m_128454_("TimeMs"));
                }
            }
            
            ListTag vips = tag.m_128437_("Vips", 10);
            for (int i = 0; i < vips.size(); i++) {
                CompoundTag vip = vips.m_128728_(i);
                if (vip.m_128403_("Player")) {
                    data.vipPlayers.add(vip.m_128342_("Player"));
                }
            }

            for (long posLong : tag.m_128467_("CustomChests")) {
                data.customRewardChests.add(posLong);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("LobbyBuilt", lobbyBuilt);
            
            ListTag claims = new ListTag();
            for (Map.Entry<UUID, Long> entry : lastChestClaimMs.entrySet()) {
                CompoundTag claim = new CompoundTag();
                claim.m_128362_("Player", entry.getKey());
                claim.m_128356_("TimeMs", entry.getValue());
                claims.add(claim);
            }
            tag.m_128365_("Claims", claims);

            ListTag vips = new ListTag();
            for (UUID uuid : vipPlayers) {
                CompoundTag vip = new CompoundTag();
                vip.m_128362_("Player", uuid);
                vips.add(vip);
            }
            tag.m_128365_("Vips", vips);

            tag.m_128388_("CustomChests", customRewardChests.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    /**
     * Box test around the lobby centre, only in the Level.f_46428_ level: 40 blocks each way
     * horizontally and from 10 below to 28 above LOBBY_Y. Example: an entity at (40, 175, 460)
     * gives dx 40, dz -40, dy -5 and is inside; at y 169, dy is -11 and it is not. Null returns
     * false.
     */
    public static boolean isInLobby(Entity entity) {
        if (entity == null || entity.m_9236_().m_46472_() != Level.f_46428_) return false;
        double dx = entity.m_20185_() - LOBBY_X;
        double dy = entity.m_20186_() - LOBBY_Y;
        double dz = entity.m_20189_() - LOBBY_Z;
        return Math.abs(dx) <= LOBBY_SAFE_RADIUS && Math.abs(dz) <= LOBBY_SAFE_RADIUS && dy >= -10 && dy <= 28;
    }

    /**
     * Column test with a caller-chosen radius and no height limit, so spawns and breaks far above
     * or below the platform are still caught.
     */
    public static boolean isInLobbyColumn(Level level, int x, int z, int radius) {
        if (level.m_46472_() != Level.f_46428_) return false;
        return Math.abs(x - LOBBY_X) <= radius && Math.abs(z - LOBBY_Z) <= radius;
    }

    /**
     * True if any of three independent markers is set: an entity tag "vip" or "VIP", the
     * MesozoicVip persistent flag, or the UUID in HubSavedData. The saved-data check is skipped
     * when the player has no server reference.
     */
    public static boolean isPlayerVip(ServerPlayer player) {
        if (player.m_19880_().contains("vip") || player.m_19880_().contains("VIP")) {
            return true;
        }
        if (player.getPersistentData().m_128471_("MesozoicVip")) {
            return true;
        }
        if (player.f_8924_ != null) {
            HubSavedData data = HubSavedData.get(player.f_8924_);
            if (data.vipPlayers.contains(player.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores an absolute end tick instead of a countdown: with beginnerGraceMinutes at 5 the end
     * is the current m_46467_ value plus 5 * 1200 = 6000. Settings below 1 are raised to 1 minute.
     * Each call restarts the window and adds the three short effects on top.
     */
    public static void grantBeginnerGracePeriod(ServerPlayer player) {
        int mins = Math.max(1, ArkWorldCustomizeSettings.beginnerGraceMinutes);
        long until = player.m_9236_().m_46467_() + (mins * 1200L);
        player.getPersistentData().m_128356_(TAG_BEGINNER_GRACE_UNTIL, until);
        
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 4, true, false)); // Resistência
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1, true, false)); // Regeneração
        player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 400, 0, true, false)); // Saturação
    }

    /**
     * Grace holds while the current tick is before the stored end, except within 600 ticks after a
     * mob last hurt the player; a stored provoke of 0 means never provoked. Example: hurt at tick
     * 10000 and checked at 10400, the difference 400 suspends grace; at 10700 it falls through to
     * the end-tick test.
     */
    public static boolean hasBeginnerGrace(Player player) {
        if (player == null) return false;
        long now = player.m_9236_().m_46467_();
        long lastProvoke = player.getPersistentData().m_128454_(TAG_PROVOKE_TIME);
        if (lastProvoke > 0 && now - lastProvoke < 600L) {
            return false;
        }
        long graceUntil = player.getPersistentData().m_128454_(TAG_BEGINNER_GRACE_UNTIL);
        return now < graceUntil;
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Only with the server template setting on, sets the spawn in the main level's
        // WritableLevelData to the block above the lobby centre with angle 180.
        if (!ArkWorldCustomizeSettings.serverTemplateEnabled) return;
        ServerLevel overworld = event.getServer().m_129783_();
        if (overworld != null) {
            ((WritableLevelData) overworld.m_6106_()).m_7250_(new BlockPos(LOBBY_X, LOBBY_Y + 1, LOBBY_Z), 180.0F);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.f_8924_.m_129783_();

        // The first login while lobbyBuilt is unset builds everything and persists the flag; later
        // logins only put back NPCs or the hologram that are gone.
        if (overworld != null && ArkWorldCustomizeSettings.serverTemplateEnabled) {
            HubSavedData data = HubSavedData.get(player.f_8924_);
            if (!data.lobbyBuilt) {
                buildCompleteServerLobby(overworld);
                data.lobbyBuilt = true;
                data.m_77762_();
            } else {
                ensureLobbyNpcsPresent(overworld);
            }
        }

        // A missing grace end key marks a player never set up here, so grace, the lobby teleport
        // and the welcome message happen only on that login; later logins leave the player where
        // they are.
        if (!player.getPersistentData().m_128441_(TAG_BEGINNER_GRACE_UNTIL)) {
            grantBeginnerGracePeriod(player);
            
            if (ArkWorldCustomizeSettings.serverTemplateEnabled && overworld != null) {
                player.m_8999_(overworld, LOBBY_X + 0.5, LOBBY_Y + 1, LOBBY_Z + 0.5, 180.0F, 0.0F);
                player.m_213846_(Component.m_237113_("§6§l🦖 [BEM-VINDO AO MESOZOIC EVOLVED!] §r§eClique nos NPCs à sua frente para escolher entre o §aModo Ilha ARK§e, o §bModo Overworld Vanilla§e ou as §dEras Geológicas§e! Não esqueça de abrir o §6Baú Misterioso§e atrás de você!"));
            }
        }
    }

    /**
     * Builds the lobby in place: loads chunks, paints a 25 by 25 platform with walls and roof,
     * places NPC pedestals and the chest, resets spawn, removes untagged mobs nearby and finally
     * adds missing NPCs. Rerunning overwrites the same blocks, and NPCs are added only for absent
     * roles.
     */
    public static void buildCompleteServerLobby(ServerLevel overworld) {
        // Loads the chunks first: LOBBY_Z >> 4 is 31, so chunk x -1..1 and z 30..32 cover blocks x
        // -16..31 and z 480..527, which contains the platform's x -12..12 and z 488..512.
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = (LOBBY_Z >> 4) - 1; cz <= (LOBBY_Z >> 4) + 1; cz++) {
                overworld.m_6325_(cx, cz);
            }
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // dx and dz run -12..12 from the centre; border is the outer ring and corner its four
        // corner columns.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                int wx = LOBBY_X + dx;
                int wz = LOBBY_Z + dz;
                boolean border = Math.abs(dx) == 12 || Math.abs(dz) == 12;
                boolean corner = Math.abs(dx) == 12 && Math.abs(dz) == 12;

                // Clears the five layers above the floor first, so walls and pillars written later
                // in the same iteration are not erased.
                for (int y = LOBBY_Y + 1; y <= LOBBY_Y + 5; y++) {
                    overworld.m_7731_(pos.m_122178_(wx, y, wz), Blocks.f_50016_.m_49966_(), 2);
                }

                BlockState floorState;
                // Floor pattern: the outer ring in one block; an inner 7 by 7 square (|dx| and
                // |dz| up to 3) whose edge at distance 3 uses one block and whose middle uses
                // another; elsewhere a marker wherever both |dx| and |dz| are multiples of 4, such
                // as (4, -8), over a plain fill.
                if (border) {
                    floorState = Blocks.f_50282_.m_49966_();
                } else if (Math.abs(dx) <= 3 && Math.abs(dz) <= 3) {
                    if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                        floorState = Blocks.f_50386_.m_49966_();
                    } else {
                        floorState = Blocks.f_152498_.m_49966_();
                    }
                } else {
                    if (Math.abs(dx) % 4 == 0 && Math.abs(dz) % 4 == 0) {
                        floorState = Blocks.f_50386_.m_49966_();
                    } else {
                        floorState = Blocks.f_50472_.m_49966_();
                    }
                }
                overworld.m_7731_(pos.m_122178_(wx, LOBBY_Y, wz), floorState, 2);

                // Teto
                BlockState roofState;
                // Roof at LOBBY_Y + 6 closes the box; inside the ring a marker goes where both
                // offsets are multiples of 5, which includes the centre (0, 0).
                if (border) {
                    roofState = Blocks.f_50714_.m_49966_();
                } else if ((Math.abs(dx) % 5 == 0) && (Math.abs(dz) % 5 == 0)) {
                    roofState = Blocks.f_50386_.m_49966_();
                } else {
                    roofState = Blocks.f_152498_.m_49966_();
                }
                overworld.m_7731_(pos.m_122178_(wx, LOBBY_Y + 6, wz), roofState, 2);

                // Corner columns become full-height pillars; other border cells get a base block
                // plus two more at heights 2 and 3, leaving heights 4 and 5 as cleared.
                if (corner) {
                    for (int y = LOBBY_Y + 1; y <= LOBBY_Y + 5; y++) {
                        overworld.m_7731_(pos.m_122178_(wx, y, wz), Blocks.f_50283_.m_49966_(), 2);
                    }
                } else if (border) {
                    overworld.m_7731_(pos.m_122178_(wx, LOBBY_Y + 1, wz), Blocks.f_50714_.m_49966_(), 2);
                    overworld.m_7731_(pos.m_122178_(wx, LOBBY_Y + 2, wz), Blocks.f_50058_.m_49966_(), 2);
                    overworld.m_7731_(pos.m_122178_(wx, LOBBY_Y + 3, wz), Blocks.f_50058_.m_49966_(), 2);
                }
            }
        }

        // Runs after the floor loop so these replace floor blocks: (-5, 493), (5, 493) and (0,
        // 492) are the cells under the NPCs spawned at x -4.5, 5.5 and 0.5, and the chest gets its
        // own base block below it.
        overworld.m_7731_(new BlockPos(LOBBY_X - 5, LOBBY_Y, LOBBY_Z - 7), Blocks.f_50268_.m_49966_(), 2);
        overworld.m_7731_(new BlockPos(LOBBY_X + 5, LOBBY_Y, LOBBY_Z - 7), Blocks.f_50090_.m_49966_(), 2);
        overworld.m_7731_(new BlockPos(LOBBY_X, LOBBY_Y, LOBBY_Z - 8), Blocks.f_50074_.m_49966_(), 2);
        overworld.m_7731_(REWARD_CHEST_POS.m_7495_(), Blocks.f_50074_.m_49966_(), 2);
        overworld.m_7731_(REWARD_CHEST_POS, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH), 3);
        ((WritableLevelData) overworld.m_6106_()).m_7250_(new BlockPos(LOBBY_X, LOBBY_Y + 1, LOBBY_Z), 180.0F);
        // Removes every mob in a 40-wide box around the lobby except those carrying
        // TAG_PORTAL_NPC, so existing portal NPCs survive a rebuild.
        AABB lobbyBox = new AABB(LOBBY_X - 20, LOBBY_Y - 5, LOBBY_Z - 20, LOBBY_X + 20, LOBBY_Y + 15, LOBBY_Z + 20);
        for (Mob mob : overworld.m_45976_(Mob.class, lobbyBox)) {
            if (!mob.getPersistentData().m_128441_(TAG_PORTAL_NPC)) {
                mob.m_146870_();
            }
        }

        ensureLobbyNpcsPresent(overworld);
    }

    /**
     * Counts live tagged NPCs by role in a box 48 wide, from 6 below to 16 above the floor, then
     * adds at most one NPC per missing role, so repeated calls do not stack copies. An NPC with an
     * unknown role string counts toward nothing.
     */
    public static void ensureLobbyNpcsPresent(ServerLevel overworld) {
        AABB lobbyBox = new AABB(LOBBY_X - 24, LOBBY_Y - 6, LOBBY_Z - 24, LOBBY_X + 24, LOBBY_Y + 16, LOBBY_Z + 24);

        List<Mob> existingNpcs = overworld.m_6443_(Mob.class, lobbyBox, npc -> npc.m_6084_() && npc.getPersistentData().m_128441_(TAG_PORTAL_NPC));
        
        boolean hasArkNpc = false;
        boolean hasOverworldNpc = false;
        boolean hasErasNpc = false;

        for (Mob npc : existingNpcs) {
            String role = npc.getPersistentData().m_128461_(TAG_PORTAL_NPC);
            if ("ark".equals(role)) hasArkNpc = true;
            else if ("overworld".equals(role)) hasOverworldNpc = true;
            else if ("eras".equals(role)) hasErasNpc = true;
        }

        // Each NPC faces 0 degrees, gets the same flag calls, the role string that the click
        // handlers read back, and a visible name. If m_20615_ returns null, the role stays missing
        // until the next call.
        if (!hasArkNpc) {
            HomininEntity arkNpc = ModEntities.HOMININ.get().m_20615_(overworld);
            if (arkNpc != null) {
                arkNpc.m_7678_(LOBBY_X - 4.5, LOBBY_Y + 1, LOBBY_Z - 6.5, 0.0F, 0.0F);
                arkNpc.m_5616_(0.0F);
                arkNpc.m_5618_(0.0F);
                arkNpc.setSpecies(HomininSpecies.HOMO_NEANDERTHALENSIS);
                arkNpc.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get()));
                arkNpc.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
                arkNpc.m_21557_(true);
                arkNpc.m_20331_(true);
                arkNpc.m_20225_(true);
                arkNpc.m_21530_();
                arkNpc.getPersistentData().m_128359_(TAG_PORTAL_NPC, "ark");
                arkNpc.m_6593_(Component.m_237113_("§a§l🦖 MODO ILHA ARK §7[Clique]"));
                arkNpc.m_20340_(true);
                overworld.m_7967_(arkNpc);
            }
        }

        if (!hasOverworldNpc) {
            HomininEntity owNpc = ModEntities.HOMININ.get().m_20615_(overworld);
            if (owNpc != null) {
                owNpc.m_7678_(LOBBY_X + 5.5, LOBBY_Y + 1, LOBBY_Z - 6.5, 0.0F, 0.0F);
                owNpc.m_5616_(0.0F);
                owNpc.m_5618_(0.0F);
                owNpc.setSpecies(HomininSpecies.HOMO_SAPIENS);
                owNpc.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42390_));
                owNpc.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42000_));
                owNpc.m_21557_(true);
                owNpc.m_20331_(true);
                owNpc.m_20225_(true);
                owNpc.m_21530_();
                owNpc.getPersistentData().m_128359_(TAG_PORTAL_NPC, "overworld");
                owNpc.m_6593_(Component.m_237113_("§b§l🌍 MODO OVERWORLD VANILLA §7[Clique]"));
                owNpc.m_20340_(true);
                overworld.m_7967_(owNpc);
            }
        }

        if (!hasErasNpc) {
            AdrianValeEntity eraNpc = ModEntities.ADRIAN_VALE.get().m_20615_(overworld);
            if (eraNpc != null) {
                eraNpc.m_7678_(LOBBY_X + 0.5, LOBBY_Y + 1, LOBBY_Z - 7.5, 0.0F, 0.0F);
                eraNpc.m_5616_(0.0F);
                eraNpc.m_5618_(0.0F);
                eraNpc.m_21557_(true);
                eraNpc.m_20331_(true);
                eraNpc.m_20225_(true);
                eraNpc.m_21530_();
                eraNpc.getPersistentData().m_128359_(TAG_PORTAL_NPC, "eras");
                eraNpc.m_6593_(Component.m_237113_("§d§l⏳ VIAGEM NO TEMPO (Eras) §7[Clique / Shift+Clique]"));
                eraNpc.m_20340_(true);
                overworld.m_7967_(eraNpc);
            }
        }

        // The hologram is an armor stand with a boolean marker; any one found in the box stops a
        // new one. It is centred on the chest block and floats 1.15 above its origin.
        List<ArmorStand> holos = overworld.m_6443_(ArmorStand.class, lobbyBox, stand -> stand.getPersistentData().m_128471_(TAG_REWARD_HOLOGRAM));
        if (holos.isEmpty()) {
            ArmorStand holo = new ArmorStand(overworld, REWARD_CHEST_POS.m_123341_() + 0.5, REWARD_CHEST_POS.m_123342_() + 1.15, REWARD_CHEST_POS.m_123343_() + 0.5);
            holo.m_6842_(true);
            holo.m_20242_(true);
            holo.m_20331_(true);
            holo.getPersistentData().m_128379_(TAG_REWARD_HOLOGRAM, true);
            holo.m_6593_(Component.m_237113_("§6§l🎁 BAÚ ALEATÓRIO §e(Comum: 1x/Mês | §b§lVIP: 1x/Semana§e)"));
            holo.m_20340_(true);
            overworld.m_7967_(holo);
        }
    }

    /**
     * Server side and main-hand event only, so one click does not fire twice; cancelling with
     * SUCCESS stops the NPC's own interaction once a portal role is found.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNpcRightClick(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Entity target = event.getTarget();
        if (target.getPersistentData().m_128441_(TAG_PORTAL_NPC)) {
            String role = target.getPersistentData().m_128461_(TAG_PORTAL_NPC);
            handlePortalNpcClick(player, role, player.m_6144_());
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Left clicks go to the same handler, so attacking a portal NPC teleports instead of damaging
     * it; the sneak state is passed on for the eras NPC.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNpcLeftClick(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Entity target = event.getTarget();
        if (target.getPersistentData().m_128441_(TAG_PORTAL_NPC)) {
            String role = target.getPersistentData().m_128461_(TAG_PORTAL_NPC);
            handlePortalNpcClick(player, role, player.m_6144_());
            event.setCanceled(true);
        }
    }

    /**
     * Dispatches on the role string and does nothing for unknown roles. For eras, sneaking
     * advances, stores and announces the index, while a plain click travels to the stored era.
     * Example: stored index 6 and a shift-click give (6 + 1) % 7 = 0, JURASSIC.
     */
    public static void handlePortalNpcClick(ServerPlayer player, String role, boolean shift) {
        if ("ark".equals(role)) {
            teleportPlayerToArkMode(player);
        } else if ("overworld".equals(role)) {
            teleportPlayerToVanillaOverworld(player);
        } else if ("eras".equals(role)) {
            int idx = player.getPersistentData().m_128451_(TAG_SELECTED_ERA_INDEX) % TRAVEL_ERAS.length;
            if (shift) {
                idx = (idx + 1) % TRAVEL_ERAS.length;
                player.getPersistentData().m_128405_(TAG_SELECTED_ERA_INDEX, idx);
                com.renlano.mesozoic.world.temporal.TemporalEra selected = TRAVEL_ERAS[idx];
                player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12490_.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.9F, 1.3F);
                player.m_5661_(Component.m_237113_("§d⏳ [Destino Temporal Selecionado]: §e§l" + selected.name() + " §7(Clique normal para viajar ou Shift+Clique para mudar!)"), true);
            } else {
                com.renlano.mesozoic.world.temporal.TemporalEra selected = TRAVEL_ERAS[idx];
                teleportPlayerToGeologicalEra(player, selected);
            }
        }
    }

    /**
     * Uses the main level itself when its generator is ArkIslandChunkGenerator, otherwise the ark
     * level, falling back to the main level if that is not loaded. After moving, it restarts
     * grace, sets and syncs the survivor implant flag, and adds one SPECIMEN_IMPLANT only if none
     * is in the f_35974_ slots.
     */
    public static void teleportPlayerToArkMode(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        ServerLevel overworld = server.m_129783_();
        ServerLevel arkDim = server.m_129880_(ARK_DIMENSION);
        ServerLevel targetLevel = overworld.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator ? overworld : (arkDim != null ? arkDim : overworld);
        // The spawn search is centred at (-150, 750); 0.5 is added to the returned x and z to
        // stand on the middle of the block.
        BlockPos safePos = ArkIslandChunkGenerator.findSafeSpawn(targetLevel, -150, 750);

        teleportAcrossDimension(player, targetLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        grantBeginnerGracePeriod(player);
        
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setHasImplant(true);
        // Written back with set before the sync, the same order used for paleo credits in the
        // chest handler.
        ArkSurvivorData.set(player, data);
        ArkEvents.syncSurvivorToClient(player);

        boolean hasImplant = false;
        for (ItemStack st : player.m_150109_().f_35974_) {
            if (st.m_150930_(ModItems.SPECIMEN_IMPLANT.get())) { hasImplant = true; break; }
        }
        if (!hasImplant) {
            player.m_150109_().m_150079_(new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
        }
        
        targetLevel.m_5594_(null, safePos, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.1F);
        player.m_213846_(Component.m_237113_("§a§l🦖 [MODO ILHA ARK] §r§eVocê desembarcou na Praia Sul da Ilha ARK! §7(Proteção de Iniciante ativa por " + ArkWorldCustomizeSettings.beginnerGraceMinutes + " min — digite §f/lobby §7para voltar ao Lobby a qualquer momento!)"));
    }

    /**
     * Uses the vanilla level only when the main level runs the ARK generator and the vanilla level
     * exists. The search then follows the chosen level's own generator, so a main level with the
     * ARK generator but no vanilla level still uses findSafeSpawn at (250, 200), and any other
     * generator uses findSafeLandingPos at (64, 64).
     */
    public static void teleportPlayerToVanillaOverworld(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        ServerLevel overworld = server.m_129783_();
        ServerLevel vanillaDim = server.m_129880_(OVERWORLD_VANILLA_DIMENSION);
        
        ServerLevel targetLevel = (overworld.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator && vanillaDim != null) ? vanillaDim : overworld;
        BlockPos safePos = targetLevel.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator 
            ? ArkIslandChunkGenerator.findSafeSpawn(targetLevel, 250, 200) 
            : TemporalTravel.findSafeLandingPos(targetLevel, 64, 64);

        teleportAcrossDimension(player, targetLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        grantBeginnerGracePeriod(player);
        
        targetLevel.m_5594_(null, safePos, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.15F);
        player.m_213846_(Component.m_237113_("§b§l🌍 [MODO OVERWORLD VANILLA] §r§eVocê chegou à superfície segura do Overworld Vanilla! §7(Proteção de Iniciante ativa — digite §f/lobby §7para voltar ao Lobby!)"));
    }

    /**
     * Stops with a message when the era's level is not loaded. Otherwise the landing search is
     * centred at (0, 250), with the helper picked by the destination's generator as in
     * teleportPlayerToVanillaOverworld.
     */
    public static void teleportPlayerToGeologicalEra(ServerPlayer player, com.renlano.mesozoic.world.temporal.TemporalEra era) {
        MinecraftServer server = player.f_8924_;
        ServerLevel dest = server.m_129880_(era.dimension());
        if (dest == null) {
            player.m_5661_(Component.m_237113_("§cDimensão da Era " + era.name() + " não encontrada."), true);
            return;
        }

        BlockPos safePos = dest.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator 
            ? ArkIslandChunkGenerator.findSafeSpawn(dest, 0, 250) 
            : TemporalTravel.findSafeLandingPos(dest, 0, 250);

        teleportAcrossDimension(player, dest, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        grantBeginnerGracePeriod(player);
        
        dest.m_5594_(null, safePos, SoundEvents.f_12287_, SoundSource.PLAYERS, 0.7F, 1.15F);
        player.m_213846_(Component.m_237113_("§d§l⏳ [VIAGEM NO TEMPO: " + era.name() + "] §r§eVocê viajou para a Era " + era.name() + "! §7(Use §f/lobby §7para retornar ao Lobby quando quiser!)"));
    }

    /**
     * Fall distance is cleared before moving so earlier falling does not carry over. Within one
     * level a direct m_8999_ keeps the current rotation; across levels an ITeleporter runs the
     * default repositioning with false, then overrides the position with the requested coordinates
     * and clears fall distance again on the moved entity.
     */
    public static void teleportAcrossDimension(ServerPlayer player, ServerLevel destLevel, double x, double y, double z) {
        player.f_19789_ = 0;
        if (player.m_284548_() == destLevel) {
            player.m_8999_(destLevel, x, y, z, player.m_146908_(), player.m_146909_());
        } else {
            player.changeDimension(destLevel, new ITeleporter() {
                @Override
                public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity) {
                    Entity moved = repositionEntity.apply(false);
                    if (moved != null) {
                        moved.f_19789_ = 0.0F;
                        moved.m_6021_(x, y, z);
                    }
                    return moved;
                }
            });
        }
    }

    /**
     * Acts on the lobby chest in Level.f_46428_ and on custom chest positions in any level; other
     * blocks pass through. Matching clicks are cancelled with SUCCESS before the cooldown check,
     * so the block's normal use does not run whether or not a reward is given.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        HubSavedData hubData = HubSavedData.get(player.f_8924_);
        
        boolean isLobbyRewardChest = level.m_46472_() == Level.f_46428_ && pos.equals(REWARD_CHEST_POS);
        boolean isCustomRewardChest = hubData.customRewardChests.contains(pos.m_121878_());
        if (!isLobbyRewardChest && !isCustomRewardChest) return;

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);

        boolean vip = isPlayerVip(player);
        // Cooldown depends on VIP status, with a floor of one day. Example: 30 days gives 30 *
        // 86,400,000 = 2,592,000,000 ms, so a claim at time T is refused until T plus that. A
        // lastClaimMs of 0 means no recorded claim and always passes.
        long cooldownDays = vip ? Math.max(1, ArkWorldCustomizeSettings.vipChestCooldownDays) : Math.max(1, ArkWorldCustomizeSettings.regularChestCooldownDays);
        long cooldownMs = cooldownDays * 24L * 60L * 60L * 1000L;
        long nowMs = System.currentTimeMillis();
        long lastClaimMs = hubData.lastChestClaimMs.getOrDefault(player.m_20148_(), 0L);
        long elapsedMs = nowMs - lastClaimMs;

        if (lastClaimMs > 0 && elapsedMs < cooldownMs) {
            // Remaining time is split into whole days, hours and minutes, each truncated. Example:
            // 90,061,000 ms gives 1 day, the 3,661,000 left give 1 hour, and 61,000 give 1 minute.
            long remMs = cooldownMs - elapsedMs;
            long remDays = remMs / (1000L * 60 * 60 * 24);
            long remHours = (remMs % (1000L * 60 * 60 * 24)) / (1000L * 60 * 60);
            long remMins = (remMs % (1000L * 60 * 60)) / (1000L * 60);

            level.m_5594_(null, pos, SoundEvents.f_12209_.get(), SoundSource.BLOCKS, 1.0F, 0.75F);
            String badge = vip ? "§b[VIP Semanal]" : "§e[Jogador Mensal]";
            player.m_213846_(Component.m_237113_("§c⏳ [Baú Misterioso " + badge + "§c] §7Você já resgatou seu prêmio! Próximo giro disponível em §f" + remDays + "d " + remHours + "h " + remMins + "min§7." + (vip ? "" : " §6(Jogadores VIP abrem 1 vez por semana!)")));
            return;
        }

        // The claim time is saved and marked dirty before rewards are rolled, so the cooldown is
        // recorded even if granting stops part way.
        hubData.lastChestClaimMs.put(player.m_20148_(), nowMs);
        hubData.m_77762_();

        // VIPs get two independent rolls, others one. The prize text is built before the stack is
        // passed to the inventory; if m_36054_ returns false the stack goes to m_36176_ instead.
        int rolls = vip ? 2 : 1;
        for (int i = 0; i < rolls; i++) {
            ItemStack reward = rollRandomMysteryReward(level, vip);
            String prize = reward.m_41613_() + "x " + reward.m_41786_().getString();
            if (!player.m_150109_().m_36054_(reward)) {
                player.m_36176_(reward, false);
            }
            player.m_213846_(Component.m_237113_("§6§l🎁 [BAÚ MISTERIOSO" + (vip ? " VIP" : "") + "] §aVocê ganhou: §e" + prize + "§a!"));
        }

        // Flat credit bonus on top of the items, 500 for VIPs and 150 otherwise, written back and
        // synced like the implant flag.
        int bonusCredits = vip ? 500 : 150;
        ArkSurvivorData sData = ArkSurvivorData.get(player);
        sData.addPaleoCredits(bonusCredits);
        ArkSurvivorData.set(player, sData);
        ArkEvents.syncSurvivorToClient(player);

        level.m_8767_(ParticleTypes.f_123767_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 35, 0.4, 0.5, 0.4, 0.15);
        level.m_5594_(null, pos, SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0F, 1.1F);
    }

    /**
     * Regular players draw from 0..11 and VIPs from 0..13, each value equally likely, so FIELD_UTV
     * (12) and APEX_SADDLE (default, reached only by 13) are VIP-only; the VIP flag also doubles
     * the counts in cases 10 and 11, from 6 to 12 and from 8 to 16.
     */
    private static ItemStack rollRandomMysteryReward(ServerLevel level, boolean vip) {
        int roll = level.f_46441_.m_188503_(vip ? 14 : 12);
        return switch (roll) {
            case 0 -> new ItemStack(ModItems.TYRANNOSAURUS_EGG_ITEM.get(), 1);
            case 1 -> new ItemStack(ModItems.SPINOSAURUS_EGG_ITEM.get(), 1);
            case 2 -> new ItemStack(ModItems.TRICERATOPS_EGG_ITEM.get(), 2);
            case 3 -> new ItemStack(ModItems.ALLOSAURUS_EGG_ITEM.get(), 1);
            case 4 -> new ItemStack(ModItems.BRACHIOSAURUS_EGG_ITEM.get(), 1);
            case 5 -> new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get(), 1);
            case 6 -> new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 24);
            case 7 -> new ItemStack(ModItems.TEK_CRYOPOD.get(), 2);
            case 8 -> new ItemStack(ModItems.AMBER_SAMPLE.get(), 4);
            case 9 -> new ItemStack(ModItems.DINOSAUR_SADDLE.get(), 1);
            case 10 -> new ItemStack(Items.f_42415_, vip ? 12 : 6);
            case 11 -> new ItemStack(ModItems.OSMIUM_INGOT.get(), vip ? 16 : 8);
            case 12 -> new ItemStack(ModItems.FIELD_UTV.get(), 1);
            default -> new ItemStack(ModItems.APEX_SADDLE.get(), 1);
        };
    }

    /**
     * Entities in the lobby take no attacks at all. Elsewhere, an attack whose source entity is a
     * mob is cancelled when the source fails m_269014_ and the mob fails m_142582_ toward the
     * victim.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        if (isInLobby(entity)) {
            event.setCanceled(true);
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof Mob mob) {
            if (!event.getSource().m_269014_() && !mob.m_142582_(entity)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Cancels damage in the lobby. For a player hurt by a mob it records the current tick under
     * TAG_PROVOKE_TIME, which suspends grace for 600 ticks in hasBeginnerGrace, and scales damage
     * from mobs where ArkEvents.isPrehistoricCreature is true.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        if (isInLobby(entity)) {
            event.setCanceled(true);
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        if (entity instanceof ServerPlayer player && attacker instanceof Mob) {
            player.getPersistentData().m_128356_(TAG_PROVOKE_TIME, player.m_9236_().m_46467_());
        }

        if (entity instanceof ServerPlayer player && attacker instanceof Mob mob) {
            if (ArkEvents.isPrehistoricCreature(mob)) {
                // Example: a multiplier of 1.5 with m_21230_ below 6 becomes 1.5 * 0.65 = 0.975,
                // so a 4-point hit deals 3.9; results under 1 are raised to 1, so even a 0.5 hit
                // deals 1.
                float mult = ArkWorldCustomizeSettings.getWildMobDamageMultiplier();
                if (player.m_21230_() < 6) {
                    mult *= 0.65F;
                }
                event.setAmount(Math.max(1.0F, event.getAmount() * mult));
            }
        }
    }

    /**
     * Clears the new target in three ordered cases: either side is in the lobby; a player target
     * the attacker fails m_142582_ toward, unless it is the attacker's m_21188_; or a player under
     * grace, again unless it is the attacker's m_21188_.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();
        if (attacker == null || newTarget == null) return;
        if (attacker.m_9236_().f_46443_) return;

        if (isInLobby(newTarget) || isInLobby(attacker)) {
            event.setNewTarget(null);
            return;
        }

        if (newTarget instanceof Player && !attacker.m_142582_(newTarget)) {
            if (attacker.m_21188_() != newTarget) {
                event.setNewTarget(null);
                return;
            }
        }

        if (newTarget instanceof ServerPlayer player) {
            if (hasBeginnerGrace(player) && attacker.m_21188_() != player) {
                event.setNewTarget(null);
            }
        }
    }

    /**
     * At the end of each server tick, lobby players have fall distance zeroed; every 20 ticks they
     * get 60-tick effects, so a refresh always lands before expiry, and health below the maximum
     * is set to the maximum.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        if (isInLobby(player)) {
            player.f_19789_ = 0.0F;
            if (player.f_19797_ % 20 == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 4, true, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 60, 4, true, false));
                
                if (player.m_21223_() < player.m_21233_()) {
                    player.m_21153_(player.m_21233_());
                }
            }
        }
    }

    /**
     * Denies spawns whose x and z lie within 56 blocks (LOBBY_SAFE_RADIUS + 16) of the lobby
     * column at any height, except entities already tagged as portal NPCs. The int cast truncates
     * toward zero, so x -0.7 is tested as 0.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity().getPersistentData().m_128441_(TAG_PORTAL_NPC)) return;

        if (event.getLevel() instanceof ServerLevel level) {
            if (isInLobbyColumn(level, (int) event.getX(), (int) event.getZ(), LOBBY_SAFE_RADIUS + 16)) {
                event.setSpawnCancelled(true);
                event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
            }
        }
    }

    /**
     * Players with m_7500_ true or passing m_20310_(2) may always break. Others are blocked while
     * standing in the lobby box, or when the block is within 20 blocks of the centre column and at
     * or above LOBBY_Y - 4, that is y 176.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() == null || event.getPlayer().m_7500_() || event.getPlayer().m_20310_(2)) return;
        if (isInLobby(event.getPlayer()) || (event.getLevel() instanceof Level lvl && isInLobbyColumn(lvl, event.getPos().m_123341_(), event.getPos().m_123343_(), 20) && event.getPos().m_123342_() >= LOBBY_Y - 4)) {
            event.setCanceled(true);
        }
    }

    /**
     * Registers lobby, modo_ark and modo_overworld for any source, plus vip and mesozoic_lobby for
     * sources passing m_6761_(2); executors that act on the caller get the player with m_81375_.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("lobby")
            .executes(ctx -> {
                ServerPlayer sp = ctx.getSource().m_81375_();
                ServerLevel overworld = sp.f_8924_.m_129783_();
                // NPCs are restored before the teleport so the returning player finds all three
                // portals.
                ensureLobbyNpcsPresent(overworld);
                teleportAcrossDimension(sp, overworld, LOBBY_X + 0.5, LOBBY_Y + 1, LOBBY_Z + 0.5);
                sp.m_213846_(Component.m_237113_("§a✦ Você voltou para o Lobby Seguro!"));
                return 1;
            }));

        dispatcher.register(Commands.m_82127_("modo_ark")
            .executes(ctx -> {
                ServerPlayer sp = ctx.getSource().m_81375_();
                teleportPlayerToArkMode(sp);
                return 1;
            }));

        dispatcher.register(Commands.m_82127_("modo_overworld")
            .executes(ctx -> {
                ServerPlayer sp = ctx.getSource().m_81375_();
                teleportPlayerToVanillaOverworld(sp);
                return 1;
            }));

        dispatcher.register(Commands.m_82127_("vip")
            .requires(src -> src.m_6761_(2))
            .then(Commands.m_82127_("add")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(ctx -> {
                        // add writes all three markers isPlayerVip reads; remove clears the "vip"
                        // tag, the flag and the saved entry.
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                        target.m_20049_("vip");
                        target.getPersistentData().m_128379_("MesozoicVip", true);
                        
                        HubSavedData data = HubSavedData.get(target.f_8924_);
                        data.vipPlayers.add(target.m_20148_());
                        data.m_77762_();

                        ctx.getSource().m_288197_(() -> Component.m_237113_("§b★ O jogador §f" + target.m_6302_() + " §bagora é VIP (Baú Semanal liberado)!"), true);
                        target.m_213846_(Component.m_237113_("§b§l★ [PARABÉNS!] §r§eVocê recebeu o cargo §bVIP§e! Agora você pode abrir o §6Baú Misterioso do Lobby 1 vez por semana §ecom recompensas em dobro!"));
                        return 1;
                    })))
            .then(Commands.m_82127_("remove")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                        target.m_20137_("vip");
                        target.getPersistentData().m_128473_("MesozoicVip");
                        
                        HubSavedData data = HubSavedData.get(target.f_8924_);
                        data.vipPlayers.remove(target.m_20148_());
                        data.m_77762_();

                        ctx.getSource().m_288197_(() -> Component.m_237113_("§eStatus VIP removido de §f" + target.m_6302_() + "§e."), true);
                        return 1;
                    }))));

        // Both the bare command and criar rebuild the lobby and set lobbyBuilt, so the next login
        // only runs ensureLobbyNpcsPresent instead of building again.
        dispatcher.register(Commands.m_82127_("mesozoic_lobby")
            .requires(src -> src.m_6761_(2))
            .executes(ctx -> {
                ServerLevel overworld = ctx.getSource().m_81377_().m_129783_();
                buildCompleteServerLobby(overworld);
                HubSavedData data = HubSavedData.get(ctx.getSource().m_81377_());
                data.lobbyBuilt = true;
                data.m_77762_();
                ctx.getSource().m_288197_(() -> Component.m_237113_("§a§l✔ [Lobby do Servidor Construído!] §r§ePlataforma em (0, 180, 500) com teto anti-Dodo, imortalidade, 3 NPCs clicáveis (ARK, Overworld Vanilla e Eras) e Baú Misterioso (Mensal / VIP Semanal) prontos!"), true);
                return 1;
            })
            .then(Commands.m_82127_("criar")
                .executes(ctx -> {
                    ServerLevel overworld = ctx.getSource().m_81377_().m_129783_();
                    buildCompleteServerLobby(overworld);
                    HubSavedData data = HubSavedData.get(ctx.getSource().m_81377_());
                    data.lobbyBuilt = true;
                    data.m_77762_();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a§l✔ [Lobby do Servidor Recriado com Sucesso!]"), true);
                    return 1;
                }))
            .then(Commands.m_82127_("reset_bau")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(ctx -> {
                        // Removing the entry makes the next claim read 0, which onRightClickBlock
                        // treats as no previous claim.
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                        HubSavedData data = HubSavedData.get(target.f_8924_);
                        data.lastChestClaimMs.remove(target.m_20148_());
                        data.m_77762_();
                        ctx.getSource().m_288197_(() -> Component.m_237113_("§aCooldown do Baú Misterioso resetado para §f" + target.m_6302_() + "§a!"), true);
                        return 1;
                    }))));
    }
}
