/*
 * The callback a ColorModel uses to pass its new int colour to each registered listener.
 */
package com.bravotec.gui;

/**
 * Told the new colour when a ColorModel changes.
 */
public interface ColorModelListener {
    void colorChanged(int color);
}
