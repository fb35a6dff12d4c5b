/*
 * Builds the workbench screen's container on both sides. It has a scrolling 5x4 window over the
 * block entity's storage, a 3x3 craft grid, a read-only preview/result slot, a scrolling 5x4
 * window over the player's 36 main slots, and hidden full-range slots that JEI uses for recipe
 * transfer. Slot indices come from the order of the addSlot calls, and quickMoveStack and the JEI
 * plugin depend on that order. Numeric button ids carry every server action, including scroll rows
 * and exact quantities encoded as base plus value. Seven ContainerData values from the block
 * entity are synced to the client for status display.
 */
package com.fenmetro.materialplanner.world.inventory;

import com.fenmetro.materialplanner.registry.MaterialPlannerBlocks;
import com.fenmetro.materialplanner.registry.MaterialPlannerMenus;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class QuantityWorkbenchMenu extends AbstractContainerMenu {
    /**
     * PlayerWindowSlot overrides every item read and write to go to the real player inventory, so
     * one shared zero-size container is enough for the Slot constructor.
     */
    private static final SimpleContainer EMPTY_CONTAINER = new SimpleContainer(0);

    /**
     * Ids 0..8 are plain actions; ids 10..17 step the quantity by 1, 16, 64 or 256 in either
     * direction.
     */
    public static final int BUTTON_START = 0;
    public static final int BUTTON_STOP = 1;
    public static final int BUTTON_TOGGLE_STORAGE_ONLY = 2;
    public static final int BUTTON_DEPOSIT_ALL = 3;
    public static final int BUTTON_COLLECT_ALL = 4;
    public static final int BUTTON_PASTE = 5;
    public static final int BUTTON_TAB_STORAGE = 6;
    public static final int BUTTON_TAB_INVENTORY = 7;
    public static final int BUTTON_TOGGLE_RESET_QUANTITY = 8;
    public static final int BUTTON_DEC_1 = 10;
    public static final int BUTTON_INC_1 = 11;
    public static final int BUTTON_DEC_16 = 12;
    public static final int BUTTON_INC_16 = 13;
    public static final int BUTTON_DEC_64 = 14;
    public static final int BUTTON_INC_64 = 15;
    public static final int BUTTON_DEC_256 = 16;
    public static final int BUTTON_INC_256 = 17;
    /**
     * These bases carry a value in the id itself. For example, 100003 sets storage scroll row 3,
     * 200001 sets player scroll row 1, and 1000064 sets quantity 64. clickMenuButton tests the
     * largest base first, so each range ends where the next base begins.
     */
    public static final int BUTTON_SET_STORAGE_SCROLL_BASE = 100000;
    public static final int BUTTON_SET_PLAYER_SCROLL_BASE = 200000;
    public static final int BUTTON_SET_QUANTITY_BASE = 1000000;

    public static final int SCROLL_COLUMNS = 5;
    public static final int SCROLL_ROWS = 4;
    public static final int SCROLL_VISIBLE_SLOTS = SCROLL_COLUMNS * SCROLL_ROWS;
    /**
     * Menu indices: 0..19 storage window, 20..28 craft grid, 29 preview/result, 30..49 player
     * window.
     */
    public static final int STORAGE_FIRST = 0;
    public static final int STORAGE_LAST = STORAGE_FIRST + SCROLL_VISIBLE_SLOTS - 1;
    public static final int CRAFT_FIRST = 20;
    public static final int CRAFT_LAST = 28;
    public static final int RESULT_SLOT = 29;
    public static final int PLAYER_FIRST = 30;
    public static final int PLAYER_LAST = 49;

    /**
     * Hidden transfer slots follow the visible ones. The storage range assumes 27 storage slots,
     * so the player range starts at 77 and covers 36 slots.
     */
    public static final int JEI_STORAGE_FIRST = 50;
    public static final int JEI_STORAGE_LAST = 76;
    public static final int JEI_PLAYER_FIRST = 77;
    public static final int JEI_PLAYER_LAST = 112;

    private final QuantityWorkbenchBlockEntity blockEntity;
    private final ContainerData data;
    /**
     * Each menu has its own preview copy, refreshed from the block entity on every
     * broadcastChanges.
     */
    private final PreviewHandler previewHandler = new PreviewHandler();
    /**
     * Scroll rows live on the menu, not the block entity. The window slots map to real indices
     * through these rows, so client and server must hold the same row or a click lands on a
     * different stack. On the server they change only through clickMenuButton ids.
     */
    private int storageScrollRow;
    private int playerScrollRow;

    /**
     * Client-side constructor: the server writes the block position into the buffer. If no block
     * entity is at that position, reading blockEntity.data throws a NullPointerException.
     */
    public QuantityWorkbenchMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, (QuantityWorkbenchBlockEntity) playerInventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public QuantityWorkbenchMenu(int containerId, Inventory playerInventory, QuantityWorkbenchBlockEntity blockEntity) {
        super(MaterialPlannerMenus.QUANTITY_WORKBENCH.get(), containerId);
        this.blockEntity = blockEntity;
        this.data = blockEntity.data;

        // The order of these calls fixes every slot index constant above; reordering them breaks
        // quickMoveStack and the JEI ranges.
        addStorageWindowSlots(blockEntity.getStorage());
        addCraftSlots(blockEntity.getCraftGrid());
        // Added 30th, so it sits at RESULT_SLOT (29).
        addSlot(new PreviewSlot(previewHandler, 0, 98, 58));
        addPlayerWindowSlots(playerInventory);
        addJeiTransferSlots(blockEntity.getStorage(), playerInventory);
        addDataSlots(this.data);
    }

    private void addStorageWindowSlots(ItemStackHandler storage) {
        for (int row = 0; row < SCROLL_ROWS; row++) {
            for (int column = 0; column < SCROLL_COLUMNS; column++) {
                // The handler index is only the visible position (column + row * 5). The storage
                // slot actually used is recomputed from storageScrollRow on each access.
                addSlot(new StorageWindowSlot(storage, column + (row * SCROLL_COLUMNS), 14 + (column * 18), 142 + (row * 18)));
            }
        }
    }

    private void addCraftSlots(ItemStackHandler craftGrid) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Grid slot column + row * 3 maps to menu index 20 + that value.
                addSlot(new WorkbenchSlot(craftGrid, column + (row * 3), 24 + (column * 18), 40 + (row * 18)));
            }
        }
    }

    private void addPlayerWindowSlots(Inventory playerInventory) {
        for (int row = 0; row < SCROLL_ROWS; row++) {
            for (int column = 0; column < SCROLL_COLUMNS; column++) {
                addSlot(new PlayerWindowSlot(playerInventory, column + (row * SCROLL_COLUMNS), 182 + (column * 18), 142 + (row * 18)));
            }
        }
    }

    private void addJeiTransferSlots(ItemStackHandler storage, Inventory playerInventory) {
        // One slot per storage slot, in storage order, starting at menu index 50.
        for (int slot = 0; slot < storage.getSlots(); slot++) {
            // Off-screen slots covering the whole storage, used as JEI recipe-transfer targets.
            addSlot(new JeiStorageTransferSlot(storage, slot));
        }
        for (int displaySlot = 0; displaySlot < 36; displaySlot++) {
            // Display order is the three main rows followed by the hotbar,
            // while Inventory index order is hotbar first.
            int actualSlot = displaySlot < 27 ? displaySlot + 9 : displaySlot - 27;
            addSlot(new JeiPlayerTransferSlot(playerInventory, actualSlot));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails once the block at the workbench position is no longer the workbench block, or the
        // player has moved out of reach.
        return stillValid(
            ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
            player,
            MaterialPlannerBlocks.QUANTITY_WORKBENCH.get()
        );
    }

    @Override
    public void broadcastChanges() {
        // The preview must be refreshed before super compares slots, so the latest requested
        // preview is what gets sent.
        this.previewHandler.setStack(blockEntity.getRequestedPreview());
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Checks run from the largest base down. An id of 1000000 or more is always a quantity,
        // even one that would also clear the lower bases.
        if (id >= BUTTON_SET_QUANTITY_BASE) {
            blockEntity.setQuantity(id - BUTTON_SET_QUANTITY_BASE);
            return true;
        }
        if (id >= BUTTON_SET_PLAYER_SCROLL_BASE) {
            // Out-of-range rows are clamped by the setter rather than rejected.
            setPlayerScrollRow(id - BUTTON_SET_PLAYER_SCROLL_BASE);
            return true;
        }
        if (id >= BUTTON_SET_STORAGE_SCROLL_BASE) {
            setStorageScrollRow(id - BUTTON_SET_STORAGE_SCROLL_BASE);
            return true;
        }

        switch (id) {
            case BUTTON_START -> blockEntity.start(player);
            case BUTTON_STOP -> blockEntity.stop();
            case BUTTON_TOGGLE_RESET_QUANTITY -> blockEntity.toggleResetQuantityAfterCraft();
            case BUTTON_TOGGLE_STORAGE_ONLY -> blockEntity.toggleStorageOnly();
            case BUTTON_DEPOSIT_ALL -> depositInventory(player);
            case BUTTON_COLLECT_ALL -> collectStorage(player);
            case BUTTON_PASTE -> blockEntity.pasteQuantityFromPreview();
            // Tab switches are accepted (return true) but change nothing on the server.
            case BUTTON_TAB_STORAGE, BUTTON_TAB_INVENTORY -> {
                // Tabs have no server-side effect.
            }
            // The step size goes to the block entity, which decides how it relates to the recipe's
            // output count.
            case BUTTON_DEC_1 -> blockEntity.adjustQuantityByRecipeOutput(-1);
            case BUTTON_INC_1 -> blockEntity.adjustQuantityByRecipeOutput(1);
            case BUTTON_DEC_16 -> blockEntity.adjustQuantityByRecipeOutput(-16);
            case BUTTON_INC_16 -> blockEntity.adjustQuantityByRecipeOutput(16);
            case BUTTON_DEC_64 -> blockEntity.adjustQuantityByRecipeOutput(-64);
            case BUTTON_INC_64 -> blockEntity.adjustQuantityByRecipeOutput(64);
            case BUTTON_DEC_256 -> blockEntity.adjustQuantityByRecipeOutput(-256);
            case BUTTON_INC_256 -> blockEntity.adjustQuantityByRecipeOutput(256);
            // Unknown ids report false, so the click is treated as not handled.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copied = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return copied;
        }

        ItemStack stack = slot.getItem();
        copied = stack.copy();
        // Storage window and craft grid slots (0..28) move into the visible player window, filling
        // from its last slot. The result slot and hidden JEI slots fall through to the final
        // branch and move nothing.
        if (index >= STORAGE_FIRST && index <= CRAFT_LAST) {
            // Only the 20 visible player slots are targets; window slots with no inventory slot
            // behind them refuse placement through mayPlace.
            if (!this.moveItemStackTo(stack, PLAYER_FIRST, PLAYER_LAST + 1, true)) {
                return ItemStack.EMPTY;
            }
        } else if (index >= PLAYER_FIRST && index <= PLAYER_LAST) {
            // The reverse also goes only to the visible storage window, so items never reach
            // storage slots that are scrolled out of view.
            if (!this.moveItemStackTo(stack, STORAGE_FIRST, STORAGE_LAST + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // moveItemStackTo shrinks the stack in place, so an empty stack means everything moved and
        // the slot is cleared.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copied;
    }

    /**
     * ContainerData layout: 0 quantity, 1 completed, 2 extra, 3 status, 4 running flag, 5
     * storage-only flag, 6 reset-after-craft flag; a flag is set when its value is nonzero.
     */
    public int getQuantity() {
        return data.get(0);
    }

    public int getCompleted() {
        return data.get(1);
    }

    public int getExtra() {
        return data.get(2);
    }

    public int getStatus() {
        return data.get(3);
    }

    public boolean isRunning() {
        return data.get(4) != 0;
    }

    public boolean isStorageOnly() {
        return data.get(5) != 0;
    }

    public boolean resetsQuantityAfterCraft() {
        return data.get(6) != 0;
    }

    public ItemStack getPreview() {
        return previewHandler.getStackInSlot(0);
    }

    public int getQuantityStep() {
        return blockEntity.getQuantityStep();
    }

    public int getStorageScrollRow() {
        return storageScrollRow;
    }

    public int getPlayerScrollRow() {
        return playerScrollRow;
    }

    public int getMaxStorageScrollRow() {
        // Rows needed for all storage slots minus the four visible rows, never below 0. For
        // example, 27 slots gives ceil(5.4) = 6 rows, so the scroll row ranges over 0..2.
        return Math.max(0, (int) Math.ceil(QuantityWorkbenchBlockEntity.STORAGE_SLOTS / (double) SCROLL_COLUMNS) - SCROLL_ROWS);
    }

    public int getMaxPlayerScrollRow() {
        // 36 main inventory slots
        return Math.max(0, (int) Math.ceil(36 / (double) SCROLL_COLUMNS) - SCROLL_ROWS);
    }

    public void setStorageScrollRow(int row) {
        storageScrollRow = Math.max(0, Math.min(getMaxStorageScrollRow(), row));
    }

    public void setPlayerScrollRow(int row) {
        playerScrollRow = Math.max(0, Math.min(getMaxPlayerScrollRow(), row));
    }

    private void depositInventory(Player player) {
        // The items list holds the 36 main slots, hotbar included; armour and offhand are not
        // touched.
        for (int index = 0; index < player.getInventory().items.size(); index++) {
            ItemStack remainder = player.getInventory().items.get(index);
            if (remainder.isEmpty()) {
                continue;
            }

            // Each stack is offered to storage slots in order. insertItem returns what did not
            // fit, and the loop stops once nothing is left.
            for (int storageSlot = 0; storageSlot < blockEntity.getStorage().getSlots() && !remainder.isEmpty(); storageSlot++) {
                remainder = blockEntity.getStorage().insertItem(storageSlot, remainder, false);
            }

            // Writes back the leftover, or the empty stack if everything was stored.
            player.getInventory().items.set(index, remainder);
        }
        player.getInventory().setChanged();
    }

    private void collectStorage(Player player) {
        for (int slot = 0; slot < blockEntity.getStorage().getSlots(); slot++) {
            ItemStack stack = blockEntity.getStorage().getStackInSlot(slot);
            if (stack.isEmpty()) {
                continue;
            }

            // add works on a copy so the stored stack is not changed before the slot is
            // reassigned.
            ItemStack remainder = stack.copy();
            if (player.getInventory().add(remainder)) {
                blockEntity.getStorage().setStackInSlot(slot, ItemStack.EMPTY);
            } else {
                blockEntity.getStorage().setStackInSlot(slot, remainder);
            }
        }
        player.getInventory().setChanged();
    }

    /**
     * Holds the one preview stack. Inserting always returns the stack untouched, so nothing can be
     * put in. A real extraction returns up to the requested count and empties the whole slot:
     * extracting 1 from a preview of 4 returns 1 and leaves the slot empty.
     */
    private class PreviewHandler extends ItemStackHandler {
        PreviewHandler() {
            super(1);
        }

        void setStack(ItemStack stack) {
            // Copies so later changes to the block entity's stack do not show up in the preview.
            this.stacks.set(0, stack.copy());
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack stack = getStackInSlot(slot);
            if (stack.isEmpty()) {
                return ItemStack.EMPTY;
            }

            ItemStack extracted = stack.copyWithCount(Math.min(amount, stack.getCount()));
            if (!simulate) {
                this.stacks.set(slot, ItemStack.EMPTY);
            }
            return extracted;
        }
    }

    private class PreviewSlot extends SlotItemHandler {
        PreviewSlot(ItemStackHandler itemHandler, int index, int xPosition, int yPosition) {
            super(itemHandler, index, xPosition, yPosition);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player playerIn) {
            // The player may only take the preview when the block entity reports that the
            // requested craft can be done for them.
            return blockEntity.canCraftRequested(playerIn);
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            // The craft runs when the stack is taken. If it fails, the count is set to 0, which
            // empties the handed-over stack so the player keeps nothing.
            if (!blockEntity.craftRequestedForPickup(player)) {
                stack.setCount(0);
            }
            super.onTake(player, stack);
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    private class WorkbenchSlot extends SlotItemHandler {
        WorkbenchSlot(ItemStackHandler itemHandler, int index, int xPosition, int yPosition) {
            super(itemHandler, index, xPosition, yPosition);
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    private class StorageWindowSlot extends SlotItemHandler {
        /**
         * Visible position 0..19; storageScrollRow * 5 + visibleIndex gives the real storage slot.
         * For example, row 2, position 7 -> slot 17.
         */
        private final int visibleIndex;

        StorageWindowSlot(ItemStackHandler itemHandler, int visibleIndex, int xPosition, int yPosition) {
            super(itemHandler, visibleIndex, xPosition, yPosition);
            this.visibleIndex = visibleIndex;
        }

        private int actualSlot() {
            return storageScrollRow * SCROLL_COLUMNS + visibleIndex;
        }

        private boolean hasActualSlot() {
            // Positions past the end of storage at the current scroll row behave as an empty,
            // inactive, zero-capacity slot.
            return actualSlot() < blockEntity.getStorage().getSlots();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return hasActualSlot() && !stack.isEmpty() && getItemHandler().isItemValid(actualSlot(), stack);
        }

        @Override
        public ItemStack getItem() {
            return hasActualSlot() ? getItemHandler().getStackInSlot(actualSlot()) : ItemStack.EMPTY;
        }

        @Override
        public void set(ItemStack stack) {
            if (hasActualSlot()) {
                // Writes to the storage slot chosen by scroll row, not to the fixed handler index
                // the base class would use.
                blockEntity.getStorage().setStackInSlot(actualSlot(), stack);
                setChanged();
            }
        }

        @Override
        public int getMaxStackSize() {
            return hasActualSlot() ? getItemHandler().getSlotLimit(actualSlot()) : 0;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return hasActualSlot() ? Math.min(stack.getMaxStackSize(), getItemHandler().getSlotLimit(actualSlot())) : 0;
        }

        @Override
        public boolean mayPickup(Player playerIn) {
            // A simulated extraction of one item decides whether anything can be picked up, so the
            // handler's own extraction rules apply.
            return hasActualSlot() && !getItemHandler().extractItem(actualSlot(), 1, true).isEmpty();
        }

        @Override
        public ItemStack remove(int amount) {
            // A real extraction, which removes the items from storage.
            return hasActualSlot() ? getItemHandler().extractItem(actualSlot(), amount, false) : ItemStack.EMPTY;
        }

        @Override
        public boolean isActive() {
            return hasActualSlot();
        }
    }

    private static class JeiStorageTransferSlot extends SlotItemHandler {
        /**
         * Sits at a fixed storage index, so JEI can reach every storage slot regardless of scroll
         * position.
         */
        JeiStorageTransferSlot(ItemStackHandler itemHandler, int index) {
            // Placed off-screen; only used for JEI recipe transfer.
            super(itemHandler, index, -10000, -10000);
        }
    }

    private static class JeiPlayerTransferSlot extends Slot {
        /**
         * Uses the player inventory index directly; the constructor's loop already converts
         * display order to inventory order.
         */
        JeiPlayerTransferSlot(Inventory inventory, int index) {
            // Placed off-screen; only used for JEI recipe transfer.
            super(inventory, index, -10000, -10000);
        }
    }

    private class PlayerWindowSlot extends Slot {
        private final Inventory inventory;
        private final int visibleIndex;

        PlayerWindowSlot(Inventory inventory, int visibleIndex, int x, int y) {
            super(EMPTY_CONTAINER, visibleIndex, x, y);
            this.inventory = inventory;
            this.visibleIndex = visibleIndex;
        }

        /**
         * Maps the scrolled display position to the inventory index, using the same
         * main-rows-then-hotbar order as the JEI slots. For example, row 4, position 0 -> display
         * 20 -> inventory 29, and row 4, position 7 -> display 27 -> inventory 0.
         */
        private int actualIndex() {
            int displaySlot = playerScrollRow * SCROLL_COLUMNS + visibleIndex;
            return displaySlot < 27 ? displaySlot + 9 : displaySlot - 27;
        }

        private boolean hasActualSlot() {
            int displaySlot = playerScrollRow * SCROLL_COLUMNS + visibleIndex;
            // Display slots 36..39, reachable only at the last scroll row, have no inventory slot
            // behind them.
            return displaySlot < 36;
        }

        @Override
        public ItemStack getItem() {
            return hasActualSlot() ? inventory.getItem(actualIndex()) : ItemStack.EMPTY;
        }

        @Override
        public void set(ItemStack stack) {
            if (hasActualSlot()) {
                inventory.setItem(actualIndex(), stack);
                setChanged();
            }
        }

        @Override
        public void setChanged() {
            // Marks the player inventory changed, since the slot's own container is the shared
            // empty one.
            inventory.setChanged();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return hasActualSlot();
        }

        @Override
        public boolean mayPickup(Player player) {
            return hasActualSlot() && !getItem().isEmpty();
        }

        @Override
        public ItemStack remove(int amount) {
            // removeItem splits off at most amount items from the mapped inventory slot.
            return hasActualSlot() ? inventory.removeItem(actualIndex(), amount) : ItemStack.EMPTY;
        }

        @Override
        public boolean isActive() {
            return hasActualSlot();
        }
    }
}
