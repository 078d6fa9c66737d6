/*
 * Draws a fading banner at the top centre of the HUD for the prehistoric creature under the
 * crosshair, showing its level, health, torpor and, when relevant, taming or XP progress. Each
 * frame, the overlay lambda ray-picks a target through findDinoTarget and updates the shared
 * static fade state. It then hands the remembered target to renderDinoBanner, which reads the
 * creature's persistent NBT and draws the panel and its bars.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ark.ArkEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Crosshair-driven HUD banner showing level, health, torpor and taming / XP
 * of the prehistoric creature the player is looking at.
 */
public class ArkDinoTargetOverlay {

    /**
     * Remembered after the crosshair leaves the creature, so the banner can fade out on the last
     * one seen instead of vanishing at once.
     */
    private static LivingEntity lastTarget = null;
    /**
     * Fade level in 0..1, shared across frames: it rises by 0.15 per frame while aimed (0 to 1 in
     * 7 frames) and falls by 0.1 per frame otherwise (1 to 0 in 10 frames).
     */
    private static float targetAlpha = 0.0F;

    public static final IGuiOverlay HUD_DINO_TARGET = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Hidden while the GUI is toggled off or any screen is open, and the fade state is left
        // untouched on such frames.
        if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;

        double reachDist = 28.0;
        LivingEntity currentTarget = findDinoTarget(mc, reachDist);

        if (currentTarget != null) {
            lastTarget = currentTarget;
            targetAlpha = Math.min(1.0F, targetAlpha + 0.15F);
        } else {
            targetAlpha = Math.max(0.0F, targetAlpha - 0.1F);
        }

        // The banner also stops once the remembered creature is no longer alive, even if alpha is
        // still above the 0.01 cut-off.
        if (targetAlpha <= 0.01F || lastTarget == null || !lastTarget.m_6084_()) return;

