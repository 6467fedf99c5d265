/*
 * Emits a checkerboard whose squares shrink row by row away from y=0, with the lower half shifted
 * one cell and inverted.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class GradientCheckerboard extends Mode {
    @Override
    public String getName() {
        return Shapes.SPLIT2.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Shifting x by one for negative y flips the cell parity there. The square half-size drops
        // by u_Thickness*0.0025 per row, so u_Thickness 40 gives 0.3 in row 2, which makes the
        // squares 0.6 wide. Once the half-size reaches zero, the row is empty.
        return "\n" +
                "            if (u.y<0.0) u.x += 1.0;\n" +
                "            vec2 f = floor(u);\n" +
                "            vec2 d = abs(u-f-0.5);\n" +
                "            float size = 0.5 - floor(abs(u.y)) * u_Thickness*0.0025;\n" +
                "            bool inside = fmod(f.x+f.y, 2.0)==0.0 && d.x<size && d.y<size;\n" +
                "            if (u.y<0.0) inside = !inside;\n" +
                "            return vec4(0.0, 0.0, 0.0, inside?1.0:0.0);\n" +
                "            ";
    }
}
