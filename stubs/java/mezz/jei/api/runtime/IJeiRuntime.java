// Stand-in for JEI: the runtime handed to plugins once JEI is ready.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
    IJeiHelpers getJeiHelpers();

    IRecipesGui getRecipesGui();

    IScreenHelper getScreenHelper();
}
