/*
 * Loads a complete shader program for the Sierpinski fractal from a raw resource instead of
 * assembling header and inside snippets.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes
import com.bravotec.util.GLUtilities

import java.io.IOException
import java.util.HashMap

class Sierpinski : Mode() {
    override fun getName() : String = Shapes.SIERPINSKI.toString()

    override fun getProgramString(args : HashMap<String, Value>, evalContext : EvalContext) : String {
        // The resource is looked up by name in the app's own package; if the name is absent
        // getIdentifier returns 0 and openRawResource throws before the try block is reached.
        val fis = evalContext.context.resources.openRawResource(
                evalContext.context.resources.getIdentifier("fractal_sierpinski", "raw",
                        evalContext.context.packageName))
        return try {
            // Only an IOException from reading the stream is caught, and it is rethrown as an
            // unchecked RuntimeException.
            GLUtilities.getCodeFromInputStream(fis, evalContext)
        } catch (e : IOException) {
            throw RuntimeException("Could not load shader program for fractal_sierpinksi")
        }
    }
}
