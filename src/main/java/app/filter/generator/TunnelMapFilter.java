/*
 * Registers the "Tunnel Map" effect with FilterFactory number 24. Its parameter names and overlay
 * descriptors are built once in the static block and shared by every instance. The constructor
 * binds each name to "this" and wires the rotation, texture-offset and window gestures. getOverlay
 * hands back the shared descriptor set.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.ui.ArgBinding;
import app.ui.DefaultItem;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.PlaceholderItem;
import app.ui.PreviewItem;
import app.ui.ToolSpec;

import U1.DescriptorSet;

import com.bravotec.paplib.model.EditorModel;

import n5.l_2;

import java.util.List;

public final class TunnelMapFilter extends FilterEffect {
   public static final List<String> parameterNames;
   public static final DescriptorSet descriptors;

   public TunnelMapFilter(EditorModel model) {
      // Only two group names are passed here; the sliders come from the descriptors instead.
      super("Tunnel Map", new FilterFactory(model, 24), "offset", "modelRotation");
      // Binds all 19 names, so a new slider parameter must be added to this list to be bound.
      for (String name : parameterNames) {
         this.addRefBinding(model, name, "this");
      }

      // Rotation gets a drag pair only; no scale argument is attached to ModelRotation here.
      this.addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
      InteractionMode mode = InteractionMode.Offset;
      // Texture offset uses false for the named-control flag; Window below uses true.
      this.addNamedControl(mode, "tex_x", "tex_y", false, "tex_scale");
      this.addArgs(mode, new String[]{"tex_scale"}, true);
      mode = InteractionMode.Window;
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      this.addRequiredNames("modelRotation");
      this.dirty = true;
   }

   @Override
   public final DescriptorSet getOverlay() {
      return descriptors;
   }

   static {
      parameterNames = l_2.Z(new String[]{"source", "intensity", "count", "mode", "height", "thickness", "roundedness", "color", "shadows", "specular", "fog", "blend", "aspect_ratio", "travel", "twist", "screw_radius", "screw_frequency", "relief_spacing", "neon"});
      // Array order is the overlay order. DefaultItem.INSTANCE appears five times and splits the
      // entries into groups. Two angle entries are both keyed on "shadows" but write
      // light_source_angle_x and light_source_angle_y, each with its own extra id and 448 as the
      // last value. The "travel" and "count" entries are the only ones with a nonzero third float.
      FilterSettings[] settings = new FilterSettings[]{new ToolSpec(2131886715, 2131230986, "travel", "travel", -10000.0F, 10000.0F, 50000.0F, 0, 896), new ToolSpec(2131886698, 2131230992, "count", "count", 1.0F, 32.0F, 300.0F, 0, 768), DefaultItem.INSTANCE, new ToolSpec(2131886716, 2131230914, "twist", "twist", -100.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886686, 2131230966, "screw_radius", "screw_radius", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886685, 2131231112, "screw_frequency", "screw_frequency", -100.0F, 100.0F, 0.0F, 0, 960), DefaultItem.INSTANCE, new ToolSpec(2131886672, 2131231047, "mode", "mode", 0.0F, 4.0F, 200.0F, 0, 768), new ToolSpec(2131886731, 2131231010, "height", "height", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886705, 2131231037, "relief_spacing", "relief_spacing", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886748, 2131231124, "thickness", "thickness", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886678, 2131231101, "roundedness", "roundedness", 0.0F, 100.0F, 0.0F, 0, 960), new ArgBinding("color3", 2131886673), new ToolSpec(2131886653, 2131231007, "neon", "neon", 0.0F, 100.0F, 0.0F, 0, 960), DefaultItem.INSTANCE, new ToolSpec(2131886688, 2131231110, "shadows", "shadows", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886618, 2131231117, "specular", "specular", 0.0F, 100.0F, 0.0F, 0, 960), new ToolSpec(2131886615, 2131231129, "fog", "fog", 0.0F, 100.0F, 0.0F, 0, 960), new ArgBinding("color5", 2131886616), new ArgBinding("color1", 2131886720), new ToolSpec(2131886644, 2131230914, "shadows", "light_source_angle_x", -3.1415927F, 3.1415927F, 0.0F, 2131886755, 448), new ToolSpec(2131886645, 2131230914, "shadows", "light_source_angle_y", -3.1415927F, 3.1415927F, 0.0F, 2131886756, 448), DefaultItem.INSTANCE, new ToolSpec(2131886687, 2131230928, "blend", "blend", 0.0F, 100.0F, 0.0F, 0, 960), DefaultItem.INSTANCE, new PlaceholderItem(), new PreviewItem(2131886573, 2131230922, "aspect_ratio", "aspect_ratio", new PaletteListProvider(4))};
      // Uses the same leading 28 as the other descriptor sets here.
      descriptors = new DescriptorSet(28, settings);
   }
}
