package com.fenmetro.materialplanner.example;

import com.fenmetro.materialplanner.MaterialPlanner;
import com.fenmetro.materialplanner.registry.MaterialPlannerBlocks;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the host's part, as Minecraft with NeoForge would: loads the mod on its bus, holds the
 * host's items and recipe, places the workbench, has a player use it, opens the bound screen and
 * drives it with clicks and typing. The tests drive the mod through the same steps.
 */
public final class QuantityWorkbenchExample {
    public static final Item PLANKS = register("oak_planks", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final BlockPos POS = new BlockPos(0, 64, 0);

    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new HashMap<>();
    public final Level level = new Level(false);
    public final Player player = new Player(level);
    public final Minecraft minecraft = new Minecraft(480, 300);

    /**
     * Loads the mod as the host does on the given side: construction, then registration, then the
     * client's screen binding. The host's recipe: two planks in a column make four sticks.
     */
    public QuantityWorkbenchExample(Dist dist) {
        FMLEnvironment.dist = dist;
        new MaterialPlanner(modBus);
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(BuiltInRegistries.MENU));
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterMenuScreensEvent(screens));
        }
        level.getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("stick"),
                new ShapedRecipe(1, 2, NonNullList.withSize(2, Ingredient.of(PLANKS)), new ItemStack(STICK, 4)))));
        minecraft.player = player;
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    public QuantityWorkbenchBlockEntity placeWorkbench() {
        level.setBlock(POS, MaterialPlannerBlocks.QUANTITY_WORKBENCH.get().defaultBlockState(), 3);
        return (QuantityWorkbenchBlockEntity) level.getBlockEntity(POS);
    }

    /**
     * The player uses the block, which opens the menu on the server; the client then builds its
     * menu from the opening buffer through the menu type and opens the screen bound to that type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Screen useWorkbench() {
        level.getBlockState(POS).useWithoutItem(level, player, new BlockHitResult(POS));
        AbstractContainerMenu serverMenu = player.containerMenu;
        MenuType<?> type = serverMenu.getType();
        AbstractContainerMenu clientMenu = type.create(serverMenu.containerId, player.getInventory(), player.openedMenuData);
        Component title = ((MenuProvider) level.getBlockEntity(POS)).getDisplayName();
        player.containerMenu = clientMenu;
        minecraft.setScreen(((MenuScreens.ScreenConstructor) screens.get(type)).create(clientMenu, player.getInventory(), title));
        return minecraft.screen;
    }

    /**
     * One game tick: the server ticks block entities and syncs the open menu, the client ticks its
     * screen.
     */
    public void tick() {
        level.tickBlockEntities();
        player.containerMenu.broadcastChanges();
        minecraft.screen.tick();
    }

    public void click(int x, int y) {
        minecraft.screen.mouseClicked(x, y, 0);
        tick();
    }

    public GuiGraphics render(BufferedImage image, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(image);
        minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    public static void main(String[] args) throws IOException {
        QuantityWorkbenchExample host = new QuantityWorkbenchExample(Dist.CLIENT);
        BuildCreativeModeTabContentsEvent tab = host.modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        System.out.println("Functional blocks tab: " + tab.getEntries());

        QuantityWorkbenchBlockEntity workbench = host.placeWorkbench();
        host.player.getInventory().setItem(9, new ItemStack(PLANKS, 1));
        host.player.getInventory().setItem(10, new ItemStack(PLANKS, 1));
        host.player.getInventory().setItem(11, new ItemStack(PLANKS, 14));
        host.useWorkbench();
        // The panel is 292 x 232, centred in 480 x 300: its corner is at (94, 34).
        host.click(94 + 182 + 8, 34 + 142 + 8);
        host.click(94 + 24 + 8, 34 + 40 + 8);
        host.click(94 + 182 + 18 + 8, 34 + 142 + 8);
        host.click(94 + 24 + 8, 34 + 40 + 18 + 8);
        host.click(94 + 132 + 4 + 11, 34 + 140 + 11);
        host.click(94 + 132 + 35, 34 + 30 + 9);
        host.minecraft.screen.charTyped('2', 0);
        System.out.println("Typed 2 after the 1 in the quantity box: " + workbench.data.get(0));
        host.click(94 + 132 + 30, 34 + 96 + 11);

        System.out.println("Status " + QuantityWorkbenchBlockEntity.Status.values()[workbench.data.get(3)] + ", completed " + workbench.data.get(1) + ", extra " + workbench.data.get(2));
        for (int slot = 0; slot < QuantityWorkbenchBlockEntity.STORAGE_SLOTS; slot++) {
            if (!workbench.getStorage().getStackInSlot(slot).isEmpty()) {
                System.out.println("Storage slot " + slot + ": " + workbench.getStorage().getStackInSlot(slot));
            }
        }

        BufferedImage image = new BufferedImage(480, 300, BufferedImage.TYPE_INT_ARGB);
        host.render(image, 94 + 14 + 8, 34 + 142 + 8);
        File file = new File("target/screen.png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        System.out.println("Wrote " + file);
    }
}
