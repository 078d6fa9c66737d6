// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render state, with the texture it draws from when it has one. Nothing is drawn with it. */
public class RenderType {
    private static final RenderType M_110451 = new RenderType("m_110451_", null);
    private static final RenderType M_110457 = new RenderType("m_110457_", null);
    private static final RenderType M_110463 = new RenderType("m_110463_", null);
    private static final RenderType M_110466 = new RenderType("m_110466_", null);
    private static final RenderType M_110472 = new RenderType("m_110472_", null);
    private static final RenderType M_110502 = new RenderType("m_110502_", null);
    private static final RenderType M_110504 = new RenderType("m_110504_", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110451_() {
        return M_110451;
    }

    public static RenderType m_110457_() {
        return M_110457;
    }

    public static RenderType m_110463_() {
        return M_110463;
    }

    public static RenderType m_110466_() {
        return M_110466;
    }

    public static RenderType m_110472_() {
        return M_110472;
    }

    public static RenderType m_110502_() {
        return M_110502;
    }

    public static RenderType m_110504_() {
        return M_110504;
    }

    public static RenderType m_110446_(ResourceLocation texture) {
        return new RenderType("m_110446_", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("m_110458_", texture);
    }

    public static RenderType m_110470_(ResourceLocation texture) {
        return new RenderType("m_110470_", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("m_110473_", texture);
    }

    /**
     * Gives the factory's method name, with the texture in brackets when there is one; the game's
     * render types print their own name together with their full render state.
     */
    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
