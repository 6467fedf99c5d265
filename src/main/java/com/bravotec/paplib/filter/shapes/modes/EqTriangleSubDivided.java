/*
 * Shape mode that places four smaller equilateral triangles in GLSL, each tested with inEqTriangle
 * after shifting and scaling u.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class EqTriangleSubDivided extends Mode {
    public static final int $stable = 0;

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include shape_eq_triangle";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Each point is offset relative to a sub-triangle's centre and then scaled by k, so every
        // copy is the base triangle at 1/k size. k is 2 at thickness 0 and about 2.667 at
        // thickness 25, shrinking each copy to 0.375 and opening gaps. a flips y, turning the
        // middle copy upside down; b, c and d centre on (0, -SQRT3_2/3) and (±0.25, SQRT3_2/6).
        return "\n            float k = 2.0/(1.0-u_Thickness*0.01);\n            vec2 a = vec2(u.x*k, -u.y*k);\n            vec2 b = vec2(u.x*k, (u.y+SQRT3_2/3.0)*k);\n            vec2 c = vec2((u.x-0.25)*k, (u.y-SQRT3_2/6.0)*k);\n            vec2 d = vec2((u.x+0.25)*k, (u.y-SQRT3_2/6.0)*k);\n            float inside = inEqTriangle(a) || inEqTriangle(b) || inEqTriangle(c) || inEqTriangle(d) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.EQ_TRIANGLE_SUBDIVIDED.toString();
    }
}
