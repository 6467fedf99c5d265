/*
 * Emits a gear outline test from the polygon helper's angle and distance, giving each sector a
 * square tooth at full radius and a flat notch at a smaller radius.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Gear extends Mode {
    @Override
    public String getName() {
        return Shapes.GEAR.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Radius 1 applies when a is below 0.5 or above 1.5, and the notch radius 1-k applies
        // between them. The two branches mirror the test about a=1. k is 0.4 up to six teeth and
        // 2.4/u_Count beyond, so u_Count 8 gives k 0.3 and notches at 0.7.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    bool ins;\n" +
                "    float k = 0.4 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);\n" +
                "    if (a<=1.0) {\n" +
                "        ins = d < (1.0-k) + k*((a<0.5) ? 1.0 : 0.0);\n" +
                "    }\n" +
                "    else {\n" +
                "        ins = d < (1.0-k) + k*(((2.0-a)<0.5) ? 1.0 : 0.0);\n" +
                "    }\n" +
                "\n" +
                "    float inside = ins ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
