// Stand-in for Minecraft's client (host program): the game options the mod reads; save() writes options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class Options {
    public boolean hideGui;
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    private final OptionInstance<Double> textBackgroundOpacity = new OptionInstance<>(0.5);
    private final Path file;

    public Options(Path gameDir) {
        this.file = gameDir.resolve("options.txt");
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Double> textBackgroundOpacity() {
        return textBackgroundOpacity;
    }

    public void save() {
        // Only these three keys are written, whereas Minecraft's save writes every game option to
        // options.txt.
        List<String> lines = List.of(
                "hideGui:" + hideGui,
                "screenEffectScale:" + screenEffectScale.get(),
                "textBackgroundOpacity:" + textBackgroundOpacity.get());
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
            System.out.println("Options saved to " + file);
        } catch (IOException e) {
            System.out.println("Error: cannot save options: " + e.getMessage());
        }
    }
}
