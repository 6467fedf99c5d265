/*
 * Defines the Duotone effect type. Its generator builds a two-colour NTone over model.preFilter
 * from fixed starting values. It declares intensity, saturation and normalize parameters plus one
 * "color1" key. The constructor links intensity, normalize, saturation and color to the model
 * through applySetRefAction.
 */
package com.bravotec.paplib.effect.color;

import android.graphics.Color;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.NTone;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.util.Generator;

public class Duotone extends DynamicEffectType {

    public Duotone(final Model model) {

        super("Duotone",
              new Generator<Filter>() {
                  @Override
                  public Filter eval() {
                      // Builds a new filter on each eval() call from the current model.preFilter.
                      // The arguments are three numbers (100, 15, 100) and one colour given as RGB
                      // components 255, 80, 12.
                      return NTone.createDuotone(model.preFilter,
                                                 100.0f,
                                                 15.0f,
                                                 100.0f,
                                                 Color.rgb(255, 80, 12));
                  }
              },
              Parameters.Utils.getINTENSITY(),
              Parameters.Utils.getSATURATION(),
              Parameters.Utils.getNORMALIZE(),
              "color1");

        // Control dependencies
        applySetRefAction(model, "intensity", "this");
        // Duotone links normalize, which Colorize neither declares nor links.
        applySetRefAction(model, "normalize", "this");
        applySetRefAction(model, "saturation", "this");
        applySetRefAction(model, "color", "this");
    }
}
