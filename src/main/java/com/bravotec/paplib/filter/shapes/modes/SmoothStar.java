/*
 * Emits a soft-pointed star test using the polygon helper, with a raised-cosine radius in each
 * sector.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class SmoothStar extends Mode {
    @Override
    public String getName() {
        return Shapes.SMOOTH_STAR.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // The radius is 1 at a=1 and 1-k at a=0 and 2, following a full cosine period, so the
        // curve meets neighbouring sectors with zero slope. k is 0.5 up to six points and
        // 3/u_Count beyond.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);\n" +
                "    float inside = d < (1.0-k) + k*0.5 * (1.0+cos((a-1.0) * M_PI)) ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
