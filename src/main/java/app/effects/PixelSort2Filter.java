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

public final class PixelSort2Filter extends FilterEffect {
    public PixelSort2Filter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super("Pixel Sort 2", new ModelIndexerEffectFactory(editorModel, 6),
                "intensity", "detail", "angle_pro", "resolution_2500");
        // Same bindings as Pixel Interpolate 2; only the factory index and MultiDelegate index
        // differ.
        this.addRefBinding(editorModel, "pixelCount", "scaled");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "radius", "blur");
        MultiDelegate multiDelegate = new MultiDelegate(8, this);
        this.addApplyTask(new DispatchRunnable(28, glitchFragment, multiDelegate, false));
        this.autoApply = true;
    }

    /**
     * createFilter's result goes straight to createMaxRoundUpscale; a null result from that call
     * fails the Kotlin check with an exception.
     */
    @Override
    public final Filter getOutputFilter() {
        Filter filter = this.createFilter();
        Filter outputFilter = ScaledImage.createMaxRoundUpscale(filter);
        Intrinsics.checkNotNullExpressionValue(outputFilter, "createMaxRoundUpscale(...)");
        return outputFilter;
    }

    @Override
    public final Filter getPreviewFilter() {
        Filter filter = this.createFilter();
        // Returns null when there is nothing to preview yet.
        if (filter == null) {
            return null;
        }
        HashMap<String, Filter> hashMap = new HashMap<>();
        // Preview swaps the intensity argument for a constant 25.
        hashMap.put("intensity", new Constant(Float.valueOf(25.0f)));
        return Filters.copyAndChangeArgs(filter, hashMap);
    }
}
