/*
 * Ties the workbench block to its block entity. Placing the block creates the entity, and on the
 * server a ticker hands each tick to the entity's serverTick. Using the block opens the entity as
 * a menu, replacing it with a different block spills the entity's contents first, and comparators
 * read a level the entity computes. Nothing ticks and no menu opens on the client side.
 */
package com.fenmetro.materialplanner.world.level.block;

import com.fenmetro.materialplanner.registry.MaterialPlannerBlockEntities;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The workbench block. Its block entity holds storage and grid, ticks on the server, and is the
 * menu that using the block opens.
 */
public class QuantityWorkbenchBlock extends Block implements EntityBlock {
    public QuantityWorkbenchBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QuantityWorkbenchBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Returning null on the client, or for any other entity type, means no ticker; the type
        // check is what lets the lambda below cast the entity to the workbench class.
        if (level.isClientSide || blockEntityType != MaterialPlannerBlockEntities.QUANTITY_WORKBENCH.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) ->
                QuantityWorkbenchBlockEntity.serverTick(tickLevel, pos, tickState, (QuantityWorkbenchBlockEntity) blockEntity);
    }

    /**
     * The menu opens on the server only; openMenu writes the position first, as the menu type
     * expects.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // On the client side, or where the entity at the position is not a workbench, nothing
        // opens, but the same sided result is still returned.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof QuantityWorkbenchBlockEntity blockEntity) {
            player.openMenu(blockEntity, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Storage and grid spill only when the block is replaced by another block.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A new state of the same block, such as a property change, keeps the contents.
        // super.onRemove runs after the drop because it is what removes the block entity the drop
        // reads from.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof QuantityWorkbenchBlockEntity blockEntity) {
            blockEntity.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Any other entity at the position, or none, gives a signal of 0.
        return level.getBlockEntity(pos) instanceof QuantityWorkbenchBlockEntity blockEntity ? blockEntity.getComparatorSignal() : 0;
    }
}
