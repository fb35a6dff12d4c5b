// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    final Item craftRemainder;
    public Item(Properties properties) { maxStackSize = properties.maxStackSize; craftRemainder = properties.craftRemainder; }

    @Override
    public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return (this instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Item craftRemainder;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item item) { craftRemainder = item; return this; }
    }
}
