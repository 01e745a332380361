/*
 * Shows the parsed material list as a scrollable checklist and writes the checked entries into
 * goals in one of three ways. destinationMode drives both init, which labels the cycling
 * destination button and shows the title box only for a single new goal, and confirmImport, which
 * builds one goal, one goal per item, or appends to a chosen active goal. Selection lives in each
 * ParsedItem's selected flag, so the checkboxes and select/deselect-all change the items directly,
 * and rebuilds keep the choices. Every layout change calls rebuildWidgets, which runs init again.
 * Confirming opens the goals menu; Back returns to the parent.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.MaterialListParser;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Shows parsed material list items with checkboxes, lets the user name the goal,
 * choose where to add it (new goal, separate goals, or existing goal),
 * then writes the goals on confirm.
 */
public class MaterialPreviewScreen extends Screen {
    /**
     * Full width for the destination button, title box and confirm button; the two 155-wide
     * controls plus 6 spacing fit within it.
     */
    private static final int W = 320;

    private final Screen parent;
    /**
     * Its items are changed in place: the checkboxes and select/deselect-all set their selected
     * flags, and confirmImport reads them.
     */
    private final com.fenvilix.targets.data.MaterialListParser.ParseResult parseResult;
    private final String rawText;
    private HeaderAndFooterLayout layout;
    private EditBox targetTitleBox;
    /**
     * Holds the title between rebuilds, because the EditBox is recreated on each init and absent
     * in the other modes; it starts as the translated default goal name.
     */
    private String targetTitleText;
    /** 0 = single new goal, 1 = separate new goals, 2+ = index into active goals (offset by 2) */
    private int destinationMode = 0;

