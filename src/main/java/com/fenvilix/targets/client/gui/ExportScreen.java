/*
 * Shows the given targets in two encodings from TargetCodec, a compact string and JSON. Each
 * encoding sits in an edit box with a button that puts the same text on the clipboard. Both
 * strings are computed once in the constructor, so init does not re-encode when it runs again, and
 * later changes to the targets do not appear here.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.TargetCodec;
import com.fenvilix.targets.model.Target;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Screen that exports targets to a shareable format: a compact string and JSON,
 * each with a button to copy it to the clipboard.
 */
public class ExportScreen extends Screen {
    /**
     * One shared width for the labels, boxes and buttons, so the column lines up.
     */
    private static final int W = 320;

    private final Screen parent;
    /** The goals being exported; both the compact string and the JSON are generated from these. */
    private final List<Target> targets;
    private final String compactData;
    private final String jsonData;
    private HeaderAndFooterLayout layout;

    /** Multi-target export. */
    public ExportScreen(Screen parent, List<Target> targets) {
        super(Component.translatable("targets.export.title"));
        this.parent = parent;
        this.targets = targets;
        // Encoding here rather than in init means it runs once per screen instance, not on every
        // rebuild.
        this.compactData = TargetCodec.exportToCompactString(targets);
        this.jsonData = TargetCodec.exportToJson(targets);
    }

    /** Single-target export. */
    public ExportScreen(Screen parent, Target singleTarget) {
        // List.of rejects null, so passing a null single target throws a NullPointerException
        // here.
        this(parent, List.of(singleTarget));
    }

    @Override
    protected void init() {
        layout = new HeaderAndFooterLayout(this);
        layout.addTitleHeader(title, font);

        LinearLayout col = LinearLayout.vertical().spacing(8);
        col.defaultCellSetting().alignHorizontallyCenter();

        // 1. Compact string
        col.addChild(new StringWidget(W, 14, Component.translatable("targets.export.compact_label"), font));
        EditBox compactBox = new EditBox(font, W, 20, Component.literal("Compact"));
        // The limit is raised before setValue so that long encodings fit in the box.
        compactBox.setMaxLength(100000);
        compactBox.setValue(compactData);
        col.addChild(compactBox);

        col.addChild(Button.builder(Component.translatable("targets.export.copy_compact"), b -> {
            if (minecraft != null) {
                // The button copies the stored string, not the box contents, so edits made in the
                // box are never copied.
                minecraft.keyboardHandler.setClipboard(compactData);
                // The confirmation label stays until init rebuilds the widgets.
                b.setMessage(Component.translatable("targets.export.copied"));
            }
        }).width(W).build());

        // 2. JSON
        col.addChild(new StringWidget(W, 14, Component.translatable("targets.export.json_label"), font));
        EditBox jsonBox = new EditBox(font, W, 20, Component.literal("JSON"));
        jsonBox.setMaxLength(500000);
        jsonBox.setValue(jsonData);
        col.addChild(jsonBox);

        col.addChild(Button.builder(Component.translatable("targets.export.copy_json"), b -> {
            if (minecraft != null) {
                minecraft.keyboardHandler.setClipboard(jsonData);
                b.setMessage(Component.translatable("targets.export.copied"));
            }
        }).width(W).build());

        layout.addToContents(col);
        layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(120).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }
}
