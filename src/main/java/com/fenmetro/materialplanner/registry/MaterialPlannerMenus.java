/*
 * Registers the workbench menu type. IMenuTypeExtension.create builds a type whose client factory
 * also receives a byte buffer. This is why the buffer constructor of QuantityWorkbenchMenu runs on
 * the client and reads the block position, so the server must write that position when it opens
 * the menu.
 */
package com.fenmetro.materialplanner.registry;

import com.fenmetro.materialplanner.MaterialPlanner;
import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MaterialPlannerMenus {
    private static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, MaterialPlanner.MOD_ID);

    public static final DeferredHolder<MenuType<?>, MenuType<QuantityWorkbenchMenu>> QUANTITY_WORKBENCH =
        MENUS.register("quantity_workbench", () -> IMenuTypeExtension.create(QuantityWorkbenchMenu::new));

    private MaterialPlannerMenus() {
    }

    /**
     * Call this with the mod event bus during mod construction; otherwise the holder stays empty
     * and get() fails when a menu opens.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
