/*
 * Edits one target's requirement list in a working copy and writes it back only when the user
 * saves. Every change that alters the layout (adding or removing a requirement, switching tabs,
 * changing count sources) sets a state field and calls rebuildScreen. rebuildScreen clears all
 * widgets and runs init again, so each widget is rebuilt from the plain fields rather than kept
 * between builds. The item tab alone refreshes widgets in place: the search box, paging buttons
 * and result slots call updateSearchResults and updateSelectionPanel. saveAndClose copies the
 * state into the target, then either registers it as new or resets its progress and saves it, and
 * returns to the parent screen.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.client.gui.widget.ItemSlotWidget;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.ItemSearchHelper;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Target creation / editing screen with 4 objective types:
 *   0 — Item Selector  (searchable item list)
 *   1 — Tag            (e.g. #minecraft:logs)
 *   2 — XP Levels
 *   3 — Manual Checkbox (user marks off manually)
 * The item tab has a quantity panel that lets the player pick how many.
 * All requirements are collected in a pending "workingItems" list
 * before the whole target is saved.
 */
public class TargetEditScreen extends Screen {

    /**
     * Width shared by full-width labels, edit boxes and buttons, and the minimum width of the
     * scroll area, so the body forms one column.
     */
    private static final int CONTENT_WIDTH = 290;
    /**
     * Number of result slots built once per item panel; paging shows this many search results at a
     * time.
     */
    private static final int ITEMS_PER_PAGE = 5;
    private final Screen parent;
    /**
     * For a new target this is a fresh Target that saveAndClose fills in. The screen writes to it
     * only in saveAndClose, so cancelling leaves it unchanged.
     */
    private final Target targetToEdit;
    /**
     * Chooses the save path: addTarget for a new target, or a progress reset plus save for an
     * existing one.
     */
    private final boolean isNew;
    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;
    /**
     * Pending requirements shown in the list; the count buttons and add buttons change this list,
     * not targetToEdit.items.
     */
    private final List<TargetRequirement> workingItems = new ArrayList<>();
    private EditBox titleBox;
    /**
     * Null means the target follows the global count sources from TargetsConfig; non-null holds
     * per-target sources that the checkbox buttons edit.
     */
    private CountSources currentCountSourcesOverride = null;

    // ── Mode ──────────────────────────────────────────────────────────────────
    private boolean advancedMode = false;
    private int objectiveTypeTab = 0; // 0=item, 1=tag, 2=xp, 3=manual

    // ── Item Search Panel ─────────────────────────────────────────────────────
    private EditBox searchBox;
    private EditBox quantityBox;
    /**
     * Slots and buttons share an index: resultButtons[i] picks whatever entry resultSlots[i] shows
     * on the current page.
     */
    private final ItemSlotWidget[] resultSlots = new ItemSlotWidget[ITEMS_PER_PAGE];
    private final Button[] resultButtons = new Button[ITEMS_PER_PAGE];
    private StringWidget pageLabel;
    private Button prevPageBtn;
    private Button nextPageBtn;
    private StringWidget selectedItemLabel;
    /**
     * Quantity buttons and box, collected so that updateSelectionPanel can enable or disable them
     * together.
     */
    private final List<AbstractWidget> quantityWidgets = new ArrayList<>();
    private Button addItemBtn;
    /**
     * Kept outside the EditBox so that the query, and therefore the page contents, survive
     * rebuilds.
     */
    private String currentSearchQuery = "";
    /**
     * Zero-based page index; updateSearchResults clamps it to the last page.
     */
    private int searchPage = 0;
    private ItemSearchHelper.ItemEntry selectedItem = null;
    /**
     * Always at least 1: every setter passes through Math.max(1, ...), and text that does not
     * parse leaves the last value in place.
     */
    private int currentQuantity = 64;

    // ── Tag Panel ─────────────────────────────────────────────────────────────
    private EditBox tagInputBox;
    /**
     * Count used by the next tag requirement; it persists across rebuilds like currentQuantity.
     */
    private int tagQuantity = 64;

    // ── XP Panel ──────────────────────────────────────────────────────────────
    private int xpLevel = 30;

    // ── Manual Panel ──────────────────────────────────────────────────────────
    private EditBox manualTitleBox;

