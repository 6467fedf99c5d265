/*
 * Emits the simplest split: points with negative y are fully covered and all others are clear,
 * with no uniform used.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Split extends Mode {
    @Override
    public String getName() {
        return Shapes.SPLIT1.toString();
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        // Points exactly on y=0 fall on the clear side, because the comparison is strict.
        return "\n" +
                "            return vec4(0.0, 0.0, 0.0, u.y<0.0 ? 1.0 : 0.0);\n" +
                "            ";
    }
}
