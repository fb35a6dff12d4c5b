// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    /**
     * Ignores the properties, which the real constructor keeps.
     */
    protected BlockBehaviour(Properties properties) { }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /**
     * Empty here; the real default removes the block entity when the block at pos changes to
     * another block.
     */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { }
    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }

    /**
     * The setters return this and store nothing, unlike the real builder.
     */
    public static class Properties {
        public static Properties of() { return new Properties(); }
        public Properties mapColor(MapColor mapColor) { return this; }
        public Properties strength(float strength) { return this; }
        public Properties sound(SoundType soundType) { return this; }
    }

    public abstract static class BlockStateBase {
        private final Block block;
        protected BlockStateBase(Block block) { this.block = block; }
        public Block getBlock() { return block; }
        public boolean is(Block other) { return block == other; }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
            return block.useWithoutItem((BlockState) this, level, hitResult.getBlockPos(), player, hitResult);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            block.onRemove((BlockState) this, level, pos, newState, movedByPiston);
        }

        public boolean hasAnalogOutputSignal() { return block.hasAnalogOutputSignal((BlockState) this); }

        public int getAnalogOutputSignal(Level level, BlockPos pos) {
            return block.getAnalogOutputSignal((BlockState) this, level, pos);
        }
    }
}
