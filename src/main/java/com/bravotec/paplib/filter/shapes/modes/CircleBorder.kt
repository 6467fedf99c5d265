/*
 * Supplies a shader body for a ring whose outer radius is 1 and whose width is u_Thickness percent
 * of that radius.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class CircleBorder : Mode() {
    override fun getName(): String = Shapes.CIRCLE_BORDER.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // u_Thickness 10 gives an inner radius of 0.9, so alpha is 1 for lengths 0.9 to 1.0, and
        // u_Thickness 100 fills the whole disc.
        return """
            float len = length(u);
            float scale = 1.0 - 0.01*u_Thickness;
            float inside = (len <= 1.0 && len >= scale) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
