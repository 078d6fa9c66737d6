// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class EntityType<T extends Entity> {
    public static final EntityType<IronGolem> f_20460_ = Builder.m_20704_(IronGolem::new, MobCategory.MISC)
            .m_20699_(1.4F, 2.7F).m_20712_("minecraft:iron_golem");
    public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
            .m_20699_(0.0F, 0.0F).m_20712_("minecraft:lightning_bolt");
    public static final EntityType<Villager> f_20492_ = Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.95F).m_20712_("minecraft:villager");
    public static final EntityType<net.minecraft.world.entity.animal.Chicken> f_20555_ = Builder.<net.minecraft.world.entity.animal.Chicken>m_20704_(
            net.minecraft.world.entity.animal.Chicken::new, MobCategory.CREATURE).m_20699_(0.4F, 0.7F).m_20712_("minecraft:chicken");
    public static final EntityType<ItemEntity> f_20461_ = Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20712_("minecraft:item");
    public static final EntityType<ArmorStand> f_20529_ = Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC)
            .m_20699_(0.5F, 1.975F).m_20712_("minecraft:armor_stand");
    public static final EntityType<Arrow> f_20548_ = Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("minecraft:arrow");
    public static final EntityType<Player> f_20532_ = new EntityType<>((type, level) -> null, MobCategory.MISC, false,
            false, EntityDimensions.m_20395_(0.6F, 1.8F), "minecraft:player");

    static {
        // The vanilla types are in the registry before any mod registers, as in the game.
        for (EntityType<?> type : new EntityType<?>[] {f_20460_, f_20465_, f_20492_, f_20555_, f_20461_, f_20529_, f_20548_, f_20532_}) {
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(m_20613_(type), type);
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean summon;
    private final boolean fireImmune;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean summon, boolean fireImmune,
            EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.category = category;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.id = id;
    }

    /**
     * Builds the key from the stored id, adding the minecraft namespace when it has no colon; the
     * game looks the type up in its registry instead.
     */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return new ResourceLocation(type.id.contains(":") ? type.id : "minecraft:" + type.id);
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    @Nullable
    public T m_20592_(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos,
            MobSpawnType reason, boolean alignPosition, boolean invertY) {
        // The player argument is not used and only the stack's custom name is applied; the game
        // also applies the stack's entity data and adds passengers with the entity.
        T entity = m_262451_(level, stack != null ? stack.m_41783_() : null, null, pos, reason, alignPosition, invertY);
        if (entity == null) {
            return null;
        }
        if (stack != null && stack.m_41788_()) {
            entity.m_6593_(stack.m_41786_());
        }
        level.m_47205_(entity);
        return entity;
    }

    /** Makes the entity at the position and lets a mob finish its spawn, without adding it to the level. */
    @Nullable
    public T m_262451_(ServerLevel level, @Nullable CompoundTag itemTag, @Nullable Consumer<T> configure, BlockPos pos,
            MobSpawnType reason, boolean alignPosition, boolean invertY) {
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        // The upward offset is a fixed one block and the last flag is not used; the game measures
        // the offset against block shapes at the position.
        double yOffset = alignPosition ? 1.0D : 0.0D;
        // Yaw here ranges from 0 to 360; the game wraps it into -180 to 180.
        float yRot = level.f_46441_ != null ? level.f_46441_.m_188501_() * 360.0F : 0.0F;
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + yOffset, pos.m_123343_() + 0.5D, yRot, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(),
                    mob.m_20186_(), mob.m_20189_(), reason);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                mob.m_6518_(level, level.m_6436_(pos), reason, null, itemTag);
            }
            if (event.isSpawnCancelled()) {
                return null;
            }
        }
        if (configure != null) {
            configure.accept(entity);
        }
        return entity;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public boolean m_20654_() {
        return summon;
    }

    public String m_147048_() {
        return m_20613_(this).m_135815_();
    }

    public String m_20675_() {
        ResourceLocation key = m_20613_(this);
        return "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean summon = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            // Tracking range and update interval set on the builder are dropped here; the game's
            // built type keeps them.
            return new EntityType<>(factory, category, summon, fireImmune, dimensions, id);
        }
    }
}
