/*
 * Bootstraps the mod: the constructor registers the block, item, block entity and menu registries
 * on the mod event bus and adds a creative-tab listener. That listener places the quantity
 * workbench item only in the functional blocks tab. Screen registration is added only when running
 * on the client distribution.
 */
package com.fenmetro.materialplanner;

import com.fenmetro.materialplanner.client.MaterialPlannerClient;
import com.fenmetro.materialplanner.registry.MaterialPlannerBlockEntities;
import com.fenmetro.materialplanner.registry.MaterialPlannerBlocks;
import com.fenmetro.materialplanner.registry.MaterialPlannerItems;
import com.fenmetro.materialplanner.registry.MaterialPlannerMenus;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod(MaterialPlanner.MOD_ID)
public final class MaterialPlanner {
    public static final String MOD_ID = "material_plannner";

    public MaterialPlanner(IEventBus modEventBus) {
        MaterialPlannerBlocks.register(modEventBus);
        MaterialPlannerItems.register(modEventBus);
        MaterialPlannerBlockEntities.register(modEventBus);
        MaterialPlannerMenus.register(modEventBus);
        modEventBus.addListener(this::addCreativeTabItems);

        // The screen classes are client-only, so on a dedicated server this branch is skipped and
        // MaterialPlannerClient never registers its listener.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MaterialPlannerClient.register(modEventBus);
        }
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(MaterialPlannerItems.QUANTITY_WORKBENCH.get());
        }
    }
}
