/*
 * Builds the main targets menu: a header with the title, tab buttons for active and archived
 * targets, and add and settings buttons; a scrollable body with one card per target in the
 * selected tab; and a footer with an optional undo bar above the navigation buttons. Every change
 * made here (switching tabs, tracking, archiving, deleting, undoing) ends in refresh(), which
 * clears all widgets and runs init() again. Each rebuild reads the lists from TargetsManager and
 * the last entry from UndoManager. Only parent and viewingArchive carry over between rebuilds.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.client.TargetsColor;
import com.fenvilix.targets.client.gui.widget.ItemSlotWidget;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.data.UndoManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import org.lwjgl.glfw.GLFW;

public class TargetsMenuScreen extends Screen {

    /**
     * Null when built through the no-argument constructor; onClose shows whatever is stored here.
     */
    private final Screen parent;
    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;
    /**
     * Kept across refresh() because it is a field, so the selected tab survives rebuilds;
     * refreshAfterEdit resets it to the active tab.
     */
    private boolean viewingArchive = false;

    /**
     * Shared width for the header title, the empty-list text, each item slot row and the scroll
     * area's minimum width, so cards line up with the header.
     */
    private static final int ROW_WIDTH = 290;

    public TargetsMenuScreen() {
        this(null);
    }

    public TargetsMenuScreen(Screen parent) {
        super(Component.translatable("targets.menu.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.setHeaderHeight(68);
        
        // footer height grows if undo bar is visible
        boolean recentDeletion = UndoManager.canUndo() && isRecentDeletion();
        // The extra 20 pixels make room for the undo bar, whose button is 18 high, above the
        // navigation row. The content height read below for the scroll area depends on this being
        // set first.
        this.layout.setFooterHeight(recentDeletion ? 56 : 36);

        TargetsManager manager = TargetsManager.getInstance();
        List<Target> activeTargets = manager.getActiveTargets();
        List<Target> archivedTargets = manager.getArchivedTargets();

        // header 
        LinearLayout headerLayout = LinearLayout.vertical().spacing(4);
        headerLayout.defaultCellSetting().alignHorizontallyCenter();
        
        StringWidget title = new StringWidget(ROW_WIDTH, 18, this.title.copy().withStyle(ChatFormatting.BOLD), this.font);
        headerLayout.addChild(title);

        LinearLayout tabsRow = LinearLayout.horizontal().spacing(4);
        tabsRow.defaultCellSetting().alignVerticallyMiddle();

        Button activeTab = Button.builder(
                Component.translatable("targets.menu.tab_active", activeTargets.size())
                        .withStyle(!viewingArchive ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                b -> { this.viewingArchive = false; refresh(); }
        ).size(70, 20).build();
        // The tab for the current view is disabled, so only the other tab can be clicked; showing
        // the active list disables the active tab.
        activeTab.active = viewingArchive;

        Button archiveTab = Button.builder(
                Component.translatable("targets.menu.tab_archive", archivedTargets.size())
                        .withStyle(viewingArchive ? ChatFormatting.YELLOW : ChatFormatting.GRAY),
                b -> { this.viewingArchive = true; refresh(); }
        ).size(70, 20).build();
        archiveTab.active = !viewingArchive;

        Button addBtn = Button.builder(
                Component.translatable("targets.menu.add_button").withStyle(ChatFormatting.AQUA),
                b -> this.minecraft.setScreenAndShow(new TargetEditScreen(this, null))
        ).size(90, 20).build();

        Button settingsBtn = Button.builder(
                Component.translatable("targets.menu.settings_short"),
                b -> this.minecraft.setScreenAndShow(new TargetsConfigScreen(this))
        ).size(75, 20).build();

        tabsRow.addChild(activeTab);
        tabsRow.addChild(archiveTab);
        tabsRow.addChild(addBtn);
        tabsRow.addChild(settingsBtn);
        headerLayout.addChild(tabsRow);
        layout.addToHeader(headerLayout);

        // target cards
        LinearLayout body = LinearLayout.vertical().spacing(8);
        body.defaultCellSetting().alignHorizontallyCenter();

        // The tab counts above use both lists, but only this one becomes cards.
        List<Target> displayedTargets = viewingArchive ? archivedTargets : activeTargets;
        Player player = this.minecraft.player;

        if (displayedTargets.isEmpty()) {
            body.addChild(SpacerElement.height(20));
            MultiLineTextWidget emptyWidget = new MultiLineTextWidget(
                    Component.translatable(viewingArchive ? "targets.menu.empty_archive" : "targets.menu.empty_active")
                            .withStyle(ChatFormatting.GRAY),
                    this.font
            );
            emptyWidget.setMaxWidth(ROW_WIDTH);
            emptyWidget.setCentered(true);
            body.addChild(emptyWidget);
        } else {
            body.addChild(SpacerElement.height(4));
            // Cards get a 4-pixel top gap, while the empty message gets 20 so it sits lower in the
            // area.
            for (Target t : displayedTargets) addCard(body, t, player);
        }

        // scroll area... feed it whatever height the layout's content area actually gets
        // after footer was reserved
        this.scrollArea = new ScrollableLayout(this.minecraft, body, Math.max(80, layout.getContentHeight()));
        this.scrollArea.setMinWidth(ROW_WIDTH);
        layout.addToContents(this.scrollArea);

        // footer bar 
        LinearLayout footerLayout = LinearLayout.vertical().spacing(3);
        footerLayout.defaultCellSetting().alignHorizontallyCenter();

        // undo bar if we just deleted something
        if (UndoManager.canUndo() && isRecentDeletion()) {
            // Not null here, because isRecentDeletion only passes for an existing entry.
            UndoManager.Entry entry = UndoManager.peek();
            LinearLayout undoBar = LinearLayout.horizontal().spacing(6);
            undoBar.defaultCellSetting().alignVerticallyMiddle();
            
            // shorten long titles so the prompt fits the bar
            String titleStr = entry.target.getDisplayTitle().getString();
            // The prompt widget is 180 wide. A title over 130 pixels is cut to the longest prefix
            // within 120 pixels plus an ellipsis, so a 200-pixel title ends up at about 120 pixels
            // plus the "…".
            if (this.font.width(titleStr) > 130) {
                titleStr = this.font.plainSubstrByWidth(titleStr, 120) + "…";
            }

            Component undoPrompt = Component.translatable("targets.menu.undo_deleted", titleStr)
                    .withStyle(ChatFormatting.GOLD);
            undoBar.addChild(new StringWidget(180, 16, undoPrompt, this.font));
            
            Button undoBtn = Button.builder(
                    Component.translatable("targets.menu.undo_button").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD),
                    b -> { UndoManager.undo(manager); refresh(); }
            ).size(80, 18).build();
            undoBar.addChild(undoBtn);
            footerLayout.addChild(undoBar);
        }

        LinearLayout navigation = LinearLayout.horizontal().spacing(8);
        navigation.addChild(Button.builder(Component.translatable("targets.menu.more"),
                b -> this.minecraft.setScreenAndShow(new TargetsMoreScreen(this))).width(130).build());

        // Done goes through onClose, so it returns to the parent like Escape does.
        navigation.addChild(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(130).build());
        footerLayout.addChild(navigation);
        layout.addToFooter(footerLayout);

        // Runs after every header, body and footer child is added, so each widget is registered
        // for rendering and input; repositionElements then places them.
        this.layout.visitWidgets(w -> this.addRenderableWidget(w));
        this.repositionElements();
    }

    //check if last deleted target is recent
    private boolean isRecentDeletion() {
        UndoManager.Entry entry = UndoManager.peek();
        // The window is 10,000 ms, so an entry stamped at time T counts until T+10,000. The check
        // only runs in init, so the undo bar stays on screen past ten seconds until the next
        // rebuild.
        return entry != null && (System.currentTimeMillis() - entry.timestamp) <= 10_000L;
    }

    // target card: title + status, item rows, action buttons
    private void addCard(LinearLayout body, Target t, Player player) {
        // Card order follows the list order from TargetsManager.
        LinearLayout card = LinearLayout.vertical().spacing(3);
        card.defaultCellSetting().alignHorizontallyCenter();

        LinearLayout titleRow = LinearLayout.horizontal().spacing(4);
        titleRow.defaultCellSetting().alignVerticallyMiddle();

        // Title widget 
        Component titleComp = t.getDisplayTitle().copy()
                .withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE);
        StringWidget titleWidget = new StringWidget(170, 16, titleComp, this.font);
        // Long titles are clamped to 165 pixels, inside the 170-wide widget, so they cannot push
        // into the status column.
        titleWidget.setMaxWidth(165, StringWidget.TextOverflow.CLAMPED);

        Component statusComp;
        // Archived takes precedence over completed, so a completed archived target shows only the
        // archived status.
        if (t.archived) {
            statusComp = Component.translatable("targets.menu.status_archived").withStyle(ChatFormatting.GRAY);
        } else if (t.completed) {
            statusComp = Component.literal(TargetsColor.getStatusPrefix(true))
                    .append(Component.translatable("targets.menu.status_completed"))
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
        } else {
            // The cast truncates rather than rounds, so a progress of 0.456 shows 45 and 0.999
            // shows 99.
            int pct = (int) (t.getOverallProgress(player) * 100);
            statusComp = Component.translatable("targets.menu.status_in_progress", pct).withStyle(ChatFormatting.YELLOW);
        }
        StringWidget statusWidget = new StringWidget(110, 16, statusComp, this.font);
        statusWidget.setMaxWidth(110, StringWidget.TextOverflow.CLAMPED);

        titleRow.addChild(titleWidget);
        titleRow.addChild(statusWidget);
        card.addChild(titleRow);

        // One item slot row per requirement; setRequirement receives the target and player along
        // with the requirement.
        for (TargetRequirement req : t.items) {
            ItemSlotWidget slot = new ItemSlotWidget(ROW_WIDTH, 20, req.createStack(1), req.getItemDisplayName(), "");
            slot.setRequirement(req, t, player);
            card.addChild(slot);
        }

        LinearLayout actionRow = LinearLayout.horizontal().spacing(3);
        actionRow.defaultCellSetting().alignVerticallyMiddle();

        // Archived targets get no track button, so their action row starts with edit.
        if (!t.archived) {
            Button trackBtn = Button.builder(
                Component.translatable(t.pinned ? "targets.menu.action_untrack" : "targets.menu.action_track")
                    .withStyle(t.pinned ? ChatFormatting.WHITE : ChatFormatting.GRAY),
                b -> { TargetsManager.getInstance().togglePin(t.id); refresh(); }
            ).size(75, 20).build();
            actionRow.addChild(trackBtn);
        }

        Button editBtn = Button.builder(
            Component.translatable("targets.menu.action_edit"),
            b -> this.minecraft.setScreenAndShow(new TargetEditScreen(this, t))
        ).size(60, 20).build();
        // Edit stays visible but disabled for completed or archived targets.
        editBtn.active = !t.completed && !t.archived;
        actionRow.addChild(editBtn);

        Button archiveBtn = Button.builder(
            Component.translatable(t.archived ? "targets.menu.action_unarchive" : "targets.menu.action_archive"),
            b -> { TargetsManager.getInstance().archiveTarget(t.id, !t.archived); refresh(); }
        ).size(75, 20).build();
        actionRow.addChild(archiveBtn);

        Button deleteBtn = Button.builder(
            Component.translatable("targets.menu.action_delete").withStyle(ChatFormatting.RED),
            b -> handleDelete(t)
        ).size(55, 20).build();
        actionRow.addChild(deleteBtn);

        card.addChild(actionRow);
        body.addChild(card);
    }

    // show confirm dialog if enabled, otherwise just delete
    private void handleDelete(Target target) {
        if (TargetsConfig.get().confirmDeletion) {
            Component message = Component.translatable("targets.menu.confirm_delete_text",
                    target.getDisplayTitle().getString());
            // The dialog always returns to this screen, whether or not deletion was confirmed.
            // Showing it again only repositions its widgets, so it is refreshed first and the card
            // list and undo bar reflect the result.
            ConfirmScreen confirm = new ConfirmScreen(confirmed -> {
                // Removal happens only on confirm, but the refresh runs either way before this
                // screen is shown again.
                if (confirmed) TargetsManager.getInstance().removeTarget(target.id);
                refresh();
                this.minecraft.setScreenAndShow(this);
            }, Component.translatable("targets.menu.confirm_delete_title"), message);
            this.minecraft.setScreenAndShow(confirm);
        } else {
            TargetsManager.getInstance().removeTarget(target.id);
            refresh();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Unlike the undo bar, Ctrl+Z does not apply the ten-second window: it undoes any entry
        // canUndo reports. Returning true stops the key from reaching the default handling.
        if (input.key() == GLFW.GLFW_KEY_Z && input.hasControlDown() && UndoManager.canUndo()) {
            UndoManager.undo(TargetsManager.getInstance());
            refresh();
            return true;
        }
        return super.keyPressed(input);
    }

    void refresh() {
        // Widgets are cleared first; otherwise the old widgets would stay registered next to the
        // ones init adds again.
        this.clearWidgets();
        this.init();
    }

    public void refreshAfterEdit() {
        // After an edit the view always switches back to the active tab before rebuilding.
        this.viewingArchive = false;
        this.refresh();
    }

    @Override
    protected void repositionElements() { if (this.layout != null) this.layout.arrangeElements(); }

    @Override
    public void onClose() { this.minecraft.setScreenAndShow(parent); }
}
