package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.ark.ArkTribeManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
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
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Tek Cryopod — Portable Prehistoric Stasis Capsule.
 *
 * This portable cryopod can store a tamed prehistoric creature,
 * preserving its properties:
 *
 * CAPTURE (interactLivingEntity):
 * - Right-clicks a tamed prehistoric creature to enter it into stasis
 * - The entity NBT is saved along with type, ARK level, imprinting, genetics, health
 * - The creature is removed from the world and stored in the item
 *
 * RELEASE (useOn / use):
 * - Right-clicking a block spawns the creature back at that spot
 * - The creature is restored from its saved data and owned by the releasing player
 *
 * ITEM NBT STRUCTURE:
 * - CryoEntityData: compound containing the entity save data
 * - CryoEntityId: string ResourceLocation of the entity type
 * - CryoSpeciesName: display name
 * - CryoLevel: level at time of capture
 * - CryoHealth / CryoMaxHealth: HP at time of capture
 * - CryoImprint: imprinting percentage
 * - CryoMutations, CryoGeneration, CryoIsFemale, CryoStoredAt
 *
 * DURABILITY BAR:
 * - Bar shows creature health as durability
 * - Filled when full health, empty when creature is near death
 */
public class TekCryopodItem extends Item {

    public TekCryopodItem() {
        super(new Item.Properties()
            .m_41487_(1) // Cannot be stacked — each holds unique data
            .m_41497_(Rarity.EPIC)
            .m_41486_()
        );
    }

    // ── State ─────────────────────────────────────────────────────────────────

