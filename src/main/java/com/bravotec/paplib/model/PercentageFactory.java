/*
 * Builds an even gray filter from fraction each time eval is called, so callers get a new filter
 * per call.
 */
package com.bravotec.paplib.model;

import android.graphics.Color;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.generator.LinearGradientGL;

import app.render2.Evaluator2;

/**
 * An even area of effect: the whole picture at the given fraction (0.25 applies a quarter of the
 * effect everywhere).
 */
public final class PercentageFactory implements Evaluator2 {

    public final float fraction;

    public PercentageFactory(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public Object eval() {
        // Example: 0.25 gives round(63.75) = 64, 0.5 gives 128, 1 gives 255 and 0 gives 0.
        int level = Math.round(255 * fraction);
        int gray = Color.rgb(level, level, level);
        // A gradient between one color and itself is that color everywhere.
        Filter even = LinearGradientGL.create(gray, gray, 0.0f);
        return even;
    }
}
