/*
 * Shape mode drawing a triangular outline plus a smaller solid triangle inside it, both scaled
 * about the origin, with an empty gap between them.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class EqTriangleInsideBorder extends Mode {
    public static final int $stable = 0;

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include shape_eq_triangle";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Thickness 25 gives scale1 1.333 and scale2 2. The outline spans 75% to 100% of the
        // triangle's size, the solid core reaches 50%, and the band from 50% to 75% stays empty.
        return "\n            float scale1 = 1.0/(1.0 - 0.01*u_Thickness);\n            float scale2 = 1.0/(1.0 - 0.02*u_Thickness);\n            float inside = (inEqTriangle(u) && !inEqTriangle(u*scale1))\n                    || inEqTriangle(u*scale2) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.EQ_TRIANGLE_INSIDE_BORDER.toString();
    }
}
