// Stand-in for JEI: finds the ingredient under the mouse on a screen.
package mezz.jei.api.runtime;

import java.util.stream.Stream;

import net.minecraft.client.gui.screens.Screen;

public interface IScreenHelper {
    Stream<IClickableIngredient<?>> getClickableIngredientUnderMouse(Screen screen, double mouseX, double mouseY);
}
