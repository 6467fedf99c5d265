/*
 * Sets up the "Blueprint" filter effect on a ModelEffectFactory with index 10. Like the other
 * FilterEffect subclasses, it is built without a fragment, and it registers three separate
 * pan-and-scale modes.
 */
package app.effects;

import app.config.FilterEffect;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class BlueprintEffect extends FilterEffect {
   public BlueprintEffect(EditorModel model, GlitchFragment fragment) {
      super("Blueprint", new ModelEffectFactory(model, 10), "aspect_ratio", "count_1_32b", "random_seed", "intensity_relative", "thickness", "color1a_pro", "color2a_pro", "moveAndScale1", "moveAndScale2", "moveAndScaleShape");
      // The pass count is assigned after the superclass constructor has returned, so 3 replaces
      // any value the superclass set.
      this.passCount = 3;
      // These bindings target named refs rather than "this": aspect_ratio and count go to "cells",
      // random and intensity go to "streak", and only thickness and color go to "this".
      this.addRefBinding(model, "aspect_ratio", "cells");
      this.addRefBinding(model, "count", "cells");
      this.addRefBinding(model, "random", "streak");
      this.addRefBinding(model, "intensity", "streak");
      this.addRefBinding(model, "thickness", "this");
      this.addRefBinding(model, "color", "this");
      // Each mode gets its own coordinate and scale triple: ScaleAndPan1 uses x1/y1/scale1,
      // ScaleAndPan2 uses x2/y2/scale2 and ScaleAndPanShape uses x3/y3/scale3.
      this.controlAndArg(InteractionMode.ScaleAndPan1, "x1", "y1", "scale1", false, false);
      this.controlAndArg(InteractionMode.ScaleAndPan2, "x2", "y2", "scale2", false, false);
      this.controlAndArg(InteractionMode.ScaleAndPanShape, "x3", "y3", "scale3", false, false);
      // Only moveAndScale1 is required, although three moveAndScale keys are listed.
      this.addRequiredNames("moveAndScale1");
   }
}
