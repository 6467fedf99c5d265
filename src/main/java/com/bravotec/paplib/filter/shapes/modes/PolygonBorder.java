/*
 * Emits the outline band of a regular u_Count-sided polygon of circumradius 1, with the band width
 * set by u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class PolygonBorder extends Mode {
    @Override
    public String getName() {
        return Shapes.EQ_TRIANGLE.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // dd is the edge distance in this direction, computed as in the filled polygon. Dividing d
        // by it gives a ratio r, so the band is bounded by a scaled copy of the polygon. With
        // u_Thickness 20, r must lie between 0.8 and 1. At 100, only the centre point drops out.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    float alpha = M_PI/u_Count;\n" +
                "    a = a<=1.0 ? a : (2.0-a);\n" +
                "    float da = a*alpha;\n" +
                "    float dd = (cos(alpha) / cos(da));\n" +
                "    //float inside = d < dd && d> dd-0.01*u_Thickness? 1.0 : 0.0;\n" +
                "    float r = d/dd;\n" +
                "    float inside = r<1.0 && r> 1.0-0.01*u_Thickness? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
