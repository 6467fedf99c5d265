/*
 * Defines the Etching effect. Its settings are split between two filters: the voxel keys are bound
 * to the effect's own filter, and the banding keys go to the "banding" reference. The constructor
 * installs the camera, maps the scale-and-pan gesture to model_x, model_y and model_scale, and
 * registers moveAndScale1. getDelegationFilters sends that gesture to the banding reference
 * whenever the filter has one.
 */
package app.filter.generator;

import app.config.FilterEffect;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;
import com.bravotec.paplib.filter.perspective.Pp3dVoxelGL;
import com.bravotec.paplib.model.EditorModel;

import controls.DescriptorSet;

import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class EtchingFilter extends FilterEffect {
    /**
     * The constructor binds these keys to the effect's own filter, in this order, before the
     * banding keys.
     */
    public static final List<String> voxelParamNames = Arrays.asList(new String[]{"source", "depth", "count"});
    /**
     * These keys are bound to the "banding" reference, the same one getDelegationFilters hands the
     * pan gesture.
     */
    public static final List<String> bandingParamNames = Arrays.asList(new String[]{"bands", "glitch_angle"});
    public static final Pp3dVoxelGL.Preset voxelPreset = new Pp3dVoxelGL.Preset(15.0f, 500, 0.4f, 0.07f, 0.6666667f, 0.33333334f, 11.681013f, new Pp3dCamera.Lt3d(0.0f, 0.0f, -1.0f, 0.098477036f, 0.22675222f, -0.011864091f, -0.00093491114f));
    public static final DescriptorSet descriptor;

    static {
        FilterSettings[] filterSettingsArr = new FilterSettings[4];
        // This entry and the count entry below both use "count" as their second key. They reach
        // different filters only because "bands" is bound to "banding" and "count" to the effect's
        // own filter.
        filterSettingsArr[0] = new ToolSpec(R.string.label_bands, R.mipmap.icon_bands, "bands", "count", 1.0f, 100.0f, 300.0f, 0, 768);
        filterSettingsArr[1] = new ToolSpec(R.string.label_elevation, R.mipmap.icon_phantom, "depth", "pp3d_depth", -100.0f, 100.0f, 0.0f, 0, 960);
        filterSettingsArr[2] = new ToolSpec(R.string.label_count, R.mipmap.icon_blocks, "count", "count", 1.0f, 1000.0f, 1000.0f, 0, 768);
        // The second key is model_angle here, while the first key stays glitch_angle and is bound
        // to the banding reference.
        filterSettingsArr[3] = new ToolSpec(R.string.label_angle, R.mipmap.icon_rotator, "glitch_angle", "model_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960);
        descriptor = new DescriptorSet(28, filterSettingsArr);
    }

    @Override // app.config.FilterEffect
    public final DescriptorSet getOverlay() {
        return descriptor;
    }

    public EtchingFilter(EditorModel model) {
        super("Etching", new FilterFactory(model, 5), "moveAndScale1", "modelRotation", "moveAndScaleShape");
        Iterator<String> it = voxelParamNames.iterator();
        while (it.hasNext()) {
            addRefBinding(model, it.next(), "this");
        }
        Iterator<String> it2 = bandingParamNames.iterator();
        while (it2.hasNext()) {
            addRefBinding(model, it2.next(), "banding");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "model_x", "model_y");
        addArgs(interactionMode, new String[]{"model_scale"}, false);
        Pp3dCamera.install(this);
        addRequiredNames("moveAndScale1");
    }

    @Override // app.config.FilterEffect
    public final Filter[] getDelegationFilters(InteractionMode delegationMode) {
        // For scale-and-pan the banding reference, when present, receives the gesture on its own.
        // Otherwise, or in any other mode, the superclass decides the targets.
        if (delegationMode == InteractionMode.ScaleAndPan1) {
            Filter ref = getFilter().getRef("banding");
            if (ref != null) {
                return new Filter[]{ref};
            }
        }
        Filter[] delegationFilters = super.getDelegationFilters(delegationMode);
        return delegationFilters;
    }
}
