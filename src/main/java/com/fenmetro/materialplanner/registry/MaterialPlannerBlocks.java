/*
 * Registers the workbench block under the mod namespace. The QuantityWorkbenchBlock instance is
 * created lazily by the supplier once register has hooked the deferred register to the mod event
 * bus.
 */
package com.fenmetro.materialplanner.registry;

import com.fenmetro.materialplanner.MaterialPlanner;
import com.fenmetro.materialplanner.world.level.block.QuantityWorkbenchBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MaterialPlannerBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MaterialPlanner.MOD_ID);

    /**
     * The single-argument strength sets both destroy time and explosion resistance to 2.5. Map
     * colour and sound type only change how the block shows on maps and how it sounds.
     */
    public static final DeferredBlock<Block> QUANTITY_WORKBENCH = BLOCKS.register("quantity_workbench", () -> new QuantityWorkbenchBlock(
        BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .strength(2.5F)
            .sound(SoundType.WOOD)
    ));

    private MaterialPlannerBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