        renderDinoBanner(graphics, mc, lastTarget, screenWidth, targetAlpha);
    };

    private static LivingEntity findDinoTarget(Minecraft mc, double reach) {
        Entity camera = mc.m_91288_();
        if (camera == null || camera.m_9236_() == null) return null;

        Vec3 eyePos = camera.m_20299_(1.0F);
        Vec3 viewVector = camera.m_20252_(1.0F);
        Vec3 reachVec = eyePos.m_82549_(viewVector.m_82490_(reach));

        // The search box is the camera's bounding box stretched along the look direction by the
        // full reach and grown by 1.5 blocks on every side, so creatures just off the ray are
        // still candidates.
        AABB box = camera.m_20191_().m_82369_(viewVector.m_82490_(reach)).m_82400_(1.5);
        // The filter keeps only non-spectator, pickable prehistoric creatures, and reach is passed
        // squared because the limit is compared against squared distance.
        EntityHitResult hit = ProjectileUtil.m_37287_(camera, eyePos, reachVec, box,
                e -> !e.m_5833_() && e.m_6087_() && ArkEvents.isPrehistoricCreature(e),
                reach * reach);
        // A hit on a non-living entity is treated the same as no hit.
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static void renderDinoBanner(GuiGraphics graphics, Minecraft mc, LivingEntity target, int screenWidth, float alpha) {
        // Converts alpha to 0..255 so it can be shifted into the top byte of every ARGB colour
        // below.
        int alphaInt = (int) (alpha * 255.0F);
        CompoundTag dTag = target.getPersistentData();

        String name = ArkEvents.getSpeciesDisplayName(target);
        boolean isFemale = false;
        boolean hasGender = false;
        if (target instanceof Dinosaur dino) {
            isFemale = dino.isFemale();
            hasGender = true;
        }
        int level = dTag.m_128451_("ArkLevel");
        // NBT returns 0 for a missing key, so any value of 0 or below means no stored level.
        if (level <= 0) {
            // No stored level: derive a stable one from the entity UUID
            long hash = Math.abs(target.m_20148_().getMostSignificantBits() ^ target.m_20148_().getLeastSignificantBits());
            // hash % 30 gives 0..29, so the level is a multiple of 5 from 5 to 150. For example, a
            // hash of 47 gives 17, then 18, then level 90.
            level = ((int) (hash % 30) + 1) * 5;
        }

        float torporPct = dTag.m_128457_("ArkTorpor");
        float tameProg = dTag.m_128457_("ArkTameProgress");
        float tameEff = dTag.m_128457_("ArkTameEffectiveness");
        // A missing or non-positive effectiveness counts as 100%, which keeps the bonus-level
        // maths below meaningful.
        if (tameEff <= 0F) tameEff = 1.0F;
        int imprint = dTag.m_128451_("ArkImprint");

        int dinoPts = dTag.m_128451_("ArkDinoPoints");
        // The creature counts as tamed if any of three sources says so: the NBT flag, Dinosaur
        // ownership by the local player, or the vanilla tamed state.
        boolean isTamed = dTag.m_128471_("ArkTamed")
                || (target instanceof Dinosaur d && mc.f_91074_ != null && d.isMesozoicOwner(mc.f_91074_))
                || (target instanceof TamableAnimal t && t.m_21824_());

        final int panelW = 236;
        // Centres the panel horizontally. On a 427-pixel-wide screen this gives (427 - 236) / 2 =
        // 95.
        final int panelX = (screenWidth - panelW) / 2;
        final int panelY = 12;

        // Third bar (Taming / XP / Imprint) appears when tamed, nearly
        // unconscious, or while taming is in progress.
        final boolean showThirdBar = isTamed || torporPct >= 0.85F || tameProg > 0.01F;
        // Rows sit at offsets 14–22 for health, 24–31 for torpor and 33–40 for the third bar, so
        // 38 closes just below torpor and 49 leaves room for the third bar.
        final int panelH = showThirdBar ? 49 : 38;

        String lvlColor;
        if (level >= 135) lvlColor = "§b§l";
        else if (level >= 100) lvlColor = "§e";
        else if (level >= 60) lvlColor = "§d";
        else if (level >= 30) lvlColor = "§a";
        else lvlColor = "§f";

        // Max health of 350 or more, or one of two name fragments, switches to the boss title,
        // which drops the gender, tamed badge and level colour.
        boolean isBoss = target.m_21233_() >= 350f || name.toLowerCase().contains("imperator") || name.toLowerCase().contains("warden");
        String genderSymbol = hasGender ? (isFemale ? " §d♀" : " §b♂") : "";
        String tamedBadge = isTamed
                ? " §a[Tamed" + (dinoPts > 0 ? " +" + dinoPts + "UP" : "") + "]"
                : torporPct >= 1.0f ? " §d[Unconscious]" : "";

        String title;
        if (isBoss) {
            title = "§b◈ [ARK] §6§l" + name + " - Lvl " + level + " §c[APEX BOSS]";
        } else {
            title = "§b◈ [ARK] §f" + name + genderSymbol + " §7- Lvl " + lvlColor + level + tamedBadge;
        }

        // Because * and / bind tighter than <<, the background alpha is scaled to at most 205 of
        // 255, so even fully faded in it stays slightly see-through.
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, (alphaInt * 205 / 255 << 24) | 0x08121C);
        graphics.m_280637_(panelX, panelY, panelW, panelH, alphaInt << 24 | (isTamed ? 0xE676 : 0xD4FF));
        graphics.m_280137_(mc.f_91062_, title, screenWidth / 2, panelY + 3, alphaInt << 24 | 0xFFFFFF);

        int barX = panelX + 14;
        int barY = panelY + 14;
        int barW = panelW - 28;
        int barH = 8;

        float health = Math.max(0.0F, target.m_21223_());
        // The floor of 1 on max health keeps the division from being by zero, and the cap on the
        // ratio keeps the fill inside the bar.
        float maxHealth = Math.max(1.0F, target.m_21233_());
        float healthPct = Math.min(1.0F, health / maxHealth);

        graphics.m_280509_(barX, barY, barX + barW, barY + barH, (alphaInt << 24) | 0x2B0808);
        int fillW = (int) (barW * healthPct);
        if (fillW > 0) graphics.m_280509_(barX, barY, barX + fillW, barY + barH, (alphaInt << 24) | 0xE02020);
        graphics.m_280637_(barX, barY, barW, barH, alphaInt << 24 | 0x4A1515);

        float textScale = 0.72f;
        // Text is drawn inside a 0.72 scale, so coordinates are divided by the scale first. The
        // centre x is screenWidth / 0.72 / 2, and barY 26 becomes 37, which lands at about 26.6 on
        // screen.
        int textX = (int) (screenWidth / textScale / 2f);
        String healthText = String.format("Health %.1f / %.1f", health, maxHealth);
        // Each scaled label is wrapped in a push/pop so the scale does not leak into later
        // drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
        graphics.m_280137_(mc.f_91062_, healthText, textX, (int) ((barY + 1) / textScale), alphaInt << 24 | 0xFFFFFF);
        graphics.m_280168_().m_85849_();

        int torpY = barY + 10;
        int torpH = 7;
        graphics.m_280509_(barX, torpY, barX + barW, torpY + torpH, (alphaInt << 24) | 0x180828);
        int torpFillW = (int) (barW * Math.min(1.0F, Math.max(0F, torporPct)));
        if (torpFillW > 0) graphics.m_280509_(barX, torpY, barX + torpFillW, torpY + torpH, (alphaInt << 24) | 0x9B30FF);
        graphics.m_280637_(barX, torpY, barW, torpH, alphaInt << 24 | 0x3D1466);
        String torpText = String.format("Torpor %d%%", Math.round(torporPct * 100f));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
        graphics.m_280137_(mc.f_91062_, torpText, textX, (int) ((torpY + 1) / textScale), alphaInt << 24 | 0xE0B0FF);
        graphics.m_280168_().m_85849_();

        // ── THIRD BAR: Taming / XP / Imprint ──────────────────────────────
        if (showThirdBar) {
            int thirdY = torpY + 9;
            int thirdH = 7;
            graphics.m_280509_(barX, thirdY, barX + barW, thirdY + thirdH, (alphaInt << 24) | 0x0A2226);

            if (!isTamed) {
                // Taming progress bar (amber).
                int tameFillW = (int) (barW * Math.min(1.0F, Math.max(0F, tameProg)));
                if (tameFillW > 0) {
                    graphics.m_280509_(barX, thirdY, barX + tameFillW, thirdY + thirdH, (alphaInt << 24) | 0xFFB300);
                }
                // The bonus level is half the level times effectiveness, but at least 1. For
                // example, level 90 at 0.8 effectiveness gives round(36.0) = 36.
                int bonusLvl = Math.max(1, Math.round(level * 0.5f * tameEff));
                String tameText = String.format("Taming %d%% | Eff: %d%% (+%d Lvl)",
                        Math.round(tameProg * 100f), Math.round(tameEff * 100f), bonusLvl);
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                graphics.m_280137_(mc.f_91062_, tameText, textX, (int) ((thirdY + 1) / textScale), alphaInt << 24 | 0xFFF3B0);
                graphics.m_280168_().m_85849_();
            } else {
                // ARK XP progress toward the next dino level (cyan).
                int domLvl = dTag.m_128451_("ArkDomLevels");
                int xp = dTag.m_128451_("ArkDinoXp");
                // Clamping the requirement to at least 1 prevents a divide by zero in the fill
                // ratio, which is capped at a full bar.
                int nextXp = Math.max(1, ArkEvents.getDinoXpForNextLevel(domLvl));
                int xpFillW = (int) (barW * Math.min(1.0F, (float) xp / nextXp));
                if (xpFillW > 0) graphics.m_280509_(barX, thirdY, barX + xpFillW, thirdY + thirdH, (alphaInt << 24) | 0x00E5FF);
                String domText = String.format("XP %d/%d (+%d/88) | Imprint %d%%", xp, nextXp, domLvl, imprint);
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                graphics.m_280137_(mc.f_91062_, domText, textX, (int) ((thirdY + 1) / textScale), alphaInt << 24 | 0xB8F8FF);
                graphics.m_280168_().m_85849_();
            }
            graphics.m_280637_(barX, thirdY, barW, thirdH, alphaInt << 24 | 0x1E5666);
        }
    }
}
