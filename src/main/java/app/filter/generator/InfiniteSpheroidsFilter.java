/*
 * Sets up the Infinite Spheroids 3D effect with a fixed camera, its value table and a Window-mode
 * gesture. The constructor passes three names to the base, binds each listed parameter to "this",
 * calls Pp3dCamera.install on the new instance, then maps Window-mode position to offset_x and
 * offset_y and scale to scale_x.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.perspective.Pp3dCamera;

import app.config.FilterEffect;
import app.ui.ArgBinding;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.PreviewItem;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.collections.CollectionUtils;

import app.settings.DescriptorSet;

import java.util.Iterator;
import java.util.List;

public final class InfiniteSpheroidsFilter extends FilterEffect {
    /**
     * The list has "color" while settings binds "color1", and "source" has no settings entry.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "mode", "radius", "color", "aspect_ratio", "view_angle"
    });
    /**
     * Static camera built from seven float constants and shared by every instance.
     */
    public static final Pp3dCamera.Lt3d camera = new Pp3dCamera.Lt3d(0.0F, 0.0F, -1.0F, 0.4460559F, 0.9575853F, -0.0052632093F, 0.0F);
    /**
     * view_angle is stored as "pp3d_view_angle"; aspect_ratio is a PreviewItem fed by
     * PaletteListProvider(1) rather than a numeric ToolSpec, and mode uses 200 and 768 in its last
     * slots.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886651, 2131231047,
            "mode", "mode", 0.0F, 10.0F, 200.0F, 0, 768),
        new ToolSpec(2131886666, 2131230966,
            "radius", "radius", 0.0F, 1.0F, 0.0F, 0, 960),
        new ArgBinding("color1", 2131886647),
        new PreviewItem(2131886573, 2131230922,
            "aspect_ratio", "aspect_ratio", new PaletteListProvider(1)),
        new ToolSpec(2131886677, 2131230914,
            "view_angle", "pp3d_view_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public InfiniteSpheroidsFilter(EditorModel model) {
        super("Infinite Spheroids",
            new FilterFactory(model, 9),
            new String[]{"modelRotation", "moveAndScaleShape", "moveAndScale"});
        Iterator it = InfiniteSpheroidsFilter.parameterNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            this.addRefBinding(model, name, "this");
        }
        // install runs after the bindings and before the Window-mode arguments are added.
        Pp3dCamera.install(this);
        InteractionMode mode = InteractionMode.Window;
        this.addPositionArgs(mode, "offset_x", "offset_y");
        this.addArgs(mode, new String[]{"scale_x"}, false);
        // "modelRotation" is both the first name given to the base and the one required here.
        this.addRequiredNames("modelRotation");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return InfiniteSpheroidsFilter.settings;
    }
}
