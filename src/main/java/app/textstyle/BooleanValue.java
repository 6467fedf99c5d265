package app.textstyle;

import w0.F0_2;

/**
 * Immutable holder; getValue always returns a box of the same value.
 */
public final class BooleanValue implements F0_2 {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }
}
