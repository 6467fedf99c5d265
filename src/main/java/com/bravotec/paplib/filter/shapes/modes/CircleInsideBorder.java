/*
 * Shape mode whose GLSL test pairs an outer ring with an inner solid disc, leaving an empty gap
 * one thickness wide between them.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class CircleInsideBorder extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // && binds tighter than ||, so the ring and the disc are separate alternatives. With
        // thickness 25 the ring covers 0.75 to 1 and the disc reaches 0.5, leaving 0.5 to 0.75
        // empty.
        return "\n            float len = length(u);\n            float scale1 = 1.0 - 0.01*u_Thickness;\n            float scale2 = 1.0 - 0.02*u_Thickness;\n            float inside = (len <= 1.0 && len >= scale1) || len <= scale2  ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.CIRCLE_INSIDE_BORDER.toString();
    }
}
