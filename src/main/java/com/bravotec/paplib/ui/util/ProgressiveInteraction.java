/*
 * A base class whose every hook has an empty body, so a subclass overrides only the events it
 * handles and ignores the rest. Besides start, stop, swap and onClick, the touch hooks receive
 * coordinates together with size, pressure, elapsed time, and the pointer count and index.
 * onTranslation takes up to six points and onScale takes five floats.
 */
package com.bravotec.paplib.ui.util;

import com.bravotec.paplib.ui.PapActivity;

/**
 * An interaction that changes a progressive filter step by step while the user touches the
 * picture. The editor hands it the touches while in the Interaction delegation mode; each hook
 * does nothing unless a subclass overrides it.
 */
public abstract class ProgressiveInteraction {

    public void start(PapActivity activity) {
    }

    public void stop(boolean currentFilterInstanceFinished) {
    }

    public void swap() {
    }

    public void onClick() {
    }

    public void onTouchDown(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
    }

    public void onTouchUp(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {
    }

    public void onTranslation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float x6, float y6, int pointerCount, int pointerIndex) {
    }

    public void onScale(float x1, float y1, float x2, float y2, float x3) {
    }
}
