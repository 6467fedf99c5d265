/*
 * Supplies a shader body for a gear outline whose radius steps between a full tooth and a recessed
 * gap, depending on the value getPolygonAngleDistance returns.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Gear : Mode() {
    override fun getName(): String = Shapes.GEAR.toString()

    override fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return "#include polygon"
    }

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // Teeth reach radius 1 where a<0.5 or a>1.5, and all other values of a cut back to 1-k. k
        // is 0.4 up to six counts and 2.4/u_Count beyond that, so u_Count 12 gives gaps at radius
        // 0.8.
        return """
    vec2 p = getPolygonAngleDistance(u);
    float a = p.x;
    float d = p.y;

    bool ins;
    float k = 0.4 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);
    if (a<=1.0) {
        ins = d < (1.0-k) + k*((a<0.5) ? 1.0 : 0.0);
    }
    else {
        ins = d < (1.0-k) + k*(((2.0-a)<0.5) ? 1.0 : 0.0);
    }

    float inside = ins ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
