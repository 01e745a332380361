// Stand-in for JEI: an ingredient found under the mouse.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IClickableIngredient<T> {
    ITypedIngredient<T> getTypedIngredient();
}
