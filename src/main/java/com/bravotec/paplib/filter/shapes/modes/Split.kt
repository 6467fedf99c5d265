/*
 * Emits a shader snippet that splits the plane in half.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Split : Mode() {
    override fun getName() : String = Shapes.SPLIT1.toString()

    override fun getInsideCode(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // Alpha is 1 for every pixel with u.y below zero and 0 on and above the x axis; no uniform
        // is read.
        return """
            return vec4(0.0, 0.0, 0.0, u.y<0.0 ? 1.0 : 0.0);
            """
    }
}
