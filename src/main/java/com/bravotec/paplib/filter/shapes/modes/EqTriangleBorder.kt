/*
 * Supplies a shader body for an equilateral triangle outline made of the region inside the full
 * triangle but outside a copy shrunk by u_Thickness percent.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class EqTriangleBorder : Mode() {
    override fun getName(): String = Shapes.EQ_TRIANGLE_BORDER.toString()

    override fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return "#include shape_eq_triangle"
    }

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // Multiplying u by 1/(1-0.01t) shrinks the tested triangle, so t=10 gives a scale of about
        // 1.111 and an inner triangle at 90% size.
        return """
            float scale = 1.0/(1.0 - 0.01*u_Thickness);
            float inside = inEqTriangle(u) && !inEqTriangle(u*scale) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
