/*
 * Holds the state common to buttons that a host view draws and feeds touches to. Subclasses supply
 * hit testing through contains and drawing through draw. The base keeps only the pressed flag and
 * the listener list.
 */
package com.bravotec.gui;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A button drawn inside another view, which hands it the touches that start on it: it is pressed
 * from touchDown and takes the events until touchUp, which makes the press.
 */
public abstract class VirtualButton {

    public interface Listener {
        void onPress();
    }

    protected boolean pressed = false;
    protected final ArrayList<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Whether (x, y) falls on the button drawn in a view width by height.
     */
    public abstract boolean contains(float width, float height, float x, float y);

    public abstract void draw(Canvas canvas);

    /**
     * True between touchDown and touchUp or setPressed(false), the span in which the host routes
     * events here.
     */
    public boolean capturesEvents() {
        return pressed;
    }

    /**
     * setPressed(false) disarms without notifying listeners, so a cancelled touch makes no press.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * x and y are not used here; hit testing is left to contains.
     */
    public void touchDown(float x, float y) {
        pressed = true;
    }

    public void touchUp(float x, float y) {
        // A second touchUp with no new touchDown finds pressed false and notifies no one.
        if (pressed) {
            pressed = false;
            for (Listener listener : listeners) {
                listener.onPress();
            }
        }
    }
}
