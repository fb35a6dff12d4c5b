/*
 * Covers the block's side of the workbench. Using it opens the server menu and lets the client
 * build its menu and screen. Breaking it drops storage and grid, while the loot table supplies the
 * block itself. Comparators read how many storage slots are filled. A run, set going through data
 * index 4, crafts on server ticks until it finishes or a check fails.
 */
package com.fenmetro.materialplanner;

import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.PLANKS;
import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.POS;
import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.STICK;
import static org.junit.jupiter.api.Assertions.*;

import com.fenmetro.materialplanner.client.gui.screens.inventory.QuantityWorkbenchScreen;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class QuantityWorkbenchBlockTest extends WorkbenchTestBase {
    @Test
    void usingTheBlockOpensTheServerMenuAndTheClientBuildsItsMenuAndScreenFromThePosition() {
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 5));
        // Using the block on the server level puts the workbench menu on the player and writes the
        // block position into the opening data.
        host.level.getBlockState(POS).useWithoutItem(host.level, host.player, new net.minecraft.world.phys.BlockHitResult(POS));
        assertInstanceOf(QuantityWorkbenchMenu.class, host.player.containerMenu);
        assertEquals(POS, host.player.openedMenuData.readBlockPos());

        assertInstanceOf(QuantityWorkbenchScreen.class, host.useWorkbench());
        // Menu slot 0 is the first slot of the storage window, so at scroll row 0 it shows the 5
        // planks in storage slot 0.
        assertEquals(5, host.player.containerMenu.slots.get(0).getItem().getCount());
        assertTrue(host.player.containerMenu.stillValid(host.player));
    }

    @Test
    void breakingDropsStorageAndGridAndTheLootTableDropsTheWorkbench() {
        workbench.getStorage().setStackInSlot(3, new ItemStack(STICK, 7));
        planksInGrid();
        host.level.removeBlock(POS, false);

        assertNull(host.level.getBlockEntity(POS));
        // Storage spills first, then the grid's two single planks. The workbench item is not among
        // these drops; it comes from the loot table checked below.
        assertEquals("[7 minecraft:stick, 1 minecraft:oak_planks, 1 minecraft:oak_planks]", host.level.droppedItems.toString());
        JsonObject loot = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream(
                "/data/material_plannner/loot_table/blocks/quantity_workbench.json")), JsonObject.class);
        assertEquals("material_plannner:quantity_workbench", loot.getAsJsonArray("pools").get(0).getAsJsonObject()
                .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void comparatorCountsFilledStorageSlots() {
        BlockState state = host.level.getBlockState(POS);
        assertTrue(state.hasAnalogOutputSignal());
        assertEquals(0, state.getAnalogOutputSignal(host.level, POS));
        for (int slot = 0; slot < 9; slot++) {
            workbench.getStorage().setStackInSlot(slot, new ItemStack(STICK, 1));
        }
        // One stick in a slot is enough to count it. 9 of 27 filled slots give 5, all 27 give 15,
        // and empty storage gives 0.
        assertEquals(5, state.getAnalogOutputSignal(host.level, POS));
        for (int slot = 9; slot < 27; slot++) {
            workbench.getStorage().setStackInSlot(slot, new ItemStack(STICK, 1));
        }
        assertEquals(15, state.getAnalogOutputSignal(host.level, POS));
    }

    @Test
    void aRunCraftsOneBatchEachServerTickUntilDone() {
        // open() comes first because host.tick also broadcasts the player's open menu and ticks
        // the current screen.
        open();
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 6));
        planksInGrid();
        workbench.setQuantity(10);
        workbench.data.set(4, 1);

        // Setting index 4 to 1 starts a run. 10 sticks need three crafts. The first tick makes one
        // craft of 4 and the status stays RUNNING. Two more ticks reach 12 with 2 extra and DONE,
        // and a fourth tick crafts nothing.
        host.tick();
        assertEquals(4, count(workbench.getStorage(), STICK));
        assertEquals(QuantityWorkbenchBlockEntity.Status.RUNNING.id, status());
        host.tick();
        host.tick();
        assertEquals(12, count(workbench.getStorage(), STICK));
        assertEquals(QuantityWorkbenchBlockEntity.Status.DONE.id, status());
        assertEquals(2, workbench.data.get(2));
        host.tick();
        assertEquals(12, count(workbench.getStorage(), STICK));
    }

    @Test
    void aRunStopsOnEachFailingCheck() {
        CompoundTag running = new CompoundTag();
        running.putBoolean("Running", true);
        workbench.loadWithComponents(running, host.level.registryAccess());
        // No menu is open yet, so only block entities are ticked. A run loaded from a tag with
        // nothing else set ends as STOPPED.
        host.level.tickBlockEntities();
        assertEquals(QuantityWorkbenchBlockEntity.Status.STOPPED.id, status());

        open();
        workbench.setQuantity(4);
        workbench.data.set(4, 1);
        host.tick();
        assertEquals(QuantityWorkbenchBlockEntity.Status.NO_RECIPE.id, status());

        planksInGrid();
        for (int slot = 0; slot < 27; slot++) {
            workbench.getStorage().setStackInSlot(slot, new ItemStack(PLANKS, 64));
        }
        workbench.data.set(4, 1);
        host.tick();
        // The same run with storage full stops with NO_SPACE, takes no planks and clears the
        // running flag at index 4.
        assertEquals(QuantityWorkbenchBlockEntity.Status.NO_SPACE.id, status());
        assertEquals(27 * 64, count(workbench.getStorage(), PLANKS));
        assertEquals(0, workbench.data.get(4));
    }
}
