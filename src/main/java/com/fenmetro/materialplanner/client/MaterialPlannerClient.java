/*
 * Client-only hook: once register adds the listener to the mod bus, the screen-registration event
 * binds the quantity workbench menu type to a factory that builds its screen.
 */
package com.fenmetro.materialplanner.client;

import com.fenmetro.materialplanner.client.gui.screens.inventory.QuantityWorkbenchScreen;
import com.fenmetro.materialplanner.registry.MaterialPlannerMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class MaterialPlannerClient {
    private MaterialPlannerClient() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(MaterialPlannerClient::registerScreens);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // The factory runs on each opening of the menu, so every opening gets a fresh screen
        // instance.
        event.register(
                MaterialPlannerMenus.QUANTITY_WORKBENCH.get(),
                (menu, playerInventory, title) -> new QuantityWorkbenchScreen(menu, playerInventory, title)
        );
    }
}
