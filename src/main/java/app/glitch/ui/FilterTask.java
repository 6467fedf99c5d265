/*
 * Supplies lazily evaluated values to render code: eval() switches on the kind given at
 * construction and casts the target to match it. Kind 0 returns the "source" and "source2"
 * arguments of filters built by an effect. Kind 1 refreshes a selection view's contour from an
 * image state. Any other kind reprioritizes the editor's filter cache and then queues a preview.
 */
package app.glitch.ui;

import app.widget.AnimationTask;
import app.widget.FilterWorker;
import app.widget.ImageState;
import app.config.FilterEffect;
import app.render2.Supplier;
import app.ui.FilterChangeListener;
import app.ui.PapActivity;
import app.brush.ProgressiveBrush;
import stats.ImageStats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.model.EditorModel;

import util.ListAccess;

import java.util.ArrayList;
import java.util.HashMap;

public final class FilterTask implements Supplier {
    public final int kind;
    public final Object target;

    public FilterTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.render2.Supplier
    public final Object eval() {
        switch (this.kind) {
            case 0:
                FilterEffect filterEffect = (FilterEffect) this.target;
                // createFilter is called once for each argument, and the result is a two-element
                // array with "source" first and "source2" second.
                Filter source = filterEffect.createFilter().getArg("source");
                Filter source2 = filterEffect.createFilter().getArg("source2");
                return new Filter[]{source, source2};
            case 1:
                FilterWorker filterWorker = (FilterWorker) this.target;
                BitmapSelectionView bitmapSelectionView = (BitmapSelectionView) filterWorker.owner;
                ImageState imageState = (ImageState) filterWorker.payload;
                String tag = BitmapSelectionView.TAG;
                bitmapSelectionView.getClass();
                // Any exception from updateContour is swallowed, and eval returns null in both
                // outcomes, so a caller cannot tell failure from success.
                try {
                    bitmapSelectionView.updateContour(imageState);
                    return null;
                } catch (Exception e) {
                    return null;
                }
            default:
                PapActivity papActivity = ((FilterChangeListener) ((AnimationTask) this.target).state).activity;
                // Locking on the activity keeps this cache reprioritizing from interleaving with
                // other code that synchronizes on the same activity.
                synchronized (papActivity) {
                    EditorModel editorModel = papActivity.model;
                    // Reprioritizing happens only when a result filter exists and the evaluator's
                    // cache is a UsageCache; otherwise the code goes straight to queuing the
                    // preview.
                    if (editorModel.resultFilter != null && (editorModel.evaluator.getCache() instanceof UsageCache)) {
                        UsageCache usageCache = (UsageCache) papActivity.model.evaluator.getCache();
                        usageCache.clearSpecialPriorities();
                        // Fresh stats and an empty debug trail are installed before
                        // prioritizeFilterCache walks from the result filter, starting with the
                        // value 0.
                        ImageStats imageStats = new ImageStats();
                        imageStats.map = new HashMap<>();
                        imageStats.list = new ArrayList<>();
                        papActivity.stats = imageStats;
                        papActivity.debugTrail = "";
                        papActivity.prioritizeFilterCache(usageCache, papActivity.model.resultFilter, 0);
                    }
                }
                AnimationTask animationTask = (AnimationTask) this.target;
                PapActivity papActivity2 = ((FilterChangeListener) animationTask.state).activity;
                ProgressiveBrush progressiveBrush = papActivity2.model.progressiveTask;
                // The progressive brush is passed to queuePreview only while ListAccess reports it
                // active; otherwise the preview is queued with null.
                if (ListAccess.isActive(progressiveBrush)) {
                    papActivity2.queuePreview((Filter) animationTask.target, animationTask.extra, progressiveBrush);
                    return null;
                }
                papActivity2.queuePreview((Filter) animationTask.target, animationTask.extra, null);
                return null;
        }
    }
}
