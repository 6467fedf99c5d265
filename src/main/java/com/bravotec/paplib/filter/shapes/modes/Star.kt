/*
 * Emits shader code for a straight-edged star with u_Count points, using the polygon helper's
 * sector angle a and distance d.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Star : Mode() {
    override fun getName() : String = Shapes.STAR.toString()

    override fun getHeaderCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        return "#include polygon"
    }

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Each edge is the line from the inner notch (k1, 0) to the tip (cos alpha, sin alpha)
        // with slope delta; X and Y intersect it with the ray at angle da, so R is the edge
        // distance, k1 at a = 0 and 1 at a = 1, e.g. 0.5 to 1 for five points.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);
    float alpha = M_PI/u_Count;
    a = a<=1.0 ? a : (2.0-a);
    float da = a*alpha;

    float k1 = 1.0-k;
    float delta = sin(alpha)/(cos(alpha) - k1);
    float tanda = tan(da);
    float X = delta*k1 / (delta-tanda);
    float Y = tanda * X;
    float R = sqrt(X*X + Y*Y);
    float inside = d < R ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
