/*
 * Pairs a filter argument name with an integer color value.
 */
package app.ui;

public final class ArgBinding extends ValueHolderBase {
    public final String argName;
    public final int color;

    public ArgBinding(String name, int color) {
        this.color = color;
        argName = name;
    }
}
