/*
 * Client container screen for the quantity workbench menu, drawn with plain fills and slot
 * sprites: a 3x3 craft grid, a result slot, and scrollable storage and player inventory grids.
 * Every user action is turned into an integer button id and sent through sendButton: fixed ids for
 * start, toggles, deposit, collect and single steps, and a base constant plus a value for
 * quantities and scroll rows. Each client tick, containerTick reads quantity, running state and
 * toggles back from the menu to refresh the widgets.
 */
package com.fenmetro.materialplanner.client.gui.screens.inventory;

import com.fenmetro.materialplanner.world.inventory.QuantityWorkbenchMenu;
import com.fenmetro.materialplanner.world.level.block.entity.QuantityWorkbenchBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class QuantityWorkbenchScreen extends AbstractContainerScreen<QuantityWorkbenchMenu> {
    /**
     * Vanilla slot sprite, drawn 18x18 behind every slot position.
     */
    private static final ResourceLocation SLOT_TEXTURE = ResourceLocation.withDefaultNamespace("container/slot");
    private static final int PANEL_COLOR = 0xFFEAD9B9;
    private static final int LINE_COLOR = 0xFF7E6244;
    /**
     * Layout coordinates are relative to leftPos/topPos and give the top-left of the 16 px item
     * area of a slot.
     */
    private static final int CRAFT_X = 24;
    private static final int CRAFT_Y = 40;
    private static final int RESULT_X = 98;
    private static final int RESULT_Y = 58;
    private static final int CONTROL_X = 132;
    private static final int STORAGE_X = 14;
    private static final int STORAGE_LABEL_Y = 132;
    private static final int STORAGE_Y = 142;
    private static final int PLAYER_INV_X = 182;
    private static final int PLAYER_INV_Y = 142;
    /**
     * SCROLL_W is 90 px, five 18 px columns, and SCROLL_H is 72 px, four 18 px rows; both size the
     * wheel hit area, and SCROLL_H also sizes the bar track.
     */
    private static final int SCROLL_W = 90;
    private static final int SCROLL_H = 72;

    private EditBox quantityBox;
    private Button startButton;
    private Button resetQuantityButton;
    private Button storageOnlyButton;
    private Button minusButton;
    private Button plusButton;
    private Button pasteButton;
    private Button depositButton;
    private Button collectButton;

    public QuantityWorkbenchScreen(QuantityWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The size must be set here, before init, because super.init centres leftPos/topPos using
        // imageWidth and imageHeight.
        this.imageWidth = 292;
        this.imageHeight = 232;
        this.inventoryLabelY = 75;
    }

    @Override
    protected void init() {
        // super.init must run first so leftPos/topPos are current; init runs again on resize, and
        // the widget fields are then reassigned.
        super.init();
        int x = this.leftPos;
        int y = this.topPos;
        this.quantityBox = new EditBox(this.font, x + CONTROL_X, y + 30, 70, 18,
                Component.translatable("gui.material_plannner.quantity"));
        this.quantityBox.setValue(Integer.toString(this.menu.getQuantity()));
        // Only empty text or one to six digits is accepted, so the box never holds a sign and
        // never exceeds 999999; larger values are still clamped by setQuantity.
        this.quantityBox.setFilter(value -> value.isEmpty() || value.matches("[0-9]{1,6}"));
        this.quantityBox.setResponder(this::sendQuantityFromText);
        this.addRenderableWidget(this.quantityBox);

        this.minusButton = this.addRenderableWidget(Button.builder(Component.literal("-"), button -> this.clickMinus())
                .bounds(x + CONTROL_X + 74, y + 30, 24, 18)
                .build());
        this.plusButton = this.addRenderableWidget(Button.builder(Component.literal("+"), button -> this.clickPlus())
                .bounds(x + CONTROL_X + 102, y + 30, 24, 18)
                .build());

        this.pasteButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.material_plannner.paste"), button -> this.pasteQuantity())
                .bounds(x + CONTROL_X, y + 52, 126, 20)
                .build());

        // Disabled in containerTick while the menu reports a running plan.
        this.startButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.material_plannner.start"), button -> this.sendButton(QuantityWorkbenchMenu.BUTTON_START))
                .bounds(x + CONTROL_X, y + 96, 60, 22)
                .build());
        // Starts with no text; containerTick fills in the on/off label on every tick.
        this.resetQuantityButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> this.sendButton(QuantityWorkbenchMenu.BUTTON_TOGGLE_RESET_QUANTITY))
                .bounds(x + CONTROL_X + 66, y + 96, 60, 22)
                .build());
        // These three buttons stack at y+140, y+164 and y+188 at x 136 to 158, in the gap between
        // the storage bar (x 107) and the player inventory grid (x 182).
        this.storageOnlyButton = this.addRenderableWidget(Button.builder(Component.literal("=").withStyle(ChatFormatting.GREEN), button -> this.sendButton(QuantityWorkbenchMenu.BUTTON_TOGGLE_STORAGE_ONLY))
                .bounds(x + CONTROL_X + 4, y + 164, 22, 22)
                .build());
        this.depositButton = this.addRenderableWidget(Button.builder(Component.literal("←").withStyle(ChatFormatting.GREEN), button -> this.sendButton(QuantityWorkbenchMenu.BUTTON_DEPOSIT_ALL))
                .bounds(x + CONTROL_X + 4, y + 140, 22, 22)
                .build());
        this.collectButton = this.addRenderableWidget(Button.builder(Component.literal("→").withStyle(ChatFormatting.RED), button -> this.sendButton(QuantityWorkbenchMenu.BUTTON_COLLECT_ALL))
                .bounds(x + CONTROL_X + 4, y + 188, 22, 22)
                .build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Skipped while the box has focus so ticks don't overwrite what the player is typing.
        if (!this.quantityBox.isFocused()) {
            String value = Integer.toString(this.menu.getQuantity());
            // Comparing first avoids rewriting the text, and firing its responder, when nothing
            // changed.
            if (!this.quantityBox.getValue().equals(value)) {
                this.quantityBox.setValue(value);
            }
        }
        this.startButton.active = !this.menu.isRunning();
        this.resetQuantityButton.setMessage(Component.translatable(this.menu.resetsQuantityAfterCraft()
                ? "gui.material_plannner.reset_quantity_on"
                : "gui.material_plannner.reset_quantity_off"));
        // The red sign means storage-only mode; the green one means the player inventory is used
        // too, matching the tooltip keys in renderIconTooltips.
        this.storageOnlyButton.setMessage(this.menu.isStorageOnly()
                ? Component.literal("≠").withStyle(ChatFormatting.RED)
                : Component.literal("=").withStyle(ChatFormatting.GREEN));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // Opaque panel, then a 2 px border on each of the four sides.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, PANEL_COLOR);
        graphics.fill(x, y, x + this.imageWidth, y + 2, LINE_COLOR);
        graphics.fill(x, y + this.imageHeight - 2, x + this.imageWidth, y + this.imageHeight, LINE_COLOR);
        graphics.fill(x, y, x + 2, y + this.imageHeight, LINE_COLOR);
        graphics.fill(x + this.imageWidth - 2, y, x + this.imageWidth, y + this.imageHeight, LINE_COLOR);
        // Divider at y+124, 8 px inset from each side, separating the crafting area from the
        // storage and inventory rows labelled at y+132.
        graphics.hLine(x + 8, x + this.imageWidth - 8, y + 124, LINE_COLOR);

        drawQuantityWorkbench(graphics, x, y);
    }

    private void drawQuantityWorkbench(GuiGraphics graphics, int x, int y) {
        // All text is drawn unshadowed in the same dark brown, since renderLabels draws nothing.
        graphics.drawString(this.font, Component.translatable("container.material_plannner.quantity_workbench"), x + 12, y + 10, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.craft"), x + CRAFT_X - 10, y + 28, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.result"), x + RESULT_X - 6, y + 46, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.quantity"), x + CONTROL_X, y + 18, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.plan", this.menu.getQuantity()), x + CONTROL_X, y + 76, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.completed", this.menu.getCompleted(), this.menu.getQuantity()), x + CONTROL_X, y + 88, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.extra", this.menu.getExtra()), x + CONTROL_X + 66, y + 76, 0x2E2115, false);
        graphics.drawString(this.font, statusText(), x + CRAFT_X - 10, y + 104, 0x2E2115, false);

        graphics.drawString(this.font, Component.translatable("gui.material_plannner.storage"), x + STORAGE_X, y + STORAGE_LABEL_Y, 0x2E2115, false);
        graphics.drawString(this.font, Component.translatable("gui.material_plannner.player_inventory"), x + PLAYER_INV_X, y + STORAGE_LABEL_Y, 0x2E2115, false);

        // The craft grid spans x 24 to 60; the result slot at y 58 lines up with its middle row
        // (40 + 18).
        drawSlots(graphics, CRAFT_X, CRAFT_Y, 3, 3);
        drawSlots(graphics, STORAGE_X, STORAGE_Y, QuantityWorkbenchMenu.SCROLL_COLUMNS, QuantityWorkbenchMenu.SCROLL_ROWS);
        drawSlots(graphics, PLAYER_INV_X, PLAYER_INV_Y, QuantityWorkbenchMenu.SCROLL_COLUMNS, QuantityWorkbenchMenu.SCROLL_ROWS);
        drawSlot(graphics, RESULT_X, RESULT_Y);

        // The bar sits 3 px right of the 5-column grid, which is SCROLL_W (90 px) wide.
        drawScrollBar(graphics, STORAGE_X + SCROLL_W + 3, STORAGE_Y, this.menu.getStorageScrollRow(), this.menu.getMaxStorageScrollRow());
        // The player bar lands at 182 + 90 + 3 = 275, inside the right border at 290.
        drawScrollBar(graphics, PLAYER_INV_X + SCROLL_W + 3, PLAYER_INV_Y, this.menu.getPlayerScrollRow(), this.menu.getMaxPlayerScrollRow());

        graphics.drawString(this.font, ">", x + 84, y + 63, 0x7E6244, false);
    }

    /**
     * Slots are placed row by row, 18 px apart in both directions.
     */
    private void drawSlots(GuiGraphics graphics, int relativeX, int relativeY, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                drawSlot(graphics, relativeX + col * 18, relativeY + row * 18);
            }
        }
    }

    private void drawSlot(GuiGraphics graphics, int relativeX, int relativeY) {
        // Offset by one pixel because the 18 px sprite frames the 16 px item area with a 1 px
        // border.
        graphics.blitSprite(SLOT_TEXTURE, this.leftPos + relativeX - 1, this.topPos + relativeY - 1, 18, 18);
    }

    private void drawScrollBar(GuiGraphics graphics, int relativeX, int relativeY, int row, int maxRow) {
        int x = this.leftPos + relativeX;
        int y = this.topPos + relativeY;
        graphics.fill(x, y, x + 3, y + SCROLL_H, LINE_COLOR);
        // The thumb shrinks as rows grow, with a 10 px minimum: maxRow 3 gives 72 / 4 = 18 px; the
        // inner max keeps the divisor at least 1.
        int thumbHeight = Math.max(10, SCROLL_H / Math.max(1, maxRow + 1));
        // With maxRow 0 or less the thumb stays at the top, which also avoids dividing by zero;
        // e.g. row 2 of 3 gives y + round(54 * 2/3) = y + 36.
        int thumbY = maxRow <= 0 ? y : y + Math.round((SCROLL_H - thumbHeight) * ((float) row / maxRow));
        // The thumb is 5 px wide, one pixel wider than the track on each side.
        graphics.fill(x - 1, thumbY, x + 4, thumbY + thumbHeight, 0xFFE9D5AA);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn; all text comes from
     * renderBg.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, widgets and slots; the hovered-item tooltip and then
        // the icon-button tooltips are drawn on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        this.renderIconTooltips(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The storage grid is checked first, then the player grid, then the quantity box. Wheel
        // down (negative scrollY) moves one row further down, and wheel up moves one row back.
        if (isInside(mouseX, mouseY, this.leftPos + STORAGE_X, this.topPos + STORAGE_Y, SCROLL_W, SCROLL_H)) {
            setStorageScroll(this.menu.getStorageScrollRow() + (scrollY < 0.0D ? 1 : -1));
            return true;
        }
        if (isInside(mouseX, mouseY, this.leftPos + PLAYER_INV_X, this.topPos + PLAYER_INV_Y, SCROLL_W, SCROLL_H)) {
            setPlayerScroll(this.menu.getPlayerScrollRow() + (scrollY < 0.0D ? 1 : -1));
            return true;
        }
        if (this.quantityBox.isMouseOver(mouseX, mouseY)) {
            int amount = 1;
            // Both modifiers are tested first, because Shift alone would otherwise take the 16
            // branch.
            if (this.hasShiftDown() && this.hasControlDown()) {
                amount = 256;
            } else if (this.hasShiftDown()) {
                amount = 16;
            } else if (this.hasControlDown()) {
                amount = 64;
            }
            // The step is floored at 1 so a zero step still moves the quantity; e.g. Shift with
            // step 4 and wheel up adds 16 * 4 = 64.
            int step = Math.max(1, this.menu.getQuantityStep());
            this.setQuantity(this.menu.getQuantity() + (scrollY > 0.0D ? amount * step : -amount * step));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The hit strip starts at +2, one pixel left of the track drawn at +3, and is 6 px
            // wide, so it covers the 5 px thumb at +2 to +7.
            int storageBarX = this.leftPos + STORAGE_X + SCROLL_W + 2;
            int playerBarX = this.leftPos + PLAYER_INV_X + SCROLL_W + 2;
            int storageBarY = this.topPos + STORAGE_Y;
            int playerBarY = this.topPos + PLAYER_INV_Y;
            // A left click on a bar jumps straight to the matching row instead of dragging.
            if (isInside(mouseX, mouseY, storageBarX, storageBarY, 6, SCROLL_H)) {
                this.setStorageScroll(rowFromScrollbarClick(mouseY, storageBarY, this.menu.getMaxStorageScrollRow()));
                return true;
            }
            if (isInside(mouseX, mouseY, playerBarX, playerBarY, 6, SCROLL_H)) {
                this.setPlayerScroll(rowFromScrollbarClick(mouseY, playerBarY, this.menu.getMaxPlayerScrollRow()));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the right and bottom edges are outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private int rowFromScrollbarClick(double mouseY, int barY, int maxRow) {
        if (maxRow <= 0) return 0;
        // The click's fraction of the track height is scaled to a row and rounded; e.g. maxRow 4
        // and a click 45 px down gives 0.625 * 4 = 2.5, which rounds to row 3. The result is
        // clamped to 0..maxRow.
        double progress = (mouseY - barY) / SCROLL_H;
        return Math.max(0, Math.min(maxRow, (int) Math.round(progress * maxRow)));
    }

    private void setStorageScroll(int row) {
        // The row is set locally first, and the id is built from the row read back from the menu.
        // A raw request, such as -1 from scrolling above the top, only goes out if the menu stored
        // it.
        this.menu.setStorageScrollRow(row);
        this.sendButton(QuantityWorkbenchMenu.BUTTON_SET_STORAGE_SCROLL_BASE + this.menu.getStorageScrollRow());
    }

    private void setPlayerScroll(int row) {
        this.menu.setPlayerScrollRow(row);
        this.sendButton(QuantityWorkbenchMenu.BUTTON_SET_PLAYER_SCROLL_BASE + this.menu.getPlayerScrollRow());
    }

    private void renderIconTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // The else-if chain shows at most one tooltip at a time; start, paste and the quantity box
        // get none here.
        if (this.depositButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.material_plannner.tooltip.deposit"), mouseX, mouseY);
        } else if (this.collectButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.material_plannner.tooltip.collect"), mouseX, mouseY);
        } else if (this.storageOnlyButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable(this.menu.isStorageOnly()
                    ? "gui.material_plannner.tooltip.storage_only"
                    : "gui.material_plannner.tooltip.use_player_inventory"), mouseX, mouseY);
        } else if (this.minusButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.material_plannner.tooltip.minus"), mouseX, mouseY);
        } else if (this.plusButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.material_plannner.tooltip.plus"), mouseX, mouseY);
        } else if (this.resetQuantityButton.isMouseOver(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.material_plannner.tooltip.reset_quantity"), mouseX, mouseY);
        }
    }

    private void clickMinus() {
        // Shift jumps to 0 through the set-quantity id; a plain click sends the fixed single-step
        // id.
        if (this.hasShiftDown()) {
            this.setQuantity(0);
        } else {
            this.sendButton(QuantityWorkbenchMenu.BUTTON_DEC_1);
        }
    }

    private void clickPlus() {
        // Shift jumps to MAX_QUANTITY through the set-quantity id; a plain click sends the fixed
        // single-step id.
        if (this.hasShiftDown()) {
            this.setQuantity(QuantityWorkbenchBlockEntity.MAX_QUANTITY);
        } else {
            this.sendButton(QuantityWorkbenchMenu.BUTTON_INC_1);
        }
    }

    private void pasteQuantity() {
        String clipboard = Minecraft.getInstance().keyboardHandler.getClipboard();
        try {
            // Surrounding whitespace is trimmed, so " 120 " sets 120; negative numbers parse and
            // setQuantity clamps them to 0.
            this.setQuantity(Integer.parseInt(clipboard.trim()));
        } catch (NumberFormatException ignored) {
            // Text that is not an int, including numbers beyond int range, is not applied here;
            // the fixed paste id is sent instead.
            this.sendButton(QuantityWorkbenchMenu.BUTTON_PASTE);
        }
    }

    /**
     * Blank text is ignored, so clearing the box while typing does not send 0. So is the synced
     * quantity that containerTick fills in, which would otherwise reset the progress counters.
     */
    private void sendQuantityFromText(String value) {
        if (value.isBlank() || value.equals(Integer.toString(this.menu.getQuantity()))) {
            return;
        }
        try {
            // The filter limits the text to six digits, so the parsed value is at most 999999
            // before clamping.
            this.setQuantity(Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
        }
    }

    private void setQuantity(int value) {
        // The value is clamped to 0..MAX_QUANTITY, then encoded by adding it to the set-quantity
        // base; e.g. -5 is sent as the base itself.
        int clamped = Math.max(0, Math.min(QuantityWorkbenchBlockEntity.MAX_QUANTITY, value));
        this.sendButton(QuantityWorkbenchMenu.BUTTON_SET_QUANTITY_BASE + clamped);
    }

    private void sendButton(int id) {
        // Does nothing when there is no client game mode; otherwise the id goes to the server
        // tagged with this menu's container id.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    private Component statusText() {
        // Codes 1 to 6 map to their own keys; any other code, including 0, shows the idle text.
        return switch (this.menu.getStatus()) {
            case 1 -> Component.translatable("gui.material_plannner.status.running");
            case 2 -> Component.translatable("gui.material_plannner.status.done");
            case 3 -> Component.translatable("gui.material_plannner.status.stopped");
            case 4 -> Component.translatable("gui.material_plannner.status.no_recipe");
            case 5 -> Component.translatable("gui.material_plannner.status.missing_materials");
            case 6 -> Component.translatable("gui.material_plannner.status.no_space");
            default -> Component.translatable("gui.material_plannner.status.idle");
        };
    }
}
