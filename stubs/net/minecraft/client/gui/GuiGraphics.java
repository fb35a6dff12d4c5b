// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    private final Graphics2D graphics;
    public GuiGraphics(BufferedImage image) { this.graphics = image.createGraphics(); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public void hLine(int minX, int maxX, int y, int color) { fill(minX, y, maxX + 1, y + 1, color); }

    /**
     * dropShadow is ignored, and each drawn string is also recorded in drawnText for tests.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        graphics.setFont(font.awtFont);
        graphics.setColor(new Color(color | 0xFF000000, true));
        graphics.drawString(text, x, y + font.lineHeight - 1);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, text.getColor() == null ? color : text.getColor(), dropShadow);
    }

    /**
     * The sprite is ignored: a dark-bordered grey box is drawn in its place.
     */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0xFF373737);
        fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF8B8B8B);
    }

    // The item shows as a square coloured by its id, with its count.
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | stack.getItem().getDescriptionId().hashCode());
            drawString(new Font(), Integer.toString(stack.getCount()), x + 1, y + 8, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        String line = text.getString();
        fill(mouseX + 10, mouseY - 14, mouseX + 16 + font.width(line), mouseY, 0xF0100010);
        drawString(font, line, mouseX + 13, mouseY - 12, 0xFFFFFF, true);
    }
}
