/*
 * Zero-argument action with two behaviours chosen by type. Type 0 writes the captured aspect ratio
 * into deleteTarget through setValue. Any other type applies a filter parameter in a live preview
 * activity. It stores the parameter as the video or photo result depending on capture mode, makes
 * it the engine's active adjuster when there is an engine, and turns animation off.
 */
package app.ui;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.engine.FilterParam;
import com.bravotec.paplib.engine.LivePreviewProcessor;
import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import com.bravotec.paplib.ui.LivePreviewActivity;

public final class StateUpdateAction implements z5.a_2 {
    /**
     * target and argument are cast according to type: a ratio and deleteTarget for 0, otherwise
     * the activity and a FilterParam.
     */
    public final Object target;
    public final int type;
    public final Object argument;

    public StateUpdateAction(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final Object b() {
        switch (this.type) {
            case 0:
                CustomAspectRatio customAspectRatio = (CustomAspectRatio) this.target;
                A5.k_2.e(customAspectRatio, "$ratio");
                w0.U deleteTarget = (w0.U) this.argument;
                A5.k_2.e(deleteTarget, "$deleteTarget$delegate");
                int i = CustomAspectRatioActivity.stable;
                deleteTarget.setValue(customAspectRatio);
                return m5.n_2.a;
            default:
                LivePreviewActivity livePreviewActivity = (LivePreviewActivity) this.target;
                A5.k_2.e(livePreviewActivity, "this$0");
                FilterParam filterParam = (FilterParam) this.argument;
                A5.k_2.e(filterParam, "$param");
                GeneratorFilterModel generatorFilterModel = LivePreviewActivity.pendingSource;
                if (livePreviewActivity.getCaptureMode() == CaptureMode.VIDEO) {
                    livePreviewActivity.videoResult.setValue(filterParam);
                } else {
                    livePreviewActivity.photoResult.setValue(filterParam);
                }
                LivePreviewProcessor livePreviewProcessor = livePreviewActivity.engine;
                // The engine can be null; then only the result state and the animation flag
                // change.
                if (livePreviewProcessor != null) {
                    livePreviewProcessor.setActiveAdjuster(filterParam);
                }
                livePreviewActivity.setAnimated(false);
                return m5.n_2.a;
        }
    }
}
