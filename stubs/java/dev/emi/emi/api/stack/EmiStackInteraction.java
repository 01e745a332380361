// Stand-in for EMI: the stack under the mouse in EMI's panels.
package dev.emi.emi.api.stack;

public final class EmiStackInteraction {
    private final EmiStack stack;

    public EmiStackInteraction(EmiStack stack) {
        this.stack = stack;
    }

    public EmiStack getStack() {
        return stack;
    }
}
