/*
 * A powered multi-tool whose behaviour is set by a mode index kept in the stack's tag under
 * ChronoMode. Sneak-use cycles that index. Breaking a block spends the mode's cost and, in the
 * vein and 3x3 modes, breaks more blocks. A plain use in the ray mode fires an area effect ahead
 * of the player. Every energy check and spend goes through PoweredEquipmentEnergy with CAPACITY,
 * so dig speed, tooltip, the 0..13 scale and the attack bonus all read the same stored amount.
 * Vein and 3x3 passes recheck the charge before each extra block and stop once it runs short.
 */
package com.renlano.mesozoic.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.renlano.mesozoic.ModSounds;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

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
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Chrono Disassembler: modo guardado via NBT. Inclui VEIN MINER, 3x3 Mega
 * e Antarchy Ray (Raio Gravitacional de Thoraxis).
 */
public final class ChronoDisassemblerItem extends Mesozoic3dItem {

    /**
     * Upper bound on stored energy, passed to every PoweredEquipmentEnergy call so the capability,
     * the 0..13 scale and the tooltip share it.
     */
    public static final int CAPACITY = 600_000;

    /**
     * Modes in cycle order. mode() and the sneak-use cycling index values() by ordinal, so
     * reordering or inserting constants changes which mode a saved stack resumes in. speed is the
     * dig speed when charge suffices, cost is what each qualifying break spends (and each ray shot
     * for ANTARCHY_RAY), and label is shown in tooltip and chat.
     */
    public enum Mode {
        ECO(6.0F, 100, "§aSLOW / ECO (Econômico 1x1)"),
        STANDARD(16.0F, 300, "§bNORMAL (Atomic Standard 1x1)"),
        FAST(64.0F, 600, "§eFAST (Mekanism Ultra 1x1)"),
        VEIN_MINER(24.0F, 250, "§3VEIN MINER (Mineração de Veio Atômica — Até 64 blocos)"),
        EXTENDED_VEIN(28.0F, 300, "§9EXTENDED VEIN (Veio Estendido 26-Direções — Até 128 blocos)"),
        MEGA_3X3(22.0F, 1200, "§6MEGA 3x3 (Escavação 3x3)"),
        ANTARCHY_RAY(16.0F, 1500, "§dRAIO ANTARCHY (Gravidade Thoraxis)"),
        /**
         * With zero speed and cost, m_8102_ returns 0 and m_6813_ returns before spending
         * anything.
         */
        OFF(0.0F, 0, "§7OFF (Desligado)");
        
        public final float speed;
        public final int cost;
        public final String label;

        Mode(float s, int c, String l) {
            speed = s;
            cost = c;
            label = l;
        }
    }

