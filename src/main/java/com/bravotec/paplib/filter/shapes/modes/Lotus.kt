/*
 * Emits shader code for a lotus shape: the header includes the polygon helper, and the inside
 * snippet returns alpha 1 where the distance d lies under a boundary that climbs linearly across
 * each petal and falls back symmetrically.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Lotus : Mode() {
    override fun getName() : String = Shapes.LOTUS.toString()

    override fun getHeaderCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        return "#include polygon"
    }

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // k is 0.5 up to 6 petals and 3/u_Count beyond, so u_Count 12 gives k = 0.25 and the edge
        // runs from 0.75 at a = 0 up to 1.0 at a = 1.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    bool ins;
    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);
    if (a<=1.0) {
        ins = d < (1.0-k) + k*a;
    }
    else {
        ins = d < (1.0-k) + k*(2.0-a);
    }

    float inside = ins ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
