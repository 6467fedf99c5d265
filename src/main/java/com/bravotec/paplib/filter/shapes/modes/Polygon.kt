/*
 * Emits shader code that fills a regular u_Count-sided polygon through the polygon helper.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Polygon : Mode() {
    override fun getName() : String = Shapes.EQ_TRIANGLE.toString()

    override fun getHeaderCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        return "#include polygon"
    }

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Folding a about 1 and scaling by alpha = π/u_Count gives the pixel's angle from the
        // nearest edge midpoint, and cos(alpha)/cos(da) is the distance to that edge; 4 sides
        // gives 0.707 at a = 0 and 1.0 at the vertex, a = 1.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    float alpha = M_PI/u_Count;
    a = a<=1.0 ? a : (2.0-a);
    float da = a*alpha;
    float inside = d < (cos(alpha) / cos(da)) ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
