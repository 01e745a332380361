// Stand-in for Minecraft's client (host program): a screen-sized layout with a header band, a footer band and contents between.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stacks a header band, a contents area and a footer band, each a vertical linear layout that
 * centres its children. Unlike Minecraft's class, this stub implements no Layout, so it cannot be
 * nested in another layout. Its three areas are linear layouts rather than Minecraft's frame
 * layouts.
 */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private final LinearLayout header = LinearLayout.vertical();
    private final LinearLayout contents = LinearLayout.vertical();
    private final LinearLayout footer = LinearLayout.vertical();
    private int headerHeight = 33;
    private int footerHeight = 33;

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
        header.defaultCellSetting().alignHorizontallyCenter();
        contents.defaultCellSetting().alignHorizontallyCenter();
        footer.defaultCellSetting().alignHorizontallyCenter();
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }

    public void addTitleHeader(Component title, Font font) {
        addToHeader(new StringWidget(title, font));
    }

    public <T extends LayoutElement> T addToHeader(T element) {
        return header.addChild(element);
    }

    public <T extends LayoutElement> T addToContents(T element) {
        return contents.addChild(element);
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        return footer.addChild(element);
    }

    /**
     * Header centred in its band at the top, footer in its band at the bottom, contents centred between.
     * Contents taller than the space between push the footer down, so nothing overlaps.
     */
    public void arrangeElements() {
        header.arrangeElements();
        contents.arrangeElements();
        footer.arrangeElements();
        int width = screen.width;
        header.setPosition((width - header.getWidth()) / 2, Math.max(0, (headerHeight - header.getHeight()) / 2));
        int top = Math.max(headerHeight, header.getY() + header.getHeight());
        int space = screen.height - footerHeight - top;
        contents.setPosition((width - contents.getWidth()) / 2, top + Math.max(0, (space - contents.getHeight()) / 2));
        int footerTop = Math.max(screen.height - footerHeight, contents.getY() + contents.getHeight());
        footer.setPosition((width - footer.getWidth()) / 2, footerTop + Math.max(0, (footerHeight - footer.getHeight()) / 2));
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.visitWidgets(visitor);
        contents.visitWidgets(visitor);
        footer.visitWidgets(visitor);
    }
}
