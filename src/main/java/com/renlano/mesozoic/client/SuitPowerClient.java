/*
 * Client side of the suit power system. It registers three key mappings and reads them on each
 * client tick to cycle the power, open the selection screen or trigger the selected power. It also
 * draws shield, timer and power panels over the hotbar. The selection lives in
 * SuitPowerScreen.selected and is shared by the tick handler, the HUD and that screen. Triggering
 * goes through request, which checks availability and energy locally before sending a
 * SuitPowerPacket.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.SuitPowerPacket;
import com.renlano.mesozoic.suit.SuitPower;
import com.renlano.mesozoic.suit.SuitSystems;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class SuitPowerClient {
    /**
     * Defaults are P for the menu, R to activate and C to cycle, all in the mod's own category.
     */
    public static final KeyMapping MENU=new KeyMapping("key.mesozoic.suit_powers",GLFW.GLFW_KEY_P,"key.categories.mesozoic"),ACTIVATE=new KeyMapping("key.mesozoic.activate_power",GLFW.GLFW_KEY_R,"key.categories.mesozoic"),CYCLE=new KeyMapping("key.mesozoic.cycle_power",GLFW.GLFW_KEY_C,"key.categories.mesozoic");
    /**
     * nextShot is the level time of the next allowed gunfire shot; wasRDown holds the previous raw
     * state of the activate binding.
     */
    private static long nextShot;private static Object previousLevel;private static boolean wasRDown;

    @Mod.EventBusSubscriber(modid="mesozoic",value=Dist.CLIENT,bus=Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        /**
         * Key mappings have to be registered on the mod bus, hence the nested subscriber.
         */
        @SubscribeEvent public static void register(RegisterKeyMappingsEvent e){e.register(MENU);e.register(ACTIVATE);e.register(CYCLE);}
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e){
        if(e.phase!=TickEvent.Phase.END)return;
        Minecraft mc=Minecraft.m_91087_();
        // A new level reference resets nextShot, so a schedule made against the old level's clock
        // cannot block shots.
        if(previousLevel!=mc.f_91073_){previousLevel=mc.f_91073_;nextShot=0L;}
        if(mc.f_91074_ == null){
            return;
        }
        if(mc.f_91080_ == null && !mc.f_91074_.m_5833_() && mc.f_91074_.m_6084_()){
            ItemStack suit=mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
            if(!(suit.m_41720_() instanceof SuperSoldierSuitItem)){
                // Draining every queued click keeps presses made without a suit from firing later,
                // once one is worn.
                while(CYCLE.m_90859_()){}while(ACTIVATE.m_90859_()){}while(MENU.m_90859_()){}
                wasRDown=false;
                return;
            }
            if(!SuitPowerScreen.selected.isAvailableFor(suit))SuitPowerScreen.selected=SuitPower.LASER;
            while(CYCLE.m_90859_())SuitPowerScreen.selected=SuitPowerScreen.selected.cycleForSuit(suit,Screen.m_96638_());
            // A broken suit still allows cycling, done just above, but discards activate and menu
            // presses.
            if(SuperSoldierSuitItem.isBroken(suit)){while(ACTIVATE.m_90859_()){}while(MENU.m_90859_()){}wasRDown=false;return;}
            // Opening the screen returns at once, so no power fires on the same tick.
            if(MENU.m_90859_()){mc.m_91152_(new SuitPowerScreen());return;}
            boolean pressed=ACTIVATE.m_90859_();
            long window=mc.m_91268_().m_85439_();
            // Polls the raw mouse button or key as well, skipping key codes that are not positive. A
            // rising edge counts as a press even if the mapping did not queue one.
            boolean rDown=ACTIVATE.getKey().m_84868_()==InputConstants.Type.MOUSE?GLFW.glfwGetMouseButton(window,ACTIVATE.getKey().m_84873_())==GLFW.GLFW_PRESS:ACTIVATE.getKey().m_84873_()>0&&GLFW.glfwGetKey(window,ACTIVATE.getKey().m_84873_())==GLFW.GLFW_PRESS;
            if(rDown&&!wasRDown)pressed=true;
            wasRDown=rDown;
            long now=mc.f_91073_.m_46467_();
            // Gunfire repeats while the binding is held and is limited by level time: with a
            // cooldown of 4 and now at 100, the next shot waits until 104. Every other power fires
            // once per press.
            if(SuitPowerScreen.selected==SuitPower.GUNFIRE&&(ACTIVATE.m_90857_()||rDown)){
                if(now>=nextShot){request();nextShot=now+SuitPower.GUNFIRE.cooldown;}
            }else if(pressed)request();
        }else{
            while(CYCLE.m_90859_()){}while(ACTIVATE.m_90859_()){}while(MENU.m_90859_()){}
            wasRDown=false;
        }
    }

    private static void request(){
        Minecraft mc=Minecraft.m_91087_();
        SuitPower power=SuitPowerScreen.selected;
        ItemStack suit=mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
        if(!power.isAvailableFor(suit)){
            mc.f_91074_.m_5661_(
                    Component.m_237113_("§c[Exo-Suit] Poder exclusivo da Iron Chrono Mark LXXXV!"),
                    true);
            return;
        }
        if(SuperSoldierSuitItem.getEnergy(suit)<power.energy){
            mc.f_91074_.m_5661_(Component.m_237115_("power.mesozoic.no_energy"),true);return;
        }
        // The power is sent as its ordinal, so SuitPower's enum order must match on both ends.
        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(power.ordinal()));
    }

    @SubscribeEvent
    public static void hud(RenderGuiOverlayEvent.Post e){
        if(!e.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id()))return;
        Minecraft mc=Minecraft.m_91087_();if(mc.f_91074_==null||mc.f_91066_.f_92062_)return;
        ItemStack suit=mc.f_91074_.m_6844_(EquipmentSlot.CHEST);if(!(suit.m_41720_() instanceof SuperSoldierSuitItem))return;
        GuiGraphics g=e.getGuiGraphics();
        float shield=SuitSystems.shield(suit),maxShield=SuitSystems.maxShield(suit);
        int width=e.getWindow().m_85445_(),height=e.getWindow().m_85446_(),x=12,y=height-118;
        // Timers are absolute level times stored in the stack's tag. Subtracting now gives the
        // ticks left, and (t + 19) / 20 rounds up to seconds, so 21 ticks show 2 s and 20 show 1
        // s.
        long now=mc.f_91073_.m_46467_(), matrix=suit.m_41784_().m_128454_("Active_MATRIX")-now;
        if(matrix>0L){g.m_280509_(0,0,width,4,0xCC00FFCC);g.m_280509_(0,height-4,width,height,0xCC00FFCC);g.m_280509_(0,0,4,height,0xCC00FFCC);g.m_280509_(width-4,0,width,height,0xCC00FFCC);g.m_280137_(mc.f_91062_,"§b§l⚡ MODO MATRIX // CÂMERA LENTA ATIVA ("+((matrix+19L)/20L)+"s) ⚡",width/2,16,0xFF00FFCC);}
        g.m_280509_(x-4,y-16,x+114,y+10,0xDD0A1218);
        g.m_280509_(x,y,x+100,y+6,0xFF27343C);
        g.m_280509_(x,y,x+(int)(100.0F*shield/maxShield),y+6,0xFF4BDCE1);
        g.m_280614_(mc.f_91062_,Component.m_237110_("power.mesozoic.shield",(int)(shield*100.0F/maxShield)),x,y-12,0xFFFFFFFF,false);
        long resume=suit.m_41784_().m_128454_("ShieldResume")-now;
        // The shield countdown shows only when the shield is exactly zero and ShieldResume still
        // lies ahead.
        if(shield==0.0F&&resume>0L)g.m_280614_(mc.f_91062_,Component.m_237110_("power.mesozoic.shield_broken",(resume+19L)/20L),x,y-24,0xFFFF9966,false);
        if(SuperSoldierSuitItem.isBroken(suit))g.m_280614_(mc.f_91062_,Component.m_237115_("item.mesozoic.suit.broken"),12,48,0xFFFF6666,false);
        // The panel sits 225 pixels from the right edge but never further left than x = 12.
        SuitPower power=SuitPowerScreen.selected;int px=Math.max(12,width-225),py=height-90;
        g.m_280509_(px-4,py-4,px+212,py+36,0xBB111E27);
        g.m_280614_(mc.f_91062_,Component.m_237115_(power.key()),px,py,power.ironMarkExclusive?0xFFFFAA00:0xFF55E1E5,false);
        long remaining=Math.max(0L,suit.m_41784_().m_128454_("Cooldown_"+power.name())-now);
        g.m_280614_(mc.f_91062_,Component.m_237110_("power.mesozoic.quick_controls",CYCLE.m_90863_(),ACTIVATE.m_90863_()),px,py+12,0xFFFFFFFF,false);
        // The bottom line shows, in order of priority, the broken notice, the cooldown in seconds,
        // or the energy cost.
        g.m_280614_(mc.f_91062_,SuperSoldierSuitItem.isBroken(suit)?Component.m_237115_("item.mesozoic.suit.broken"):remaining>0L?Component.m_237110_("power.mesozoic.cooldown",(remaining+19L)/20L):Component.m_237110_("power.mesozoic.ready_cost",power.energy),px,py+24,0xFFEFBC64,false);
    }
}
