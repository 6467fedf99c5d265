/*
 * Shape mode that fills an equilateral triangle: the header adds the shape_eq_triangle include,
 * and the inside code calls inEqTriangle on u, giving alpha 1 inside and 0 outside.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import java.util.HashMap;

public final class EqTriangle extends Mode {
    public static final int $stable = 0;

    /**
     * Every triangle mode returns this same include from its header, ahead of inside code that
     * calls inEqTriangle.
     */
    @Override
    public String getHeaderCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "#include shape_eq_triangle";
    }

    @Override
    public String getInsideCode(HashMap<String, Value> args, EvalContext evalContext) {
        return "\n            float inside = inEqTriangle(u) ? 1.0 : 0.0;\n            return vec4(0.0, 0.0, 0.0, inside);\n            ";
    }

    @Override
    public String getName() {
        return Shapes.EQ_TRIANGLE.toString();
    }
}
