/*
 * Drives the workbench screen through the example host the way a player would, then checks the
 * block entity's data slots, storage counts and the menu's scroll rows. Input comes as clicks at
 * screen coordinates, typed characters, wheel steps with shift and control held, and clipboard
 * pastes. Rendering is checked by the strings GuiGraphics records and by comparing the pixel
 * arrays of two frames. Each test calls useWorkbench before any click or scroll.
 */
package com.fenmetro.materialplanner;

import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.PLANKS;
import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.STICK;
import static org.junit.jupiter.api.Assertions.*;

import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The screen opens at 480 x 300, so its 292 x 232 panel starts at (94, 34).
 */
class QuantityWorkbenchScreenTest extends WorkbenchTestBase {
    /**
     * Renders onto a fresh 480 x 300 image with the pointer at the given point and keeps only the
     * drawn strings, so hover tooltips show up in the list.
     */
    private List<String> renderText(int mouseX, int mouseY) {
        return host.render(new BufferedImage(480, 300, BufferedImage.TYPE_INT_ARGB), mouseX, mouseY).drawnText;
    }

    private int[] renderPixels() {
        BufferedImage image = new BufferedImage(480, 300, BufferedImage.TYPE_INT_ARGB);
        host.render(image, 0, 0);
        // Returns the whole frame as ARGB ints, row by row with a stride of 480, so two frames can
        // be compared with Arrays.equals.
        return image.getRGB(0, 0, 480, 300, null, 0, 480);
    }

    /**
     * Sends one wheel step at the point and returns data slot 0, which these tests read as the
     * quantity: setQuantity(37) shows as 37 there.
     */
    private int scroll(int x, int y, double amount) {
        host.minecraft.screen.mouseScrolled(x, y, 0, amount);
        return workbench.data.get(0);
    }

    @Test
    void theScreenRendersTheModsTextsAndStartThroughTheScreenCrafts() {
        // Ten planks cover the three crafts of the four-stick recipe behind the expected 12
        // sticks, which use 6 of them.
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 10));
        planksInGrid();
        Screen screen = host.useWorkbench();
        host.click(261, 73);
        // The character goes to whichever widget the preceding click focused.
        screen.charTyped('2', 0);
        host.click(256, 141);

        assertEquals(12, count(workbench.getStorage(), STICK));
        List<String> text = renderText(241, 185);
        assertTrue(text.containsAll(List.of("Quantity Workbench", "Craft", "Result", "Quantity", "Plan: 0", "Completed: 12 / 0",
                "Extra: 0", "Storage", "Inventory", "Done", "Start", "Paste", "Reset: On", "0", "Deposit all into storage")), text::toString);
        assertTrue(text.stream().noneMatch(line -> line.contains("material_plannner")), text::toString);
        assertTrue(renderText(241, 233).contains("Collect all from storage"));

        // Data slot 2 is changed and the screen ticked, so the Extra value must be redrawn from
        // the data rather than fixed when the screen opened.
        int[] shown = renderPixels();
        workbench.data.set(2, 88);
        host.tick();
        assertFalse(Arrays.equals(shown, renderPixels()), "the Extra count is covered");
    }

    @Test
    void containerTickKeepsTheBoxAndToggleLabelsInStep() {
        host.useWorkbench();
        workbench.setQuantity(37);
        host.click(322, 141);
        host.click(241, 209);
        List<String> text = renderText(241, 209);
        assertTrue(text.containsAll(List.of("37", "Reset: Off", "=", "Materials also from your inventory")), text::toString);
        // A second click on the same spot flips the toggle back, and the hovered box at (322, 141)
        // then shows ≠ with its other tooltip.
        host.click(241, 209);
        assertTrue(renderText(322, 141).containsAll(List.of("≠", "After crafting, set the quantity to what is still missing")));
        // Neither toggle changes the quantity.
        assertEquals(37, workbench.data.get(0));
    }

    @Test
    void quantityControlsOfTheScreen() {
        planksInGrid();
        host.useWorkbench();
        KeyboardHandler keys = host.minecraft.keyboardHandler;
        // With the planks recipe in the grid, this button raises the quantity from 0 to 4, one
        // recipe output.
        host.click(340, 73);
        assertEquals(4, workbench.data.get(0));
        assertEquals(8, scroll(261, 73, 1));
        keys.shiftDown = true;
        // With shift held, a wheel step adds 64, taking 8 to 72.
        assertEquals(72, scroll(261, 73, 1));
        // Shift is still held, so these two buttons jump straight to 0 and to 999.
        host.click(312, 73);
        assertEquals(0, workbench.data.get(0));
        host.click(340, 73);
        assertEquals(999, workbench.data.get(0));
        keys.controlDown = true;
        // Control with shift takes the wheel to the limit, 999 down to 0; control alone then takes
        // 0 up to 256.
        assertEquals(0, scroll(261, 73, -1));
        keys.shiftDown = false;
        assertEquals(256, scroll(261, 73, 1));
        keys.controlDown = false;

        // Surrounding spaces are ignored, so " 37 " pastes as 37.
        keys.setClipboard(" 37 ");
        host.click(289, 96);
        assertEquals(37, workbench.data.get(0));
        // An eleven-digit number does not become the quantity; starting from 1, the paste leaves
        // 4.
        keys.setClipboard("99999999999");
        workbench.setQuantity(1);
        host.click(289, 96);
        assertEquals(4, workbench.data.get(0));
    }

    @Test
    void wheelAndScrollBarsMoveTheWindows() {
        // Two sticks in storage slot 5 appear in menu slot 0 after scrolling one row, which fits
        // rows of five slots.
        workbench.getStorage().setStackInSlot(5, new ItemStack(STICK, 2));
        host.useWorkbench();
        QuantityWorkbenchMenu menu = (QuantityWorkbenchMenu) host.player.containerMenu;
        // (150, 200) lies over the storage window and (300, 200) over the inventory; a negative
        // amount scrolls down one row.
        host.minecraft.screen.mouseScrolled(150, 200, 0, -1);
        assertEquals(1, menu.getStorageScrollRow());
        assertEquals(2, menu.slots.get(0).getItem().getCount());
        host.minecraft.screen.mouseScrolled(150, 200, 0, 1);
        // Two steps up from row 1 stop at row 0 rather than going below it.
        host.minecraft.screen.mouseScrolled(150, 200, 0, 1);
        assertEquals(0, menu.getStorageScrollRow());
        // Clicking the storage scroll bar jumps straight to row 2, as the inventory bar does at
        // (370, 212).
        host.click(202, 246);
        assertEquals(2, menu.getStorageScrollRow());

        host.minecraft.screen.mouseScrolled(300, 200, 0, -1);
        assertEquals(1, menu.getPlayerScrollRow());
        host.click(370, 212);
        assertEquals(2, menu.getPlayerScrollRow());
    }
}
