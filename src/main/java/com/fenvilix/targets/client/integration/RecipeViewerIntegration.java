/*
 * Routes recipe lookups and hovered-item queries to whichever recipe viewers are installed,
 * checking each mod id with the Fabric loader before touching its bridge class. showRecipe tries
 * JEI, EMI and REI in that order and stops at the first that succeeds, and showRecipeOrInfo falls
 * back to the mod's own item info screen. getHoveredStack asks JEI and EMI before reading the
 * container screen's hovered slot through a reflected field, and addTargetFromHovered turns that
 * stack into a new single-item target.
 */
package com.fenvilix.targets.client.integration;

import com.fenvilix.targets.client.gui.ItemInfoScreen;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Lógica para soportar múltiples recipe viewers: JEI, EMI y REI.
 * Chequeo seguro por Loader y uso de envoltorios con reflexión para evitar crashes.
 */
public final class RecipeViewerIntegration {

    /**
     * Resolved once when the class loads; if the lookup throws, the field stays null and
     * getHoveredStack skips its container-slot fallback.
     */
    private static Field hoveredSlotField;
    static {
        try {
            hoveredSlotField = AbstractContainerScreen.class.getDeclaredField("hoveredSlot");
            hoveredSlotField.setAccessible(true);
        } catch (Throwable ignored) {}
    }

    private RecipeViewerIntegration() {}

    /**
     * Verifica si alguno de los recipe viewers está cargado.
     */
    public static boolean isViewerAvailable() {
        FabricLoader fl = FabricLoader.getInstance();
        return fl.isModLoaded("jei") || fl.isModLoaded("emi") || fl.isModLoaded("roughlyenoughitems");
    }

    public static boolean showRecipe(ItemStack stack) {
        return showRecipe(stack, false);
    }

    public static boolean showRecipe(ItemStack stack, boolean showUsage) {
        if (stack == null || stack.isEmpty()) return false;
        FabricLoader fl = FabricLoader.getInstance();

        // A viewer that is loaded but returns false, for example because its API call threw inside
        // the bridge, does not end the search; the next loaded viewer still gets a try.
        if (fl.isModLoaded("jei")) {
            if (TargetsJeiPlugin.showRecipe(stack, showUsage)) return true;
        }
        if (fl.isModLoaded("emi")) {
            if (EmiBridge.showRecipe(stack, showUsage)) return true;
        }
        if (fl.isModLoaded("roughlyenoughitems")) {
            if (ReiBridge.showRecipe(stack, showUsage)) return true;
        }
        return false;
    }

    public static void showRecipeOrInfo(Screen currentScreen, ItemStack stack, boolean showUsage) {
        if (stack == null || stack.isEmpty()) return;
        boolean shown = showRecipe(stack, showUsage);
        // When no viewer shows anything, including when none is installed, the item info screen
        // opens and is given the current screen.
        if (!shown) {
            Minecraft.getInstance().setScreenAndShow(new ItemInfoScreen(currentScreen, stack));
        }
    }

    /**
     * Obtiene el ItemStack bajo el cursor consultando en orden:
     * 1) JEI (si presente)
     * 2) EMI (si presente)
     * 3) Fallback: slot bajo cursor en AbstractContainerScreen
     */
    public static ItemStack getHoveredStack(Screen screen, double mouseX, double mouseY) {
        if (screen == null) return ItemStack.EMPTY;
        FabricLoader fl = FabricLoader.getInstance();

        // Only JEI and EMI are asked for the hovered item; REI is not consulted here before the
        // container-slot fallback.
        if (fl.isModLoaded("jei")) {
            ItemStack jeiStack = TargetsJeiPlugin.getIngredientUnderMouse(screen, mouseX, mouseY);
            if (jeiStack != null && !jeiStack.isEmpty()) return jeiStack;
        }
        if (fl.isModLoaded("emi")) {
            ItemStack emiStack = EmiBridge.getHoveredStack();
            if (emiStack != null && !emiStack.isEmpty()) return emiStack;
        }
        if (screen instanceof AbstractContainerScreen<?> containerScreen && hoveredSlotField != null) {
            try {
                // Any failure reading the reflected field is swallowed and the method ends with
                // ItemStack.EMPTY.
                Slot slot = (Slot) hoveredSlotField.get(containerScreen);
                if (slot != null && slot.hasItem()) {
                    return slot.getItem();
                }
            } catch (Throwable ignored) {}
        }
        return ItemStack.EMPTY;
    }

    public static boolean addTargetFromHovered(Screen screen, double mouseX, double mouseY, boolean shiftHeld) {
        ItemStack stack = getHoveredStack(screen, mouseX, mouseY);
        if (stack.isEmpty()) return false;
        Minecraft mc = Minecraft.getInstance();
        // Shift asks for at least 64, or the item's max stack size if that is larger, so a stack
        // limited to 16 still yields 64; without shift the hovered count is used, raised to 1 if
        // it is zero.
        int count = shiftHeld ? Math.max(64, stack.getMaxStackSize()) : Math.max(1, stack.getCount());
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        Target target = new Target(stack.getHoverName().getString());
        target.items.add(TargetRequirement.item(itemId, count));
        // The target is stored before any feedback, so it exists even when there is no player to
        // show the message, and the method returns true in that case too.
        TargetsManager.getInstance().addTarget(target);
        if (mc.player != null) {
            mc.player.sendOverlayMessage(Component.translatable("targets.integration.added_goal", stack.getHoverName().getString(), count));
        }
        if (mc.getSoundManager() != null) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
        return true;
    }
}
