// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.CollisionContext, written from this mod's calls; not the real thing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    static CollisionContext m_82750_(Entity entity) {
        return Empty.INSTANCE;
    }

    final class Empty {
        private static final CollisionContext INSTANCE = new CollisionContext() {
        };

        private Empty() {
        }
    }
}
