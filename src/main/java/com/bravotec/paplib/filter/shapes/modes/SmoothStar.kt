/*
 * Emits shader code for a star with rounded points, built on the polygon helper's sector angle a
 * and distance d.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class SmoothStar : Mode() {
    override fun getName() : String = Shapes.SMOOTH_STAR.toString()

    override fun getHeaderCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        return "#include polygon"
    }

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // The boundary is a raised cosine, 1.0 at a = 1 and 1-k at a = 0 or 2; with u_Count 6, k =
        // 0.5, so the tips reach 1.0 and the notches 0.5, and more points shrink k as 3/u_Count.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);
    float inside = d < (1.0-k) + k*0.5 * (1.0+cos((a-1.0) * M_PI)) ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
