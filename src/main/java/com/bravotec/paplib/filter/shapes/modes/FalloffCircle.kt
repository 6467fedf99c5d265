/*
 * Supplies a shader body for a disc that is fully opaque in a core sized by u_Hardness and fades
 * to transparent at radius 1 along a smooth S-shaped curve.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class FalloffCircle : Mode() {
    override fun getName(): String = Shapes.FALLOFF_CIRCLE.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // x runs from 0 at the rim to 1 at the centre. The curve is 2.25x² up to 1/3, then
        // 1.5x-0.25, then a mirrored quadratic, and the pieces meet at 0.25 and 0.75. With
        // u_Hardness 50, dist 0.25 is opaque and dist 0.75 maps to x=0.5 and alpha 0.5. u_Hardness
        // 100 makes every inside point opaque before the division is reached.
        return """
            float dist = length(u);
            if (dist >= 1.0) return vec4(0.0, 0.0, 0.0, 0.0);
            float x = 1.0-dist;
            float maxLen = u_Hardness*0.01;
            if (x>=1.0-maxLen) return vec4(0.0, 0.0, 0.0, 1.0);
            x = x/(1.0-maxLen);
            float ins;
            if (x<0.33333333) {
                ins = x*x*9.0*0.25;
            }
            else if (x<=0.666666667) {
                ins = (x*1.5)-0.25;
            }
            else {
                x = 1.0-x;
                x = x*x*9.0*0.25;
                ins = 1.0-x;
            }
            return vec4(0.0, 0.0, 0.0, ins);
            """
    }
}
