package com.fenvilix.targets.client.integration;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

/**
 * Integración con REI usando reflexión (sin dependencia en tiempo de compilación).
 */
public final class ReiBridge {

    private ReiBridge() {}

    /**
     * Alias para mostrar recetas.
     */
    public static boolean showRecipe(ItemStack stack) {
        return showRecipe(stack, false);
    }

    /**
     * Muestra las recetas o usos de un item usando REI.
     * @param stack El ItemStack del cual mostrar recetas
     * @param showUsage true para mostrar usos (addUsagesFor), false para mostrar recetas (addRecipesFor)
     * @return true si se mostró exitosamente, false si hubo algún error
     */
    public static boolean showRecipe(ItemStack stack, boolean showUsage) {
        // Empty or null stacks return false before REI is touched.
        if (stack == null || stack.isEmpty()) return false;
        try {
            // REI classes are resolved by name so REI stays optional; any failure, including REI
            // being absent, returns false.
            Class<?> entryStacksClass = Class.forName("me.shedaniel.rei.api.common.util.EntryStacks");
            Method ofMethod = entryStacksClass.getMethod("of", ItemStack.class);
            Object entryStack = ofMethod.invoke(null, stack);
            Class<?> viewSearchBuilderClass = Class.forName("me.shedaniel.rei.api.client.view.ViewSearchBuilder");
            Method builderMethod = viewSearchBuilderClass.getMethod("builder");
            Object builder = builderMethod.invoke(null);
            // The parameter type is looked up as the EntryStack interface, the declared signature,
            // rather than the class of the object from EntryStacks.of.
            Method addMethod = builder.getClass().getMethod(showUsage ? "addUsagesFor" : "addRecipesFor", Class.forName("me.shedaniel.rei.api.common.entry.EntryStack"));
            addMethod.invoke(builder, entryStack);
            Method open = builder.getClass().getMethod("open");
            // Nothing is shown until open runs on the filled builder.
            open.invoke(builder);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
