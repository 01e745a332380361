// Stand-in for JEI (host side): the runtime handed to the JEI plugin; prints what the recipe screen
// was asked to show and reports the stack the host says is hovered in JEI.
package net.minecraft.client.main;

import java.util.stream.Stream;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.api.runtime.IScreenHelper;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * One object serves as the runtime, the helpers, the focus factory, the recipe screen and the
 * screen helper. show only prints the request instead of opening JEI's recipe view. The ingredient
 * under the mouse is the last stack passed to setHovered, whatever screen or position is asked
 * about.
 */
final class JeiRuntime implements IJeiRuntime, IJeiHelpers, IFocusFactory, IRecipesGui, IScreenHelper {
    private ItemStack hovered = ItemStack.EMPTY;

    void setHovered(ItemStack stack) {
        hovered = stack;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IScreenHelper getScreenHelper() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
        Typed<V> typed = new Typed<>(ingredient);
        return new IFocus<>() {
            @Override
            public ITypedIngredient<V> getTypedValue() {
                return typed;
            }

            @Override
            public RecipeIngredientRole getRole() {
                return role;
            }
        };
    }

    @Override
    public <V> void show(IFocus<V> focus) {
        String what = focus.getRole() == RecipeIngredientRole.INPUT ? "uses of " : "recipes of ";
        String id = focus.getTypedValue().getItemStack()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())
                .orElse(String.valueOf(focus.getTypedValue().getIngredient()));
        System.out.println("JEI: " + what + id);
    }

    @Override
    public Stream<IClickableIngredient<?>> getClickableIngredientUnderMouse(Screen screen, double mouseX, double mouseY) {
        if (hovered.isEmpty()) return Stream.empty();
        Typed<ItemStack> typed = new Typed<>(hovered.copy());
        IClickableIngredient<ItemStack> clickable = () -> typed;
        return Stream.of(clickable);
    }

    private record Typed<T>(T getIngredient) implements ITypedIngredient<T> {
    }
}
