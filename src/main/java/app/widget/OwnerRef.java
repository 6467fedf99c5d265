/*
 * Immutable holder of a ColorPickerView owner reference.
 */
package app.widget;

public final class OwnerRef {
    public final ColorPickerView owner;

    public OwnerRef(ColorPickerView owner) {
        this.owner = owner;
    }
}
