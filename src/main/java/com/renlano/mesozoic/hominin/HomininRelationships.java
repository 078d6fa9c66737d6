/*
 * Keeps at most eight links keyed by UUID, each holding a trust score in -100 to 100 and a
 * relation kind, and saves them as a list. The LinkedHashMap's insertion order decides eviction.
 * Updating an existing link does not move it, so the earliest-created link is removed first when a
 * ninth is added.
 */
package com.renlano.mesozoic.hominin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class HomininRelationships {
    private static final int LIMIT = 8;
    private final LinkedHashMap<UUID, Link> links = new LinkedHashMap<>();

    /**
     * An unknown id reads as trust 0 (and below, Relation.NONE) without creating a link.
     */
    public int trust(UUID other) {
        Link link = links.get(other);
        return link == null ? 0 : link.trust;
    }

    public Relation relation(UUID other) {
        Link link = links.get(other);
        return link == null ? Relation.NONE : link.relation;
    }

    public void adjust(UUID other, int amount) {
        Link link = links.computeIfAbsent(other, ignored -> new Link());
        // Adding in long range keeps an extreme amount from overflowing before the clamp; example:
        // trust 90 plus 30 stores 100.
        link.trust = (int) Math.max(-100L, Math.min(100L, (long) link.trust + amount));
        trim();
    }

    public void setRelation(UUID other, Relation relation) {
        Link link = links.computeIfAbsent(other, ignored -> new Link());
        // A null relation is stored as NONE.
        link.relation = relation == null ? Relation.NONE : relation;
        trim();
    }

    public Map<UUID, Integer> entries() {
        Map<UUID, Integer> result = new LinkedHashMap<>();
        links.forEach((id, link) -> result.put(id, link.trust));
        // Map.copyOf returns an unmodifiable map whose iteration order is unspecified, so callers
        // can't rely on insertion order here.
        return Map.copyOf(result);
    }

    // Drops the oldest links once more than LIMIT are kept.
    private void trim() {
        while (links.size() > LIMIT) links.remove(links.keySet().iterator().next());
    }

    public void save(CompoundTag root) {
        ListTag list = new ListTag();
        links.forEach((id, link) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", id);
            entry.m_128405_("Trust", link.trust);
            entry.m_128359_("Relation", link.relation.name());
            list.add(entry);
        });
        root.m_128365_("Relationships", list);
    }

    public void load(CompoundTag root) {
        links.clear();
        ListTag list = root.m_128437_("Relationships", 10);
        // Begins at the last LIMIT entries, so an oversized saved list keeps only its final eight.
        for (int i = Math.max(0, list.size() - LIMIT); i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (!entry.m_128403_("Id")) continue;
            Link link = new Link();
            link.trust = Math.max(-100, Math.min(100, entry.m_128451_("Trust")));
            try {
                // An unknown or empty name throws and is caught, leaving the relation at NONE.
                link.relation = Relation.valueOf(entry.m_128461_("Relation"));
            } catch (IllegalArgumentException ignored) {}
            links.put(entry.m_128342_("Id"), link);
        }
    }

    public enum Relation { NONE, PARENT, CHILD, PARTNER, SIBLING, TRUSTED, RIVAL }

    private static final class Link {
        int trust;
        Relation relation = Relation.NONE;
    }
}
