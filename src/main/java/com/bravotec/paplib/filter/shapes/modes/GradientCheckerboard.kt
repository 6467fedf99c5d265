/*
 * Supplies a shader body for a checkerboard of squares that shrink row by row away from y=0, with
 * the lower half shifted by one cell and inverted.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class GradientCheckerboard : Mode() {
    override fun getName(): String = Shapes.SPLIT2.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // Squares sit only in cells where f.x+f.y is even, with half-size 0.5 - row*t*0.0025, so
        // u_Thickness 10 gives 0.5 in row 0 and 0.4 in row 4.
        return """
            if (u.y<0.0) u.x += 1.0;
            vec2 f = floor(u);
            vec2 d = abs(u-f-0.5);
            float size = 0.5 - floor(abs(u.y)) * u_Thickness*0.0025;
            bool inside = fmod(f.x+f.y, 2.0)==0.0 && d.x<size && d.y<size;
            if (u.y<0.0) inside = !inside;
            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);
            """
    }
}
