// Stand-in for JEI's RecipeTypes.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.*;

/**
 * Only CRAFTING exists here, unlike JEI.
 */
public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = new RecipeType<>(ResourceLocation.withDefaultNamespace("crafting"));
}
