/*
 * Registers the "Sprawl" effect with factory number 16 and three required setting-group names.
 * Each name in the static parameterNames list is bound to the "this" target. The class's static
 * block builds parameterNames and descriptors once, when the class is loaded, and every instance
 * shares them. getOverlay returns that shared descriptor set. Only one interaction mode is wired,
 * ScaleAndPan1, which drags offset_x and offset_y.
 */
package app.filter.generator;

import com.google.android.gms.internal.play_billing.r0;

import app.config.FilterEffect;
import app.ui.ArgBinding;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import U1.DescriptorSet;

import com.bravotec.paplib.model.EditorModel;

import n5.l_2;

import java.util.List;

public final class SprawlFilter extends FilterEffect {
   public static final List<String> parameterNames;
   public static final DescriptorSet descriptors;

   public SprawlFilter(EditorModel model) {
      super("Sprawl", new FilterFactory(model, 16), new String[]{"moveAndScale1", "modelRotation", "moveAndScaleShape"});
      // The static block has already filled parameterNames before any constructor runs, so this
      // loop always sees the full list of seven names.
      for (String name : parameterNames) {
         this.addRefBinding(model, name, "this");
      }

      InteractionMode mode = InteractionMode.ScaleAndPan1;
      this.addControl(mode, "offset_x", "offset_y");
      // The scale flag here is false.
      this.addArgs(mode, new String[]{"scale_x"}, false);
      r0.A(this);
      this.addRequiredNames("moveAndScale1");
   }

   @Override
   public final DescriptorSet getOverlay() {
      return descriptors;
   }

   static {
      parameterNames = l_2.Z(new String[]{"source", "intensity", "elevation", "specular", "random", "color", "glitch_angle"});
      // The entries are listed in overlay order. "random" is the only entry whose two names differ
      // (it uses "random_seed"), and glitch_angle spans -π to π.
      FilterSettings[] settings = new FilterSettings[]{new ToolSpec(2131886602, 2131230986, "elevation", "elevation", -20.0F, 20.0F, 0.0F, 0, 960), new ToolSpec(2131886706, 2131231117, "specular", "specular", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886668, 2131230990, "random", "random_seed", 0.0F, 100.0F, 0.0F, 0, 960), new ArgBinding("color1", 2131886590), new ArgBinding("color2", 2131886591), new ArgBinding("color3", 2131886638), new ToolSpec(2131886677, 2131230914, "glitch_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)};
      descriptors = new DescriptorSet(28, settings);
   }
}
