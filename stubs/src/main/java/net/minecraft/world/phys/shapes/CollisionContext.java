// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.CollisionContext, written from this mod's calls; not the real thing.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    final class Empty {
        private static final CollisionContext INSTANCE = new CollisionContext() {
        };

        private Empty() {
        }
    }
}
