// Stand-in for Minecraft's client (host program): a button showing "name: value" that steps to the next value on each press.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final Function<T, Component> valueText;
    private final List<T> values;
    private final Function<T, Tooltip> tooltips;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.valueText = builder.valueText;
        this.values = builder.values;
        this.tooltips = builder.tooltips;
        this.onValueChange = onValueChange;
        this.value = builder.initial;
        showValue();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initial) {
        return new Builder<>(valueText, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial)
                .withValues(List.of(true, false));
    }

    public T getValue() {
        return value;
    }

    @Override
    public void onPress() {
        // This always steps forward, while Minecraft steps back to the previous value when Shift
        // is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        showValue();
        if (onValueChange != null) onValueChange.onValueChange(this, value);
    }

    private void showValue() {
        setMessage(Component.translatable("options.generic_value", name, valueText.apply(value)));
        if (tooltips != null) setTooltip(tooltips.apply(value));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initial;
        private List<T> values = List.of();
        private Function<T, Tooltip> tooltips;

        private Builder(Function<T, Component> valueText, T initial) {
            this.valueText = valueText;
            this.initial = initial;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, this, onValueChange);
        }
    }
}
