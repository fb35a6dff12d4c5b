// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;

import java.util.*;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final Queue<Integer> ints = new ArrayDeque<>();

    /**
     * Queues three ints; Minecraft packs one long.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        ints.add(pos.x());
        ints.add(pos.y());
        ints.add(pos.z());
        return this;
    }

    public BlockPos readBlockPos() { return new BlockPos(ints.remove(), ints.remove(), ints.remove()); }
}
