/*
 * Emits a flower outline test that pulls in the shared polygon helper through its header and
 * compares the distance against a cosine-shaped radius in each sector.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Flower extends Mode {
    @Override
    public String getName() {
        return Shapes.FLOWER.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // The boundary radius is 1 at a=1 and 1-k at a=0 or 2, following half a cosine period
        // between them. k is 0.5 up to six petals and 3/u_Count beyond, so u_Count 12 gives an
        // inner radius of 0.75.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);\n" +
                "    float inside = d < (1.0-k) + k*cos((a-1.0) * M_PI/2.0) ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
