/*
 * Background job that measures the exported size of one image for a resize entry, then on the UI
 * thread stores that size on the entry and refreshes the labels. The generation captured at
 * construction is compared with ResizeState.generation both before and after the work, so a task
 * started before a newer request is dropped.
 */
package app.ui;

import android.os.AsyncTask;

import com.bravotec.paplib.model.ScaleResult;

import app.render2.Size;

public final class PreviewLoadTask extends AsyncTask {
    public final ResizeState state;
    public final int generation;
    public final int index;
    public final ScaleResult entry;

    public PreviewLoadTask(ResizeState resizeState, int i, int i2, ScaleResult scaleResult) {
        super();
        this.state = resizeState;
        this.generation = i;
        this.index = i2;
        this.entry = scaleResult;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;

        // Skip the work if a newer request has been made meanwhile
        if (this.generation != state.generation) return null;

        ResizeState resizeState = this.state;

        Size[] sizes = resizeState.imageStore.computeSizes(resizeState.activity, new int[] { this.index });
        // A null or empty result yields null, and onPostExecute ignores it.
        return (sizes == null || sizes.length <= 0) ? null : sizes[0];
    }

    @Override
    public final void onPostExecute(Object obj) {
        Size size = (Size) obj;
        if (this.generation != state.generation) return;
        ResizeState state = this.state;
        ScaleResult curEntry = state.results[0];
        ScaleResult thisEntry = this.entry;
        // The size is applied only if this entry is still the one selected in results[0]; for
        // example, a 1000x800 size then sets actual to 800000.
        if (curEntry != thisEntry || size == null) return;

        thisEntry.exportedAt = size;
        thisEntry.actual = size.width * size.height;

        ResolutionUtils.updateResolutionLabels(state.imageStore, thisEntry, state.titleLabel, state.detailLabel, state.mode);
    }
}
