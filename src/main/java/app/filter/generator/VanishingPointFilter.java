/*
 * Registers the "Vanishing Point" effect with FilterFactory number 17. "source" and the two static
 * parameter names are bound to the "noise" target, while "color" is bound to "this". Offset
 * dragging moves offset_x and offset_y with "scale_x" as the scale. getDelegationFilters sends
 * those drags to the "noise" sub-filter when it can find one. The static block builds the name
 * list, a palette string and the overlay descriptors once for all instances.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dPinchGradientGL;

import app.config.FilterEffect;
import app.ui.ArgBinding;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import U1.DescriptorSet;

import com.bravotec.paplib.model.EditorModel;

import n5.l_2;

import java.util.List;

public final class VanishingPointFilter extends FilterEffect {
   public static final List<String> parameterNames;
   public static final String paletteSpec;
   public static final DescriptorSet descriptors;

   public VanishingPointFilter(EditorModel model) {
      super("Vanishing Point", new FilterFactory(model, 17), new String[]{"offset"});
      // Only "color" is bound to "this"; everything else goes to "noise".
      this.addRefBinding(model, "source", "noise");
      this.addRefBinding(model, "color", "this");
      for (String name : parameterNames) {
         this.addRefBinding(model, name, "noise");
      }

      InteractionMode mode = InteractionMode.Offset;
      // The offset pair registered here is what getDelegationFilters routes to the sub-filter.
      this.addControl(mode, "offset_x", "offset_y");
      this.addArgs(mode, new String[]{"scale_x"}, false);
      this.addRequiredNames("offset");
   }

   // Offset gestures go to the "noise" sub-filter when it exists.
   @Override
   public final Filter[] getDelegationFilters(InteractionMode delegationMode) {
      // Any other mode, and Offset when getRef returns null, falls through to the base class
      // result.
      if (delegationMode == InteractionMode.Offset) {
         // createFilter is called on each request, and the reference is looked up by the name
         // "noise".
         Filter noise = this.createFilter().getRef("noise");
         if (noise != null) {
            return new Filter[]{noise};
         }
      }

      Filter[] filters = super.getDelegationFilters(delegationMode);
      return filters;
   }

   @Override
   public final DescriptorSet getOverlay() {
      return descriptors;
   }

   static {
      parameterNames = l_2.Z(new String[]{"coverage", "noise_angle"});
      // The input holds 16 groups of four floats, and every group ends in 1.0.
      paletteSpec = Pp3dPinchGradientGL.Companion.paletteSpec(new float[]{0.16862746F, 0.043137256F, 0.20784314F, 1.0F, 0.2509804F, 0.2509804F, 0.63529414F, 1.0F, 0.27058825F, 0.42352942F, 0.89411765F, 1.0F, 0.2509804F, 0.6F, 1.0F, 1.0F, 0.12941177F, 0.7764706F, 0.8784314F, 1.0F, 0.09803922F, 0.8901961F, 0.72156864F, 1.0F, 0.28235295F, 0.972549F, 0.5058824F, 1.0F, 0.5294118F, 0.98039216F, 0.3137255F, 1.0F, 0.73333335F, 0.95686275F, 0.20784314F, 1.0F, 0.8784314F, 0.8666667F, 0.21568628F, 1.0F, 0.98039216F, 0.7254902F, 0.21960784F, 1.0F, 0.9882353F, 0.5529412F, 0.15686275F, 1.0F, 0.9372549F, 0.34901962F, 0.0627451F, 1.0F, 0.8392157F, 0.20784314F, 0.023529412F, 1.0F, 0.6745098F, 0.08627451F, 0.0F, 1.0F, 0.4627451F, 0.019607844F, 0.0F, 1.0F});
      // The "noise_angle" parameter writes the "glitch_angle" argument over -π to π, and coverage
      // runs from 0 to 2.
      descriptors = new DescriptorSet(28, new FilterSettings[]{new ToolSpec(2131886728, 2131230980, "coverage", "coverage", 0.0F, 2.0F, 0.0F, 0, 960), new ArgBinding("color1", 2131886625), new ToolSpec(2131886677, 2131230914, "noise_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)});
   }
}
