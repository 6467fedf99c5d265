/*
 * Supplies a shader body for a triangle outline band plus a solid inner triangle, with a
 * transparent gap between them sized by u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class EqTriangleInsideBorder : Mode() {
    override fun getName(): String = Shapes.EQ_TRIANGLE_INSIDE_BORDER.toString()

    override fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return "#include shape_eq_triangle"
    }

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // With u_Thickness 10, scale1 is about 1.111 and scale2 is 1.25, so the band spans 90–100%
        // of full size, the solid core reaches 80%, and 80–90% stays empty.
        return """
            float scale1 = 1.0/(1.0 - 0.01*u_Thickness);
            float scale2 = 1.0/(1.0 - 0.02*u_Thickness);
            float inside = (inEqTriangle(u) && !inEqTriangle(u*scale1))
                    || inEqTriangle(u*scale2) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
