/*
 * Defines the Tritone effect type. Its generator builds an NTone tritone over model.preFilter. The
 * superclass receives intensity, saturation and normalize descriptors plus the keys "color1" and
 * "color2". The constructor links intensity, normalize, saturation and color.
 */
package com.bravotec.paplib.effect.color;

import android.graphics.Color;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.NTone;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.util.Generator;

public class Tritone extends DynamicEffectType {

    @SuppressWarnings("UnusedDeclaration")
    public Tritone(final Model model) {
        super("Tritone",
              new Generator<Filter>() {
                  @Override
                  public Filter eval() {
                      // Three numeric starting values (100, 20, 100) are followed by two colours.
                      // One is a packed ARGB literal and the other is Color.rgb(128, 192, 255).
                      // The pre-filter is read each time eval() runs.
                      return NTone.createTritone(model.preFilter,
                                                 100.0f,
                                                 20.0f,
                                                 100.0f,
                                                 0xffffff00,
                                                 Color.rgb(128, 192, 255));
                  }
              },
              Parameters.Utils.getINTENSITY(),
              Parameters.Utils.getSATURATION(),
              Parameters.Utils.getNORMALIZE(),
              "color1",
              "color2"
              );

        // Control dependencies
        applySetRefAction(model, "intensity", "this");
        // The link set and its order match Duotone's. Unlike Quadtone, there is no setPro() call
        // after it.
        applySetRefAction(model, "normalize", "this");
        applySetRefAction(model, "saturation", "this");
        applySetRefAction(model, "color", "this");
    }
}
