/*
 * Handles Forge server events for an ARK-style survival layer. Creatures are levelled, knocked
 * out, tamed, imprinted and given stat points through keys in each entity's persistent data, while
 * players level through ArkSurvivorData. Hurt, death, interact, tick and block events feed XP,
 * torpor and taming progress into those keys. Each change is followed by applyDinoArkAttributes or
 * applySurvivorAttributes, which rebuild attribute modifiers under fixed ids, and then by a sync
 * packet on MesozoicNetwork. The class also registers the tribe, contract, ascension and /mesozoic
 * ark commands, culls wild fauna near players, places supply drops and serves inventories kept on
 * a mount.
 */
package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.adventure.hunt.HuntEvents;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.ark.survival.ArkSpoilage;
import com.renlano.mesozoic.ark.survival.ArkVitals;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.item.ArkHarvestToolItem;
import com.renlano.mesozoic.item.TekCryopodItem;
import com.renlano.mesozoic.network.ArkOpenScreenPacket;
import com.renlano.mesozoic.network.ArkSyncDinoPacket;
import com.renlano.mesozoic.network.ArkSyncSurvivorPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.PacketGuard;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArkEvents {

    /**
     * Fixed ids for the survivor modifiers. applySurvivorAttributes removes each modifier by its
     * id before adding it again, so re-applying every 40 ticks replaces the bonus instead of
     * stacking it.
     */
    private static final UUID ARK_HEALTH_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334401");
    private static final UUID ARK_MELEE_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334402");
    private static final UUID ARK_SPEED_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334403");
    private static final UUID ARK_KNOCKBACK_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334404");
    private static final UUID ARK_ARMOR_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334405");
    private static final UUID ARK_SWIM_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334406");
    private static final UUID ARK_REACH_UUID = UUID.fromString("91a7c450-12a4-46b0-9c11-001122334407");

    /**
     * Fixed ids for the creature modifiers, used by applyDinoArkAttributes the same way: remove by
     * id, then add only when the new amount is above its small threshold.
     */
    private static final UUID DINO_HP_UUID = UUID.fromString("82b8d560-23b5-47c1-8d22-112233445501");
    private static final UUID DINO_MELEE_UUID = UUID.fromString("82b8d560-23b5-47c1-8d22-112233445502");
    private static final UUID DINO_SPEED_UUID = UUID.fromString("82b8d560-23b5-47c1-8d22-112233445503");
    private static final UUID DINO_ARMOR_UUID = UUID.fromString("82b8d560-23b5-47c1-8d22-112233445504");

    /**
     * Shared 27-slot containers for platform-saddle mounts, keyed by the entity. A WeakHashMap
     * lets an entry lapse once nothing else holds the mount. The saved copy lives in the mount's
     * "MesozoicPlatformItems" list.
     */
    private static final Map<LivingEntity, SimpleContainer> PLATFORM_INVENTORIES = new WeakHashMap<>();

    /**
     * A null level is never an ARK world. Otherwise the level's own chunk generator is checked
     * first, then the server overworld's.
     */
    public static boolean isArkWorld(ServerLevel level) {
        if (level == null) return false;
        if (level.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator) return true;

        // Because of this fallback, every level on a server whose overworld uses
        // ArkIslandChunkGenerator counts as an ARK world, including other dimensions.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld != null && overworld.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator;
    }

    public static boolean isPrehistoricCreature(Entity entity) {
        if (entity instanceof Dinosaur || entity instanceof FaunaEntity) return true;
        // The type id is lowercased, so the substring tests below ignore case.
        String id = entity.m_6095_().m_20675_().toLowerCase();
        // A type id counts as prehistoric when it contains "mesozoic." and none of the excluded
        // substrings. The Dinosaur and FaunaEntity checks above match regardless of id.
        return id.contains("mesozoic.") && !id.contains("drone") && !id.contains("paleontologist") && !id.contains("hominin") && !id.contains("soldier");
    }

    /**
     * Refreshes the inArkWorld flag from the player's current level before sending. A null player
     * is ignored.
     */
    public static void syncSurvivorToClient(ServerPlayer player) {
        if (player == null) return;
        ArkSurvivorData data = ArkSurvivorData.get(player);
        boolean inArk = isArkWorld(player.m_284548_());
        data.setInArkWorld(inArk);
        // TRACKING_ENTITY_AND_SELF sends the packet both to the player and to everyone tracking
        // them, so other clients see the same survivor data.
        MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));
    }

    /**
     * Kept as a second entry point that does exactly what syncSurvivorToClient does.
     */
    public static void syncToClient(ServerPlayer player) {
        syncSurvivorToClient(player);
    }

    /**
     * Gives a creature its starting ARK keys once. Any positive ArkLevel counts as already
     * initialized, so calling this again before every read is cheap and changes nothing.
     */
    public static void ensureDinoArkInitialized(LivingEntity dino) {
        CompoundTag tag = dino.getPersistentData();
        if (tag.m_128451_("ArkLevel") > 0) return;

        // The wild level comes from the UUID, so the same creature always rolls the same level.
        // Example: a hash with hash % 30 == 9 gives step 10 and a wild level of 50.
        long hash = Math.abs(dino.m_20148_().getMostSignificantBits() ^ dino.m_20148_().getLeastSignificantBits());
        int step = (int) (hash % 30) + 1;
        int wildLevel = step * 5;

        // Large creatures get at least 120. A wild roll of 50 becomes max(120, 90) = 120, and a
        // roll of 150 becomes 190.
        if (dino instanceof ImperatorSarcosuchusEntity || dino.m_21233_() >= 300.0F) {
            wildLevel = Math.max(120, wildLevel + 40);
        }

        tag.m_128405_("ArkBaseLevel", wildLevel);
        tag.m_128405_("ArkBonusLevels", 0);
        tag.m_128405_("ArkDomLevels", 0);
        // ArkLevel starts equal to the base level. Taming and domestic levels later add
        // ArkBonusLevels and ArkDomLevels on top of it.
        tag.m_128405_("ArkLevel", wildLevel);

        tag.m_128405_("ArkDinoXp", 0);
        tag.m_128405_("ArkDinoPoints", 0);
        tag.m_128350_("ArkTameEffectiveness", 1.0F);
        tag.m_128405_("ArkImprint", 0);
        // Mutation and generation counts are kept if a tag already has them, so values written
        // before the first level roll are not overwritten.
        if (!tag.m_128441_("ArkMutations")) {
            tag.m_128405_("ArkMutations", 0);
        }
        if (!tag.m_128441_("ArkGeneration")) {
            tag.m_128405_("ArkGeneration", 1);
        }

        // Modifiers are applied right away, so the rolled level affects health and damage from the
        // creature's first tick.
        applyDinoArkAttributes(dino);
    }

    /**
     * Rebuilds the four creature modifiers from the persistent keys. It can be called any number
     * of times, because each modifier is removed by its fixed id before being added again.
     */
    public static void applyDinoArkAttributes(LivingEntity dino) {
        CompoundTag tag = dino.getPersistentData();
        int wildLvl = Math.max(1, tag.m_128451_("ArkBaseLevel"));
        int bonusLvl = Math.max(0, tag.m_128451_("ArkBonusLevels"));
        int hpPts = Math.max(0, tag.m_128451_("ArkStatHp"));
        int meleePts = Math.max(0, tag.m_128451_("ArkStatMelee"));
        int speedPts = Math.max(0, tag.m_128451_("ArkStatSpeed"));
        int armorPts = Math.max(0, tag.m_128451_("ArkStatArmor"));
        // Imprint is clamped to 0..100, so its share of the bonus never goes above +20%.
        int pImprint = Math.min(100, Math.max(0, tag.m_128451_("ArkImprint")));

        // 0.002 per imprint point: 50% imprint adds 0.1 to the health and melee multipliers, and
        // 100% adds 0.2.
        float imprintBonus = pImprint * 0.002F;
        int effectiveBase = wildLvl + bonusLvl;
        // A creature counts as tamed through the ArkTamed flag or an owner on a Dinosaur. The two
        // paths must agree with the taming code, which sets both.
        final boolean isTamed = tag.m_128471_("ArkTamed") || (dino instanceof Dinosaur d && d.hasMesozoicOwner());

        // Tamed creatures gain about three times as much per level, so taming greatly raises the
        // value of the same wild level.
        double wildHpPerLvl = isTamed ? 0.005 : 0.0015;
        double wildAtkPerLvl = isTamed ? 0.004 : 0.0012;

        AttributeInstance hpAttr = dino.m_21051_(Attributes.f_22276_);
        if (hpAttr != null) {
            // Removing first keeps one modifier per id. If the new value is under the threshold,
            // the creature simply ends up with no modifier.
            hpAttr.m_22120_(DINO_HP_UUID);
            // Example: tamed, wild 50 + bonus 25 gives effectiveBase 75. That is 74 × 0.005 =
            // 0.37, plus 2 HP points × 0.08 = 0.16, plus imprint 50 → 0.1, for a multiplier of
            // 0.63 (+63% of base health).
            double mult = ((effectiveBase - 1) * wildHpPerLvl) + (hpPts * 0.08) + imprintBonus;
            // A level-1 untamed creature with no points gets 0, so no modifier is added at all.
            if (mult > 0.001) {
                hpAttr.m_22125_(new AttributeModifier(DINO_HP_UUID, "ARK Dino HP", mult, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        AttributeInstance atkAttr = dino.m_21051_(Attributes.f_22281_);
        if (atkAttr != null) {
            atkAttr.m_22120_(DINO_MELEE_UUID);
            // Same shape as health with smaller rates. An untamed wild 50 gets 49 × 0.0012 =
            // 0.0588.
            double mult = ((effectiveBase - 1) * wildAtkPerLvl) + (meleePts * 0.06) + imprintBonus;
            if (mult > 0.001) {
                atkAttr.m_22125_(new AttributeModifier(DINO_MELEE_UUID, "ARK Dino Melee", mult, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        AttributeInstance spdAttr = dino.m_21051_(Attributes.f_22279_);
        if (spdAttr != null) {
            spdAttr.m_22120_(DINO_SPEED_UUID);
            // Speed ignores level and uses only stat points and half the imprint bonus: 4 points
            // plus full imprint give 0.1 + 0.1 = 0.2.
            double mult = (speedPts * 0.025) + (imprintBonus * 0.5);
            if (mult > 0.001) {
                spdAttr.m_22125_(new AttributeModifier(DINO_SPEED_UUID, "ARK Dino Speed", mult, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        AttributeInstance armAttr = dino.m_21051_(Attributes.f_22284_);
        if (armAttr != null) {
            armAttr.m_22120_(DINO_ARMOR_UUID);
            // Armor is a flat addition, not a multiplier: 1.5 per point plus a fixed 2 once any
            // imprint exists. So 3 points plus imprint give 6.5.
            double add = (armorPts * 1.5) + (pImprint > 0 ? 2.0 : 0.0);
            if (add > 0.01) {
                armAttr.m_22125_(new AttributeModifier(DINO_ARMOR_UUID, "ARK Dino Armor", add, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * Sends the creature's ARK keys to every player tracking it. This runs only on the side where
     * the level flag is unset, and it initializes the keys first so the packet is never empty of
     * levels.
     */
    public static void syncDinoToTracking(LivingEntity dino) {
        if (dino.m_9236_().f_46443_) return;
        ensureDinoArkInitialized(dino);
        CompoundTag full = dino.getPersistentData();
        CompoundTag sub = new CompoundTag();
        // Only keys present in the persistent data are put into the packet tag. This list must
        // stay in step with the one in onStartTracking, which sends the same subset to a single
        // new tracker.
        for (String key : List.of(
                "ArkLevel", "ArkBaseLevel", "ArkBonusLevels", "ArkDomLevels", "ArkDinoXp", "ArkDinoPoints",
                "ArkTorpor", "ArkTameProgress", "ArkTameEffectiveness", "ArkImprint",
                "ArkStatHp", "ArkStatMelee", "ArkStatSpeed", "ArkStatArmor", "ArkTamed",
                "ArkMutations", "ArkGeneration", "ArkMutated", "ArkMutatedStatName",
                "ArkTribeId", "ArkTribeName", "MesozoicPlatformSaddle", "MesozoicPlatformDeck")) {
            if (full.m_128441_(key)) {
                sub.m_128365_(key, full.m_128423_(key).m_6426_());
            }
        }
        // TRACKING_ENTITY reaches current trackers only. Players who come into range later get
        // their copy from onStartTracking.
        MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> dino), new ArkSyncDinoPacket(dino.m_19879_(), sub));
    }

    /**
     * Quadratic XP curve for domestic levels: 60 at level 0, 109 at level 1, and 60 + 450 + 400 =
     * 910 at level 10.
     */
    public static int getDinoXpForNextLevel(int domLevels) {
        return 60 + (domLevels * 45) + (domLevels * domLevels * 4);
    }

    /**
     * Adds XP to a tamed creature and turns it into domestic levels and stat points. owner may be
     * null, in which case the level-up chat line is skipped.
     */
    public static void awardDinoXp(LivingEntity dino, int xpAmount, ServerPlayer owner) {
        if (dino.m_9236_().f_46443_) return;
        ensureDinoArkInitialized(dino);
        CompoundTag tag = dino.getPersistentData();

        boolean isTamed = tag.m_128471_("ArkTamed") || (dino instanceof Dinosaur d && d.hasMesozoicOwner());
        // Wild creatures gain no XP. Hits and kills by them are simply ignored here.
        if (!isTamed) return;

        int domLevels = tag.m_128451_("ArkDomLevels");
        // Domestic levels stop at 88. At the cap, XP is no longer stored at all.
        if (domLevels >= 88) return;

        int curXp = tag.m_128451_("ArkDinoXp") + xpAmount;
        int needed = getDinoXpForNextLevel(domLevels);
        boolean leveled = false;

        // Several levels can be gained from one award. From 0 domestic levels, 130 XP spends 60 on
        // level 1, leaves 70, and stops because level 2 needs 109.
        while (curXp >= needed && domLevels < 88) {
            curXp -= needed;
            domLevels++;
            tag.m_128405_("ArkDomLevels", domLevels);
            tag.m_128405_("ArkDinoPoints", tag.m_128451_("ArkDinoPoints") + 1);

            // ArkLevel is recomputed from its three parts on each level, so it stays equal to base
            // + bonus + domestic levels.
            int totalLvl = tag.m_128451_("ArkBaseLevel") + tag.m_128451_("ArkBonusLevels") + domLevels;
            tag.m_128405_("ArkLevel", totalLvl);
            needed = getDinoXpForNextLevel(domLevels);
            leveled = true;
        }

        // The leftover XP is stored, so partial progress carries into the next award.
        tag.m_128405_("ArkDinoXp", curXp);

        // Name, sound and chat only change when at least one level was gained. The sync below
        // happens in every case so clients see the new XP.
        if (leveled) {
            updateDinoCustomName(dino);
            dino.m_9236_().m_5594_(null, dino.m_20183_(), SoundEvents.f_12275_, SoundSource.NEUTRAL, 0.75F, 1.35F);
            if (owner != null) {
                owner.m_5661_(Component.m_237113_("§b◈ [ARK Dino Level Up!] §a" + getSpeciesDisplayName(dino) + " §fsubiu para §eLvl " + tag.m_128451_("ArkLevel") + " §7(+" + tag.m_128451_("ArkDinoPoints") + " pts no Implante!)"), true);
            }
        }
        syncDinoToTracking(dino);
    }

    /**
     * Spends one stat point on the chosen stat. Only players who may control the creature can do
     * this, and the check runs before the creature is initialized or read.
     */
    public static void upgradeDinoStat(ServerPlayer player, LivingEntity dino, int statIndex) {
        if (!ArkTribeManager.canPlayerControlDino(player, dino)) {
            player.m_5661_(Component.m_237113_("§c◈ [Tribo ARK] §fVocê só pode aprimorar dinossauros seus ou da sua Tribo!"), true);
            return;
        }

        ensureDinoArkInitialized(dino);
        CompoundTag tag = dino.getPersistentData();
        int pts = tag.m_128451_("ArkDinoPoints");
        // With no points left nothing changes and no message is sent.
        if (pts <= 0) return;

        String statName;
        // Index 0 is health, 1 melee and 2 speed. Every other index, including negatives, goes to
        // armor.
        switch (statIndex) {
            case 0:
                tag.m_128405_("ArkStatHp", tag.m_128451_("ArkStatHp") + 1);
                statName = "Vida (+8% HP)";
                break;
            case 1:
                tag.m_128405_("ArkStatMelee", tag.m_128451_("ArkStatMelee") + 1);
                statName = "Dano Melee (+6%)";
                break;
            case 2:
                tag.m_128405_("ArkStatSpeed", tag.m_128451_("ArkStatSpeed") + 1);
                statName = "Velocidade (+2.5%)";
                break;
            default:
                tag.m_128405_("ArkStatArmor", tag.m_128451_("ArkStatArmor") + 1);
                statName = "Resistência (+1.5 Armadura)";
                break;
        }

        // The point is taken and the modifiers rebuilt before the heal below, so the heal uses the
        // new maximum health.
        tag.m_128405_("ArkDinoPoints", pts - 1);
        applyDinoArkAttributes(dino);

        // A health upgrade also heals 10% of the new maximum, so the added health is not left
        // empty.
        if (statIndex == 0) {
            dino.m_5634_(dino.m_21233_() * 0.1F);
        }

        syncDinoToTracking(dino);
        player.m_9236_().m_5594_(null, dino.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8F, 1.4F);
        player.m_5661_(Component.m_237113_("§b◈ [ARK Dino Upgrade] §a" + getSpeciesDisplayName(dino) + " §fAprimorado: §e" + statName), true);
    }

    /**
     * Adds 25% imprint to a tamed creature the player may control. It is limited to once per 6000
     * level ticks and also feeds survivor XP.
     */
    public static void imprintDino(ServerPlayer player, LivingEntity dino) {
        // Initialized before the control check, so even a refused attempt leaves the creature with
        // its ARK keys.
        ensureDinoArkInitialized(dino);
        if (!ArkTribeManager.canPlayerControlDino(player, dino)) {
            player.m_5661_(Component.m_237113_("§c◈ [ARK Imprint] §7Você só pode fazer Imprinting em criaturas suas ou da sua Tribo!"), true);
            return;
        }
        CompoundTag tag = dino.getPersistentData();
        boolean isTamed = tag.m_128471_("ArkTamed") || (dino instanceof Dinosaur d && d.hasMesozoicOwner());
        if (!isTamed) {
            player.m_5661_(Component.m_237113_("§c◈ [ARK Imprint] §7Domestique a criatura primeiro para fazer Imprinting!"), true);
            return;
        }
        // The cooldown is an absolute level time stored in ArkNextImprintTick. A missing key reads
        // as 0, so the first care is never blocked.
        long now = dino.m_9236_().m_46467_();
        long nextAllowed = tag.m_128454_("ArkNextImprintTick");
        if (now < nextAllowed) {
            // Ticks are turned into seconds at 20 per second, and at least 1 is shown so the
            // message never says 0s.
            long secs = Math.max(1, (nextAllowed - now) / 20);
            player.m_5661_(Component.m_237113_("§e◈ [ARK Imprint] §7Próximo cuidado disponível em §f" + secs + "s§7."), true);
            return;
        }
        int curImprint = tag.m_128451_("ArkImprint");
        if (curImprint >= 100) {
            player.m_5661_(Component.m_237113_("§a◈ [ARK Imprint] §fEsta criatura já possui §e100% de Imprinting§f (+20% em todos os atributos)!"), true);
            return;
        }
        // Four cares reach 100: 25, 50, 75, 100. min keeps any odd starting value from going past
        // 100.
        int nextImprint = Math.min(100, curImprint + 25);
        tag.m_128405_("ArkImprint", nextImprint);
        // The next care is allowed 6000 ticks later. tryBabyImprintingCare reads this key too, so
        // both paths honour the same gate.
        tag.m_128356_("ArkNextImprintTick", now + 6000L);
        applyDinoArkAttributes(dino);
        // Heals 15% of maximum health after the new imprint bonus has raised that maximum.
        dino.m_5634_(dino.m_21233_() * 0.15F);
        if (player.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123750_, dino.m_20185_(), dino.m_20186_() + dino.m_20206_() * 0.8, dino.m_20189_(), 10, 0.4, 0.4, 0.4, 0.02);
        }
        syncDinoToTracking(dino);
        player.m_9236_().m_5594_(null, dino.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.25F);
        // nextImprint / 5 is the percent shown: 100 gives 20, matching the 0.002-per-point factor
        // in applyDinoArkAttributes.
        player.m_5661_(Component.m_237113_("§d◈ [ARK Imprinting] §fVínculo Genético com §a" + getSpeciesDisplayName(dino) + "§f subiu para §e" + nextImprint + "% §7(+" + (nextImprint / 5) + "% Todos Atributos!)"), true);
        // Every successful care also gives the player 35 base survivor XP, scaled by their
        // multipliers.
        awardSurvivorXpPoints(player, 35, "Imprinting");
    }

    /**
     * Picks the name in order: a stored MesozoicAlienName, then a custom name without the ARK
     * badge, then an alien model label, then the species common name, then the entity type's name.
     */
    public static String getSpeciesDisplayName(LivingEntity dino) {
        if (dino.getPersistentData().m_128441_("MesozoicAlienName")) {
            return dino.getPersistentData().m_128461_("MesozoicAlienName");
        }
        // Names containing "[ARK]" are skipped because updateDinoCustomName writes that badge into
        // the custom name. Reading it back would nest badges on every rename.
        if (dino.m_8077_() && dino.m_7770_() != null) {
            String raw = dino.m_7770_().getString();
            if (!raw.contains("[ARK]")) {
                return raw;
            }
        }
        // Model ids 1 to 7 have fixed labels. Any other positive id gets the generic label, and 0
        // or less falls through to the species.
        int alienModelId = CrisprGeneticsSystem.getAlienModelId(dino);
        if (alienModelId > 0) {
            return switch (alienModelId) {
                case 1 -> "✦ Arconte Selenita";
                case 2 -> "✦ Salamandra Solar";
                case 3 -> "✦ Planador de Titã";
                case 4 -> "✦ Leviatã de Europa";
                case 5 -> "✦ Xenomorfo Marciano";
                case 6 -> "✦ Espreitador de Próxima b";
                case 7 -> "✦ Behemoth de Kepler";
                default -> "✦ Criatura Xenobiológica";
            };
        }
        // Dinosaur without a species and every other entity fall back to the entity type's own
        // name.
        if (dino instanceof Dinosaur d && d.getSpecies() != null) {
            return d.getSpecies().profile().commonName();
        }
        return dino.m_6095_().m_20676_().getString();
    }

    /**
     * Rewrites the custom name as the ARK badge, tribe, species and level, and makes it always
     * visible. Raid bosses keep their own names.
     */
    public static void updateDinoCustomName(LivingEntity dino) {
        CompoundTag tag = dino.getPersistentData();
        if (tag.m_128471_("ArkObeliskRaidBoss")) return;

        // A custom name with the ✦ mark and no ARK badge is saved to MesozoicAlienName before it
        // is overwritten. After that, getSpeciesDisplayName returns the saved name.
        if (dino.m_8077_() && dino.m_7770_() != null && !tag.m_128441_("MesozoicAlienName")) {
            String cur = dino.m_7770_().getString();
            if (cur.contains("✦") && !cur.contains("[ARK]")) {
                tag.m_128359_("MesozoicAlienName", cur);
            }
        }

        int lvl = tag.m_128451_("ArkLevel");
        int imp = tag.m_128451_("ArkImprint");
        int muts = tag.m_128451_("ArkMutations");

        // The star appears only at 100% imprint. The mutation badge shows the count when above 0,
        // and the tribe badge only for a non-empty tribe name.
        String impBadge = imp >= 100 ? " §d★" : "";
        String mutBadge = muts > 0 ? " §d[✦" + muts + " Mut]" : "";
        String tribeName = tag.m_128461_("ArkTribeName");
        String tribeBadge = (!tribeName.isEmpty()) ? " §3[" + tribeName + "]" : "";

        // Example result: "[ARK] [Tribe] Raptor - Lvl 72", with colour codes between the parts.
        dino.m_6593_(Component.m_237113_("§b[ARK]" + tribeBadge + " §a" + getSpeciesDisplayName(dino) + " §7- Lvl §e" + lvl + impBadge + mutBadge));
        dino.m_20340_(true);
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Drops any new target that ArkTribeManager calls friendly to the attacker, so mobs in the
        // same tribe do not aggro on each other. Null sides are left alone.
        LivingEntity attacker = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();
        if (attacker == null || newTarget == null) return;

        if (ArkTribeManager.areEntitiesTribeFriendly(attacker, newTarget)) {
            event.setNewTarget(null);
        }
    }

    /**
     * Per-entity server tick. Raid bosses get their own tick and skip everything else. Other work
     * runs on fixed tick multiples to spread the cost.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();

        if (entity.m_9236_().f_46443_ || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag pers = entity.getPersistentData();
        // The early return means raid bosses never harvest, crave or resync their tribe here.
        if (pers.m_128471_("ArkObeliskRaidBoss")) {
            ArkObeliskAscensionManager.tickObeliskRaidBoss(entity, serverLevel);
            return;
        }

        // Every 100 ticks a tamed Dinosaur that has nothing on it may deposit passive yield. The
        // 1-in-3 roll inside makes that about once per 300 ticks.
        if (entity.f_19797_ % 100 == 0 && entity instanceof Dinosaur dinoEntity) {
            boolean isDomesticado = dinoEntity.hasMesozoicOwner() || pers.m_128471_("ArkTamed");
            if (isDomesticado && !entity.m_20160_()) {
                tickPassiveUtilityDinoHarvest(serverLevel, entity, dinoEntity);
            }
        }

        // Every 200 ticks, tamed babies get a craving if they have none, so the first care
        // interaction already has one to show.
        if (entity.f_19797_ % 200 == 0 && entity instanceof Dinosaur babyDino) {
            boolean isDomesticado = babyDino.hasMesozoicOwner() || pers.m_128471_("ArkTamed");
            if (isDomesticado && babyDino.m_6162_()) {
                ensureBabyImprintCraving(entity);
            }
        }

        // Every 40 ticks an owned Dinosaur's tribe keys are matched to the owner's current tribe,
        // so joining, leaving or renaming a tribe reaches the creature without an explicit push.
        if (entity.f_19797_ % 40 == 0 && entity instanceof Dinosaur tribalDino) {
            if (tribalDino.hasMesozoicOwner() && serverLevel.m_7654_() != null) {
                ArkTribeManager.TribeRecord tribe = ArkTribeManager.get(serverLevel.m_7654_()).getPlayerTribe(tribalDino.getMesozoicOwnerUuid());
                // No tribe maps to an empty id and name, which clears the tribe badge on the next
                // rename.
                String expectedTribeId = tribe != null ? tribe.tribeId : "";
                String currentTribeId = pers.m_128461_("ArkTribeId");
                // The name is only rebuilt when the id changed. A display-name change with the
                // same id is not picked up here.
                if (!expectedTribeId.equals(currentTribeId)) {
                    pers.m_128359_("ArkTribeId", expectedTribeId);
                    pers.m_128359_("ArkTribeName", tribe != null ? tribe.displayName : "");
                    updateDinoCustomName(entity);
                }
            }
        }
    }

    /**
     * Main-hand block clicks on the server. An obelisk altar takes priority; otherwise an
     * empty-handed, sneaking click in an ARK world drinks water.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // When the altar accepts the held item, the click is consumed so vanilla use does not also
        // run.
        if (ArkObeliskAscensionManager.tryActivateObeliskAltar(sp, serverLevel, event.getPos(), sp.m_21120_(event.getHand()))) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // All three are needed: sneaking, empty main hand and an ARK world.
        if (sp.m_6144_() && sp.m_21205_().m_41619_() && isArkWorld(serverLevel)) {
            // A click with no face is treated as the top face, so the block above is checked.
            Direction face = event.getFace() != null ? event.getFace() : Direction.UP;
            BlockPos waterCheck = event.getPos().m_121945_(face);

            // Both the clicked block and its neighbour on the clicked face are tested, so clicking
            // the bed under water or the water surface both count.
            boolean isWater = serverLevel.m_6425_(event.getPos()).m_205070_(FluidTags.f_13131_)
                    || serverLevel.m_6425_(waterCheck).m_205070_(FluidTags.f_13131_);

            if (isWater) {
                // Each drink restores 25 through ArkVitals. The event is cancelled so the click
                // does nothing else.
                ArkVitals.drink(sp, 25.0F);
                serverLevel.m_5594_(null, sp.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.8F, 1.0F);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Every prehistoric living entity gets its ARK keys when it joins a level. Later readers
        // can rely on ArkLevel being set.
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof LivingEntity living) {
            if (isPrehistoricCreature(living)) {
                ensureDinoArkInitialized(living);
            }
        }
    }

    /**
     * Login sequence: tribe data, survivor flags, attributes, then one sync packet. Survivors
     * entering an ARK world for the first time are then sent to the creator screen.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        boolean isArk = isArkWorld(player.m_284548_());
        // Tribe data is sent before survivor data, so the client knows the tribe when it renders
        // survivor info.
        ArkTribeManager.get(player.f_8924_).syncPlayerTribeData(player);

        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setInArkWorld(isArk);

        // Being in an ARK world grants the implant flag and saves it. That flag alone enables
        // attributes and the tick work in onPlayerTick.
        if (isArk) {
            data.setHasImplant(true);
            ArkSurvivorData.set(player, data);
        }

        // Attributes are applied before the packet, so the client receives values that already
        // include the bonuses.
        applySurvivorAttributes(player, data);

        MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));

        // Players who have not made a survivor are allowed to spawn-select through ArkSpawnGate
        // and shown screen 0, the same screen the creator command opens.
        if (!data.hasCreatedSurvivor() && isArk) {
            ArkSpawnGate.grant(player);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArkOpenScreenPacket(0));
        }
    }

    /**
     * Drops per-player state in PacketGuard and ArkSpawnGate, so none of it outlives the session.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            PacketGuard.forget(event.getEntity().m_20148_());
            ArkSpawnGate.forget(event.getEntity().m_20148_());
        }
    }

    /**
     * When a player starts tracking another player or a prehistoric creature, sends that entity's
     * ARK data to the new tracker only.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer tracker = (ServerPlayer) event.getEntity();
        // Survivor data for a player target is refreshed with that player's own ARK-world status
        // before sending.
        if (event.getTarget() instanceof ServerPlayer) {
            ServerPlayer targetPlayer = (ServerPlayer) event.getTarget();
            ArkSurvivorData data = ArkSurvivorData.get(targetPlayer);
            boolean inArk = isArkWorld(targetPlayer.m_284548_());
            data.setInArkWorld(inArk);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker), new ArkSyncSurvivorPacket(targetPlayer.m_20148_(), data));
        } else if (event.getTarget() instanceof LivingEntity living && isPrehistoricCreature(living)) {
            ensureDinoArkInitialized(living);
            CompoundTag full = living.getPersistentData();
            CompoundTag sub = new CompoundTag();
            // Same key subset as syncDinoToTracking. If a key is added there, it must be added
            // here too.
            for (String key : List.of("ArkLevel", "ArkBaseLevel", "ArkBonusLevels", "ArkDomLevels", "ArkDinoXp", "ArkDinoPoints", "ArkTorpor", "ArkTameProgress", "ArkTameEffectiveness", "ArkImprint", "ArkStatHp", "ArkStatMelee", "ArkStatSpeed", "ArkStatArmor", "ArkTamed", "ArkMutations", "ArkGeneration", "ArkMutated", "ArkMutatedStatName", "ArkTribeId", "ArkTribeName", "MesozoicPlatformSaddle", "MesozoicPlatformDeck")) {
                if (full.m_128441_(key)) {
                    sub.m_128365_(key, full.m_128423_(key).m_6426_());
                }
            }
            // HasTracker is added only on this path, so the broadcast sync never carries it.
            if (living instanceof FaunaEntity fauna && fauna.biology().hasTracker()) sub.m_128379_("HasTracker", true);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker), new ArkSyncDinoPacket(living.m_19879_(), sub));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        boolean isArk = isArkWorld(player.m_284548_());
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setInArkWorld(isArk);
        applySurvivorAttributes(player, data);
        // Health is filled after attributes are applied, so it fills to the maximum that already
        // includes the survivor bonus.
        player.m_21153_(player.m_21233_());

        if (isArk) {
            data.setHasImplant(true);
            ArkSurvivorData.set(player, data);
            boolean hasImplant = false;
            // The main inventory list is scanned, and a new implant is added only if none is found
            // there. Repeated respawns never stack implants.
            for (ItemStack item : player.m_150109_().f_35974_) {
                if (item.m_150930_(ModItems.SPECIMEN_IMPLANT.get())) {
                    hasImplant = true;
                    break;
                }
            }
            if (!hasImplant) {
                player.m_150109_().m_36054_(new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
            }
        }

        MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));

        // ARK respawns reopen the spawn-zone screen (id 1) after granting spawn selection.
        if (isArk) {
            ArkSpawnGate.grant(player);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArkOpenScreenPacket(1));
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The supply-drop countdown moves once per server tick of each ARK level.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel srvLvl && isArkWorld(srvLvl)) {
            // Each ARK level has its own scheduler, ticked once per server tick at the END phase.
            ArkSupplyDropScheduler.get(srvLvl).tick(srvLvl);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        if (player.f_19797_ % 40 == 0) {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Keeps at most 14 wild creatures, 3 per species, around each player. /mesozoic
                // ark lagclear uses the stricter 8 and 1.
                cullExcessWildFauna(serverLevel, player, 14, 3);
            }
            ArkSurvivorData data = ArkSurvivorData.get(player);
            // Players with neither a survivor nor an implant get no bonuses, vitals or day
            // rewards.
            if (data.hasCreatedSurvivor() || data.hasImplant()) {
                applySurvivorAttributes(player, data);

                int stamPts = data.getStatPoints(ArkSurvivorData.StatType.STAMINA);
                int foodPts = data.getStatPoints(ArkSurvivorData.StatType.FOOD);
                // Runs every 200 ticks, since 200 is a multiple of 40. It needs stamina or food
                // points and a food level under 20. With 2 + 3 points it adds 1 food and 0.25 +
                // 0.25 = 0.5 saturation.
                if ((stamPts > 0 || foodPts > 0) && player.m_36324_().m_38702_() < 20 && player.f_19797_ % 200 == 0) {
                    player.m_36324_().m_38707_(1, 0.25F + (stamPts + foodPts) * 0.05F);
                }

                int oxyPts = data.getStatPoints(ArkSurvivorData.StatType.OXYGEN);
                if (player.m_5842_()) {
                    if (data.hasEngram(ArkSurvivorData.EngramPerk.AQUATIC_LUNGS) || oxyPts >= 3) {
                        // Air is raised by 15 + 4 per oxygen point and capped at the maximum. With
                        // 3 points that is 27 per 40 ticks.
                        player.m_20301_(Math.min(player.m_6062_(), player.m_20146_() + 15 + oxyPts * 4));
                    }
                    if (data.hasEngram(ArkSurvivorData.EngramPerk.AQUATIC_LUNGS)) {
                        // A 260-tick effect refreshed every 40 ticks never runs out while the
                        // condition holds.
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
                    }
                }

                // The perk or 5 fortitude points clear the counter zeroed here and remove the two
                // effects below every 40 ticks.
                if (data.hasEngram(ArkSurvivorData.EngramPerk.THERMAL_HOMEOSTASIS) || data.getStatPoints(ArkSurvivorData.StatType.FORTITUDE) >= 5) {
                    if (player.m_146888_() > 0) {
                        player.m_146917_(0);
                    }
                    player.m_21195_(MobEffects.f_19614_);
                    player.m_21195_(MobEffects.f_19612_);
                }

                if (data.hasEngram(ArkSurvivorData.EngramPerk.HOMO_DEUS_OVERDRIVE) && player.m_21223_() < player.m_21233_()) {
                    // Heals 1.5 every 40 ticks while below maximum health.
                    player.m_5634_(1.5F);
                }

                if (data.isImplantBioVision()) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
                }

                if (player.m_20202_() instanceof LivingEntity mount && isPrehistoricCreature(mount)) {
                    // Riding a prehistoric mount gives it 8 XP every 40 ticks. awardDinoXp ignores
                    // wild mounts.
                    awardDinoXp(mount, 8, player);
                    if (data.hasEngram(ArkSurvivorData.EngramPerk.ALPHA_PACK_IMPRINT)) {
                        mount.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 0, false, false));
                        mount.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0, false, false));
                    }
                }

                ArkVitals.tickServer(player, data);

                // Scan periódico de inventário (a cada 6s) para spoilage.
                if (player.f_19797_ % 120 == 0 && player.m_9236_() instanceof ServerLevel srvLvl && isArkWorld(srvLvl)) {
                    ArkSpoilage.scanInventory(player.m_150109_(), srvLvl, 1.0F);
                }

                // World day is time / 24000 + 1, with at least 1: a day time of 50000 gives day 3.
                int worldDay = Math.max(1, (int)(player.m_9236_().m_46468_() / 24000L) + 1);
                // A day is rewarded once with 50 credits and 90 XP. A jump of several days pays
                // once and stores the current day.
                if (worldDay > data.getDaysSurvived()) {
                    data.setDaysSurvived(worldDay);
                    data.addPaleoCredits(50);
                    ArkSurvivorData.set(player, data);
                    awardSurvivorXpPoints(player, 90, "Sobreviveu ao Dia " + worldDay);
                }
            }
        }
    }

    /**
     * Rebuilds the seven survivor modifiers from stats, body shape, engrams and ascension tier.
     * Players without survivor or implant are left untouched.
     */
    public static void applySurvivorAttributes(Player player, ArkSurvivorData data) {
        if (data == null || (!data.hasCreatedSurvivor() && !data.hasImplant())) return;

        AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            // Remove-then-add under a fixed id keeps one modifier per stat, even though this runs
            // every 40 ticks.
            healthAttr.m_22120_(ARK_HEALTH_UUID);
            // 2 HP per health point plus 0.4 per level above 1, capped at 30. Level 26 gives 10,
            // and level 76 or higher gives the full 30.
            double bonusHp = data.getStatPoints(ArkSurvivorData.StatType.HEALTH) * 2.0 + Math.min(30.0, (data.getSurvivorLevel() - 1) * 0.4);
            if (bonusHp > 0.0) {
                healthAttr.m_22118_(new AttributeModifier(ARK_HEALTH_UUID, "ARK Survivor Health", bonusHp, AttributeModifier.Operation.ADDITION));
            }
        }

        AttributeInstance attackAttr = player.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) {
            attackAttr.m_22120_(ARK_MELEE_UUID);
            // Build and arm length are centred on 1.0. Build 1.2, arm 1.1 and 3 melee points give
            // 0.11 + 0.02 + 0.15 = 0.28 (+28% base damage).
            double meleeBonus = (data.getBuild() - 1.0F) * 0.55 + (data.getArmLength() - 1.0F) * 0.2 + data.getStatPoints(ArkSurvivorData.StatType.MELEE) * 0.05;
            // The absolute value is tested, so a small build can give a negative multiplier that
            // lowers damage.
            if (Math.abs(meleeBonus) > 0.005) {
                attackAttr.m_22118_(new AttributeModifier(ARK_MELEE_UUID, "ARK Survivor Melee", meleeBonus, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22120_(ARK_SPEED_UUID);
            // Legs and height centred on 1.0 plus 0.015 per speed point. This can also go negative
            // for short survivors.
            double speedBonus = (data.getLegLength() - 1.0F) * 0.2 + (data.getHeight() - 1.0F) * 0.1 + data.getStatPoints(ArkSurvivorData.StatType.SPEED) * 0.015;
            if (Math.abs(speedBonus) > 0.005) {
                speedAttr.m_22118_(new AttributeModifier(ARK_SPEED_UUID, "ARK Survivor Speed", speedBonus, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        AttributeInstance kbAttr = player.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) {
            kbAttr.m_22120_(ARK_KNOCKBACK_UUID);
            // Build only helps here, never hurts. The weight part stops at 0.6, reached at 15
            // points.
            double kbBonus = Math.max(0.0, (data.getBuild() - 1.0F) * 0.4) + Math.min(0.6, data.getStatPoints(ArkSurvivorData.StatType.WEIGHT) * 0.04);
            if (kbBonus > 0.01) {
                kbAttr.m_22118_(new AttributeModifier(ARK_KNOCKBACK_UUID, "ARK Survivor Weight Stability", kbBonus, AttributeModifier.Operation.ADDITION));
            }
        }

        AttributeInstance reachAttr = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        if (reachAttr != null) {
            reachAttr.m_22120_(ARK_REACH_UUID);
            // Reach grows 0.15 per weight point up to 3, reached at 20 points.
            double reachBonus = Math.min(3.0, data.getStatPoints(ArkSurvivorData.StatType.WEIGHT) * 0.15);
            if (reachBonus > 0.01) {
                reachAttr.m_22118_(new AttributeModifier(ARK_REACH_UUID, "ARK Survivor Reach", reachBonus, AttributeModifier.Operation.ADDITION));
            }
        }

        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            armorAttr.m_22120_(ARK_ARMOR_UUID);
            // 0.75 per fortitude point, 4 for the carapace perk, 1.5 per ascension tier. Tier 2
            // with the perk and 4 points gives 3 + 4 + 3 = 10.
            double armorBonus = data.getStatPoints(ArkSurvivorData.StatType.FORTITUDE) * 0.75 + (data.hasEngram(ArkSurvivorData.EngramPerk.CHITIN_CARAPACE) ? 4.0 : 0.0) + data.getAscensionTier() * 1.5;
            if (armorBonus > 0.01) {
                armorAttr.m_22118_(new AttributeModifier(ARK_ARMOR_UUID, "ARK Survivor Fortitude Armor", armorBonus, AttributeModifier.Operation.ADDITION));
            }
        }

        AttributeInstance swimAttr = player.m_21051_(ForgeMod.SWIM_SPEED.get());
        if (swimAttr != null) {
            swimAttr.m_22120_(ARK_SWIM_UUID);
            // 0.06 per oxygen point plus 0.35 with the lungs perk, as a base multiplier.
            double swimBonus = data.getStatPoints(ArkSurvivorData.StatType.OXYGEN) * 0.06 + (data.hasEngram(ArkSurvivorData.EngramPerk.AQUATIC_LUNGS) ? 0.35 : 0.0);
            if (swimBonus > 0.01) {
                swimAttr.m_22118_(new AttributeModifier(ARK_SWIM_UUID, "ARK Survivor Oxygen Swim", swimBonus, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    /**
     * Scales the XP, turns it into survivor levels, stat points and engram points, saves,
     * re-applies attributes and syncs.
     */
    public static void awardSurvivorXpPoints(ServerPlayer player, int baseXp, String reason) {
        ArkSurvivorData data = ArkSurvivorData.get(player);
        // Example: 100 base with TEK_SCHOLAR at tier 2 is 100 × (1 + 0.35 + 0.2) = 155. Any award
        // gives at least 1.
        float mult = 1.0F + (data.hasEngram(ArkSurvivorData.EngramPerk.TEK_SCHOLAR) ? 0.35F : 0.0F) + (data.getAscensionTier() * 0.1F);
        int gained = Math.max(1, Math.round(baseXp * mult));

        int curXp = data.getSurvivorXp() + gained;
        int curLvl = data.getSurvivorLevel();
        int maxLvl = data.getMaxSurvivorLevel();

        int levelsGained = 0;
        // The threshold is read again after each level is stored. Once the player is at the
        // maximum level, XP keeps piling up.
        while (curXp >= data.getXpForNextLevel() && curLvl < maxLvl) {
            curXp -= data.getXpForNextLevel();
            curLvl++;
            levelsGained++;
            data.setSurvivorLevel(curLvl);
            data.setAvailableStatPoints(data.getAvailableStatPoints() + 1);
            // Engram points per level are 14 below level 30, 20 from 30 and 28 from 60. The new
            // level decides the amount.
            int epGain = curLvl >= 60 ? 28 : (curLvl >= 30 ? 20 : 14);
            data.setEngramPoints(data.getEngramPoints() + epGain);
        }

        data.setSurvivorXp(curXp);
        // Saved before attributes are applied, because the health bonus depends on the new level.
        ArkSurvivorData.set(player, data);
        applySurvivorAttributes(player, data);

        MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));

        if (levelsGained > 0) {
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.9F, 1.15F);
            // The message shows the total unspent stat and engram points, not only what this award
            // added.
            player.m_5661_(Component.m_237113_("§b◈ [ARK LEVEL UP!] §fNível §a" + curLvl + " §7| §e+" + data.getAvailableStatPoints() + " Pts de Atributo §7& §b" + data.getEngramPoints() + " EP §7(Abra o Implante!)"), true);
        }
    }

    /**
     * Adds the starter items that belong to the chosen engram to the player's inventory, one stack
     * each.
     */
    public static void grantEngramStarterKit(ServerPlayer player, ArkSurvivorData.EngramPerk perk) {
        switch (perk) {
            case BEAST_WHISPERER -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_STONE_PICK.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_STONE_HATCHET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.DINOSAUR_SADDLE.get()));
            }
            case NARCOTIC_STRIKER -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_WOODEN_CLUB.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_HIDE_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_HIDE_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_HIDE_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_HIDE_BOOTS.get()));
            }
            case CHITIN_CARAPACE -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_CHITIN_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_CHITIN_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_CHITIN_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_CHITIN_BOOTS.get()));
            }
            case AQUATIC_LUNGS -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.AQUATIC_SADDLE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_GHILLIE_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_GHILLIE_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_GHILLIE_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_GHILLIE_BOOTS.get()));
            }
            case THERMAL_HOMEOSTASIS -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FUR_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FUR_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FUR_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FUR_BOOTS.get()));
            }
            case ALPHA_PACK_IMPRINT -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_METAL_PICK.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_METAL_HATCHET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.APEX_SADDLE.get()));
            }
            case TEK_SCHOLAR -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FLAK_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FLAK_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FLAK_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_FLAK_BOOTS.get()));
            }
            case HOMO_DEUS_OVERDRIVE -> {
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_TEK_HELMET.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_TEK_CHESTPLATE.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_TEK_LEGGINGS.get()));
                player.m_150109_().m_150079_(new ItemStack(ModItems.ARK_TEK_BOOTS.get()));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_) return;

        Entity sourceEnt = event.getSource().m_7639_();

        // Tribe-friendly damage is cancelled. The one exception is an owner who is sneaking and
        // hits their own Dinosaur.
        if (sourceEnt != null && sourceEnt != target && ArkTribeManager.areEntitiesTribeFriendly(sourceEnt, target)) {
            boolean allowFriendlyFire = false;

            if (sourceEnt instanceof Player sourcePlayer && sourcePlayer.m_6144_() && target instanceof Dinosaur guardedDino) {
                if (guardedDino.isMesozoicOwner(sourcePlayer)) {
                    allowFriendlyFire = true;
                }
            }

            if (!allowFriendlyFire) {
                event.setCanceled(true);
                return;
            }
        }

        // Owners hitting their own Dinosaur without sneaking do no damage. Sneaking is the
        // deliberate way to hurt it.
        if (sourceEnt instanceof Player atkPlayer && target instanceof Dinosaur targetDino) {
            boolean isOwnedByPlayer = targetDino.isMesozoicOwner(atkPlayer);
            if (isOwnedByPlayer && !atkPlayer.m_6144_()) {
                event.setCanceled(true);
                return;
            }
        }

        // An owned Dinosaur never damages its own owner.
        if (target instanceof Player defPlayer && sourceEnt instanceof Dinosaur atkDino) {
            if (atkDino.isMesozoicOwner(defPlayer)) {
                event.setCanceled(true);
                return;
            }
        }

        if (target instanceof ServerPlayer player && sourceEnt != null && isPrehistoricCreature(sourceEnt)) {
            ArkSurvivorData pData = ArkSurvivorData.get(player);
            if (pData.hasEngram(ArkSurvivorData.EngramPerk.CHITIN_CARAPACE)) {
                // The carapace perk cuts damage from prehistoric sources by 15%: 10 becomes 8.5.
                event.setAmount(event.getAmount() * 0.85F);
            }
        }

        // Each hit by an owned Dinosaur gives it 14 XP. An owner who is not in this level gives
        // null, so the XP is awarded without a chat line.
        if (sourceEnt instanceof LivingEntity attackerDino && isPrehistoricCreature(attackerDino) && attackerDino instanceof Dinosaur d && d.hasMesozoicOwner()) {
            if (attackerDino.m_9236_() instanceof ServerLevel server) {
                Player owner = server.m_46003_(d.getMesozoicOwnerUuid());
                awardDinoXp(attackerDino, 14, owner instanceof ServerPlayer sp ? sp : null);
            }
        }

        // From here on only prehistoric targets count. Raid bosses never build torpor.
        if (!isPrehistoricCreature(target)) return;

        if (target.getPersistentData().m_128471_("ArkObeliskRaidBoss")) {
            return;
        }

        ensureDinoArkInitialized(target);
        Entity attacker = event.getSource().m_7639_();

        // A direct entity that differs from the causing entity is treated as a projectile. Its
        // lowercased type id decides dart torpor.
        String projName = event.getSource().m_7640_() != null && event.getSource().m_7640_() != attacker ? event.getSource().m_7640_().m_6095_().m_20675_().toLowerCase() : "";
        float torporGain = 0.0F;

        // Base torpor per hit: dart-like projectile 0.38, ARK club 0.36, empty hand or blunt-named
        // item 0.22, anything else 0.07. Non-player attackers without a dart add none.
        if (projName.contains("tranquilizer") || projName.contains("dart")) {
            torporGain = 0.38F;
        } else if (attacker instanceof Player player) {
            ItemStack held = player.m_21205_();
            String itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_()) != null ? ForgeRegistries.ITEMS.getKey(held.m_41720_()).m_135815_() : "";

            if (held.m_150930_(ModItems.ARK_WOODEN_CLUB.get())) {
                torporGain = 0.36F;
            } else if (held.m_41619_() || itemId.contains("wooden") || itemId.contains("cattle_prod") || itemId.contains("prod") || itemId.contains("club")) {
                torporGain = 0.22F;
            } else {
                torporGain = 0.07F;
            }

            ArkSurvivorData sData = ArkSurvivorData.get(player);
            // Player scaling: 1 + 0.06 per melee point + 0.5 for the perk. A club with 5 points
            // and the perk gives 0.36 × 1.8 = 0.648, so two hits knock out.
            float bonusTorpor = 1.0F + (sData.getStatPoints(ArkSurvivorData.StatType.MELEE) * 0.06F) + (sData.hasEngram(ArkSurvivorData.EngramPerk.NARCOTIC_STRIKER) ? 0.5F : 0.0F);
            torporGain *= bonusTorpor;
        }

        float curTorpor = target.getPersistentData().m_128457_("ArkTorpor");

        // Direct hits on a creature at 0.95 or more torpor cost 0.15 effectiveness, down to a
        // floor of 0.1. Darts do not.
        if (curTorpor >= 0.95F && projName.isEmpty()) {
            float eff = Math.max(0.1F, target.getPersistentData().m_128457_("ArkTameEffectiveness") - 0.15F);
            target.getPersistentData().m_128350_("ArkTameEffectiveness", eff);
        }

        if (torporGain > 0.0F) {
            // Torpor is clamped at 1.0, so extra hits past knockout add nothing.
            float nextTorpor = Math.min(1.0F, curTorpor + torporGain);
            target.getPersistentData().m_128350_("ArkTorpor", nextTorpor);

            // Only the hit that crosses into 1.0 counts. It resets effectiveness to 1.0, undoing
            // the penalty above on that same hit, and applies two 900-tick effects.
            if (curTorpor < 1.0F && nextTorpor >= 1.0F) {
                target.getPersistentData().m_128350_("ArkTameEffectiveness", 1.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 900, 6, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 900, 4, false, false));

                if (attacker instanceof ServerPlayer sp) {
                    int wildLvl = target.getPersistentData().m_128451_("ArkBaseLevel");
                    sp.m_5661_(Component.m_237113_("§b◈ [ARK Knockout] §d" + getSpeciesDisplayName(target) + " (Lvl " + wildLvl + ") Inconsciente! §fAlimente para domar com até +50% níveis bônus!"), true);
                }
            }
            syncDinoToTracking(target);
        }
    }

    /**
     * Right-click on a prehistoric creature. The first matching case wins: cryopod, implant
     * screen, platform base, baby care, passive taming while torpor is under 0.85, then knockout
     * feeding with food.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) return;

        Entity target = event.getTarget();
        if (!(target instanceof LivingEntity living)) return;

        if (!isPrehistoricCreature(living)) return;

        ensureDinoArkInitialized(living);
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        // A held cryopod always ends handling here, even when capture fails, so it is never also
        // fed.
        if (stack.m_150930_(ModItems.TEK_CRYOPOD.get())) {
            if (TekCryopodItem.tryCaptureCreature(stack, player, living)) {
                event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
                event.setCanceled(true);
            }
            return;
        }

        // The implant syncs this creature first and then opens screen 2, so the screen has current
        // data.
        if (stack.m_150930_(ModItems.SPECIMEN_IMPLANT.get()) && player instanceof ServerPlayer sp) {
            syncDinoToTracking(living);
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ArkOpenScreenPacket(2));
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // A sneaking player with control of a creature that has MesozoicPlatformSaddle opens its
        // mobile base instead of feeding it.
        if (player.m_6144_() && living.getPersistentData().m_128471_("MesozoicPlatformSaddle") && player instanceof ServerPlayer sp && ArkTribeManager.canPlayerControlDino(sp, living)) {
            openPlatformSaddleMobileBase(sp, living, stack);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // Baby care only runs for tamed babies the player may control. Otherwise the click falls
        // through to the taming checks.
        if (living instanceof Dinosaur babyDino && babyDino.m_6162_() && (babyDino.hasMesozoicOwner() || living.getPersistentData().m_128471_("ArkTamed")) && player instanceof ServerPlayer sp) {
            if (ArkTribeManager.canPlayerControlDino(sp, living)) {
                if (tryBabyImprintingCare(sp, living, stack)) {
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }
            }
        }

        float torpor = living.getPersistentData().m_128457_("ArkTorpor");

        // Creatures that are not knocked out only take passive feeding. Any result ends here, so
        // knockout feeding needs torpor of at least 0.85.
        if (torpor < 0.85F) {
            if (tryPassiveArkTaming(player, living, stack)) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        if (stack.m_41619_()) return;

        // Any edible stack, or one of the listed vanilla items, counts as taming food.
        boolean isValidTamingFood = stack.m_41614_() || stack.m_150930_(Items.f_42579_) || stack.m_150930_(Items.f_42485_) || stack.m_150930_(Items.f_42658_) || stack.m_150930_(Items.f_42581_) || stack.m_150930_(Items.f_42526_) || stack.m_150930_(Items.f_42527_) || stack.m_150930_(Items.f_42780_) || stack.m_150930_(Items.f_151079_) || stack.m_150930_(Items.f_42410_) || stack.m_150930_(Items.f_42405_) || stack.m_150930_(Items.f_42619_);
        if (!isValidTamingFood) return;

        String foodId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()) != null ? ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_() : "";
        // Prime food is chosen by registry path substrings and two extra items. It speeds taming
        // and avoids the effectiveness loss.
        boolean isPrimeOrKibble = foodId.contains("trex_burger") || foodId.contains("cooked_dinosaur") || foodId.contains("stew") || foodId.contains("salad") || foodId.contains("porridge") || stack.m_150930_(Items.f_42677_) || stack.m_150930_(Items.f_42436_);

        // One item is used per feed unless the flag checked here is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        ArkSurvivorData sData = ArkSurvivorData.get(player);
        // Feeds needed: three regular (0.34 × 3 = 1.02) or two prime (0.5 × 2 = 1.0). With the
        // whisperer, regular is 0.459, still three feeds.
        float progressStep = isPrimeOrKibble ? 0.50F : 0.34F;

        if (sData.hasEngram(ArkSurvivorData.EngramPerk.BEAST_WHISPERER)) {
            progressStep *= 1.35F;
        }

        float curEff = living.getPersistentData().m_128457_("ArkTameEffectiveness");
        // A missing or zero effectiveness is read as full.
        if (curEff <= 0.0F) curEff = 1.0F;

        // Regular food without the whisperer costs 0.06 effectiveness per feed, never below 0.55.
        if (!isPrimeOrKibble && !sData.hasEngram(ArkSurvivorData.EngramPerk.BEAST_WHISPERER)) {
            curEff = Math.max(0.55F, curEff - 0.06F);
        }

        living.getPersistentData().m_128350_("ArkTameEffectiveness", curEff);

        float tameProgress = living.getPersistentData().m_128457_("ArkTameProgress") + progressStep;
        living.getPersistentData().m_128350_("ArkTameProgress", tameProgress);

        if (event.getLevel() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_, living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.8, living.m_20189_(), 7, 0.5, 0.4, 0.5, 0.02);
        }

        // Completion marks the creature tamed, clears torpor and its two effects, and gives
        // ownership to the feeding player.
        if (tameProgress >= 1.0F) {
            living.getPersistentData().m_128379_("ArkTamed", true);
            living.getPersistentData().m_128350_("ArkTorpor", 0.0F);
            living.getPersistentData().m_128350_("ArkTameProgress", 1.0F);

            living.m_21195_(MobEffects.f_19597_);
            living.m_21195_(MobEffects.f_19613_);

            // The vanilla tame call runs only for untamed TamableAnimal. Dinosaur owners are
            // always set.
            if (living instanceof TamableAnimal tamable && !tamable.m_21824_()) {
                tamable.m_21828_(player);
            }
            if (living instanceof Dinosaur dino) {
                dino.setMesozoicOwner(player.m_20148_());
            }

            // The feeder's tribe, if any, is stamped on at once rather than waiting for the
            // 40-tick tribe sync.
            if (!sData.getTribeId().isEmpty()) {
                living.getPersistentData().m_128359_("ArkTribeId", sData.getTribeId());
                living.getPersistentData().m_128359_("ArkTribeName", sData.getTribeName());
            }

            // Bonus is half the base level times effectiveness, at least 1, with base at least 5.
            // Base 50 at 0.88 gives round(22.0) = 22, so level 72.
            int baseLvl = Math.max(5, living.getPersistentData().m_128451_("ArkBaseLevel"));
            int bonusLevels = Math.max(1, Math.round((baseLvl * 0.5F) * curEff));
            int finalLvl = baseLvl + bonusLevels;

            living.getPersistentData().m_128405_("ArkBonusLevels", bonusLevels);
            living.getPersistentData().m_128405_("ArkDomLevels", 0);
            living.getPersistentData().m_128405_("ArkLevel", finalLvl);
            // Every new tame starts with 2 stat points, overwriting any earlier count.
            living.getPersistentData().m_128405_("ArkDinoPoints", 2);

            applyDinoArkAttributes(living);
            // Health is filled after the new modifiers, so it fills to the raised maximum.
            living.m_21153_(living.m_21233_());
            updateDinoCustomName(living);
            syncDinoToTracking(living);

            String baseName = getSpeciesDisplayName(living);
            player.m_9236_().m_5594_(null, living.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.9F, 1.15F);
            player.m_5661_(Component.m_237113_("§b◈ [ARK TAMED!] §a§l" + baseName + " §fdomesticado com §e" + Math.round(curEff * 100.0F) + "% Eficiência §7(+" + bonusLevels + " Níveis Bônus -> §aLvl " + finalLvl + "§7)!"), true);

            if (player instanceof ServerPlayer sp) {
                // Taming counts, credits and XP only go to server players.
                sData.setTamedDinosCount(sData.getTamedDinosCount() + 1);
                sData.addPaleoCredits(40);
                ArkSurvivorData.set(sp, sData);
                awardSurvivorXpPoints(sp, 140, "Domesticação ARK");
            }
        } else {
            // Progress shown is capped at 99 until it finishes. The preview uses the raw base
            // level, without the floor of 5 applied on completion.
            int pct = Math.min(99, Math.round(tameProgress * 100.0F));
            int maxTameLvl = living.getPersistentData().m_128451_("ArkBaseLevel");
            int bonusPreview = Math.max(1, Math.round((maxTameLvl * 0.5F) * curEff));
            syncDinoToTracking(living);
            player.m_5661_(Component.m_237113_("§b◈ [ARK Taming] §eProgresso: §a" + pct + "% §7| Eficiência: §b" + Math.round(curEff * 100.0F) + "% §a(+" + bonusPreview + " Lvl)"), true);
        }

        // Every feed that got this far consumes the interaction, whether or not it finished the
        // tame.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Death hook. Raid bosses go to the obelisk manager. Other kills credit the killing player, or
     * the online owner of an owned Dinosaur, with boss trophies or hunt XP and materials.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        LivingEntity slain = event.getEntity();

        if (slain.getPersistentData().m_128471_("ArkObeliskRaidBoss") && slain.m_9236_() instanceof ServerLevel sl) {
            ArkObeliskAscensionManager.onObeliskRaidBossDefeated(slain, sl);
            return;
        }

        // When an owned Dinosaur kills, it gets 55 XP and its owner is credited, but only if the
        // owner is a server player in this level.
        Entity killer = event.getSource().m_7639_();
        ServerPlayer player = null;
        if (killer instanceof ServerPlayer sp) {
            player = sp;
        }
        else if (killer instanceof Dinosaur dinoKiller && dinoKiller.hasMesozoicOwner()) {
            if (slain.m_9236_() instanceof ServerLevel s) {
                Player owner = s.m_46003_(dinoKiller.getMesozoicOwnerUuid());
                if (owner instanceof ServerPlayer sp) {
                    player = sp;
                    awardDinoXp((LivingEntity) killer, 55, sp);
                }
            }
        }

        if (player == null) return;

        ArkSurvivorData data = ArkSurvivorData.get(player);
        // The tier is read before the kill is recorded and again after, so the message can report
        // a promotion.
        int oldTier = data.getAscensionTier();

        boolean bossDefeated = false;
        String bossTitle = "";

        // Bosses do mapa (índices 0-3) vêm do perfil de caçada (MinibossProfile).
        MinibossProfile huntProfile = HuntEvents.profile(slain);
        if (huntProfile != null) {
            // Hunt bosses take indices 0 to 3, with out-of-range profile indices clamped. Indices
            // 4 and 5 are fixed below, six in total, which /mesozoic ark ascend fills with mask
            // 63.
            int idx = Math.max(0, Math.min(3, huntProfile.index()));
            data.recordBossKill(idx);
            bossDefeated = true;
            bossTitle = huntProfile.designation();
        } else if (slain instanceof ImperatorSarcosuchusEntity) {
            data.recordBossKill(4);
            bossDefeated = true;
            bossTitle = "Imperator Sarcosuchus [Boss Nv. 40]";
        } else if (slain instanceof FinalTemporalWardenEntity) {
            data.recordBossKill(5);
            bossDefeated = true;
            bossTitle = "Final Temporal Warden [Overseer]";
        }

        // Boss rewards: 25 engram points, 250 credits, a saved trophy, 6 to 10 element and one
        // apex tooth, then 600 XP. Normal hunt rewards are skipped.
        if (bossDefeated) {
            data.setEngramPoints(data.getEngramPoints() + 25);
            data.addPaleoCredits(250);
            ArkSurvivorData.set(player, data);

            int newTier = data.getAscensionTier();
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.2F, 0.9F);
            player.m_5661_(Component.m_237113_("§d◈ [ARK ASCENSÃO] §6Troféu de Guardião Registrado no Implante: §e" + bossTitle + (newTier > oldTier ? " §7-> " + data.getAscensionName(true) + " (Cap Lvl " + data.getMaxSurvivorLevel() + "!)" : " §7(+25 EP • +250 Paleo-Créditos)")), false);

            slain.m_19983_(new ItemStack(ModItems.TEK_ELEMENT.get(), 6 + slain.m_9236_().f_46441_.m_188503_(5)));
            slain.m_19983_(new ItemStack(ModItems.APEX_TOOTH.get(), 1));
            awardSurvivorXpPoints(player, 600, "Boss Ascension");
            return;
        }

        // Hunt XP is min(220, 20 + 0.45 × max health + level / 2). Max health 100 at level 60
        // gives 20 + 45 + 30 = 95.
        if (isPrehistoricCreature(slain) || slain.m_21233_() >= 20.0F) {
            int dinoLvl = Math.max(1, slain.getPersistentData().m_128451_("ArkLevel"));
            int xp = Math.min(220, 20 + (int)(slain.m_21233_() * 0.45F) + (dinoLvl / 2));
            awardSurvivorXpPoints(player, xp, "Caçada");

            ItemStack weapon = player.m_21205_();
            int harvestBonus = 1;
            // A hatchet in the main hand triples material drops and any other ARK harvest tool
            // doubles them.
            if (weapon.m_41720_() instanceof ArkHarvestToolItem tool) {
                harvestBonus = tool.getRole() == ArkHarvestToolItem.ToolRole.STONE_HATCHET || tool.getRole() == ArkHarvestToolItem.ToolRole.METAL_HATCHET ? 3 : 2;
            }

            // The material is picked by type-id substring, in the order chitin, keratin, pelt. A
            // creature matching none drops only its normal loot.
            String mobId = slain.m_6095_().m_20675_().toLowerCase();
            if (mobId.contains("meganeura") || mobId.contains("arthropleura") || mobId.contains("pulmonoscorpius") || mobId.contains("eurypterus") || mobId.contains("trilobite") || mobId.contains("anomalocaris") || mobId.contains("hallucigenia") || mobId.contains("scorpios")) {
                slain.m_19983_(new ItemStack(ModItems.CHITIN.get(), (1 + slain.m_9236_().f_46441_.m_188503_(3)) * harvestBonus));
            } else if (mobId.contains("triceratops") || mobId.contains("ankylosaurus") || mobId.contains("stegosaurus") || mobId.contains("carnotaurus") || mobId.contains("stegoceratops") || mobId.contains("dunkleosteus") || mobId.contains("bothriolepis") || mobId.contains("doedicurus") || mobId.contains("elasmotherium")) {
                slain.m_19983_(new ItemStack(ModItems.KERATIN.get(), (1 + slain.m_9236_().f_46441_.m_188503_(2)) * harvestBonus));
            } else if (mobId.contains("mammoth") || mobId.contains("smilodon") || mobId.contains("megatherium") || mobId.contains("velociraptor") || mobId.contains("deinonychus") || mobId.contains("archaeopteryx") || mobId.contains("phorusrhacos") || mobId.contains("hyaenodon") || mobId.contains("dire_wolf")) {
                slain.m_19983_(new ItemStack(ModItems.PELT.get(), (1 + slain.m_9236_().f_46441_.m_188503_(3)) * harvestBonus));
            }
        }
    }

    /**
     * Block-break hook for server players: XP for dig-site blocks and plant fiber from plant-like
     * blocks.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_() || !(event.getPlayer() instanceof ServerPlayer player)) return;
        var block = event.getState().m_60734_();
        String blockName = ForgeRegistries.BLOCKS.getKey(block) != null ? ForgeRegistries.BLOCKS.getKey(block).m_135815_() : "";

        // Any registry path containing "fossil", "amber" or "ore" gives 18 XP per block.
        if (blockName.contains("fossil") || blockName.contains("amber") || blockName.contains("ore")) {
            awardSurvivorXpPoints(player, 18, "Escavação");
        }

        if (blockName.contains("grass") || blockName.contains("fern") || blockName.contains("vine") || blockName.contains("shrub") || blockName.contains("leaves")) {
            // Plant-like blocks always drop 1 to 2 fiber in an ARK world, and do so with 45%
            // chance elsewhere.
            if (isArkWorld(player.m_284548_()) || player.m_9236_().f_46441_.m_188501_() < 0.45F) {
                Block.m_49840_(player.m_9236_(), event.getPos(), new ItemStack(ModItems.PLANT_FIBER.get(), 1 + player.m_9236_().f_46441_.m_188503_(2)));
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Each crafting event gives 10 XP, whatever the recipe.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        awardSurvivorXpPoints(player, 10, "Fabricação");
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();

        // Indicador de spoilage no tooltip.
        if (event.getEntity() != null) {
            net.minecraft.world.level.Level lvl = event.getEntity().m_9236_();
            ArkSpoilage.appendSpoilageTooltip(stack, lvl, event.getToolTip());
        }

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Items from other namespaces or without a registry key get only the spoilage line.
        if (key == null || !"mesozoic".equals(key.m_135827_())) return;

        String path = key.m_135815_();
        if (path.startsWith("ark_") || path.contains("implant") || path.contains("tranquilizer") || path.contains("dart") || path.contains("net") || path.contains("cattle_prod") || path.contains("whistle") || path.contains("tracker") || path.contains("scanner") || path.contains("binoculars") || path.contains("egg") || path.contains("spear") || path.contains("club") || path.contains("suit") || path.contains("utv") || path.contains("medkit") || path.contains("cryopod") || path.contains("supply_drop") || path.contains("saddle") || path.equals("chitin") || path.equals("keratin") || path.equals("plant_fiber") || path.equals("pelt") || path.equals("tek_element")) {
            // Index 1 places the tag right after the first tooltip line.
            event.getToolTip().add(1, Component.m_237113_("§b◈ [ARK] §7Modo Sobrevivência Mesozoica"));
        }
    }

    // ---------- Registro de Comandos ----------

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // "tribe" and "tribo", and "contracts" and "contratos", register identical trees under two
        // root names.
        registerCommands(event.getDispatcher());
        registerTribeCommand(event.getDispatcher(), "tribe");
        registerTribeCommand(event.getDispatcher(), "tribo");
        registerContractsCommand(event.getDispatcher(), "contracts");
        registerContractsCommand(event.getDispatcher(), "contratos");
        registerAscensionCommand(event.getDispatcher());
    }

    /**
     * Builds one tribe command tree under rootLiteral. Every branch gets the calling player from
     * the source and passes straight to the server's ArkTribeManager, which does all checks and
     * messages.
     */
    private static void registerTribeCommand(com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher, String rootLiteral) {
        dispatcher.register(net.minecraft.commands.Commands.m_82127_(rootLiteral)
                .executes(ctx -> {
                    // The bare root and "info" both show tribe info.
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ArkTribeManager.get(sp.f_8924_).showTribeInfo(sp);
                    return 1;
                })
                .then(net.minecraft.commands.Commands.m_82127_("info").executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ArkTribeManager.get(sp.f_8924_).showTribeInfo(sp);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("create")
                        .then(net.minecraft.commands.Commands.m_82129_("name", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String name = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "name");
                                    ArkTribeManager.get(sp.f_8924_).createTribe(sp, name);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("invite")
                        .then(net.minecraft.commands.Commands.m_82129_("target", net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    ServerPlayer target = net.minecraft.commands.arguments.EntityArgument.m_91474_(ctx, "target");
                                    ArkTribeManager.get(sp.f_8924_).invitePlayer(sp, target);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("join")
                        .then(net.minecraft.commands.Commands.m_82129_("tribe", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String tribe = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "tribe");
                                    ArkTribeManager.get(sp.f_8924_).joinTribe(sp, tribe);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("leave").executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ArkTribeManager.get(sp.f_8924_).leaveTribe(sp);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("kick")
                        .then(net.minecraft.commands.Commands.m_82129_("member", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    // kick takes one word, so a member name with spaces cannot be
                                    // given here.
                                    String member = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "member");
                                    ArkTribeManager.get(sp.f_8924_).kickMember(sp, member);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("ally")
                        .then(net.minecraft.commands.Commands.m_82129_("otherTribe", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String other = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "otherTribe");
                                    ArkTribeManager.get(sp.f_8924_).toggleAlly(sp, other);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("chat")
                        .then(net.minecraft.commands.Commands.m_82129_("message", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    String msg = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "message");
                                    ArkTribeManager.get(sp.f_8924_).sendTribeChat(sp, msg);
                                    return 1;
                                })))
        );
    }

    /**
     * Builds one contract command tree under rootLiteral, passing each branch to
     * ArkContractManager.
     */
    private static void registerContractsCommand(com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher, String rootLiteral) {
        dispatcher.register(net.minecraft.commands.Commands.m_82127_(rootLiteral)
                .executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ArkContractManager.showContractBoard(sp);
                    return 1;
                })
                .then(net.minecraft.commands.Commands.m_82127_("claim")
                        .then(net.minecraft.commands.Commands.m_82129_("id", com.mojang.brigadier.arguments.IntegerArgumentType.integer(1, 4))
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    // Brigadier limits contract ids to 1..4 before this runs.
                                    int id = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "id");
                                    ArkContractManager.tryClaimContract(sp, id);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("shop")
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            // The bare shop call passes 0 to list the shop. Purchase indices are
                            // 1..5.
                            ArkContractManager.showOrBuyShop(sp, 0);
                            return 1;
                        })
                        .then(net.minecraft.commands.Commands.m_82129_("item", com.mojang.brigadier.arguments.IntegerArgumentType.integer(1, 5))
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    int item = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "item");
                                    ArkContractManager.showOrBuyShop(sp, item);
                                    return 1;
                                })))
                .then(net.minecraft.commands.Commands.m_82127_("pay")
                        .then(net.minecraft.commands.Commands.m_82129_("receiver", net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                .then(net.minecraft.commands.Commands.m_82129_("amount", com.mojang.brigadier.arguments.IntegerArgumentType.integer(1, 1000000))
                                        .executes(ctx -> {
                                            ServerPlayer sp = ctx.getSource().m_81375_();
                                            ServerPlayer receiver = net.minecraft.commands.arguments.EntityArgument.m_91474_(ctx, "receiver");
                                            int amount = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "amount");
                                            // Brigadier limits transfers to 1..1000000. Balance
                                            // checks are left to ArkContractManager.
                                            ArkContractManager.transferCredits(sp, receiver, amount);
                                            return 1;
                                        })))
                )
        );
    }

    /**
     * /ark_ascension shows the obelisk guide. With a tier word it starts a raid after a proximity
     * check and a tribute check, each skippable through the bypass checks on it.
     */
    private static void registerAscensionCommand(com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher) {
        dispatcher.register(net.minecraft.commands.Commands.m_82127_("ark_ascension")
                .executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ArkSurvivorData data = ArkSurvivorData.get(sp);
                    sp.m_213846_(Component.m_237113_("§6§l=== ASCENSÃO DOS 3 OBELISCOS ARK (RAID COLETIVA) ==="));
                    sp.m_213846_(Component.m_237113_("§7Status Atual do Implante: " + data.getAscensionName(true) + " §8(Nível Máx: " + data.getMaxSurvivorLevel() + ")"));
                    sp.m_213846_(Component.m_237113_("§a• Obelisco Verde [GAMMA] §7(X: 900, Z: 150) — Desbloqueia §eNível Máx 120"));
                    sp.m_213846_(Component.m_237113_("§b• Obelisco Azul [BETA] §7(X: -850, Z: -900) — Desbloqueia §eNível Máx 135"));
                    sp.m_213846_(Component.m_237113_("§c• Obelisco Vermelho [ALPHA] §7(X: -1100, Z: 750) — Desbloqueia §dNível Máx 155 (Homo Deus)"));
                    sp.m_213846_(Component.m_237113_("§7Como iniciar: Leve um §eDente Apex§7, §bDiagrama Genético §7ou §dSoro Mutagênico §7até o Altar na base do Obelisco e clique com o botão direito, ou use §e/ark_ascension <gamma|beta|alpha>§7!"));
                    return 1;
                })
                .then(net.minecraft.commands.Commands.m_82129_("tier", com.mojang.brigadier.arguments.StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            // The word is lowercased with Locale.ROOT, so case does not matter.
                            String arg = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "tier").toLowerCase(java.util.Locale.ROOT);

                            // English and Portuguese aliases map to BETA or ALPHA. Any other word,
                            // including typos, starts GAMMA.
                            ArkObeliskAscensionManager.ObeliskTier tier = switch (arg) {
                                case "beta", "azul", "blue" -> ArkObeliskAscensionManager.ObeliskTier.BETA;
                                case "alpha", "vermelho", "red", "omega" -> ArkObeliskAscensionManager.ObeliskTier.ALPHA;
                                default -> ArkObeliskAscensionManager.ObeliskTier.GAMMA;
                            };

                            // Proximity means being within 140 blocks of any obelisk, not
                            // necessarily the one the chosen tier names.
                            ArkObeliskAscensionManager.ObeliskTier near = ArkObeliskAscensionManager.findNearestObelisk(sp.m_146903_(), sp.m_146907_(), 140.0D);
                            boolean hasTrophy = ArkObeliskAscensionManager.isTributeTrophy(sp.m_21205_()) || ArkObeliskAscensionManager.isTributeTrophy(sp.m_21206_());

                            // Both refusals return 0, and nothing is consumed.
                            if (near == null && !sp.m_20310_(2) && !sp.m_7500_()) {
                                sp.m_213846_(Component.m_237113_("§c◈ [Ascensão ARK] §fVocê precisa estar próximo ao §e" + tier.obeliskTitle + " §f(X: " + tier.obeliskX + ", Z: " + tier.obeliskZ + ") para iniciar a Raid!"));
                                return 0;
                            }

                            if (!hasTrophy && !sp.m_20310_(2) && !sp.m_7500_()) {
                                sp.m_213846_(Component.m_237113_("§c◈ [Ascensão ARK] §fSegure um §eDente Apex§f, §bDiagrama Genético §fou §dSoro Mutagênico §fna mão para oferecer como tributo!"));
                                return 0;
                            }

                            // One tribute is taken, main hand first, unless the second bypass
                            // check passes.
                            if (hasTrophy && !sp.m_7500_()) {
                                if (ArkObeliskAscensionManager.isTributeTrophy(sp.m_21205_())) {
                                    sp.m_21205_().m_41774_(1);
                                } else {
                                    sp.m_21206_().m_41774_(1);
                                }
                            }

                            // The boss spawns at an offset of 4, 1, 4 blocks from the player.
                            ArkObeliskAscensionManager.spawnObeliskRaidBoss(sp.m_284548_(), sp.m_20183_().m_7918_(4, 1, 4), tier, sp);
                            return 1;
                        })));
    }

    // ---------- Comandos ARK ----------

    private static void registerCommands(com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher) {
        // /mesozoic ark subcommands. Those with requires(...2) are limited to sources passing that
        // check; creator, spawn, tribe, contracts and reset are open to all.
        dispatcher.register(
                net.minecraft.commands.Commands.m_82127_("mesozoic")
                .then(net.minecraft.commands.Commands.m_82127_("ark")
                .then(net.minecraft.commands.Commands.m_82127_("creator").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // Opens screen 0, the survivor creator, without resetting any data.
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArkOpenScreenPacket(0));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§b◈ [ARK] Abrindo Criador de Sobrevivente..."), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("spawn").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // spawn grants spawn selection before opening screen 1, as respawn does.
                    ArkSpawnGate.grant(player);
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArkOpenScreenPacket(1));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§b◈ [ARK] Abrindo Mapa de Zonas de Spawn..."), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("implant").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    player.m_150109_().m_36054_(new ItemStack(ModItems.SPECIMEN_IMPLANT.get()));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§b◈ [ARK] Implante de Espécime concedido!"), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("levelup").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    awardSurvivorXpPoints(player, 500, "Comando ARK");
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("ascend").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ArkSurvivorData data = ArkSurvivorData.get(player);
                    // Mask 63 sets all six boss bits (indices 0 to 5) at once.
                    data.setBossKillsMask(63);
                    data.setEngramPoints(data.getEngramPoints() + 100);
                    ArkSurvivorData.set(player, data);
                    applySurvivorAttributes(player, data);
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§d◈ [ARK] Ascensão Alpha // Homo Deus Desbloqueada! (Cap Lvl 155)"), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("drop").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // Tier -1 makes the drop roll its tier, and true places it close to the
                    // player.
                    spawnArkSupplyDropNearPlayer(player.m_284548_(), player, -1, true);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("cryopod").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    player.m_150109_().m_36054_(new ItemStack(ModItems.TEK_CRYOPOD.get()));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§b◈ [ARK] Tek Cryopod Portátil concedido!"), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("tribe").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ArkTribeManager.get(player.f_8924_).showTribeInfo(player);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("contracts").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ArkContractManager.showContractBoard(player);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("lagclear").requires(src -> src.m_6761_(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // Culls around the caller with the strict limits 8 total and 1 per species,
                    // and reports how many were removed.
                    int removed = cullExcessWildFauna(player.m_284548_(), player, 8, 1);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a◈ [ARK FPS Boost] §fRemovidos §e" + removed + " §fdinossauros selvagens excedentes para otimizar o FPS!"), false);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("reset").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // A fresh ArkSurvivorData replaces the stored one completely, then the creator
                    // screen opens so the player builds a new survivor.
                    ArkSurvivorData data = new ArkSurvivorData();
                    ArkSurvivorData.set(player, data);
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ArkSyncSurvivorPacket(player.m_20148_(), data));
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArkOpenScreenPacket(0));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("§e◈ [ARK] Dados de sobrevivente resetados. Criando novo sobrevivente..."), false);
                    return 1;
                }))
            )
        );
    }

    // ---------- ARK PERFORMANCE ----------

    public static int cullExcessWildFauna(ServerLevel level, ServerPlayer player, int maxTotalWild, int maxPerSpecies) {
        // Removes wild prehistoric creatures near a player beyond the given caps, nearest kept
        // first, and returns how many were removed. The search box is the player's box grown by 96
        // sideways and 48 up and down.
        net.minecraft.world.phys.AABB area = player.m_20191_().m_82377_(96.0, 48.0, 96.0);
        List<LivingEntity> wildDinos = level.m_6443_(LivingEntity.class, area, e -> {
            // Only alive, wild, untouched creatures are candidates: not bosses, owned, tamed,
            // pregnant, carrying an egg, hunting, ridden, riding, or showing any torpor or taming
            // progress.
            if (!e.m_6084_() || !isPrehistoricCreature(e)) return false;
            if (e instanceof ImperatorSarcosuchusEntity || e instanceof FinalTemporalWardenEntity) return false;

            if (e instanceof FaunaEntity s9 && (s9.huntVisual() > 0 || s9.hasMesozoicOwner() || s9.isPregnant() || s9.hasPendingEgg())) return false;
            if (e instanceof Dinosaur dinoOwned && dinoOwned.hasMesozoicOwner()) return false;
            if (e instanceof TamableAnimal t && t.m_21824_()) return false;

            if (e.m_20160_() || e.m_20159_()) return false;

            CompoundTag tag = e.getPersistentData();
            if (tag.m_128471_("ArkObeliskRaidBoss") || tag.m_128471_("MesozoicArkCaveBoss")) return false;
            if (tag.m_128471_("ArkTamed") || tag.m_128457_("ArkTorpor") > 0.01F || tag.m_128457_("ArkTameProgress") > 0.01F) return false;

            return true;
        });

        if (wildDinos.isEmpty()) return 0;
        // Sorting by distance to the player means the closest creatures fill the caps and farther
        // ones are removed first.
        wildDinos.sort(java.util.Comparator.comparingDouble(player::m_20280_));

        Map<net.minecraft.world.entity.EntityType<?>, Integer> speciesCount = new HashMap<>();
        List<LivingEntity> kept = new ArrayList<>();
        int removed = 0;

        for (LivingEntity dino : wildDinos) {
            int curSpecies = speciesCount.getOrDefault(dino.m_6095_(), 0);

            int veryCloseCount = 0;
            for (LivingEntity k : kept) {
                // Counts kept creatures under 36 on the same distance measure used for sorting, so
                // packed clusters are thinned.
                if (k.m_20280_(dino) < 36.0) {
                    veryCloseCount++;
                }
            }

            // A creature is kept only while all three limits hold. With 14/3 the fourth of a
            // species goes even when the total is far below 14.
            if (kept.size() < maxTotalWild && curSpecies < maxPerSpecies && veryCloseCount < 5) {
                kept.add(dino);
                speciesCount.put(dino.m_6095_(), curSpecies + 1);
            } else {
                // Removal has no drops or death event. The creature is simply taken out.
                dino.m_146870_();
                removed++;
            }
        }
        return removed;
    }

    /**
     * Places a supply-drop block near the player and announces it. Placement is skipped when any
     * of the position checks below fail.
     */
    public static void spawnArkSupplyDropNearPlayer(ServerLevel level, ServerPlayer player, int forcedTier, boolean closeToPlayer) {
        // The first position check only applies to distant drops. Close drops skip it.
        if (!level.m_45527_(player.m_20183_()) && !closeToPlayer) return;

        ArkSurvivorData data = ArkSurvivorData.get(player);
        int pLvl = Math.max(1, data.getSurvivorLevel());

        int tier = forcedTier;
        // Tiers outside 0..5 are rolled, and each higher tier also needs a minimum level. At level
        // 30 a roll of 40 misses tiers 5 and 4 and lands on 3; at level 5 a roll of 80 gives tier
        // 1.
        if (tier < 0 || tier > 5) {
            int roll = level.f_46441_.m_188503_(100);
            if (pLvl >= 50 && roll < 18) tier = 5;
            else if (pLvl >= 35 && roll < 35) tier = 4;
            else if (pLvl >= 25 && roll < 55) tier = 3;
            else if (pLvl >= 12 && roll < 75) tier = 2;
            else if (roll < 88) tier = 1;
            else tier = 0;
        }

        // Close drops land 8 to 14 blocks out at the player's yaw plus 90 degrees. Distant drops
        // land 36 to 70 blocks out at a random angle.
        double dist = closeToPlayer ? (8.0 + level.f_46441_.m_188500_() * 6.0) : (36.0 + level.f_46441_.m_188500_() * 34.0);
        double angle = closeToPlayer ? Math.toRadians(player.m_146908_() + 90.0F) : (level.f_46441_.m_188500_() * Math.PI * 2.0);
        int targetX = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * dist);
        int targetZ = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * dist);

        BlockPos candidatePos = new BlockPos(targetX, player.m_146904_(), targetZ);
        // Unloaded target positions give no drop.
        if (!level.m_46805_(candidatePos)) return;

        int surfaceY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
        // Surfaces within 4 of the bottom or 10 of the top of the build range are refused.
        if (surfaceY <= level.m_141937_() + 4 || surfaceY >= level.m_151558_() - 10) return;

        BlockPos dropPos = new BlockPos(targetX, surfaceY, targetZ);
        // Both the drop position and the block under it must have no fluid, so drops never land in
        // water.
        if (!level.m_6425_(dropPos).m_76178_() || !level.m_6425_(dropPos.m_7495_()).m_76178_()) return;

        net.minecraft.world.level.block.state.BlockState dropState = ModBlocks.ARK_SUPPLY_DROP.get().m_49966_().m_61124_(com.renlano.mesozoic.block.ArkSupplyDropBlock.TIER, tier);
        // Flag 3 both updates neighbours and sends the change to clients.
        level.m_7731_(dropPos, dropState, 3);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.BLOCKS, 1.0F, 1.15F);
        // Reported distance is rounded from the root of the distance to the block centre at
        // surface height.
        int mDist = (int)Math.round(Math.sqrt(player.m_20275_(targetX + 0.5, surfaceY, targetZ + 0.5)));
        String tierLabel = com.renlano.mesozoic.block.ArkSupplyDropBlock.getTierNamePt(tier);
        player.m_5661_(Component.m_237113_("§b◈ [ARK Obelisco] §fFeixe de Suprimento " + tierLabel + " §fdescendo do céu a §e" + mDist + "m §7[X: " + targetX + ", Z: " + targetZ + "]§f!"), false);
    }

    // ---------- ARK MOBILE PLATFORM BASES ----------

    public static boolean isPlatformSaddleEligible(DinosaurSpecies sp) {
        // The listed large species always qualify. Any other species qualifies only with the APEX
        // body size class.
        if (sp == null) return false;
        
        return switch (sp) {
            case BRACHIOSAURUS, DIPLODOCUS, PARACERATHERIUM, MOSASAURUS, PLESIOSAURUS, WOOLLY_MAMMOTH, BASILOSAURUS -> true;
            default -> sp.profile().bodySizeClass() == com.renlano.mesozoic.BodySizeClass.APEX;
        };
    }

    /**
     * Sneak-use of a platform mount. A block item goes onto the deck, raw meat is cooked, and
     * anything else sets the respawn point and opens a shared 27-slot chest.
     */
    public static void openPlatformSaddleMobileBase(ServerPlayer player, LivingEntity mount, ItemStack held) {
        CompoundTag pers = mount.getPersistentData();

        // If the deck has no free slot, the block item falls through to the cases below.
        if (held.m_41720_() instanceof net.minecraft.world.item.BlockItem blockItem) {
            PlatformDeck deck = PlatformDeck.fromEntity(mount);
            if (deck.placeNextSlot(blockItem.m_40614_().m_49966_())) {
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                deck.saveToEntity(mount);
                syncDinoToTracking(mount);
                player.m_9236_().m_5594_(null, mount.m_20183_(), SoundEvents.f_12635_, SoundSource.BLOCKS, 1.0F, 1.0F);
                player.m_5661_(Component.m_237113_("§6◈ [Deck da Sela de Plataforma] §fBloco §e" + blockItem.m_40614_().m_49954_().getString() + " §finstalado sobre o dinossauro (§a" + deck.countPlacedBlocks() + " blocos no deck§f)!"), true);
                return;
            }
        }

        if (held.m_150930_(com.renlano.mesozoic.ModItems.RAW_DINOSAUR_MEAT.get())) {
            int count = held.m_41613_();
            // The whole held stack is converted at once and removed even without the consume check
            // used elsewhere.
            held.m_41774_(count);
            player.m_150109_().m_150079_(new ItemStack(com.renlano.mesozoic.ModItems.COOKED_DINOSAUR_MEAT.get(), count));
            player.m_9236_().m_5594_(null, mount.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.9F, 1.1F);
            player.m_5661_(Component.m_237113_("§6◈ [Fornalha da Sela de Plataforma] §fAssou §e" + count + "x Carne de Dinossauro§f instantaneamente!"), true);
            return;
        }

        // The stored position is one block above the mount, with the player's yaw, and is not
        // updated when the mount moves later.
        player.m_9158_(player.m_284548_().m_46472_(), mount.m_20183_().m_7494_(), player.m_146908_(), true, false);

        // A container is built from the saved list on the first open and then shared by every
        // player who opens this mount, so all viewers edit the same items.
        boolean fresh = !PLATFORM_INVENTORIES.containsKey(mount);
        // fresh is read before computeIfAbsent, so saved items load only into a newly made
        // container, never over a live one.
        SimpleContainer platformInv = PLATFORM_INVENTORIES.computeIfAbsent(mount, m -> new SimpleContainer(27));
        // Type 9 is an NBT list and type 10 a compound, as used in the standard NBT format.
        if (fresh && pers.m_128425_("MesozoicPlatformItems", 9)) {
            net.minecraft.nbt.ListTag list = pers.m_128437_("MesozoicPlatformItems", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag itemTag = list.m_128728_(i);
                // The slot byte is masked to 0..255, and slots beyond the container size are
                // dropped.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot < platformInv.m_6643_()) {
                    platformInv.m_6836_(slot, ItemStack.m_41712_(itemTag));
                }
            }
        }

        // The listener is added once per container, on creation. It rewrites the whole saved list
        // after every change, so the mount's data follows the live container.
        if (fresh) platformInv.m_19164_(container -> {
            net.minecraft.nbt.ListTag saveList = new net.minecraft.nbt.ListTag();
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack st = container.m_8020_(i);
                if (!st.m_41619_()) {
                    CompoundTag itemTag = new CompoundTag();
                    itemTag.m_128344_("Slot", (byte) i);
                    st.m_41739_(itemTag);
                    saveList.add(itemTag);
                }
            }
            pers.m_128365_("MesozoicPlatformItems", saveList);
        });

        String title = "§6[Base Móvel] §0" + getSpeciesDisplayName(mount);
        // The chest menu wraps the shared container, so items moved here are seen by anyone else
        // viewing this mount.
        player.m_5893_(new net.minecraft.world.SimpleMenuProvider(
                (id, inv, p) -> net.minecraft.world.inventory.ChestMenu.m_39237_(id, inv, platformInv),
                net.minecraft.network.chat.Component.m_237113_(title)
        ));
        player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6◈ [Sela de Plataforma 1.1.0] §fBaú de Base Móvel (27 slots) aberto & Ponto de Cama atualizado!"), true);
    }

    // ---------- ARK UTILITY DINOSAUR SPECIALS (Colheita Montada & Passivas) ----------

    public static void performUtilityDinoMountedHarvest(ServerLevel server, LivingEntity mob, Player rider, DinosaurSpecies sp) {
        if (sp == null) return;
        BlockPos center = mob.m_20183_();
        int harvestedNodes = 0;

        switch (sp) {
            // Plant-eaters give 8 to 13 fiber and 5 to 9 of the second item; THERIZINOSAURUS also
            // gives 4 logs.
            case BRACHIOSAURUS, DIPLODOCUS, THERIZINOSAURUS, EDMONTOSAURUS, TRICERATOPS, STEGOSAURUS, IGUANODON, PARASAUROLOPHUS -> {
                depositHarvestToRiderOrDino(rider, mob, new ItemStack(com.renlano.mesozoic.ModItems.PLANT_FIBER.get(), 8 + server.f_46441_.m_188503_(6)));
                depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42780_, 5 + server.f_46441_.m_188503_(5)));
                if (sp == DinosaurSpecies.THERIZINOSAURUS) {
                    depositHarvestToRiderOrDino(rider, mob, new ItemStack(com.renlano.mesozoic.ModBlocks.ARAUCARIA_LOG.get(), 4));
                }
                rider.m_5661_(Component.m_237113_("§a◈ [Colheita de Herbívoro] §fColetou §aFibras Vegetais, Frutas e Madeira§f!"), true);
            }
            case ANKYLOSAURUS -> {
                // Scans a 9×4×9 box around the mount, from one below to two above.
                for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-4, -1, -4), center.m_7918_(4, 2, 4))) {
                    net.minecraft.world.level.block.state.BlockState st = server.m_8055_(pos);
                    if (st.m_60713_(Blocks.f_49994_)) {
                        harvestedNodes++;
                        depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42484_, 2 + server.f_46441_.m_188503_(3)));
                    } else if (st.m_204336_(net.minecraft.tags.BlockTags.f_144262_) || st.m_204336_(net.minecraft.tags.BlockTags.f_144258_) || st.m_204336_(net.minecraft.tags.BlockTags.f_144264_) || st.m_204336_(net.minecraft.tags.BlockTags.f_13043_) || st.m_204336_(net.minecraft.tags.BlockTags.f_144259_) || st.m_204336_(net.minecraft.tags.BlockTags.f_144263_)) {
                        harvestedNodes++;
                        // Each tagged block's drops are doubled and then the block is removed
                        // without dropping, so its loot comes only from this code.
                        for (ItemStack drop : Block.m_49869_(st, server, pos, null)) {
                            ItemStack boosted = drop.m_41777_();
                            boosted.m_41764_(drop.m_41613_() * 2);
                            depositHarvestToRiderOrDino(rider, mob, boosted);
                        }
                        server.m_46961_(pos, false);
                    }
                }
                // An empty scan still pays a fixed yield, so a mounted harvest always gives
                // something.
                if (harvestedNodes == 0) {
                    depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42484_, 3));
                    depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_151050_, 2));
                    harvestedNodes = 1;
                }
                rider.m_5661_(Component.m_237113_("§6◈ [Ankylosaurus Minerador] §fCauda coletou §eSílex (Flint) e Minérios §fcom bônus de 200%!"), true);
            }
            case DOEDICURUS -> {
                // Matching blocks in a 7×4×7 box are counted but not removed. Only the first 6 pay
                // 4 each, so at most 24.
                for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, 2, 3))) {
                    net.minecraft.world.level.block.state.BlockState st = server.m_8055_(pos);
                    if (st.m_60713_(Blocks.f_50069_) || st.m_60713_(Blocks.f_50652_) || st.m_60713_(Blocks.f_50334_) || st.m_60713_(Blocks.f_50122_) || st.m_60713_(Blocks.f_50228_) || st.m_60713_(Blocks.f_50062_)) {
                        harvestedNodes++;
                        if (harvestedNodes <= 6) {
                            depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42594_, 4));
                        }
                    }
                }
                if (harvestedNodes == 0) {
                    depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42594_, 8));
                }
                // The second item is given every time, whether or not blocks matched.
                depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_41830_, 4));
                rider.m_5661_(Component.m_237113_("§6◈ [Doedicurus Canteiro] §fGolpe de cauda extraiu §ePedras e Areia §fem massa!"), true);
            }
            case BARYONYX, SPINOSAURUS, SARCOSUCHUS -> {
                depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42527_, 3));
                depositHarvestToRiderOrDino(rider, mob, new ItemStack(Items.f_42526_, 3));
                rider.m_5661_(Component.m_237113_("§b◈ [Pescador Anfíbio] §fCapturou cardume de §bSalmões e Bacalhaus§f!"), true);
            }
            default -> {}
        }
    }

    /**
     * Passive yield for tamed utility species near a container. One roll in three deposits one
     * stack into the first container in range with room.
     */
    private static void tickPassiveUtilityDinoHarvest(ServerLevel server, LivingEntity entity, Dinosaur dino) {
        DinosaurSpecies sp = dino.getSpecies();
        // Only one call in three goes past this line, which with the 100-tick caller gives roughly
        // one yield per 300 ticks.
        if (sp == null || server.f_46441_.m_188503_(3) != 0) return;

        ItemStack passiveYield = switch (sp) {
            case ANKYLOSAURUS -> server.f_46441_.m_188499_() ? new ItemStack(Items.f_42484_, 2) : new ItemStack(Items.f_151050_, 1);
            case DOEDICURUS -> new ItemStack(Items.f_42594_, 4);
            case THERIZINOSAURUS -> new ItemStack(com.renlano.mesozoic.ModItems.PLANT_FIBER.get(), 4);
            case EDMONTOSAURUS, IGUANODON, PARASAUROLOPHUS -> new ItemStack(Items.f_42780_, 3);
            case BARYONYX -> new ItemStack(Items.f_42527_, 2);
            default -> ItemStack.f_41583_;
        };

        // Species without a yield stop here, before the block scan.
        if (passiveYield.m_41619_()) return;

        BlockPos origin = entity.m_20183_();
        // Searches 11×5×11 around the creature, skipping unloaded positions. A yield with no
        // container room is dropped.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-5, -2, -5), origin.m_7918_(5, 2, 5))) {
            if (!server.m_46805_(pos)) continue;
            BlockEntity be = server.m_7702_(pos);
            if (be instanceof net.minecraft.world.Container container) {
                for (int i = 0; i < container.m_6643_(); i++) {
                    ItemStack slot = container.m_8020_(i);
                    // A copy goes into the first empty slot, so the shared passiveYield stack is
                    // never placed itself.
                    if (slot.m_41619_()) {
                        container.m_6836_(i, passiveYield.m_41777_());
                        container.m_6596_();
                        server.m_8767_(ParticleTypes.f_123748_, entity.m_20185_(), entity.m_20186_() + 1.2, entity.m_20189_(), 4, 0.3, 0.3, 0.3, 0.02);
                        return;
                    } else if (ItemStack.m_150942_(slot, passiveYield) && slot.m_41613_() + passiveYield.m_41613_() <= slot.m_41741_()) {
                        slot.m_41769_(passiveYield.m_41613_());
                        container.m_6596_();
                        server.m_8767_(ParticleTypes.f_123748_, entity.m_20185_(), entity.m_20186_() + 1.2, entity.m_20189_(), 4, 0.3, 0.3, 0.3, 0.02);
                        return;
                    }
                }
            }
        }
    }

    private static void depositHarvestToRiderOrDino(Player rider, LivingEntity dino, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Items go into the rider's inventory when possible; what it can't take drops at the
        // creature. A copy is passed so the caller's stack is not modified.
        ItemStack copy = stack.m_41777_();
        if (rider != null && rider.m_150109_().m_36054_(copy)) return;
        dino.m_19983_(copy);
    }

    // ---------- DOMESTICAÇÃO PASSIVA ----------

    public static boolean isPassiveTameEligible(LivingEntity living) {
        if (!(living instanceof Dinosaur dino) || dino.getSpecies() == null) return false;
        if (dino.hasMesozoicOwner() || living.getPersistentData().m_128471_("ArkTamed")) return false;

        if (living.getPersistentData().m_128471_("ArkObeliskRaidBoss") ||
            living.getPersistentData().m_128471_("MesozoicArkCaveBoss") ||
            living.getPersistentData().m_128471_("MesozoicAbyssalBoss")) {
            return false;
        }

        Diet diet = dino.getSpecies().profile().diet();
        // Plant and mixed eaters always qualify.
        if (diet == Diet.HERBIVORE || diet == Diet.OMNIVORE) return true;

        return switch (dino.getSpecies()) {
            case BRACHIOSAURUS, DIPLODOCUS, PLESIOSAURUS, DODO, ARCHAEOPTERYX, COMPSOGNATHUS, LYSTROSAURUS, MESOHIPPUS, DRYOSAURUS, ICHTHYOSAURUS, GIGANTOPITHECUS -> true;
            // Other listed species qualify, and the rest only with a maximum health of 35 or less.
            default -> living.m_21233_() <= 35.0F;
        };
    }

    /**
     * Feeding taming for creatures that are not knocked out. A false return lets onEntityInteract
     * end without handling; true means the click was used, even when only the cooldown message was
     * shown.
     */
    private static boolean tryPassiveArkTaming(Player player, LivingEntity living, ItemStack stack) {
        if (stack.m_41619_() || !(living instanceof Dinosaur dino) || dino.getSpecies() == null) return false;
        if (dino.hasMesozoicOwner() || living.getPersistentData().m_128471_("ArkTamed")) return false;

        Diet diet = dino.getSpecies().profile().diet();
        // This check admits maximum health up to 45 and its own species list, separate from
        // isPassiveTameEligible.
        boolean eligible = diet == Diet.HERBIVORE || diet == Diet.OMNIVORE
                        || living.m_21233_() <= 45.0F
                        || dino.getSpecies() == DinosaurSpecies.ICHTHYOSAURUS
                        || dino.getSpecies() == DinosaurSpecies.GIGANTOPITHECUS
                        || dino.getSpecies() == DinosaurSpecies.DIPLODOCUS;
        if (!eligible) return false;

        // Any of the listed foods, the creature's favourite food, or fish for ICHTHYOSAURUS is
        // accepted.
        boolean validFood = stack.m_150930_(Items.f_42780_) || stack.m_150930_(Items.f_151079_) || stack.m_150930_(Items.f_42410_)
                         || stack.m_150930_(Items.f_42436_) || stack.m_150930_(Items.f_42677_) || stack.m_150930_(Items.f_42619_)
                         || stack.m_150930_(Items.f_42405_) || stack.m_150930_(Items.f_42575_)
                         || stack.m_150930_(com.renlano.mesozoic.ModItems.CRETACEOUS_BERRY.get())
                         || stack.m_150930_(com.renlano.mesozoic.ModItems.DATE_FRUIT.get())
                         || stack.m_150930_(com.renlano.mesozoic.ModItems.EXPEDITION_SALAD.get())
                         || stack.m_150930_(com.renlano.mesozoic.ModItems.BARLEY_PORRIDGE.get())
                         || dino.getFavoriteFood().test(stack)
                         || (dino.getSpecies() == DinosaurSpecies.ICHTHYOSAURUS && (stack.m_150930_(Items.f_42526_) || stack.m_150930_(Items.f_42527_)));
        if (!validFood) return false;

        CompoundTag pers = living.getPersistentData();
        long now = living.m_9236_().m_46467_();
        long nextPassiveAt = pers.m_128454_("ArkNextPassiveFeedAt");

        // The cooldown message also returns true, so no food is used while waiting.
        if (now < nextPassiveAt) {
            int secLeft = Math.max(1, (int)((nextPassiveAt - now) / 20L));
            player.m_5661_(Component.m_237113_("§e◈ [Domesticação Passiva ARK] §7Aguarde §e" + secLeft + "s §7para alimentar " + getSpeciesDisplayName(living) + " novamente!"), true);
            return true;
        }

        boolean isSuperFood = stack.m_150930_(Items.f_42677_) || stack.m_150930_(Items.f_42436_) || stack.m_150930_(com.renlano.mesozoic.ModItems.EXPEDITION_SALAD.get())
                           || stack.m_150930_(com.renlano.mesozoic.ModItems.BARLEY_PORRIDGE.get())
                           || stack.m_150930_(com.renlano.mesozoic.ModItems.CRETACEOUS_BERRY.get());

        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        boolean wearingGhillie = player.m_6844_(EquipmentSlot.CHEST).m_150930_(com.renlano.mesozoic.ModItems.ARK_GHILLIE_CHESTPLATE.get());
        // Steps multiply: super food 0.45 × 1.2 sneaking × 1.35 ghillie = 0.729, two feeds. Plain
        // food alone at 0.28 needs four.
        float step = isSuperFood ? 0.45F : 0.28F;
        if (player.m_6144_()) step *= 1.2F;
        if (wearingGhillie) step *= 1.35F;

        ArkSurvivorData sData = ArkSurvivorData.get(player);
        if (sData.hasEngram(ArkSurvivorData.EngramPerk.BEAST_WHISPERER)) {
            step *= 1.3F;
        }

        float nextProgress = pers.m_128457_("ArkTameProgress") + step;
        pers.m_128350_("ArkTameProgress", nextProgress);
        // Effectiveness is set on each feed, so the last feed decides it: 1.0 with ghillie or
        // super food, else 0.92.
        pers.m_128350_("ArkTameEffectiveness", (wearingGhillie || isSuperFood) ? 1.0F : 0.92F);
        // The next feed is allowed 60 ticks later.
        pers.m_128356_("ArkNextPassiveFeedAt", now + 60L);

        living.m_5496_(SoundEvents.f_11912_, 0.9F, 1.05F);
        if (living.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_, living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.8, living.m_20189_(), 8, 0.4, 0.4, 0.4, 0.02);
        }

        // Completion sets the tamed flag and owner and stamps the tribe. The rest uses the
        // knockout path's level formula with this path's effectiveness.
        if (nextProgress >= 1.0F) {
            pers.m_128379_("ArkTamed", true);
            pers.m_128350_("ArkTameProgress", 1.0F);
            dino.setMesozoicOwner(player.m_20148_());
            if (!sData.getTribeId().isEmpty()) {
                pers.m_128359_("ArkTribeId", sData.getTribeId());
                pers.m_128359_("ArkTribeName", sData.getTribeName());
            }

            // Base 40 at 0.92 gives round(18.4) = 18 bonus levels, so level 58.
            int baseLvl = Math.max(5, pers.m_128451_("ArkBaseLevel"));
            float eff = pers.m_128457_("ArkTameEffectiveness");
            int bonusLevels = Math.max(1, Math.round((baseLvl * 0.5F) * eff));
            int finalLvl = baseLvl + bonusLevels;

            pers.m_128405_("ArkBonusLevels", bonusLevels);
            pers.m_128405_("ArkLevel", finalLvl);
            pers.m_128405_("ArkDinoPoints", 2);

            applyDinoArkAttributes(living);
            living.m_21153_(living.m_21233_());
            updateDinoCustomName(living);
            syncDinoToTracking(living);

            player.m_9236_().m_5594_(null, living.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 0.9F, 1.2F);
            player.m_5661_(Component.m_237113_("§a◈ [DOMESTICAÇÃO PASSIVA CONCLUÍDA!] §e" + getSpeciesDisplayName(living) + " §fdomesticado pacificamente no §aLvl " + finalLvl + " §7(+" + bonusLevels + " Níveis Bônus)!"), true);

            if (player instanceof ServerPlayer sp) {
                sData.setTamedDinosCount(sData.getTamedDinosCount() + 1);
                sData.addPaleoCredits(45);
                ArkSurvivorData.set(sp, sData);
                awardSurvivorXpPoints(sp, 150, "Domesticação Passiva ARK");
            }
        } else {
            // Progress shown is capped at 99 until it finishes.
            int pct = Math.min(99, Math.round(nextProgress * 100.0F));
            syncDinoToTracking(living);
            player.m_5661_(Component.m_237113_("§a◈ [Domesticação Passiva ARK] §f" + getSpeciesDisplayName(living) + ": §e" + pct + "% §7(Continue alimentando com cuidado!)"), true);
        }
        return true;
    }

    // ---------- ARK PET IMPRINTING CRAVING & CARE ----------

    public static void ensureBabyImprintCraving(LivingEntity baby) {
        // A craving is only picked when none is stored, so the 200-tick caller never changes an
        // existing one.
        CompoundTag pers = baby.getPersistentData();
        if (!pers.m_128441_("ArkBabyCraving")) {
            String[] cravings = {"CUDDLE", "BERRIES", "MEAT", "WALK"};
            // floorMod keeps the index in 0..3 even for a negative hash sum.
            String pick = cravings[Math.floorMod(baby.m_20148_().hashCode() + baby.f_19797_, cravings.length)];
            pers.m_128359_("ArkBabyCraving", pick);
        }
    }

    /**
     * One care attempt for a tamed baby. It always returns true, so onEntityInteract ends handling
     * for every controllable tamed baby.
     */
    private static boolean tryBabyImprintingCare(ServerPlayer player, LivingEntity baby, ItemStack stack) {
        ensureBabyImprintCraving(baby);
        CompoundTag pers = baby.getPersistentData();

        int curImprint = pers.m_128451_("ArkImprint");
        // Full imprint just reports and uses the click.
        if (curImprint >= 100) {
            player.m_5661_(Component.m_237113_("§d◈ [ARK Imprinting] §fEste filhote já alcançou §e100% de Imprinting §7(+20% em todos os atributos quando crescer)!"), true);
            return true;
        }

        long now = baby.m_9236_().m_46467_();
        // The later of the two gates counts: the 100-tick care gate and the 6000-tick gate set by
        // imprintDino.
        long nextCareAt = Math.max(pers.m_128454_("ArkNextImprintCareAt"), pers.m_128454_("ArkNextImprintTick"));

        if (now < nextCareAt) {
            int sec = Math.max(1, (int)((nextCareAt - now) / 20L));
            String cravingPt = getCravingNamePt(pers.m_128461_("ArkBabyCraving"));
            player.m_5661_(Component.m_237113_("§d◈ [ARK Imprinting: " + curImprint + "%] §7Próximo cuidado em §e" + sec + "s §7(Desejo: §f" + cravingPt + "§7)"), true);
            return true;
        }

        String craving = pers.m_128461_("ArkBabyCraving");
        boolean satisfied = false;

        // Cuddle and walk are met by any click, and an empty hand meets every craving. Held items
        // are not consumed for those.
        if ("CUDDLE".equals(craving) || "WALK".equals(craving) || stack.m_41619_()) {
            satisfied = true;
        } else if ("BERRIES".equals(craving) && (stack.m_150930_(Items.f_42780_) || stack.m_150930_(Items.f_151079_) || stack.m_150930_(com.renlano.mesozoic.ModItems.CRETACEOUS_BERRY.get()) || stack.m_150930_(Items.f_42410_))) {
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            satisfied = true;
        } else if ("MEAT".equals(craving) && (stack.m_150930_(com.renlano.mesozoic.ModItems.COOKED_DINOSAUR_MEAT.get()) || stack.m_150930_(com.renlano.mesozoic.ModItems.RAW_DINOSAUR_MEAT.get()) || stack.m_150930_(Items.f_42580_) || stack.m_150930_(Items.f_42526_))) {
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            satisfied = true;
        } else if (stack.m_41614_()) {
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            satisfied = true;
        }

        if (!satisfied) {
            player.m_5661_(Component.m_237113_("§d◈ [Desejo de Imprinting] §fO filhote de §a" + getSpeciesDisplayName(baby) + " §fdeseja: §e" + getCravingNamePt(craving) + "§f!"), true);
            return true;
        }

        String[] nextPool = {"CUDDLE", "BERRIES", "MEAT", "WALK"};
        // A new craving is rolled at random, and may repeat the old one.
        pers.m_128359_("ArkBabyCraving", nextPool[player.m_217043_().m_188503_(nextPool.length)]);
        // The 100-tick wait here only paces care attempts. The wait checked above also covers
        // imprintDino's own 6000-tick gate, so no food is taken while it would refuse.
        pers.m_128356_("ArkNextImprintCareAt", now + 100L);
        // The player who cared last is recorded before imprinting.
        pers.m_128362_("ArkImprinterUUID", player.m_20148_());
        // imprintDino repeats the control, tamed and gate checks and gives the +25 imprint, heal
        // and XP.
        imprintDino(player, baby);

        if (baby instanceof Dinosaur dinosaur) {
        }

        return true;
    }

    private static String getCravingNamePt(String craving) {
        // CUDDLE and any unknown or empty craving share the default label.
        return switch (craving) {
            case "BERRIES" -> "Frutas Doces (Sweet Berries / Cretaceous Berry)";
            case "MEAT" -> "Carne de Dinossauro Assada ou Peixe";
            case "WALK" -> "Passear Junto / Carinho (Clique Direito)";
            default -> "Carinho Afetuoso (Clique Direito com mão vazia)";
        };
    }
}
