/*
 * Drives the menu the way the screen's buttons and slot clicks would. It covers quantity steps and
 * direct sets, taking the result, stopping a run, the two toggles, moving everything between
 * inventory and storage, scrolling both windows, and shift-click moves. Button ids go through
 * clickMenuButton, and the results are read back from the block entity's data or the menu's
 * getters.
 */
package com.fenmetro.materialplanner;

import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.PLANKS;
import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.STICK;
import static org.junit.jupiter.api.Assertions.*;

import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity.Status;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

class QuantityWorkbenchMenuTest extends WorkbenchTestBase {
    /**
     * Presses one button and returns data index 0, the requested quantity.
     */
    private int clickAndRead(QuantityWorkbenchMenu menu, int id) {
        menu.clickMenuButton(host.player, id);
        return workbench.data.get(0);
    }

    @Test
    void quantityButtonsStepByTheRecipeOutputAndClamp() {
        QuantityWorkbenchMenu menu = open();
        // Without a recipe, the quantity starts at 1 and each button steps it by 1.
        assertEquals(2, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_INC_1));
        assertEquals(1, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_DEC_1));
        planksInGrid();
        workbench.setQuantity(5);
        // With four sticks per craft, the steps go in crafts: 5 goes to 8, then 12, then back to
        // 8. The ×16 buttons move by 64, to 72 and back to 8.
        assertEquals(8, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_INC_1));
        assertEquals(12, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_INC_1));
        assertEquals(8, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_DEC_1));
        assertEquals(72, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_INC_16));
        assertEquals(8, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_DEC_16));
        // The ×256 step lands on the 999 ceiling, the ×64 step down gives 744, and a ×256 step
        // down stops at 0.
        assertEquals(999, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_INC_256));
        assertEquals(744, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_DEC_64));
        assertEquals(0, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_DEC_256));
        assertEquals(4, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_PASTE));
        // A set-quantity id carries its value above BUTTON_SET_QUANTITY_BASE. 5000 is clamped to
        // 999, and 7 is kept as it is rather than moved to a multiple of 4.
        assertEquals(999, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_SET_QUANTITY_BASE + 5000));
        assertEquals(999, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_PASTE));
        assertEquals(7, clickAndRead(menu, QuantityWorkbenchMenu.BUTTON_SET_QUANTITY_BASE + 7));
    }

    @Test
    void takingTheResultCraftsAtMostOneStackOntoTheCursor() {
        QuantityWorkbenchMenu menu = open();
        planksInGrid();
        workbench.setQuantity(10);
        menu.broadcastChanges();
        menu.clicked(QuantityWorkbenchMenu.RESULT_SLOT, 0, ClickType.PICKUP, host.player);
        // The grid's 2 planks pay for only one of the three crafts that 10 sticks need, so the
        // take makes nothing: the cursor stays empty and the grid stays whole.
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(2, count(workbench.getCraftGrid(), PLANKS));

        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 64));
        workbench.setQuantity(100);
        menu.broadcastChanges();
        menu.clicked(QuantityWorkbenchMenu.RESULT_SLOT, 0, ClickType.PICKUP, host.player);
        // With 64 stored planks and 100 requested, the take stops at one stack. That is 16 crafts:
        // 64 sticks go onto the cursor, 32 planks are used, and no sticks go into storage.
        assertEquals("64 minecraft:stick", menu.getCarried().toString());
        assertEquals(32, count(workbench.getStorage(), PLANKS));
        assertEquals(0, count(workbench.getStorage(), STICK));
        assertEquals(Status.DONE.id, status());

        // At 3 per craft, whole crafts fill 63 of a 64 stack, and no craft is made beyond them.
        host.level.getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("stick"),
                new ShapedRecipe(1, 2, NonNullList.withSize(2, Ingredient.of(PLANKS)), new ItemStack(STICK, 3)))));
        // Clicking menu slot 1, a storage window slot, sets the carried sticks down so that the
        // cursor is empty for the next take.
        menu.clicked(1, 0, ClickType.PICKUP, host.player);
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 64));
        workbench.setQuantity(100);
        menu.broadcastChanges();
        menu.clicked(QuantityWorkbenchMenu.RESULT_SLOT, 0, ClickType.PICKUP, host.player);
        assertEquals("63 minecraft:stick", menu.getCarried().toString());
        // 21 crafts of 3 use 42 planks, which leaves 22 of the 64.
        assertEquals(22, count(workbench.getStorage(), PLANKS));
    }

    @Test
    void stopEndsARunAndLeavesTheResetFlag() {
        QuantityWorkbenchMenu menu = open();
        // Setting index 4 to 1 stands for a run in progress. STOP clears it and records STOPPED,
        // while the reset-after-craft flag keeps its default of on.
        workbench.data.set(4, 1);
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_STOP);
        assertEquals(Status.STOPPED.id, status());
        assertFalse(menu.isRunning());
        assertTrue(menu.resetsQuantityAfterCraft());
    }

    @Test
    void togglesFlipStorageOnlyAndResetAfterCraft() {
        QuantityWorkbenchMenu menu = open();
        // Both flags start on. One press turns each off, and a second press turns storage-only
        // back on.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_STORAGE_ONLY);
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_RESET_QUANTITY);
        assertFalse(menu.isStorageOnly());
        assertFalse(menu.resetsQuantityAfterCraft());
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_STORAGE_ONLY);
        assertTrue(menu.isStorageOnly());
    }

    @Test
    void depositAllAndCollectAllMoveBetweenInventoryAndStorage() {
        QuantityWorkbenchMenu menu = open();
        host.player.getInventory().setItem(0, new ItemStack(PLANKS, 40));
        host.player.getInventory().setItem(35, new ItemStack(PLANKS, 40));
        workbench.getStorage().setStackInSlot(26, new ItemStack(STICK, 3));
        // The 80 planks from slots 0 and 35 all fit in storage.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_DEPOSIT_ALL);
        assertEquals(80, count(workbench.getStorage(), PLANKS));
        assertTrue(host.player.getInventory().getItem(35).isEmpty());

        // 80 planks cannot fit in slot 0 alone, so 16 of them take another slot, and the 3 sticks
        // end up in slot 2.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_COLLECT_ALL);
        assertEquals(0, count(workbench.getStorage(), PLANKS) + count(workbench.getStorage(), STICK));
        assertEquals("64 minecraft:oak_planks", host.player.getInventory().getItem(0).toString());
        assertEquals("3 minecraft:stick", host.player.getInventory().getItem(2).toString());

        for (int slot = 0; slot < 36; slot++) {
            host.player.getInventory().setItem(slot, new ItemStack(STICK, 64));
        }
        workbench.getStorage().setStackInSlot(4, new ItemStack(PLANKS, 5));
        // With all 36 inventory slots full, nothing is collected and the 5 planks stay in storage.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_COLLECT_ALL);
        assertEquals(5, count(workbench.getStorage(), PLANKS));
    }

    @Test
    void scrollRowsMapTheWindowsOntoOtherSlotsAndClamp() {
        workbench.getStorage().setStackInSlot(10, new ItemStack(STICK, 2));
        host.player.getInventory().setItem(0, new ItemStack(STICK, 3));
        QuantityWorkbenchMenu menu = open();
        // Asking for storage row 9 clamps to row 2. The asserts fit a window five slots wide. Row
        // 2 starts at storage slot 10, so menu slot 0 shows its 2 sticks and slot 16 shows storage
        // slot 26, the last. Slots 17 to 19 fall past the 27 slots, so they are inactive and
        // refuse items.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_SET_STORAGE_SCROLL_BASE + 9);
        assertEquals(2, menu.getStorageScrollRow());
        assertEquals(2, menu.slots.get(0).getItem().getCount());
        assertTrue(menu.slots.get(16).isActive());
        assertFalse(menu.slots.get(17).isActive());
        assertFalse(menu.slots.get(19).mayPlace(new ItemStack(STICK, 1)));

        // At player row 4, slot PLAYER_FIRST + 7 shows hotbar slot 0. This fits main rows 9 to 35
        // followed by hotbar 0 to 8, five to a row: entry 4 × 5 + 7 = 27 is the first hotbar slot,
        // and PLAYER_FIRST + 16 would be entry 36, past the end.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_SET_PLAYER_SCROLL_BASE + 4);
        assertEquals(4, menu.getPlayerScrollRow());
        assertEquals(3, menu.slots.get(QuantityWorkbenchMenu.PLAYER_FIRST + 7).getItem().getCount());
        assertFalse(menu.slots.get(QuantityWorkbenchMenu.PLAYER_FIRST + 16).isActive());
        // The base id with no offset scrolls back to row 0.
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_SET_PLAYER_SCROLL_BASE);
        assertEquals(0, menu.getPlayerScrollRow());
    }

    @Test
    void shiftClickMovesWindowsAndGridToTheInventoryWindowAndBack() {
        workbench.getStorage().setStackInSlot(0, new ItemStack(STICK, 10));
        planksInGrid();
        QuantityWorkbenchMenu menu = open();
        // At player row 0, the window's last slot is inventory slot 28. The shifted sticks land
        // there, and the grid plank shifted next lands in slot 27.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, host.player);
        menu.clicked(QuantityWorkbenchMenu.CRAFT_FIRST + 1, 0, ClickType.QUICK_MOVE, host.player);
        assertEquals(10, host.player.getInventory().getItem(28).getCount());
        assertEquals(1, host.player.getInventory().getItem(27).getCount());
        assertTrue(workbench.getStorage().getStackInSlot(0).isEmpty());

        // Shift-clicking that last player slot sends the 10 sticks back into storage slot 0.
        menu.clicked(QuantityWorkbenchMenu.PLAYER_LAST, 0, ClickType.QUICK_MOVE, host.player);
        assertEquals(10, workbench.getStorage().getStackInSlot(0).getCount());
        assertTrue(host.player.getInventory().getItem(28).isEmpty());
    }
}
