/*
 * Defines the Fluid effect. It has the same settings as the Chromatic effect plus a quantity
 * control bound to "intensity". The static settings table is shared by all instances and returned
 * from getOverlay. The constructor builds the superclass around FilterFactory(model, 6) and
 * moveAndScale1, binds every listed key to the effect's own filter, and maps scale-and-pan to
 * offset_x, offset_y and scale_x.
 */
package app.filter.generator;

import app.config.FilterEffect;

import com.bravotec.paplib.model.EditorModel;

import controls.DescriptorSet;

import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FluidFilter extends FilterEffect {
    /**
     * Every key goes to the effect's own filter. The settings table uses all of them except
     * "source".
     */
    public static final List<String> paramNames = Arrays.asList(new String[]{"source", "intensity", "elevation", "specular", "glitch_angle", "shadows"});
    public static final DescriptorSet descriptor;

    static {
        FilterSettings[] filterSettingsArr = new FilterSettings[6];
        // Its numeric values, -2 and 2, are narrower than the ±20 of the elevation entry below.
        filterSettingsArr[0] = new ToolSpec(R.string.label_quantity, R.mipmap.icon_pointpicker, "intensity", "intensity", -2.0f, 2.0f, 0.0f, 0, 960);
        filterSettingsArr[1] = new ToolSpec(R.string.label_elevation, R.mipmap.icon_phantom, "elevation", "elevation", -20.0f, 20.0f, 0.0f, 0, 960);
        filterSettingsArr[2] = new ToolSpec(R.string.label_specular, R.mipmap.icon_ringlight, "specular", "specular", 0.0f, 100.0f, 0.0f, 0, 960);
        filterSettingsArr[3] = new ToolSpec(R.string.label_angle, R.mipmap.icon_rotator, "glitch_angle", "glitch_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960);
        // This entry and the next share the key "shadows" and differ only by their
        // light_source_angle_x and light_source_angle_y second keys.
        filterSettingsArr[4] = new ToolSpec(R.string.label_light_angle_x, R.mipmap.icon_rotator, "shadows", "light_source_angle_x", -3.1415927f, 3.1415927f, 0.0f, R.string.label_light_angle, 448);
        filterSettingsArr[5] = new ToolSpec(R.string.label_light_angle_y, R.mipmap.icon_rotator, "shadows", "light_source_angle_y", -3.1415927f, 3.1415927f, 0.0f, 2131886756, 448);
        descriptor = new DescriptorSet(28, filterSettingsArr);
    }

    @Override // app.config.FilterEffect
    public final DescriptorSet getOverlay() {
        return descriptor;
    }

    public FluidFilter(EditorModel model) {
        super("Fluid", new FilterFactory(model, 6), "moveAndScale1");
        Iterator<String> it = paramNames.iterator();
        while (it.hasNext()) {
            addRefBinding(model, it.next(), "this");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "offset_x", "offset_y");
        addArgs(interactionMode, new String[]{"scale_x"}, false);
        addRequiredNames("moveAndScale1");
    }
}
