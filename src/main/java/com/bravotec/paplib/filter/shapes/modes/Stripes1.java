/*
 * Describes the STRIPES1 shape mode by returning a fragment of shader source that draws horizontal
 * bands two units tall, with a per-band random stretch, and reports coverage in the alpha channel.
 * The enclosing shapes code is expected to splice this body into a larger program that defines u,
 * u_Variability, u_Seed and rand2relSeeded.
 */
package com.bravotec.paplib.filter.shapes.modes;

import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

/**
 * mode: [Shapes.STRIPES1]
 */
public final class Stripes1 extends Mode {
    public static final int $stable = 0;

    @Override
    public String getName() {
        return Shapes.STRIPES1.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Each band of height 2 along u.y gets one random offset seeded by its band index, so the
        // whole band widens or narrows together; with var = 0 and u.y = 2.5, index is 1 and fmod
        // gives 0.5 < 1.0, so alpha is 1.
        return "\n"
                + "            float index = floor(u.y/2.0);\n"
                + "            float var = u_Variability*0.01 * rand2relSeeded(vec2(index, index), u_Seed).x * 2.0;\n"
                + "            float inside = (fmod(u.y, 2.0) < 1.0+var) ? 1.0 : 0.0;\n"
                + "            return vec4(0.0, 0.0, 0.0, inside);\n"
                + "            ";
    }
}
