/*
 * Emits horizontal stripes that thin out with distance from y=0, inverted in the lower half.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class QuadraticLineGradient extends Mode {
    @Override
    public String getName() {
        return Shapes.SPLIT2.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // The stripe index is floor(|y|^e) with e=1.9+u_Thickness*0.01, and even indices are
        // inside. For u_Thickness 10, y=1.5 gives 2.25, which is inside, and y=1.8 gives 3.24,
        // which is outside.
        return "\n" +
                "            float Y = u.y;//floor(u.y);\n" +
                "            bool inside = fmod(floor(pow(abs(Y), 1.9+u_Thickness*0.01)), 2.0)==0.0;\n" +
                "            if (u.y<0.0) inside = !inside;\n" +
                "            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);\n" +
                "            ";
    }
}
