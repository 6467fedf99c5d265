/*
 * Emits shader code for horizontal stripes of period 2 in y whose filled part varies from stripe
 * to stripe.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Stripes1 : Mode() {
    override fun getName() : String = Shapes.STRIPES1.toString()

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // index identifies each 2-unit period so every stripe draws one seeded random value; with
        // u_Variability 0 the filled part is exactly where fmod stays below 1, and larger values
        // extend it.
        return """
            float index = floor(u.y/2.0);
            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;
            float inside = (fmod(u.y, 2.0) < 1.0+var) ? 1.0 : 0.0;
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
