/*
 * Loads the scale results for source off the UI thread, then builds a resolution dialog around
 * contentView on the UI thread. onPostExecute publishes the results in sizeOptions[0], attaches a
 * SeekBarListener2, labels the ticks in megapixels, picks the starting position and shows width
 * and height through ResolutionLabels. With custom sizes enabled it also adds a touch-driven
 * DispatchRunnable and a ResolutionLongClickListener on the width label. Unlike
 * ResolutionDialogTask, busyFlags and entries come from the caller, and a single try block also
 * covers showing the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.helpers.GeneratorFilterModel;
import app.render2.Size;
import app.tasks.DispatchRunnable;
import app.widget.DialogClickHandler;
import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import java.util.ArrayList;

public final class ResolutionInitTask extends AsyncTask<String, Void, ScaleResults> {

    public final PapActivity activity;
    public final ScaleResults[] sizeOptions;
    public final TextView heightLabel;
    public final GeneratorFilterModel source;
    public final int count;
    public final TextView widthLabel;
    public final SeekBar seekBar;
    public final View contentView;
    public final View hintView;
    public final TextView summaryView;
    public final EditText inputField;
    public final Spinner spinner;
    /**
     * Supplied by the caller and read by ResolutionLongClickListener through this task.
     */
    public final boolean[] busyFlags;
    public final ScaleResult[] entries;
    public final ArrayList history;

    public ResolutionInitTask(GeneratorFilterModel sourceArg, PapActivity context, ScaleResults[] sizeOptionsArg, final SeekBar seekBar, boolean[] busyFlags, ScaleResult[] entries, TextView resolutionWidth, TextView resolutionHeight, View contentView, View hintView, int count, EditText inputField, Spinner spinner, TextView summaryView, ArrayList history) {
        this.source = sourceArg;
        this.activity = context;
        this.sizeOptions = sizeOptionsArg;
        this.seekBar = seekBar;
        this.busyFlags = busyFlags;
        this.entries = entries;
        this.widthLabel = resolutionWidth;
        this.heightLabel = resolutionHeight;
        this.contentView = contentView;
        this.hintView = hintView;
        this.count = count;
        this.inputField = inputField;
        this.spinner = spinner;
        this.summaryView = summaryView;
        this.history = history;
    }

    @Override
    public final ScaleResults doInBackground(String... params) {
        final PapActivity context = this.activity;
        // Runs on the background thread; null is passed to onPostExecute as it is.
        return source.getScaleResults(context);
    }


    @Override
    public final void onPostExecute(ScaleResults resolutions) {
        TextView resolutionWidth = this.widthLabel;
        View cropView = this.contentView;
        final GeneratorFilterModel model = source;
        final PapActivity context = this.activity;
        SeekBar resolutionSeekBar = seekBar;
        try {
            // Stored even when null; the custom-size listeners below read the results back from
            // here.
            sizeOptions[0] = resolutions;
            resolutionSeekBar.incrementProgressBy(1);
            resolutionSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, 0, resolutions));

            SeekBarTickMarks seekBarTickMarks = (SeekBarTickMarks) cropView.findViewById(R.id.seek_bar_tick_marks);
            if (resolutions != null) {
                // A max of length-1 keeps every progress value a valid index.
                resolutionSeekBar.setMax(resolutions.results.length - 1);
                float[] labels = new float[resolutions.results.length];
                for (int i = 0; i < resolutions.results.length; i++) {
                    Size size = resolutions.results[i].exportedAt;
                    // Area in megapixels, e.g. 6000x4000 gives 24.0.
                    labels[i] = (size.width * size.height) * (1.0f / 1000000);
                }
                seekBarTickMarks.setSeekBar(resolutionSeekBar);
                seekBarTickMarks.setLabelsFromMegapixels(labels);
                // Starts at the closest match for the default size; a non-null override replaces
                // it.
                int progress = resolutions.findClosestIndex(model.settings.defaultSize);
                progress = (model.settings.sizeOverride != null) ? resolutions.findClosestIndex(model.settings.sizeOverride) : progress;
                // A negative index falls back to the middle entry, e.g. 9 results give 4.
                if (progress < 0) {
                    progress = resolutions.results.length / 2;
                }
                resolutionSeekBar.setProgress(progress);
                // Shows the starting result's size in the width and height labels.
                ResolutionLabels.showResolution(resolutions.results[progress], resolutionWidth, heightLabel);
                if (model.settings.isCustomSizeEnabled()) {
                    Handler resolutionLongPressHandler = new Handler(Looper.getMainLooper());
                    float[] initialTouch = new float[1];
                    int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                    // The runnable and handler reach the touch listener together with the scaled
                    // touch slop.
                    Runnable resolutionLongPress = new DispatchRunnable(23, this, sizeOptions[0], false);
                    resolutionSeekBar.setOnTouchListener(new LongPressCancelListener(initialTouch, resolutionLongPressHandler, resolutionLongPress, touchSlop, 0));
                    // Long-pressing the width label opens the custom size dialog.
                    resolutionWidth.setOnLongClickListener(new ResolutionLongClickListener(this, sizeOptions[0]));
                }
            } else {
                // With no results the hint is hidden, but the dialog is still shown.
                hintView.setVisibility(View.GONE);
            }

            // Formatted with count and used as the dialog title.
            final String negativeButtonText = context.getString(R.string.crop_resolutions, this.count);
            new AlertDialog.Builder(context)
                    .setView(cropView)
                    .setPositiveButton(R.string.back, new DialogClickHandler(2, this))
                    .setNegativeButton(R.string.cancel, null)
                    .setTitle(negativeButtonText)
                    .create()
                    .show();
        } catch (Throwable ex) {
            // Any failure while wiring or showing the dialog ends in the same alert.
            context.showAlert(context.getString(R.string.ERROR_BUILDING_RESOLUTION_DIALOG));
        }
    }
}
