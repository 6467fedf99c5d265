/*
 * Supplies a shader body for concentric rings repeating every 2 units of radius, where each ring's
 * filled width is pushed out by a seeded random amount scaled by u_Variability.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class ConcentricCircles : Mode() {
    override fun getName(): String = Shapes.CONCENTRIC_CIRCLES.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // All points of one ring share index floor(len/2) and so draw the same random value; with
        // u_Variability 0, radii 0–1 and 2–3 are filled.
        return """
            float len = length(u);
            float index = floor(len/2.0);
            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;
            float inside = (fmod(len, 2.0) < 1.0+var) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
