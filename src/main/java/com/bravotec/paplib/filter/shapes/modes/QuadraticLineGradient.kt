/*
 * Emits shader code for horizontal stripes whose widths shrink with distance from the x axis.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class QuadraticLineGradient : Mode() {
    override fun getName() : String = Shapes.SPLIT2.toString()

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Stripes follow the parity of floor(|y|^e) with e = 1.9 + u_Thickness/100; u_Thickness 10
        // gives e = 2, so y = 1.5 maps to 2.25, floor 2, even and inside, while y = -1.5 is
        // flipped to outside.
        return """
            float Y = u.y;//floor(u.y);
            bool inside = fmod(floor(pow(abs(Y), 1.9+u_Thickness*0.01)), 2.0)==0.0;
            if (u.y<0.0) inside = !inside;
            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);
            """
    }
}
