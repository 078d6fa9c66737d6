/*
 * Lets a player holding a TeleportTabletItem invite another player on the same server, then moves
 * the inviter next to the recipient if the recipient accepts. request checks both players, stores
 * a Request under the sender's UUID with a random token, and sends accept and decline messages
 * that run /mesotp with that token when clicked. The command registered in commands passes the
 * token back into respond. Pending requests and sender cooldowns are kept in two per-server maps,
 * so respond only finds something after request has stored an entry for that server.
 */
package com.renlano.mesozoic.world.temporal;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.renlano.mesozoic.item.TeleportTabletItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class FriendTeleportRequests {
    /**
     * Maps each server to sender UUID and the clock value until which that sender may not send
     * again; as a WeakHashMap, it can drop a server's entry once nothing else references that
     * server.
     */
    private static final Map<MinecraftServer, Map<UUID, Long>> COOLDOWNS = new WeakHashMap<>();
    public record Request(UUID sender, UUID recipient, UUID token, long expires) {}
    private static final Map<MinecraftServer, Map<UUID, Request>> SERVERS = new WeakHashMap<>();
    /**
     * Walks slot indices from 0 up to the bound from m_6643_ and stops at the first stack whose
     * item is a TeleportTabletItem; the tablet is only looked for, never consumed.
     */
    public static boolean hasTablet(ServerPlayer player) { for (int i=0;i<player.m_150109_().m_6643_();i++) if (player.m_150109_().m_8020_(i).m_41720_() instanceof TeleportTabletItem) return true; return false; }
    /**
     * A stored request counts only while expires is greater than the current clock; expired
     * entries stay in the map until request prunes them.
     */
    public static Optional<Request> pending(MinecraftServer server, UUID sender) { Map<UUID, Request> m=SERVERS.get(server); if(m==null) return Optional.empty(); Request r=m.get(sender); return r!=null&&r.expires>server.m_129783_().m_46467_()?Optional.of(r):Optional.empty(); }
    public static boolean request(ServerPlayer sender, ServerPlayer recipient) {
        if (sender==recipient||!sender.m_6084_()||!recipient.m_6084_()||recipient.m_5833_()||sender.m_5833_()||!hasTablet(sender)) return false;
        MinecraftServer server=sender.m_20194_(); if(server==null||recipient.m_20194_()!=server) return false;
        // Expired requests are pruned first so they no longer block the duplicate checks below.
        long now=server.m_129783_().m_46467_(); Map<UUID, Request> m=SERVERS.computeIfAbsent(server, s->new HashMap<>()); m.values().removeIf(r->r.expires<=now);
        // A sender may have one outgoing request and a recipient one incoming request at a time,
        // so a second invitation to the same recipient from anyone is refused.
        if(m.containsKey(sender.m_20148_())||m.values().stream().anyMatch(r->r.recipient.equals(recipient.m_20148_()))) { sender.m_213846_(Component.m_237115_("teleport.mesozoic.pending")); return false; }
        Map<UUID, Long> cooldowns=COOLDOWNS.computeIfAbsent(server, s->new HashMap<>()); cooldowns.values().removeIf(t->t<=now);
        // The cooldown is recorded only after the pending checks pass; with now = 1000 the sender
        // is blocked until the clock reaches 1200, because entries with t <= now are dropped.
        if(cooldowns.containsKey(sender.m_20148_())) { sender.m_213846_(Component.m_237115_("teleport.mesozoic.cooldown")); return false; } cooldowns.put(sender.m_20148_(), now+200L);
        UUID token=UUID.randomUUID(); m.put(sender.m_20148_(), new Request(sender.m_20148_(), recipient.m_20148_(), token, now+1200L));
        MutableComponent accept=Component.m_237115_("teleport.mesozoic.accept").m_130938_(s->s.m_178520_(0x55FF55).m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/mesotp accept "+token)));
        MutableComponent decline=Component.m_237115_("teleport.mesozoic.decline").m_130938_(s->s.m_178520_(0xFF5555).m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/mesotp decline "+token)));
        recipient.m_213846_(Component.m_237110_("teleport.mesozoic.invitation",sender.m_5446_()).m_130946_(" ").m_7220_(accept).m_130946_(" ").m_7220_(decline));
        sender.m_213846_(Component.m_237110_("teleport.mesozoic.sent",recipient.m_5446_())); return true;
    }
    public static boolean respond(ServerPlayer recipient, UUID token, boolean accept) {
        MinecraftServer server=recipient.m_20194_(); if(server==null) return false; Map<UUID, Request> m=SERVERS.get(server); if(m==null) return false;
        // The token must also belong to this recipient, so another player's token matches nothing;
        // the request is removed before any later check, so a failed acceptance still uses it up.
        Optional<Request> selected=m.values().stream().filter(r->r.token.equals(token) && r.recipient.equals(recipient.m_20148_())).findFirst(); if(selected.isEmpty()) return false; Request r=selected.get(); m.remove(r.sender);
        ServerPlayer sender=server.m_6846_().m_11259_(r.sender); if(r.expires<=server.m_129783_().m_46467_()||!recipient.m_6084_()||recipient.m_5833_()) return false;
        // Declining succeeds even when the sender is offline; the sender is only told if found.
        if(!accept) { if(sender!=null) sender.m_213846_(Component.m_237115_("teleport.mesozoic.declined")); return true; }
        // The sender's tablet is checked again here, since it may have been lost after the request
        // was sent.
        if(sender==null||!sender.m_6084_()||sender.m_5833_()||!hasTablet(sender)) return false;
        ServerLevel level=recipient.m_284548_();
        // Search square rings of growing radius around the recipient for a safe landing spot.
        for(int ring=1; ring<=3; ring++) for(int y=-1; y<=1; y++) for(int x=-ring; x<=ring; x++) for(int z=-ring; z<=ring; z++) {
            // Keeps only the border of each square, e.g. ring 2 gives 16 cells per layer; over 3
            // layers rings 1 to 3 give 24, 48 and 72 candidates, nearest ring first.
            if(Math.max(Math.abs(x),Math.abs(z))!=ring) continue;
            BlockPos pos=recipient.m_20183_().m_7918_(x,y,z); if(!level.m_46805_(pos)||!level.m_6857_().m_61937_(pos)||!level.m_8055_(pos.m_7495_()).m_60783_(level,pos.m_7495_(),Direction.UP)||!level.m_6425_(pos).m_76178_()||!level.m_6425_(pos.m_7494_()).m_76178_()) continue;
            BlockState ground=level.m_8055_(pos.m_7495_()); if(ground.m_204336_(BlockTags.f_13076_)||ground.m_60713_(Blocks.f_50450_)||ground.m_60713_(Blocks.f_50683_)||ground.m_60713_(Blocks.f_50128_)) continue;
            // The sender's box is shifted by the offset from its current position to the target,
            // so the collision test covers the space it would fill after arriving.
            Vec3 target=Vec3.m_82539_(pos); AABB box=sender.m_20191_().m_82383_(target.m_82546_(sender.m_20182_())); if(!level.m_45756_(sender,box)) continue;
            // The first cell that passes is used; the sender keeps its rotation, has its motion
            // set to zero and f_19789_ reset to 0.
            sender.m_8127_(); sender.m_8999_(level,target.f_82479_,target.f_82480_,target.f_82481_,sender.m_146908_(),sender.m_146909_()); sender.m_20256_(Vec3.f_82478_); sender.f_19789_=0.0F; sender.m_213846_(Component.m_237110_("teleport.mesozoic.arrived",recipient.m_5446_())); return true;
        }
        // Reached only when none of the 144 candidates passed; the request is already removed, so
        // a new one is needed.
        sender.m_213846_(Component.m_237115_("teleport.mesozoic.unsafe")); return false;
    }
    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root=Commands.m_82127_("mesotp");
        // One loop builds both /mesotp accept <token> and /mesotp decline <token>; a token
        // UUID.fromString cannot parse throws, which returns 0, the same as a false result from
        // respond.
        for(boolean action:new boolean[]{true,false}) root.then(Commands.m_82127_(action?"accept":"decline").then(Commands.m_82129_("token",StringArgumentType.word()).executes(ctx -> { try { return respond(ctx.getSource().m_81375_(), UUID.fromString(StringArgumentType.getString(ctx,"token")), action)?1:0; } catch(IllegalArgumentException e) { return 0; } })));
        event.getDispatcher().register(root);
    }
}
