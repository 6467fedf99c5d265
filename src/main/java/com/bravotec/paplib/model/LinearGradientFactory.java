/*
 * Defers creating a linear gradient: each eval call asks Shapes for a new one with the stored
 * posterize count and angle.
 */
package com.bravotec.paplib.model;

import app.render2.Evaluator2;

public final class LinearGradientFactory implements Evaluator2 {

    public final float angle;
    public final int posterizeCount;

    public LinearGradientFactory(int posterizeCount, float angle) {
        this.angle = angle;
        this.posterizeCount = posterizeCount;
    }

    @Override
    public Object eval() {
        return Shapes.createLinearGradient(posterizeCount, angle);
    }
}
