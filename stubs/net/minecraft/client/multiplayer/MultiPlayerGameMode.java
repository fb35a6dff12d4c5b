// Stand-in for Minecraft's MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        // Runs the button on the menu at once; Minecraft sends it to the server instead.
        if (menu != null && menu.containerId == containerId && menu.clickMenuButton(minecraft.player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, mouseButton, clickType, player);
            menu.broadcastChanges();
        }
    }
}
