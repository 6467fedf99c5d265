/*
 * Long-press handler for the width label that opens a custom width and height dialog, seeded from
 * the chosen entry if one is set, otherwise from the result under the seek bar. Caps come from the
 * largest result's expected value at the current aspect ratio. A pair of DimensionTextWatchers
 * keeps the inputs in proportion, and OK passes the inputs, caps and the task's shared arrays and
 * labels to ResizePreviewListener.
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

public final class ResolutionLongClickListener implements View.OnLongClickListener {

    public final ScaleResults resolutions;
    public final ResolutionInitTask loader;

    public ResolutionLongClickListener(ResolutionInitTask taskArg, ScaleResults resultsArg) {
        this.loader = taskArg;
        this.resolutions = resultsArg;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ResolutionInitTask task = loader;
        Context context = task.activity;
        // Shared arrays owned by the task's caller; the same instances go to the OK listener.
        boolean[] busy = task.busyFlags;
        ScaleResult[] entries = task.entries;
        TextView widthView = task.widthLabel;

        ScaleResult currentEntry = entries[0];
        SeekBar resolutionSeekBar = task.seekBar;
        ScaleResults currentResolutions = resolutions;

        Size currentRes;
        if (currentEntry != null) {
            currentRes = currentEntry.exportedAt;
        } else {
            if (currentResolutions == null) {
                // Without results the long press is consumed and nothing opens.
                return true;
            }
            currentRes = currentResolutions.results[resolutionSeekBar.getProgress()].exportedAt;
        }
        // e.g. 3000x2000 gives 1.5.
        float aspectRatio = currentRes.width / (float) currentRes.height;
        // The last result's expected value is the ceiling for both caps.
        int max = currentResolutions.results[currentResolutions.results.length - 1].expected;
        int maxWidth = BitmapUtils.sizeForArea(max, aspectRatio).width;
        int maxHeight = BitmapUtils.sizeForArea(max, aspectRatio).height;

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        float scale = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. density 3.0 gives 48.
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

        // Guard shared only by the two watchers, so each programmatic edit is not echoed back.
        final boolean[] updating = {false};
        // Mode 0 divides: typing 3000 with ratio 1.5 sets the height to 2000, after the typed
        // width is capped at maxWidth.
        widthInput.addTextChangedListener(new DimensionTextWatcher(updating, maxWidth, aspectRatio, heightInput, 0));
        // Mode 1 multiplies: typing 2000 sets the width to 3000, after the typed height is capped
        // at maxHeight.
        heightInput.addTextChangedListener(new DimensionTextWatcher(updating, maxHeight, aspectRatio, widthInput, 1));

        new AlertDialog.Builder(context)
                .setTitle("Set Resolution")
                .setView(view)
                .setPositiveButton(android.R.string.ok, new ResizePreviewListener(
                        widthInput, heightInput, maxWidth, maxHeight,
                        busy, resolutionSeekBar, currentResolutions, entries, widthView, task.heightLabel))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Consumes the long press so no click follows.
        return true;
    }
}
