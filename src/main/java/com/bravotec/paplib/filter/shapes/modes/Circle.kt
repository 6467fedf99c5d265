/*
 * Supplies a shader body for a filled unit disc, with alpha 1 where length(u) is at most 1 and all
 * colour channels left at 0.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Circle : Mode() {
    override fun getName(): String = Shapes.CIRCLE.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // The rim point length(u)==1.0 counts as inside because the test uses <=.
        return """
            float inside = length(u) <= 1.0 ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
