/*
 * Supplies a shader body for horizontal lines at rounded rows 1, 4, 8, 13 and so on, opaque above
 * y=0 and inverted at y=0 and below.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class LineGradient : Mode() {
    override fun getName(): String = Shapes.SPLIT4.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // The loop runs ceil(u_Thickness*0.2) times and grows the gap between rows each pass, so
        // u_Thickness 10 marks only rows 1 and 4.
        return """
            float ay = abs(floor(u.y+0.5));
            bool s = false;
            float ly = 1.0;
            for(float d = 0.0; d<u_Thickness*0.2; ++d) {
                if (ay==ly) {
                    s = true;
                    break;
                }
                ly += d+3.0;
            }
            bool inside = (u.y>0.0 && s) || (u.y<=0.0 && !s);
            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);
            """
    }
}
