// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.DripstoneThickness, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DripstoneThickness implements StringRepresentable {
    TIP_MERGE("tip_merge"),
    TIP("tip"),
    FRUSTUM("frustum"),
    MIDDLE("middle"),
    BASE("base");

    private final String name;

    DripstoneThickness(String name) {
        this.name = name;
    }

    public String m_7912_() {
        return name;
    }
}
