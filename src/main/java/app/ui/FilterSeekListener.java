/*
 * Maps a resolution seek bar's progress to a scale result in one of two modes, picked by the
 * shared enabledFlag. When the flag is set, progress 0 to 200 interpolates across the actual
 * values in filter.results, the result findResult returns for that value goes into row, and a
 * PreviewLoadTask starts with a fresh generation. When the flag is clear, progress indexes
 * filter.results directly and the result is shown through the dialog task's labels. A null filter
 * ignores every change.
 */
package app.ui;

import android.widget.SeekBar;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;
import java.text.DecimalFormat;

public final class FilterSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final ResolutionDialogTask state;
    /**
     * This is a one-element array, so a flag change the creator makes after construction is seen
     * on the next event.
     */
    public final boolean[] enabledFlag;
    public final ScaleResults filter;
    public final ResizeState row;
    public final ScaleResult[] values;

    public FilterSeekListener(ScaleResults filter, ResolutionDialogTask state, ResizeState row, ScaleResult[] values, boolean[] enabledFlag) {
        this.state = state;
        this.enabledFlag = enabledFlag;
        this.filter = filter;
        this.row = row;
        this.values = values;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (enabledFlag[0] && filter != null) {
            int expected = 0;
            DecimalFormat format = ResolutionUtils.megapixelFormat;
            if (filter.results.length == 1) {
                expected = filter.results[0].actual;
            } else {
                // Example with actual values 100, 200, 400 and progress 150: fraction 0.75,
                // position 1.5, index 1, expected round(0.5 * (400 - 200) + 200) = 300. Progress
                // 200 gives index 2, which takes the last value.
                float fraction = (float) Math.max(0, Math.min(200, progress)) / 200;
                int index = filter.results.length - 1;
                float position = fraction * index;
                index = (int) Math.floor(position);
                if (index >= filter.results.length - 1) {
                    expected = filter.results[filter.results.length - 1].actual;
                } else {
                    ScaleResult left = filter.results[index];
                    expected = left.actual;
                    ScaleResult right = filter.results[index + 1];
                    expected = Math.round((position - index) * (right.actual - expected) + expected);
                }
            }
            ResizeState resizeState = row;
            ScaleResult itemResult = ResolutionUtils.findResult(resizeState.model, expected);
            resizeState.results[0] = itemResult;
            resizeState.titleLabel.setTextColor(0xFFBBBBBB);
            // Both branches raise row.generation, so any PreviewLoadTask started earlier holds a
            // smaller number than the current one.
            int generation = resizeState.generation + 1;
            ++resizeState.generation;
            (new PreviewLoadTask(resizeState, generation, expected, itemResult)).execute();
        } else if (filter != null) {
            if (row != null) {
                ++row.generation;
            }

            values[0] = null;
            ResolutionDialogTask dialogTask = state;
            ResolutionUtils.showResult(dialogTask.source, filter.results[progress], dialogTask.primaryLabel, dialogTask.secondaryLabel, dialogTask.initialIndex);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
