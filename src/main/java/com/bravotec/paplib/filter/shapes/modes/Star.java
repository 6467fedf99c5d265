/*
 * Emits a u_Count-pointed star test built on the polygon helper, with straight edges running from
 * the inner corners to tips at radius 1.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Star extends Mode {
    @Override
    public String getName() {
        return Shapes.STAR.toString();
    }

    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include polygon";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Each half-sector edge runs from the inner corner (k1,0) to the tip (cos alpha, sin
        // alpha), and delta is its slope. X,Y is where the ray at angle da meets that edge, and R
        // is its distance from the centre. R is k1 at a=0 and 1 at a=1, and u_Count 5 gives k1
        // 0.5.
        return "\n" +
                "    vec2 p = getPolygonAngleDistance(u);\n" +
                "    float a = p.x;\n" +
                "    float d = p.y;\n" +
                "\n" +
                "    float k = 0.5 * (u_Count <= 6.0 ? 1.0 : 6.0/u_Count);\n" +
                "    float alpha = M_PI/u_Count;\n" +
                "    a = a<=1.0 ? a : (2.0-a);\n" +
                "    float da = a*alpha;\n" +
                "\n" +
                "    float k1 = 1.0-k;\n" +
                "    float delta = sin(alpha)/(cos(alpha) - k1);\n" +
                "    float tanda = tan(da);\n" +
                "    float X = delta*k1 / (delta-tanda);\n" +
                "    float Y = tanda * X;\n" +
                "    float R = sqrt(X*X + Y*Y);\n" +
                "    float inside = d < R ? 1.0 : 0.0;\n" +
                "    return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
