/*
 * Shape mode whose GLSL test draws alternating filled and empty rings, repeating every 2 units of
 * radius, with the filled part of each ring widened by a seeded random amount.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class ConcentricCircles extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // All radii within one 2-unit period share an index, and therefore one random offset. With
        // zero variability, radius 0.5 or 2.3 is inside and 1.5 is outside.
        return "\n            float len = length(u);\n            float index = floor(len/2.0);\n            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;\n            float inside = (fmod(len, 2.0) < 1.0+var) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.CONCENTRIC_CIRCLES.toString();
    }
}
