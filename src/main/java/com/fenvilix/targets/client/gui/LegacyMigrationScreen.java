/*
 * Asks whether to import legacy data into the given profile. Import calls
 * ProfileManager.migrateLegacyToProfile; on success it reloads TargetsManager and returns to the
 * parent, and on failure it keeps the screen open and relabels the button. Ignore marks the
 * profile as migrated without importing anything and then returns.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.data.ProfileManager;
import com.fenvilix.targets.data.TargetsManager;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Legacy migration prompt. */
public class LegacyMigrationScreen extends Screen {
    private final Screen parent;
    private final String currentProfileId;
    private HeaderAndFooterLayout layout;

    public LegacyMigrationScreen(Screen parent, String currentProfileId) {
        super(Component.translatable("targets.profile.migration.title"));
        this.parent = parent;
        this.currentProfileId = currentProfileId;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);
        LinearLayout list = LinearLayout.vertical().spacing(10);
        list.defaultCellSetting().alignHorizontallyCenter();

        MultiLineTextWidget text = new MultiLineTextWidget(Component.translatable("targets.profile.migration.message"), this.font);
        text.setMaxWidth(300);
        text.setCentered(true);
        list.addChild(text);

        list.addChild(Button.builder(Component.translatable("targets.profile.migration.import"), b -> {
            if (ProfileManager.migrateLegacyToProfile(currentProfileId)) {
                // The reload runs only after migration reports success, so a failed import leaves
                // the loaded targets as they were.
                TargetsManager.getInstance().load();
                onClose();
            } else b.setMessage(Component.translatable("targets.profile.migration.failed"));
        }).width(240).build());

        list.addChild(Button.builder(Component.translatable("targets.profile.migration.ignore"), b -> {
            // Unlike leaving through onClose alone, this records the profile as handled through
            // markLegacyMigrated before returning.
            ProfileManager.markLegacyMigrated(currentProfileId);
            onClose();
        }).width(240).build());

        // No footer back button is added here, so the two choices are the only buttons on the
        // screen.
        this.layout.addToContents(list);
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // Returns to the parent without marking or importing anything.
        if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
    }
}
