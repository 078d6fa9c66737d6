// Stand-in for Forge 1.20.1's net.minecraftforge.fml.ModContainer, written from this mod's calls; not the real thing.
package net.minecraftforge.fml;

public class ModContainer {
    private final String modId;
    private final Object mod;

    public ModContainer(String modId, Object mod) {
        this.modId = modId;
        this.mod = mod;
    }

    public String getModId() {
        return modId;
    }

    public Object getMod() {
        return mod;
    }
}
