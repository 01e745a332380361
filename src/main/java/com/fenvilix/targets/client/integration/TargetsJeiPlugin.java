/*
 * Implements JEI's plugin interface so JEI can find it through the @JeiPlugin annotation and hand
 * over its runtime, which is kept in a static field between onRuntimeAvailable and
 * onRuntimeUnavailable. The static helpers read that field and return false or ItemStack.EMPTY
 * while it is null, so RecipeViewerIntegration can call them whenever JEI is loaded.
 */
package com.fenvilix.targets.client.integration;

import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class TargetsJeiPlugin implements IModPlugin {
    private static IJeiRuntime jeiRuntime;

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("targets", "jei_plugin");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        jeiRuntime = runtime;
    }

    @Override
    public void onRuntimeUnavailable() {
        jeiRuntime = null;
    }

    public static boolean showRecipe(ItemStack stack) {
        return showRecipe(stack, false);
    }

    public static boolean showRecipe(ItemStack stack, boolean showUsage) {
        if (jeiRuntime == null || stack == null || stack.isEmpty()) return false;
        try {
            // The usage view focuses the stack as an INPUT, listing recipes that consume it; the
            // recipe view focuses it as an OUTPUT, listing recipes that produce it.
            RecipeIngredientRole role = showUsage ?
                    RecipeIngredientRole.INPUT :
                    RecipeIngredientRole.OUTPUT;

            IFocus<ItemStack> focus = jeiRuntime
                    .getJeiHelpers()
                    .getFocusFactory()
                    .createFocus(role, VanillaTypes.ITEM_STACK, stack);

            jeiRuntime.getRecipesGui().show(focus);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Obtiene el ingrediente bajo el ratón en la pantalla actual usando la API oficial de JEI.
     */
    public static ItemStack getIngredientUnderMouse(Screen screen, double mouseX, double mouseY) {
        if (jeiRuntime == null || screen == null) return ItemStack.EMPTY;
        try {
            // Non-item ingredients give an empty Optional, which is mapped to null and dropped by
            // the filter, so the first non-empty hovered item stack wins.
            Optional<ItemStack> opt = jeiRuntime
                    .getScreenHelper()
                    .getClickableIngredientUnderMouse(screen, mouseX, mouseY)
                    .map(IClickableIngredient::getTypedIngredient)
                    .map(typed -> typed.getItemStack().orElse(null))
                    .filter(st -> st != null && !st.isEmpty())
                    .findFirst();
            return opt.orElse(ItemStack.EMPTY);
        } catch (Throwable t) {
            return ItemStack.EMPTY;
        }
    }
}
