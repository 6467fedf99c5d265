/*
 * Defines the Colorize effect type. The superclass receives a display name, a generator, the
 * intensity and saturation parameter descriptors and one "color1" key. Each call to the
 * generator's eval() builds a new ColorizedImage2. The constructor then adds applySetRefAction
 * links for saturation, intensity and color.
 */
package com.bravotec.paplib.effect.color;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.ColorizedImage2;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.util.Generator;

public class Colorize extends DynamicEffectType {

    public Colorize(final Model model) {

        super("Colorize",
                new Generator<Filter>() {
                    @Override
                    public Filter eval() {
                        // model.preFilter is read each time eval() runs, not when the constructor
                        // runs, so every filter wraps the pre-filter current at that moment. The
                        // three literals are the starting arguments.
                        return ColorizedImage2.create(model.preFilter,
                                100.0f,
                                50.0f,
                                0xff0000ff);
                    }
                },
                Parameters.Utils.getINTENSITY(),
                Parameters.Utils.getSATURATION(),
                "color1");

        // Control dependencies
        applySetRefAction(model, "saturation", "this");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "color", "this");
    }
}
