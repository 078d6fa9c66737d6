// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffect, written from this mod's calls; not the real thing.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

}
