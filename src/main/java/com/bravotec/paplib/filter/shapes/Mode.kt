/*
 * Base for shape modes that generate shader source from the ShapesGL template. getProgramString
 * picks a shape snippet from the style argument, asks the subclass for inside and header code,
 * fills the template and passes the result through GLUtilities.decodeLines. getUid hands out one
 * lazily created uid per style string.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLUtilities
import java.util.HashMap

/**
 * Shape mode supplying code for the ShapesGL shader template
 */
abstract class Mode {

    /**
     * As an instance field, two Mode objects give different uids for the same style.
     */
    val uids = HashMap<String, Long>()

    /** Reads the style arg, defaulting to "none" when it isn't a string */
    private fun getStyle(args: HashMap<String, Value>): String {
        // A missing key and a non-string value both fall through to "none", so such args share one
        // uid.
        return args["style"]?.value.let {
            if (it is String) it.toString() else "none"
        }
    }

    abstract fun getName(): String

    /**
     * Subclasses override this and getInsideCode; the defaults put empty strings into the
     * template.
     */
    open fun getHeaderCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return ""
    }

    open fun getInsideCode(args: HashMap<String, Value>, evalContext: EvalContext): String {
        return ""
    }

    /** Adds the mode's inside code using the ShapesGL template shaders  */
    open fun getProgramString(args: HashMap<String, Value>,
                              evalContext: EvalContext): String {
        val style = getStyle(args)
        var shape = ShapesGL.shapeTransformed
        // Any style other than COLOR_ADJUST, including DISPLACEMENT and "none", keeps
        // shapeTransformed.
        if (style == ShapesGL.DISPLACEMENT) shape = ShapesGL.shapeTransformed
        else if (style == ShapesGL.COLOR_ADJUST) shape = ShapesGL.shapeColorAdjusted

        val insideCode = getInsideCode(args, evalContext)
        val headerCode = getHeaderCode(args, evalContext)
        val stringTemplate = ShapesGL.program

        // Passed in the order inside code, header code, shape snippet; swapping them changes what
        // each template slot receives.
        val compose = stringTemplate.eval(insideCode, headerCode, shape) as String
        return GLUtilities.decodeLines(compose, evalContext)
    }

    fun getUid(args: HashMap<String, Value>): Long {
        val style = getStyle(args)
        var id: Long? = uids[style]
        if (id == null) {
            id = GLUtilities.generateUid()
            uids.put(style, id)
        }
        return id
    }
}
