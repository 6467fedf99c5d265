/*
 * Emits horizontal stripes on rows 1, 4, 8, 13 and so on away from y=0. u_Thickness sets how many
 * stripes are drawn, and the lower half is inverted.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class LineGradient extends Mode {
    @Override
    public String getName() {
        return Shapes.SPLIT4.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // ay is the nearest integer row. The loop checks rows 1, 4, 8, 13, with the gap growing by
        // one each time, and runs once per integer d below u_Thickness*0.2. For example,
        // u_Thickness 10 checks rows 1 and 4 only.
        return "\n" +
                "            float ay = abs(floor(u.y+0.5));\n" +
                "            bool s = false;\n" +
                "            float ly = 1.0;\n" +
                "            for(float d = 0.0; d<u_Thickness*0.2; ++d) {\n" +
                "                if (ay==ly) {\n" +
                "                    s = true;\n" +
                "                    break;\n" +
                "                }\n" +
                "                ly += d+3.0;\n" +
                "            }\n" +
                "            bool inside = (u.y>0.0 && s) || (u.y<=0.0 && !s);\n" +
                "            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);\n" +
                "            ";
    }
}
