// Stand-in for JEI: whether a focus asks for recipes using an ingredient (INPUT) or making it (OUTPUT).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
