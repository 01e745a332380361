/*
 * Lists every saved profile except the active one as a button. Pressing a button copies that
 * profile's targets into the active profile and returns to the parent screen. The buttons sit in a
 * scrollable column inside a header-and-footer layout, and init registers every widget and
 * arranges the layout before the screen is shown.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.ProfileManager;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Copies targets from another profile into the currently active profile. */
public class CopyProfileScreen extends Screen {
    private final Screen parent;
    private HeaderAndFooterLayout layout;

    public CopyProfileScreen(Screen parent) {
        super(Component.translatable("targets.profile.copy.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);
        LinearLayout column = LinearLayout.vertical().spacing(6);
        column.defaultCellSetting().alignHorizontallyCenter();

        String current = ProfileManager.getActiveProfileId();
        // When no profile is active, current is null and every profile is listed, but pressing a
        // button then copies nothing and only closes the screen.
        List<String> profiles = ProfileManager.listProfiles().stream().filter(p -> current == null || !p.equals(current)).toList();

        if (profiles.isEmpty()) {
            MultiLineTextWidget empty = new MultiLineTextWidget(Component.translatable("targets.profile.copy.empty"), this.font);
            empty.setMaxWidth(280);
            empty.setCentered(true);
            column.addChild(empty);
        } else {
            for (String profile : profiles) {
                column.addChild(Button.builder(Component.literal(profile), b -> {
                    if (current != null) ProfileManager.copyTargetsFromProfile(profile, current);
                    onClose();
                }).width(260).build());
            }
        }

        // The scroll area takes the layout's content height but is never shorter than 50 pixels.
        ScrollableLayout scroll = new ScrollableLayout(this.minecraft, column, Math.max(this.layout.getContentHeight(), 50));
        scroll.setMinWidth(300);
        this.layout.addToContents(scroll);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(120).build());
        // Widgets must be registered with the screen to be drawn and clicked; adding them to the
        // layout alone does not register them.
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // Returns to the parent screen passed to the constructor rather than closing back to the
        // game.
        if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
    }
}
