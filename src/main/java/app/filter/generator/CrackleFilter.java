/*
 * Defines the Crackle effect, a 3D variant that spreads its parameters over several filters rather
 * than one. Only "source" and "depth" are bound to the effect's own filter. "tiles" and "random"
 * go to the "mesh" and "corrupt" references. The camera is installed on the effect, and the
 * scale-and-pan gesture targets model coordinates. getDelegationFilters then sends that gesture to
 * the "corrupt" reference when the filter has one.
 */
package app.filter.generator;

import app.config.FilterEffect;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;
import com.bravotec.paplib.model.EditorModel;

import controls.DescriptorSet;

import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import java.util.Arrays;

public final class CrackleFilter extends FilterEffect {
    public static final Pp3dCamera.Lt3d cameraIdle = new Pp3dCamera.Lt3d(0.0f, 0.0f, -1.0f, 0.960596f, 0.0f, 0.0f, 0.0f);
    public static final Pp3dCamera.Lt3d cameraOffset = new Pp3dCamera.Lt3d(0.0f, -0.06f, -1.25f, 1.0f, 0.3f, 0.0f, 0.0f);
    public static final DescriptorSet descriptor;

    static {
        FilterSettings[] filterSettingsArr = new FilterSettings[3];
        filterSettingsArr[0] = new ToolSpec(R.string.label_crumbles, R.mipmap.icon_blocks, "tiles", "count", 1.0f, 1000.0f, 1000.0f, 0, 768);
        filterSettingsArr[1] = new ToolSpec(R.string.label_random, R.mipmap.icon_dice, "random", "random_seed", -100.0f, 100.0f, 0.0f, 0, 960);
        filterSettingsArr[2] = new ToolSpec(R.string.label_elevation, R.mipmap.icon_phantom, "depth", "pp3d_depth", -1.0f, 1.0f, 0.0f, 0, 960);
        descriptor = new DescriptorSet(28, filterSettingsArr);
    }

    @Override // app.config.FilterEffect
    public final DescriptorSet getOverlay() {
        return descriptor;
    }

    public CrackleFilter(EditorModel model) {
        // Three required names are passed here, but only moveAndScale1 is registered again at the
        // end of the constructor.
        super("Crackle", new FilterFactory(model, 3), "moveAndScale1", "modelRotation", "moveAndScaleShape");
        // "tiles" and "random" are left out of this loop because the next two calls route them to
        // other references.
        for (String str : Arrays.asList(new String[]{"source", "depth"})) {
            addRefBinding(model, str, "this");
        }
        addRefBinding(model, "tiles", "mesh");
        addRefBinding(model, "random", "corrupt");
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        // The pan gesture moves model_x and model_y, not offset_x and offset_y as in the flat
        // effects of this package.
        addControl(interactionMode, "model_x", "model_y");
        addArgs(interactionMode, new String[]{"model_scale"}, false);
        Pp3dCamera.install(this);
        addRequiredNames("moveAndScale1");
    }

    @Override // app.config.FilterEffect
    public final Filter[] getDelegationFilters(InteractionMode delegationMode) {
        // For scale-and-pan the "corrupt" reference, when present, takes the gesture alone. Any
        // other mode, or a missing reference, falls back to the superclass result.
        if (delegationMode == InteractionMode.ScaleAndPan1) {
            Filter ref = getFilter().getRef("corrupt");
            if (ref != null) {
                return new Filter[]{ref};
            }
        }
        Filter[] delegationFilters = super.getDelegationFilters(delegationMode);
        return delegationFilters;
    }
}
