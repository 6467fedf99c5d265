/*
 * Shared state for a resize dialog, read by ResizeAndRecomputeListener and PreviewLoadTask: the
 * activity, image store, scale model, label views and mode, plus a one-slot results array holding
 * the selected entry.
 */
package app.ui;

import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import android.widget.TextView;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.PapActivity;

public final class ResizeState {
    public final PapActivity activity;
    public final GeneratorFilterModel imageStore;
    public final ScaleResults model;
    public final ScaleResult[] results;
    public final TextView titleLabel;
    public final TextView detailLabel;
    public final int mode;
    /**
     * Declared volatile because the listener increments it on the UI thread while PreviewLoadTask
     * reads it in doInBackground on a worker thread; each increment invalidates older tasks.
     */
    public volatile int generation = 0;

    public ResizeState(PapActivity activity, GeneratorFilterModel imageStore, ScaleResults model, ScaleResult[] exportedResolution, TextView textView2, TextView textView3, int i) {
        this.activity = activity;
        this.imageStore = imageStore;
        this.model = model;
        this.results = exportedResolution;
        this.titleLabel = textView2;
        this.detailLabel = textView3;
        this.mode = i;
    }
}
