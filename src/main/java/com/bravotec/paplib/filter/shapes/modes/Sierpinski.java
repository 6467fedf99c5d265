/*
 * Provides the Sierpinski fractal mode by replacing the generated program with a complete shader
 * read from the app's raw resources.
 */
package com.bravotec.paplib.filter.shapes.modes;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.Mode;
import com.bravotec.paplib.filter.shapes.Shapes;

import app.render2.GlResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class Sierpinski extends Mode {

    @Override
    public String getName() {
        return Shapes.SIERPINSKI.toString();
    }

    // Loads the fragment shader from the raw resources instead of generating it
    @Override
    public String getProgramString(HashMap<String, Value> args, EvalContext evalContext) {
        // The resource is looked up by name at runtime. If none is found, getIdentifier yields 0
        // and openRawResource throws before the try block is reached.
        InputStream inputStream = evalContext.context.getResources().openRawResource(
                evalContext.context.getResources().getIdentifier(
                        "fractal_sierpinski", "raw", evalContext.context.getPackageName()
                )
        );
        try {
            // The text is read through GlResources with the evaluation context. Only an
            // IOException from that read is turned into an unchecked exception.
            return GlResources.getCodeFromInputStream(inputStream, evalContext);
        }
        catch (IOException ex) {
            throw new RuntimeException("Could not load shader program for fractal_sierpinksi");
        }
    }
}
