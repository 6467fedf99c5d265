/*
 * Sets up the Lidar 3D effect, which has two user controls and narrows two gesture modes to a
 * single referenced filter. The constructor binds source and warp to "this" and view_angle to
 * "wireframe", calls Pp3dCamera.install, and registers a TransformOp for ScaleAndPanShape.
 * getFilters returns only the "wireframe" filter in ModelRotation and ScaleAndPanShape, and the
 * base list otherwise.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;

import app.config.FilterEffect;
import app.filter.ops.TransformOp;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.settings.DescriptorSet;

public final class LidarFilter extends FilterEffect {
    public static final Pp3dCamera.Lt3d camera = new Pp3dCamera.Lt3d(
        0.0F, 0.0F, -1.0F, 0.029927557F, 1.1682686F, -0.73337793F, 0.5291275F);
    /**
     * The user-facing "warp" control is stored as "intensity" and spans -1 to 1, with 2000 and 896
     * in its last slots.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886719, 2131231015,
            "warp", "intensity", -1.0F, 1.0F, 2000.0F, 0, 896),
        new ToolSpec(2131886677, 2131230914,
            "view_angle", "pp3d_view_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public LidarFilter(EditorModel model) {
        super("Lidar",
              new FilterFactory(model, 11),
              new String[]{"modelRotation", "moveAndScaleShape"});
        this.addRefBinding(model, "source", "this");
        this.addRefBinding(model, "warp", "this");
        // view_angle goes to the "wireframe" reference, the same filter that getFilters returns
        // while rotating or panning the shape.
        this.addRefBinding(model, "view_angle", "wireframe");

        Pp3dCamera.install(this);

        InteractionMode mode = InteractionMode.ScaleAndPanShape;
        // Maps ScaleAndPanShape gestures onto model_x, model_y, pp3d_inv_view_scale and
        // pp3d_view_angle; both scale fields are set to 2 before putArgBinding registers the op.
        TransformOp transformOp = new TransformOp("model_x", "model_y",
                "pp3d_inv_view_scale","pp3d_view_angle", false);
        transformOp.scaleX2 = 2;
        transformOp.scaleY2 = 2;
        this.putArgBinding(mode, transformOp);
        this.addRequiredNames("modelRotation");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return LidarFilter.settings;
    }

    @Override
    public final Filter[] getFilters(InteractionMode interactionMode) {
        // Either mode returns a one-element array holding the "wireframe" filter; if createFilter
        // has no such reference, or in any other mode, the base list is used.
        if (interactionMode == InteractionMode.ModelRotation || interactionMode == InteractionMode.ScaleAndPanShape) {
            Filter filter = this.createFilter().getRef("wireframe");
            if (filter != null) {
                return new Filter[]{filter};
            }
        }
        Filter[] filters = super.getFilters(interactionMode);
        return filters;
    }
}
