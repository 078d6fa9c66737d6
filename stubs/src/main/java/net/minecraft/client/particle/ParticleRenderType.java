// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleRenderType, written from this mod's calls; not the real thing.
package net.minecraft.client.particle;

/** How a particle sheet is drawn; only its name is kept. */
public final class ParticleRenderType {
    public static final ParticleRenderType f_107430_ = new ParticleRenderType("f_107430_");

    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
