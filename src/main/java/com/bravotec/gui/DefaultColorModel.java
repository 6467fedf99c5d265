/*
 * Keeps one color int under the object's lock and tells registered listeners when it changes.
 * Listeners are copied while the lock is held and are called after it is released. setHue rebuilds
 * the color from the current saturation and luminance.
 */
package com.bravotec.gui;

import android.graphics.Color;

import com.bravotec.util.HSLColor;

import java.util.HashSet;

public class DefaultColorModel implements ColorModel {
    protected int color;
    protected HashSet<ColorModelListener> listeners;

    public DefaultColorModel() {
        color = Color.WHITE;
        listeners = new HashSet<ColorModelListener>();
    }

    public DefaultColorModel(int color) {
        this.color = color;
        listeners = new HashSet<ColorModelListener>();
    }

    public synchronized void addListener(ColorModelListener listener) {
        listeners.add(listener);
    }

    public synchronized int getColor() {
        return color;
    }

    public synchronized void removeListener(ColorModelListener listener) {
        listeners.remove(listener);
    }

    public void setColor(int color) {
        ColorModelListener[] listenerList;

        synchronized (this) {
            if (this.color == color) {
                return;
            }

            this.color = color;
            // Copying lets callbacks add or remove listeners without disturbing the loop, and no
            // lock is held while they run.
            listenerList = listeners.toArray(new ColorModelListener[0]);
        }

        for (ColorModelListener listener : listenerList) {
            listener.colorChanged(color);
        }
    }

    public void setHue(float hue) {
        int color = getColor();
        float[] hsl = HSLColor.fromRGB(color);
        float sat = hsl[1];
        float lum = hsl[2];

        // Going through setColor means an unchanged result notifies no one.
        color = HSLColor.toRGB(hue, sat, lum);

        setColor(color);
    }
}
