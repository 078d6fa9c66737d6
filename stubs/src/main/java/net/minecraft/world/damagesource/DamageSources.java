// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSources, written from this mod's calls; not the real thing.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources a level hands out; each source carries its type key and the entities involved. */
public class DamageSources {
    private static final ResourceKey<DamageType> GENERIC = DamageTypes.key("generic");
    private static final ResourceKey<DamageType> MAGIC = DamageTypes.key("magic");
    private static final ResourceKey<DamageType> IN_FIRE = DamageTypes.key("in_fire");
    private static final ResourceKey<DamageType> HOT_FLOOR = DamageTypes.key("hot_floor");
    private static final ResourceKey<DamageType> FREEZE = DamageTypes.key("freeze");
    private static final ResourceKey<DamageType> CRAMMING = DamageTypes.key("cramming");
    private static final ResourceKey<DamageType> DRY_OUT = DamageTypes.key("dry_out");
    private static final ResourceKey<DamageType> OUT_OF_WORLD = DamageTypes.key("out_of_world");
    private static final ResourceKey<DamageType> MOB_ATTACK = DamageTypes.key("mob_attack");
    private static final ResourceKey<DamageType> ARROW = DamageTypes.key("arrow");
    private static final ResourceKey<DamageType> THROWN = DamageTypes.key("thrown");
    private static final ResourceKey<DamageType> INDIRECT_MAGIC = DamageTypes.key("indirect_magic");
    private static final ResourceKey<DamageType> THORNS = DamageTypes.key("thorns");
    private static final ResourceKey<DamageType> SONIC_BOOM = DamageTypes.key("sonic_boom");
    private static final ResourceKey<DamageType> EXPLOSION = DamageTypes.key("explosion");
    private static final ResourceKey<DamageType> PLAYER_EXPLOSION = DamageTypes.key("player_explosion");

    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * Builds its own key-to-type map with only a message id per type; the game's class instead
     * takes a RegistryAccess and reads every type, with its scaling, exhaustion and effects, from
     * the damage type registry, so data packs can change them there but not here.
     */
    public DamageSources() {
        type(GENERIC, "generic");
        type(MAGIC, "magic");
        type(IN_FIRE, "inFire");
        type(HOT_FLOOR, "hotFloor");
        type(FREEZE, "freeze");
        type(CRAMMING, "cramming");
        type(DRY_OUT, "dryout");
        type(OUT_OF_WORLD, "outOfWorld");
        type(DamageTypes.f_268585_, "inWall");
        type(DamageTypes.f_268469_, "drown");
        type(DamageTypes.f_268464_, "player");
        type(MOB_ATTACK, "mob");
        type(ARROW, "arrow");
        type(THROWN, "thrown");
        type(INDIRECT_MAGIC, "indirectMagic");
        type(THORNS, "thorns");
        type(SONIC_BOOM, "sonic_boom");
        type(EXPLOSION, "explosion");
        type(PLAYER_EXPLOSION, "explosion.player");
    }

    private void type(ResourceKey<DamageType> key, String msgId) {
        types.put(key, new Holder.Reference<>(key, new DamageType(msgId)));
    }

    /**
     * Makes a new source on every call; the game builds the sources that carry no entity once in
     * its constructor and hands out that same instance each time, so identity comparisons against
     * them behave differently here.
     */
    private DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(types.get(key));
    }

    private DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(types.get(key), entity);
    }

    private DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(types.get(key), direct, causing);
    }

    public DamageSource m_269064_() {
        return source(GENERIC);
    }

    public DamageSource m_269264_() {
        return source(GENERIC);
    }

    public DamageSource m_269425_() {
        return source(MAGIC);
    }

    public DamageSource m_269549_() {
        return source(IN_FIRE);
    }

    public DamageSource m_269233_() {
        return source(HOT_FLOOR);
    }

    public DamageSource m_269109_() {
        return source(FREEZE);
    }

    public DamageSource m_269354_() {
        return source(CRAMMING);
    }

    public DamageSource m_269063_() {
        return source(DamageTypes.f_268469_);
    }

    public DamageSource m_269483_() {
        return source(DRY_OUT);
    }

    public DamageSource m_269515_() {
        return source(OUT_OF_WORLD);
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return source(MOB_ATTACK, attacker);
    }

    public DamageSource m_269075_(Player attacker) {
        return source(DamageTypes.f_268464_, attacker);
    }

    public DamageSource m_269418_(Entity arrow, @Nullable Entity owner) {
        return source(ARROW, arrow, owner);
    }

    public DamageSource m_269104_(Entity projectile, @Nullable Entity owner) {
        return source(THROWN, projectile, owner);
    }

    public DamageSource m_269299_(Entity source, @Nullable Entity owner) {
        return source(INDIRECT_MAGIC, source, owner);
    }

    public DamageSource m_269374_(Entity attacker) {
        return source(THORNS, attacker);
    }

    public DamageSource m_269285_(Entity attacker) {
        return source(SONIC_BOOM, attacker);
    }

    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity attacker) {
        return source(attacker instanceof Player ? PLAYER_EXPLOSION : EXPLOSION, source, attacker);
    }
}
