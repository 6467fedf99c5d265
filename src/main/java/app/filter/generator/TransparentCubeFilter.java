/*
 * Registers the "Transparent Cube 3D" effect. Its filter comes from a PresetFilterFactory built
 * with the model and 13. It binds source, intensity, dampening, phase and aspect_ratio to "this",
 * links three interaction modes to their arguments and marks the effect dirty. getPreviewFilter
 * sets fixed preview values on a copy() of the created filter.
 */
package app.filter.generator;

import app.effects.PresetFilterFactory;

import com.bravotec.paplib.filter.Filter;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class TransparentCubeFilter extends FilterEffect {
   public TransparentCubeFilter(EditorModel model) {
      // The only effect here built on PresetFilterFactory rather than FilterFactory, and it shows
      // "dampening_relative" where the statistical cube shows "dampening".
      super("Transparent Cube 3D", new PresetFilterFactory(model, 13), "intensity_relative", "dampening_relative", "view_angle", "aspect_ratio", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "dampening", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
      InteractionMode mode = InteractionMode.ModelRotation;
      this.addControl(mode, "rotation_x", "rotation_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.ScaleAndPanShape;
      this.addControl(mode, "model_x", "model_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.Window;
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      this.addRequiredNames("modelRotation");
      this.dirty = true;
   }

   @Override
   public final Filter getPreviewFilter() {
      Filter filter = this.createFilter().copy();
      // Same preview values as the other cubes: rotation 0.1 and -0.4, view_scale 2.1, intensity
      // 20.
      FilterArgs.setArgPair(0.1F, -0.4F, filter, "rotation_x", "rotation_y");
      FilterArgs.setArgPair(2.1F, 20.0F, filter, "view_scale", "intensity");
      return filter;
   }
}
