// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.npc.VillagerData, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession, level);
    }

    public VillagerData m_35561_(int level) {
        return new VillagerData(profession, level);
    }
}
