// Stand-in for Minecraft's client (host program): a yes/no question; the answer goes to the callback (Escape answers no).
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Builds one centred column: the title, the wrapped message and a row with Yes and No. The
 * callback is a plain Consumer of Boolean, where Minecraft's screen takes a fastutil
 * BooleanConsumer.
 */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        LinearLayout column = LinearLayout.vertical().spacing(12);
        column.defaultCellSetting().alignHorizontallyCenter();
        column.addChild(new StringWidget(title, font));
        column.addChild(new MultiLineTextWidget(message, font).setMaxWidth(width - 50).setCentered(true));
        LinearLayout buttons = column.addChild(LinearLayout.horizontal().spacing(8));
        buttons.addChild(Button.builder(CommonComponents.GUI_YES, b -> callback.accept(true)).build());
        buttons.addChild(Button.builder(CommonComponents.GUI_NO, b -> callback.accept(false)).build());
        column.arrangeElements();
        column.setPosition((width - column.getWidth()) / 2, (height - column.getHeight()) / 2);
        column.visitWidgets(this::addRenderableWidget);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
