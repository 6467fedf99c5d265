/*
 * Emits a u_Count by u_Count grid of filled cells over the square from -1 to 1, with the gaps
 * between cells set by u_Thickness.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class SquareGrid extends Mode {
    @Override
    public String getName() {
        return Shapes.SQUARE_GRID.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // v maps each cell to -1..1, and points where |v| exceeds t are gaps. With u_Count 4 and
        // u_Thickness 10, cells are 0.5 wide, t is 0.9, and each cell edge loses 0.025.
        return "\n" +
                "            float N = u_Count;\n" +
                "            float inside = 0.0;\n" +
                "            if (abs(u.x)<=1.0 && abs(u.y)<=1.0) {\n" +
                "                vec2 v = fract((u+1.0)*N/2.0)*2.0-1.0;\n" +
                "                float t = 1.0-u_Thickness*0.01;\n" +
                "                inside = abs(v.x)>t || abs(v.y)>t ? 0.0 : 1.0;\n" +
                "            }\n" +
                "            return vec4(0.0, 0.0, 0.0, inside);\n" +
                "            ";
    }
}
