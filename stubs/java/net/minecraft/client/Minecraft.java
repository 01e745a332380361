// Stand-in for Minecraft's client (host program): the client state the mod reads, driven by the launcher.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public Level level;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public HitResult hitResult;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    /**
     * The window size is fixed here, so guiWidth and guiHeight never change, while in Minecraft
     * they follow the real game window and the GUI scale.
     */
    private final Window window = new Window(480, 270);
    private final SoundManager soundManager = new SoundManager();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    private Minecraft(Path gameDir) {
        this.options = new Options(gameDir);
    }

    /** Stub hook: the launcher creates the client once, before the mod's entrypoints run. */
    public static Minecraft start(Path gameDir) {
        instance = new Minecraft(gameDir);
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public int guiWidth() {
        return window.getGuiScaledWidth();
    }

    public int guiHeight() {
        return window.getGuiScaledHeight();
    }

    /** Shows a screen (null for none), running its init again and then the AFTER_INIT listeners. */
    public void setScreenAndShow(Screen s) {
        // The previous screen is simply replaced here, with no call to its removed(), unlike
        // Minecraft's setScreen, which calls removed() on the screen it closes.
        screen = s;
        if (s != null) {
            ScreenKeyboardEvents.clear(s);
            s.init(this, guiWidth(), guiHeight());
            ScreenEvents.fireAfterInit(this, s, guiWidth(), guiHeight());
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Stub hook: what the joined game runs on (all null after leaving). */
    public void setServer(IntegratedServer singleplayerServer, ServerData currentServer, ClientPacketListener connection) {
        this.singleplayerServer = singleplayerServer;
        this.currentServer = currentServer;
        this.connection = connection;
    }
}
