/*
 * Checks what loading the mod on the host's bus produces. One id is shared by the block, item,
 * block entity type and menu, and a screen is bound only on the client. The workbench is the
 * single entry in the functional blocks tab, and the JEI plugin registers a catalyst and a recipe
 * transfer handler. The last test also opens the menu to show which menu slots those transfer
 * numbers point at. The host, workbench and helpers such as open and planksInGrid come from
 * WorkbenchTestBase.
 */
package com.fenmetro.materialplanner;

import static org.junit.jupiter.api.Assertions.*;

import com.fenmetro.materialplanner.compat.jei.MaterialPlannerJeiPlugin;
import com.fenmetro.materialplanner.example.QuantityWorkbenchExample;
import com.fenmetro.materialplanner.registry.MaterialPlannerBlocks;
import com.fenmetro.materialplanner.registry.MaterialPlannerItems;
import com.fenmetro.materialplanner.registry.MaterialPlannerMenus;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.junit.jupiter.api.Test;

class MaterialPlannerTest extends WorkbenchTestBase {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("material_plannner", "quantity_workbench");

    @Test
    void loadingRegistersEverythingAndBindsTheScreenOnTheClientOnly() {
        assertSame(MaterialPlannerBlocks.QUANTITY_WORKBENCH.get(), BuiltInRegistries.BLOCK.get(ID));
        assertSame(MaterialPlannerItems.QUANTITY_WORKBENCH.get(), BuiltInRegistries.ITEM.get(ID));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ID));
        assertSame(MaterialPlannerMenus.QUANTITY_WORKBENCH.get(), BuiltInRegistries.MENU.get(ID));
        assertTrue(host.screens.containsKey(MaterialPlannerMenus.QUANTITY_WORKBENCH.get()));

        // A dedicated-server host never posts RegisterMenuScreensEvent, so its screen map has to
        // stay empty.
        assertTrue(new QuantityWorkbenchExample(Dist.DEDICATED_SERVER).screens.isEmpty());
    }

    @Test
    void onlyTheFunctionalBlocksTabListsTheWorkbench() {
        // Posting returns the event itself, so its entries show what the mod added to each tab.
        BuildCreativeModeTabContentsEvent functional = host.modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        BuildCreativeModeTabContentsEvent building = host.modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.BUILDING_BLOCKS));

        assertEquals(1, functional.getEntries().size());
        assertSame(MaterialPlannerItems.QUANTITY_WORKBENCH.get(), functional.getEntries().get(0).getItem());
        assertTrue(building.getEntries().isEmpty());
    }

    @Test
    void jeiGetsTheCatalystAndTransfersIntoTheGridFromStorageThenMainRowsThenHotbar() {
        List<Object> catalyst = new ArrayList<>();
        List<Object> transfer = new ArrayList<>();
        MaterialPlannerJeiPlugin plugin = new MaterialPlannerJeiPlugin();
        // Both registrations are stubbed with recorders that keep their arguments in call order,
        // so a single list equality checks every argument at once.
        plugin.registerRecipeCatalysts((item, types) -> catalyst.addAll(List.of(item, types[0])));
        plugin.registerRecipeTransferHandlers(new IRecipeTransferRegistration() {
            @Override
            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType,
                    RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
                transfer.addAll(List.of(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
            }
        });

        assertEquals(List.of(MaterialPlannerItems.QUANTITY_WORKBENCH.get(), RecipeTypes.CRAFTING), catalyst);
        // The transfer handler sees nine recipe slots starting at menu slot 20, and 63 inventory
        // slots starting at slot 50: 27 storage slots followed by 36 player slots.
        assertEquals(List.of(QuantityWorkbenchMenu.class, MaterialPlannerMenus.QUANTITY_WORKBENCH.get(), RecipeTypes.CRAFTING, 20, 9, 50, 63), transfer);

        workbench.getStorage().setStackInSlot(26, new ItemStack(QuantityWorkbenchExample.PLANKS, 1));
        planksInGrid();
        host.player.getInventory().setItem(9, new ItemStack(QuantityWorkbenchExample.STICK, 2));
        host.player.getInventory().setItem(0, new ItemStack(QuantityWorkbenchExample.STICK, 3));
        QuantityWorkbenchMenu menu = open();
        // The counts trace that layout. Slot 24 is 20 + 4, the grid's centre, holding a plank.
        // Slot 76 is 50 + 26, storage slot 26, with 1 plank. Slot 77 is the player's slot 9, the
        // first of the main rows, with 2 sticks. Slot 104 is 77 + 27, hotbar slot 0, with 3
        // sticks.
        assertEquals(1, menu.slots.get(24).getItem().getCount());
        assertEquals(1, menu.slots.get(76).getItem().getCount());
        assertEquals(2, menu.slots.get(77).getItem().getCount());
        assertEquals(3, menu.slots.get(104).getItem().getCount());
    }
}
