/*
 * Sets up client-side workbench tests. Before each test a fresh example host is built for the
 * client distribution and a workbench is placed. The helpers then read or fill that workbench's
 * grid, storage and data slots.
 */
package com.fenmetro.materialplanner;

import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.PLANKS;

import com.fenmetro.materialplanner.example.QuantityWorkbenchExample;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod through the example host on the client and places a workbench for each test.
 */
abstract class WorkbenchTestBase {
    QuantityWorkbenchExample host;
    QuantityWorkbenchBlockEntity workbench;

    @BeforeEach
    void loadAndPlace() {
        // A new host per test keeps no grid, storage or screen state from an earlier test.
        host = new QuantityWorkbenchExample(Dist.CLIENT);
        workbench = host.placeWorkbench();
    }

    /**
     * Opens the workbench and returns the menu the player now has, cast to the workbench menu
     * type.
     */
    QuantityWorkbenchMenu open() {
        host.useWorkbench();
        return (QuantityWorkbenchMenu) host.player.containerMenu;
    }

    /**
     * Two planks in a column of the grid: the host's recipe for four sticks.
     */
    void planksInGrid() {
        // Slots 1 and 4 sit one above the other, so the grid rows are three slots wide.
        workbench.getCraftGrid().setStackInSlot(1, new ItemStack(PLANKS, 1));
        workbench.getCraftGrid().setStackInSlot(4, new ItemStack(PLANKS, 1));
    }

    /**
     * Sums the counts of every slot holding exactly this item, so stacks spread over several slots
     * add up; the result is 0 when none match.
     */
    static int count(ItemStackHandler handler, Item item) {
        int total = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (handler.getStackInSlot(slot).getItem() == item) {
                total += handler.getStackInSlot(slot).getCount();
            }
        }
        return total;
    }

    /**
     * Reads data slot 3 of the placed workbench.
     */
    int status() {
        return workbench.data.get(3);
    }
}
