// Stand-in for Minecraft's client (host program): a full-window screen holding widgets; routes clicks and keys to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called each time the screen is shown: builds the widgets the first time, then only repositions them. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) repositionElements();
        else rebuildWidgets();
        initialized = true;
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Stub hook: the widgets on the screen, in the order they were added. */
    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    public Component getTitle() {
        return title;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    /** Draws every widget, then the tooltip of the one under the mouse. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, delta);
        }
        for (AbstractWidget widget : widgets) {
            if (widget.isHovered() && widget.getTooltip() != null) {
                String[] lines = widget.getTooltip().message().getString().split("\n");
                for (int i = 0; i < lines.length; i++) {
                    graphics.text(font, Component.literal(lines[i]), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFFFF);
                }
                break;
            }
        }
    }

    /**
     * Offers the click to the widgets under the mouse; the one that takes it gets the focus. A frame is drawn
     * (and thrown away) first, as the game would have drawn one since the mouse moved, so hover states are current.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        extractRenderState(new GuiGraphicsExtractor(width, height), (int) event.x(), (int) event.y(), 0f);
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) {
                // The click may have rebuilt the screen; an old widget is not focused then.
                if (widgets.contains(widget)) setFocused(widget);
                return true;
            }
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }
}
