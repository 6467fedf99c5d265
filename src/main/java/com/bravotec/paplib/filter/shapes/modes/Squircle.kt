/*
 * Returns GLSL that treats `u` as inside when |x|^n + |y|^n <= 1, a superellipse. The exponent n
 * is 2 plus 0.16 times `u_Thickness`: 0 gives n = 2, a circle, and 25 gives n = 6, which is nearly
 * square.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

/**
 * Squircle
 */
class Squircle : Mode() {
    override fun getName(): String = Shapes.SQUIRCLE.toString()

    override fun getInsideCode(
        args: HashMap<String, Value>,
        evalContext: EvalContext
    ): String {
        return """
    float n = 2.0 + u_Thickness * 0.16;
    vec2 p = abs(u);
    float inside = (pow(p.x, n) + pow(p.y, n)) <= 1.0 ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """
    }
}
