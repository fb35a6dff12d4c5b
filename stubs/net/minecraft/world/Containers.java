// Stand-in for Minecraft's Containers.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) {
                // Copies leave the container's stacks intact; Minecraft splits them until empty
                // while dropping.
                level.droppedItems.add(container.getItem(i).copy());
            }
        }
    }
}
