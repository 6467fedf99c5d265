/*
 * A single-method interface whose getValue returns the value standing for the item.
 */
package com.bravotec.paplib.ui.util;

/**
 * An item of a selector that stands for a value other than itself.
 */
public interface ValueForSelector {
    Object getValue();
}
