/*
 * Emits shader code for the outline band of a regular u_Count-sided polygon, reusing the filled
 * polygon's edge distance.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class PolygonBorder : Mode() {
    override fun getName() : String = Shapes.EQ_TRIANGLE.toString()

    override fun getHeaderCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        return "#include polygon"
    }

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Dividing d by the edge distance dd makes the band relative: u_Thickness 10 keeps pixels
        // with 0.9 < d/dd < 1.0, so the band is 10% of the centre-to-edge distance at every angle
        // and wider in absolute terms toward the vertices.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    float alpha = M_PI/u_Count;
    a = a<=1.0 ? a : (2.0-a);
    float da = a*alpha;
    float dd = (cos(alpha) / cos(da));
    //float inside = d < dd && d> dd-0.01*u_Thickness? 1.0 : 0.0;
    float r = d/dd;
    float inside = r<1.0 && r> 1.0-0.01*u_Thickness? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
