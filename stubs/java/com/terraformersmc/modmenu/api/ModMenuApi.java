// Stand-in for Mod Menu: the "modmenu" entrypoint; the host's `modmenu` command opens its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
