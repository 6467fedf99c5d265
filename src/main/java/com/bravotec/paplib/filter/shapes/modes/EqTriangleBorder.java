/*
 * Shape mode that outlines an equilateral triangle with a band whose width follows u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class EqTriangleBorder extends Mode {
    public static final int $stable = 0;

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include shape_eq_triangle";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Testing u*scale against the same triangle equals testing u against a copy shrunk about
        // the origin by 1 - 0.01*thickness, so the band lies between the full and shrunk
        // triangles. Thickness 25 gives scale 1.333 and an inner triangle at 75% size.
        return "\n            float scale = 1.0/(1.0 - 0.01*u_Thickness);\n            float inside = inEqTriangle(u) && !inEqTriangle(u*scale) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.EQ_TRIANGLE_BORDER.toString();
    }
}
