// Stand-in for Minecraft's Player, serving both sides.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player {
    public AbstractContainerMenu containerMenu;
    public FriendlyByteBuf openedMenuData;
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    private int containerCounter;
    public Player(Level level) { this.level = level; }
    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }

    /**
     * Opens at once, without closing the previous menu or sending a packet as Minecraft does; the
     * position lands in openedMenuData.
     */
    public OptionalInt openMenu(MenuProvider menuProvider, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        openedMenuData = new FriendlyByteBuf().writeBlockPos(pos);
        return OptionalInt.of(containerCounter);
    }
}
