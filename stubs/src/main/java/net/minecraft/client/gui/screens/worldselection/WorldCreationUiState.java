// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.worldselection.WorldCreationUiState, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

/** The choices of the world creation screen; here only the world type. */
public class WorldCreationUiState {
    private WorldTypeEntry worldType = new WorldTypeEntry(null);

    public WorldTypeEntry m_267828_() {
        return worldType;
    }

    public record WorldTypeEntry(Holder<WorldPreset> f_267398_) {
    }
}
