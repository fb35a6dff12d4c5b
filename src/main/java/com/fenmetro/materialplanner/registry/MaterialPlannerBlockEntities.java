/*
 * Registers the workbench's block entity type through a deferred register. The type is built only
 * when the block entity registry fires, and that happens only after register has attached the
 * register to the mod event bus.
 */
package com.fenmetro.materialplanner.registry;

import com.fenmetro.materialplanner.MaterialPlanner;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MaterialPlannerBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MaterialPlanner.MOD_ID);

    /**
     * The builder binds the type to the workbench block, so the block holder must already be
     * filled when this supplier runs. Passing null supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantityWorkbenchBlockEntity>> QUANTITY_WORKBENCH =
        BLOCK_ENTITIES.register("quantity_workbench", () -> BlockEntityType.Builder.of(
            QuantityWorkbenchBlockEntity::new,
            MaterialPlannerBlocks.QUANTITY_WORKBENCH.get()
        ).build(null));

    private MaterialPlannerBlockEntities() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
