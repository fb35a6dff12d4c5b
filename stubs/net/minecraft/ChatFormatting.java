// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

/**
 * Only GREEN and RED exist here, while Minecraft defines many more codes.
 */
public enum ChatFormatting {
    GREEN(0x55FF55),
    RED(0xFF5555);
    private final int color;
    ChatFormatting(int color) { this.color = color; }
    public Integer getColor() { return color; }
}
