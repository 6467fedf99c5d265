/*
 * Shape mode whose GLSL inside-test marks a rectangular band inset from the edges of an area whose
 * x range is stretched by texture 0's aspect ratio; the result has zero colour and alpha 1 only
 * within the band.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Border extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // maxX is width over height, so u covers [-maxX, maxX] by [-1, 1], and the band lies
        // between insets m1 and 2*m1. For a 1920x1080 texture, maxX is about 1.778 and unit about
        // 0.00694, so thickness 25 gives m1 near 0.174 and m2 near 0.347.
        return "\n            float maxX = u_Tex0Dim.x / u_Tex0Dim.y;\n            float unit = (maxX + 1.0)*0.0025;\n            float m1 = unit * u_Thickness;\n            float m2 = m1 + unit * u_Thickness;\n            bool inside = (u.x>-maxX+m1 && u.x<maxX-m1 && u.y>-1.0+m1 && u.y<1.0-m1)\n                && !(u.x>-maxX+m2 && u.x<maxX-m2 && u.y>-1.0+m2 && u.y<1.0-m2);\n            return vec4(0.0, 0.0, 0.0, inside ? 1.0 : 0.0);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.BORDER.toString();
    }
}
