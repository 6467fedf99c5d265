/*
 * Builds the shader snippet for a soft-edged disc. Coverage is zero outside radius 1. It is fully
 * opaque in a core whose size grows with u_Hardness, and it eases between the two through a smooth
 * three-part ramp.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class FalloffCircle extends Mode {
    @Override
    public String getName() {
        return Shapes.FALLOFF_CIRCLE.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // x is the distance in from the rim. With u_Hardness 50, maxLen is 0.5, so x of 0.5 or
        // more is opaque and the rest is rescaled to 0..1. The ramp is quadratic up to 0.25 at
        // x=1/3, linear at slope 1.5 up to 0.75 at 2/3, then a mirrored quadratic. For example,
        // dist 0.75 gives x 0.5 and alpha 0.5.
        return "\n" +
                "            float dist = length(u);\n" +
                "            if (dist >= 1.0) return vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "            float x = 1.0-dist;\n" +
                "            float maxLen = u_Hardness*0.01;\n" +
                "            if (x>=1.0-maxLen) return vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "            x = x/(1.0-maxLen);\n" +
                "            float ins;\n" +
                "            if (x<0.33333333) {\n" +
                "                ins = x*x*9.0*0.25;\n" +
                "            }\n" +
                "            else if (x<=0.666666667) {\n" +
                "                ins = (x*1.5)-0.25;\n" +
                "            }\n" +
                "            else {\n" +
                "                x = 1.0-x;\n" +
                "                x = x*x*9.0*0.25;\n" +
                "                ins = 1.0-x;\n" +
                "            }\n" +
                "            return vec4(0.0, 0.0, 0.0, ins);\n" +
                "            ";
    }
}
