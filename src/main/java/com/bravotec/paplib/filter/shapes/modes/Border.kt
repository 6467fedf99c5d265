/*
 * Supplies a shader body that draws a rectangular frame band just inside the edges of the
 * texture-shaped area, giving alpha 1 in the band and 0 elsewhere.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap

class Border : Mode() {
    override fun getName(): String = Shapes.BORDER.toString()

    override fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        // With a square texture, maxX=1 and unit=0.005, so u_Thickness 10 gives m1=0.05 and
        // m2=0.1, and a point at u.x=0.93 falls inside the band.
        return """
            float maxX = u_Tex0Dim.x / u_Tex0Dim.y;
            float unit = (maxX + 1.0)*0.0025;
            float m1 = unit * u_Thickness;
            float m2 = m1 + unit * u_Thickness;
            bool inside = (u.x>-maxX+m1 && u.x<maxX-m1 && u.y>-1.0+m1 && u.y<1.0-m1)
                && !(u.x>-maxX+m2 && u.x<maxX-m2 && u.y>-1.0+m2 && u.y<1.0-m2);
            return vec4(0.0, 0.0, 0.0, inside ? 1.0 : 0.0);
            """
    }
}
