/*
 * Defines the Concrete effect, which is set up the same way as the other flat effects in this
 * package. A static settings table, shared by all instances, is returned from getOverlay. The
 * constructor builds the superclass around FilterFactory(model, 2) and the moveAndScale1 name,
 * binds each listed key to the effect's own filter, and maps the scale-and-pan gesture to the
 * offset and scale arguments.
 */
package app.filter.generator;

import app.config.FilterEffect;

import com.bravotec.paplib.model.EditorModel;

import controls.DescriptorSet;

import app.ui.ArgBinding;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ConcreteFilter extends FilterEffect {
    /**
     * All eight keys go to the effect's own filter. The settings table names most of them
     * directly, but its colour entries are ArgBindings keyed "color1" and "color2" rather than
     * "color", and "source" has no entry.
     */
    public static final List<String> paramNames = Arrays.asList(new String[]{"source", "intensity", "balance", "elevation", "variability", "random", "color", "glitch_angle"});
    public static final DescriptorSet descriptor;

    static {
        FilterSettings[] filterSettingsArr = new FilterSettings[8];
        filterSettingsArr[0] = new ToolSpec(R.string.label_intensity, R.mipmap.icon_pointpicker, "intensity", "intensity", -10.0f, 10.0f, 0.0f, 0, 960);
        filterSettingsArr[1] = new ToolSpec(R.string.label_balance, R.mipmap.icon_alphaslider, "balance", "balance", -10.0f, 10.0f, 0.0f, 0, 960);
        filterSettingsArr[2] = new ToolSpec(R.string.label_elevation, R.mipmap.icon_phantom, "elevation", "elevation", -20.0f, 20.0f, 0.0f, 0, 960);
        filterSettingsArr[3] = new ToolSpec(R.string.label_variability, R.mipmap.icon_clean, "variability", "variability", 0.0f, 1.0f, 0.0f, 0, 960);
        filterSettingsArr[4] = new ToolSpec(R.string.label_random, R.mipmap.icon_dice, "random", "random_seed", 0.0f, 100.0f, 0.0f, 0, 960);
        // The two colour entries are plain argument bindings with a label, not ToolSpec sliders,
        // so they carry no numeric values.
        filterSettingsArr[5] = new ArgBinding("color1", R.string.label_background);
        filterSettingsArr[6] = new ArgBinding("color2", 2131886591);
        // Its numeric values are 0 and 2π, where the other angle entries in this package use -π
        // and π.
        filterSettingsArr[7] = new ToolSpec(R.string.label_angle, R.mipmap.icon_rotator, "glitch_angle", "glitch_angle", 0.0f, 6.2831855f, 0.0f, 0, 960);
        descriptor = new DescriptorSet(28, filterSettingsArr);
    }

    @Override // app.config.FilterEffect
    public final DescriptorSet getOverlay() {
        return descriptor;
    }

    public ConcreteFilter(EditorModel model) {
        super("Concrete", new FilterFactory(model, 2), "moveAndScale1");
        Iterator<String> it = paramNames.iterator();
        while (it.hasNext()) {
            addRefBinding(model, it.next(), "this");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "offset_x", "offset_y");
        addArgs(interactionMode, new String[]{"scale_x"}, false);
        // This repeats the name given to the superclass constructor.
        addRequiredNames("moveAndScale1");
    }
}
