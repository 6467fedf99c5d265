/*
 * Registers the "Reflective Mesh" effect. The constructor passes the FilterEffect base a
 * FilterFactory built from the model and the number 18, together with the names of the setting
 * groups it shows. It then binds each parameter to a target filter and links three interaction
 * modes to their drag and scale arguments, finishing by marking the effect dirty. getPreviewFilter
 * calls copy() on the filter from createFilter and writes fixed preview values into that result.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class ReflectiveMeshFilter extends FilterEffect {
   public ReflectiveMeshFilter(EditorModel model) {
      super("Reflective Mesh", new FilterFactory(model, 18), "intensity_relative", "reflectivity", "glow", "smoothing", "normal_smoothing", "thickness", "view_angle", "depth_map2", "background_image", "aspect_ratio", "color1a", "object_color", "source_color", "specular", "resolution_as_count", "background_mode_ext", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      // "blur" and "depth" both point at the "blur" target; every other binding here points at
      // "this".
      this.addRefBinding(model, "blur", "blur");
      this.addRefBinding(model, "depth", "blur");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "background", "this");
      this.addRefBinding(model, "color_scheme", "this");
      this.addRefBinding(model, "color", "this");
      this.addRefBinding(model, "specular", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "gamma", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "thickness", "this");
      this.addRefBinding(model, "reflectivity", "this");
      this.addRefBinding(model, "glow", "this");
      this.addRefBinding(model, "shadows", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
      // Each mode registers a drag pair with addControl and then a scale argument with addArgs.
      // ModelRotation and ScaleAndPanShape both use "model_scale" as their scale.
      InteractionMode mode = InteractionMode.ModelRotation;
      this.addControl(mode, "rotation_x", "rotation_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.ScaleAndPanShape;
      this.addControl(mode, "model_x", "model_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.Window;
      // Window uses addNamedControl with the flag set to true, naming "view_scale", and then
      // registers "view_scale" again through addArgs.
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      this.addRequiredNames("modelRotation");
      // Set only after every binding and control is registered.
      this.dirty = true;
   }

   @Override
   public final Filter getPreviewFilter() {
      Filter filter = this.createFilter().copy();
      // Fixed preview pose: rotation_x 0.1 and rotation_y -0.4, then view_scale 2.1 and intensity
      // 20 on the next line.
      FilterArgs.setArgPair(0.1F, -0.4F, filter, "rotation_x", "rotation_y");
      FilterArgs.setArgPair(2.1F, 20.0F, filter, "view_scale", "intensity");
      return filter;
   }
}
