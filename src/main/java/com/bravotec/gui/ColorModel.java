/*
 * Declares a colour holder that can be read and set as an int or changed by hue, and that keeps a
 * list of ColorModelListener observers to notify.
 */
package com.bravotec.gui;

/**
 * A colour that notifies its listeners when it changes.
 */
public interface ColorModel {
    void addListener(ColorModelListener listener);

    void removeListener(ColorModelListener listener);

    int getColor();

    void setColor(int color);

    void setHue(float hue);
}