    /**
     * Enabled only while workingItems is non-empty.
     */
    private Button saveBtn;

    public TargetEditScreen(Screen parent, Target targetToEdit) {
        super(Component.translatable(targetToEdit == null ? "targets.edit.title_new" : "targets.edit.title_edit"));
        this.parent = parent;
        this.isNew = (targetToEdit == null);
        if (targetToEdit != null) {
            this.targetToEdit = targetToEdit;
            // A newer countSourcesOverride takes precedence; otherwise the older countModeOverride
            // is converted with fromLegacy. If neither is set, the field stays null and the target
            // uses the global sources.
            this.currentCountSourcesOverride = targetToEdit.countSourcesOverride != null
                ? targetToEdit.countSourcesOverride.copy()
                : targetToEdit.countModeOverride != null
                    ? CountSources.fromLegacy(targetToEdit.countModeOverride)
                    : null;
            // Advanced mode opens automatically when the target has custom sources or any non-item
            // requirement, since those can only be edited from the advanced tabs.
            this.advancedMode = currentCountSourcesOverride != null;
            for (TargetRequirement req : targetToEdit.items) {
                // The list holds the results of copy(), and the count buttons only change these
                // entries; the target's list is replaced in saveAndClose.
                workingItems.add(req.copy());
                if (!"item".equals(req.type)) {
                    advancedMode = true;
                }
            }
        } else {
            this.targetToEdit = new Target();
        }
    }

    @Override
    protected void init() {
        // Runs again on every rebuild, so all widget fields (titleBox, searchBox, pageLabel and so
        // on) are replaced by new instances each time.
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.setHeaderHeight(36);
        this.layout.setFooterHeight(36);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout body = LinearLayout.vertical().spacing(5);
        body.defaultCellSetting().alignHorizontallyCenter();

        StringWidget nameLabel = new StringWidget(CONTENT_WIDTH, 14,
                Component.translatable("targets.edit.name_label"), this.font);
        nameLabel.setMaxWidth(CONTENT_WIDTH, StringWidget.TextOverflow.CLAMPED);
        body.addChild(nameLabel);

        this.titleBox = new EditBox(this.font, CONTENT_WIDTH, 20, Component.translatable("targets.edit.name_label"));
        this.titleBox.setMaxLength(64);
        this.titleBox.setHint(Component.translatable("targets.edit.name_hint"));
        // On a rebuild, this restores the stored title and not the typed one; rebuildScreen puts
        // the typed text back after init returns.
        if (!isNew && targetToEdit.title != null) {
            this.titleBox.setValue(targetToEdit.title);
        }
        body.addChild(this.titleBox);

        if (advancedMode) {
            Component sourceLabel = Component.translatable(
                currentCountSourcesOverride == null ? "targets.edit.sources_global" : "targets.edit.sources_custom"
            );
            body.addChild(Button.builder(sourceLabel, b -> {
                // Switching to custom sources starts from a copy of the current global settings,
                // so the checkboxes begin where the global config stands. Switching back to null
                // drops the custom values.
                currentCountSourcesOverride = currentCountSourcesOverride == null ? TargetsConfig.get().countSources.copy() : null;
                rebuildScreen();
            }).width(CONTENT_WIDTH).build());

            if (currentCountSourcesOverride != null) {
                addSourceCheckbox(body, "targets.config.source.inventory", () -> currentCountSourcesOverride.inventory, value -> currentCountSourcesOverride.inventory = value);
                addSourceCheckbox(body, "targets.config.source.nested", () -> currentCountSourcesOverride.nested, value -> currentCountSourcesOverride.nested = value);
                addSourceCheckbox(body, "targets.config.source.ender", () -> currentCountSourcesOverride.enderChest, value -> currentCountSourcesOverride.enderChest = value);
                addSourceCheckbox(body, "targets.config.source.containers", () -> currentCountSourcesOverride.rememberedContainers, value -> currentCountSourcesOverride.rememberedContainers = value);
            }
        }

        // The header shows the number of pending requirements, which is why adding or removing one
        // needs a full rebuild.
        Component itemsHeader = Component.translatable("targets.edit.items_label", workingItems.size())
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD);
        StringWidget itemsHeaderWidget = new StringWidget(CONTENT_WIDTH, 16, itemsHeader, this.font);
        itemsHeaderWidget.setMaxWidth(CONTENT_WIDTH, StringWidget.TextOverflow.CLAMPED);
        body.addChild(itemsHeaderWidget);

