// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys.shapes.CollisionContext): no entity context.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
