/*
 * Supplies a shader body for four equilateral triangles, one inverted, arranged in a subdivided
 * triangle pattern, with u_Thickness shrinking each piece to open gaps between them.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class EqTriangleSubDivided : Mode() {
    override fun getName(): String = Shapes.EQ_TRIANGLE_SUBDIVIDED.toString()

    override fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return "#include shape_eq_triangle"
    }

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // k=2 at zero thickness draws the pieces at half size; u_Thickness 10 makes k about 2.222,
        // giving pieces at 45% size. The point a negates u.y to flip one copy, and b, c and d
        // shift u before scaling so that each copy is tested in its own position.
        return """
            float k = 2.0/(1.0-u_Thickness*0.01);
            vec2 a = vec2(u.x*k, -u.y*k);
            vec2 b = vec2(u.x*k, (u.y+SQRT3_2/3.0)*k);
            vec2 c = vec2((u.x-0.25)*k, (u.y-SQRT3_2/6.0)*k);
            vec2 d = vec2((u.x+0.25)*k, (u.y-SQRT3_2/6.0)*k);
            float inside = inEqTriangle(a) || inEqTriangle(b) || inEqTriangle(c) || inEqTriangle(d) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
