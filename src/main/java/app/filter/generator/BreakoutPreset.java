/*
 * Describes the Breakout effect, whose filter is built by FilterFactory index 0: a Pp3dDefectGL
 * stage feeds a Pp3dVoxelGL stage, and the defect stage is registered on the result under the ref
 * name defect. The constructor binds keys against the name this and defectKeys against defect,
 * maps ScaleAndPan1 interaction to model_x, model_y and model_scale, and installs Pp3dCamera.
 * getDelegationFilters then points ScaleAndPan1 at the defect stage, the stage on which
 * FilterFactory sets model_x and model_y.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.perspective.Pp3dCamera;
import com.bravotec.paplib.filter.perspective.Pp3dVoxelGL;

import com.bravotec.paplib.model.EditorModel;

import app.ui.InteractionMode;
import app.ui.ToolSpec;

import app.config.FilterEffect;

import app.overlay.DescriptorSet;

import A5.k_2;

import n5.l_2;

import java.util.List;

public final class BreakoutPreset extends FilterEffect {
    public static final List defectKeys;
    public static final List keys;
    public static final Pp3dVoxelGL.Preset voxelPreset;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "depth", "count"});
        defectKeys = l_2.Z(new String[]{"mode", "glitch_angle"});
        // FilterFactory case 0 reads this preset when it wraps the defect stage in the voxel
        // stage, so every filter built by that branch shares it.
        voxelPreset = new Pp3dVoxelGL.Preset(13.0f, 400, 0.31f, 0.15f, 0.33333334f, 0.33333334f, 1.0f, new Pp3dCamera.Lt3d(0.0f, 0.0f, -1.0f, 1.0f, 0.04162722f, -0.026121853f, 0.0f));
        // The glitch_angle control pairs with model_angle and depth pairs with pp3d_depth, while
        // mode runs from 0 to 8191.
        DescriptorSet descriptorSet = new DescriptorSet(28, new ToolSpec(2131886651, 2131231047, "mode", "mode", 0.0f, 8191.0f, 8192.0f, 0, 768), new ToolSpec(2131886602, 2131230986, "depth", "pp3d_depth", -100.0f, 100.0f, 0.0f, 0, 960), new ToolSpec(2131886674, 2131231095, "count", "count", 1.0f, 1000.0f, 1000.0f, 0, 768), new ToolSpec(2131886677, 2131230914, "glitch_angle", "model_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
        spec = descriptorSet;
    }

    public BreakoutPreset(EditorModel model) {
        super("Breakout", new FilterFactory(requireModel(model), 0), "moveAndScale1", "modelRotation", "moveAndScaleShape");
        for (Object key : keys) {
            addRefBinding(model, (String) key, "this");
        }
        for (Object key : defectKeys) {
            addRefBinding(model, (String) key, "defect");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "model_x", "model_y");
        addArgs(interactionMode, new String[]{"model_scale"}, false);
        Pp3dCamera.install(this);
        addRequiredNames("moveAndScale1");
    }

    // null check that has to run before the super constructor
    private static EditorModel requireModel(EditorModel model) {
        k_2.e(model, "model");
        return model;
    }

    @Override
    public final Filter[] getDelegationFilters(InteractionMode delegationMode) {
        k_2.e(delegationMode, "delegationMode");
        // For example, ScaleAndPan1 yields a one-element array holding the defect stage, so the
        // model_x and model_y controls reach the stage that carries those arguments. Any other
        // mode, or a filter whose defect ref is null, falls through to the superclass result.
        if (delegationMode == InteractionMode.ScaleAndPan1) {
            Filter[] defectFilters = {createFilter().getRef("defect")};
            if (defectFilters[0] != null) {
                return defectFilters;
            }
        }
        Filter[] delegationFilters = super.getDelegationFilters(delegationMode);
        k_2.d(delegationFilters, "getDelegationFilters(...)");
        return delegationFilters;
    }

    @Override
    public final DescriptorSet getOverlay() {
        return spec;
    }
}