    /**
     * Returns true if this cryopod currently holds a creature.
     */
    public static boolean hasStoredCreature(ItemStack stack) {
        CompoundTag nbt = stack.m_41783_();
        return nbt != null && nbt.m_128441_("CryoEntityId") && nbt.m_128441_("CryoEntityData");
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Glows with enchant effect only when a creature is stored
        return hasStoredCreature(stack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar is shown only while a creature is stored.
        return hasStoredCreature(stack);
    }

    @Override
    public int m_142158_(ItemStack stack) {
        if (!hasStoredCreature(stack)) return 0;
        CompoundTag nbt = stack.m_41784_();
        float hp    = Math.max(0, nbt.m_128457_("CryoHealth"));
        // Max health is floored at 1 so a missing or zero value cannot divide by zero.
        float max   = Math.max(1, nbt.m_128457_("CryoMaxHealth"));
        // The ratio is clamped to 0..1 on a 13-step bar. Example: 10/40 HP gives 0.25, and
        // round(3.25) = 3.
        return Math.round(13.0f * Mth.m_14036_(hp / max, 0f, 1f));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        if (!hasStoredCreature(stack)) return 0xE5FF;
        CompoundTag nbt = stack.m_41784_();
        float ratio = Mth.m_14036_(nbt.m_128457_("CryoHealth") /
            Math.max(1, nbt.m_128457_("CryoMaxHealth")), 0f, 1f);
        // Hue goes from 0 (red) at 0 HP to 1/3 (green) at full health.
        return Mth.m_14169_(ratio / 3.0f, 1f, 1f); // red → green
    }

    // ── Item Name ─────────────────────────────────────────────────────────────

    @Override
    public Component m_7626_(ItemStack stack) {
        if (hasStoredCreature(stack)) {
            CompoundTag nbt = stack.m_41784_();
            String species = nbt.m_128461_("CryoSpeciesName");
            // Level is floored at 1. The mutation tag appears only for a positive count.
            int level      = Math.max(1, nbt.m_128451_("CryoLevel"));
            int mut        = nbt.m_128451_("CryoMutations");
            return Component.m_237113_(
                "§b◈ Tek Cryopod: §a" + species + " §e[Lvl " + level + "]"
                + (mut > 0 ? " §d[✦" + mut + "]" : "")
            );
        }
        return super.m_7626_(stack);
    }

    // ── Capture Logic ─────────────────────────────────────────────────────────

    /**
     * Attempts to capture a prehistoric creature into the cryopod.
     * Returns true if the capture was successful.
     */
    public static boolean tryCaptureCreature(ItemStack stack, Player player, LivingEntity target) {
        // One creature per pod. An occupied pod refuses capture.
        if (hasStoredCreature(stack)) return false; // Already occupied

        // Only prehistoric creatures can be stored
        if (!ArkEvents.isPrehistoricCreature(target)) return false;

        // Target must be alive
        if (!target.m_6084_()) return false;
        // Initialise before reading ArkTamed and the Ark* values below.
        ArkEvents.ensureDinoArkInitialized(target);
        // Only capture tamed/owned creatures (not wild)
        CompoundTag targetPData = target.getPersistentData();
        boolean isTamed = targetPData.m_128471_("ArkTamed")
            || (target instanceof Dinosaur d && d.hasMesozoicOwner())
            || (target instanceof TamableAnimal t && t.m_21824_());

        // Creative players skip the tamed check. They also skip the ownership check below.
        if (!isTamed && !player.m_7500_()) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("§c◈ [Tek Cryopod] §fApenas criaturas §adomesticadas §fpodem ser guardadas no Cryopod!"), true);
            }
            return false;
        }

        // Ownership check: Player can only capture their own tamed creatures or tribe members' creatures
        if (target instanceof Dinosaur d) {
            if (d.hasMesozoicOwner() && !d.isMesozoicOwner(player)) {
                // Bypass ownership for tribe members and creative players
                if (ArkTribeManager.canPlayerControlDino(player, target) || player.m_7500_()) {
                    // Authorized
                } else {
                    if (!player.m_9236_().f_46443_) {
                        player.m_5661_(Component.m_237113_("§c◈ [Tek Cryopod] §fEsta criatura pertence a outro sobrevivente fora da sua Tribo!"), true);
                    }
                    return false;
                }
            }
        } else if (!player.m_7500_()) {
            UUID ownerId = target instanceof TamableAnimal t && t.m_21805_() != null ? t.m_21805_()
                : (targetPData.m_128403_("ArkOwnerUuid") ? targetPData.m_128342_("ArkOwnerUuid") : null);
            if (ownerId != null && !ownerId.equals(player.m_20148_())
                    && !ArkTribeManager.canPlayerControlDino(player, target)) {
                if (!player.m_9236_().f_46443_) {
                    player.m_5661_(Component.m_237113_("§c◈ [Tek Cryopod] §fEsta criatura pertence a outro sobrevivente fora da sua Tribo!"), true);
                }
                return false;
            }
        }

        // The client stops here with a success result before any state changes. The checks above
        // run on both sides, and their messages are sent only from the server so they are not
        // shown twice.
        if (player.m_9236_().f_46443_) return true;

        // Get the entity type key
        ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (entityKey == null) return false;

        // Eject passengers before saving
        target.m_20153_();

        // Save entity NBT without identity, position and motion
        CompoundTag entityTag = new CompoundTag();
        // Passengers are ejected first so riders stay in the world instead of going with a
        // creature that is about to be removed.
        target.m_20240_(entityTag);
        // The UUID is dropped so a released creature gets a new identity. Pos and Motion are
        // dropped because release places it itself after loading.
        entityTag.m_128473_("UUID");
        entityTag.m_128473_("Pos");
        entityTag.m_128473_("Motion");

        // Capture all ARK data
        String  speciesName = ArkEvents.getSpeciesDisplayName(target);
        // Floors match the display code: level and generation are at least 1, imprint and
        // mutations at least 0. Missing keys read as 0, so they become level 1 and generation 1.
        int     level       = Math.max(1, targetPData.m_128451_("ArkLevel"));
        int     imprint     = Math.max(0, targetPData.m_128451_("ArkImprint"));
        int     mutations   = Math.max(0, targetPData.m_128451_("ArkMutations"));
        int     generation  = Math.max(1, targetPData.m_128451_("ArkGeneration"));
        boolean isFemale    = target instanceof Dinosaur d && d.isFemale();

        // Write to cryopod item
        CompoundTag cryoData = stack.m_41784_();
        // hasStoredCreature needs both CryoEntityId and CryoEntityData. Removing either one
        // empties the pod.
        cryoData.m_128359_("CryoEntityId",    entityKey.toString());
        cryoData.m_128365_("CryoEntityData",  entityTag);
        cryoData.m_128359_("CryoSpeciesName", speciesName);
        cryoData.m_128405_("CryoLevel",       level);
        cryoData.m_128350_("CryoHealth",      target.m_21223_());
        cryoData.m_128350_("CryoMaxHealth",   target.m_21233_());
        cryoData.m_128405_("CryoImprint",     imprint);
        cryoData.m_128405_("CryoMutations",   mutations);
        cryoData.m_128405_("CryoGeneration",  generation);
        cryoData.m_128379_("CryoIsFemale",    isFemale);
        // Game time at capture. Release subtracts it to get time in stasis.
        cryoData.m_128356_("CryoStoredAt",    target.m_9236_().m_46467_());

        // Visual effect
        if (target.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175821_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                32, 0.45, 0.45, 0.45, 0.06);
            sl.m_8767_(ParticleTypes.f_123810_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                20, 0.35, 0.35, 0.35, 0.05);
        }
        target.m_9236_().m_5594_(null, target.m_20183_(),
            SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.45f);
        target.m_9236_().m_5594_(null, target.m_20183_(),
            SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.3f);

        // Remove creature from world
        target.m_146870_();

        // Cooldown
        player.m_36335_().m_41524_(stack.m_41720_(), 25);

        player.m_5661_(Component.m_237113_(
            "§b◈ [Tek Cryopod] §a" + speciesName + " §e(Lvl " + level + ") "
            + "§fcongelado em estase criogênica!"
        ), true);

        return true;
    }

    // ── Interaction: Right-click on entity ────────────────────────────────────

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                      LivingEntity target, InteractionHand hand) {
        // Ignore while on cooldown
        if (player.m_36335_().m_41519_(this)) return InteractionResult.PASS;

        // Capture writes to the stack held in this hand.
        ItemStack realStack = player.m_21120_(hand);
        if (tryCaptureCreature(realStack, player, target)) {
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    // ── Interaction: Right-click on block ─────────────────────────────────────

    /**
     * Right-clicking on the ground/block while holding a loaded cryopod will
     * release the stored creature onto that spot.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level       level  = ctx.m_43725_();
        Player      player = ctx.m_43723_();
        ItemStack   stack  = ctx.m_43722_();

        // With no player (for example a non-player use) or an empty pod, the click is left to
        // default handling.
        if (player == null || !hasStoredCreature(stack)) return InteractionResult.PASS;

        // Ignore while on cooldown
        if (player.m_36335_().m_41519_(this)) return InteractionResult.CONSUME;

        // Spawn inside the clicked block if it has no collision, otherwise on the clicked face
        BlockPos clicked = ctx.m_8083_();
        Direction face   = ctx.m_43719_();
        // If the clicked block has no collision (for example grass), the creature spawns inside
        // it. Otherwise it spawns against the clicked face, so clicking the top of stone at y=64
        // gives y=65.
        BlockPos spawnAt = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_()
            ? clicked
            : clicked.m_121945_(face);

        // Release happens only on the server. The client still gets the sided success result.
        if (!level.f_46443_ && level instanceof ServerLevel sl) {
            releaseStoredCreature(sl, player, stack, spawnAt);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Right-clicking in the air with a loaded cryopod also releases the creature
     * on the block the player is looking at.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!hasStoredCreature(stack) || player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Find look target in front of player
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Unlike block use, the creature always spawns on the hit face, with no collision
            // check.
            BlockPos spawnAt = hit.m_82425_().m_121945_(hit.m_82434_());
            if (!level.f_46443_ && level instanceof ServerLevel sl) {
                releaseStoredCreature(sl, player, stack, spawnAt);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    // ── Release Logic ─────────────────────────────────────────────────────────

    private void releaseStoredCreature(ServerLevel sl, Player player,
                                       ItemStack stack, BlockPos spawnAt) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) return;

        String entityIdStr   = nbt.m_128461_("CryoEntityId");
        // The data is copied, so the early returns below leave the pod's stored tag untouched. The
        // pod is cleared only after a successful spawn.
        CompoundTag entityNbt = nbt.m_128469_("CryoEntityData").m_6426_();

        // Time spent in stasis, used for passive XP and health regeneration
        long storedAt = nbt.m_128454_("CryoStoredAt");
        long currentTime = sl.m_46467_();
        // Stasis time is clamped at 0 so a release time earlier than CryoStoredAt gives no
        // negative regen or XP. Example: 1000 ticks gives 1000/200 = 5, so 10 HP, and 1000/100 =
        // 10 XP. The division is integer, so 399 ticks still gives only 2 HP. XP reaches its 500
        // cap at 50000 ticks. Restored health is stored HP plus regen, at least 1 and at most the
        // loaded max: 12 + 10 with max 30 gives 22.
        long elapsedTicks = Math.max(0, currentTime - storedAt);
        // Passive XP: ~1 XP por 100 ticks (~5 seg) na estase, max 500 XP
        // Health regen: ~2HP per 200 ticks, capped at max HP
        float healthRegen = (elapsedTicks / 200L) * 2.0f;
        int passiveXp = (int) Math.min(500, elapsedTicks / 100);

        // Resolve entity type
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES
            .getValue(ResourceLocation.m_135820_(entityIdStr));
        // If the saved id no longer resolves, or the result is not a living prehistoric creature,
        // nothing spawns and the pod keeps its data and has no cooldown.
        if (type == null) return;

        Entity entity = type.m_20615_(sl);
        if (!(entity instanceof LivingEntity living)) return;

        // Only prehistoric creatures can be released, matching what capture accepts
        if (!ArkEvents.isPrehistoricCreature(living)) return;

        // Restore all entity NBT data
        entityNbt.m_128473_("UUID"); // Assign new UUID
        living.m_20258_(entityNbt);
        // A fresh UUID is set after load so the spawned entity never reuses an identity from the
        // stored data.
        living.m_20084_(UUID.randomUUID());
        // The creature is placed at the block centre, 0.05 above the floor, facing the player's
        // yaw.
        living.m_7678_(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_() + 0.05, spawnAt.m_123343_() + 0.5,
            player.m_146908_(), 0.0f);

        // Restore ownership
        CompoundTag data = living.getPersistentData();
        // Ownership always goes to the releasing player, even if a tribe member captured the
        // creature.
        data.m_128379_("ArkTamed", true);
        if (living instanceof Dinosaur dino) {
            dino.setMesozoicOwner(player.m_20148_());
        }
        data.m_128362_("ArkOwnerUuid", player.m_20148_());
        String tribeId = ArkSurvivorData.get(player).getTribeId();
        // The tribe is written only when the player has one. Otherwise whatever ArkTribeId came
        // back with the loaded data stays.
        if (!tribeId.isEmpty()) data.m_128359_("ArkTribeId", tribeId);

        // Restore stored health plus stasis regeneration
        living.m_21153_(Math.min(living.m_21233_(),
            Math.max(1f, nbt.m_128457_("CryoHealth") + healthRegen)));

        // Dar passive XP acumulado durante a estase (capped at 500 per retrieval)
        if (passiveXp > 0 && player instanceof ServerPlayer sp) {
            ArkEvents.awardDinoXp(living, passiveXp, sp);
        }

        // Attributes and name are refreshed after the XP award and before spawning, so the
        // creature enters the world with its final stats.
        ArkEvents.applyDinoArkAttributes(living);
        ArkEvents.updateDinoCustomName(living);

        // Spawn the creature
        sl.m_7967_(living);
        // Sync runs after the spawn, once the entity can have tracking clients.
        ArkEvents.syncDinoToTracking(living);

        // Visual/sound effects
        sl.m_8767_(ParticleTypes.f_175821_,
            living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5, living.m_20189_(),
            40, 0.55, 0.55, 0.55, 0.08);
        sl.m_8767_(ParticleTypes.f_123810_,
            living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5, living.m_20189_(),
            24, 0.4, 0.4, 0.4, 0.06);
        sl.m_5594_(null, spawnAt, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.35f);
        sl.m_5594_(null, spawnAt, SoundEvents.f_11983_, SoundSource.PLAYERS, 0.7f, 1.5f);

        // Clear the cryopod
        String speciesName = nbt.m_128461_("CryoSpeciesName");
        // Read from the restored creature after the XP award, not from CryoLevel, so the message
        // shows its current level.
        int level = data.m_128451_("ArkLevel");
        nbt.m_128473_("CryoEntityId");
        nbt.m_128473_("CryoEntityData");
        nbt.m_128473_("CryoSpeciesName");
        nbt.m_128473_("CryoLevel");
        nbt.m_128473_("CryoHealth");
        nbt.m_128473_("CryoMaxHealth");
        nbt.m_128473_("CryoImprint");
        nbt.m_128473_("CryoMutations");
        nbt.m_128473_("CryoGeneration");
        nbt.m_128473_("CryoIsFemale");
        nbt.m_128473_("CryoStoredAt");

        // The release cooldown is 30 ticks and capture uses 25. Both block the opposite action
        // too, since every entry point checks the cooldown.
        player.m_36335_().m_41524_(this, 30);
        player.m_5661_(Component.m_237113_(
            "§b◈ [Tek Cryopod] §a" + speciesName + " §e(Lvl " + level + ") "
            + "§fliberado da estase criogênica!"
            + (passiveXp > 0 ? " §b(+" + passiveXp + " XP Criogênico)" : "")
        ), true);
    }

    // ── Tooltips ──────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {

        if (hasStoredCreature(stack)) {
            CompoundTag nbt  = stack.m_41784_();
            String species   = nbt.m_128461_("CryoSpeciesName");
            int    level2    = Math.max(1, nbt.m_128451_("CryoLevel"));
            float  hp        = nbt.m_128457_("CryoHealth");
            float  maxHp     = Math.max(1, nbt.m_128457_("CryoMaxHealth"));
            int    imprint   = nbt.m_128451_("CryoImprint");
            int    mutations = nbt.m_128451_("CryoMutations");
            int    gen       = Math.max(1, nbt.m_128451_("CryoGeneration"));
            boolean female   = nbt.m_128471_("CryoIsFemale");

            tooltip.add(Component.m_237113_("§b◈ Contém: §a" + species
                + (female ? " §d♀" : " §b♂") + " §7— §eLvl " + level2));

            // Ten segments: 15/40 HP gives 3.75, which rounds to 4 filled blocks.
            int bars = Math.round(Mth.m_14036_(hp / maxHp, 0f, 1f) * 10);
            StringBuilder hpBar = new StringBuilder();
            hpBar.append("§a").append("█".repeat(Math.max(0, bars)));
            hpBar.append("§8").append("░".repeat(Math.max(0, 10 - bars)));
            tooltip.add(Component.m_237113_("§7Vida: " + hpBar + " §f" + Math.round(hp) + " / " + Math.round(maxHp) + " HP"));

            // Integer division: 47% imprint shows +9%.
            tooltip.add(Component.m_237113_("§7Imprinting: §d" + imprint + "% §8(+" + (imprint / 5) + "% Atributos)"));
            tooltip.add(Component.m_237113_("§7Linhagem: §bGeração " + gen + " §8| §dMutações: " + mutations + "/20"));

            // Ownership / transferability info
            tooltip.add(Component.m_237113_("§8• Compartilhável com membros da Tribo e negociável entre jogadores"));

            tooltip.add(Component.m_237113_("§e[Clique Direito no Chão] §7para liberar a criatura"));
        } else {
            tooltip.add(Component.m_237113_("§7Cápsula de Estase Portátil: §a[Vazia]").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("§e[Clique Direito em Dino da Tribo] §7para guardar no Cryopod"));
            tooltip.add(Component.m_237113_("§8• Preserva Nível ARK, Atributos, Mutações, Imprinting e Genética"));
        }
    }
}