        if (workingItems.isEmpty()) {
            MultiLineTextWidget emptyWidget = new MultiLineTextWidget(
                    Component.translatable("targets.edit.items_empty").withStyle(ChatFormatting.GRAY), this.font)
                    .setMaxWidth(CONTENT_WIDTH)
                    .setCentered(true);
            body.addChild(emptyWidget);
        } else {
            for (int i = 0; i < workingItems.size(); i++) {
                // The captured index matches the position in workingItems only until the list
                // changes. Each remove is followed at once by a rebuild, which recreates every row
                // with new indices.
                final int idx = i;
                TargetRequirement req = workingItems.get(i);
                LinearLayout row = LinearLayout.horizontal().spacing(4);
                row.defaultCellSetting().alignVerticallyMiddle();

                String countText = "x " + req.requiredCount;
                if ("manual".equals(req.type)) countText = "";
                ItemSlotWidget itemWidget = new ItemSlotWidget(200, 20,
                        req.createStack(1), req.getItemDisplayName(), countText);
                row.addChild(itemWidget);

                if (!"manual".equals(req.type)) {
                    row.addChild(Button.builder(Component.literal("-1"), b -> {
                        // The minimum is 1; for example, a count of 1 stays 1 instead of becoming
                        // 0.
                        req.requiredCount = Math.max(1, req.requiredCount - 1);
                        rebuildScreen();
                    }).size(28, 20).build());
                    row.addChild(Button.builder(Component.literal("+1"), b -> {
                        req.requiredCount++;
                        rebuildScreen();
                    }).size(28, 20).build());
                } else {
                    // A blank spacer 60 wide fills the space of the two 28-wide count buttons plus
                    // the 4-pixel gap, so the delete button lines up with the other rows.
                    row.addChild(new StringWidget(60, 20, Component.empty(), this.font));
                }

                row.addChild(Button.builder(Component.literal("✕")
                        .withStyle(ChatFormatting.RED), b -> {
                    workingItems.remove(idx);
                    rebuildScreen();
                }).size(28, 20)
                        .tooltip(Tooltip.create(Component.translatable("targets.menu.action_delete")))
                        .build());

                body.addChild(row);
            }
        }

        body.addChild(Button.builder(Component.translatable("targets.edit.advanced"), b -> {
            advancedMode = !advancedMode;
            // Without this reset, a tag, XP or manual panel would stay open with no tab row
            // visible to leave it.
            if (!advancedMode) objectiveTypeTab = 0; // reset to item tab when collapsing
            rebuildScreen();
        }).width(CONTENT_WIDTH).build());

