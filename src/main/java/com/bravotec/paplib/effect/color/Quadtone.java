/*
 * Defines the Quadtone effect type. Its generator builds an NTone quadtone over model.preFilter.
 * The superclass receives intensity, saturation and normalize descriptors plus the keys "color1"
 * to "color3". After linking the four controls through applySetRefAction, the constructor calls
 * setPro().
 */
package com.bravotec.paplib.effect.color;

import android.graphics.Color;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.NTone;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.Parameters;
import com.bravotec.util.Generator;

public class Quadtone extends DynamicEffectType {

    @SuppressWarnings("UnusedDeclaration")
    public Quadtone(final Model model) {
        super("Quadtone",
              new Generator<Filter>() {
                  @Override
                  public Filter eval() {
                      // The call passes three numeric starting values and then three colour
                      // values, the same count as the colour keys declared below. model.preFilter
                      // is read anew on each eval() call.
                      return NTone.createQuadtone(model.preFilter,
                                                  100.0f,
                                                  50.0f,
                                                  100.0f,
                                                  0xffff00ff,
                                                  0xffff0000,
                                                  Color.rgb(255, 128, 0));
                  }
              },
              Parameters.Utils.getINTENSITY(),
              Parameters.Utils.getSATURATION(),
              Parameters.Utils.getNORMALIZE(),
              "color1",
              "color2",
              "color3"
              );

        // Control dependencies
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "normalize", "this");
        applySetRefAction(model, "saturation", "this");
        // A single "color" link is registered even though three colour keys are declared.
        applySetRefAction(model, "color", "this");

        // Runs after all links are registered. Colorize, Duotone, Tritone and
        // SelectiveDesaturation do not call setPro().
        setPro();
    }
}
