/*
 * Connects the workbench to JEI. The workbench item is listed as a catalyst for vanilla crafting
 * recipes, and crafting recipes can be transferred into the workbench menu. The transfer handler
 * gets fixed slot ranges from QuantityWorkbenchMenu, so those ranges must stay in step with the
 * order in which that menu adds its slots.
 */
package com.fenmetro.materialplanner.compat.jei;

import com.fenmetro.materialplanner.MaterialPlanner;
import com.fenmetro.materialplanner.registry.MaterialPlannerItems;
import com.fenmetro.materialplanner.registry.MaterialPlannerMenus;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class MaterialPlannerJeiPlugin implements IModPlugin {
    private static final ResourceLocation PLUGIN_ID =
        ResourceLocation.fromNamespaceAndPath(MaterialPlanner.MOD_ID, "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(MaterialPlannerItems.QUANTITY_WORKBENCH.get(), RecipeTypes.CRAFTING);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Recipe slots are menu indices 20..28 (9 slots). Ingredients are drawn from indices
        // 50..112, 63 slots: 27 storage transfer slots, then 36 player transfer slots. This only
        // lines up if the storage handler has 27 slots.
        registration.addRecipeTransferHandler(
            QuantityWorkbenchMenu.class,
            MaterialPlannerMenus.QUANTITY_WORKBENCH.get(),
            RecipeTypes.CRAFTING,
            QuantityWorkbenchMenu.CRAFT_FIRST,
            QuantityWorkbenchMenu.CRAFT_LAST - QuantityWorkbenchMenu.CRAFT_FIRST + 1,
            QuantityWorkbenchMenu.JEI_STORAGE_FIRST,
            QuantityWorkbenchMenu.JEI_PLAYER_LAST - QuantityWorkbenchMenu.JEI_STORAGE_FIRST + 1
        );
    }
}
