/*
 * Emits shader code for three overlapping unit circles combined by parity.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class TriCircle : Mode() {
    override fun getName() : String = Shapes.TRI_CIRCLE.toString()

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Centres sit at distance r = u_Separation/50 from the origin, at (0, r) and (±r·SQRT3_2,
        // -r/2); fmod of the count keeps regions covered by one or three circles, so u_Separation
        // 0 stacks all three and fills the whole unit disk.
        return """
            float r = u_Separation*0.02;
            float insides = 0.0;

            vec2 a = vec2(0.0, r);
            if (length(u-a) <= 1.0) ++insides;

            vec2 b = vec2(r*SQRT3_2, -r*0.5);
            if (length(u-b) <= 1.0) ++insides;

            vec2 c = vec2(-r*SQRT3_2, -r*0.5);
            if (length(u-c) <= 1.0) ++insides;

            float inside = fmod(insides, 2.0);
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
