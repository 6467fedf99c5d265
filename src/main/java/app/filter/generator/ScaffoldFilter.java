/*
 * Sets up the Scaffold 3D effect, whose controls are spread over three filters: source and hue go
 * to the effect itself, depth to "lattice" and glitch_angle to "pixelate". getFilters picks one of
 * the two named filters by the ordinal of the interaction mode, and the base list otherwise.
 * Panning and scaling write model_x, model_y and model_scale.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;

import app.config.FilterEffect;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.settings.DescriptorSet;

public final class ScaffoldFilter extends FilterEffect {
    /**
     * Its third value is -2.5, where the other cameras here use -1.
     */
    public static final Pp3dCamera.Lt3d camera = new Pp3dCamera.Lt3d(
        0.0F, 0.0F, -2.5F, 0.77207947F, -2.572133F, 0.8760369F, -0.011009873F
    );
    /**
     * hue is stored as "mode" from 0 to 6, depth as "pp3d_depth" from -1 to 1, and glitch_angle as
     * "model_angle".
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886602, 2131230986,
            "depth", "pp3d_depth", -1.0F, 1.0F, 0.0F, 0, 960),
        new ToolSpec(2131886629, 2131231011,
            "hue", "mode", 0.0F, 6.0F, 0.0F, 0, 960),
        new ToolSpec(2131886677, 2131230914,
            "glitch_angle", "model_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public ScaffoldFilter(EditorModel model) {
        super("Scaffold",
            new FilterFactory(model, 14),
            new String[]{"moveAndScale1", "modelRotation", "moveAndScaleShape"});
        this.addRefBinding(model, "source", "this");
        this.addRefBinding(model, "hue", "this");
        // depth and glitch_angle go to "lattice" and "pixelate", the two filters that getFilters
        // can isolate.
        this.addRefBinding(model, "depth", "lattice");
        this.addRefBinding(model, "glitch_angle", "pixelate");
        this.addPositionArgs(InteractionMode.ScaleAndPan1, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPan1, new String[]{"model_scale"}, false);
        Pp3dCamera.install(this);
        this.addRequiredNames("modelRotation");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return ScaffoldFilter.settings;
    }

    @Override
    public final Filter[] getFilters(InteractionMode interactionMode) {
        String argumentName = null;
        // This switch goes by each constant's position in InteractionMode, so reordering its
        // constants changes the choice: ordinal 4 picks pixelate, 16 and 20 pick lattice, and any
        // other leaves the name null.
        switch (interactionMode.ordinal()) {
            case 4: {
                argumentName = "pixelate";
                break;
            }
            case 16:
            case 20: {
                argumentName = "lattice";
                break;
            }
        }
        // Falls back to the base list when no name was chosen or createFilter lacks that
        // reference.
        if (argumentName != null) {
            Filter filter = this.createFilter().getRef(argumentName);
            if (filter != null) {
                return new Filter[]{filter};
            }
        }
        Filter[] filters = super.getFilters(interactionMode);
        return filters;
    }
}
