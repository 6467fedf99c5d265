/*
 * Shape mode drawing concentric square bands in GLSL with the same banding and seeded variation as
 * ConcentricCircles.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class ConcentricSquares extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // max(|x|, |y|) takes the place of length(u), so points at equal value form squares. u =
        // (1.5, 0.2) gives 1.5, which is outside when variability is 0.
        return "\n            float len = max(abs(u.x), abs(u.y));\n            float index = floor(len/2.0);\n            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;\n            float inside = (fmod(len, 2.0) < 1.0+var) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.CONCENTRIC_SQUARES.toString();
    }
}
