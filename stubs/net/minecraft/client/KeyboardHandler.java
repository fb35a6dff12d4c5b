// Stand-in for Minecraft's KeyboardHandler.
package net.minecraft.client;

public class KeyboardHandler {
    public boolean shiftDown;
    public boolean controlDown;
    /**
     * The clipboard is a plain field here, not the system clipboard Minecraft reads.
     */
    private String clipboard = "";
    public String getClipboard() { return clipboard; }
    public void setClipboard(String clipboard) { this.clipboard = clipboard; }
}
