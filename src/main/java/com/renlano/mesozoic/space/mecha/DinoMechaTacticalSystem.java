/*
 * Lets players fit tamed dinosaurs with up to three combat modules, stored as a three-bit mask in
 * the entity's persistent data and mirrored into the dinosaur's companionFlags. Forge bus handlers
 * install modules and toggle turret mode on interaction, run plasma-tail mining on block clicks,
 * and tick shield and turret behaviour for each live Dinosaur. Shield protection is also granted
 * to nearby players through a timestamp stored on them, which onLivingHurt reads to halve damage.
 * Orbital drop pods are queued in a static list, counted down and resolved by onServerTick, and
 * started from a beacon click or the admin commands.
 */
package com.renlano.mesozoic.space.mecha;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * SISTEMA DINO-MECHA TÁTICO (CUSTOMIZAÇÃO MODULAR PRÉ-HISTÓRICA)
 * <p>
 * Módulos instaláveis em dinossauros:
 * - Domo de Escudo de Energia
 * - Torreta Automática a Plasma/Dardos Tranquilizantes (Alcance de 24 blocos)
 * - Cauda Mineradora a Plasma 3x3x3
 * - Chamada Orbital de Cápsulas Dino-Drop
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DinoMechaTacticalSystem {

    private DinoMechaTacticalSystem() {}

    // Tags de NBT
    public static final String TAG_MECHA_MASK = "MesozoicDinoMechaMask";
    /**
     * Boolean read by tickAutoTurret and flipped by both the empty-hand sneak interaction and the
     * "dinomecha turret" command; false (the default when absent) means the lethal laser.
     */
    public static final String TAG_TURRET_TRANQ_MODE = "MesozoicTurretTranqMode";
    /**
     * Stored on players as a long tick value, written by tickShieldDome and compared against
     * m_46467_ in isPlayerProtectedByShieldDome.
     */
    public static final String TAG_SHIELD_ACTIVE_UNTIL = "MesozoicShieldProtectedUntil";

    // Bitmasks de Módulos Táticos:
    public static final int MODULE_SHIELD_DOME = 1;
    public static final int MODULE_AUTO_TURRET = 2;
    public static final int MODULE_PLASMA_TAIL = 4;
    /**
     * Union of the three module bits (1|2|4); every mask read or written is ANDed with it, so
     * stray higher bits are dropped.
     */
    public static final int ALL_MODULES_MASK = 7;

    // Bits de companionFlags usados para sincronizar os módulos
    private static final int FLAG_BIT_SHIELD_DOME  = 1 << 18;
    /**
     * These companionFlags positions carry the module mask. getMechaMask decodes them and
     * syncMechaFlags encodes them, so the two must stay in step if a bit is moved.
     */
    private static final int FLAG_BIT_AUTO_TURRET  = 1 << 19;
    /**
     * Bit 31 is the int sign bit; the code only tests it with (flags & bit) != 0, which works
     * whatever the sign.
     */
    private static final int FLAG_BIT_PLASMA_TAIL  = 1 << 31;

    // Armazenamento de Quedas Orbitais ativas
    private static final List<PendingOrbitalDrop> ACTIVE_ORBITAL_DROPS = new ArrayList<>();

    /**
     * One queued pod. It is created by launchOrbitalDropPod, counted down once per server tick by
     * onServerTick, and handed to completeOrbitalDropImpact when ticksRemaining reaches zero.
     */
    public static final class PendingOrbitalDrop {
        public final ServerLevel level;
        public final UUID playerUuid;
        public final Vec3 targetPos;
        /**
         * Free text from a command argument or "recall" from the beacon. Values not matched in
         * completeOrbitalDropImpact fall to the default species and the full module mask.
         */
        public final String presetType; // "recall", "trex", "shield", "miner", etc.
        /**
         * Mutable countdown that starts equal to totalTicks. totalTicks stays fixed so the fall
         * progress can be computed as a fraction.
         */
        public int ticksRemaining;
        public final int totalTicks;

        public PendingOrbitalDrop(ServerLevel level, UUID playerUuid, Vec3 targetPos, String presetType, int totalTicks) {
            this.level = level;
            this.playerUuid = playerUuid;
            this.targetPos = targetPos;
            this.presetType = presetType;
            this.ticksRemaining = totalTicks;
            this.totalTicks = totalTicks;
        }
    }

    /**
     * Empties the pending pod list so no queued entry keeps its ServerLevel reference past server
     * shutdown.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        ACTIVE_ORBITAL_DROPS.clear();
    }

    // --- Gerenciamento de Bitmasks / NBT ---

    public static int getMechaMask(Entity entity) {
        // Null yields an empty mask, so hasModule(null, …) is false.
        if (entity == null) return 0;
        if (entity instanceof Dinosaur dino) {
            // companionFlags bits are turned into module bits: for example, flags with only bit 19
            // set give synced = 2 (turret).
            int flags = dino.companionFlags();
            int synced = 0;
            if ((flags & FLAG_BIT_SHIELD_DOME) != 0) synced |= MODULE_SHIELD_DOME;
            if ((flags & FLAG_BIT_AUTO_TURRET) != 0) synced |= MODULE_AUTO_TURRET;
            if ((flags & FLAG_BIT_PLASMA_TAIL) != 0) synced |= MODULE_PLASMA_TAIL;
            // A non-zero decoded mask, or f_46443_ on the entity's level, returns the flag-derived
            // value. Otherwise a zero result falls through to the persistent-data tag, so modules
            // stored there but not yet mirrored into the flags still count.
            if (synced != 0 || entity.m_9236_().f_46443_) {
                return synced;
            }
        }
        return entity.getPersistentData().m_128451_(TAG_MECHA_MASK) & ALL_MODULES_MASK;
    }

    /**
     * Works for any bit combination; with ALL_MODULES_MASK it is true if at least one module is
     * present, not all three.
     */
    public static boolean hasModule(Entity entity, int moduleBit) {
        return (getMechaMask(entity) & moduleBit) != 0;
    }

    /**
     * Writes the clamped mask to persistent data, then mirrors it into companionFlags. A mask of 0
     * removes all modules.
     */
    public static void setMechaMask(LivingEntity entity, int mask) {
        int clean = mask & ALL_MODULES_MASK;
        entity.getPersistentData().m_128405_(TAG_MECHA_MASK, clean);
        syncMechaFlags(entity);
    }

    /**
     * ORs onto the current mask, so installing never removes a module; with setMechaMask's clamp,
     * adding 7 to mask 1 yields 7.
     */
    public static void addModule(LivingEntity entity, int moduleBit) {
        setMechaMask(entity, getMechaMask(entity) | moduleBit);
    }

    /**
     * Non-Dinosaur entities keep the mask only in persistent data.
     */
    public static void syncMechaFlags(LivingEntity entity) {
        if (entity instanceof Dinosaur dino) {
            int mask = entity.getPersistentData().m_128451_(TAG_MECHA_MASK) & ALL_MODULES_MASK;
            int flags = dino.companionFlags();
            // Clears all three module bits before setting them again from the tag, so a module
            // dropped from the mask also disappears from the flags; other companionFlags bits are
            // left untouched.
            flags &= ~(FLAG_BIT_SHIELD_DOME | FLAG_BIT_AUTO_TURRET | FLAG_BIT_PLASMA_TAIL);
            if ((mask & MODULE_SHIELD_DOME) != 0) flags |= FLAG_BIT_SHIELD_DOME;
            if ((mask & MODULE_AUTO_TURRET) != 0) flags |= FLAG_BIT_AUTO_TURRET;
            if ((mask & MODULE_PLASMA_TAIL) != 0) flags |= FLAG_BIT_PLASMA_TAIL;
            dino.companionFlags(flags);
        }
    }

    /**
     * Protection is granted by any of three sources, checked cheapest first: a live timestamp, a
     * shield-carrying mount, or any live shield carrier within 8.5 blocks of the player's box.
     */
    public static boolean isPlayerProtectedByShieldDome(Player player) {
        if (player == null || player.m_9236_() == null) return false;
        // tickShieldDome writes m_46467_ + 30 every 20 ticks, so a value written at 1000 keeps
        // this true until 1030, overlapping the next refresh at 1020.
        if (player.getPersistentData().m_128454_(TAG_SHIELD_ACTIVE_UNTIL) >= player.m_9236_().m_46467_()) {
            return true;
        }
        if (player.m_20202_() instanceof LivingEntity mount && hasModule(mount, MODULE_SHIELD_DOME)) {
            return true;
        }
        List<LivingEntity> nearbyDomed = player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(8.5D), e -> e.m_6084_() && hasModule(e, MODULE_SHIELD_DOME));
        return !nearbyDomed.isEmpty();
    }

    // --- Interações de Instalação de Módulos (Shift + Direito) ---

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only main-hand interactions where f_46443_ is false are handled; the off-hand pass of
        // the same click is ignored.
        if (event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!(target instanceof Dinosaur dino)) return;

        // Any one of ownership, the "ArkTamed" tag, or m_7500_ on the player is enough to install
        // or toggle.
        boolean isOwner = dino.isMesozoicOwner(player)
                || target.getPersistentData().m_128471_("ArkTamed")
                || player.m_7500_();
        if (!isOwner) return;

        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);

        // 1. Alternar Modo da Torreta com Shift + Mão Vazia
        if (player.m_6144_() && stack.m_41619_()) {
            // Toggling needs the turret already present. Without it the method falls through, and
            // with an empty hand the install branch below does nothing.
            int mask = getMechaMask(target);
            if ((mask & MODULE_AUTO_TURRET) != 0) {
                boolean tranq = !target.getPersistentData().m_128471_(TAG_TURRET_TRANQ_MODE);
                target.getPersistentData().m_128379_(TAG_TURRET_TRANQ_MODE, tranq);
                player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.9f, tranq ? 1.4f : 0.8f);
                player.m_5661_(Component.m_237113_(tranq
                        ? "§d◈ [Torreta Dino-Mecha] §fModo alterado para: §d§lDARDOS TRANQUILIZANTES (Domesticação Não-Letal)"
                        : "§b◈ [Torreta Dino-Mecha] §fModo alterado para: §c§lFEIXE DE LASER A PLASMA (Combate Letal)"), true);
                // Cancelling with SUCCESS stops other handlers from also reacting to the same
                // click.
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }
        }

        // Stays 0 unless a recognised item matches; the first matching branch wins, so an item
        // listed twice would only install the earlier module.
        int moduleToInstall = 0;
        String moduleName = "";

        if (player.m_6144_() && !stack.m_41619_()) {
            // Domo de Escudo de Energia
            if (stack.m_150930_(ModItems.ARK_TEK_CHESTPLATE.get()) || stack.m_150930_(ModItems.TEK_ELEMENT.get()) ||
                    stack.m_150930_(Items.f_42065_) || stack.m_150930_(Items.f_42740_) || stack.m_150930_(ModItems.HYPERBARIC_CHITIN_CARAPACE.get())) {
                moduleToInstall = MODULE_SHIELD_DOME;
                moduleName = "§bDomo de Escudo de Energia (Raio 8m)";
            }
            // Torreta Automática
            else if (stack.m_150930_(ModItems.TRANQUILIZER_RIFLE_ITEM.get()) || stack.m_150930_(Items.f_41855_) ||
                    stack.m_150930_(Items.f_42717_) || stack.m_150930_(ModItems.IRIDIUM_INGOT.get())) {
                moduleToInstall = MODULE_AUTO_TURRET;
                moduleName = "§cTorreta Automática de Dardos/Laser (Alcance 24m)";
            }
            // Cauda Mineradora a Plasma 3x3x3
            else if (stack.m_150930_(ModItems.ARK_METAL_PICK.get()) || stack.m_150930_(Items.f_42395_) ||
                    stack.m_150930_(Items.f_42390_) || stack.m_150930_(ModItems.PLATINUM_INGOT.get())) {
                moduleToInstall = MODULE_PLASMA_TAIL;
                moduleName = "§6Cauda Mineradora a Plasma 3x3x3";
            }
            // Arsenal Completo (Aplicar tudo de uma vez com Sela Apex ou Célula de Antimatéria)
            else if (stack.m_150930_(ModItems.APEX_SADDLE.get()) || stack.m_150930_(ModItems.ANTIMATTER_CONTAINMENT_CELL.get())) {
                moduleToInstall = ALL_MODULES_MASK;
                moduleName = "§dArsenal Completo Dino-Mecha (Escudo + Torreta + Cauda Plasma)";
            }

            if (moduleToInstall != 0) {
                int existing = getMechaMask(target);
                // Skips only if every requested bit is already set. Applying the full arsenal to a
                // dino with only the shield (1 & 7 = 1, not 7) still proceeds and adds the other
                // two.
                if ((existing & moduleToInstall) == moduleToInstall) {
                    return; // Já instalado neste dino
                }

                addModule(target, moduleToInstall);

                // Bit 0 of companionFlags is ORed in only when a companion exists and saddled() is
                // false. The same bit is set unconditionally by the install command and for
                // spawned pods.
                if (dino.companion() != null && !dino.companion().saddled()) {
                    dino.companionFlags(dino.companionFlags() | 0x00001);
                }
                // Re-syncs after the companionFlags write above so the module bits are rewritten
                // from the tag.
                syncMechaFlags(target);

                // Consome o item (se não estiver no modo criativo e não for o rifle ou a picareta)
                if (!player.m_150110_().f_35937_
                        && !stack.m_150930_(ModItems.TRANQUILIZER_RIFLE_ITEM.get())
                        && !stack.m_150930_(ModItems.ARK_METAL_PICK.get())) {
                    // Consumes one item when the f_35937_ ability flag is off; the tranquilizer
                    // rifle and metal pick are kept as reusable tools.
                    stack.m_41774_(1);
                }

                if (event.getLevel() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.7, target.m_20189_(), 28, 0.8, 0.6, 0.8, 0.1);
                    sl.m_5594_(null, target.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0f, 1.35f);
                }

                player.m_213846_(Component.m_237113_("§b§l🤖 [Sela Tática Dino-Mecha] §fMódulo instalado em §a"
                        + ArkEvents.getSpeciesDisplayName(target) + "§f: " + moduleName));
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        }
    }

    // --- Mineração Rápida a Plasma 3x3x3 (Ativação ao Bater/Clicar em um bloco montado) ---

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Same main-hand and f_46443_ filter as the entity interaction, so the mining and beacon
        // logic run once per click.
        if (event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // 1. Mineração Automática 3x3x3 ao clicar num bloco estando montado em um Dino-Mecha com a Cauda
        if (player.m_20202_() instanceof LivingEntity mount && hasModule(mount, MODULE_PLASMA_TAIL)) {
            // Mining takes priority. Only a non-zero result cancels the event, so a click that
            // mines nothing still reaches the beacon check and normal block use.
            int mined = executePlasmaTailMining(serverLevel, player, mount, event.getPos());
            if (mined > 0) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }
        }

        // 2. Ativação do Sinalizador Orbital Dino-Drop Pod ao clicar no Chão com Shift!
        ItemStack held = player.m_21205_();
        // Matches either a stack whose tag holds MesozoicOrbitalBeacon (as given by the beacon
        // command) or the Items.f_42545_ item paired with an iridium ingot in the other hand, and
        // both require m_6144_.
        if (player.m_6144_() && (held.m_41782_() && held.m_41783_().m_128471_("MesozoicOrbitalBeacon")
                || (held.m_150930_(Items.f_42545_) && player.m_21206_().m_150930_(ModItems.IRIDIUM_INGOT.get())))) {

            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
                // An off-hand iridium ingot is consumed even when the tagged beacon alone
                // triggered the call.
                if (player.m_21206_().m_150930_(ModItems.IRIDIUM_INGOT.get())) {
                    player.m_21206_().m_41774_(1);
                }
            }

            // The pod targets the position from m_7494_ on the clicked block, not the clicked
            // block itself.
            Vec3 dropTarget = Vec3.m_82539_(event.getPos().m_7494_());
            launchOrbitalDropPod(serverLevel, player, dropTarget, "recall");
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Left clicks run mining on every event that passes the f_46443_ check, with no hand filter
     * and without cancelling, so the vanilla break still happens alongside.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        if (player.m_20202_() instanceof LivingEntity mount && hasModule(mount, MODULE_PLASMA_TAIL)) {
            executePlasmaTailMining(serverLevel, player, mount, event.getPos());
        }
    }

    // --- Processamento Interno de Lógica a Cada Tick ---

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only live Dinosaur entities on a ServerLevel are processed; every other living tick
        // returns early.
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity.m_9236_() instanceof ServerLevel level)) return;
        if (!entity.m_6084_() || !(entity instanceof Dinosaur dino)) return;

        // Every 20 ticks the flags are rebuilt from the tag, so a mask written into persistent
        // data without a sync is mirrored within a second's worth of ticks.
        if (entity.f_19797_ % 20 == 0 && entity.getPersistentData().m_128441_(TAG_MECHA_MASK)) {
            syncMechaFlags(entity);
        }

        // Read after the sync so this tick already sees the refreshed flags.
        int mask = getMechaMask(entity);
        if (mask == 0) return;

        // Tick Escudo Dome
        if ((mask & MODULE_SHIELD_DOME) != 0) {
            tickShieldDome(level, entity, dino);
        }

        // Tick Torreta Automática
        if ((mask & MODULE_AUTO_TURRET) != 0 && entity.f_19797_ % 24 == 0) {
            // The turret fires only on ticks divisible by 24, giving one shot per 24 ticks at
            // most.
            tickAutoTurret(level, entity, dino);
        }

        // Partículas da cauda e mineração com o cavaleiro agachado a cada 15 ticks
        if ((mask & MODULE_PLASMA_TAIL) != 0) {
            if (entity.f_19797_ % 8 == 0) {
                Vec3 look = entity.m_20154_();
                // The tail point is placed behind the body: the look vector is subtracted, scaled
                // by 0.9 of m_20205_, at 0.45 of the entity height.
                double tailX = entity.m_20185_() - look.f_82479_ * (entity.m_20205_() * 0.9);
                double tailY = entity.m_20186_() + entity.m_20206_() * 0.45;
                double tailZ = entity.m_20189_() - look.f_82481_ * (entity.m_20205_() * 0.9);
                level.m_8767_(ParticleTypes.f_175830_, tailX, tailY, tailZ, 4, 0.25, 0.25, 0.25, 0.03);
                level.m_8767_(ParticleTypes.f_123744_, tailX, tailY, tailZ, 2, 0.2, 0.2, 0.2, 0.01);
            }
            
            if (entity.f_19797_ % 15 == 0) {
                // Tail mining also runs hands-free when the controlling rider is a ServerPlayer
                // with m_6144_ true, using that rider's permissions and inventory.
                if (entity.m_6688_() instanceof ServerPlayer rider && rider.m_6144_()) {
                    // Centraliza no bloco 2 blocos à frente e 1 bloco acima
                    BlockPos frontPos = entity.m_20183_().m_5484_(entity.m_6350_(), 2).m_7494_(); 
                    executePlasmaTailMining(level, rider, entity, frontPos);
                }
            }
        }
    }

    /**
     * Two duties on separate cadences: every 2 ticks it removes hostile projectiles near the
     * mount, and every 20 ticks it refreshes player protection and draws the ring.
     */
    private static void tickShieldDome(ServerLevel level, LivingEntity mount, Dinosaur dino) {
        // The box reaches 8 blocks horizontally and 6 vertically beyond the mount's own box;
        // projectiles must also pass the spherical test below.
        AABB domeBox = mount.m_20191_().m_82377_(8.0D, 6.0D, 8.0D);

        if (mount.f_19797_ % 2 == 0) {
            List<Projectile> projectiles = level.m_6443_(Projectile.class, domeBox, Entity::m_6084_);
            for (Projectile proj : projectiles) {
                Entity shooter = proj.m_19749_();
                // Shots from the owner and from the mount itself pass through the dome.
                if (shooter instanceof Player shooterPlayer && dino.isMesozoicOwner(shooterPlayer)) continue;
                if (shooter == mount) continue;

                Vec3 delta = proj.m_20182_().m_82546_(mount.m_20182_());
                // The squared distance limit of 68 is roughly 8.25 blocks, so corners of the box
                // beyond that are not intercepted.
                if (delta.m_82556_() <= 68.0D) {
                    level.m_8767_(ParticleTypes.f_175830_, proj.m_20185_(), proj.m_20186_(), proj.m_20189_(), 12, 0.2, 0.2, 0.2, 0.08);
                    level.m_5594_(null, proj.m_20183_(), SoundEvents.f_12346_, SoundSource.NEUTRAL, 0.8f, 1.5f);
                    // The velocity is set to 0.6 of its reverse with a slight upward push before
                    // m_146870_ is called.
                    proj.m_20256_(proj.m_20184_().m_82490_(-0.6D).m_82520_(0, 0.15D, 0));
                    proj.m_146870_();
                }
            }
        }

        if (mount.f_19797_ % 20 == 0) {
            long protectUntil = level.m_46467_() + 30L;
            // Any live player in the box is protected, not only the owner, except those for whom
            // m_5833_ is true.
            List<Player> allies = level.m_6443_(Player.class, domeBox, ally -> ally.m_6084_() && !ally.m_5833_());
            for (Player ally : allies) {
                ally.getPersistentData().m_128356_(TAG_SHIELD_ACTIVE_UNTIL, protectUntil);
                // The 45-tick effect outlasts the 20-tick refresh period, so a player staying
                // inside never sees it lapse.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 0, true, false, true));
                if (ally.m_20094_() > 0) ally.m_20095_();
            }

            double radius = 7.5D;
            for (int i = 0; i < 16; i++) {
                // Sixteen points are spaced 2π/16 apart and rotated by 0.05 rad per tick count; at
                // tick 40 the whole ring is offset by 2 rad.
                double angle = (i / 16.0D) * Math.PI * 2.0D + mount.f_19797_ * 0.05D;
                double px = mount.m_20185_() + Math.cos(angle) * radius;
                double pz = mount.m_20189_() + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123810_, px, mount.m_20186_() + 0.35D, pz, 1, 0.05, 0.2, 0.05, 0.0);
            }
        }
    }

    private static void tickAutoTurret(ServerLevel level, LivingEntity mount, Dinosaur dino) {
        boolean tranqMode = mount.getPersistentData().m_128471_(TAG_TURRET_TRANQ_MODE);
        // The search box reaches 24 blocks horizontally and only 14 vertically from the mount's
        // box.
        double range = 24.0D;
        AABB searchBox = mount.m_20191_().m_82377_(range, 14.0D, range);

        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox, candidate -> {
            // Players, the mount itself and owned or ArkTamed dinosaurs are never targeted in
            // either mode.
            if (candidate == mount || !candidate.m_6084_() || candidate.m_5833_()) return false;
            if (candidate instanceof Player) return false;
            if (candidate instanceof Dinosaur d && (d.hasMesozoicOwner() || candidate.getPersistentData().m_128471_("ArkTamed"))) return false;

            if (tranqMode) {
                // Tranquilizer mode chooses only prehistoric creatures whose torpor is below 1, so
                // already unconscious ones are skipped.
                return ArkEvents.isPrehistoricCreature(candidate) && candidate.getPersistentData().m_128457_("ArkTorpor") < 1.0f;
            } else {
                // Lethal mode accepts hostiles, mobs targeting the mount or one of its owners, and
                // untamed entities with a positive MesozoicAlienTier.
                if (candidate instanceof Enemy) return true;
                if (candidate instanceof Mob mob) {
                    if (mob.m_5448_() == mount) return true;
                    LivingEntity mobTarget = mob.m_5448_();
                    if (mobTarget instanceof Player targetPlayer && dino.isMesozoicOwner(targetPlayer)) return true;
                }
                return candidate.getPersistentData().m_128451_("MesozoicAlienTier") > 0 && !candidate.getPersistentData().m_128471_("ArkTamed");
            }
        });

        if (candidates.isEmpty()) return;

        // Sorted by m_20280_ from the mount, so one shot goes to the nearest candidate; the rest
        // are ignored this cycle.
        candidates.sort(Comparator.comparingDouble(mount::m_20280_));
        LivingEntity target = candidates.get(0);

        // Desenha o feixe disparado do Dorso do Dino-Mecha
        Vec3 turretOrigin = new Vec3(mount.m_20185_(), mount.m_20186_() + mount.m_20206_() * 1.05, mount.m_20189_());
        Vec3 targetCenter = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_());

        Vec3 diff = targetCenter.m_82546_(turretOrigin);
        double dist = diff.m_82553_();
        // The unit direction is guarded against a zero distance; coincident points fall back to +Z
        // instead of dividing by zero.
        Vec3 dir = dist > 0.0001D ? diff.m_82490_(1.0D / dist) : new Vec3(0.0D, 0.0D, 1.0D);

        // Beam density is two points per block, clamped to 4–36: 10 blocks gives 20 steps (21
        // points), 1 block gives 4, and 30 blocks is capped at 36.
        int steps = Math.min(36, Math.max(4, (int) (dist * 2.0D)));
        for (int i = 0; i <= steps; i++) {
            Vec3 pt = turretOrigin.m_82549_(dir.m_82490_((dist * i) / steps));
            level.m_8767_(tranqMode ? ParticleTypes.f_123748_ : ParticleTypes.f_175830_, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, pt.f_82479_, pt.f_82480_, pt.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        if (tranqMode) {
            level.m_5594_(null, mount.m_20183_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0F, 1.45F);
            ArkEvents.ensureDinoArkInitialized(target);
            float curTorpor = target.getPersistentData().m_128457_("ArkTorpor");
            // Each dart adds 0.25 capped at 1.0, so a creature at 0 reaches full torpor on the
            // fourth hit.
            float nextTorpor = Math.min(1.0F, curTorpor + 0.25F);
            target.getPersistentData().m_128350_("ArkTorpor", nextTorpor);
            target.m_6469_(mount.m_269291_().m_269333_(mount), 1.0F); // Pequeno dano de atordoamento
            // The two long effects are applied only on the hit that brings torpor to 1.0.
            if (nextTorpor >= 1.0F) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 1200, 10));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 1200, 4));
            }
        } else {
            // Dispara o Laser Letal!
            level.m_5594_(null, mount.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.9F, 1.85F);
            target.m_6469_(mount.m_269291_().m_269333_(mount), 12.0F); // 6 corações de dano por disparo
            // Besides 12 damage, the lethal shot calls m_20254_ with 3.
            target.m_20254_(3);
            level.m_8767_(ParticleTypes.f_123744_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 8, 0.25, 0.25, 0.25, 0.04);
        }
    }

    // --- Cauda Mineradora a Plasma 3x3x3 (segue veios de minério por BFS) ---

    public static int executePlasmaTailMining(ServerLevel level, ServerPlayer player, LivingEntity mount, BlockPos centerPos) {
        // Returns the number of blocks actually broken; onRightClickBlock uses it to decide
        // whether to cancel the click.
        int minedCount = 0;
        Set<BlockPos> visited = new HashSet<>();
        // Only ore positions are queued, so the follow-up search spreads only through connected
        // ore and never through plain stone.
        Queue<BlockPos> oreQueue = new ArrayDeque<>();

        // Varre o bloco central e os 26 vizinhos adjacentes
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = centerPos.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);

                    if (isMineableByPlasmaTail(level, pos, state)) {
                        // Marked visited whether or not the break succeeds, so the vein search
                        // never retries a position from the first pass.
                        visited.add(pos);

                        if (isOreBlock(state)) {
                            oreQueue.add(pos);
                        }

                        // The first pass has no limit and can break all 27 blocks; if it reaches
                        // 18 or more, the vein loop below never runs.
                        if (mineBlockToPlayer(level, player, pos, state)) minedCount++;
                    }
                }
            }
        }

        // Segue o veio de minério até 18 blocos minerados no total
        while (!oreQueue.isEmpty() && minedCount < 18) {
            // Breadth-first: each polled ore checks its 26 neighbours, and newly found ore is
            // queued in turn.
            BlockPos cur = oreQueue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = cur.m_7918_(dx, dy, dz);
                        if (visited.contains(next)) continue;

                        BlockState st = level.m_8055_(next);
                        // Non-ore neighbours are not added to visited, so they are tested again
                        // from each adjacent ore, but only ore is ever broken here.
                        if (isOreBlock(st) && isMineableByPlasmaTail(level, next, st)) {
                            visited.add(next);
                            oreQueue.add(next);
                            if (mineBlockToPlayer(level, player, next, st)) minedCount++;
                            // The three breaks exit the nested loops as soon as the total hits 18,
                            // so a vein search ends at exactly 18.
                            if (minedCount >= 18) break;
                        }
                    }
                    if (minedCount >= 18) break;
                }
                if (minedCount >= 18) break;
            }
        }

        // Effects and the status message appear only when something was broken; a fruitless call
        // is silent.
        if (minedCount > 0) {
            level.m_5594_(null, centerPos, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.65f, 1.55f);
            level.m_8767_(ParticleTypes.f_175830_, centerPos.m_123341_() + 0.5D, centerPos.m_123342_() + 0.5D, centerPos.m_123343_() + 0.5D, 28, 1.1, 1.1, 1.1, 0.12);
            level.m_8767_(ParticleTypes.f_123744_, centerPos.m_123341_() + 0.5D, centerPos.m_123342_() + 0.5D, centerPos.m_123343_() + 0.5D, 14, 0.9, 0.9, 0.9, 0.04);

            player.m_5661_(Component.m_237113_("§6⚡ [Cauda Mineradora a Plasma] §e" + minedCount + " blocos/minérios pulverizados e coletados!"), true);
        }
        return minedCount;
    }

    private static boolean isMineableByPlasmaTail(ServerLevel level, BlockPos pos, BlockState state) {
        // Rejects states where m_60795_ is true or m_60800_ is negative.
        if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) return false;
        if (level.m_7702_(pos) != null) return false; // Protege blocos com block entity (containers etc.)

        // Any ore passes regardless of the stone whitelist below.
        if (isOreBlock(state)) return true;

        return state.m_204336_(Tags.Blocks.STONE) || state.m_204336_(Tags.Blocks.COBBLESTONE) ||
                state.m_204336_(Tags.Blocks.END_STONES) || state.m_204336_(Tags.Blocks.NETHERRACK) ||
                state.m_60713_(Blocks.f_50137_) || state.m_60713_(Blocks.f_50730_) ||
                state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_152496_) ||
                state.m_60713_(Blocks.f_152497_) || state.m_60713_(Blocks.f_152537_) ||
                state.m_60713_(Blocks.f_50450_);
    }

    private static boolean isOreBlock(BlockState state) {
        if (state.m_204336_(Tags.Blocks.ORES)) return true;
        // Besides the ORES tag, the lower-cased m_7705_ string containing "_ore" or
        // "ancient_debris" counts, so blocks outside the tag can still be treated as ore.
        String name = state.m_60734_().m_7705_().toLowerCase(Locale.ROOT);
        return name.contains("_ore") || name.contains("ancient_debris");
    }

    private static boolean mineBlockToPlayer(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        boolean isOre = isOreBlock(state);
        // Both the m_7966_ check and the Forge break event must allow the break; a refusal returns
        // false without removing the block or giving drops.
        if (!level.m_7966_(player, pos) || ForgeHooks.onBlockBreakEvent(level, player.f_8941_.m_9290_(), player, pos) == -1) return false;
        // Drops are computed as if the player used a new Items.f_42395_ stack as the tool, not the
        // item actually held.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, null, player, new ItemStack(Items.f_42395_));

        // Passing false to m_46961_ here; drops are handed out only through the loop below.
        level.m_46961_(pos, false);

        for (ItemStack drop : drops) {
            ItemStack copy = drop.m_41777_();
            // Only ore drops with a max stack size above 1 may get the bonus, so single-stack
            // items are never duplicated.
            if (isOre && copy.m_41741_() > 1) {
                if (level.f_46441_.m_188501_() < 0.5F) { // 50% de chance de +1 item em drops de minério
                    copy.m_41769_(1);
                }
            }
            // Anything that does not fit in the inventory is passed to m_36176_ instead.
            if (!player.m_150109_().m_36054_(copy)) {
                player.m_36176_(copy, false);
            }
        }
        return true;
    }

    // --- Redução de Dano do Escudo de Energia ---

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Applies to every living entity hurt on a level where f_46443_ is false, so the mount
        // itself also benefits from its own dome.
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        // The two conditions are alternatives and halving is applied once, so a player inside a
        // dome while riding a domed mount still takes half, not a quarter.
        if (hasModule(entity, MODULE_SHIELD_DOME) || (entity instanceof Player p && isPlayerProtectedByShieldDome(p))) {
            // A 10-point hit becomes 5 before armour and later handlers run.
            event.setAmount(event.getAmount() * 0.5f); // Reduz 50% do dano recebido!
            if (entity.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_175830_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.6, entity.m_20189_(), 10, 0.4, 0.4, 0.4, 0.06);
            }
        }
    }

    // --- Sistema de Chamada Orbital (Dino-Drop Pod) ---

    public static void launchOrbitalDropPod(ServerLevel level, ServerPlayer player, Vec3 targetPos, String presetType) {
        // The 60-tick countdown is shared with the "3.0s" text in the message below, so changing
        // it means changing both.
        ACTIVE_ORBITAL_DROPS.add(new PendingOrbitalDrop(level, player.m_20148_(), targetPos, presetType, 60)); // Cai em 60 ticks (3 segundos!)

        level.m_5594_(null, BlockPos.m_274446_(targetPos), SoundEvents.f_11736_, SoundSource.PLAYERS, 2.0F, 1.25F);
        player.m_213846_(Component.m_237113_("§b§l🛰 [CHAMADO ORBITAL — DINO-DROP POD] §fSinalizador ativado em §e["
                + (int)targetPos.f_82479_ + ", " + (int)targetPos.f_82480_ + ", " + (int)targetPos.f_82481_ + "]§f! Cápsula Orbital em queda livre (Impacto em §b3.0s§f)..."));
    }

    /**
     * All pending pods across every level advance here, once per server tick at the END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE_ORBITAL_DROPS.isEmpty()) return;

        Iterator<PendingOrbitalDrop> it = ACTIVE_ORBITAL_DROPS.iterator();
        while (it.hasNext()) {
            PendingOrbitalDrop drop = it.next();
            // Decremented before use, so a 60-tick pod ticks for 59 cycles and impacts on the
            // 60th.
            drop.ticksRemaining--;

            // Progress is the fraction elapsed; Math.max(1, …) avoids dividing by zero for a pod
            // built with totalTicks of 0.
            double progress = 1.0D - ((double) drop.ticksRemaining / Math.max(1, drop.totalTicks));
            // With 60 total and 59 left, progress is 1/60 and the pod sits 48 × 59/60 = 47.2
            // blocks above the target.
            double podY = drop.targetPos.f_82480_ + (1.0D - progress) * 48.0D; // Aparece a 48 blocos de altura e desce até o alvo

            if (drop.ticksRemaining > 0) {
                // Marcador no chão e rastro da cápsula em queda
                drop.level.m_8767_(ParticleTypes.f_123810_, drop.targetPos.f_82479_, drop.targetPos.f_82480_ + 0.5, drop.targetPos.f_82481_, 6, 0.35, 2.5, 0.35, 0.02);
                drop.level.m_8767_(ParticleTypes.f_123744_, drop.targetPos.f_82479_, podY, drop.targetPos.f_82481_, 18, 0.45, 0.8, 0.45, 0.06);
                drop.level.m_8767_(ParticleTypes.f_123777_, drop.targetPos.f_82479_, podY + 1.2D, drop.targetPos.f_82481_, 6, 0.35, 0.6, 0.35, 0.01);

                // The extra particle and falling sound play only when ticksRemaining is a multiple
                // of 10.
                if (drop.ticksRemaining % 10 == 0) {
                    drop.level.m_8767_(ParticleTypes.f_235902_, drop.targetPos.f_82479_, podY, drop.targetPos.f_82481_, 1, 0, 0, 0, 0);
                    drop.level.m_5594_(null, BlockPos.m_274446_(drop.targetPos), SoundEvents.f_11932_, SoundSource.PLAYERS, 1.6f, 0.65f); // Som da cápsula descendo!
                }
            } else {
                // --- IMPACTO: RAIO DE 8M, 22 DE DANO ---
                completeOrbitalDropImpact(drop);
                // Removal goes through the iterator so the list can change during the loop without
                // a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    private static void completeOrbitalDropImpact(PendingOrbitalDrop drop) {
        ServerLevel level = drop.level;
        Vec3 pos = drop.targetPos;
        BlockPos blockPos = BlockPos.m_274446_(pos);

        // Efeitos sonoros e visuais do impacto
        level.m_5594_(null, blockPos, SoundEvents.f_215771_, SoundSource.PLAYERS, 2.2F, 0.85F);
        level.m_5594_(null, blockPos, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.8F, 0.75F);

        level.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_, 3, 0.4, 0.4, 0.4, 0);
        level.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.8, pos.f_82481_, 65, 2.8, 1.2, 2.8, 0.25);
        level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, 45, 2.4, 0.5, 2.4, 0.12);

        // Fere e empurra hostis num raio de 8 blocos
        AABB shockBox = new AABB(pos.f_82479_ - 8.0, pos.f_82480_ - 3.0, pos.f_82481_ - 8.0, pos.f_82479_ + 8.0, pos.f_82480_ + 6.0, pos.f_82481_ + 8.0);
        // Only Enemy instances are hit, so tamed dinosaurs and players near the impact take no
        // blast damage.
        List<LivingEntity> hostiles = level.m_6443_(LivingEntity.class, shockBox, e -> e instanceof Enemy && e.m_6084_());

        for (LivingEntity hostile : hostiles) {
            hostile.m_6469_(level.m_269111_().m_269036_(null, null), 22.0F);
            // Knockback points from the impact centre outward at strength 1.4 with 0.5 added
            // upward; a hostile exactly at the centre would yield a zero vector here.
            Vec3 kb = hostile.m_20182_().m_82546_(pos).m_82541_().m_82490_(1.4D).m_82520_(0, 0.5D, 0);
            hostile.m_20256_(kb);
        }

        // --- ADOÇÃO AUTOMÁTICA E INSTALAÇÃO DOS MÓDULOS DINO-MECHA NO DINO ENTREGUE ---
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(drop.playerUuid);
        // Remains null when recall finds nothing or the preset is not recall, which triggers
        // spawning a new dinosaur below.
        LivingEntity deployedDino = null;

        // Se for Recall, procura o dinossauro do jogador com mais vida máxima por perto para teleportar
        if ("recall".equalsIgnoreCase(drop.presetType) && owner != null) {
            // The 180-block search is centred on the owner, not the pod, and skips dinos where
            // m_20160_ is true; an offline owner means no recall at all.
            List<LivingEntity> ownedDinos = level.m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(180.0D), e ->
                    e instanceof Dinosaur ownedDino && ownedDino.isMesozoicOwner(owner) && e.m_6084_() && !e.m_20160_());
            if (!ownedDinos.isEmpty()) {
                // Descending sort by m_21233_, so the dino with the highest value is recalled.
                ownedDinos.sort(Comparator.comparingDouble(LivingEntity::m_21233_).reversed());
                deployedDino = ownedDinos.get(0);
                deployedDino.m_6021_(pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_);
            }
        }

        // Caso não encontre nenhum para reclamar, invoca um novo dinossauro de elite completo!
        if (deployedDino == null) {
            // "recall", "trex" and any unknown preset all map to the Tyrannosaurus default, so a
            // failed recall still delivers a dinosaur.
            DinosaurSpecies species = switch (drop.presetType.toLowerCase(Locale.ROOT)) {
                case "shield", "triceratops" -> DinosaurSpecies.TRICERATOPS;
                case "miner", "ankylosaurus" -> DinosaurSpecies.ANKYLOSAURUS;
                case "sauropod", "brachiosaurus" -> DinosaurSpecies.BRACHIOSAURUS;
                case "indominus" -> DinosaurSpecies.INDOMINUS_REX;
                default -> DinosaurSpecies.TYRANNOSAURUS;
            };

            // The cast to Mob assumes every species entity type creates a Mob; a null result skips
            // spawning and leaves deployedDino null.
            Mob created = (Mob) species.entityType().m_20615_(level);
            if (created != null) {
                created.m_7678_(pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, owner != null ? owner.m_146908_() : 0.0F, 0.0F);
                // Ownership and bit 0 are set only when the owner is online, but ArkTamed is set
                // regardless, so the turret and the owner check still treat the dino as tamed.
                if (created instanceof Dinosaur d && owner != null) {
                    d.setMesozoicOwner(owner.m_20148_());
                    d.companionFlags(d.companionFlags() | 0x00001);
                }
                created.getPersistentData().m_128379_("ArkTamed", true);
                created.getPersistentData().m_128405_("ArkBaseLevel", 120);
                created.getPersistentData().m_128405_("ArkBonusLevels", 60);
                // Written to agree with base 120 plus 60 bonus before applyDinoArkAttributes runs.
                created.getPersistentData().m_128405_("ArkLevel", 180);
                ArkEvents.applyDinoArkAttributes(created);
                // Sets health to m_21233_ after the attributes are applied.
                created.m_21153_(created.m_21233_());
                level.m_7967_(created);
                deployedDino = created;
            }
        }

        // Instala os módulos conforme o preset (todos por padrão)
        if (deployedDino != null) {
            // Default is all three modules; "shield" gives 3 (dome + turret) and "miner" gives 5
            // (tail + dome). Comparison ignores case, matching the species switch.
            int mask = ALL_MODULES_MASK;
            if ("shield".equalsIgnoreCase(drop.presetType)) mask = MODULE_SHIELD_DOME | MODULE_AUTO_TURRET;
            else if ("miner".equalsIgnoreCase(drop.presetType)) mask = MODULE_PLASMA_TAIL | MODULE_SHIELD_DOME;

            // setMechaMask replaces the mask rather than ORing it, so a recalled dino's existing
            // modules are overwritten by the preset mask.
            setMechaMask(deployedDino, mask);

            // Concede Traços CRISPR Recompensa!
            CrisprGeneticsSystem.addTrait(deployedDino, CrisprGeneticsSystem.CrisprTrait.VACUUM_CRYO_IMMUNITY);
            CrisprGeneticsSystem.addTrait(deployedDino, CrisprGeneticsSystem.CrisprTrait.BIOLUMINESCENCE_NEON);
            deployedDino.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 1));
            deployedDino.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1));

            ArkEvents.updateDinoCustomName(deployedDino);

            // An offline owner still gets the dino and modules but no message.
            if (owner != null) {
                owner.m_213846_(Component.m_237113_("§a§l🛰 [DINO-DROP POD ATERRISSOU!] §e"
                        + ArkEvents.getSpeciesDisplayName(deployedDino) + " §fdesembarcou da Cápsula Orbital com §bMódulos Dino-Mecha Ativos§f!"));
            }
        }
    }

    // --- Comandos Administrativos Dino-Mecha ---

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Comando de disparo orbital direto: /dinodrop <preset/recall>
        dispatcher.register(Commands.m_82127_("dinodrop")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Used with no preset, it launches a recall pod 5 blocks ahead of the player.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // Scaling the look vector by (5, 0, 5) drops its vertical part: a look of
                    // (0.6, −0.8, 0) gives an offset of (3, 0, 0), so looking down shortens the
                    // distance.
                    Vec3 target = player.m_20182_().m_82549_(player.m_20154_().m_82542_(5.0D, 0.0D, 5.0D));
                    launchOrbitalDropPod(player.m_284548_(), player, target, "recall");
                    return 1;
                })
                .then(Commands.m_82129_("preset", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            // Suggestions do not restrict the argument; any word is accepted and
                            // passed on as the preset.
                            b.suggest("recall"); b.suggest("trex"); b.suggest("shield"); b.suggest("miner"); b.suggest("indominus");
                            return b.buildFuture();
                        })
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String preset = StringArgumentType.getString(ctx, "preset");
                            Vec3 target = player.m_20182_().m_82549_(player.m_20154_().m_82542_(5.0D, 0.0D, 5.0D));
                            launchOrbitalDropPod(player.m_284548_(), player, target, preset);
                            return 1;
                        })));

        // Comandos: /dinomecha <beacon | install <modulo> | turret>
        dispatcher.register(Commands.m_82127_("dinomecha")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("beacon")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // The tag written here is what the beacon check in onRightClickBlock
                            // looks for; the item type alone also matches there only with an
                            // iridium ingot in the other hand.
                            ItemStack beacon = new ItemStack(Items.f_42545_, 4);
                            beacon.m_41784_().m_128379_("MesozoicOrbitalBeacon", true);
                            beacon.m_41714_(Component.m_237113_("§b§l🛰 Sinalizador Orbital Dino-Drop Pod §7[Shift + Clique no Chão]"));
                            player.m_150109_().m_150079_(beacon);
                            player.m_213846_(Component.m_237113_("§b◈ [Dino-Mecha] §fVocê recebeu §e4x Sinalizador Orbital Dino-Drop Pod§f!"));
                            return 1;
                        }))
                .then(Commands.m_82127_("install")
                        .then(Commands.m_82129_("module", StringArgumentType.word())
                                .suggests((ctx, b) -> { b.suggest("all"); b.suggest("shield"); b.suggest("turret"); b.suggest("plasma_tail"); return b.buildFuture(); })
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    String modName = StringArgumentType.getString(ctx, "module").toLowerCase(Locale.ROOT);
                                    // Prefers the ridden dinosaur, else the nearest one within 10
                                    // blocks; the command fails with 0 when neither exists.
                                    LivingEntity target = findTargetDino(player);
                                    if (target == null) {
                                        player.m_213846_(Component.m_237113_("§cOlhe para um dinossauro ou monte nele para instalar módulos Dino-Mecha!"));
                                        return 0;
                                    }
                                    // Unrecognised module names, including "all", install the full
                                    // set.
                                    int moduleBits = switch (modName) {
                                        case "shield" -> MODULE_SHIELD_DOME;
                                        case "turret" -> MODULE_AUTO_TURRET;
                                        case "plasma_tail", "tail", "miner" -> MODULE_PLASMA_TAIL;
                                        default -> ALL_MODULES_MASK;
                                    };
                                    addModule(target, moduleBits);
                                    // Unlike the item path, bit 0 is set on every Dinosaur without
                                    // checking companion() or saddled().
                                    if (target instanceof Dinosaur d) d.companionFlags(d.companionFlags() | 0x00001);
                                    syncMechaFlags(target);
                                    player.m_213846_(Component.m_237113_("§a§l🤖 [Dino-Mecha] §fMódulo(s) instalado(s) com sucesso em §e"
                                            + ArkEvents.getSpeciesDisplayName(target) + "§f!"));
                                    return 1;
                                })))
                .then(Commands.m_82127_("turret")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            LivingEntity target = findTargetDino(player);
                            if (target == null) return 0;
                            // Toggles the tag even when no turret is installed; the mode takes
                            // effect whenever one is added later.
                            boolean tranq = !target.getPersistentData().m_128471_(TAG_TURRET_TRANQ_MODE);
                            target.getPersistentData().m_128379_(TAG_TURRET_TRANQ_MODE, tranq);
                            player.m_213846_(Component.m_237113_(tranq
                                    ? "§d◈ [Torreta Dino-Mecha] §fModo alterado para: §dDardos Tranquilizantes (Não-Letal)"
                                    : "§b◈ [Torreta Dino-Mecha] §fModo alterado para: §cFeixe de Laser a Plasma (Letal)"));
                            return 1;
                        })));
    }

    /**
     * Ownership is not checked, so any operator can target any nearby dinosaur.
     */
    private static LivingEntity findTargetDino(ServerPlayer player) {
        if (player.m_20202_() instanceof LivingEntity mount && mount instanceof Dinosaur) return mount;
        List<LivingEntity> nearby = player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(10.0D),
                e -> e instanceof Dinosaur && e.m_6084_());
        // Sorted by m_20280_ from the player, so the nearest live dinosaur is chosen; an empty
        // list returns null.
        nearby.sort(Comparator.comparingDouble(player::m_20280_));
        return nearby.isEmpty() ? null : nearby.get(0);
    }
}
