/*
 * Crafts a requested quantity of one 3x3 crafting recipe, taken from the pattern in a nine-slot
 * grid, using ingredients from a 27-slot storage, the grid itself and, when storage-only mode is
 * off, the active player's main inventory. The recipe is looked up again from single-item copies
 * of the grid on every call, and the cached preview is rebuilt whenever the grid changes. A craft
 * request works out how many batches the reserved ingredients allow and checks that the output
 * fits its target. Only then does it consume ingredients and deliver the output to storage, to the
 * player or back to the caller for the cursor. Quantity, progress, status and the two toggles
 * reach the menu through a seven-slot ContainerData and are saved to NBT.
 */
package com.fenmetro.materialplanner.world.level.block.entity;

import com.fenmetro.materialplanner.registry.MaterialPlannerBlockEntities;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class QuantityWorkbenchBlockEntity extends BlockEntity implements MenuProvider {
    public static final int STORAGE_SLOTS = 27;
    public static final int CRAFT_SLOTS = 9;
    /**
     * Upper bound that clampQuantity applies to every quantity set through setQuantity, the
     * ContainerData or loaded NBT.
     */
    public static final int MAX_QUANTITY = 999;

    /**
     * Each id is the value the status field holds, so it travels to the menu through data slot 3
     * and into NBT as a plain int.
     */
    public enum Status {
        IDLE(0), RUNNING(1), DONE(2), STOPPED(3), NO_RECIPE(4), MISSING_MATERIALS(5), NO_SPACE(6);

        public final int id;

        Status(int id) {
            this.id = id;
        }
    }

    /**
     * Any change marks the block entity dirty so it is saved; unlike the grid, a storage change
     * leaves the preview alone.
     */
    private final ItemStackHandler storage = new ItemStackHandler(STORAGE_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * The grid holds the recipe pattern and is also an ingredient source, so every change rebuilds
     * the preview, including changes made by consuming ingredients.
     */
    private final ItemStackHandler craftGrid = new ItemStackHandler(CRAFT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            refreshPreview();
        }
    };

    /**
     * Cached result of one craft from the current grid; getPreview and getRequestedPreview rebuild
     * it before use and hand out copies.
     */
    private ItemStack preview = ItemStack.EMPTY;
    private int quantity = 1;
    /**
     * Items produced by the last craft request, or by the batches run so far while running.
     */
    private int completed;
    /**
     * Overshoot from whole batches: 12 made for a request of 10 gives 2.
     */
    private int extra;
    private int status = Status.IDLE.id;
    private boolean running;
    private boolean storageOnly = true;
    private boolean resetQuantityAfterCraft = true;
    /**
     * Last player who opened the menu or asked for a craft; it supplies player-inventory
     * ingredients and receives crafting remainders. It is not saved, so after a reload it stays
     * null until one of those happens again.
     */
    @Nullable
    private Player activePlayer;

    /**
     * Index order is the contract with the menu: 0 quantity, 1 completed, 2 extra, 3 status id, 4
     * running, 5 storage-only, 6 reset-after-craft, with booleans as 0 or 1. Unknown indices read
     * 0 and ignore writes.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> quantity;
                case 1 -> completed;
                case 2 -> extra;
                case 3 -> status;
                case 4 -> running ? 1 : 0;
                case 5 -> storageOnly ? 1 : 0;
                case 6 -> resetQuantityAfterCraft ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                // Writes go through the same clamps as the setters, while the status id is stored
                // as given.
                case 0 -> quantity = clampQuantity(value);
                case 1 -> completed = Math.max(0, value);
                case 2 -> extra = Math.max(0, value);
                case 3 -> status = value;
                case 4 -> running = value != 0;
                case 5 -> storageOnly = value != 0;
                case 6 -> resetQuantityAfterCraft = value != 0;
            }
        }

        @Override
        public int getCount() {
            return 7;
        }
    };

    public QuantityWorkbenchBlockEntity(BlockPos pos, BlockState blockState) {
        super(MaterialPlannerBlockEntities.QUANTITY_WORKBENCH.get(), pos, blockState);
    }

    /**
     * Runs at most one batch per tick, and only while running is set; craftOneBatch clears the
     * flag whenever it stops.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, QuantityWorkbenchBlockEntity blockEntity) {
        if (blockEntity.running) {
            blockEntity.craftOneBatch();
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.material_plannner.quantity_workbench");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // Remembering who opened the menu lets later crafts draw from that player's inventory and
        // return remainders to it.
        activePlayer = player;
        return new QuantityWorkbenchMenu(containerId, inventory, this);
    }

    public ItemStackHandler getStorage() {
        return storage;
    }

    public ItemStackHandler getCraftGrid() {
        return craftGrid;
    }

    /**
     * Recomputes the recipe on each call rather than trusting the cache, and returns a copy so
     * callers cannot alter the cached stack.
     */
    public ItemStack getPreview() {
        refreshPreview();
        return preview.copy();
    }

    public ItemStack getRequestedPreview() {
        refreshPreview();
        // No recipe or a quantity of 0 shows nothing.
        if (preview.isEmpty() || quantity <= 0) {
            return ItemStack.EMPTY;
        }

        // For example, 4 per craft with quantity 10 needs 3 crafts and shows 12, capped at the
        // whole crafts that fit in one stack.
        return preview.copyWithCount(Math.min(getWholeCraftsInOneStack(preview), getPlannedOutputCount(preview.getCount())));
    }

    /**
     * While idle, a new quantity clears the progress counters and the status. During a run it only
     * changes the target that craftOneBatch compares against completed.
     */
    public void setQuantity(int value) {
        quantity = clampQuantity(value);
        if (!running) {
            completed = 0;
            extra = 0;
            setStatus(Status.IDLE);
        }
        setChanged();
    }

    public void adjustQuantity(int amount) {
        setQuantity(quantity + amount);
    }

    // Snaps the quantity to the next/previous multiple of the recipe output, then moves further steps.
    public void adjustQuantityByRecipeOutput(int multiplier) {
        // With 4 per craft and multiplier 1, quantity 10 gives 12 and quantity 12 gives 16. With
        // multiplier -1, 10 gives 8 and 8 gives 4. Results below 0 or above 999 are clamped by
        // setQuantity.
        int step = getQuantityStep();
        if (multiplier > 0) {
            // Rounds up to a multiple of step; the check below moves one step further when
            // quantity was already a multiple, including 0.
            int next = ((quantity + step - 1) / step) * step;
            if (next <= quantity) {
                next += step;
            }
            setQuantity(next + (multiplier - 1) * step);
        } else if (multiplier < 0) {
            // Rounds down; an exact multiple steps back once more.
            int previous = (quantity / step) * step;
            if (previous >= quantity) {
                previous -= step;
            }
            setQuantity(previous + (multiplier + 1) * step);
        }
    }

    /**
     * One craft's output count, or 1 when there is no recipe, so the step arithmetic above never
     * divides by zero.
     */
    public int getQuantityStep() {
        ItemStack stack = getPreview();
        return stack.isEmpty() ? 1 : Math.max(1, stack.getCount());
    }

    /**
     * Crafts the whole request into storage in one call; craftRequested leaves running false, so
     * serverTick does nothing afterwards.
     */
    public void start(Player player) {
        craftRequestedToStorage(player);
    }

    public void stop() {
        stop(Status.STOPPED);
    }

    /**
     * Decides whether reserveIngredient and consumeIngredient may also take items from the active
     * player's main inventory.
     */
    public void toggleStorageOnly() {
        storageOnly = !storageOnly;
        setChanged();
    }

    public boolean isStorageOnly() {
        return storageOnly;
    }

    /**
     * When on, a craft rewrites quantity to the part still not made, so a fully met request leaves
     * 0.
     */
    public void toggleResetQuantityAfterCraft() {
        resetQuantityAfterCraft = !resetQuantityAfterCraft;
        setChanged();
    }

    public boolean canCraftRequested(Player player) {
        // The player is recorded first because that player's inventory can count towards the
        // ingredients when storage-only is off.
        activePlayer = player;
        Optional<RecipeHolder<CraftingRecipe>> recipe = findRecipe();
        if (recipe.isEmpty()) {
            return false;
        }

        ItemStack result = recipe.get().value().assemble(createCraftingInput(), level.registryAccess());
        // Checks every batch that a pickup crafts, so a partial craft never fills the cursor.
        return !result.isEmpty()
                && quantity > 0
                && canCraftBatches(recipe.get().value(), getNeededBatches(Math.min(quantity, getWholeCraftsInOneStack(result)), result.getCount()));
    }

    /**
     * Raises the quantity to at least one craft's output and never lowers it; quantity 1 at 4 per
     * craft becomes 4.
     */
    public void pasteQuantityFromPreview() {
        ItemStack stack = getPreview();
        if (!stack.isEmpty()) {
            setQuantity(Math.max(quantity, stack.getCount()));
        }
    }

    public void refreshPreview() {
        // The level is null before the block entity is attached to a world, so the preview stays
        // empty until then.
        if (level == null) {
            preview = ItemStack.EMPTY;
            return;
        }

        preview = findRecipe()
                .map(recipe -> recipe.value().assemble(createCraftingInput(), level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Each craft entry point returns the stack crafted, or empty on any failure, and the status
     * field tells why.
     */
    public ItemStack craftRequestedToPlayer(Player player) {
        return craftRequested(player, Target.PLAYER);
    }

    public ItemStack craftRequestedToStorage(Player player) {
        return craftRequested(player, Target.STORAGE);
    }

    /**
     * True when craftRequested made anything for the cursor.
     */
    public boolean craftRequestedForPickup(Player player) {
        return !craftRequested(player, Target.CURSOR).isEmpty();
    }

    /**
     * Makes every needed batch in one call: find the recipe, work out the batches, reserve
     * ingredients to see how many can be made, check the output fits, then consume and deliver.
     * Each early return sets a status without touching any item. For example, quantity 10 at 4 per
     * craft asks for 3 batches; if only 2 can be reserved, it makes 8, sets MISSING_MATERIALS and,
     * with reset on, leaves quantity 2.
     */
    private ItemStack craftRequested(Player player, Target target) {
        if (level == null) {
            stop(Status.STOPPED);
            return ItemStack.EMPTY;
        }

        activePlayer = player;
        Optional<RecipeHolder<CraftingRecipe>> recipe = findRecipe();
        if (recipe.isEmpty()) {
            stop(Status.NO_RECIPE);
            return ItemStack.EMPTY;
        }

        // The count of this result is one craft's output and drives all the batch arithmetic
        // below.
        ItemStack result = recipe.get().value().assemble(createCraftingInput(), level.registryAccess());
        if (result.isEmpty()) {
            stop(Status.NO_RECIPE);
            return ItemStack.EMPTY;
        }

        // A zero quantity is a plain idle state, not a failure.
        if (quantity <= 0) {
            completed = 0;
            extra = 0;
            running = false;
            setStatus(Status.IDLE);
            setChanged();
            return ItemStack.EMPTY;
        }

        // A cursor can hold one stack only, so it asks for the whole crafts that fit in one.
        // Quantity 100 with a max stack of 64 asks for 64, or for 63 at 3 per craft.
        int desiredQuantity = target == Target.CURSOR ? Math.min(quantity, getWholeCraftsInOneStack(result)) : quantity;
        int requestedBatches = getNeededBatches(desiredQuantity, result.getCount());
        int batches = getCraftableBatches(recipe.get().value(), requestedBatches);
        if (batches <= 0) {
            completed = 0;
            extra = 0;
            running = false;
            setStatus(Status.MISSING_MATERIALS);
            setChanged();
            return ItemStack.EMPTY;
        }

        // Output is sized to the batches that can actually be made, which may be fewer than
        // requested.
        int plannedOutput = result.getCount() * batches;
        ItemStack output = result.copyWithCount(plannedOutput);
        // Space is checked before any ingredient is consumed, so a full target leaves materials
        // untouched; the cursor target skips this check.
        if (target == Target.STORAGE && !canInsertIntoStorage(output)) {
            stop(Status.NO_SPACE);
            return ItemStack.EMPTY;
        }
        if (target == Target.PLAYER && !canInsertIntoPlayer(player, output)) {
            stop(Status.NO_SPACE);
            return ItemStack.EMPTY;
        }

        // Each batch searches the slots afresh; consuming from the grid refreshes the preview, but
        // the recipe chosen above stays in use.
        for (int i = 0; i < batches; i++) {
            consumeIngredients(recipe.get().value());
        }

        completed = plannedOutput;
        // For a request of 10 met by 3 batches of 4, completed 12 gives extra 2 and remaining 0,
        // so the status is DONE.
        extra = Math.max(0, completed - desiredQuantity);
        running = false;
        int remainingQuantity = Math.max(0, desiredQuantity - completed);
        setStatus(remainingQuantity == 0 ? Status.DONE : Status.MISSING_MATERIALS);

        // For the cursor nothing is inserted here; the returned stack is the whole output.
        if (target == Target.STORAGE) {
            insertIntoStorage(output.copy());
        } else if (target == Target.PLAYER) {
            insertIntoPlayer(player, output.copy());
        }
        if (resetQuantityAfterCraft) {
            quantity = remainingQuantity;
        }
        setChanged();

        return output;
    }

    /**
     * Makes one batch per call, into storage only, adding to completed until it reaches quantity.
     * It needs activePlayer, because player-inventory ingredients and remainders go through it;
     * without one it stops as STOPPED. Each call re-checks recipe, ingredients and space, so a
     * grid or storage change between ticks ends the run with the matching status.
     */
    private void craftOneBatch() {
        if (level == null || activePlayer == null) {
            stop(Status.STOPPED);
            return;
        }

        Optional<RecipeHolder<CraftingRecipe>> recipe = findRecipe();
        if (recipe.isEmpty()) {
            stop(Status.NO_RECIPE);
            return;
        }

        ItemStack result = recipe.get().value().assemble(createCraftingInput(), level.registryAccess());
        if (result.isEmpty()) {
            stop(Status.NO_RECIPE);
            return;
        }

        if (!hasIngredients(recipe.get().value())) {
            stop(Status.MISSING_MATERIALS);
            return;
        }

        if (!canInsertIntoStorage(result)) {
            stop(Status.NO_SPACE);
            return;
        }

        consumeIngredients(recipe.get().value());
        insertIntoStorage(result.copy());
        completed += result.getCount();
        // Completed can pass quantity by less than one craft's output; that overshoot becomes
        // extra.
        extra = Math.max(0, completed - quantity);

        if (completed >= quantity) {
            stop(Status.DONE);
        } else {
            setStatus(Status.RUNNING);
            setChanged();
        }
    }

    private int getNeededBatches(int outputCountPerCraft) {
        return getNeededBatches(quantity, outputCountPerCraft);
    }

    /**
     * Ceiling division with a floor of one batch: 10 at 4 per craft needs 3, and 0 still asks for
     * 1.
     */
    private int getNeededBatches(int targetQuantity, int outputCountPerCraft) {
        return Math.max(1, (int) Math.ceil((double) targetQuantity / outputCountPerCraft));
    }

    // With 3 per craft and a max stack of 64 this is 63.
    private static int getWholeCraftsInOneStack(ItemStack result) {
        return result.getMaxStackSize() / result.getCount() * result.getCount();
    }

    /**
     * Uses the current quantity: 10 at 4 per craft plans 12.
     */
    private int getPlannedOutputCount(int outputCountPerCraft) {
        return outputCountPerCraft * getNeededBatches(outputCountPerCraft);
    }

    /**
     * Matching uses single-item copies, so the same recipe is found however many items each grid
     * slot holds.
     */
    private Optional<RecipeHolder<CraftingRecipe>> findRecipe() {
        if (level == null) {
            return Optional.empty();
        }

        CraftingInput input = createCraftingInput();
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
    }

    /**
     * Each slot is cut to one item so that recipe lookup and assemble see only the pattern, not
     * the stack sizes; empty slots stay empty in the 3x3 layout.
     */
    private CraftingInput createCraftingInput() {
        NonNullList<ItemStack> items = NonNullList.withSize(CRAFT_SLOTS, ItemStack.EMPTY);
        for (int i = 0; i < CRAFT_SLOTS; i++) {
            ItemStack stack = craftGrid.getStackInSlot(i);
            items.set(i, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        }
        return CraftingInput.of(3, 3, items);
    }

    private boolean hasIngredients(CraftingRecipe recipe) {
        return canCraftBatches(recipe, 1);
    }

    private boolean canCraftBatches(CraftingRecipe recipe, int batches) {
        return getCraftableBatches(recipe, batches) >= batches;
    }

    /**
     * Simulates consumption batch by batch without changing any stack. The need arrays carry
     * reservations across batches, so each batch sees what earlier ones already claimed. A batch
     * that fails partway is not counted: 5 planks at 2 per craft give 2.
     */
    private int getCraftableBatches(CraftingRecipe recipe, int maxBatches) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int[] storageNeeds = new int[storage.getSlots()];
        int[] craftGridNeeds = new int[craftGrid.getSlots()];
        // The player array is sized whenever a player is known; reserveIngredient only uses it
        // when storage-only is off.
        int[] playerNeeds = activePlayer == null ? new int[0] : new int[activePlayer.getInventory().items.size()];

        for (int batch = 0; batch < maxBatches; batch++) {
            for (Ingredient ingredient : ingredients) {
                if (ingredient.isEmpty()) {
                    continue;
                }

                if (!reserveIngredient(ingredient, storageNeeds, craftGridNeeds, playerNeeds)) {
                    return batch;
                }
            }
        }

        return maxBatches;
    }

    // Reserves one matching item, counting per-slot usage so the same item isn't counted twice.
    private boolean reserveIngredient(Ingredient ingredient, int[] storageNeeds, int[] craftGridNeeds, int[] playerNeeds) {
        // Sources are tried in the same order as in consumeIngredient: storage, then the grid,
        // then the player's main inventory.
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            if (ingredient.test(stack) && stack.getCount() > storageNeeds[i]) {
                storageNeeds[i]++;
                return true;
            }
        }

        for (int i = 0; i < craftGrid.getSlots(); i++) {
            ItemStack stack = craftGrid.getStackInSlot(i);
            if (ingredient.test(stack) && stack.getCount() > craftGridNeeds[i]) {
                craftGridNeeds[i]++;
                return true;
            }
        }

        if (!storageOnly && activePlayer != null) {
            NonNullList<ItemStack> items = activePlayer.getInventory().items;
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (ingredient.test(stack) && stack.getCount() > playerNeeds[i]) {
                    playerNeeds[i]++;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Takes one item for each non-empty ingredient; callers check availability first, since an
     * ingredient with no match is simply skipped.
     */
    private void consumeIngredients(CraftingRecipe recipe) {
        for (Ingredient ingredient : recipe.getIngredients()) {
            if (!ingredient.isEmpty()) {
                consumeIngredient(ingredient);
            }
        }
    }

    /**
     * Shrinks the matched stack in place and sets it back so the handler's change callback runs.
     * The remainder is read before the shrink, while the stack still holds its item.
     */
    private void consumeIngredient(Ingredient ingredient) {
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            if (ingredient.test(stack)) {
                ItemStack remainder = stack.getCraftingRemainingItem();
                stack.shrink(1);
                storage.setStackInSlot(i, leaveRemainder(stack, remainder));
                return;
            }
        }

        for (int i = 0; i < craftGrid.getSlots(); i++) {
            ItemStack stack = craftGrid.getStackInSlot(i);
            if (ingredient.test(stack)) {
                ItemStack remainder = stack.getCraftingRemainingItem();
                stack.shrink(1);
                craftGrid.setStackInSlot(i, leaveRemainder(stack, remainder));
                return;
            }
        }

        if (!storageOnly && activePlayer != null) {
            NonNullList<ItemStack> items = activePlayer.getInventory().items;
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (ingredient.test(stack)) {
                    ItemStack remainder = stack.getCraftingRemainingItem();
                    stack.shrink(1);
                    items.set(i, leaveRemainder(stack, remainder));
                    // The player's inventory is a plain list with no change callback, so the
                    // change is marked here.
                    activePlayer.getInventory().setChanged();
                    return;
                }
            }
        }
    }

    /**
     * A crafting remainder, such as the empty bucket of a milk bucket, takes the emptied slot, or
     * else goes to the player's inventory.
     */
    private ItemStack leaveRemainder(ItemStack stack, ItemStack remainder) {
        if (stack.isEmpty()) {
            return remainder;
        }
        // activePlayer must be set whenever a remainder cannot take the slot, since the remainder
        // then goes to that player.
        if (!remainder.isEmpty()) {
            activePlayer.getInventory().placeItemBackInInventory(remainder);
        }
        return stack;
    }

    /**
     * Simulated insert, slot by slot, passing the leftover on; true once everything would fit.
     */
    private boolean canInsertIntoStorage(ItemStack stack) {
        ItemStack remainder = stack.copy();
        for (int i = 0; i < storage.getSlots(); i++) {
            remainder = storage.insertItem(i, remainder, true);
            if (remainder.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates room in the main inventory only: each empty slot counts a full stack and each
     * matching stack counts its free space. For example, 100 items with a stack size of 64 fit in
     * one empty slot plus a matching stack of 28.
     */
    private boolean canInsertIntoPlayer(Player player, ItemStack stack) {
        int remaining = stack.getCount();
        for (ItemStack inventoryStack : player.getInventory().items) {
            if (inventoryStack.isEmpty()) {
                remaining -= stack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(inventoryStack, stack)) {
                remaining -= inventoryStack.getMaxStackSize() - inventoryStack.getCount();
            }
            if (remaining <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the output in pieces of at most one stack; the loop ends early at the first piece that
     * add reports as not added.
     */
    private void insertIntoPlayer(Player player, ItemStack stack) {
        int remaining = stack.getCount();
        while (remaining > 0) {
            int moved = Math.min(stack.getMaxStackSize(), remaining);
            ItemStack split = stack.copyWithCount(moved);
            if (!player.getInventory().add(split)) {
                break;
            }
            remaining -= moved;
        }
        player.getInventory().setChanged();
    }

    /**
     * Fills slots in order, with insertItem merging into existing stacks; callers check
     * canInsertIntoStorage first.
     */
    private void insertIntoStorage(ItemStack stack) {
        ItemStack remainder = stack;
        for (int i = 0; i < storage.getSlots(); i++) {
            remainder = storage.insertItem(i, remainder, false);
            if (remainder.isEmpty()) {
                return;
            }
        }
    }

    /**
     * Every stop path marks the block dirty so that running and status are saved.
     */
    private void stop(Status nextStatus) {
        running = false;
        setStatus(nextStatus);
        setChanged();
    }

    private void setStatus(Status nextStatus) {
        status = nextStatus.id;
    }

    public void dropContents(Level level, BlockPos pos) {
        // Storage goes into container slots 0 to 26 and the grid into 27 to 35, then everything is
        // spilled at pos.
        SimpleContainer container = new SimpleContainer(STORAGE_SLOTS + CRAFT_SLOTS);
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            container.setItem(i, storage.getStackInSlot(i));
        }
        for (int i = 0; i < CRAFT_SLOTS; i++) {
            container.setItem(STORAGE_SLOTS + i, craftGrid.getStackInSlot(i));
        }
        Containers.dropContents(level, pos, container);
    }

    /**
     * Counts occupied storage slots only, not item amounts, scaled to 0 to 15 and rounded: 1 of 27
     * slots gives 1, 9 gives 5 and all 27 give 15.
     */
    public int getComparatorSignal() {
        int filled = 0;
        for (int i = 0; i < storage.getSlots(); i++) {
            if (!storage.getStackInSlot(i).isEmpty()) {
                filled++;
            }
        }
        return Math.round(filled * 15.0F / storage.getSlots());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // These keys must match the ones read back in loadAdditional.
        super.saveAdditional(tag, registries);
        tag.put("Storage", storage.serializeNBT(registries));
        tag.put("CraftGrid", craftGrid.serializeNBT(registries));
        tag.putInt("Quantity", quantity);
        tag.putInt("Completed", completed);
        tag.putInt("Extra", extra);
        tag.putInt("Status", status);
        tag.putBoolean("Running", running);
        tag.putBoolean("StorageOnly", storageOnly);
        tag.putBoolean("ResetQuantityAfterCraft", resetQuantityAfterCraft);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        storage.deserializeNBT(registries, tag.getCompound("Storage"));
        craftGrid.deserializeNBT(registries, tag.getCompound("CraftGrid"));
        // Loaded values pass the same clamps as the setters; a missing numeric key reads as 0.
        quantity = clampQuantity(tag.getInt("Quantity"));
        completed = Math.max(0, tag.getInt("Completed"));
        extra = Math.max(0, tag.getInt("Extra"));
        status = tag.getInt("Status");
        running = tag.getBoolean("Running");
        // An absent toggle defaults to true, matching the field initialisers, rather than the
        // false a missing boolean would read as.
        storageOnly = !tag.contains("StorageOnly") || tag.getBoolean("StorageOnly");
        resetQuantityAfterCraft = !tag.contains("ResetQuantityAfterCraft") || tag.getBoolean("ResetQuantityAfterCraft");
    }

    /**
     * Keeps quantity between 0 and 999: -5 gives 0 and 1200 gives 999.
     */
    private static int clampQuantity(int value) {
        return Math.max(0, Math.min(MAX_QUANTITY, value));
    }

    /**
     * Where craftRequested delivers output; CURSOR leaves delivery to the caller and limits the
     * request to the whole crafts that fit in one stack.
     */
    private enum Target {
        STORAGE,
        PLAYER,
        CURSOR
    }
}
