/*
 * Supplies a shader body for an outer ring plus a solid inner disc separated by a transparent gap,
 * with both widths set by u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class CircleInsideBorder : Mode() {
    override fun getName(): String = Shapes.CIRCLE_INSIDE_BORDER.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // u_Thickness 10 gives a ring from 0.9 to 1.0 and a disc up to 0.8, which leaves 0.8 to
        // 0.9 empty.
        return """
            float len = length(u);
            float scale1 = 1.0 - 0.01*u_Thickness;
            float scale2 = 1.0 - 0.02*u_Thickness;
            float inside = (len <= 1.0 && len >= scale1) || len <= scale2  ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
