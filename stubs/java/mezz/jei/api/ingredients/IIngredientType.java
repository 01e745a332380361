// Stand-in for JEI: a kind of ingredient (only item stacks here).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
