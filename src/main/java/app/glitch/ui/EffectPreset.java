/*
 * Builds one filter effect per visual effect variant. Each constructor picks a display name, a
 * filter source and a set of argument names for the FilterEffect base. The model-based
 * constructors then bind model properties and add a window-style position and scale control. The
 * variant field is fixed by the constructor used and later decides how getPreviewFilter and
 * getOutputFilter build their filters. Variants 0 and 1 get their own filters there, and all other
 * values fall back to the base class.
 */
package app.glitch.ui;

import E4.FilterEffect;

import P4.FilterPresetSupplier;
import P4.PresetFilterFactory;

import S4.FilterFactory;

import android.view.View;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.model.EditorModel;

import app.ui.InteractionMode;

import java.util.HashMap;

public final class EffectPreset extends FilterEffect {
    /**
     * 0 comes from the interpolate-renderer constructor, 1 from the sort-renderer constructor, and
     * 2 from the edge-diffusion constructor. The int constructor stores its effect number here as
     * is. Only 0 and 1 are special-cased in the filter getters.
     */
    public final int variant;

    public EffectPreset(PixelSortRenderer renderer, View[] elements, String[] names) {
        super("Pixel Sort", renderer, elements, names);
        this.variant = 1;
    }

    public EffectPreset(PixelInterpolateRenderer renderer, View[] elements, String[] names) {
        super("Pixel Interpolate", renderer, elements, names);
        this.variant = 0;
    }

    public EffectPreset(EditorModel instanceModel, GlitchFragment glitch) {
        // Uses FilterPresetSupplier with id 7 and four argument names. It then binds the
        // pixelCount, intensity, balance and mode model properties, and sets dirty only after all
        // bindings are added.
        super("Edge Diffusion", new FilterPresetSupplier(instanceModel, 7), "intensity", "balance", "mode_0_10", "resolution_2500");
        this.variant = 2;
        addRefBinding(instanceModel, "pixelCount", "this");
        addRefBinding(instanceModel, "intensity", "this");
        addRefBinding(instanceModel, "balance", "this");
        addRefBinding(instanceModel, "mode", "this");
        dirty = true;
    }

