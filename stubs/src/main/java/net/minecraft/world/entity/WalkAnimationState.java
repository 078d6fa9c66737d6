// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.WalkAnimationState, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267566_(float targetSpeed, float factor) {
        this.speedOld = speed;
        this.speed += (Math.min(targetSpeed, 1.0F) - speed) * factor;
        this.position += speed;
    }

    public float m_267731_() {
        return speed;
    }

    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
