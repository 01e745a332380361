/*
 * Builds a Minecraft settings screen for the mod, with a basic page or an advanced page chosen by
 * the constructor flag. The constructor copies the shared `TargetsConfig` values into screen
 * fields, and the widgets built in `init` edit only those copies. `onClose` writes every copy back
 * and persists the config. Clicking a keybind button starts a capture state, and the next key or
 * mouse press becomes the new binding. The numeric text boxes are parsed only at save time, and
 * bad input keeps the previous value.
 */
package com.fenvilix.targets.client.gui;

import com.fenvilix.targets.client.ContainerSnapshotManager;
import com.fenvilix.targets.client.TargetsClient;
import com.fenvilix.targets.config.ColorblindMode;
import com.fenvilix.targets.config.CountSources;
import com.fenvilix.targets.config.HudDisplayType;
import com.fenvilix.targets.config.HudPosition;
import com.fenvilix.targets.config.HudVisibility;
import com.fenvilix.targets.config.TargetsConfig;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class TargetsConfigScreen extends Screen
{
	private final Screen parent;
	/**
	 * Picks both the title and which group of widgets `init` builds; fields for the other page
	 * still carry their config values, so saving does not disturb them.
	 */
	private final boolean advanced;
	private HeaderAndFooterLayout layout;
	private ScrollableLayout scrollArea;

	private HudPosition hudPosition;
	private HudVisibility hudVisibility;
	private EditBox hudDurationBox;

	private boolean autoArchiveEnabled;
	private EditBox autoArchiveMinutesBox;

	private boolean fullscreenCelebration;
	private boolean playCelebrationSound;

	/**
	 * Working copy, so toggling sources leaves the live config untouched until the screen closes.
	 */
	private CountSources countSources;
	/**
	 * Non-null only while waiting for the next key or mouse press; set and cleared together with
	 * `capturingButton`.
	 */
	private KeyMapping capturingKey;
	private Button capturingButton;

	private boolean keepReachedItems;
	private boolean confirmDeletion;
	private HudDisplayType hudDisplayType;
	private ColorblindMode colorblindMode;
	private boolean animateProgressBars;

	/**
	 * Shared width for every row; integer-field labels take `ROW_WIDTH - FIELD_WIDTH - 8` so
	 * label, spacing and box add up to this width.
	 */
	private static final int ROW_WIDTH = 290;
	private static final int FIELD_WIDTH = 80;

	public TargetsConfigScreen(Screen parent) {
		this(parent, false);
	}

	public TargetsConfigScreen(Screen parent, boolean advanced) {
		super(Component.translatable(advanced ? "targets.config.advanced" : "targets.config.title"));
		this.parent = parent;
		this.advanced = advanced;
		TargetsConfig c = TargetsConfig.get();
		this.hudPosition = c.hudPosition;
		this.hudVisibility = c.hudVisibility;
		this.autoArchiveEnabled = c.autoArchiveEnabled;
		this.fullscreenCelebration = c.fullscreenCelebration;
		this.playCelebrationSound = c.playCelebrationSound;
		// Copied rather than shared, so source toggles on this screen cannot reach the config
		// object before `save`.
		this.countSources = c.countSources.copy();
		this.keepReachedItems = c.keepReachedItems;
		this.confirmDeletion = c.confirmDeletion;
		this.hudDisplayType = c.hudDisplayType;
		this.colorblindMode = c.colorblindMode;
		this.animateProgressBars = c.animateProgressBars;
	}

	@Override
	protected void init() {
		// `init` rebuilds every widget, so a pending capture would otherwise point at a button
		// that is no longer on screen.
		this.capturingKey = null;
		this.capturingButton = null;
		this.layout = new HeaderAndFooterLayout(this);
		this.layout.setHeaderHeight(36);
		this.layout.setFooterHeight(36);
		this.layout.addTitleHeader(this.title, this.font);

		LinearLayout body = LinearLayout.vertical().spacing(6);
		body.defaultCellSetting().alignHorizontallyCenter();

		// Read only for the starting text of the integer boxes; every other widget starts from the
		// screen's own fields.
		TargetsConfig c = TargetsConfig.get();
		if (!advanced) {
			addHeader(body, "targets.config.category.general");
			// `addKeybind` adds nothing when the mapping is null, so a missing key mapping just
			// leaves its row out.
			addKeybind(body, "targets.config.keybind.open", TargetsClient.openMenuKey);
			addKeybind(body, "targets.config.keybind.quick_add", TargetsClient.addHoveredKey);

			addHeader(body, "targets.config.category.hud");
			body.addChild(CycleButton.<HudPosition>builder(HudPosition::getDisplayName, this.hudPosition)
					.withValues(Arrays.asList(HudPosition.values()))
					.create(0,
							0,
							ROW_WIDTH,
							20,
							Component.translatable("targets.config.hud_position"),
							(button, value) -> this.hudPosition = value));
			body.addChild(CycleButton.<HudVisibility>builder(HudVisibility::getDisplayName, this.hudVisibility)
					.withValues(Arrays.asList(HudVisibility.values()))
					.create(0,
							0,
							ROW_WIDTH,
							20,
							Component.translatable("targets.config.hud_visibility"),
							(button, value) -> this.hudVisibility = value));

			addHeader(body, "targets.config.category.archive");
			addToggle(body, "targets.config.auto_archive_enabled", this.autoArchiveEnabled,
					value -> this.autoArchiveEnabled = value);
			// Kept in a field so `save` can parse it; on the advanced page this stays null and
			// `save` falls back to the stored value.
			this.autoArchiveMinutesBox = addIntField(body, "targets.config.auto_archive_minutes", c.autoArchiveMinutes);
			addToggle(body, "targets.config.celebration_sound", this.playCelebrationSound,
					value -> this.playCelebrationSound = value);
		}
		else {
			addHeader(body, "targets.config.category.counting");
			addSourceToggle(body,
					"targets.config.source.inventory",
					this.countSources,
					() -> this.countSources.inventory,
					value -> this.countSources.inventory = value);
			addSourceToggle(body,
					"targets.config.source.nested",
					this.countSources,
					() -> this.countSources.nested,
					value -> this.countSources.nested = value);
			addSourceToggle(body,
					"targets.config.source.ender",
					this.countSources,
					() -> this.countSources.enderChest,
					value -> this.countSources.enderChest = value);
			addSourceToggle(body, "targets.config.source.containers",
					this.countSources, () -> this.countSources.rememberedContainers, value -> this.countSources.rememberedContainers = value);
			addToggle(body, "targets.config.keep_reached_items", this.keepReachedItems,
					value -> this.keepReachedItems = value);
			// Clears the remembered containers at once, not on Done, and closing the screen does
			// not undo it; the new label is the only feedback.
			body.addChild(Button.builder(Component.translatable("targets.config.clear_containers"),
					button -> {
						ContainerSnapshotManager.clearAll();
						button.setMessage(Component.translatable("targets.config.cleared_containers"));
					}).width(ROW_WIDTH).build());

			addHeader(body, "targets.config.category.accessibility");
			body.addChild(CycleButton.<HudDisplayType>builder(HudDisplayType::label, this.hudDisplayType)
					.withValues(Arrays.asList(HudDisplayType.values()))
					.create(0,
							0,
							ROW_WIDTH,
							20,
							Component.translatable("targets.config.hud_display"),
							(button, value) -> this.hudDisplayType = value));
			body.addChild(CycleButton.<ColorblindMode>builder(ColorblindMode::label, this.colorblindMode)
					.withValues(Arrays.asList(ColorblindMode.values()))
					.create(0, 0, ROW_WIDTH, 20, Component.translatable("targets.config.colorblind"),
							(button, value) -> this.colorblindMode = value));
			addToggle(body,
					"targets.config.animate_progress_bars",
					this.animateProgressBars,
					value -> this.animateProgressBars = value);
			this.hudDurationBox = addIntField(body, "targets.config.hud_duration", c.hudDurationSeconds);
			addToggle(body,
					"targets.config.fullscreen_celebration",
					this.fullscreenCelebration,
					value -> this.fullscreenCelebration = value);
			addToggle(body,
					"targets.config.confirm_deletion",
					this.confirmDeletion,
					value -> this.confirmDeletion = value);
		}

		// Viewport height is the space between header and footer, but never under 80 pixels, so
		// the list still scrolls on very small windows.
		this.scrollArea = new ScrollableLayout(this.minecraft,
				body,
				Math.max(80, this.layout.getContentHeight()));
		this.scrollArea.setMinWidth(ROW_WIDTH);
		this.layout.addToContents(this.scrollArea);

		this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
				.width(200)
				.build());
		// Registers every widget from header, body and footer with the screen, so they render and
		// get input.
		this.layout.visitWidgets(this::addRenderableWidget);
		// Places the elements before the first frame rather than waiting for a resize.
		this.repositionElements();
	}

	private void addHeader(LinearLayout body, String key) {
		body.addChild(new StringWidget(ROW_WIDTH,
				18,
				Component.translatable(key).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD),
				this.font));
	}

	private void addKeybind(LinearLayout body, String labelKey, KeyMapping mapping) {
		if (mapping == null) {
			return;
		}
		// If another keybind was already waiting for input, its label is restored first; the label
		// key comes from comparing with `openMenuKey`, and any other mapping is shown as quick
		// add.
		Button button = Button.builder(TargetsConfigScreen.keybindLabel(labelKey, mapping), ignored -> {
			if (this.capturingButton != null) {
				this.capturingButton.setMessage(keybindLabel(this.capturingKey == TargetsClient.openMenuKey
						? "targets.config.keybind.open"
						: "targets.config.keybind.quick_add", this.capturingKey));
			}
			this.capturingKey = mapping;
			this.capturingButton = ignored;
			ignored.setMessage(Component.translatable("targets.config.keybind.press"));
		}).width(ROW_WIDTH).build();
		button.setTooltip(Tooltip.create(Component.translatable("targets.config.keybind.tooltip")));
		body.addChild(button);
	}

	private static Component keybindLabel(String labelKey, KeyMapping mapping) {
		return Component.translatable(labelKey, mapping.getTranslatedKeyMessage());
	}

	/**
	 * Callers check that a capture is pending, so `mapping` and `button` are non-null here.
	 * `resetMapping` refreshes the key lookup so the new binding works at once, and the options
	 * file is saved immediately, independent of Done.
	 */
	private void finishKeyCapture(InputConstants.Key key) {
		KeyMapping mapping = this.capturingKey;
		Button button = this.capturingButton;
		// State is cleared before applying, so the next press is handled normally again.
		this.capturingKey = null;
		this.capturingButton = null;
		mapping.setKey(key);
		KeyMapping.resetMapping();
		this.minecraft.options.save();
		button.setMessage(keybindLabel(mapping == TargetsClient.openMenuKey
				? "targets.config.keybind.open"
				: "targets.config.keybind.quick_add", mapping));
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// While capturing, every key is consumed by returning true, so Escape becomes an unbind
		// instead of closing the screen.
		if (this.capturingKey != null) {
			// Escape unbinds the key
			finishKeyCapture(event.isEscape() ? InputConstants.UNKNOWN : InputConstants.getKey(event));
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (this.capturingKey != null) {
			// The clicked mouse button becomes the binding, and the click is consumed, so it does
			// not also press whatever widget is under the cursor.
			finishKeyCapture(InputConstants.Type.MOUSE.getOrCreate(event.button()));
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	private void addSourceToggle(LinearLayout body,
									String labelKey,
									CountSources sources,
									BooleanSupplier getter,
									java.util.function.Consumer<Boolean> setter) {
		body.addChild(Button.builder(sourceLabel(labelKey, getter.getAsBoolean()), button -> {
			// Example: with only inventory enabled, clicking it sets it false, `hasAny` then
			// fails, the value is forced back to true, and the label still shows the check mark.
			boolean next = !getter.getAsBoolean();
			setter.accept(next);
			// At least one count source must stay enabled
			if (!sources.hasAny()) {
				setter.accept(true);
			}
			// The label is re-read through the getter so it shows the value after any forced
			// re-enable.
			button.setMessage(sourceLabel(labelKey, getter.getAsBoolean()));
		}).width(ROW_WIDTH).build());
	}

	private static Component sourceLabel(String key, boolean enabled) {
		// The check-box prefix is plain text placed before the translated name.
		return Component.literal(enabled ? "[✓] " : "[ ] ").append(Component.translatable(key));
	}

	private void addToggle(LinearLayout body, String key, boolean value, java.util.function.Consumer<Boolean> setter) {
		// The tooltip key is the label key plus `.tooltip` and does not change with the on/off
		// value.
		CycleButton<Boolean> button = CycleButton.onOffBuilder(value)
                .withTooltip(v -> Tooltip.create(Component.translatable(key + ".tooltip")))
				.create(0, 0, ROW_WIDTH, 20, Component.translatable(key), (button1, newValue) -> setter.accept(newValue));
		body.addChild(button);
	}

	private EditBox addIntField(LinearLayout body, String key, int value) {
		LinearLayout row = LinearLayout.horizontal().spacing(8);
		StringWidget label = new StringWidget(ROW_WIDTH - FIELD_WIDTH - 8, 20, Component.translatable(key),
				this.font);
		label.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
		EditBox box = new EditBox(this.font, FIELD_WIDTH, 20, Component.translatable(key));
		box.setValue(Integer.toString(value));
		// Eight characters always fit an `int`, so `Integer.parseInt` cannot overflow on this box;
		// for example, `99999999` and `-9999999` both parse.
		box.setMaxLength(8);
		box.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
		row.addChild(label);
		row.addChild(box);
		body.addChild(row);
		return box;
	}

	/**
	 * A null box means the field is not on this page. Example: ` 15 ` trims to 15, while empty
	 * text or `abc` throws and returns `fallback`.
	 */
	private static int parseInt(EditBox box, int fallback) {
		if (box == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(box.getValue().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Every setting is written back whichever page was open, since unchanged fields still hold the
	 * values read in the constructor.
	 */
	private void save() {
		TargetsConfig c = TargetsConfig.get();
		c.hudPosition = this.hudPosition;
		c.hudVisibility = this.hudVisibility;
		// The current stored value is the fallback, so unparsable text leaves the setting as it
		// was.
		c.hudDurationSeconds = parseInt(this.hudDurationBox, c.hudDurationSeconds);
		c.autoArchiveEnabled = this.autoArchiveEnabled;
		c.autoArchiveMinutes = parseInt(this.autoArchiveMinutesBox, c.autoArchiveMinutes);
		c.fullscreenCelebration = this.fullscreenCelebration;
		c.playCelebrationSound = this.playCelebrationSound;
		// Copied again, so later edits on a reused screen object cannot change the saved config.
		c.countSources = this.countSources.copy();
		c.keepReachedItems = this.keepReachedItems;
		c.confirmDeletion = this.confirmDeletion;
		c.hudDisplayType = this.hudDisplayType;
		c.colorblindMode = this.colorblindMode;
		c.animateProgressBars = this.animateProgressBars;
		TargetsConfig.save();
	}

	@Override
	protected void repositionElements() {
		// `layout` is only assigned in `init`, so a reposition request before the first `init` is
		// skipped.
		if (this.layout != null) {
			this.layout.arrangeElements();
		}
	}

	@Override
	public void onClose() {
		// The Done button and any close that goes through `onClose` both save before returning to
		// the parent screen.
		save();
		this.minecraft.setScreenAndShow(this.parent);
	}
}
