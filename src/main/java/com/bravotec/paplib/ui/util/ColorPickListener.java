/*
 * A single-method callback, so a lambda or an anonymous class can implement it.
 */
package com.bravotec.paplib.ui.util;

/**
 * Told the colour picked on the picture.
 */
public interface ColorPickListener {
    void onColorChanged(int color);
}
