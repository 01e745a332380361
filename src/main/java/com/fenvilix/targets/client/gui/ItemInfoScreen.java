/*
 * Shows one item stack's details in a scrolling column: its slot and name, registry id, how many
 * the player has, its registry tags, and which active and archived targets require it. All data is
 * gathered in init from the item registry, ContainerSnapshotManager, TargetsConfig and
 * TargetsManager. The screen therefore shows the state at the moment it was opened or last
 * re-initialized, not a live view.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.client.ContainerSnapshotManager;
import com.fenvilix.targets.client.gui.widget.ItemSlotWidget;
import com.fenvilix.targets.config.TargetsConfig;
import com.fenvilix.targets.data.ItemBreakdown;
import com.fenvilix.targets.data.TargetsManager;
import com.fenvilix.targets.model.Target;
import com.fenvilix.targets.model.TargetRequirement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Detailed analysis of a single item. */
public class ItemInfoScreen extends Screen {
    private final Screen parent;
    private final ItemStack stack;
    private HeaderAndFooterLayout layout;

    public ItemInfoScreen(Screen parent, ItemStack stack) {
        super(Component.translatable("targets.item_info.title"));
        this.parent = parent;
        this.stack = stack;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);
        LinearLayout list = LinearLayout.vertical().spacing(6);
        list.defaultCellSetting().alignHorizontallyCenter();

        Item item = stack.getItem();
        // This registry key string is the id compared against each requirement's itemId below, so
        // a match requires the same namespaced form on both sides.
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        
        // 1. Item header with its display name
        ItemSlotWidget slot = new ItemSlotWidget(200, 24, stack, stack.getHoverName(), "");
        list.addChild(slot);
        
        // 2. Technical ID
        StringWidget idWidget = new StringWidget(Component.literal(id).withStyle(ChatFormatting.GRAY), this.font);
        list.addChild(idWidget);

        // 3. Inventory Stats
        Minecraft mc = Minecraft.getInstance();
        // The lookup uses the configured countSources; the message gets total() followed by the
        // inventory-only count.
        ItemBreakdown breakdown = ContainerSnapshotManager.getItemBreakdown(id, TargetsConfig.get().countSources, mc.player);
        Component countComp = Component.translatable("targets.item_info.count", breakdown.total(), breakdown.inInventory);
        list.addChild(new StringWidget(countComp, this.font));

        // 4. Registry Tags
        List<String> tags = new ArrayList<>();
        try {
            // Each tag is prefixed with # and shown by its full location; any failure during
            // lookup is swallowed, which leaves the list empty and shows a dash instead of
            // breaking the screen.
            BuiltInRegistries.ITEM.wrapAsHolder(item).tags().forEach(t -> tags.add("#" + t.location().toString()));
        } catch (Exception ignored) {}
        String tagsText = tags.isEmpty() ? "—" : String.join(", ", tags);
        Component tagsComp = Component.translatable("targets.item_info.tags", tagsText);
        MultiLineTextWidget tagsWidget = new MultiLineTextWidget(tagsComp, this.font);
        tagsWidget.setMaxWidth(300);
        tagsWidget.setCentered(true);
        list.addChild(tagsWidget);

        // 5. Active and archived targets that require this item
        List<String> matchingTargets = new ArrayList<>();
        TargetsManager mgr = TargetsManager.getInstance();
        // The break stops at the first matching requirement, so a target that lists the item more
        // than once is named only once.
        for (Target t : mgr.getActiveTargets()) {
            for (TargetRequirement req : t.items) {
                if (id.equals(req.itemId)) {
                    matchingTargets.add(t.getDisplayTitle().getString());
                    break;
                }
            }
        }
        for (Target t : mgr.getArchivedTargets()) {
            for (TargetRequirement req : t.items) {
                if (id.equals(req.itemId)) {
                    // Archived matches carry the translated archived status in parentheses so they
                    // can be told apart from active ones in the same list.
                    matchingTargets.add(t.getDisplayTitle().getString() + " (" + Component.translatable("targets.menu.status_archived").getString() + ")");
                    break;
                }
            }
        }
        // Falls back to a dash when no target uses the item.
        String targetsText = matchingTargets.isEmpty() ? "—" : String.join(", ", matchingTargets);
        Component targetsComp = Component.translatable("targets.item_info.goals", targetsText);
        MultiLineTextWidget targetsWidget = new MultiLineTextWidget(targetsComp, this.font);
        targetsWidget.setMaxWidth(300);
        targetsWidget.setCentered(true);
        list.addChild(targetsWidget);
        

        // The scroll area uses the content height but is never shorter than 120 pixels.
        ScrollableLayout scroll = new ScrollableLayout(this.minecraft, list, Math.max(120, this.layout.getContentHeight()));
        this.layout.addToContents(scroll);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(120).build());
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
    }
}
