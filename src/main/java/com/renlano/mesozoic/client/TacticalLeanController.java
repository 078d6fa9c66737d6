/*
 * Drives a camera lean while the player holds one of four tactical weapons. Each client tick at
 * END eases a lean value toward -1, 0 or +1 from the two lean keys, and zeroes the target when no
 * weapon is held, no player exists, or any screen is open. The camera-angles event reads the lean,
 * interpolated across the partial tick and shaped by smoothstep, then rolls the view and shifts
 * the camera sideways through a reflected camera method, cutting the shift short where a ray
 * toward the target position hits a block.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TacticalLeanController {
    private static float currentLean = 0.0F;
    private static float prevLean = 0.0F;
    private static float targetLean = 0.0F;
    /**
     * Looked up once and cached; it stays null when both lookups fail, and callers then skip the
     * camera shift.
     */
    private static Method cameraMoveMethod;
    private static boolean reflectionInitialized = false;

    private TacticalLeanController() {}

    private static Method getCameraMove() {
        if (!reflectionInitialized) {
            // Set before the lookup, so a failed lookup is not retried every frame.
            reflectionInitialized = true;
            try {
                // Tenta primeiro o nome SRG de Camera.move (m_90568_)
                cameraMoveMethod = ObfuscationReflectionHelper.findMethod(Camera.class, "m_90568_",
                        double.class, double.class, double.class);
                cameraMoveMethod.setAccessible(true);
            } catch (Exception e1) {
                try {
                    // Tenta o nome mapeado "move" como alternativa
                    cameraMoveMethod = Camera.class.getDeclaredMethod("move", double.class, double.class, double.class);
                    cameraMoveMethod.setAccessible(true);
                } catch (Exception e2) {
                    // Falha silenciosamente se não encontrar o método
                }
            }
        }
        return cameraMoveMethod;
    }

    private static boolean isTacticalStack(ItemStack stack) {
        return stack.m_41720_() instanceof TranquilizerRifleItem
                || stack.m_41720_() instanceof IsotopeAssaultRifleItem
                || stack.m_41720_() instanceof AdvancedChronoWeaponItem
                || stack.m_41720_() instanceof NetGunItem;
    }

    public static boolean isHoldingTacticalWeapon(Player player) {
        if (player == null) return false;
        // Checks both hands, so an off-hand weapon also enables leaning.
        return isTacticalStack(player.m_21205_()) || isTacticalStack(player.m_21206_());
    }

    public static float getLean(float partialTick) {
        float t = Mth.m_14179_(partialTick, prevLean, currentLean);
        // Interpolation using smoothstep curve for fluid lean
        float sign = Math.signum(t);
        float abs = Math.abs(t);
        // Smoothstep applied to the magnitude, sign kept: 0.5 stays 0.5, 0.25 becomes 0.15625, and
        // ±1 stays ±1, so the lean eases in and out at both ends.
        return sign * (abs * abs * (3.0F - 2.0F * abs));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Saved before updating so getLean can interpolate between the last two tick values.
        prevLean = currentLean;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || !isHoldingTacticalWeapon(player) || mc.f_91080_ != null) {
            targetLean = 0.0F;
        } else {
            boolean leftDown = MesozoicKeyMappings.LEAN_LEFT_KEY.m_90857_();
            boolean rightDown = MesozoicKeyMappings.LEAN_RIGHT_KEY.m_90857_();

            // Pressing both keys cancels out to no lean.
            if (leftDown && !rightDown) {
                targetLean = -1.0F;
            } else if (rightDown && !leftDown) {
                targetLean = 1.0F;
            } else {
                targetLean = 0.0F;
            }

            // Consome cliques das teclas de soltar item e inventário (Q/E por padrão) para evitar ativações secundárias
            if (leftDown || TranquilizerRifleItem.isAiming(player)) { while (mc.f_91066_.f_92094_.m_90859_()) {} }
            if (rightDown || TranquilizerRifleItem.isAiming(player)) { while (mc.f_91066_.f_92092_.m_90859_()) {} }
        }

        // Smooth interpolation
        float smoothFactor = 0.32F;
        // Moves 32% of the remaining gap each tick: from 0 toward 1 it goes 0.32, then 0.5376,
        // approaching but never reaching the target.
        currentLean += (targetLean - currentLean) * smoothFactor;
        // Snapping to zero ends the endless approach, so the camera event can return early once
        // the lean has settled.
        if (Math.abs(currentLean) < 0.001F && targetLean == 0.0F) {
            currentLean = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        float lean = getLean((float) event.getPartialTick());
        if (Math.abs(lean) < 0.001F) return;

        // Rotaciona ligeiramente a câmera no eixo Z (Roll) para um efeito cinematográfico de desvio
        event.setRoll(event.getRoll() - (lean * 10.0F));

        // Raycasting para detectar colisões e evitar clipping da câmera dentro dos blocos
        Method move = getCameraMove();
        if (move != null && mc.f_91073_ != null) {
            Camera camera = event.getCamera();
            Vec3 camPos = camera.m_90583_();
            Vector3f leftVec = camera.m_252775_(); // vetor local perpendicular

            double maxShift = 0.36;
            double desiredShiftX = -lean * maxShift;
            // Lowers the camera by up to 0.045 at full lean in either direction.
            double desiredShiftY = -Math.abs(lean) * 0.045;
            double desiredShiftZ = -lean * maxShift;

            Vec3 targetPos = camPos.m_82520_(leftVec.x() * desiredShiftX, desiredShiftY, leftVec.z() * desiredShiftZ);

            // Raycast alvo da câmera para testar colisões suaves
            BlockHitResult hitResult = mc.f_91073_.m_45547_(new ClipContext(
                camPos,
                targetPos,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                player
            ));

            if (hitResult.m_6662_() != HitResult.Type.MISS) {
                double distToHit = hitResult.m_82450_().m_82554_(camPos);
                // Keeps a 0.12 margin from the hit surface. A hit 0.2 away on a 0.36 shift allows
                // 0.08, a ratio near 0.22; a hit nearer than 0.12 gives ratio 0 and no horizontal
                // shift.
                double allowedDist = Math.max(0.0, distToHit - 0.12);
                double totalDistToDesired = targetPos.m_82554_(camPos);
                double ratio = allowedDist / Math.max(0.001, totalDistToDesired);
                desiredShiftX *= Math.min(1.0, ratio);
                desiredShiftZ *= Math.min(1.0, ratio);
            }

            try {
                // Camera.move desloca a câmera nos eixos locais (frente, cima, esquerda)
                move.invoke(camera, 0.0, desiredShiftY, desiredShiftZ);
            } catch (Exception ignored) {
            }
        }
    }
}
