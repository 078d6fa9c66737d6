/*
 * Summons and tracks one bonded Allosaurus companion per totem stack, keeping the pet's UUID in
 * the stack's tag under TAG_PET_UUID. On use in a ServerLevel, the stored UUID is resolved first.
 * A live pet is either recalled while sneaking or teleported, healed and fed; otherwise
 * summonRazorjawPet builds a new pet and its UUID is written back. summonRazorjawPet itself never
 * touches an item tag, so a caller that wants the pet tracked must store the returned UUID.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class RazorjawPetTotemItem extends Item {

    /**
     * The key lives in each stack's own tag, so one stack references at most one pet, and two
     * separate totems can each own a separate pet.
     */
    public static final String TAG_PET_UUID = "RazorjawPetUuid";

    public RazorjawPetTotemItem(Properties props) {
        super(props);
    }

    /**
     * Returns null when the entity type produces no instance, so callers must null-check. Health
     * is filled only after the attribute bases are raised, and the entity is added to the level
     * before the particles and sound play at its final position.
     */
    public static AllosaurusEntity summonRazorjawPet(ServerLevel level, Player owner) {
        AllosaurusEntity pet = (AllosaurusEntity) ((EntityType) ModEntities.ALLOSAURUS.get()).m_20615_(level);
        if (pet == null) return null;
        
        // Each horizontal offset is (r - 0.5) * 2 with r in [0, 1), so the pet lands within one
        // block of the owner on X and Z; for example, r = 0.9 gives +0.8. Y and yaw copy the
        // owner, and pitch is zero.
        pet.m_7678_(owner.m_20185_() + (owner.m_217043_().m_188500_() - 0.5) * 2.0,
                    owner.m_20186_(),
                    owner.m_20189_() + (owner.m_217043_().m_188500_() - 0.5) * 2.0,
                    owner.m_146908_(), 0f);
        pet.m_6863_(true);
        pet.setMesozoicOwner(owner.m_20148_());
        // ORs 0x200A0 into the existing flags (bond 10 in bits 4-7). Bits that are already set stay set.
        pet.companionFlags(pet.companionFlags() | 0x20000 | 0xa0);
        pet.companion().whistleDefend(owner);
        
        pet.m_6593_(Component.m_237113_("§6★ Razorjaw Jr. §e[Pet de " + owner.m_7755_().getString() + "]"));
        pet.m_20340_(true);
        pet.m_21530_();
        
        // Each attribute instance is null-checked, so a missing attribute skips only its own line
        // instead of throwing; the bases become 120, 14 and 0.34.
        if (pet.m_21051_(Attributes.f_22276_) != null) pet.m_21051_(Attributes.f_22276_).m_22100_(120.0);
        if (pet.m_21051_(Attributes.f_22281_) != null) pet.m_21051_(Attributes.f_22281_).m_22100_(14.0);
        if (pet.m_21051_(Attributes.f_22279_) != null) pet.m_21051_(Attributes.f_22279_).m_22100_(0.34);
        
        // Runs after the base changes so that current health matches whatever maximum the raised
        // bases produce.
        pet.m_21153_(pet.m_21233_());
        level.m_7967_(pet);
        
        level.m_8767_(ParticleTypes.f_123744_, pet.m_20185_(), pet.m_20186_() + 0.6, pet.m_20189_(), 16, 0.35, 0.25, 0.35, 0.03);
        level.m_8767_(ParticleTypes.f_123750_, pet.m_20185_(), pet.m_20186_() + 0.9, pet.m_20189_(), 6, 0.3, 0.25, 0.3, 0.02);
        level.m_5594_(null, pet.m_20183_(), SoundEvents.f_12363_, SoundSource.NEUTRAL, 0.7f, 1.65f);
        
        return pet;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // All tag reads and writes and all spawning happen only in this ServerLevel branch;
        // otherwise the same stack is returned untouched.
        if (!level.f_46443_ && level instanceof ServerLevel server) {
            CompoundTag tag = stack.m_41784_();

            // If the stored UUID resolves to an Allosaurus that has died, control falls through and
            // a new pet is summoned. The new UUID then overwrites the old one. A UUID that resolves
            // to nothing may be a pet in an unloaded chunk or another dimension, so no second pet
            // is summoned until the owner, sneaking, releases the stored one.
            if (tag.m_128403_(TAG_PET_UUID)) {
                UUID existingId = tag.m_128342_(TAG_PET_UUID);
                Entity existing = server.m_8791_(existingId);

                // A living Allosaurus behind the stored UUID blocks summoning. Sneaking removes it
                // and clears the UUID, so the next use summons afresh. Without sneaking, it is
                // moved to the player, healed to max, and given 500 food and 500 drink.
                if (existing instanceof AllosaurusEntity pet && pet.m_6084_()) {
                    if (player.m_6144_()) {
                        pet.m_146870_();
                        tag.m_128473_(TAG_PET_UUID);
                        player.m_5661_(Component.m_237113_("§e[Pet] ★ Razorjaw Jr. foi recolhido para a Insígnia."), true);
                    } else {
                        pet.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                        pet.m_21153_(pet.m_21233_()); 
                        pet.biology().feed(500);
                        pet.biology().drink(500);
                        
                        server.m_8767_(ParticleTypes.f_123750_, pet.m_20185_(), pet.m_20186_() + 0.8, pet.m_20189_(), 5, 0.25, 0.25, 0.25, 0.02);
                        player.m_5661_(Component.m_237113_("§a[Pet] ★ Razorjaw Jr. teleportado e curado!"), true);
                    }
                    // The early return keeps the summon path below from running, so no second pet
                    // appears while the first is alive and loaded.
                    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
                }
                if (existing == null) {
                    if (player.m_6144_()) {
                        tag.m_128473_(TAG_PET_UUID);
                        player.m_5661_(Component.m_237113_("§e[Pet] Insígnia liberada: o próximo uso invoca um novo ★ Razorjaw Jr."), true);
                    } else {
                        player.m_5661_(Component.m_237113_("§c[Pet] ★ Razorjaw Jr. está fora de alcance (área não carregada ou outra dimensão). §eShift + Direito: liberar a Insígnia"), true);
                    }
                    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
                }
            }

            // Also reached when the UUID resolves to some entity that is not an AllosaurusEntity,
            // because only a null result and a live Allosaurus return early.
            AllosaurusEntity pet = summonRazorjawPet(server, player);
            if (pet != null) {
                // If summoning returns null, the old UUID, if any, stays in the tag unchanged and
                // no message is sent.
                tag.m_128362_(TAG_PET_UUID, pet.m_20148_());
                player.m_5661_(Component.m_237113_("§6[Pet de Chefe] §a★ Razorjaw Jr. invocado para acompanhar você!"), true);
            }
        }
        
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6Troféu de Domesticação do Boss Razorjaw"));
        tooltip.add(Component.m_237113_("§7Invoca o seu mascote leal §e★ Razorjaw Jr.§7 para seguir e defender você.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§eClique Direito: §7Invocar / Teleportar & Curar Pet"));
        tooltip.add(Component.m_237113_("§eShift + Direito: §7Guardar Pet na Insígnia"));
    }
}