    public MaterialPreviewScreen(Screen parent,
                                  com.fenvilix.targets.data.MaterialListParser.ParseResult parseResult,
                                  String rawText) {
        super(Component.translatable("targets.preview.title"));
        this.parent = parent;
        this.parseResult = parseResult;
        this.rawText = rawText;
        this.targetTitleText = Component.translatable("targets.preview.default_goal_name").getString();
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        // Fetched anew on each init, so the button label and the cycle length match the current
        // goals.
        List<Target> activeTargets = TargetsManager.getInstance().getActiveTargets();

        LinearLayout col = LinearLayout.vertical().spacing(6);
        col.defaultCellSetting().alignHorizontallyCenter();

        // Shown in gold when the parser flagged that the list exceeds its limit.
        if (this.parseResult.exceedsLimit) {
            col.addChild(new StringWidget(W, 14,
                Component.translatable("targets.preview.limit_warning")
                    .withStyle(net.minecraft.ChatFormatting.GOLD), this.font));
        }

        // Destination picker — cycles through new-single / new-separate / each existing goal
        Component destText;
        if (this.destinationMode == 0) {
            destText = Component.translatable("targets.preview.dest_single");
        } else if (this.destinationMode == 1) {
            destText = Component.translatable("targets.preview.dest_separate");
        } else {
            int targetIdx = this.destinationMode - 2;
            // The goal list may have shrunk since the mode was chosen; for example, mode 4 with
            // two goals gives index 2, which is out of range, so the mode falls back to a single
            // new goal.
            if (targetIdx < activeTargets.size()) {
                destText = Component.translatable("targets.preview.dest_existing",
                    activeTargets.get(targetIdx).getDisplayTitle().getString());
            } else {
                this.destinationMode = 0;
                destText = Component.translatable("targets.preview.dest_single");
            }
        }
        col.addChild(Button.builder(destText, b -> {
            // The cycle length comes from the list fetched in this init; with one active goal
            // maxModes is 3, and mode 2 wraps to (2 + 1) % 3 = 0, while with no goals the button
            // toggles between 0 and 1.
            int maxModes = 2 + activeTargets.size();
            this.destinationMode = (this.destinationMode + 1) % maxModes;
            this.rebuildWidgets();
        }).width(W).build());

        // Goal title — only visible in single-goal mode
        if (this.destinationMode == 0) {
            this.targetTitleBox = new EditBox(this.font, W, 20, Component.literal("Title"));
            this.targetTitleBox.setMaxLength(64);
            this.targetTitleBox.setValue(this.targetTitleText);
            // Every edit is copied into targetTitleText, since this box is thrown away on the next
            // rebuild.
            this.targetTitleBox.setResponder(s -> this.targetTitleText = s);
            col.addChild(this.targetTitleBox);
        }

        // Select/deselect all
        LinearLayout controls = LinearLayout.horizontal().spacing(6);
        controls.addChild(Button.builder(
            Component.translatable("targets.preview.select_all"),
            b -> {
                for (com.fenvilix.targets.data.MaterialListParser.ParsedItem item : this.parseResult.items) {
                    item.selected = true;
                }
                // The checkboxes read item.selected only when they are built, so a rebuild is
                // needed to show the new state.
                this.rebuildWidgets();
            }
        ).width(155).build());

        controls.addChild(Button.builder(
            Component.translatable("targets.preview.deselect_all"),
            b -> {
                for (com.fenvilix.targets.data.MaterialListParser.ParsedItem item : this.parseResult.items) {
                    item.selected = false;
                }
                this.rebuildWidgets();
            }
        ).width(155).build());
        col.addChild(controls);

        // Scrollable list of parsed items with checkboxes
        LinearLayout itemList = LinearLayout.vertical().spacing(4);
        for (int i = 0; i < this.parseResult.items.size(); i++) {
            com.fenvilix.targets.data.MaterialListParser.ParsedItem item = this.parseResult.items.get(i);
            LinearLayout row = LinearLayout.horizontal().spacing(4);
            row.defaultCellSetting().alignVerticallyMiddle();

            // Checkbox toggles selection
            final com.fenvilix.targets.data.MaterialListParser.ParsedItem finalItem = item;
            // The label is left empty because the name and the count are drawn by separate widgets
            // in the same row.
            Checkbox cb = Checkbox.builder(Component.empty(), this.font)
                    .selected(item.selected)
                    .onValueChange((box, val) -> finalItem.selected = val)
                    .build();
            row.addChild(cb);

            // Show display name, parsed item ID or raw query
            String name = item.displayName != null ? item.displayName
                : item.parsedItemId != null ? item.parsedItemId : item.query;
            // Unconfident or unmatched items shown in gold to flag them
            Component labelComp = Component.literal(name)
                .withStyle(item.confident && item.parsedItemId != null
                    ? net.minecraft.ChatFormatting.WHITE : net.minecraft.ChatFormatting.GOLD);
            // The name is clamped at 180 pixels so a long name cannot push the count column out of
            // the row.
            StringWidget nameWidget = new StringWidget(180, 16, labelComp, this.font);
            nameWidget.setMaxWidth(180, StringWidget.TextOverflow.CLAMPED);
            row.addChild(nameWidget);

            // Item count
            String countStr = item.count + "x";
            row.addChild(new StringWidget(50, 16,
                Component.literal(countStr).withStyle(net.minecraft.ChatFormatting.GRAY), this.font));

            itemList.addChild(row);
        }

        // The item rows scroll inside a 130-pixel-high area, so the confirm button stays in view
        // however many items were parsed.
        ScrollableLayout scroll = new ScrollableLayout(this.minecraft, itemList, 130);
        col.addChild(scroll);

        // Confirm import
        col.addChild(Button.builder(Component.translatable("targets.preview.confirm"),
            b -> this.confirmImport()
        ).width(W).build());

        this.layout.addToContents(col);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK,
            b -> this.onClose()).width(120).build());

        this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }

    private void confirmImport() {
        TargetsManager mgr = TargetsManager.getInstance();
        List<Target> activeTargets = mgr.getActiveTargets();

        // Only items that are checked and have a parsedItemId are written in every mode; checked
        // items with no resolved ID are skipped without notice.
        if (this.destinationMode == 0) {
            // Single new goal with all selected items
            String title = this.targetTitleText != null && !this.targetTitleText.isBlank()
                    ? this.targetTitleText.trim()
                    : Component.translatable("targets.preview.default_goal_name").getString();
            // A blank title falls back to the default goal name, and other titles are trimmed.
            Target target = new Target(title);

            for (com.fenvilix.targets.data.MaterialListParser.ParsedItem item : this.parseResult.items) {
                if (item.selected && item.parsedItemId != null) {
                    target.items.add(new TargetRequirement(item.parsedItemId, item.count));
                }
            }

            // With no usable items, no empty goal is added, but the goals menu still opens below.
            if (!target.items.isEmpty()) {
                mgr.addTarget(target);
            }
        } else if (this.destinationMode == 1) {
            // One new goal per selected item
            for (com.fenvilix.targets.data.MaterialListParser.ParsedItem item : this.parseResult.items) {
                if (item.selected && item.parsedItemId != null) {
                    // Each separate goal is titled with the item's display name, or with its ID if
                    // there is none.
                    String title = item.displayName != null ? item.displayName : item.parsedItemId;
                    Target t = new Target(title);
                    t.items.add(new TargetRequirement(item.parsedItemId, item.count));
                    mgr.addTarget(t);
                }
            }
        } else {
            // Append selected items to the chosen existing goal
            int targetIdx = this.destinationMode - 2;
            // Checked against the list fetched here; if the index is out of range, nothing is
            // appended or saved.
            if (targetIdx < activeTargets.size()) {
                Target dest = activeTargets.get(targetIdx);
                for (com.fenvilix.targets.data.MaterialListParser.ParsedItem item : this.parseResult.items) {
                    if (item.selected && item.parsedItemId != null) {
                        // The chosen goal's list is changed directly, so save() is called
                        // afterwards to store the change.
                        dest.items.add(new TargetRequirement(item.parsedItemId, item.count));
                    }
                }
                mgr.save();
            }
        }

        if (this.minecraft != null) {
            // Opens a fresh goals menu instead of returning to the parent, whichever mode was
            // used.
            this.minecraft.setScreenAndShow(new TargetsMenuScreen());
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // Going back writes no goals; the import screen parses its text again on the next
            // import.
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
