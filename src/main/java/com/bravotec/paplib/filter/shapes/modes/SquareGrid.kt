/*
 * Emits shader code for a u_Count by u_Count grid of squares filling the region from -1 to 1 on
 * both axes.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class SquareGrid : Mode() {
    override fun getName() : String = Shapes.SQUARE_GRID.toString()

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Each cell is remapped to local coordinates -1 to 1 and kept where both stay within t = 1
        // - u_Thickness/100; u_Count 4 and u_Thickness 20 give 16 squares, each 80% of its cell,
        // separated by gaps.
        return """
            float N = u_Count;
            float inside = 0.0;
            if (abs(u.x)<=1.0 && abs(u.y)<=1.0) {
                vec2 v = fract((u+1.0)*N/2.0)*2.0-1.0;
                float t = 1.0-u_Thickness*0.01;
                inside = abs(v.x)>t || abs(v.y)>t ? 0.0 : 1.0;
            }
            return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
