/*
 * Describes the TRI_CIRCLE shape mode as shader source: three unit circles are placed on a ring
 * whose radius follows u_Separation, and the returned alpha marks where they overlap an odd number
 * of times. Only the fourth vec4 component carries the result, so the colour channels stay zero.
 */
package com.bravotec.paplib.filter.shapes.modes;

import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

/**
 * mode: [Shapes.TRI_CIRCLE]
 */
public final class TriCircle extends Mode {
    public static final int $stable = 0;

    @Override
    public String getName() {
        return Shapes.TRI_CIRCLE.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The centres sit at (0, r), (r*SQRT3_2, -r*0.5) and (-r*SQRT3_2, -r*0.5), and insides
        // counts how many circles contain u; fmod by 2 maps one or three hits to 1 and zero or two
        // to 0. With u_Separation = 0, r is 0, all centres coincide at the origin, and any point
        // within distance 1 counts 3 and is drawn.
        return "\n"
                + "            float r = u_Separation*0.02;\n"
                + "            float insides = 0.0;\n"
                + "\n"
                + "            vec2 a = vec2(0.0, r);\n"
                + "            if (length(u-a) <= 1.0) ++insides;\n"
                + "\n"
                + "            vec2 b = vec2(r*SQRT3_2, -r*0.5);\n"
                + "            if (length(u-b) <= 1.0) ++insides;\n"
                + "\n"
                + "            vec2 c = vec2(-r*SQRT3_2, -r*0.5);\n"
                + "            if (length(u-c) <= 1.0) ++insides;\n"
                + "\n"
                + "            float inside = fmod(insides, 2.0);\n"
                + "            return vec4(0.0, 0.0, 0.0, inside);\n"
                + "            ";
    }
}
