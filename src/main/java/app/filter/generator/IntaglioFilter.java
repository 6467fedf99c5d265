/*
 * Sets up the Intaglio effect, a height-based look with a count, an elevation, smoothing, two
 * colors and a view angle. The constructor hands three names to the base, binds every listed
 * parameter to "this", maps ScaleAndPan1 to offset_x, offset_y and scale_x, and requires
 * "moveAndScale1". getOverlay returns the shared static table.
 */
package app.filter.generator;

import com.google.android.gms.internal.play_billing.r0;

import app.config.FilterEffect;
import app.ui.ArgBinding;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.collections.CollectionUtils;

import app.settings.DescriptorSet;

import java.util.Iterator;
import java.util.List;

public final class IntaglioFilter extends FilterEffect {
    /**
     * "color" here pairs with the color1 and color2 bindings in settings; source and intensity
     * have no settings entry.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "intensity", "count", "elevation", "smoothen", "color", "view_angle"
    });
    /**
     * count allows 1 to 60 and smoothen only 0 to 0.1; view_angle is stored as
     * "pp3d_hm_view_angle", unlike the plain "pp3d_view_angle" key of the spheroid, topography and
     * lidar effects.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886708, 2131230992,
            "count", "count", 1.0F, 60.0F, 300.0F, 0, 768),
        new ToolSpec(2131886602, 2131230986,
            "elevation", "elevation", -20.0F, 20.0F, 0.0F, 0, 960),
        new ToolSpec(2131886699, 2131231114,
            "smoothen", "smoothen", 0.0F, 0.1F, 0.0F, 0, 960),
        new ArgBinding("color1", 2131886590),
        new ArgBinding("color2", 2131886591),
        new ToolSpec(2131886677, 2131230914,
            "view_angle", "pp3d_hm_view_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public IntaglioFilter(EditorModel model) {
        // FilterFactory receives the model and 10, and the base gets three names, of which
        // "moveAndScale1" is required at the end.
        super("Intaglio",
            new FilterFactory(model, 10),
            new String[]{"moveAndScale1", "modelRotation", "moveAndScaleShape"});
        Iterator it = IntaglioFilter.parameterNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            this.addRefBinding(model, name, "this");
        }
        InteractionMode mode = InteractionMode.ScaleAndPan1;
        this.addPositionArgs(mode, "offset_x", "offset_y");
        this.addArgs(mode, new String[]{"scale_x"}, false);
        r0.A(this);
        this.addRequiredNames("moveAndScale1");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return IntaglioFilter.settings;
    }
}
