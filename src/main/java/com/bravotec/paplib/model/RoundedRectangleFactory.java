/*
 * Creates a new rounded rectangle filter on each evaluation, running black to white, or white to
 * black when inverted.
 */
package com.bravotec.paplib.model;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.generator.RoundedRectangleGL;

import app.render2.Evaluator2;

public final class RoundedRectangleFactory implements Evaluator2 {
    public final float size;
    public final boolean inverted;

    public RoundedRectangleFactory(float size, boolean inverted) {
        this.size = size;
        this.inverted = inverted;
    }

    @Override
    public Object eval() {
        // The fourth argument is the reciprocal of size, so size 4 gives 0.25 and size 0 gives
        // float infinity.
        Filter ret = RoundedRectangleGL.create(inverted ? 0xffffffff : 0xff000000, inverted ? 0xff000000 : 0xffffffff, 0.0f, 1.0f/size, 100.0f, 0);
        return ret;
    }
}
