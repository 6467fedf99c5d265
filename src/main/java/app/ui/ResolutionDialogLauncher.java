/*
 * Long-press handler that opens a custom width and height dialog seeded from the size currently in
 * effect: the chosen entry if one is set, otherwise the result under the seek bar. Caps come from
 * the largest result's expected value split by the current aspect ratio. The two inputs are linked
 * through a pair of LinkedDimensionWatchers, and pressing OK hands the inputs, caps and the task's
 * shared state to ResizeAndRecomputeListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.render2.BitmapUtils;
import app.render2.Size;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

public final class ResolutionDialogLauncher implements View.OnLongClickListener {

    /**
     * busy and entries are one-element arrays created by ResolutionDialogTask and shared with its
     * seek and touch listeners.
     */
    public final boolean[] busy;
    public final ScaleResults resolutions;
    public final ResizeState updater;
    public final ScaleResult[] entries;
    public final ResolutionDialogTask loader;

    public ResolutionDialogLauncher(ScaleResults resultsArg, ResolutionDialogTask taskArg, ResizeState stateArg, ScaleResult[] entriesArg, boolean[] busyArg) {
        this.loader = taskArg;
        this.resolutions = resultsArg;
        this.busy = busyArg;
        this.entries = entriesArg;
        this.updater = stateArg;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ResolutionDialogTask task = loader;
        TextView widthView = task.primaryLabel;

        // A set entry takes precedence over the seek bar position.
        ScaleResult currentEntry = entries[0];
        SeekBar resolutionSeekBar = task.seekBar;
        ScaleResults currentResolutions = resolutions;

        Size currentRes;
        if (currentEntry != null) {
            currentRes = currentEntry.exportedAt;
        } else {
            if (currentResolutions == null) {
                // Returning true still consumes the long press when no results are loaded.
                return true;
            }
            // Progress ranges over 0..length-1 because the task set the seek bar max from the same
            // results.
            currentRes = currentResolutions.results[resolutionSeekBar.getProgress()].exportedAt;
        }
        // Float division keeps the fraction, e.g. 4000x3000 gives 1.3333.
        float aspectRatio = currentRes.width / (float) currentRes.height;
        // The last result's expected value is used as the ceiling for both caps.
        int max = currentResolutions.results[currentResolutions.results.length - 1].expected;
        int maxWidth = BitmapUtils.sizeForArea(max, aspectRatio).width;
        int maxHeight = BitmapUtils.sizeForArea(max, aspectRatio).height;

        Context context = task.activity;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        float scale = context.getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px on each side.
        int padding = (int) (16 * scale);
        view.setPadding(padding, padding, padding, padding);

        EditText widthInput = new EditText(context);
        widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        widthInput.setText(String.valueOf(currentRes.width));
        widthInput.setHint("Width");
        EditText heightInput = new EditText(context);
        heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        heightInput.setText(String.valueOf(currentRes.height));
        heightInput.setHint("Height");
        TextView widthLabel = new TextView(context);
        widthLabel.setText("Width (max " + maxWidth + ")");
        TextView heightLabel = new TextView(context);
        heightLabel.setText("Height (max " + maxHeight + ")");
        view.addView(widthLabel);
        view.addView(widthInput);
        view.addView(heightLabel);
        view.addView(heightInput);

        // Guard shared only by the two watchers, separate from busy.
        final boolean[] updating = {false};
        widthInput.addTextChangedListener(new LinkedDimensionWatcher(widthInput, heightInput, aspectRatio, maxWidth, maxHeight, updating, 0));
        // Field order is swapped so each watcher receives the field it is attached to first.
        heightInput.addTextChangedListener(new LinkedDimensionWatcher(heightInput, widthInput, aspectRatio, maxWidth, maxHeight, updating, 1));

        new AlertDialog.Builder(context)
                .setTitle("Set Resolution")
                .setView(view)
                .setPositiveButton(android.R.string.ok, new ResizeAndRecomputeListener(
                        widthInput, heightInput, maxWidth, maxHeight, max,
                        busy, resolutionSeekBar, currentResolutions, updater, entries, task.source, widthView, task.secondaryLabel, task.initialIndex))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
