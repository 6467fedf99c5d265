/*
 * Supplies a shader body for a filled equilateral triangle, with alpha 1 where inEqTriangle
 * accepts u and 0 elsewhere.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class EqTriangle : Mode() {
    override fun getName(): String = Shapes.EQ_TRIANGLE.toString()

    /**
     * The body calls inEqTriangle, so this include and the body have to change together.
     */
    override fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return "#include shape_eq_triangle"
    }

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // Every colour channel stays at 0, and only alpha carries the shape.
        return """
            float inside = inEqTriangle(u) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
