/*
 * Defines "Pixel Interpolate 2" as a FilterEffect from a ModelIndexerEffectFactory at index 5. It
 * binds against "scaled", "this" and "blur" and adds an apply task that dispatches a MultiDelegate
 * on the fragment. Both filter getters are overridden: output wraps the created filter in a max
 * round upscale, while preview copies it with intensity fixed at 25.
 */
package app.effects;

import app.filter.MultiDelegate;
import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.tasks.DispatchRunnable;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.ScaledImage;
import com.bravotec.paplib.model.EditorModel;
import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class PixelInterpolate2Filter extends FilterEffect {
    public PixelInterpolate2Filter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super("Pixel Interpolate 2", new ModelIndexerEffectFactory(editorModel, 5),
                "intensity", "detail", "angle_pro", "resolution_2500");
        this.addRefBinding(editorModel, "pixelCount", "scaled");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "radius", "blur");
        MultiDelegate multiDelegate = new MultiDelegate(7, this);
        this.addApplyTask(new DispatchRunnable(28, glitchFragment, multiDelegate, false));
        this.autoApply = true;
    }

    @Override
    public final Filter getOutputFilter() {
        Filter filter = this.createFilter();
        // The Intrinsics check below throws if createMaxRoundUpscale returns null, so this getter
        // never hands back null.
        Filter outputFilter = ScaledImage.createMaxRoundUpscale(filter);
        Intrinsics.checkNotNullExpressionValue(outputFilter, "createMaxRoundUpscale(...)");
        return outputFilter;
    }

    @Override
    public final Filter getPreviewFilter() {
        Filter filter = this.createFilter();
        if (filter == null) {
            return null;
        }
        HashMap<String, Filter> hashMap = new HashMap<>();
        // Only intensity goes into the override map; getPreviewFilter returns null when
        // createFilter does.
        hashMap.put("intensity", new Constant(Float.valueOf(25.0f)));
        return Filters.copyAndChangeArgs(filter, hashMap);
    }
}
