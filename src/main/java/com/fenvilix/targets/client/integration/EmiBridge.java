package com.fenvilix.targets.client.integration;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

/**
 * Integración con EMI usando reflexión (sin dependencia en tiempo de compilación).
 */
public final class EmiBridge {

    private EmiBridge() {}

    /**
     * Alias para mostrar recetas.
     */
    public static boolean showRecipe(ItemStack stack) {
        return showRecipe(stack, false);
    }

    /**
     * Muestra las recetas o usos de un item usando EMI.
     * @param stack El ItemStack del cual mostrar recetas
     * @param showUsage true para mostrar usos (displayUses), false para mostrar recetas (displayRecipes)
     * @return true si se mostró exitosamente, false si hubo algún error
     */
    public static boolean showRecipe(ItemStack stack, boolean showUsage) {
        // Empty or null stacks return false before any reflection, so EMI is never asked to show
        // recipes for nothing.
        if (stack == null || stack.isEmpty()) return false;
        try {
            // EMI classes are resolved by name so EMI stays optional; if it is absent, the lookup
            // throws, the catch below handles it, and the method returns false.
            Class<?> emiStackClass = Class.forName("dev.emi.emi.api.stack.EmiStack");
            Method ofMethod = emiStackClass.getMethod("of", ItemStack.class);
            Object emiStack = ofMethod.invoke(null, stack);
            Class<?> emiApiClass = Class.forName("dev.emi.emi.api.EmiApi");
            // showUsage picks displayUses, otherwise displayRecipes; both take the EmiStack built
            // above.
            Method displayMethod = emiApiClass.getMethod(showUsage ? "displayUses" : "displayRecipes", emiStackClass);
            displayMethod.invoke(null, emiStack);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Obtiene el ItemStack bajo el cursor usando EMI.
     * @return ItemStack bajo el cursor, o ItemStack.EMPTY si no hay uno o si hubo error
     */
    public static ItemStack getHoveredStack() {
        try {
            Class<?> emiApiClass = Class.forName("dev.emi.emi.api.EmiApi");
            Method getHovered = emiApiClass.getMethod("getHoveredStack");
            Object emiStackInteraction = getHovered.invoke(null);
            if (emiStackInteraction != null) {
                // Methods are looked up on each returned object's runtime class, since no EMI type
                // is referenced here.
                Method getStackMethod = emiStackInteraction.getClass().getMethod("getStack");
                Object emiStack = getStackMethod.invoke(emiStackInteraction);
                if (emiStack != null) {
                    Method getItemStackMethod = emiStack.getClass().getMethod("getItemStack");
                    Object res = getItemStackMethod.invoke(emiStack);
                    if (res instanceof ItemStack is) return is;
                }
            }
        } catch (Throwable ignored) {}
        return ItemStack.EMPTY;
    }
}
