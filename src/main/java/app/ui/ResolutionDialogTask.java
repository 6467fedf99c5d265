/*
 * Loads the scale results for source off the UI thread, then builds the export-size dialog around
 * contentView on the UI thread. onPostExecute publishes the results through sizeOptions[0],
 * creates a ResizeState and wires the seek bar to a FilterSeekListener. It then labels the ticks
 * in megapixels, chooses the starting position and, when custom sizes are enabled, adds a
 * long-press runnable and a label long-click dialog. A fresh busy array and chosen-entry array are
 * created on each run and shared by these listeners and by the OK button's ExportClickListener.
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
import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

public final class ResolutionDialogTask extends AsyncTask<String, Void, ScaleResults> {

    public final PapActivity activity;
    public final ScaleResults[] sizeOptions;
    public final TextView secondaryLabel;
    public final GeneratorFilterModel source;
    public final int initialIndex;
    public final TextView primaryLabel;
    public final SeekBar seekBar;
    public final View contentView;
    public final View noticeView;
    public final TextView summaryView;
    public final EditText inputField;
    public final Spinner spinner;

    public ResolutionDialogTask(GeneratorFilterModel sourceArg, PapActivity context, ScaleResults[] sizeOptionsArg, TextView primaryLabelArg, TextView secondaryLabelArg, int initialIndex, final SeekBar seekBar, View contentView, View noticeView, TextView summaryView, EditText inputField, Spinner spinner) {
        this.source = sourceArg;
        this.activity = context;
        this.sizeOptions = sizeOptionsArg;
        this.primaryLabel = primaryLabelArg;
        this.secondaryLabel = secondaryLabelArg;
        this.initialIndex = initialIndex;
        this.seekBar = seekBar;
        this.contentView = contentView;
        this.noticeView = noticeView;
        this.summaryView = summaryView;
        this.inputField = inputField;
        this.spinner = spinner;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final ScaleResults doInBackground(String... params) {
        // Runs on the background thread; the result goes straight to onPostExecute, including
        // null.
        return source.getScaleResults(activity);
    }

    @Override
    public final void onPostExecute(ScaleResults resolutions) {
        View view = this.contentView;
        final PapActivity context = this.activity;
        boolean[] busyFlags = new boolean[1];
        busyFlags[0] = false;
        // Starts null; ResolutionDialogLauncher prefers a non-null entry here over the seek bar
        // position.
        ScaleResult[] scaleResults = new ScaleResult[1];
        scaleResults[0] = null;
        ResizeState scaleMonitor;
        SeekBar seekBar;
        try {
            // Stored even when null, so readers of sizeOptions must check it.
            sizeOptions[0] = resolutions;
            // No ResizeState is built without results, and the listeners then receive null.
            scaleMonitor = resolutions != null ? new ResizeState(context, source, resolutions, scaleResults, primaryLabel, secondaryLabel, initialIndex) : null;
            seekBar = this.seekBar;
            seekBar.incrementProgressBy(1);
            seekBar.setOnSeekBarChangeListener(new FilterSeekListener(resolutions, this, scaleMonitor, scaleResults, busyFlags));

            SeekBarTickMarks seekBarTickMarks = (SeekBarTickMarks) view.findViewById(R.id.seek_bar_tick_marks);
            if (resolutions != null) {
                // A max of length-1 makes every progress value a valid index into results.
                seekBar.setMax(resolutions.results.length - 1);
                float[] labels = new float[resolutions.results.length];
                for (int i = 0; i < resolutions.results.length; i++) {
                    Size size = resolutions.results[i].exportedAt;
                    // Pixel area in megapixels, e.g. 4000x3000 gives 12.0.
                    labels[i] = (size.width * size.height) * (1.0f / 1000000);
                }
                seekBarTickMarks.setSeekBar(seekBar);
                seekBarTickMarks.setLabelsFromMegapixels(labels);
                // Starts from count; a negative count falls back to the closest match for the
                // default size.
                int progress = resolutions.count;
                if (progress < 0) {
                    progress = resolutions.findClosestIndex(this.source.settings.defaultSize);
                }
                // A non-null override replaces whatever was chosen above, count included.
                progress = (this.source.settings.sizeOverride != null) ? resolutions.findClosestIndex(this.source.settings.sizeOverride) : progress;
                if (progress < 0) {
                    // The last resort is the middle entry, e.g. 7 results give index 3.
                    progress = resolutions.results.length / 2;
                }
                seekBar.setProgress(progress);
                ResolutionUtils.showResolutionInfo(this.source, resolutions.results[progress], primaryLabel, secondaryLabel, initialIndex);
                if (source.settings.isCustomSizeEnabled()) {
                    // The runnable and the main-looper handler go to the touch listener along with
                    // the scaled touch slop.
                    Handler resolutionLongPressHandler = new Handler(Looper.getMainLooper());
                    float[] initialTouch = new float[1];
                    int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                    Runnable resolutionLongPress = new TaskRunner(this,
                            busyFlags, resolutions, scaleResults, scaleMonitor, 1);
                    seekBar.setOnTouchListener(new LongPressCancelListener(initialTouch, resolutionLongPressHandler, resolutionLongPress, touchSlop, 1));
                }
                if (source.settings.isCustomSizeEnabled()) {
                    primaryLabel.setOnLongClickListener(new ResolutionDialogLauncher(
                            resolutions, this, scaleMonitor,
                            scaleResults, busyFlags));
                }
            } else {
                // Without results the notice view is hidden and the dialog still opens.
                noticeView.setVisibility(View.GONE);
            }
        } catch (Throwable ex) {
            context.showAlert(context.getString(R.string.ERROR_BUILDING_RESOLUTION_DIALOG));
            return;
        }
        // Failures while creating the dialog are caught separately and reported with the same
        // message.
        try {
            new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton(R.string.ok, new ExportClickListener(this, scaleResults))
                    .setNegativeButton(R.string.cancel, new DialogButtonListener(4))
                    .setTitle(R.string.export_size)
                    .create()
                    .show();
        } catch (Throwable ex) {
            context.showAlert(context.getString(R.string.ERROR_BUILDING_RESOLUTION_DIALOG));
        }
    }

    @Override
    public final void onProgressUpdate(Void... values) {
    }
}
