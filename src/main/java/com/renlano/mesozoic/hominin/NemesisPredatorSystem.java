/*
 * Turns wild carnivorous mobs into ranked "nemesis" bosses, and mounts recruited hominins on war
 * dinosaurs that escort their recruiter. Each piece of state lives in the entities' persistent
 * data under the TAG_ keys, so the handlers share it only through those tags. onPredatorHurt flags
 * a badly hurt predator as an escape candidate. onPredatorTick counts that flag down and calls
 * promoteToNemesisAlpha, then runs stalking and ambush for promoted alphas. onLivingDeath promotes
 * a predator that kills a player or hominin, and pays out loot and credits when an alpha dies.
 * Hominin ticks are routed to tickHomininTribalCavalry, which finds, spawns or binds a mount and
 * then steers it every 20 ticks.
 */
package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * [NÊMESIS PREDATOR & HOMININ CAVALRY SYSTEM]
 * <p>
 * Parte 1: Sistema Nêmesis (<20% HP -> Escape Cicatrizado).
 * Parte 2: Cavalaria Tribal Hominídea Nível 5 (montaria de guerra para guerreiros da tribo).
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NemesisPredatorSystem {

    /**
     * Every member is static and the class is driven by Forge events and commands, so it is never
     * instantiated.
     */
    private NemesisPredatorSystem() {}

    /**
     * Persistent-data keys for promoted alphas: the alpha flag, the rank (capped at 5 by
     * promoteToNemesisAlpha), the generated name, kill and escape counters, and the last victim or
     * opponent name.
     */
    public static final String TAG_NEMESIS_ALPHA = "MesozoicNemesisAlpha";
    public static final String TAG_NEMESIS_RANK = "MesozoicNemesisRank";
    public static final String TAG_NEMESIS_NAME = "MesozoicNemesisName";
    public static final String TAG_NEMESIS_KILLS = "MesozoicNemesisKills";
    public static final String TAG_NEMESIS_ESCAPES = "MesozoicNemesisEscapes";
    public static final String TAG_NEMESIS_VICTIM = "MesozoicNemesisLastVictim";

    /**
     * Set by onPredatorHurt, counted down once per tick by onPredatorTick, and removed by
     * promoteToNemesisAlpha so the countdown cannot promote a second time.
     */
    public static final String TAG_NEMESIS_ESCAPE_CANDIDATE = "MesozoicNemesisEscapeCandidate";
    public static final String TAG_NEMESIS_ESCAPE_TICKS = "MesozoicNemesisEscapeTicks";

    /**
     * The ambush cooldown loses 20 on each once-per-second alpha pass. The stalking flag blocks a
     * new stalk until an ambush clears it.
     */
    public static final String TAG_NEMESIS_AMBUSH_CD = "MesozoicNemesisAmbushCd";
    public static final String TAG_NEMESIS_STALKING = "MesozoicNemesisStalking";

    /**
     * The mount flag keeps cavalry mounts out of nemesis candidacy and out of the rider's enemy
     * scan. The rider and mount UUIDs link the pair from both sides.
     */
    public static final String TAG_TRIBAL_CAVALRY_MOUNT = "MesozoicTribalCavalryMount";
    public static final String TAG_CAVALRY_RIDER_UUID = "MesozoicCavalryRiderUUID";
    public static final String TAG_CAVALRY_MOUNT_UUID = "MesozoicCavalryMountUUID";

    /**
     * Sixteen base names, indexed by the predator's UUID hash when its name is first generated.
     */
    private static final String[] NEMESIS_NAMES = {
            "Krag", "Vorgor", "Ragnar", "Malkor", "Skarr",
            "Gorgoroth", "Zarkon", "Drakon", "Thrak", "Grimjaw",
            "Bloodfang", "Razortooth", "Kaelen", "Morghul", "Vulkor", "Bane"
    };

    /**
     * Ten epithets; the index also adds the rank at the moment of naming, so the same UUID can get
     * a different epithet depending on when it first gets a name.
     */
    private static final String[] NEMESIS_EPITHETS = {
            "o Cicatrizado", "Terror da Selva", "Devorador de Sobreviventes",
            "Garra-Sangrenta", "Sombra Emboscadora", "Quebra-Lanças",
            "o Imortal", "Flagelo das Tribos", "Olho-Cego", "Senhor da Carnificina"
    };

    /**
     * Verifica se um animal é um inimigo comum ou predador selvagem alvo de nêmesis.
     */
    public static boolean isWildPredatorCandidate(LivingEntity entity) {
        // Only Mobs are considered, and only when m_6084_ is true and they are not hominins; each
        // later check narrows this further.
        if (!(entity instanceof Mob mob) || !mob.m_6084_() || mob instanceof HomininEntity) return false;
        // Ignora pets / ataques domésticos
        if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return false;
        // bindAndMountCavalryDino writes ArkOwnerUUID for recruited riders, so their mounts fail
        // here as well as on the cavalry flag below.
        if (mob.getPersistentData().m_128403_("ArkOwnerUUID")) return false;
        
        // A cavalry mount never becomes a nemesis, even if it kills a player.
        if (mob.getPersistentData().m_128471_(TAG_TRIBAL_CAVALRY_MOUNT)) return false;

        // Dinossauros do mod que sejam Carnívoros ou Onívoros
        if (mob instanceof Dinosaur dino) {
            // Owned dinosaurs, and those with m_6162_ true, are rejected. Any diet other than
            // HERBIVORE qualifies, and m_21233_ (the value the hurt handler treats as max HP) must
            // be at least 24.
            if (dino.hasMesozoicOwner() || dino.m_6162_()) return false;
            return dino.getSpecies() != null && dino.getSpecies().profile().diet() != Diet.HERBIVORE && mob.m_21233_() >= 24.0F;
        }

        // Fauna customizada do mod
        if (mob instanceof FaunaEntity fauna) {
            if (fauna.m_6162_()) return false;
            // Fauna qualifies only with a CARNIVORE diet, unlike dinosaurs, where omnivores also
            // pass; the same threshold of 24 applies.
            return fauna.getSpecies().profile().diet() == Diet.CARNIVORE && mob.m_21233_() >= 24.0F;
        }

        // Any other mob type, vanilla mobs included, is never a candidate.
        return false;
    }

    /**
     * Null yields false, so callers may pass entities without checking them first.
     */
    public static boolean isNemesisAlpha(LivingEntity entity) {
        return entity != null && entity.getPersistentData().m_128471_(TAG_NEMESIS_ALPHA);
    }

    /**
     * Null yields 0. The death handler raises a 0 rank to 1 before computing rewards.
     */
    public static int getNemesisRank(LivingEntity entity) {
        return entity == null ? 0 : entity.getPersistentData().m_128451_(TAG_NEMESIS_RANK);
    }

    /**
     * Confere a aura Escarlate do Predador Alfa Cicatrizado e escala permanentemente seus atributos.
     */
    public static void promoteToNemesisAlpha(ServerLevel level, Mob predator, @Nullable String victimOrOpponentName, boolean fromEscape) {
        // alreadyNemesis is read before the flag is set below, so the first promotion can be told
        // apart from later ones when stats are scaled.
        CompoundTag tag = predator.getPersistentData();
        boolean alreadyNemesis = tag.m_128471_(TAG_NEMESIS_ALPHA);
        // The rank climbs by one per promotion up to 5: a stored 4 becomes 5, and a stored 5 stays
        // 5.
        int newRank = Math.min(5, tag.m_128451_(TAG_NEMESIS_RANK) + 1);

        tag.m_128379_(TAG_NEMESIS_ALPHA, true);
        tag.m_128405_(TAG_NEMESIS_RANK, newRank);
        // Clearing both escape keys ends the countdown in onPredatorTick, whichever path led to
        // this promotion.
        tag.m_128473_(TAG_NEMESIS_ESCAPE_CANDIDATE);
        tag.m_128473_(TAG_NEMESIS_ESCAPE_TICKS);

        // Escapes and kills are counted separately. The /nemesis spawn command and kill promotions
        // pass false, so they add to kills.
        if (fromEscape) {
            tag.m_128405_(TAG_NEMESIS_ESCAPES, tag.m_128451_(TAG_NEMESIS_ESCAPES) + 1);
        } else {
            tag.m_128405_(TAG_NEMESIS_KILLS, tag.m_128451_(TAG_NEMESIS_KILLS) + 1);
        }

        // A null or blank name keeps the previously stored victim, so an escape with no known
        // attacker does not erase it.
        if (victimOrOpponentName != null && !victimOrOpponentName.isBlank()) {
            tag.m_128359_(TAG_NEMESIS_VICTIM, victimOrOpponentName);
        }

        String nemesisName = tag.m_128461_(TAG_NEMESIS_NAME);
        // The name is generated once and kept for every later promotion. For example, a UUID hash
        // of 37 gives 37 % 16 = 5, "Gorgoroth", and at rank 1 the epithet index is (37 / 16 + 1) %
        // 10 = 3, "Garra-Sangrenta".
        if (nemesisName.isEmpty()) {
            int hash = Math.abs(predator.m_20148_().hashCode());
            String baseName = NEMESIS_NAMES[hash % NEMESIS_NAMES.length];
            String epithet = NEMESIS_EPITHETS[(hash / NEMESIS_NAMES.length + newRank) % NEMESIS_EPITHETS.length];
            nemesisName = baseName + ", " + epithet;
            tag.m_128359_(TAG_NEMESIS_NAME, nemesisName);
        }

        predator.m_21530_();
        AttributeInstance maxHp = predator.m_21051_(Attributes.f_22276_);
        if (maxHp != null) {
            // On first promotion, max HP is floored at 40 and then multiplied by 1.45, so 30
            // becomes 58; later promotions multiply by 1.25, so 58 becomes 73 after rounding. The
            // cap is 800, and current health is set to the new maximum, which fully heals the
            // predator.
            double base = alreadyNemesis ? maxHp.m_22115_() : Math.max(40.0, maxHp.m_22115_());
            double boostedHp = Math.min(800.0, Math.round(base * (alreadyNemesis ? 1.25 : 1.45)));
            maxHp.m_22100_(boostedHp);
            predator.m_21153_((float) boostedHp);
        }

        AttributeInstance atk = predator.m_21051_(Attributes.f_22281_);
        if (atk != null) {
            // Attack is floored at 7 and multiplied by 1.35 the first time, so 4 becomes 9.45;
            // later it is multiplied by 1.20. It is capped at 65.
            double baseAtk = alreadyNemesis ? atk.m_22115_() : Math.max(7.0, atk.m_22115_());
            atk.m_22100_(Math.min(65.0, baseAtk * (alreadyNemesis ? 1.20 : 1.35)));
        }

        AttributeInstance armor = predator.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            // Armor gains 6 per promotion up to 24, so four promotions from 0 reach the cap.
            armor.m_22100_(Math.min(24.0, armor.m_22115_() + 6.0));
        }

        AttributeInstance kb = predator.m_21051_(Attributes.f_22278_);
        if (kb != null) {
            // Knockback resistance goes 0, 0.35, 0.70, then 0.95, where it stays.
            kb.m_22100_(Math.min(0.95, kb.m_22115_() + 0.35));
        }

        // Evolui genéticas CRISPR automaticamente se chegar a ranks altos
        if (newRank >= 2) {
            // From rank 2 on, both traits are added on every promotion, including ranks 3 to 5;
            // repeated calls depend on how addTrait handles a trait already present.
            CrisprGeneticsSystem.addTrait(predator, CrisprGeneticsSystem.CrisprTrait.OPTICAL_CAMOUFLAGE);
            CrisprGeneticsSystem.addTrait(predator, CrisprGeneticsSystem.CrisprTrait.ALPHA_ROAR_COMMAND);
        }

        // Transforma visualmente no mundo!
        String rankStars = "☠".repeat(newRank);
        // One skull per rank goes into the custom name. m_146915_ is set here, cleared when
        // stalking starts and set again on an ambush.
        predator.m_6593_(Component.m_237113_("§4§l[" + rankStars + " ALFA NÊMESIS Nv." + newRank + "] §c" + nemesisName));
        predator.m_20340_(true);
        predator.m_146915_(true);

        // Efeitos dramáticos Mesozoicos
        level.m_8767_(ParticleTypes.f_123745_, predator.m_20185_(), predator.m_20186_() + predator.m_20206_() * 0.6, predator.m_20189_(), 30, 0.7, 0.7, 0.7, 0.04);
        // The second particle burst is placed above the head (height plus 0.4), while the first is
        // placed at 60% of the body height.
        level.m_8767_(ParticleTypes.f_123792_, predator.m_20185_(), predator.m_20186_() + predator.m_20206_() + 0.4, predator.m_20189_(), 12, 0.5, 0.3, 0.5, 0.02);
        level.m_5594_(null, predator.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 2.0F, 0.65F);

        // Alarme aos jogadores próximos!
        String reasonMsg = fromEscape ? "sobreviveu com cicatrizes profundas (<20% HP) e aprendeu táticas de emboscada!" : "derrotou §e" + (victimOrOpponentName != null ? victimOrOpponentName : "uma presa") + " §7e ascendeu no Sistema Nêmesis!";
        // m_20280_ is compared against 96 squared, so only players within 96 blocks of the
        // predator get the alert.
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp.m_20280_(predator) <= 96.0 * 96.0) {
                sp.m_213846_(Component.m_237113_("§4§l☠ [SISTEMA NÊMESIS — PREDADOR ALFA CICATRIZADO!] §c" + nemesisName + " §8(Rank " + newRank + ") §7" + reasonMsg + " §6[Coordenadas: " + predator.m_20183_().m_123344_() + "]"));
            }
        }
    }

    /**
     * Listener de Ferimentos: Captura quando o predador está morrendo e tenta escapar!
     */
    @SubscribeEvent
    public static void onPredatorHurt(LivingHurtEvent event) {
        // Server side only: the f_46443_ guard means none of the tags are written on the client.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof Mob predator) {
            if (!isWildPredatorCandidate(predator)) return;

            // Only a player, a hominin or a tribal cavalry mount can push a predator into escape;
            // environmental damage and other mobs never do.
            Entity attacker = event.getSource().m_7639_();
            if (!(attacker instanceof Player) && !(attacker instanceof HomininEntity) && !(attacker instanceof Mob m && m.getPersistentData().m_128471_(TAG_TRIBAL_CAVALRY_MOUNT))) return;

            // Health after this hit is projected before damage is applied. With max 100 and 30
            // health, a 10 damage hit leaves 20, which is within the 22% window and starts an
            // escape; a 30 damage hit leaves 0 and is excluded as lethal.
            float remainingHp = predator.m_21223_() - event.getAmount();
            float maxHp = predator.m_21233_();

            if (remainingHp > 0.0F && remainingHp <= maxHp * 0.22F) {
                CompoundTag tag = predator.getPersistentData();
                // Only the first qualifying hit starts the 160-tick countdown; later hits neither
                // reset nor extend it.
                if (!tag.m_128471_(TAG_NEMESIS_ESCAPE_CANDIDATE)) {
                    tag.m_128379_(TAG_NEMESIS_ESCAPE_CANDIDATE, true);
                    tag.m_128405_(TAG_NEMESIS_ESCAPE_TICKS, 160); // 8 segundos para escapar das mãos do jogador

                    // The victim name is recorded only for player attackers, and
                    // promoteToNemesisAlpha later reads it from the tag.
                    if (attacker instanceof Player p) {
                        tag.m_128359_(TAG_NEMESIS_VICTIM, p.m_7755_().getString());
                    }

                    // Efeitos de pânico no predador em fuga!
                    predator.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 1, false, true));
                    // The first effect lasts 160 ticks, the same as the countdown; the second
                    // lasts 120.
                    predator.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0, false, true));

                    if (attacker instanceof ServerPlayer sp) {
                        // Only a ServerPlayer attacker is warned; hominin or mount attackers
                        // trigger the escape silently.
                        sp.m_5661_(Component.m_237113_("§c§l⚠ [Sistema Nêmesis] §e" + predator.m_6095_().m_20676_().getString() + " §7está gravemente ferido (<20% HP) e tentando escapar! Abata-o antes que se torne um §4Alfa Cicatrizado§7!"), true);
                    }
                }
            }
        }
    }

    /**
     * Tick Tracker: Fase de fuga (emboscada) e acompanhamento de montaria da Cavalaria Hominídea.
     */
    @SubscribeEvent
    public static void onPredatorTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Clients, entities with m_6084_ false, and non-server levels are skipped before any tag
        // is read.
        if (entity.m_9236_().f_46443_ || !entity.m_6084_() || !(entity.m_9236_() instanceof ServerLevel level)) return;

        if (entity instanceof HomininEntity hominin) {
            // Hominins run the cavalry logic every 20 ticks and return, so they never take the
            // predator branch below.
            if (hominin.f_19797_ % 20 == 0) {
                tickHomininTribalCavalry(level, hominin);
            }
            return;
        }

        if (entity instanceof Mob predator) {
            // Every Mob reaches this point, not only candidates; the tags alone decide what runs.
            CompoundTag tag = predator.getPersistentData();

            // Fase de Escape de Rato Ferido
            if (tag.m_128471_(TAG_NEMESIS_ESCAPE_CANDIDATE)) {
                // Each tick removes one from the countdown. Starting at 160, promotion happens on
                // the tick it reaches 0 unless the early path below fires first.
                int ticks = tag.m_128451_(TAG_NEMESIS_ESCAPE_TICKS) - 1;
                if (ticks <= 0) {
                    promoteToNemesisAlpha(level, predator, tag.m_128461_(TAG_NEMESIS_VICTIM), true);
                } else {
                    tag.m_128405_(TAG_NEMESIS_ESCAPE_TICKS, ticks);

                    // Early escape happens when the nearest player within 24 blocks is more than
                    // 20 blocks away (400 squared) and fewer than 110 ticks remain, meaning at
                    // least 50 ticks have passed. A player beyond 24 blocks gives null, and the
                    // full countdown runs.
                    Player nearest = level.m_45930_(predator, 24.0);
                    if (nearest != null && predator.m_20280_(nearest) > 400.0 && ticks < 110) {
                        promoteToNemesisAlpha(level, predator, nearest.m_7755_().getString(), true);
                    }
                }
            }

            // Táticas de Alfa Cicatrizado Ativo
            if (!tag.m_128471_(TAG_NEMESIS_ALPHA)) return;
            // The alpha tactics run only on ticks where f_19797_ is a multiple of 20.
            if (predator.f_19797_ % 20 != 0) return;

            // Partículas de cicatrizes de batalha
            level.m_8767_(ParticleTypes.f_123784_, predator.m_20185_(), predator.m_20186_() + predator.m_20206_() * 0.5, predator.m_20189_(), 3, 0.4, 0.4, 0.4, 0.01);

            int ambushCd = tag.m_128451_(TAG_NEMESIS_AMBUSH_CD);
            if (ambushCd > 0) {
                // A cooldown of 240 takes 12 passes of 20 ticks, about 12 seconds, before the
                // predator targets anyone again.
                tag.m_128405_(TAG_NEMESIS_AMBUSH_CD, ambushCd - 20);
                return;
            }

            Player targetPlayer = level.m_45930_(predator, 28.0);
            // The target is the nearest player within 28 blocks; the pass ends if m_7500_ or
            // m_5833_ is true, or if m_6084_ is false.
            if (targetPlayer == null || targetPlayer.m_7500_() || targetPlayer.m_5833_() || !targetPlayer.m_6084_()) return;

            double distSqr = predator.m_20280_(targetPlayer);

            // Stalking needs 10 to 26 blocks (100 to 676 squared) and no stalk already active.
            // Between 10 and 12 blocks, a non-stalking predator starts stalking first and can
            // ambush on a later pass.
            if (distSqr >= 10.0 * 10.0 && distSqr <= 26.0 * 26.0 && !tag.m_128471_(TAG_NEMESIS_STALKING)) {
                // Começa a rondar (stalking) escondido
                tag.m_128379_(TAG_NEMESIS_STALKING, true);
                predator.m_146915_(false); // Apaga o brilho enquanto ronda
                // MesozoicCamoActive is set on stalk and cleared on ambush; it is read outside
                // this class.
                predator.getPersistentData().m_128379_("MesozoicCamoActive", true);
                predator.m_6710_(targetPlayer); // Persegue o jogador
                predator.m_21573_().m_5624_(targetPlayer, 1.35);

                if (targetPlayer instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("§4§o👁 Você sente olhos cicatrizados espreitando nas sombras... (" + tag.m_128461_(TAG_NEMESIS_NAME) + ")"), true);
                }
            } else if (distSqr >= 4.0 * 4.0 && distSqr <= 12.0 * 12.0 && predator.m_142582_(targetPlayer)) {
                // Salto de Emboscada!
                tag.m_128379_(TAG_NEMESIS_STALKING, false);
                tag.m_128405_(TAG_NEMESIS_AMBUSH_CD, 240); // Cooldown de 12 segundos antes de atacar de novo
                predator.getPersistentData().m_128379_("MesozoicCamoActive", false);
                predator.m_146915_(true);

                predator.m_6710_(targetPlayer);

                // The leap uses the normalised direction to the player scaled by 1.35 on x and z,
                // with a fixed upward speed of 0.48, so the leap distance does not depend on the
                // gap.
                Vec3 dir = targetPlayer.m_20182_().m_82546_(predator.m_20182_()).m_82541_();
                predator.m_20334_(dir.f_82479_ * 1.35, 0.48, dir.f_82481_ * 1.35);
                predator.f_19864_ = true;

                level.m_5594_(null, predator.m_20183_(), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.8F, 0.75F);
                level.m_8767_(ParticleTypes.f_123755_, predator.m_20185_(), predator.m_20186_() + 0.5, predator.m_20189_(), 18, 0.5, 0.3, 0.5, 0.05);
                // The ambushed player gets the effect for 50 ticks at amplifier 1.
                targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1, false, true));

                if (targetPlayer instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("§4§l⚡ [EMBOSCADA NÊMESIS!] §c" + tag.m_128461_(TAG_NEMESIS_NAME) + " §7saltou das sombras contra você!"), true);
                }
            }
        }
    }

    /**
     * Listener: Morte de Presa por Predador Comum => Nêmesis | Morte de Nêmesis => Drop Loot & Recompensas
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // As in the other handlers, nothing runs unless the level is a ServerLevel on the server
        // side.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        LivingEntity victim = event.getEntity();
        Entity killerEntity = event.getSource().m_7639_();

        // Predador comum mata Jogador/Hominídeo -> Torna-se Predador Nêmesis Inicial
        if ((victim instanceof Player || victim instanceof HomininEntity) && killerEntity instanceof Mob killerMob && isWildPredatorCandidate(killerMob)) {
            String victimName = victim.m_7755_().getString();
            promoteToNemesisAlpha(level, killerMob, victimName, false);

            // A tribo que testemunhou a morte registra o encontro com a ameaça
            if (victim instanceof HomininEntity h && h.groupId() != null) {
                // Every living hominin of the victim's group inside the victim's box grown by 32
                // blocks records the encounter.
                for (HomininEntity ally : level.m_6443_(HomininEntity.class, victim.m_20191_().m_82400_(32.0), a -> a.m_6084_() && h.groupId().equals(a.groupId()))) {
                    ally.mind().recordNemesisEncounter();
                }
            }
        }

        // Abate do Predador Alfa Nêmesis -> Drops de Loot Épico e Recompensas!
        if (victim instanceof Mob nemesisMob && isNemesisAlpha(nemesisMob)) {
            // The rank is floored at 1 so that reward counts are never zero.
            int rank = Math.max(1, getNemesisRank(nemesisMob));
            String nemesisName = nemesisMob.getPersistentData().m_128461_(TAG_NEMESIS_NAME);
            // Falls back to the display name when the nemesis name tag is empty.
            if (nemesisName.isEmpty()) nemesisName = nemesisMob.m_7755_().getString();

            // The hunter is found in this order: a ServerPlayer killer; for a hominin carrying
            // MesozoicRecruitedBy, its recruiter if m_46003_ finds them; otherwise the nearest
            // player within 32 blocks, which also covers null killers and hominins without the
            // tag.
            ServerPlayer hunter = null;
            if (killerEntity instanceof ServerPlayer sp) {
                hunter = sp;
            } else if (killerEntity instanceof HomininEntity hominin && hominin.getPersistentData().m_128403_("MesozoicRecruitedBy")) {
                Player owner = level.m_46003_(hominin.getPersistentData().m_128342_("MesozoicRecruitedBy"));
                if (owner instanceof ServerPlayer sp) {
                    hunter = sp;
                }
            } else {
                Player nearest = level.m_45930_(nemesisMob, 32.0);
                if (nearest instanceof ServerPlayer sp) {
                    hunter = sp;
                }
            }

            // Drops Premium Mesozoicos
            ItemStack trophyTooth = new ItemStack(ModItems.APEX_TOOTH.get(), Math.max(1, rank));
            trophyTooth.m_41714_(Component.m_237113_("§6🏆 Troféu Nêmesis: Presa de " + nemesisName + " [Rank " + rank + "]"));
            nemesisMob.m_19983_(trophyTooth);

            nemesisMob.m_19983_(new ItemStack(ModItems.CHAOTIC_MUTAGEN_SERUM.get(), 1 + rank / 2));
            nemesisMob.m_19983_(new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 1));
            nemesisMob.m_19983_(new ItemStack(Items.f_42415_, 2 * rank));
            nemesisMob.m_19983_(new ItemStack(Items.f_42616_, 4 * rank));

            // Efeitos Mágicos de Abate de Boss
            level.m_8767_(ParticleTypes.f_123767_, nemesisMob.m_20185_(), nemesisMob.m_20186_() + 1.2, nemesisMob.m_20189_(), 45, 0.8, 0.8, 0.8, 0.15);
            level.m_5594_(null, nemesisMob.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.5F, 1.0F);

            if (hunter != null) {
                // The bounty is 250 per rank, so rank 3 pays 750. The data is read, changed,
                // written back with set and only then synced, so the client receives the new
                // balance.
                int creditBounty = 250 * rank;
                ArkSurvivorData data = ArkSurvivorData.get(hunter);
                data.addPaleoCredits(creditBounty);
                ArkSurvivorData.set(hunter, data);
                ArkEvents.syncSurvivorToClient(hunter);

                hunter.m_213846_(Component.m_237113_("§6§l🏆 [CAÇADA NÊMESIS CONCLUÍDA!] §eVocê abateu o Alfa Cicatrizado §c" + nemesisName + " §7(Rank " + rank + ")! Recompensa: §a+" + creditBounty + " Paleo-Créditos§7, §dSoro Mutagênico CRISPR §7e §6Troféu Nêmesis§7!"));
            }
        }
    }

    // =========================================================================
    // PARTE 2: CAVALARIA TRIBAL HOMINÍDEA NÍVEL 5
    // =========================================================================

    /**
     * Gerencia a montaria de guerreiros Hominídeos recrutados -> Nível de Tribo 5
     */
    public static void tickHomininTribalCavalry(ServerLevel level, HomininEntity hominin) {
        // Hominins with m_6162_ true, or with m_6084_ false, never take part in cavalry.
        if (hominin.m_6162_() || !hominin.m_6084_()) return;

        CompoundTag hTag = hominin.getPersistentData();
        // The effective tribe level is the higher of the hominin's own tag and its group's camp
        // level.
        int tribeLevel = hTag.m_128451_("MesozoicTribeLevel");

        // 1. Resolve o nível do Acampamento
        if (hominin.groupId() != null) {
            HomininGroupSavedData groups = HomininGroupSavedData.get(level);
            tribeLevel = Math.max(tribeLevel, groups.campLevel(hominin.groupId()));
        }

        // Cavalry unlocks at level 5, or earlier when the mind allows it for the current level.
        boolean unlockedCavalry = tribeLevel >= 5 || hominin.mind().canCommandDinoCavalry(tribeLevel);
        if (!unlockedCavalry) return;

        // Marca HomininKnowledge DINO_CAVALRY se não tiver ainda
        if (!hominin.mind().knows(HomininKnowledge.DINO_CAVALRY)) {
            hominin.mind().learn(HomininKnowledge.DINO_CAVALRY);
            if (hominin.groupId() != null) {
                HomininGroupSavedData groups = HomininGroupSavedData.get(level);
                groups.learn(hominin.groupId(), HomininKnowledge.DINO_CAVALRY);
            }
        }

        // 2. Se ele já está montado, monitore o seguimento do jogador e as lutas!
        if (hominin.m_20202_() instanceof Mob mount && mount.m_6084_()) {
            steerMountedCavalryInBattleAndEscort(level, hominin, mount);
            return;
        }

        // 3. Busca montaria se estiver livre
        if (hominin.f_19797_ % 60 != 0) return; // Checa a cada 3s

        // Verifica UUID da montaria vinculada
        Mob existingMount = null;
        // The bound mount is reused only if it is found by UUID in this level, has m_6084_ true
        // and m_20160_ false, and is within 20 blocks (400 squared).
        if (hTag.m_128403_(TAG_CAVALRY_MOUNT_UUID)) {
            Entity found = level.m_8791_(hTag.m_128342_(TAG_CAVALRY_MOUNT_UUID));
            if (found instanceof Mob m && m.m_6084_() && !m.m_20160_() && m.m_20280_(hominin) <= 400.0) {
                existingMount = m;
            }
        }

        if (existingMount == null) {
            // Escaneia raptores ou ceratopsianos nas proximidades!
            List<Mob> candidates = level.m_6443_(Mob.class, hominin.m_20191_().m_82400_(20.0), m -> isValidCavalryDinoCandidate(m, hominin));
            if (!candidates.isEmpty()) {
                existingMount = candidates.stream().min(Comparator.comparingDouble(hominin::m_20280_)).orElse(null);
            }
        }

        // Se não há montaria e ele é recrutado ou tem nível de tribo 5, cria uma montaria de guerra instantânea!
        if (existingMount == null && (HomininRecruitment.isRecruited(hominin) || hTag.m_128451_("MesozoicTribeLevel") >= 5)) {
            existingMount = spawnTribalWarMount(level, hominin);
        }

        if (existingMount != null) {
            // Binding runs for reused, found and spawned mounts alike, and rewrites the tags and
            // stats each time.
            bindAndMountCavalryDino(level, hominin, existingMount);
        }
    }

    private static boolean isValidCavalryDinoCandidate(Mob mob, HomininEntity hominin) {
        // Mobs with m_6162_ or m_20160_ true, dead mobs and wild nemesis alphas are rejected
        // before ownership is looked at.
        if (mob == null || !mob.m_6084_() || mob.m_6162_() || mob.m_20160_()) return false;
        if (isNemesisAlpha(mob)) return false; // Hominídeos não montam nêmesis selvagens!

        CompoundTag tag = mob.getPersistentData();
        // A mob already carrying a rider UUID is decided by that UUID alone, which skips the
        // ownership checks below, so a rider can take back its own owned mount.
        if (tag.m_128403_(TAG_CAVALRY_RIDER_UUID)) {
            return tag.m_128342_(TAG_CAVALRY_RIDER_UUID).equals(hominin.m_20148_());
        }

        if (mob instanceof Dinosaur d && d.hasMesozoicOwner()) return false; // Já tem dono
        if (mob instanceof TamableAnimal t && t.m_21824_()) return false;

        // Raptores, Deinonychus, Pachyrhinosaurus ou Triceratops são montarias perfeitas!
        String typeName = mob.m_6095_().m_147048_().toLowerCase();
        // Species are matched by substrings of the entity type string m_147048_ returns, so any
        // type whose id contains these words qualifies.
        return typeName.contains("raptor") || typeName.contains("deinonychus") || typeName.contains("triceratops") || typeName.contains("stegoceratops") || typeName.contains("pachyrhino");
    }

    @Nullable
    public static Mob spawnTribalWarMount(ServerLevel level, HomininEntity hominin) {
        // Alterna entre Velociraptores de elite e chifrudos cavalos de guerra
        boolean heavyCeratopsian = hominin.species() == HomininSpecies.HOMO_NEANDERTHALENSIS || (Math.abs(hominin.m_20148_().hashCode()) % 3 == 0);

        Mob mount;
        if (heavyCeratopsian) {
            mount = ModEntities.TRICERATOPS.get().m_20615_(level);
        } else {
            mount = (level.f_46441_.m_188499_() ? ModEntities.UTAHRAPTOR.get() : ModEntities.VELOCIRAPTOR.get()).m_20615_(level);
        }

        // Both callers check for null before binding.
        if (mount == null) return null;
        // The mount appears at the hominin's position and takes its yaw, so the forced mounting
        // that follows happens at the same spot.
        mount.m_7678_(hominin.m_20185_(), hominin.m_20186_(), hominin.m_20189_(), hominin.m_146908_(), 0.0F);
        level.m_7967_(mount);
        return mount;
    }

    public static void bindAndMountCavalryDino(ServerLevel level, HomininEntity hominin, Mob mount) {
        CompoundTag mTag = mount.getPersistentData();
        CompoundTag hTag = hominin.getPersistentData();

        // These mount tags are what make isWildPredatorCandidate and the rider's enemy scan skip
        // this mount.
        mTag.m_128379_(TAG_TRIBAL_CAVALRY_MOUNT, true);
        mTag.m_128362_(TAG_CAVALRY_RIDER_UUID, hominin.m_20148_());
        mTag.m_128379_("MesozoicSaddled", true); // Montável
        mTag.m_128379_("ArkTamed", true);

        // The mount UUID is read by tickHomininTribalCavalry to find this mount again after a
        // dismount.
        hTag.m_128362_(TAG_CAVALRY_MOUNT_UUID, mount.m_20148_());

        // Vincula propriedade com o jogador que o recrutou
        if (hTag.m_128403_("MesozoicRecruitedBy")) {
            // Only recruited riders pass ownership to their recruiter, and the ArkOwnerUUID this
            // writes also keeps the mount from becoming a nemesis candidate.
            java.util.UUID playerOwner = hTag.m_128342_("MesozoicRecruitedBy");
            mTag.m_128362_("ArkOwnerUUID", playerOwner);
            if (mount instanceof Dinosaur dino) {
                dino.setMesozoicOwner(playerOwner);
                dino.companionFlags(dino.companionFlags() | 1);
            }
        }

        // Melhora montaria
        mount.m_21530_();
        AttributeInstance maxHp = mount.m_21051_(Attributes.f_22276_);
        // Max HP is raised to 70 only when lower; stronger mounts keep their value, and health is
        // set only in the raising case.
        if (maxHp != null && maxHp.m_22115_() < 70.0) {
            maxHp.m_22100_(70.0);
            mount.m_21153_(70.0F);
        }

        // "triceratops" contains "ceratops", so spawned Triceratops mounts are titled as the
        // Pachyrhinosaurus variant.
        boolean isCeratopsian = mount.m_6095_().m_147048_().toLowerCase().contains("ceratops") || mount.m_6095_().m_147048_().toLowerCase().contains("pachyrhino");
        String mountTitle = isCeratopsian ? "§6🦏 [Cavalaria Tribal Nv.5] §ePachyrhinosaurus de Guerra" : "§6🦖 [Cavalaria Tribal Nv.5] §eRaptor de Assalto Tribal";
        mount.m_6593_(Component.m_237113_(mountTitle));
        mount.m_20340_(true);

        hominin.m_6593_(Component.m_237113_("§6§l[Cavaleiro Tribal Nv.5] §e" + hominin.species().displayName()));
        hominin.m_20340_(true);
        // The task is set before the forced mount call.
        hominin.mind().setTask(HomininTask.MOUNT_CAVALRY);

        // Força montagem
        hominin.m_7998_(mount, true);

        // Efeito mágico de montaria
        level.m_8767_(ParticleTypes.f_123748_, mount.m_20185_(), mount.m_20186_() + 1.2, mount.m_20189_(), 14, 0.5, 0.5, 0.5, 0.05);
        level.m_5594_(null, mount.m_20183_(), SoundEvents.f_11973_, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Controle de Batalha e Escolta Sincronizada do Cavaleiro Hominídeo!
     */
    private static void steerMountedCavalryInBattleAndEscort(ServerLevel level, HomininEntity rider, Mob mount) {
        CompoundTag hTag = rider.getPersistentData();
        // The owner is null for unrecruited riders, and also when m_46003_ does not find the
        // recruiter.
        UUID ownerId = hTag.m_128403_("MesozoicRecruitedBy") ? hTag.m_128342_("MesozoicRecruitedBy") : null;
        Player owner = ownerId != null ? level.m_46003_(ownerId) : null;
        // Guard mode 0 makes the mount follow the owner; any other value leaves it where it is
        // when there is no fight.
        int guardMode = hTag.m_128451_("MesozoicGuardMode");

        LivingEntity combatTarget = rider.m_5448_();
        // The target is chosen in this order: the rider's own live target, then the owner's
        // m_21188_, then the owner's m_21214_, then a scan. The rider and the mount are never
        // chosen from the owner.
        if (combatTarget == null || !combatTarget.m_6084_()) {
            // Acompanha alvo do jogador dono
            if (owner != null && owner.m_6084_() && owner.m_9236_() == level) {
                if (owner.m_21188_() != null && owner.m_21188_().m_6084_() && owner.m_21188_() != rider && owner.m_21188_() != mount) {
                    combatTarget = owner.m_21188_();
                } else if (owner.m_21214_() != null && owner.m_21214_().m_6084_() && owner.m_21214_() != rider && owner.m_21214_() != mount) {
                    combatTarget = owner.m_21214_();
                }
            }

            // Predadores Nêmesis rondando ameaçam a tribo e a montaria!
            if (combatTarget == null || !combatTarget.m_6084_()) {
                // The scan takes mobs within 22 blocks that are not cavalry mounts and not
                // tribe-friendly, and that are either an alpha or targeting the owner, rider or
                // mount. The first entry in the list is taken, not the nearest.
                List<Mob> enemies = level.m_6443_(Mob.class, rider.m_20191_().m_82400_(22.0), m ->
                        m != rider && m != mount && m.m_6084_() && !m.getPersistentData().m_128471_(TAG_TRIBAL_CAVALRY_MOUNT) && !ArkTribeManager.areEntitiesTribeFriendly(rider, m) && (isNemesisAlpha(m) || (owner != null && m.m_5448_() == owner) || m.m_5448_() == rider || m.m_5448_() == mount));
                if (!enemies.isEmpty()) {
                    combatTarget = enemies.get(0);
                }
            }
        }

        if (combatTarget != null && combatTarget.m_6084_()) {
            // Modo Assalto em Carga!
            mount.m_6710_(combatTarget);
            rider.m_6710_(combatTarget);
            rider.m_21563_().m_24960_(combatTarget, 30.0F, 30.0F);
            mount.m_21563_().m_24960_(combatTarget, 30.0F, 30.0F);

            double distSqr = mount.m_20280_(combatTarget);
            // Above 5 squared distance (about 2.24 blocks) the mount keeps closing in; within it
            // both hit, once per 20-tick pass.
            if (distSqr > 5.0) {
                mount.m_21573_().m_5624_(combatTarget, 1.35);
            } else {
                // Ataque de carga coordenado!
                boolean isCeratopsian = mount.m_6095_().m_147048_().toLowerCase().contains("ceratops") || mount.m_6095_().m_147048_().toLowerCase().contains("pachyrhino");
                // A ceratopsian deals 11 damage and also pushes the target 0.7 horizontally and
                // 0.32 upward; a raptor deals 8.5 with no push.
                float mountDmg = isCeratopsian ? 11.0F : 8.5F;
                combatTarget.m_6469_(level.m_269111_().m_269333_(mount), mountDmg);
                if (isCeratopsian) {
                    Vec3 push = combatTarget.m_20182_().m_82546_(mount.m_20182_()).m_82541_();
                    combatTarget.m_5997_(push.f_82479_ * 0.7, 0.32, push.f_82481_ * 0.7); // Chifrada no alvo!
                }

                // Cavaleiro golpeia também!
                rider.m_6674_(InteractionHand.MAIN_HAND);
                // f_19802_ is reset to 0 between the mount's damage call and the rider's 8.0
                // damage call.
                combatTarget.f_19802_ = 0;
                combatTarget.m_6469_(level.m_269111_().m_269333_(rider), 8.0F);
                level.m_5594_(null, mount.m_20183_(), SoundEvents.f_12316_, SoundSource.NEUTRAL, 1.0F, 0.9F);
            }
        } else if (guardMode == 0 && owner != null && owner.m_6084_() && owner.m_9236_() == level) {
            // Seguir o Jogador em formação!
            double distSqr = mount.m_20280_(owner);
            // Beyond 24 blocks the mount is moved to within 2 blocks of the owner on x and z, at
            // the owner's height; between 5 and 24 blocks it walks; within 5 blocks it does
            // nothing.
            if (distSqr > 24.0 * 24.0) {
                // Teleporta a montaria para perto do jogador
                double tx = owner.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 4.0;
                double tz = owner.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 4.0;
                mount.m_6021_(tx, owner.m_20186_(), tz);
            } else if (distSqr > 5.0 * 5.0) {
                mount.m_21573_().m_5624_(owner, 1.25);
            }
        }
    }

    /**
     * Força o Nível 5 da Tribo e dá ao líder uma montaria de guerra.
     */
    public static void unlockTribeLevel5Cavalry(ServerLevel level, HomininEntity leader, @Nullable ServerPlayer benefactor) {
        // The level is forced to 5 on both the leader's tag and the group's camp, which meets both
        // unlock and spawn conditions in tickHomininTribalCavalry.
        leader.mind().learn(HomininKnowledge.DINO_CAVALRY);
        leader.getPersistentData().m_128405_("MesozoicTribeLevel", 5);

        if (leader.groupId() != null) {
            HomininGroupSavedData groups = HomininGroupSavedData.get(level);
            groups.setCampLevel(leader.groupId(), 5);
            groups.learn(leader.groupId(), HomininKnowledge.DINO_CAVALRY);
        }

        // Spawn de uma montaria épica para o guerreiro se já estiver a pé!
        if (!leader.m_20159_()) {
            // A mount is spawned only if m_20159_ is false, so a leader who is already riding
            // keeps its current mount.
            Mob mount = spawnTribalWarMount(level, leader);
            if (mount != null) {
                bindAndMountCavalryDino(level, leader, mount);
            }
        }

        if (benefactor != null) {
            // With a null benefactor the unlock still happens, but no message is sent.
            benefactor.m_213846_(Component.m_237113_("§6§l🐎 [CAVALARIA HOMINÍDEA NÍVEL 5 DESBLOQUEADA!] §eA tribo de §f" + leader.species().displayName() + " §edomesticou §6Raptores de Assalto e Pachyrhinosaurus de Guerra§e! Seus guerreiros recrutados agora marcham montados em dinossauros com você!"));
        }
    }

    // =========================================================================
    // COMANDOS NÊMESIS
    // =========================================================================

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // spawn and cavalry require permission level 2; list has no requirement. spawn places a
        // Tyrannosaurus 6 blocks off on x and z and promotes it as a kill by the caller, which
        // gives rank 1 and one kill.
        event.getDispatcher().register(Commands.m_82127_("nemesis")
                .then(Commands.m_82127_("spawn").requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            ServerLevel level = sp.m_284548_();
                            // Spawna um Tyrannosaurus e o promove a Alfa Nêmesis
                            Mob predator = ModEntities.TYRANNOSAURUS.get().m_20615_(level);
                            if (predator != null) {
                                BlockPos pos = sp.m_20183_().m_7918_(6, 0, 6);
                                predator.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                                level.m_7967_(predator);
                                promoteToNemesisAlpha(level, predator, sp.m_7755_().getString(), false);
                            }
                            return 1;
                        })
                )
                .then(Commands.m_82127_("cavalry").requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            ServerLevel level = sp.m_284548_();
                            // Spawna HomininEntity equipado e recrutado a Nível 5 da Tribo!
                            HomininEntity warrior = ModEntities.HOMININ.get().m_20615_(level);
                            if (warrior != null) {
                                BlockPos pos = sp.m_20183_().m_7918_(2, 0, 2);
                                warrior.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, sp.m_146908_(), 0.0F);
                                warrior.setSpecies(HomininSpecies.HOMO_SAPIENS);
                                warrior.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
                                warrior.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
                                warrior.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                                warrior.getPersistentData().m_128362_("MesozoicRecruitedBy", sp.m_20148_());
                                warrior.getPersistentData().m_128379_("ArkRecruited", true);
                                warrior.getPersistentData().m_128405_("MesozoicGuardMode", 0);
                                warrior.getPersistentData().m_128405_("MesozoicTribeLevel", 5);
                                level.m_7967_(warrior);
                                unlockTribeLevel5Cavalry(level, warrior, sp);
                            }
                            return 1;
                        })
                )
                .then(Commands.m_82127_("list")
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            ServerLevel level = sp.m_284548_();
                            // Lists alphas within a 256-block box around the caller, showing each
                            // one's name, rounded health and block position.
                            List<Mob> alphas = level.m_6443_(Mob.class, sp.m_20191_().m_82400_(256.0), NemesisPredatorSystem::isNemesisAlpha);
                            if (alphas.isEmpty()) {
                                sp.m_213846_(Component.m_237113_("§e☠ [Sistema Nêmesis] §7Nenhum Predador Alfa Cicatrizado ativo num raio de 256 blocos. (Use §f/nemesis spawn §7para testar)"));
                            } else {
                                sp.m_213846_(Component.m_237113_("§4§l☠ [PREDADORES ALFA CICATRIZADOS ATIVOS (" + alphas.size() + ")]"));
                                for (Mob m : alphas) {
                                    sp.m_213846_(Component.m_237113_(" §c• " + m.m_7755_().getString() + " §7— HP: §f" + Math.round(m.m_21223_()) + "/" + Math.round(m.m_21233_()) + " §7— Pos: §e[" + m.m_20183_().m_123344_() + "]"));
                                }
                            }
                            return 1;
                        })
                )
        );
    }
}
