/*
 * Tracks the group a FaunaEntity belongs to and which member coordinates it. On the server, tick
 * counts down a randomised timer for species that are not SOLITARY and then calls refreshNow.
 * refreshNow looks at live same-species entities within 20 blocks, adopts or creates a group UUID,
 * stamps it on members that have none, and picks the member with the lowest UUID string as
 * coordinator. For PACK species it then spreads one attack target across the group. save and load
 * persist both UUIDs under MesozoicSocialGroup.
 */
package com.renlano.mesozoic;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class SocialGroupData {
    private final FaunaEntity owner;
    @Nullable private UUID groupUuid;
    @Nullable private UUID coordinatorUuid;
    /**
     * Starts at 0, so the first tick decrements it to -1 and refreshes at once.
     */
    private int nextRefresh;

    public SocialGroupData(FaunaEntity owner) { this.owner = owner; }

    @Nullable public UUID groupUuid() { return groupUuid; }
    @Nullable public UUID coordinatorUuid() { return coordinatorUuid; }
    public boolean hasGroup() { return groupUuid != null; }

    public void tick() {
        if (owner.m_9236_().f_46443_ || owner.getSpecies().profile().socialStrategy() == SocialStrategy.SOLITARY) return;
        if (--nextRefresh > 0) return;
        // The next refresh comes 80 plus a draw below 61 ticks later, which staggers the refreshes
        // of neighbouring animals.
        nextRefresh = 80 + owner.m_217043_().m_188503_(61);
        refreshNow();
    }

    void refreshNow() {
        List<FaunaEntity> nearby = owner.m_9236_().m_6443_(FaunaEntity.class, owner.m_20191_().m_82400_(20.0), e -> e.m_6084_() && e.getSpecies() == owner.getSpecies());
        // Choosing the smallest existing UUID by string order lets neighbours settle on the same
        // group, and a fresh UUID is made only when nobody nearby has one.
        if (groupUuid == null) groupUuid = nearby.stream().map(e -> e.social().groupUuid()).filter(Objects::nonNull).min(Comparator.comparing(UUID::toString)).orElseGet(UUID::randomUUID);
        for (FaunaEntity member : nearby) if (member.social().groupUuid == null) member.social().groupUuid = groupUuid;
        // The coordinator is the lowest UUID string among nearby members of this group, falling
        // back to the owner when none match.
        coordinatorUuid = nearby.stream().filter(e -> groupUuid.equals(e.social().groupUuid)).map(Entity::m_20148_).min(Comparator.comparing(UUID::toString)).orElse(owner.m_20148_());
        if (owner.getSpecies().profile().socialStrategy() == SocialStrategy.PACK) propagatePackTarget(nearby);
    }

    private void propagatePackTarget(List<FaunaEntity> nearby) {
        LivingEntity shared = owner.m_5448_();
        // The owner's own target comes first; otherwise the first group member with a target
        // supplies it.
        if (shared == null) for (FaunaEntity member : nearby) if (groupUuid.equals(member.social().groupUuid) && member.m_5448_() != null) { shared = member.m_5448_(); break; }
        if (shared == null || !shared.m_6084_()) return;
        // Only members that PredatorPreyEvaluator.isAcceptable accepts are given the shared
        // target.
        for (FaunaEntity member : nearby) if (groupUuid.equals(member.social().groupUuid) && PredatorPreyEvaluator.isAcceptable(member, shared)) member.m_6710_(shared);
    }

    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        if (groupUuid != null) tag.m_128362_("Group", groupUuid);
        if (coordinatorUuid != null) tag.m_128362_("Coordinator", coordinatorUuid);
        root.m_128365_("MesozoicSocialGroup", tag);
    }

    public void load(CompoundTag root) {
        // Type 10 is the NBT compound type; without that tag both fields keep their current
        // values.
        if (!root.m_128425_("MesozoicSocialGroup", 10)) return;
        CompoundTag tag = root.m_128469_("MesozoicSocialGroup");
        groupUuid = tag.m_128403_("Group") ? tag.m_128342_("Group") : null;
        coordinatorUuid = tag.m_128403_("Coordinator") ? tag.m_128342_("Coordinator") : null;
    }
}
