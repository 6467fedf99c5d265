/*
 * Sets up the Spherical Topography 3D effect with intensity, count, blend, aspect ratio and view
 * angle, plus a Window-mode gesture. The constructor passes three names to the base, binds each
 * listed parameter to "this", calls Pp3dCamera.install, then maps Window position to offset_x and
 * offset_y and scale to scale_x. getOverlay returns the static table.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.perspective.Pp3dCamera;

import app.config.FilterEffect;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.PreviewItem;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.collections.CollectionUtils;

import app.settings.DescriptorSet;

import java.util.Iterator;
import java.util.List;

public final class SphericalTopographyFilter extends FilterEffect {
    /**
     * Every name except "source" matches a settings key.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "intensity", "count", "blend", "aspect_ratio", "view_angle"
    });
    /**
     * intensity spans -1 to 1, count 1 to 1000 with 1000 in the next slot, blend is stored as
     * "pp3d_blend", and aspect_ratio uses PaletteListProvider(3).
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886632, 2131231015,
            "intensity", "intensity", -1.0F, 1.0F, 0.0F, 0, 960),
        new ToolSpec(2131886641, 2131231035,
            "count", "count", 1.0F, 1000.0F, 1000.0F, 0, 768),
        new ToolSpec(2131886580, 2131230926,
            "blend", "pp3d_blend", 0.0F, 1.0F, 0.0F, 0, 960),
        new PreviewItem(2131886573, 2131230922,
            "aspect_ratio", "aspect_ratio", new PaletteListProvider(3)),
        new ToolSpec(2131886677, 2131230914,
            "view_angle", "pp3d_view_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public SphericalTopographyFilter(EditorModel model) {
        super("Spherical Topography",
            new FilterFactory(model, 15),
            new String[]{"modelRotation", "moveAndScaleShape", "moveAndScale"});
        Iterator it = SphericalTopographyFilter.parameterNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            this.addRefBinding(model, name, "this");
        }
        // Unlike InfiniteSpheroidsFilter, this class declares no camera field of its own.
        Pp3dCamera.install(this);
        InteractionMode mode = InteractionMode.Window;
        this.addPositionArgs(mode, "offset_x", "offset_y");
        this.addArgs(mode, new String[]{"scale_x"}, false);
        this.addRequiredNames("modelRotation");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return SphericalTopographyFilter.settings;
    }
}
