/*
 * Shape mode producing a ring in GLSL: a point counts as inside when its distance from the origin
 * lies between 1 - 0.01*u_Thickness and 1.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class CircleBorder extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Thickness 25 gives a ring from radius 0.75 to 1; at 100 or more the inner radius reaches
        // zero or below, so the whole disc fills.
        return "\n            float len = length(u);\n            float scale = 1.0 - 0.01*u_Thickness;\n            float inside = (len <= 1.0 && len >= scale) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.CIRCLE_BORDER.toString();
    }
}
