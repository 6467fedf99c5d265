/*
 * A mutable pair of an ARGB colour and a selected flag. SelectableColorGrid rewrites the flag of
 * every cell on each selection.
 */
package com.bravotec.gui;

/**
 * A colour of a colour set, drawn framed in black when selected.
 */
public class SelectableColor {
    public int color;
    public boolean selected;

    public SelectableColor(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
