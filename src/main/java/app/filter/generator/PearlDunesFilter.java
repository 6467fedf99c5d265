/*
 * Sets up the Pearl Dunes 3D effect, which is built by a SeededFactory instead of the
 * FilterFactory the sibling effects use. Its count is bound to the effect itself, while
 * aspect_ratio and view_angle are bound to the "plasma" reference, and getFilters narrows the
 * ScaleAndPan1 gesture to that one filter. Panning and scaling write model_x, model_y and
 * model_scale rather than offsets.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;

import app.config.FilterEffect;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.PreviewItem;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.factory.SeededFactory;

import app.collections.CollectionUtils;

import app.settings.DescriptorSet;

import java.util.Iterator;
import java.util.List;

public final class PearlDunesFilter extends FilterEffect {
    /**
     * Only the names bound to "plasma"; count is bound separately, to "this", before this list is
     * walked.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "aspect_ratio", "view_angle"
    });
    public static final Pp3dCamera.Lt3d camera = new Pp3dCamera.Lt3d(
        0.0F, 0.0F, -1.0F, 0.18344891F, 0.7795374F, 0.15394597F, 0.05502108F);
    /**
     * count spans 1 to 1000, view_angle is stored as "model_angle", and aspect_ratio draws on
     * PaletteListProvider(2).
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886674, 2131231095,
            "count", "count", 1.0F, 1000.0F, 1000.0F, 0, 768),
        new PreviewItem(2131886573, 2131230922,
            "aspect_ratio", "aspect_ratio", new PaletteListProvider(2)),
        new ToolSpec(2131886677, 2131230914,
            "view_angle", "model_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public PearlDunesFilter(EditorModel model) {
        super("Pearl Dunes",
            new SeededFactory(3),
            new String[]{"moveAndScale1", "modelRotation", "moveAndScaleShape"});
        this.addRefBinding(model, "count", "this");
        Iterator it = PearlDunesFilter.parameterNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            this.addRefBinding(model, name, "plasma");
        }
        this.addPositionArgs(InteractionMode.ScaleAndPan1, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPan1, new String[]{"model_scale"}, false);
        // Here install comes after the gesture arguments, whereas the spheroid and topography
        // effects call it before theirs.
        Pp3dCamera.install(this);
        this.addRequiredNames("moveAndScale1");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return PearlDunesFilter.settings;
    }

    @Override
    public final Filter[] getFilters(InteractionMode interactionMode) {
        // ScaleAndPan1 yields only the "plasma" filter when createFilter has it; a missing
        // reference or any other mode falls back to the base list.
        if (interactionMode == InteractionMode.ScaleAndPan1) {
            Filter filter = this.createFilter().getRef("plasma");
            if (filter != null) {
                return new Filter[]{filter};
            }
        }
        Filter[] filters = super.getFilters(interactionMode);
        return filters;
    }
}