    public ChronoDisassemblerItem() {
        super(new Item.Properties().m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/chrono_disassembler.glb"), new Vector3f(), 1.0F);
    }

    /**
     * Any stored index outside 0..7, for example a negative one or one beyond the last constant,
     * falls back to STANDARD instead of throwing.
     */
    public static Mode mode(ItemStack s) {
        int m = s.m_41784_().m_128451_("ChronoMode");
        return m >= 0 && m < Mode.values().length ? Mode.values()[m] : Mode.STANDARD;
    }

    /**
     * True when the state carries any of the six block tags tested here. This one test gates the
     * boosted dig speed, the m_8096_ answer and the extra breaks of the vein and 3x3 modes.
     */
    public static boolean supported(BlockState s) {
        return s.m_204336_(BlockTags.f_144282_) || s.m_204336_(BlockTags.f_144280_) || s.m_204336_(BlockTags.f_144283_) || s.m_204336_(BlockTags.f_144281_) || s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        // Energy storage for the stack, sized by CAPACITY.
        return PoweredEquipmentEnergy.capability(stack, CAPACITY);
    }

    @Override
    public boolean m_142522_(ItemStack s) {
        return true;
    }

    @Override
    public int m_142158_(ItemStack s) {
        // Scales stored energy into 0..13 and rounds. For example, 300,000 of 600,000 gives 13 ×
        // 0.5 = 6.5, which Math.round makes 7.
        return Math.round(13F * PoweredEquipmentEnergy.stored(s, CAPACITY) / CAPACITY);
    }

    @Override
    public int m_142159_(ItemStack s) {
        // Constant value, independent of the stack's charge or mode.
        return 0x46CBD5;
    }

    @Override
    public void m_7373_(ItemStack s, Level l, List<Component> t, TooltipFlag f) {
        // First line shows the current mode label and the stored/CAPACITY energy.
        t.add(Component.m_237113_("Modo: " + mode(s).label + " §7| §b" + PoweredEquipmentEnergy.stored(s, CAPACITY) + " / " + CAPACITY + " FE"));
        t.add(Component.m_237113_("§eShift + Clique Direito no Ar: §7Alterna Modo (§bNormal§7, §eFast§7, §3Vein Miner§7, §9Extended Vein§7, §63x3§7)"));
        t.add(Component.m_237113_("§3Vein Miner Atômico: §7Quebra veios inteiros de minérios, fósseis e árvores puxando os drops!"));
    }

    @Override
    public float m_8102_(ItemStack s, BlockState b) {
        Mode m = mode(s);
        // Three outcomes: 0 in OFF; the mode's speed when the block passes supported() and stored
        // charge covers m.cost; otherwise 1. For example, FAST on a supported block with 500
        // stored gives 1, since 500 is below its cost of 600.
        return m == Mode.OFF ? 0F : supported(b) && PoweredEquipmentEnergy.stored(s, CAPACITY) >= m.cost ? m.speed : 1F;
    }

    @Override
    public boolean m_8096_(BlockState s) {
        return supported(s);
    }

    @Override
    public boolean canPerformAction(ItemStack s, ToolAction a) {
        // Claims every default pickaxe, axe, shovel and hoe action regardless of mode or charge.
        return ToolActions.DEFAULT_PICKAXE_ACTIONS.contains(a) || ToolActions.DEFAULT_AXE_ACTIONS.contains(a) || ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(a) || ToolActions.DEFAULT_HOE_ACTIONS.contains(a);
    }

    @Override
    public boolean m_6813_(ItemStack s, Level l, BlockState b, BlockPos p, LivingEntity e) {
        // Mode logic runs only on the server with a ServerPlayer breaker; returning true in the
        // other cases still lets the break proceed.
        if (l.f_46443_ || !(e instanceof ServerPlayer sp)) return true;
        
        Mode m = mode(s);
        // OFF, zero-cost modes and states whose m_60800_ value is 0 pass without spending
        // anything.
        if (m == Mode.OFF || m.cost <= 0 || b.m_60800_(l, p) == 0F) return true;

        // The mode cost is paid first, and extra breaks follow only when that spend succeeds. ECO,
        // STANDARD, FAST and ANTARCHY_RAY stop after paying. A vein or 3x3 mode on an unsupported
        // block still pays but breaks nothing more.
        if (PoweredEquipmentEnergy.consume(s, CAPACITY, m.cost)) {
            if (m == Mode.VEIN_MINER && supported(b)) {
                // Standard vein: at most 64 extra blocks, and only from an ore, fossil or log
                // start.
                mineVein(s, (ServerLevel) l, p, b, sp, 64, false);
            } else if (m == Mode.EXTENDED_VEIN && supported(b)) {
                // Extended vein: at most 128, and enhancedScans bypasses the start-type filter, so
                // any supported block seeds a vein.
                mineVein(s, (ServerLevel) l, p, b, sp, 128, true);
            } else if (m == Mode.MEGA_3X3 && supported(b)) {
                mine3x3Area(s, l, p, sp);
            }
        }
        return true;
    }

    /**
     * Motor de mineração em cadeia (Vein Miner).
     * Encontra blocos vizinhos do mesmo tipo e puxa os drops para dentro do inventário do jogador.
     */
    private void mineVein(ItemStack stack, ServerLevel level, BlockPos startPos, BlockState targetState, ServerPlayer player, int maxBlocks, boolean enhancedScans) {
        // Breadth-first flood from startPos over all 26 neighbours of each dequeued position.
        // visited stops rechecks, a Manhattan radius of 24 bounds the search, and maxBlocks bounds
        // how many get broken. startPos itself is never broken here.
        Block targetBlock = targetState.m_60734_();
        // Name string from the block's registry key, or an empty string when there is no key; it
        // is used only for substring tests.
        String blockId = ForgeRegistries.BLOCKS.getKey(targetBlock) != null ? ForgeRegistries.BLOCKS.getKey(targetBlock).m_135815_() : "";
        
        // Verifica se é um veio de minério, fóssil ou tronco para habilitar a mineração de cachos
        boolean isValuableVein = blockId.contains("fossil") || blockId.contains("ore") || targetState.m_204336_(Tags.Blocks.ORES);
        boolean isTree = targetState.m_204336_(BlockTags.f_13106_);

        // Outside the extended mode, only ore, fossil or log starts run the flood; any other
        // supported block breaks singly.
        if (!enhancedScans && !isValuableVein && !isTree) return;

        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(startPos);
        visited.add(startPos);

        int mined = 0;
        // Charge per block on top of the mode cost already paid. A full 64-block standard vein
        // spends 250 + 64 × 200 = 13,050.
        int requiredEnergyPerBlock = 200;

        // mined counts broken neighbours only, not startPos.
        while (!queue.isEmpty() && mined < maxBlocks) {
            BlockPos current = queue.poll();

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;

                        BlockPos neighbor = current.m_7918_(dx, dy, dz);
                        // visited.add returns false for positions already seen, so each position
                        // is evaluated once even when it was rejected, and it is never
                        // reconsidered from another neighbour.
                        if (visited.add(neighbor)) {
                            // Limita a busca a 24 blocos (distância Manhattan) da origem
                            if (neighbor.m_123333_(startPos) > 24) continue;

                            BlockState nState = level.m_8055_(neighbor);
                            // States that m_60795_ reports and positions with a non-null m_7702_
                            // result are skipped and not queued, so the flood does not pass
                            // through them.
                            if (nState.m_60795_() || level.m_7702_(neighbor) != null) continue;

                            // Avalia se o bloco corresponde ao veio (mesmo bloco, tronco ou fóssil)
                            boolean matches = nState.m_60713_(targetBlock);
                            // From a log start, any log-tagged block joins the vein, so different
                            // wood types connected to the start are followed.
                            if (!matches && isTree && nState.m_204336_(BlockTags.f_13106_)) matches = true;
                            if (!matches && isValuableVein) {
                                String nId = ForgeRegistries.BLOCKS.getKey(nState.m_60734_()) != null ? ForgeRegistries.BLOCKS.getKey(nState.m_60734_()).m_135815_() : "";
                                // Different blocks join only when both names contain fossil. Ore
                                // names alone never let a different ore join.
                                if (nId.contains("fossil") && ForgeRegistries.BLOCKS.getKey(targetBlock).m_135815_().contains("fossil")) matches = true;
                            }

                            if (matches) {
                                // Returns as soon as charge falls below 200, without the sound or
                                // message, even if some blocks were already broken.
                                if (PoweredEquipmentEnergy.stored(stack, CAPACITY) < requiredEnergyPerBlock) return;

                                // Obtém os drops reais do bloco e adiciona ao inventário antes de destruir
                                List<ItemStack> drops = Block.m_49874_(nState, level, neighbor, null, player, stack);
                                level.m_46953_(neighbor, false, player); // Remove sem dropar no chão
                                
                                // Each drop goes to the inventory, and any stack the inventory
                                // refuses is spawned at the player's position instead.
                                for (ItemStack drop : drops) {
                                    if (!player.m_150109_().m_36054_(drop)) {
                                        Block.m_49840_(level, player.m_20183_(), drop);
                                    }
                                }

                                PoweredEquipmentEnergy.consume(stack, CAPACITY, requiredEnergyPerBlock);
                                mined++;
                                // Only matched, broken blocks are queued, so the flood spreads
                                // only through connected vein blocks, diagonal contact included.
                                queue.add(neighbor);

                                // This check and the two below leave the nested neighbour loops
                                // once the limit is hit; the while condition then ends the search.
                                if (mined >= maxBlocks) break;
                            }
                        }
                    }
                    if (mined >= maxBlocks) break;
                }
                if (mined >= maxBlocks) break;
            }
        }

        if (mined > 0) {
            level.m_5594_(null, player.m_20183_(), ModSounds.CHRONO_POWER.get(), SoundSource.PLAYERS, 0.45F, 1.35F);
            // The count shown is mined plus one, so the starting block is included.
            player.m_5661_(Component.m_237113_("§3[Vein Miner Atômico] §f" + (mined + 1) + " blocos desmontados!"), true);
        }
    }

    /** Escavação 3x3 perpendicular à direção para a qual o jogador olha. */
    private void mine3x3Area(ItemStack s, Level l, BlockPos center, ServerPlayer p) {
        // The first entry for the player picks the axis, and the plane spans the other two axes
        // around center. For a Y face the offsets run along x and z.
        Direction face = Direction.m_122382_(p)[0];
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                // Center is skipped, leaving at most 8 extra blocks.
                if (a == 0 && b == 0) continue;
                // Each extra block costs 250. The loop stops once charge is below that, so with
                // 1,000 left after the mode cost at most 4 more blocks break.
                if (PoweredEquipmentEnergy.stored(s, CAPACITY) < 250) return;

                BlockPos target = switch (face.m_122434_()) {
                    case Y -> center.m_7918_(a, 0, b);
                    case Z -> center.m_7918_(a, b, 0);
                    case X -> center.m_7918_(0, a, b);
                };

                BlockState state = l.m_8055_(target);
                // Only supported blocks with an m_60800_ value in 0..50 and a null m_7702_ result
                // are broken. Here true is passed where the vein passes false, and drops are not
                // added to the inventory.
                if (!state.m_60795_() && supported(state) && state.m_60800_(l, target) >= 0 && state.m_60800_(l, target) <= 50.0F && l.m_7702_(target) == null) {
                    l.m_46953_(target, true, p);
                    PoweredEquipmentEnergy.consume(s, CAPACITY, 250);
                }
            }
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext c) {
        // On a block that EngineeringWrenchItem treats as a machine or cable, use delegates to its
        // wrench action with a hit result rebuilt from the context; any other target passes.
        if (c.m_43723_() != null && EngineeringWrenchItem.isTargetMachineOrCable(c.m_43725_(), c.m_8083_(), c.m_43725_().m_8055_(c.m_8083_()))) {
            return EngineeringWrenchItem.handleWrenchAction(c.m_43725_(), c.m_8083_(), c.m_43725_().m_8055_(c.m_8083_()), c.m_43723_(), c.m_43724_(), new BlockHitResult(c.m_43720_(), c.m_43719_(), c.m_8083_(), c.m_43721_()));
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand h) {
        ItemStack s = p.m_21120_(h);
        // Sneak-use advances the ordinal by one and wraps, so OFF (index 7) goes to ECO (index 0).
        // Only the server writes the tag and sends the message.
        if (p.m_6144_()) {
            if (!l.f_46443_) {
                Mode next = Mode.values()[(mode(s).ordinal() + 1) % Mode.values().length];
                s.m_41784_().m_128405_("ChronoMode", next.ordinal());
                p.m_5661_(Component.m_237113_("§b[Chrono Disassembler] §fModo alterado para: " + next.label), true);
                l.m_5594_(null, p.m_20183_(), ModSounds.CHRONO_POWER.get(), SoundSource.PLAYERS, 0.35F, 1.15F);
            }
            return InteractionResultHolder.m_19092_(s, l.f_46443_);
        }
        // The ray needs at least 1500 stored; below that, a non-sneaking use falls through to the
        // final pass result.
        if (mode(s) == Mode.ANTARCHY_RAY && PoweredEquipmentEnergy.stored(s, CAPACITY) >= Mode.ANTARCHY_RAY.cost) {
            if (!l.f_46443_ && l instanceof ServerLevel sl) {
                // Charge is spent on the server only, just before firing.
                PoweredEquipmentEnergy.consume(s, CAPACITY, Mode.ANTARCHY_RAY.cost);
                fireAntarchyRay(sl, p);
            }
            return InteractionResultHolder.m_19092_(s, l.f_46443_);
        }
        return InteractionResultHolder.m_19098_(s);
    }

    /** Raio Disruptor Antarchy. */
    private void fireAntarchyRay(ServerLevel sl, Player p) {
        // Particles are drawn at i × 0.8 look-vector lengths for i from 1 to 18.
        Vec3 start = p.m_146892_();
        Vec3 look = p.m_20154_();
        for (int i = 1; i <= 18; i++) {
            Vec3 pos = start.m_82549_(look.m_82490_(i * 0.8D));
            sl.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.01D);
            sl.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0);
        }

        // The target zone is built from the player's box and 15 look-lengths, then widened by 2.
        // The filter drops the player and keeps only entities passing m_6084_.
        AABB zone = p.m_20191_().m_82369_(look.m_82490_(15.0D)).m_82400_(2.0D);
        List<LivingEntity> entities = sl.m_6443_(LivingEntity.class, zone, e -> e != p && e.m_6084_());

        // Each target gets four timed effects and an AntarchyShrunkTicks value of 200 in its
        // persistent data. It also gets a velocity of look × 0.65 plus 0.35 upward.
        for (LivingEntity target : entities) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 70, 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 3));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 1));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 160, 0));
            target.getPersistentData().m_128405_("AntarchyShrunkTicks", 200);
            Vec3 vel = look.m_82490_(0.65D).m_82520_(0, 0.35D, 0);
            target.m_20256_(vel);
        }

        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100, 0, false, false));
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 1.6F);
        p.m_5661_(Component.m_237113_("§d[Raio Antarchy] §fPulso de Gravidade Thoraxis & Dilatação Temporal disparado! (" + entities.size() + " alvos afetados)"), true);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot s, ItemStack stack) {
        // The +14 and -2 main-hand modifiers apply only while stored charge is at least 600, the
        // amount each hit spends; below that, the inherited modifiers apply.
        if (s == EquipmentSlot.MAINHAND && PoweredEquipmentEnergy.stored(stack, CAPACITY) >= 600) {
            return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(f_41374_, "Chrono edge", 14.0D, AttributeModifier.Operation.ADDITION), Attributes.f_22283_, new AttributeModifier(f_41375_, "Chrono tempo", -2.0D, AttributeModifier.Operation.ADDITION));
        }
        return super.getAttributeModifiers(s, stack);
    }

    @Override
    public boolean m_7579_(ItemStack s, LivingEntity t, LivingEntity a) {
        if (!a.m_9236_().f_46443_) {
            // Every server-side hit spends 600 in any mode. In ANTARCHY_RAY the target also gets
            // two timed effects.
            PoweredEquipmentEnergy.consume(s, CAPACITY, 600);
            if (mode(s) == Mode.ANTARCHY_RAY) {
                t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 50, 2));
                t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
            }
        }
        return true;
    }
}
