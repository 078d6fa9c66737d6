// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.AdvancementProgress, written from this mod's calls; not the real thing.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement a player has done. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        for (String c : advancement.criteria()) criteria.put(c, false);
    }

    /** Marks a criterion done; false when it was unknown or already done. */
    public boolean m_8196_(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, true);
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((k, done) -> {
            if (!done) remaining.add(k);
        });
        return remaining;
    }
}