        if (advancedMode) {
            LinearLayout typeTabs = LinearLayout.horizontal().spacing(4);
            typeTabs.defaultCellSetting().alignVerticallyMiddle();

            Button itemTab = Button.builder(
                    Component.translatable("targets.edit.type_item")
                            .withStyle(objectiveTypeTab == 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    b -> { objectiveTypeTab = 0; rebuildScreen(); })
                    .size(70, 20).build();
            Button tagTab = Button.builder(
                    Component.translatable("targets.edit.type_tag")
                            .withStyle(objectiveTypeTab == 1 ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    b -> { objectiveTypeTab = 1; rebuildScreen(); })
                    .size(70, 20).build();
            Button xpTab = Button.builder(
                    Component.translatable("targets.edit.type_xp")
                            .withStyle(objectiveTypeTab == 2 ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    b -> { objectiveTypeTab = 2; rebuildScreen(); })
                    .size(70, 20).build();
            Button manualTab = Button.builder(
                    Component.translatable("targets.edit.type_manual")
                            .withStyle(objectiveTypeTab == 3 ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    b -> { objectiveTypeTab = 3; rebuildScreen(); })
                    .size(70, 20).build();

            typeTabs.addChild(itemTab);
            typeTabs.addChild(tagTab);
            typeTabs.addChild(xpTab);
            typeTabs.addChild(manualTab);
            body.addChild(typeTabs);
        }

        // Build the appropriate objective panel for the active tab
        if (objectiveTypeTab == 0) {
            buildItemSearchPanel(body);
        } else if (objectiveTypeTab == 1) {
            buildTagPanel(body);
        } else if (objectiveTypeTab == 2) {
            buildXpPanel(body);
        } else {
            buildManualPanel(body);
        }

        // The scroll area gets the content height between header and footer, but never less than
        // 80.
        this.scrollArea = new ScrollableLayout(this.minecraft, body, Math.max(80, this.layout.getContentHeight()));
        this.scrollArea.setMinWidth(CONTENT_WIDTH);
        this.layout.addToContents(this.scrollArea);

        LinearLayout footer = LinearLayout.horizontal().spacing(12);
        footer.defaultCellSetting().alignVerticallyMiddle();
        this.saveBtn = Button.builder(Component.translatable("targets.edit.save_button")
                        .withStyle(ChatFormatting.GREEN), b -> saveAndClose())
                .width(150).build();
        // saveAndClose checks for an empty list as well, so the rule holds even if the button were
        // pressed some other way.
        this.saveBtn.active = !workingItems.isEmpty();

        Button cancelBtn = Button.builder(CommonComponents.GUI_CANCEL, b -> this.onClose())
                .width(150).build();
        footer.addChild(this.saveBtn);
        footer.addChild(cancelBtn);
        this.layout.addToFooter(footer);

        // The layout is arranged and its widgets are registered before the result slots are
        // filled, so the update calls below work on widgets that are already on screen.
        this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        this.repositionElements();

        // Only the item panel creates pageLabel, addItemBtn and the result slots, which these two
        // methods need; both also return early on other tabs.
        if (objectiveTypeTab == 0) {
            updateSearchResults();
            updateSelectionPanel();
        }
    }

    /**
     * The getter and setter let one helper toggle any of the four boolean fields of
     * currentCountSourcesOverride. The button relabels itself instead of triggering a rebuild.
     */
    private void addSourceCheckbox(LinearLayout body, String labelKey,
                                   BooleanSupplier getter,
                                   Consumer<Boolean> setter) {
        body.addChild(Button.builder(sourceLabel(labelKey, getter.getAsBoolean()), button -> {
            boolean previous = getter.getAsBoolean();
            setter.accept(!previous);
            // At least one source always stays enabled. If only inventory is on, clicking it sets
            // it false, hasAny reports none, and it is set true again, so the label keeps its
            // tick.
            if (!currentCountSourcesOverride.hasAny()) setter.accept(true);
            button.setMessage(sourceLabel(labelKey, getter.getAsBoolean()));
        }).width(CONTENT_WIDTH).build());
    }

    private static Component sourceLabel(String key, boolean enabled) {
        return Component.literal(enabled ? "[✓] " : "[ ] ").append(Component.translatable(key));
    }

    // ── Objective panels ──────────────────────────────────────────────────────

    private void buildItemSearchPanel(LinearLayout body) {
        StringWidget searchLabel = new StringWidget(CONTENT_WIDTH, 16,
                Component.translatable("targets.edit.search_label")
                        .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD), this.font);
        searchLabel.setMaxWidth(CONTENT_WIDTH, StringWidget.TextOverflow.CLAMPED);
        body.addChild(searchLabel);

        this.searchBox = new EditBox(this.font, CONTENT_WIDTH, 20,
                Component.translatable("targets.edit.search_label"));
        this.searchBox.setHint(Component.translatable("targets.edit.search_hint"));
        this.searchBox.setValue(currentSearchQuery);
        // Each keystroke stores the query, returns to the first page and refills the slots in
        // place, with no rebuild, so the search box keeps focus.
        this.searchBox.setResponder(query -> {
            currentSearchQuery = query;
            searchPage = 0;
            updateSearchResults();
        });
        body.addChild(this.searchBox);

        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            final int slotIndex = i;
            // Slots start empty and are filled by updateSearchResults after the layout is
            // registered.
            resultSlots[i] = new ItemSlotWidget(240, 20, ItemStack.EMPTY, Component.empty(), "");
            resultButtons[i] = Button.builder(Component.literal("+"), b -> onResultClicked(slotIndex))
                    .size(40, 20).build();
            LinearLayout itemRow = LinearLayout.horizontal().spacing(4);
            itemRow.defaultCellSetting().alignVerticallyMiddle();
            itemRow.addChild(resultSlots[i]);
            itemRow.addChild(resultButtons[i]);
            body.addChild(itemRow);
        }

        LinearLayout pageRow = LinearLayout.horizontal().spacing(8);
        pageRow.defaultCellSetting().alignVerticallyMiddle();
        prevPageBtn = Button.builder(Component.translatable("targets.edit.page_prev"), b -> {
            if (searchPage > 0) { searchPage--; updateSearchResults(); }
        }).size(80, 20).build();
        pageLabel = new StringWidget(80, 20, Component.literal("1 / 1"), this.font);
        nextPageBtn = Button.builder(Component.translatable("targets.edit.page_next"), b -> {
            // The page number may go one past the last page here; updateSearchResults clamps it,
            // and nextPageBtn is already inactive on the last page.
            searchPage++; updateSearchResults();
        }).size(80, 20).build();
        pageRow.addChild(prevPageBtn);
        pageRow.addChild(pageLabel);
        pageRow.addChild(nextPageBtn);
        body.addChild(pageRow);

        this.selectedItemLabel = new StringWidget(CONTENT_WIDTH, 18, Component.empty(), this.font);
        this.selectedItemLabel.setMaxWidth(CONTENT_WIDTH, StringWidget.TextOverflow.CLAMPED);
        body.addChild(this.selectedItemLabel);

        LinearLayout countRow = LinearLayout.horizontal().spacing(4);
        countRow.defaultCellSetting().alignVerticallyMiddle();
        Button m10 = Button.builder(Component.literal("-10"), b -> adjustQuantity(-10)).size(36, 20).build();
        Button m1  = Button.builder(Component.literal("-1"),  b -> adjustQuantity(-1)).size(30, 20).build();
        quantityBox = new EditBox(this.font, 50, 20, Component.translatable("targets.edit.quantity_label"));
        quantityBox.setValue(Integer.toString(currentQuantity));
        quantityBox.setMaxLength(5);
        // Text that does not parse (empty, letters, or a number too large for int) is ignored and
        // the previous quantity kept. Zero or negative input becomes 1, and setMaxLength(5) caps
        // typed values at 99999.
        quantityBox.setResponder(text -> {
            try { currentQuantity = Math.max(1, Integer.parseInt(text.trim())); } catch (NumberFormatException ignored) {}
        });
        Button p1  = Button.builder(Component.literal("+1"),  b -> adjustQuantity(1)).size(30, 20).build();
        Button p10 = Button.builder(Component.literal("+10"), b -> adjustQuantity(10)).size(36, 20).build();
        Button q1  = Button.builder(Component.literal("1"),   b -> setQuantity(1)).size(26, 20).build();
        Button q16 = Button.builder(Component.literal("16"),  b -> setQuantity(16)).size(28, 20).build();
        Button q64 = Button.builder(Component.literal("64"),  b -> setQuantity(64)).size(28, 20).build();
        countRow.addChild(m10); countRow.addChild(m1); countRow.addChild(quantityBox);
        countRow.addChild(p1); countRow.addChild(p10);
        countRow.addChild(q1); countRow.addChild(q16); countRow.addChild(q64);
        body.addChild(countRow);

        quantityWidgets.clear();
        quantityWidgets.add(m10); quantityWidgets.add(m1); quantityWidgets.add(quantityBox);
        quantityWidgets.add(p1); quantityWidgets.add(p10);
        quantityWidgets.add(q1); quantityWidgets.add(q16); quantityWidgets.add(q64);

        this.addItemBtn = Button.builder(
                Component.translatable("targets.edit.add_item_button").withStyle(ChatFormatting.GREEN), b -> {
            // The button is inactive without a selection; this guard also covers a click that
            // arrives anyway.
            if (selectedItem == null) return;
            boolean found = false;
            for (TargetRequirement existing : workingItems) {
                // Adding an item that is already listed increases its count instead of adding a
                // second row. For example, 64 existing plus 16 gives one requirement of 80.
                if ("item".equals(existing.type)
                        && existing.itemId.equals(selectedItem.id)) {
                    existing.requiredCount += currentQuantity;
                    found = true;
                    break;
                }
            }
            if (!found) workingItems.add(TargetRequirement.item(selectedItem.id, currentQuantity));
            // Clearing the selection disables the quantity controls again after the rebuild;
            // currentQuantity itself is kept for the next item.
            selectedItem = null;
            rebuildScreen();
        }).width(CONTENT_WIDTH).build();
        body.addChild(this.addItemBtn);
    }

    private void buildTagPanel(LinearLayout body) {
        StringWidget tagLabel = new StringWidget(CONTENT_WIDTH, 14,
                Component.translatable("targets.edit.tag_label"), this.font);
        body.addChild(tagLabel);

        // The box is recreated empty on every rebuild, so a tag typed but not added is lost when
        // the screen rebuilds, and the box is blank after each add.
        this.tagInputBox = new EditBox(this.font, CONTENT_WIDTH, 20, Component.literal("#minecraft:logs"));
        this.tagInputBox.setHint(Component.translatable("targets.edit.tag_hint"));
        body.addChild(this.tagInputBox);

        LinearLayout countRow = LinearLayout.horizontal().spacing(4);
        countRow.defaultCellSetting().alignVerticallyMiddle();
        EditBox tagQtyBox = new EditBox(this.font, 60, 20, Component.literal("Count"));
        tagQtyBox.setValue(Integer.toString(tagQuantity));
        // Input that does not parse is ignored, and values below 1 become 1, the same rule as the
        // item quantity.
        tagQtyBox.setResponder(s -> { try { tagQuantity = Math.max(1, Integer.parseInt(s.trim())); } catch (Exception ignored) {} });
        countRow.addChild(Button.builder(Component.literal("-10"), b -> { tagQuantity = Math.max(1, tagQuantity - 10); tagQtyBox.setValue(Integer.toString(tagQuantity)); }).size(36, 20).build());
        countRow.addChild(Button.builder(Component.literal("-1"),  b -> { tagQuantity = Math.max(1, tagQuantity - 1);  tagQtyBox.setValue(Integer.toString(tagQuantity)); }).size(30, 20).build());
        countRow.addChild(tagQtyBox);
        countRow.addChild(Button.builder(Component.literal("+1"),  b -> { tagQuantity++; tagQtyBox.setValue(Integer.toString(tagQuantity)); }).size(30, 20).build());
        countRow.addChild(Button.builder(Component.literal("+10"), b -> { tagQuantity += 10; tagQtyBox.setValue(Integer.toString(tagQuantity)); }).size(36, 20).build());
        countRow.addChild(Button.builder(Component.literal("64"),  b -> { tagQuantity = 64; tagQtyBox.setValue(Integer.toString(tagQuantity)); }).size(28, 20).build());
        body.addChild(countRow);

        Button addTagBtn = Button.builder(
                Component.translatable("targets.edit.add_tag_button").withStyle(ChatFormatting.GREEN), b -> {
            String val = tagInputBox.getValue().trim();
            if (!val.isEmpty()) {
                // The only check is that the text is non-empty. Unlike items, an identical tag is
                // appended as a new requirement and not merged.
                workingItems.add(TargetRequirement.tag(val, tagQuantity));
                rebuildScreen();
            }
        }).width(CONTENT_WIDTH).build();
        body.addChild(addTagBtn);
    }

    private void buildXpPanel(LinearLayout body) {
        StringWidget xpLabel = new StringWidget(CONTENT_WIDTH, 14,
                Component.translatable("targets.edit.xp_label"), this.font);
        body.addChild(xpLabel);

        LinearLayout countRow = LinearLayout.horizontal().spacing(4);
        countRow.defaultCellSetting().alignVerticallyMiddle();
        EditBox xpBox = new EditBox(this.font, 60, 20, Component.literal("XP"));
        xpBox.setValue(Integer.toString(xpLevel));
        // Same parsing rule as the tag count: bad text keeps the old level, and anything below 1
        // becomes 1.
        xpBox.setResponder(s -> { try { xpLevel = Math.max(1, Integer.parseInt(s.trim())); } catch (Exception ignored) {} });
        countRow.addChild(Button.builder(Component.literal("-10"), b -> { xpLevel = Math.max(1, xpLevel - 10); xpBox.setValue(Integer.toString(xpLevel)); }).size(36, 20).build());
        countRow.addChild(Button.builder(Component.literal("-1"),  b -> { xpLevel = Math.max(1, xpLevel - 1);  xpBox.setValue(Integer.toString(xpLevel)); }).size(30, 20).build());
        countRow.addChild(xpBox);
        countRow.addChild(Button.builder(Component.literal("+1"),  b -> { xpLevel++; xpBox.setValue(Integer.toString(xpLevel)); }).size(30, 20).build());
        countRow.addChild(Button.builder(Component.literal("+10"), b -> { xpLevel += 10; xpBox.setValue(Integer.toString(xpLevel)); }).size(36, 20).build());
        countRow.addChild(Button.builder(Component.literal("30"),  b -> { xpLevel = 30; xpBox.setValue(Integer.toString(xpLevel)); }).size(28, 20).build());
        body.addChild(countRow);

        Button addXpBtn = Button.builder(
                Component.translatable("targets.edit.add_xp_button").withStyle(ChatFormatting.GREEN), b -> {
            // Each press appends a new XP requirement, so pressing twice gives two separate
            // entries.
            workingItems.add(TargetRequirement.xp(xpLevel));
            rebuildScreen();
        }).width(CONTENT_WIDTH).build();
        body.addChild(addXpBtn);
    }

    private void buildManualPanel(LinearLayout body) {
        StringWidget manualLabel = new StringWidget(CONTENT_WIDTH, 14,
                Component.translatable("targets.edit.manual_label"), this.font);
        body.addChild(manualLabel);

        this.manualTitleBox = new EditBox(this.font, CONTENT_WIDTH, 20, Component.literal(""));
        this.manualTitleBox.setHint(Component.translatable("targets.edit.manual_hint"));
        body.addChild(this.manualTitleBox);

        Button addManualBtn = Button.builder(
                Component.translatable("targets.edit.add_manual_button").withStyle(ChatFormatting.GREEN), b -> {
            // A requirement is added only when its text is non-empty after trimming; the trimmed
            // text becomes the requirement's label.
            String val = manualTitleBox.getValue().trim();
            if (!val.isEmpty()) {
                workingItems.add(TargetRequirement.manual(val));
                rebuildScreen();
            }
        }).width(CONTENT_WIDTH).build();
        body.addChild(addManualBtn);
    }

    // ── Search helpers ────────────────────────────────────────────────────────

    private void onResultClicked(int slotIndex) {
        // Maps a slot back to a search index. For example, page 2 (zero-based) and slot 3 give 2 *
        // 5 + 3 = 13.
        int idx = searchPage * ITEMS_PER_PAGE + slotIndex;
        // The search runs again instead of reading a stored list, so the index is resolved against
        // the same query that filled the slots. If the list is now shorter, the click is ignored.
        List<ItemSearchHelper.ItemEntry> searchResults = ItemSearchHelper.search(currentSearchQuery);
        if (idx < searchResults.size()) {
            selectedItem = searchResults.get(idx);
            updateSearchResults();
            updateSelectionPanel();
        }
    }

    private void updateSearchResults() {
        // On other tabs the slot widgets, pageLabel and paging buttons belong to an older build,
        // so nothing is updated.
        if (objectiveTypeTab != 0) return;
        List<ItemSearchHelper.ItemEntry> searchResults = ItemSearchHelper.search(currentSearchQuery);
        // There is always at least one page. For example, 12 results give ceil(12 / 5.0) = 3
        // pages, and 0 results give 1 page with every slot hidden.
        int totalPages = Math.max(1, (int) Math.ceil(searchResults.size() / (double) ITEMS_PER_PAGE));
        // Brings a page index past the end back to the last page, after a next-page click or a
        // query that returns fewer results.
        if (searchPage >= totalPages) searchPage = totalPages - 1;
        int startIndex = searchPage * ITEMS_PER_PAGE;

        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            if (entryIndex < searchResults.size()) {
                ItemSearchHelper.ItemEntry entry = searchResults.get(entryIndex);
                // Matching by id highlights the selected item wherever it appears, even after
                // paging away and back.
                boolean isSelected = (selectedItem != null && selectedItem.id.equals(entry.id));
                Component nameComp = entry.getDisplayComponent();
                if (isSelected) {
                    nameComp = nameComp.copy().withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
                }
                resultSlots[i].setItemData(entry.createStack(), nameComp, "");
                resultSlots[i].visible = true;
                resultButtons[i].visible = true;
                resultButtons[i].setMessage(Component.literal(isSelected ? "✔" : "+"));
            } else {
                resultSlots[i].visible = false;
                resultButtons[i].visible = false;
            }
        }
        pageLabel.setMessage(Component.literal((searchPage + 1) + " / " + totalPages));
        // Both paging buttons are inactive when there is a single page, so the label then reads 1
        // / 1.
        prevPageBtn.active = searchPage > 0;
        nextPageBtn.active = searchPage < totalPages - 1;
    }

