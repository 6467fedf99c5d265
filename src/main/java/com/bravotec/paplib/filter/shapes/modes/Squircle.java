/*
 * Emits a superellipse test whose exponent, and so its squareness, grows with u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Squircle extends Mode {
    @Override
    public String getName() {
        return Shapes.SQUIRCLE.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // n is 2 at u_Thickness 0, giving a plain unit circle, and 18 at 100, which is close to
        // the square from -1 to 1. abs keeps the input to pow non-negative.
        return "\n" +
                "    float n = 2.0 + u_Thickness * 0.16;\n" +
                "    vec2 p = abs(u);\n" +
                "    float inside = (pow(p.x, n) + pow(p.y, n)) <= 1.0 ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
