/*
 * Builds a new centered radial gradient filter with a posterize count each time it is evaluated,
 * using the stored count, radius scale and inversion flag.
 */
package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.generator.RadialGradientGL;

import app.render2.Evaluator2;

public final class CircleFilterFactory implements Evaluator2 {

    public final int posterizeCount;
    public final float radiusScale;
    public final boolean inverted;

    public CircleFilterFactory(int posterizeCount, float radiusScale, boolean inverted) {
        this.posterizeCount = posterizeCount;
        this.radiusScale = radiusScale;
        this.inverted = inverted;
    }

    @Override
    public Object eval() {
        // Inverted swaps the opaque white and black ends. The fifth argument is 0.7 / radiusScale,
        // so radiusScale 2 gives 0.35, and radiusScale 0 gives float infinity.
        Filter gradient = RadialGradientGL.create(inverted ? 0xffffffff : 0xff000000, inverted ? 0xff000000 : 0xffffffff, 0.0f, 0.0f, 0.7f / radiusScale, 0.0f);
        gradient.setArg("posterize_cout", new Constant(posterizeCount));
        return gradient;
    }
}
