/*
 * Emits a test for a regular polygon with circumradius 1 and u_Count sides, built on the polygon
 * helper's angle and distance.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Polygon extends Mode {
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
        // Folding a into 0..1 makes both halves of a sector alike. cos(alpha)/cos(da) is the
        // distance at angle da to a straight edge whose apothem is cos(alpha). It is 1 at a=1 and
        // cos(alpha) at a=0, so with u_Count 4 the edge midpoint lies at 0.707.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    float alpha = M_PI/u_Count;\n" +
                "    a = a<=1.0 ? a : (2.0-a);\n" +
                "    float da = a*alpha;\n" +
                "    float inside = d < (cos(alpha) / cos(da)) ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
