/*
 * Emits a lotus outline test that uses the polygon helper and gives each sector a pointed petal
 * with straight sides.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Lotus extends Mode {
    @Override
    public String getName() {
        return Shapes.LOTUS.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // The radius rises linearly from 1-k at a=0 to 1 at a=1 and falls back to 1-k at a=2,
        // forming a tent per sector. k is 0.5 up to six petals and 3/u_Count beyond, so u_Count 6
        // gives petals reaching from 0.5 to 1.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    bool ins;\n" +
                "    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);\n" +
                "    if (a<=1.0) {\n" +
                "        ins = d < (1.0-k) + k*a;\n" +
                "    }\n" +
                "    else {\n" +
                "        ins = d < (1.0-k) + k*(2.0-a);\n" +
                "    }\n" +
                "\n" +
                "    float inside = ins ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
