/*
 * Produces a new centered radial gradient filter on each evaluation from a stored ratio, radius
 * and inversion flag.
 */
package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.generator.RadialGradientGL;

import app.render2.Evaluator2;

public final class RadialGradientFactory implements Evaluator2 {
    public final float ratio;
    public final float radius;
    public final boolean inverted;

    public RadialGradientFactory(float ratio, float radius, boolean inverted) {
        this.ratio = ratio;
        this.radius = radius;
        this.inverted = inverted;
    }

    @Override
    public Object eval() {
        // The last argument is ratio / radius * 100, so ratio 0.5 with radius 0.25 gives 200.
        // Inverted swaps the black and white ends.
        Filter ret = RadialGradientGL.create(inverted ? 0xffffffff : 0xff000000, inverted ? 0xff000000 : 0xffffffff, 0.0f, 0.0f, radius, ratio / radius * 100.0f);
        return ret;
    }
}