    public EffectPreset(EditorModel instanceModel, int effect) {
        // Effect 7 uses FilterFactory id 28 and effect 8 uses id 29. Every other effect goes
        // through PresetFilterFactory with the id from presetFactoryId. For example, effect 5
        // gives the name "Numbers" and PresetFilterFactory id 11. An unlisted effect such as 3
        // gives "Alien", id 8 and the default argument list.
        super(presetName(effect),
                effect == 7 ? new FilterFactory(instanceModel, 28)
                        : effect == 8 ? new FilterFactory(instanceModel, 29)
                        : new PresetFilterFactory(instanceModel, presetFactoryId(effect)),
                presetArgs(effect));
        this.variant = effect;
        InteractionMode interactionMode;
        // Each branch binds its model properties and switches to InteractionMode.Window. It then
        // adds the model_x/model_y control and the model_scale argument, and requires
        // "moveAndScale", a name every presetArgs array also includes. Only branches 5, 8 and
        // default set dirty; 4, 6 and 7 leave it unchanged.
        switch (effect) {
            case 4:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "blur", "this");
            addRefBinding(instanceModel, "mode", "this");
            interactionMode = InteractionMode.Window;
            addControlWithFlag(interactionMode, "model_x", "model_y", false);
            addArgs(interactionMode, new String[]{"model_scale" }, false);
            addRequiredNames("moveAndScale");
                return;
            case 5:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "blur", "this");
            addRefBinding(instanceModel, "mode", "this");
            interactionMode = InteractionMode.Window;
            addControlWithFlag(interactionMode, "model_x", "model_y", false);
            addArgs(interactionMode, new String[]{"model_scale" }, false);
            addRequiredNames("moveAndScale");
            dirty = true;
                return;
            // Binds the same five properties as case 4, but mode comes before color and blur. This
            // matches the "blur" argument that presetArgs puts first for this variant.
            case 6:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "mode", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "blur", "this");
            interactionMode = InteractionMode.Window;
            addControlWithFlag(interactionMode, "model_x", "model_y", false);
            addArgs(interactionMode, new String[]{"model_scale" }, false);
            addRequiredNames("moveAndScale");
                return;
            // Cases 7 and 8 bind count, thickness and glow instead of blur and mode. This lines up
            // with the count_1_1000b and thickness arguments they share in presetArgs.
            case 7:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "count", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "thickness", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "glow", "this");
            interactionMode = InteractionMode.Window;
            addControlWithFlag(interactionMode, "model_x", "model_y", false);
            addArgs(interactionMode, new String[]{"model_scale" }, false);
            addRequiredNames("moveAndScale");
                return;
            case 8:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "count", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "thickness", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "glow", "this");
            interactionMode = InteractionMode.Window;
            addControlWithFlag(interactionMode, "model_x", "model_y", false);
            addArgs(interactionMode, new String[]{"model_scale" }, false);
            addRequiredNames("moveAndScale");
            dirty = true;
                return;
            // Reached for any effect outside 4 to 8. Here dirty is set before addRequiredNames,
            // whereas cases 5 and 8 set it last.
            default:
            addRefBinding(instanceModel, "intensity", "this");
            addRefBinding(instanceModel, "phase", "this");
            addRefBinding(instanceModel, "color", "this");
            addRefBinding(instanceModel, "blur", "this");
            addRefBinding(instanceModel, "mode", "this");
            interactionMode = InteractionMode.Window;
                addControlWithFlag(interactionMode, "model_x", "model_y", false);
                addArgs(interactionMode, new String[]{"model_scale" }, false);
                dirty = true;
                addRequiredNames("moveAndScale");
        }
    }

    // Display name of the preset for the given effect variant.
    private static String presetName(int effect) {
        switch (effect) {
            case 4:
                return "DNA";
            case 5:
                return "Numbers";
            case 6:
                return "VHS";
            case 7:
                return "Cross Curve";
            case 8:
                return "Square Curve";
            default:
                return "Alien";
        }
    }

    // Id handed to PresetFilterFactory for the variants that use it.
    private static int presetFactoryId(int effect) {
        switch (effect) {
            case 4:
                return 10;
            case 5:
                return 11;
            case 6:
                return 12;
            default:
                return 8;
        }
    }

    // Argument names passed to the base effect for the given variant.
    private static String[] presetArgs(int effect) {
        switch (effect) {
            case 4:
                // The only difference between case 4 and case 5 (and the default) is color1a
                // versus color1a_pro.
                return new String[]{"mode_0_4095", "model_angle_named_angle", "color1a", "moveAndScale"};
            case 5:
                return new String[]{"mode_0_4095", "model_angle_named_angle", "color1a_pro", "moveAndScale"};
            case 6:
                return new String[]{"blur", "mode_0_4095", "color1a", "moveAndScale"};
            case 7:
            case 8:
                // Both curve variants take identical arguments. They differ only in the
                // FilterFactory id chosen in the constructor: 28 for 7 and 29 for 8.
                return new String[]{"count_1_1000b", "thickness", "model_angle", "color1a", "moveAndScale"};
            default:
                return new String[]{"mode_0_4095", "model_angle_named_angle", "color1a_pro", "moveAndScale"};
        }
    }

    @Override
    public Filter getPreviewFilter() {
        // For variants 0 and 1, the preview is the createFilter result with its "intensity"
        // argument mapped to a constant 25.0f. If createFilter returns null, the preview is null
        // too.
        switch (variant) {
            case 0: {
            Filter filter = createFilter();
            Filter filter2;
            if (filter == null) {
                filter2 = null;
            } else {
                // Maps argument names to replacement filters for Filters.copyAndChangeArgs. Only
                // "intensity" is overridden, so the remaining arguments come from the created
                // filter.
                HashMap<String, Filter> hashMap = new HashMap<>();
                hashMap.put("intensity", new Constant(Float.valueOf(25.0f)));
                filter2 = Filters.copyAndChangeArgs(filter, hashMap);
            }
            return filter2;
            }
            // Same steps as variant 0. The two renderer-backed variants differ only in the
            // renderer passed to the base constructor.
            case 1: {
            Filter filter = createFilter();
            Filter filter3;
            if (filter == null) {
                filter3 = null;
            } else {
                HashMap<String, Filter> hashMap2 = new HashMap<>();
                hashMap2.put("intensity", new Constant(Float.valueOf(25.0f)));
                filter3 = Filters.copyAndChangeArgs(filter, hashMap2);
            }
            return filter3;
            }
            // Model-based presets, and the edge-diffusion variant 2, use the base preview
            // unchanged.
            default:
            return super.getPreviewFilter();
        }
    }

    @Override
    public Filter getOutputFilter() {
        Filter outputFilter;
        // Variants 0 and 1 pass the createFilter result through ScaledImage.createMaxRoundUpscale
        // to build the output. Their output uses the full filter, not the fixed-intensity preview
        // copy.
        switch (variant) {
            case 0:
            outputFilter = ScaledImage.createMaxRoundUpscale(createFilter());
            return outputFilter;
            case 1:
            outputFilter = ScaledImage.createMaxRoundUpscale(createFilter());
            return outputFilter;
            // Every other variant, including 2, returns the base output filter unchanged.
            default:
            outputFilter = super.getOutputFilter();
            return outputFilter;
        }
    }
}
