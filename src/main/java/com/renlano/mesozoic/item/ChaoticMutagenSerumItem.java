/*
 * Cycles a FaunaEntity through six mutation states each time a player uses the item on it, storing
 * the state index in three bits of the entity's companion flags. The server reads the current
 * index, writes the next one back, refreshes the entity's dimensions, then applies that state's
 * effects, colour morph and particles, and reports the result to the player. The client side only
 * returns SUCCESS. The tooltip lists the same six states, with its sixth entry matching index 0.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Soro de Mutação Caótica: ao interagir com qualquer dinossauro, alterna ciclicamente
 * entre as mutações abaixo, aplicando efeitos e, em algumas, um morfo de cor:
 * - Mutação Titânica Kaiju (Força + Resistência)
 * - Mutação Mini-Dino (Velocidade)
 * - Mutação Bioluminescente Abissal (Brilho + Regeneração, morfo turquesa)
 * - Mutação Crio-Glacial (Resistência + Respiração Aquática, morfo albino)
 * - Mutação Magma-Piroclástica (Resistência ao Fogo + Força, morfo carmesim)
 * - Genoma Normalizado
 */
public final class ChaoticMutagenSerumItem extends Item {
    /**
     * Builds its own properties, the value 16 and Rarity.EPIC, so no caller-supplied Properties
     * are taken.
     */
    public ChaoticMutagenSerumItem() {
        super(new Properties()
            .m_41487_(16)
            .m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only FaunaEntity targets are handled. The client returns SUCCESS with no changes,
        // and the server owns the flag update, effects and feedback.
        if (target instanceof FaunaEntity dino) {
            if (player.m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }

            // Reached only off the client, where the level is cast to ServerLevel for the sound
            // and particle calls below.
            ServerLevel server = (ServerLevel) player.m_9236_();
            
            // Ler mutação atual (bits 16-17 e bit 20)
            int currentMutation = ((dino.companionFlags() >>> 16) & 0x03) | ((dino.companionFlags() >>> 18) & 0x04);
            // Index bits 0-1 sit at flag bits 16-17 and index bit 2 at flag bit 20, so a stored
            // value can be 0-7; the modulo keeps the result in 0-5, e.g. stored 5 wraps to 0 and a
            // stray 7 becomes 2.
            int nextMutation = (currentMutation + 1) % 6;

            // Atualizar companionFlags preservando outros bits
            int cleanFlags = dino.companionFlags() & ~(0x03 << 16) & ~(1 << 20);
            // Splits the index back apart: for 4, 4 & 3 puts 0 into bits 16-17 and (4 & 4) << 18
            // sets bit 20, while cleanFlags keeps every other bit as it was.
            int newFlags = cleanFlags | ((nextMutation & 0x03) << 16) | ((nextMutation & 0x04) << 18);
            dino.companionFlags(newFlags);
            
            // Recalcula as dimensões (hitbox) conforme a nova mutação
            dino.m_6210_();

            // Assigned on every path, since the default branch catches any value outside 1-5.
            String effectName;
            switch (nextMutation) {
                case 1:
                    // Each effect lasts 12000 ticks; the last argument is the zero-based
                    // amplifier, so 1 means level II.
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12000, 1));
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 1));
                    effectName = "§c§lMUTAÇÃO TITÂNICA KAIJU (1.85x Tamanho Colossal + Força & Blindagem)";
                    break;
                case 2:
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12000, 2));
                    effectName = "§b§lMUTAÇÃO MINI-DINO DE BOLSO (0.35x Miniatura Fofa & Super Veloz!)";
                    break;
                case 3:
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12000, 0));
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 12000, 1));
                    // Only cases 3, 4 and 5 set a colour morph; cases 1, 2 and 0 leave whatever
                    // morph the entity already has.
                    FaunaColorDiversity.setColorMorph(dino, FaunaColorDiversity.ColorMorph.TURQUOISE);
                    effectName = "§d§lMUTAÇÃO BIOLUMINESCENTE ABISSAL (1.15x Brilho Neon & Regeneração)";
                    break;
                case 4:
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 1));
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 12000, 0));
                    FaunaColorDiversity.setColorMorph(dino, FaunaColorDiversity.ColorMorph.ALBINO);
                    // Extra burst of 32 particles one block above the entity's position, spread
                    // 0.6 on each axis.
                    server.m_8767_(ParticleTypes.f_175821_, dino.m_20185_(), dino.m_20186_() + 1.0, dino.m_20189_(), 32, 0.6, 0.6, 0.6, 0.05);
                    effectName = "§3§lMUTAÇÃO CRIO-GLACIAL SUB-ZERO (Escamas Árticas + Resistência & Respiração Aquática)";
                    break;
                case 5:
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 12000, 0));
                    dino.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12000, 2));
                    FaunaColorDiversity.setColorMorph(dino, FaunaColorDiversity.ColorMorph.CRIMSON);
                    server.m_8767_(ParticleTypes.f_123744_, dino.m_20185_(), dino.m_20186_() + 1.0, dino.m_20189_(), 32, 0.6, 0.6, 0.6, 0.05);
                    effectName = "§6§lMUTAÇÃO MAGMA-PIROCLÁSTICA (Escamas Vulcânicas + Imunidade ao Fogo & Força III)";
                    break;
                case 0:
                default:
                    // Removes only the first effect that case 3 applies; effects from the other
                    // cases stay until their duration runs out.
                    dino.m_21195_(MobEffects.f_19619_);
                    effectName = "§aGenoma Normalizado (1.0x Tamanho Original)";
                    break;
            }

            // Som e partículas de feedback da mutação
            server.m_5594_(null, dino.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 1.0F, 1.3F);
            // Placed at 0.6 times the value from m_20206_ above the entity's base Y.
            server.m_8767_(ParticleTypes.f_123767_, dino.m_20185_(), dino.m_20186_() + dino.m_20206_() * 0.6, dino.m_20189_(), 24, 0.4, 0.4, 0.4, 0.1);

            // Built from literal text with section-sign colour codes rather than a translation
            // key, so it is not localised.
            player.m_5661_(Component.m_237113_("§d[Soro de Mutação Caótica] §f" + dino.m_5446_().getString() + " -> " + effectName), true);

            return InteractionResult.CONSUME;
        }
        // Any target that is not a FaunaEntity yields PASS, leaving the interaction to other
        // handlers.
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // The tooltip numbers the states 1-6, so its entry 6 is mutation index 0.
        lines.add(Component.m_237113_("§dCiência Genética: §7Clique direito em qualquer Dinossauro para alternar 6 Mutações:"));
        lines.add(Component.m_237113_("  §c1. Titã Kaiju (1.85x) §7| §b2. Mini-Dino (0.35x) §7| §d3. Bioluminescência Neon"));
        lines.add(Component.m_237113_("  §34. Crio-Glacial Sub-Zero §7| §65. Magma-Piroclástica §7| §a6. Tamanho Original"));
        lines.add(Component.m_237113_("§6[Laboratório] §7Combine com DNA no §eSequenciador Genético§7 para criar §cDistortus rex (D-Rex)§7 ou §4Scorpios rex§7!"));
    }
}
