package com.fenvilix.targets;

import com.fenvilix.targets.config.TargetsConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * Starts the mod once per test run through the stand-in host, as a player starts it, and runs host
 * commands, returning what they printed.
 */
public final class Game {
    public static final Path DIR;
    private static final Main HOST;

    static {
        try {
            DIR = Files.createTempDirectory("targets-game");
            HOST = Main.boot(DIR, Set.of("jei", "modmenu"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {
    }

    /** Runs each line as a host command (each followed by one client tick) and returns the output. */
    public static synchronized String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) HOST.command(line);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    /** The optional mods present from now on (the host started with JEI and Mod Menu). */
    public static void mods(String... ids) {
        FabricLoader.getInstance().setup(DIR, Set.of(ids));
    }

    /** Leaves any world, closes screens and goes back to the default settings file. */
    public static void reset() {
        run("close");
        if (Minecraft.getInstance().player != null) run("leave");
        mods("jei", "modmenu");
        try {
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("targets.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        TargetsConfig.load();
    }
}
