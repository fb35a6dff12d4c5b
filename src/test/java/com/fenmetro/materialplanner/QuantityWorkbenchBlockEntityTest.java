/*
 * Calls the block entity's crafting methods directly and reads the results from its data values.
 * As these asserts use them, index 0 is the requested quantity, 1 the amount completed, 2 the
 * extra made beyond the request, 3 the status id, 4 the running flag, and 5 and 6 the two menu
 * flags. The recipe is the host's: two planks in a column make four sticks. planksInGrid leaves
 * one plank in each of two grid slots, slot 4 among them. Storage-only stays at its default, on,
 * unless a test toggles it.
 */
package com.fenmetro.materialplanner;

import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.PLANKS;
import static com.fenmetro.materialplanner.example.QuantityWorkbenchExample.STICK;
import static org.junit.jupiter.api.Assertions.*;

import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity.Status;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

class QuantityWorkbenchBlockEntityTest extends WorkbenchTestBase {
    /**
     * Honey bottles stack to 16 and leave a glass bottle behind when used in a craft; the
     * remainder test uses both items.
     */
    private static final Item GLASS_BOTTLE = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("glass_bottle"),
            new Item(new Item.Properties()));
    private static final Item HONEY_BOTTLE = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("honey_bottle"),
            new Item(new Item.Properties().stacksTo(16).craftRemainder(GLASS_BOTTLE)));

    @Test
    void previewShowsTheRequestedOutputRoundedUpToWholeCrafts() {
        QuantityWorkbenchMenu menu = open();
        workbench.setQuantity(10);
        menu.broadcastChanges();
        // The grid holds no recipe yet, so there is no preview even with a quantity set.
        assertTrue(menu.slots.get(QuantityWorkbenchMenu.RESULT_SLOT).getItem().isEmpty());

        // 10 sticks need three crafts of four, so the result slot shows 12 once broadcastChanges
        // has synced it.
        planksInGrid();
        menu.broadcastChanges();
        assertEquals("12 minecraft:stick", menu.slots.get(QuantityWorkbenchMenu.RESULT_SLOT).getItem().toString());
        // The preview stops at 64 however large the request.
        workbench.setQuantity(999);
        assertEquals(64, workbench.getRequestedPreview().getCount());
    }

    @Test
    void startCraftsTheRequestedQuantityIntoStorageInOneGo() {
        QuantityWorkbenchMenu menu = open();
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 10));
        planksInGrid();
        workbench.setQuantity(10);
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_START);

        // Three crafts use 6 of the 10 stored planks, leaving 4 in storage and the grid's 2
        // untouched. 12 sticks are completed, 2 of them beyond the 10 asked for, and the quantity
        // returns to 0.
        assertEquals(Status.DONE.id, status());
        assertEquals(12, workbench.data.get(1));
        assertEquals(2, workbench.data.get(2));
        assertEquals(0, workbench.data.get(0));
        assertEquals(12, count(workbench.getStorage(), STICK));
        assertEquals(4, count(workbench.getStorage(), PLANKS));
        assertEquals(2, count(workbench.getCraftGrid(), PLANKS));
    }

    @Test
    void containerIngredientsLeaveTheirRemaindersInTheEmptiedSlotElseWithThePlayer() {
        host.level.getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("honey_stick"),
                new ShapedRecipe(1, 1, NonNullList.withSize(1, Ingredient.of(HONEY_BOTTLE)), new ItemStack(STICK, 1)))));
        workbench.getCraftGrid().setStackInSlot(0, new ItemStack(HONEY_BOTTLE, 1));
        workbench.getStorage().setStackInSlot(0, new ItemStack(HONEY_BOTTLE, 2));
        workbench.setQuantity(3);
        // Three crafts take one honey bottle each. The end state fits storage being drawn from
        // first. The first bottle goes to the player's first slot because its storage slot still
        // held honey. The second and third crafts each leave their bottle in the storage slot or
        // grid slot they emptied.
        workbench.craftRequestedToStorage(host.player);

        assertEquals(3, count(workbench.getStorage(), STICK));
        assertEquals("1 minecraft:glass_bottle", workbench.getStorage().getStackInSlot(0).toString());
        assertEquals("1 minecraft:glass_bottle", workbench.getCraftGrid().getStackInSlot(0).toString());
        assertEquals("1 minecraft:glass_bottle", host.player.getInventory().getItem(0).toString());
    }

    @Test
    void materialsComeFromStorageThenGridThenThePlayerOnlyWhenStorageOnlyIsOff() {
        QuantityWorkbenchMenu menu = open();
        planksInGrid();
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 2));
        host.player.getInventory().setItem(0, new ItemStack(PLANKS, 4));
        workbench.setQuantity(12);
        // With storage-only on, the sources are storage's 2 planks and the grid's 2, enough for
        // two of the three crafts. So 8 sticks are completed, 4 stay requested, the status is
        // MISSING_MATERIALS, the grid is emptied, and the player's 4 planks are left alone.
        workbench.craftRequestedToStorage(host.player);
        assertEquals(Status.MISSING_MATERIALS.id, status());
        assertEquals(8, workbench.data.get(1));
        assertEquals(4, workbench.data.get(0));
        assertEquals(0, count(workbench.getCraftGrid(), PLANKS));
        assertEquals(4, host.player.getInventory().getItem(0).getCount());

        planksInGrid();
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_STORAGE_ONLY);
        workbench.setQuantity(8);
        // With storage-only off, the two crafts for 8 sticks are paid by the refilled grid and by
        // the player, whose 4 planks drop to 2.
        workbench.craftRequestedToStorage(host.player);
        assertEquals(Status.DONE.id, status());
        assertEquals(0, count(workbench.getCraftGrid(), PLANKS));
        assertEquals(2, host.player.getInventory().getItem(0).getCount());
    }

    @Test
    void failedChecksConsumeNothing() {
        // An empty grid fails with NO_RECIPE.
        workbench.setQuantity(4);
        workbench.craftRequestedToStorage(host.player);
        assertEquals(Status.NO_RECIPE.id, status());

        planksInGrid();
        // A quantity of 0 is reported as IDLE.
        workbench.setQuantity(0);
        workbench.craftRequestedToStorage(host.player);
        assertEquals(Status.IDLE.id, status());

        for (int slot = 0; slot < 27; slot++) {
            workbench.getStorage().setStackInSlot(slot, new ItemStack(PLANKS, 64));
        }
        workbench.setQuantity(4);
        workbench.craftRequestedToStorage(host.player);
        // With all 27 storage slots full, the output has nowhere to go: the status is NO_SPACE and
        // neither storage nor grid loses a plank.
        assertEquals(Status.NO_SPACE.id, status());
        assertEquals(27 * 64, count(workbench.getStorage(), PLANKS));
        assertEquals(2, count(workbench.getCraftGrid(), PLANKS));

        Inventory inventory = host.player.getInventory();
        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, new ItemStack(PLANKS, 64));
        }
        // Crafting to the player fails the same way when all 36 of their slots are full: it
        // returns an empty stack and leaves storage whole.
        assertTrue(workbench.craftRequestedToPlayer(host.player).isEmpty());
        assertEquals(Status.NO_SPACE.id, status());
        assertEquals(27 * 64, count(workbench.getStorage(), PLANKS));
    }

    @Test
    void craftToThePlayerPutsTheOutputInTheirInventory() {
        workbench.getStorage().setStackInSlot(0, new ItemStack(PLANKS, 40));
        planksInGrid();
        workbench.setQuantity(80);
        // Storage's 40 planks cover the 20 crafts that 80 sticks need. The full 80 come back as
        // one returned stack, while the inventory gets 64 in slot 0 and 16 in slot 1.
        assertEquals(80, workbench.craftRequestedToPlayer(host.player).getCount());
        assertEquals(Status.DONE.id, status());
        assertEquals(64, host.player.getInventory().getItem(0).getCount());
        assertEquals(16, host.player.getInventory().getItem(1).getCount());
        assertEquals(0, count(workbench.getStorage(), STICK));
    }

    @Test
    void saveAndLoadKeepTheStateAndAMissingFlagReadsTrue() {
        QuantityWorkbenchMenu menu = open();
        workbench.getStorage().setStackInSlot(5, new ItemStack(STICK, 9));
        workbench.getStorage().setStackInSlot(6, new ItemStack(PLANKS, 10));
        planksInGrid();
        workbench.setQuantity(5);
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_STORAGE_ONLY);
        menu.clickMenuButton(host.player, QuantityWorkbenchMenu.BUTTON_TOGGLE_RESET_QUANTITY);
        workbench.craftRequestedToStorage(host.player);
        // Both flags are toggled off and a craft is run before saving, so the round trip carries
        // non-default flags, progress and status along with the storage and grid contents.
        CompoundTag tag = workbench.saveWithoutMetadata(host.level.registryAccess());

        QuantityWorkbenchBlockEntity loaded = new QuantityWorkbenchBlockEntity(workbench.getBlockPos(), workbench.getBlockState());
        loaded.loadWithComponents(tag, host.level.registryAccess());
        for (int index = 0; index < 7; index++) {
            assertEquals(workbench.data.get(index), loaded.data.get(index));
        }
        assertEquals("9 minecraft:stick", loaded.getStorage().getStackInSlot(5).toString());
        assertEquals("1 minecraft:oak_planks", loaded.getCraftGrid().getStackInSlot(4).toString());

        QuantityWorkbenchBlockEntity fresh = new QuantityWorkbenchBlockEntity(workbench.getBlockPos(), workbench.getBlockState());
        // An empty tag has no flag keys, and both flags then load as 1, that is, on.
        fresh.loadWithComponents(new CompoundTag(), host.level.registryAccess());
        assertEquals(1, fresh.data.get(5));
        assertEquals(1, fresh.data.get(6));
    }
}
