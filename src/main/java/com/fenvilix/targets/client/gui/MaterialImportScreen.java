/*
 * Builds a screen where the player pastes text and then takes one of two import routes: decoding
 * exported goals straight into TargetsManager, or parsing a material list and handing the result
 * to MaterialPreviewScreen. init lays out a hint, the multi-line input, paste and prefer-missing
 * controls, an optional red status row and the two import buttons, then registers and arranges
 * every widget. Failed imports set statusMessage and call rebuildWidgets, which runs init again.
 * savedText carries the input across that rebuild and back from the preview screen, so the pasted
 * text is not lost. Cancel returns to the parent screen.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.ItemSearchHelper;
import com.fenvilix.targets.data.MaterialListParser;
import com.fenvilix.targets.data.TargetCodec;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Paste exported goals or a material list, then import the goals directly
 * or parse the materials and go to the preview screen.
 */
public class MaterialImportScreen extends Screen {
    /**
     * Shared width for the hint, input box and status row; the paired buttons fit inside it, as
     * 155 + 6 + 155 = 316.
     */
    private static final int W = 320;

    private final Screen parent;
    private HeaderAndFooterLayout layout;
    private MultiLineEditBox inputBox;
    /**
     * The checkbox writes back into this field, so the choice survives rebuilds; it is passed as
     * the prefer-missing flag to MaterialListParser.parse.
     */
    private boolean preferMissing = true;
    /**
     * Null means no status row is built; each failed import sets it before rebuilding so that init
     * adds the row.
     */
    private Component statusMessage;
    /**
     * Put back into the input box on every init; an empty value leaves the box blank.
     */
    private String savedText = "";

    public MaterialImportScreen(Screen parent) {
        super(Component.translatable("targets.import.title"));
        this.parent = parent;
    }

    // Starts with the given text in the input box
    public MaterialImportScreen(Screen parent, String initialText) {
        this(parent);
        // Null is turned into "" so that init's isEmpty check always has a string to test.
        this.savedText = initialText != null ? initialText : "";
    }

    // Layout: header → contents (input + controls + buttons) → footer (Cancel)
    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout content = LinearLayout.vertical().spacing(6);
        content.defaultCellSetting().alignHorizontallyCenter();

        // Hint label
        content.addChild(new StringWidget(W, 14,
            Component.translatable("targets.import.hint"), this.font));

        // Text input
        this.inputBox = MultiLineEditBox.builder().build(this.font, W, 100, Component.empty());
        // Raised so long material lists can be pasted whole.
        this.inputBox.setCharacterLimit(100000);
        if (!this.savedText.isEmpty()) {
            this.inputBox.setValue(this.savedText);
        }
        content.addChild(this.inputBox);

        // Paste from clipboard
        LinearLayout topActions = LinearLayout.horizontal().spacing(6);
        topActions.addChild(Button.builder(
            Component.translatable("targets.import.paste"),
            b -> {
                // A null or blank clipboard leaves the current input untouched instead of wiping
                // it.
                if (this.minecraft != null) {
                    String clipboard = this.minecraft.keyboardHandler.getClipboard();
                    if (clipboard != null && !clipboard.isBlank()) {
                        this.inputBox.setValue(clipboard);
                    }
                }
            }
        ).width(155).build());

        // Prefer-missing option passed to the material parser
        Checkbox preferMissingBox = Checkbox.builder(
                Component.translatable("targets.import.prefer_missing"), this.font)
                .selected(this.preferMissing)
                .onValueChange((box, val) -> this.preferMissing = val)
                .maxWidth(155)
                .build();
        topActions.addChild(preferMissingBox);

        content.addChild(topActions);

        // Status message (errors)
        if (this.statusMessage != null) {
            content.addChild(new StringWidget(W, 14, this.statusMessage, this.font));
        }

        // Quick import buttons
        LinearLayout importButtons = LinearLayout.horizontal().spacing(6);
        importButtons.addChild(Button.builder(
            Component.translatable("targets.import.import_goals"),
            b -> importTargets()
        ).width(155).build());

        importButtons.addChild(Button.builder(
            Component.translatable("targets.import.import_materials"),
            b -> importMaterials()
        ).width(155).build());
        content.addChild(importButtons);

        this.layout.addToContents(content);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_CANCEL,
            b -> this.onClose()).width(120).build());

        // Widgets held only by the layout would not be drawn or get input, so each one is
        // registered with the screen here.
        this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        this.repositionElements();

        // Focus starts in the input box, so keystrokes go there at once.
        this.setInitialFocus(this.inputBox);
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }

    private void importTargets() {
        String text = this.inputBox.getValue();
        if (text == null || text.isBlank()) {
            this.statusMessage = Component.translatable("targets.import.error_empty")
                    .withStyle(net.minecraft.ChatFormatting.RED);
            this.rebuildWidgets();
            return;
        }
        // Stored before decoding so the rebuild after a decode error restores the same text.
        this.savedText = text;

        try {
            // The loop only runs after the whole list is decoded, so a decode error adds no goals;
            // it is reported by showing the exception message.
            List<Target> imported = TargetCodec.importFromString(text);
            for (Target target : imported) {
                TargetsManager.getInstance().addTarget(target);
            }
            this.onClose();
        } catch (Exception e) {
            this.statusMessage = Component.literal(e.getMessage())
                    .withStyle(net.minecraft.ChatFormatting.RED);
            this.rebuildWidgets();
        }
    }

    private void importMaterials() {
        String text = this.inputBox.getValue();
        if (text == null || text.isBlank()) {
            this.statusMessage = Component.translatable("targets.import.error_empty")
                    .withStyle(net.minecraft.ChatFormatting.RED);
            this.rebuildWidgets();
            return;
        }

        // Remember pasted text so it is restored when this screen is shown again
        this.savedText = text;

        // Each line's query is resolved by ItemSearchHelper.findBestMatch, with the prefer-missing
        // choice passed through.
        com.fenvilix.targets.data.MaterialListParser.ParseResult result =
                com.fenvilix.targets.data.MaterialListParser.parse(
                        text, this.preferMissing, com.fenvilix.targets.data.ItemSearchHelper::findBestMatch);

        // A format error is shown, falling back to the text "Invalid format" when the parser gives
        // no message.
        if (result.isInvalidFormat) {
            this.statusMessage = Component.literal(
                    result.formatError != null ? result.formatError : "Invalid format")
                    .withStyle(net.minecraft.ChatFormatting.RED);
            this.rebuildWidgets();
            return;
        }

        // Input with a valid format can still yield no items, and that case is reported
        // separately.
        if (result.items.isEmpty()) {
            this.statusMessage = Component.translatable("targets.import.no_items_found")
                    .withStyle(net.minecraft.ChatFormatting.RED);
            this.rebuildWidgets();
            return;
        }

        if (this.minecraft != null) {
            // This screen is passed as the parent, so Back on the preview screen returns here and
            // init refills the box from savedText.
            this.minecraft.setScreenAndShow(new MaterialPreviewScreen(this, result, text));
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // Leaves without importing anything; text typed since the last import attempt is not
            // kept.
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
