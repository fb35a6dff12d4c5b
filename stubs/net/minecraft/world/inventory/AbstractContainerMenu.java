// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    // One block entity serves both sides here, so the data needs no syncing.
    protected void addDataSlots(ContainerData data) { }
    public ItemStack getCarried() { return carried; }
    public abstract boolean stillValid(Player player);

    /**
     * Checks only the block, not the player's distance, which Minecraft also requires.
     */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block), true);
    }

    public void broadcastChanges() { }
    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * The button is ignored, and a carried stack is never swapped with a different item; in
     * Minecraft the button splits stacks and differing items swap.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (carried.isEmpty()) {
            if (slot.hasItem() && slot.mayPickup(player)) {
                carried = slot.remove(slot.getItem().getCount());
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            ItemStack current = slot.getItem();
            int room = slot.getMaxStackSize(carried) - current.getCount();
            if (current.isEmpty()) {
                slot.setByPlayer(carried.split(room));
            } else if (ItemStack.isSameItemSameComponents(current, carried) && room > 0) {
                current.grow(carried.split(room).getCount());
                slot.setChanged();
            }
        }
    }

    /**
     * Keeps filling further empty slots, unlike Minecraft, which stops after the first empty slot
     * it fills.
     */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
                ItemStack current = slot.getItem();
                int max = slot.getMaxStackSize(stack);
                if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(stack, current) && current.getCount() < max) {
                    current.grow(stack.split(max - current.getCount()).getCount());
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(max));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