    private void updateSelectionPanel() {
        // Relies on selectedItemLabel and addItemBtn from the current item panel; on other tabs it
        // does nothing.
        if (objectiveTypeTab != 0) return;
        boolean hasSelection = selectedItem != null;
        if (hasSelection) {
            selectedItemLabel.setMessage(Component.translatable("targets.edit.selected_item",
                    selectedItem.displayName).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        } else {
            selectedItemLabel.setMessage(Component.translatable("targets.edit.select_prompt")
                    .withStyle(ChatFormatting.GRAY));
        }
        // Quantity controls and the add button work only once an item is picked, so a quantity
        // cannot be applied to nothing.
        for (AbstractWidget w : quantityWidgets) w.active = hasSelection;
        addItemBtn.active = hasSelection;
    }

    private void adjustQuantity(int delta) {
        currentQuantity = Math.max(1, currentQuantity + delta);
        // quantityBox exists only after an item panel has been built; the box is updated so it
        // shows the clamped value.
        if (quantityBox != null) quantityBox.setValue(Integer.toString(currentQuantity));
    }

    private void setQuantity(int q) {
        // A requested quantity below 1 becomes 1, matching adjustQuantity.
        currentQuantity = Math.max(1, q);
        if (quantityBox != null) quantityBox.setValue(Integer.toString(currentQuantity));
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    private void rebuildScreen() {
        // The title is read before clearing because init builds a new titleBox filled from the
        // stored target title, which would discard unsaved typing.
        String savedTitle = titleBox != null ? titleBox.getValue() : "";
        // If no search box exists yet, the stored query is used, so the comparison below never
        // restores stale text.
        String savedSearch = searchBox != null ? searchBox.getValue() : currentSearchQuery;
        this.clearWidgets();
        this.init();
        if (titleBox != null) titleBox.setValue(savedTitle);
        // Restored only on the item tab, and only when it differs, since setValue's responder goes
        // back to the first page. On the other tabs searchBox still points at a widget from an
        // earlier build that is no longer on screen.
        if (searchBox != null && objectiveTypeTab == 0 && !savedSearch.equals(searchBox.getValue())) searchBox.setValue(savedSearch);
    }

    private void saveAndClose() {
        if (workingItems.isEmpty()) return;
        // The title is trimmed; an empty title is allowed and saved as is.
        targetToEdit.title = titleBox != null ? titleBox.getValue().trim() : "";
        // A copy is stored so later edits on this screen object cannot reach the saved target.
        // Null keeps the target on the global sources.
        targetToEdit.countSourcesOverride = currentCountSourcesOverride == null ? null : currentCountSourcesOverride.copy();
        // The legacy field is cleared on every save, so the converted value in
        // countSourcesOverride becomes the only source setting.
        targetToEdit.countModeOverride = null;
        targetToEdit.items.clear();
        // The working entries themselves go into the target, which replaces its previous
        // requirements completely.
        targetToEdit.items.addAll(workingItems);
        if (isNew) {
            TargetsManager.getInstance().addTarget(targetToEdit);
        } else {
            // Progress is reset because the requirements may have changed, so earlier progress may
            // no longer match.
            TargetsManager.getInstance().resetProgressForTarget(targetToEdit.id);
            TargetsManager.getInstance().save();
        }
        // Only a TargetsMenuScreen parent is told to refresh; other parents are returned to
        // without notice.
        if (parent instanceof TargetsMenuScreen menu) menu.refreshAfterEdit();
        this.onClose();
    }

    @Override
    protected void repositionElements() {
        // The check matters until init has created the layout; before that there is nothing to
        // arrange.
        if (this.layout != null) this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // Both Cancel and saveAndClose end here; cancelling returns to the parent without writing
        // anything to the target.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
