/*
 * Shape mode whose GLSL inside-test fills the unit disc: alpha is 1 where length(u) is at most 1,
 * boundary included, and 0 elsewhere, and the colour channels are zero in every case.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class Circle extends Mode {
    public static final int $stable = 0;

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "\n            float inside = length(u) <= 1.0 ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.CIRCLE.toString();
    }
}
