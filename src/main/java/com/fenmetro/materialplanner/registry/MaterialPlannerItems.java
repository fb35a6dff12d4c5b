/*
 * Registers the item form of the workbench: a BlockItem with default properties that places the
 * registered workbench block.
 */
package com.fenmetro.materialplanner.registry;

import com.fenmetro.materialplanner.MaterialPlanner;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MaterialPlannerItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MaterialPlanner.MOD_ID);

    public static final DeferredItem<BlockItem> QUANTITY_WORKBENCH = ITEMS.register(
        "quantity_workbench",
        () -> new BlockItem(MaterialPlannerBlocks.QUANTITY_WORKBENCH.get(), new Item.Properties())
    );

    private MaterialPlannerItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
