/*
 * Supplies a shader body for concentric squares, built like the concentric circles but measuring
 * distance as max(|x|,|y|) so that the rings become squares.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class ConcentricSquares : Mode() {
    override fun getName(): String = Shapes.CONCENTRIC_SQUARES.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // The index is floor(len/2), so each 2-unit square band gets its own seeded offset, and
        // with u_Variability 0 the bands 0–1 and 2–3 are filled.
        return """
            float len = max(abs(u.x), abs(u.y));
            float index = floor(len/2.0);
            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;
            float inside = (fmod(len, 2.0) < 1.0+var) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
