/*
 * Spear projectile that keeps the thrown weapon stack in synced entity data under WEAPON, so
 * rendering, pickup, hit damage and saving all read that one slot. The throwing constructor stores
 * a one-item copy of the held stack. The hit handler damages the target, drops the stored stack
 * back into the world when pickup is allowed, and then removes the entity. Saved data goes under
 * the "ThrownWeapon" key; on load, anything other than a spear-style PrimitiveWeaponItem removes
 * the entity.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ThrownSpearEntity extends AbstractArrow {
    /**
     * Registered against this class, so the stack becomes part of the entity's synced data; it
     * must be defined in m_8097_ before any get or set.
     */
    private static final EntityDataAccessor<ItemStack> WEAPON = SynchedEntityData.m_135353_(ThrownSpearEntity.class,
            EntityDataSerializers.f_135033_);

    public ThrownSpearEntity(EntityType<? extends ThrownSpearEntity> type, Level level) {
        super(type, level);
    }

    public ThrownSpearEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.THROWN_SPEAR.get(), shooter, level);
        ItemStack copy = stack.m_41777_();
        // m_41764_(1) is applied to the copy, as it is on load, so the stored weapon is one item
        // rather than the thrower's whole stack.
        copy.m_41764_(1);
        f_19804_.m_135381_(WEAPON, copy);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Default value for WEAPON; entities built by the type-and-level constructor keep it until
        // m_7378_ replaces it.
        f_19804_.m_135372_(WEAPON, ItemStack.f_41583_);
    }

    public ItemStack renderStack() {
        ItemStack stack = f_19804_.m_135370_(WEAPON);
        // Falls back to a wooden spear when the stored stack reports m_41619_, so a spear that has
        // not received its weapon still has something to draw.
        return stack.m_41619_() ? new ItemStack(ModItems.WOODEN_SPEAR.get()) : stack.m_41777_();
    }

    @Override
    protected ItemStack m_7941_() {
        return f_19804_.m_135370_(WEAPON).m_41777_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Damage and drops run only on the server, and the m_213877_ check stops a second hit from
        // being handled after removal.
        if (m_9236_().f_46443_ || m_213877_())
            return;
        Entity target = result.m_82443_();
        // A player's spear does not hurt another player when m_7099_ returns false; the entity
        // then returns early and is not removed.
        if (m_19749_() instanceof Player shooter && target instanceof Player victim && !shooter.m_7099_(victim))
            return;
        // Starts from m_36789_ and, for living targets only, adds the EnchantmentHelper bonus of
        // the stored stack against the target's m_6336_ value; for example, 2.0 plus 1.25 gives
        // 3.25.
        float damage = (float) m_36789_();
        if (target instanceof LivingEntity living)
            damage += EnchantmentHelper.m_44833_(f_19804_.m_135370_(WEAPON), living.m_6336_());
        target.m_6469_(m_269291_().m_269418_(this, m_19749_()), damage);
        ItemStack stored = f_19804_.m_135370_(WEAPON);
        // The weapon comes back as a dropped item instead of the entity lingering. With any other
        // pickup mode, or an empty stored stack, nothing drops before the entity is removed below.
        if (f_36705_ == Pickup.ALLOWED && !stored.m_41619_()) {
            ItemEntity drop = m_19983_(stored.m_41777_());
            if (drop != null)
                drop.m_32060_();
        }
        m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes the stored stack, even when empty, under "ThrownWeapon" beside the state the
        // superclass saves.
        tag.m_128365_("ThrownWeapon", f_19804_.m_135370_(WEAPON).m_41739_(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ItemStack stack = ItemStack.m_41712_(tag.m_128469_("ThrownWeapon"));
        // Only a spear-style PrimitiveWeaponItem is accepted back, again trimmed to one; any other
        // stack removes the entity instead of keeping a projectile with no valid weapon.
        if (stack.m_41720_() instanceof PrimitiveWeaponItem weapon && weapon.style() == PrimitiveWeaponItem.Style.SPEAR) {
            stack.m_41764_(1);
            f_19804_.m_135381_(WEAPON, stack);
        } else
            m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so the client can also build this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
