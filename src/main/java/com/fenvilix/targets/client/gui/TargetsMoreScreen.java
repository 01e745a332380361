/*
 * Shows a secondary menu of four 240-wide buttons that open import, export, profile copy and
 * advanced settings screens, plus a Done button in the footer. Each opened screen gets this screen
 * as its parent, so it returns here. The export button reads the full target list from
 * TargetsManager when clicked. Closing refreshes a TargetsMenuScreen parent before showing it, so
 * changes made from here appear in its cards.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.TargetsManager;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class TargetsMoreScreen extends Screen {

    private final Screen parent;
    private HeaderAndFooterLayout layout;

    public TargetsMoreScreen(Screen parent) {
        super(Component.translatable("targets.menu.more"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout grid = LinearLayout.vertical().spacing(8);
        grid.defaultCellSetting().alignHorizontallyCenter();

        grid.addChild(Button.builder(Component.translatable("targets.menu.import"),
                b -> this.minecraft.setScreenAndShow(new MaterialImportScreen(this))).width(240).build());

        grid.addChild(Button.builder(Component.translatable("targets.menu.export_all"),
                b -> this.minecraft.setScreenAndShow(
                        new ExportScreen(this, TargetsManager.getInstance().getTargets()))).width(240).build());

        grid.addChild(Button.builder(Component.translatable("targets.profile.copy_btn"),
                b -> this.minecraft.setScreenAndShow(new CopyProfileScreen(this))).width(240).build());

        grid.addChild(Button.builder(Component.translatable("targets.config.advanced"),
                b -> this.minecraft.setScreenAndShow(new TargetsConfigScreen(this, true))).width(240).build());

        this.layout.addToContents(grid);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(160).build());

        // All buttons are added to the layout first; this registers them for rendering and input,
        // and then they are arranged.
        this.layout.visitWidgets(w -> this.addRenderableWidget(w));
        this.repositionElements();
    }

    /**
     * The layout is null until the first init, so this does nothing if it is called earlier.
     */
    @Override protected void repositionElements() { if (this.layout != null) this.layout.arrangeElements(); }
    @Override public void onClose() {
        // Showing the menu again only repositions its widgets, so it is refreshed first to list
        // imported or copied targets.
        if (this.parent instanceof TargetsMenuScreen menu) menu.refresh();
        this.minecraft.setScreenAndShow(this.parent);
    }
}
