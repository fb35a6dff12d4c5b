// Stand-in for Minecraft's ShapedRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /**
     * Tries the pattern only unmirrored, unlike Minecraft, which also accepts its horizontal
     * mirror.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx + width <= input.width(); dx++) {
            for (int dy = 0; dy + height <= input.height(); dy++) {
                if (matchesAt(input, dx, dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                boolean inside = x >= dx && y >= dy && x < dx + width && y < dy + height;
                Ingredient ingredient = inside ? ingredients.get(x - dx + (y - dy) * width) : Ingredient.EMPTY;
                if (ingredient.isEmpty() ? !input.getItem(x, y).isEmpty() : !ingredient.test(input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public NonNullList<Ingredient> getIngredients() { return ingredients; }
}
