/*
 * Defines the "Selective desaturation" effect type. Its generator builds a PerHueSaturation over
 * model.preFilter from five fixed starting values. Its parameters are hue, a second saturation
 * descriptor and falloff. Unlike the tone effects in this package, it declares no colour keys and
 * registers only saturation and hue links.
 */
package com.bravotec.paplib.effect.color;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.PerHueSaturation;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.util.Generator;

public class SelectiveDesaturation extends DynamicEffectType {

    public SelectiveDesaturation(final Model model) {
        super("Selective desaturation",
              new Generator<Filter>() {
                  @Override
                  public Filter eval() {
                      // Starting values are 0, 30, 95, 0 and -100. The last one is the only
                      // negative value among the effect defaults in this package.
                      return PerHueSaturation.create(model.preFilter,
                                                     0.0f,
                                                     30.0f,
                                                     95.0f,
                                                     0.0f,
                                                     -100.0f);
                  }
              },
              Parameters.Utils.getHUE(),
              Parameters.Utils.getSATURATION2(),
              Parameters.Utils.getFALLOFF());

        // Control dependencies
        applySetRefAction(model, "saturation", "this");
        // Falloff is declared as a parameter but gets no applySetRefAction link here.
        applySetRefAction(model, "hue", "this");
    }
}
