/*
 * Builds and shows the save dialog: a file name kept in step with the chosen image format, a
 * directory picker, a format spinner, and a resolution seek bar filled from export configurations
 * that the model loads on a background task. In standard mode the seek bar steps through the
 * configurations by index. When the settings allow it, a long press switches the bar to a 200-step
 * fine mode, where positions interpolate pixel counts and FineModeController resolves previews
 * asynchronously. A long press on the resolution text opens a dialog for an exact width and
 * height. Listeners share state through one-element arrays, and on Save a fine-mode configuration,
 * if set, takes priority over the seek-bar one and decides between saving the existing bitmap and
 * recomputing.
 */
package com.bravotec.paplib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravotec.gui.FileChooser;
import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.R;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class SaveDialog {

    public static final String TAG = SaveDialog.class.toString();

    /**
     * Grey applied to the resolution text while a fine-mode preview is still being resolved;
     * setExportConfiguration restores the default color once real dimensions are shown.
     */
    private final static int STALE_RESOLUTION_COLOR = 0xffbbbbbb;

    /**
     * Pattern "#.#" keeps at most one decimal digit and drops a trailing zero, so 12.0 prints as
     * "12" and 2.0736 as "2.1"; it is shared by the megapixel label and the compute-time estimate.
     */
    private static final DecimalFormat format = new DecimalFormat("#.#");

    /**
     * Maps the format name to an extension, with anything other than PNG or WEBP treated as JPG,
     * then replaces the final ".xxx" segment or appends the extension when the name has no dot.
     * For example "photo.v2.jpg" with WEBP becomes "photo.v2.webp". A name ending in a bare dot
     * does not match the regex and is left as it is.
     */
    private static void conformFileNameToExtension(final EditText filename, final String formatName) {
        String ext;
        if (TextUtils.equals(formatName, "PNG")) {
            ext = ".png";
        } else if (TextUtils.equals(formatName, "WEBP")) {
            ext = ".webp";
        } else { // JPG as default
            ext = ".jpg";
        }

        final String fileName = filename.getText().toString();
        final int dotIndex = fileName.indexOf('.');
        String newFilename;
        if (dotIndex >= 0) {
            newFilename = fileName.replaceFirst("[.][^.]+$", ext);
        } else {
            newFilename = fileName + ext;
        }
        // Text is only written when it changes; this call runs from afterTextChanged, so setText
        // fires the watcher again, and that second pass finds the name already conforming and
        // stops instead of recursing.
        if (!TextUtils.equals(fileName, newFilename)) {
            // The caret position is taken from the selection end and clamped to the new length, so
            // the caret stays where the user was typing unless the name got shorter.
            int selectionStart = filename.getSelectionEnd();
            filename.setText(newFilename);
            final int newSelectionStart = Math.min(selectionStart, newFilename.length());
            filename.setSelection(newSelectionStart, newSelectionStart);
            Log.d(TAG, "setting file name to " + newFilename);
        }
    }

    /**
     * Builds a configuration for a user-typed width and height by choosing a base configuration
     * with at least that many pixels. If the lookup reports none, it falls back to the last,
     * largest configuration and clamps each side to that configuration's dimensions. The base
     * bitmap is reused when it holds at least the requested pixels; otherwise the result is marked
     * for recompute.
     */
    static Model.ExportConfiguration createExactExportConfiguration(final Model.ExportConfigurations exportConfigurations,
                                                                    int width, int height) {

        int valuePC = width * height;
        int exportConfigIndex = exportConfigurations.getConfigurationIndexAtLeastPixelCount(valuePC);
        if (exportConfigIndex < 0) {
            // beyond limit: constrain export
            exportConfigIndex = exportConfigurations.exportConfigurations.length - 1;
            Dimensions maxDims = exportConfigurations.exportConfigurations[exportConfigIndex].exportDimensions;
            if (maxDims != null) {
                // Each side is clamped on its own, so the aspect ratio can change; for example
                // 5000x100 against a 4000x3000 limit becomes 4000x100.
                width = Math.min(width, maxDims.width);
                height = Math.min(height, maxDims.height);
                valuePC = width * height;
            }
        }
        final Model.ExportConfiguration baseConfig = exportConfigurations.exportConfigurations[exportConfigIndex];

        // Create a configuration for the exact dimensions the user set
        final Model.ExportConfiguration ec = new Model.ExportConfiguration();
        // exactExportDimensions is what Save checks first: with it set, the bitmap is saved at
        // these exact dimensions, and a recompute also receives them.
        ec.exactExportDimensions = new Dimensions(width, height);
        ec.exportDimensions = new Dimensions(width, height);
        ec.actualPixelCount = valuePC;
        ec.scale = true;

        final Bitmap baseBitmap = baseConfig.bitmap;
        final int bitmapPixelCount = baseBitmap != null ? baseBitmap.getWidth() * baseBitmap.getHeight() : 0;
        // Reuse only works when the bitmap has at least as many pixels as requested, so the save
        // only ever scales down. Otherwise the bitmap is dropped, and the base configuration's
        // expected pixel count and compute time stand in for the recompute request and its
        // estimate.
        if (baseBitmap != null && bitmapPixelCount >= valuePC) {
            ec.bitmap = baseBitmap;
            ec.recompute = false;
            ec.expectedPixelCount = valuePC;
        } else {
            ec.bitmap = null;
            ec.recompute = true;
            ec.expectedPixelCount = baseConfig.expectedPixelCount;
            ec.computeTime = baseConfig.computeTime;
        }
        return ec;
    }

    /**
     * Runs fine-mode previews, one at a time in effect. apply publishes a provisional
     * configuration at once and then asks the model, off the main thread, for the real result
     * dimensions. Each apply or cancel advances seq, and a task whose captured number is no longer
     * current drops its work both before querying the model and before touching the UI.
     */
    static class FineModeController {
        /**
         * Volatile because doInBackground reads it on a worker thread while apply and cancel write
         * it from UI listeners.
         */
        volatile int seq = 0;
        final PapActivity activity;
        final Model model;
        final Model.ExportConfigurations configs;
        /**
         * One-element holder shared with show() and showResolutionEditDialog; a non-null entry is
         * the configuration Save uses in place of the seek-bar selection.
         */
        final Model.ExportConfiguration[] fineModeECRef;
        final TextView resolutionTextView;
        final TextView resolutionDetailTextView;
        final int defaultColor;

        FineModeController(PapActivity activity, Model model, Model.ExportConfigurations configs,
                           Model.ExportConfiguration[] fineModeECRef,
                           TextView resolutionTextView, TextView resolutionDetailTextView, int defaultColor) {
            this.activity = activity;
            this.model = model;
            this.configs = configs;
            this.fineModeECRef = fineModeECRef;
            this.resolutionTextView = resolutionTextView;
            this.resolutionDetailTextView = resolutionDetailTextView;
            this.defaultColor = defaultColor;
        }

        void apply(final int targetPC) {
            final Model.ExportConfiguration ec = createFineModeExportConfiguration(configs, targetPC);
            // Published before the background lookup, so pressing Save meanwhile uses the
            // provisional dimensions estimated from the aspect ratio.
            fineModeECRef[0] = ec;
            resolutionTextView.setTextColor(STALE_RESOLUTION_COLOR);
            // ++seq is not atomic, but every caller of apply and cancel runs from UI-thread
            // listeners, so only reads happen off the main thread.
            final int mySeq = ++seq;
            new AsyncTask<Void, Void, Dimensions>() {
                @Override
                protected Dimensions doInBackground(Void... params) {
                    if (mySeq != seq) return null; // cheap cancellation
                    // The model takes an array of pixel counts; only one is requested, and only
                    // the first result is used.
                    Dimensions[] dims = model.getResultDimensions(activity, new int[]{targetPC});
                    return (dims != null && dims.length > 0) ? dims[0] : null;
                }

                @Override
                protected void onPostExecute(final Dimensions exportDimensions) {
                    // Stale results are dropped when a newer apply or cancel ran, or when the
                    // shared holder now points elsewhere, for example after the exact-size dialog
                    // or leaving fine mode replaced it.
                    if (mySeq != seq || fineModeECRef[0] != ec || exportDimensions == null) return;
                    // The configuration is updated in place; it is the same object held in
                    // fineModeECRef, so a later Save picks up the refined dimensions, while
                    // expectedPixelCount stays at the target.
                    ec.exportDimensions = exportDimensions;
                    ec.actualPixelCount = exportDimensions.width * exportDimensions.height;
                    setExportConfiguration(model, ec, resolutionTextView, resolutionDetailTextView, defaultColor);
                }
            }.execute();
        }

        /**
         * Only advances the sequence number; a running task is not stopped but discards its result
         * when it finishes.
         */
        void cancel() {
            seq += 1;
        }
    }

    /**
     * Estimates a configuration for an arbitrary target pixel count from the configuration whose
     * expectedPixelCount is nearest, with ties going to the earlier one because of the strict
     * comparison. The aspect ratio comes from that configuration's bitmap, else its dimensions,
     * else 1. Then one of three cases is picked: use the bitmap unscaled, scale it down, or
     * recompute.
     */
    static Model.ExportConfiguration createFineModeExportConfiguration(final Model.ExportConfigurations exportConfigurations,
                                                                       final int targetPC) {
        final Model.ExportConfiguration ec = new Model.ExportConfiguration();
        ec.expectedPixelCount = targetPC;

        // Pick the configuration closest to the target pixel count
        Model.ExportConfiguration nearest = null;
        int minDiff = Integer.MAX_VALUE;
        for (Model.ExportConfiguration config : exportConfigurations.exportConfigurations) {
            final int diff = Math.abs(config.expectedPixelCount - targetPC);
            if (diff < minDiff) {
                minDiff = diff;
                nearest = config;
            }
        }
        final Bitmap bmp = nearest != null ? nearest.bitmap : null;

        float aspect = 1f;
        if (bmp != null) {
            // The bitmap's own size is preferred because it reflects the pixels that would
            // actually be saved.
            aspect = (float) bmp.getWidth() / (float) bmp.getHeight();
        } else if (nearest != null && nearest.exportDimensions != null) {
            aspect = (float) nearest.exportDimensions.width / nearest.exportDimensions.height;
        }

        ec.exportDimensions = Bitmaps.getDimensions(aspect, targetPC);
        ec.actualPixelCount = ec.exportDimensions.width * ec.exportDimensions.height;
        ec.bitmap = bmp;

        final int bitmapPC = bmp != null ? bmp.getWidth() * bmp.getHeight() : 0;
        // 5% tolerance: if within 5% of target, use bitmap size as-is
        if (bitmapPC > (float) targetPC * 0.95f && bitmapPC < (float) targetPC * 1.05f && bmp != null) {
            ec.scale = false;
            ec.recompute = false;
            // The dimensions are overwritten with the bitmap's own so the displayed size and pixel
            // count match what is saved unscaled.
            ec.exportDimensions = new Dimensions(bmp.getWidth(), bmp.getHeight());
            ec.actualPixelCount = ec.exportDimensions.width * ec.exportDimensions.height;
        } else if (bmp != null && bitmapPC >= targetPC) {
            ec.scale = true;
            ec.recompute = false;
        } else {
            ec.scale = true;
            ec.recompute = true;
            ec.bitmap = null;
        }

        // Rough compute time estimate, scaled from the nearest configuration
        if (nearest != null && nearest.computeTime > 0 && nearest.expectedPixelCount > 0) {
            ec.computeTime = nearest.computeTime * ((double) targetPC / nearest.expectedPixelCount);
        }
        return ec;
    }

    /**
     * Maps a fine-mode progress linearly onto configuration indices, then interpolates between the
     * actual pixel counts of neighboring configurations. With 5 configurations, max 200 and
     * progress 130: fraction 0.65, position 2.6, index 2, result PC2 + 0.6 × (PC3 − PC2). Progress
     * is clamped to 0..maxProgress first.
     */
    static int fineProgressToPixelCount(final Model.ExportConfigurations configs, final int progress, final int maxProgress) {
        final Model.ExportConfiguration[] configurations = configs.exportConfigurations;
        final int numConfigs = configurations.length;

        // With a single configuration there is nothing to interpolate, so every progress maps to
        // its pixel count.
        if (numConfigs == 1) {
            return configurations[0].actualPixelCount;
        }

        // Pick the value in-between
        final float fraction = (float) Math.max(0, Math.min(maxProgress, progress)) / maxProgress;
        final float position = fraction * (numConfigs - 1);
        final int index = (int) Math.floor(position);

        // Only reached at full progress, where position equals the last index and index + 1 would
        // run past the array.
        if (index >= numConfigs - 1) {
            return configurations[numConfigs - 1].actualPixelCount;
        }

        final int pixelCountA = configurations[index].actualPixelCount;
        final int pixelCountB = configurations[index + 1].actualPixelCount;
        return Math.round(pixelCountA + (position - index) * (pixelCountB - pixelCountA));
    }

    /**
     * Inverse of fineProgressToPixelCount: it finds the first segment whose upper pixel count
     * reaches the target and converts the position inside that segment back to progress. With
     * counts 1M, 2M and 4M and max 200, a 3M target lies halfway through segment 1, so the
     * position is 1.5, the fraction 0.75, and the progress 150, which maps back to 3M.
     */
    static int pixelCountToFineProgress(final Model.ExportConfigurations configs, final int targetPC, final int maxProgress) {
        final Model.ExportConfiguration[] configurations = configs.exportConfigurations;
        final int numConfigs = configurations.length;

        if (numConfigs == 1) {
            // Middle of the bar, which matches the position the long-press toggle uses when there
            // is at most one configuration.
            return maxProgress / 2;
        }

        // Find the target pixel count in-between, inverse of fineProgressToPixelCount
        if (targetPC <= configurations[0].actualPixelCount) {
            return 0;
        }

        if (targetPC >= configurations[numConfigs - 1].actualPixelCount) {
            return maxProgress;
        }

        for (int i = 0; i < numConfigs - 1; i++) {
            final int pixelCountA = configurations[i].actualPixelCount;
            final int pixelCountB = configurations[i + 1].actualPixelCount;
            if (targetPC <= pixelCountB) {
                // Neighbors with equal pixel counts give fraction 0 instead of dividing by zero.
                final float fractionAcrossSegment = pixelCountB > pixelCountA ? (float) (targetPC - pixelCountA) / (pixelCountB - pixelCountA) : 0f;
                final float position = i + fractionAcrossSegment;
                final float fraction = position / (numConfigs - 1);
                return Math.round(fraction * maxProgress);
            }
        }

        return maxProgress;
    }

    private static class Resolutions {
        public Dimensions[] dimensions;
        public double[] computeTimes;
        public int currentPixelCountIndex;
    }

    /**
     * Shows the size as "WxH (N.NMP)", for example "1920x1080 (2.1MP)", and restores the normal
     * text color after a stale preview. It also picks the detail line from the recompute and scale
     * flags.
     */
    private static void setExportConfiguration(final Model model, final Model.ExportConfiguration ec,
                                               final TextView resolutionTextView, final TextView resolutionDetailTextView,
                                               final int defaultResolutionTextColor) {

        final String mp = format.format(ec.exportDimensions.width * ec.exportDimensions.height * 1e-6f);
        resolutionTextView.setText(ec.exportDimensions.width + "x" + ec.exportDimensions.height + " (" + mp + "MP)");
        resolutionTextView.setTextColor(defaultResolutionTextColor);
        // A recompute with a nonzero estimate shows seconds in DEV mode and a generic message
        // otherwise; a recompute without an estimate falls through to the last branch.
        if (ec.computeTime != 0 && ec.recompute) {
            if (model.settings.appMode.equals("DEV")) {
                resolutionDetailTextView.setText("Estimated recompute time: " + format.format(ec.computeTime) + "s");
            } else {
                resolutionDetailTextView.setText("Image will be recomputed");
            }

        } else if (ec.scale && !ec.recompute) {
            if (ec.requiresDownscaling()) {
                resolutionDetailTextView.setText("Current displayed image will be downscaled");
            } else if (ec.requiresUpscaling()) {
                resolutionDetailTextView.setText("Current displayed image will be upscaled");
            } else {
                resolutionDetailTextView.setText("");
            }
        } else {
            // Reached for an unscaled reuse, such as a fine-mode target within the 5% band, and
            // for a recompute that has no time estimate.
            resolutionDetailTextView.setText("Current resolution");
        }
    }

    /**
     * Entry point. It stops with a toast when there is no result filter, then sets up the name,
     * directory and format controls and loads export configurations on a background task. The
     * AlertDialog itself is only built in onPostExecute, so it appears after loading finishes, and
     * any Throwable thrown while wiring it up is reported and shown as an alert.
     */
    public static void show(final PapActivity activity) {

        final View contents = activity.getLayoutInflater().inflate(R.layout.save_dialog, null);
        final Model model = activity.getModel();

        if (model.resultFilter == null) {
            activity.toastShort(activity.getString(R.string.error_save_no_filter_to_save));
            return;
        }

        // One-element array so the picker callback can replace the directory from inside the
        // anonymous class.
        final File[] saveDir = {Model.getResultDir(activity)};
        final Settings.SaveFormat defaultSaveFormat = model.getSettings().saveFormat;
        String sourceName = model.getSourceFileName();
        // The default name is generated against the initial directory and is not regenerated when
        // the user picks another.
        final String defaultFileName = model.generateDefaultResultFileName(saveDir[0], sourceName);

        final EditText fileName = (EditText) contents.findViewById(R.id.filename_edittext);
        fileName.setText(defaultFileName);

        final TextView pathText = (TextView) contents.findViewById(R.id.path_textview);
        final View.OnClickListener setPath = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new FileChooser(activity).setTitle(activity.getString(R.string.save_dir_select_path_title))
                        .setFileType("DIR").setDir(saveDir[0]).setOnFileSelected(new Function1() {
                    @Override
                    public Object eval(Object f) {
                        // Only directories are accepted. Save reads the directory back from
                        // pathText, so when getCanonicalPath fails the text keeps the old path
                        // even though saveDir was updated.
                        if (f instanceof File) {
                            File file = (File) f;
                            if (file.isDirectory()) {
                                saveDir[0] = file;
                                try {
                                    pathText.setText(saveDir[0].getCanonicalPath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                }).show();
            }
        };

        pathText.setText(saveDir[0].getAbsolutePath());
        pathText.setOnClickListener(setPath);
        ((ImageButton) contents.findViewById(R.id.path_button)).setOnClickListener(setPath);

        final Spinner type = (Spinner) contents.findViewById(R.id.type_spinner);
        // The format list comes from one of two resource arrays, depending on settings.hasMax().
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                activity,
                model.settings.hasMax() ? R.array.file_formats_entries_max : R.array.file_formats_entries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
        // getPosition returns -1 for an unknown entry, which falls back to the first format.
        int position = Math.max(0, adapter.getPosition(defaultSaveFormat.toString()));
        type.setSelection(position);

        // In FREE mode the spinner is disabled, so the saved default format is the only choice.
        if ("FREE".equals(model.settings.appMode)) {
            type.setEnabled(false);
        }

        final View resolutionContainer = contents.findViewById(R.id.resolution_container);
        final SeekBar resolutionSeekBar = (SeekBar) contents.findViewById(R.id.resolution_seekbar);

        // Fine mode state
        final int FINE_MODE_RESOLUTION = 200;

        // Holder that lets the Save button tell whether configuration loading returned null.
        final Model.ExportConfigurations[] exportConfigurationsArray = new Model.ExportConfigurations[1];

        fileName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-applies the extension of the selected format;
                // conformFileNameToExtension only writes when the name changes, so this does not
                // loop.
                conformFileNameToExtension(fileName, type.getSelectedItem().toString());
            }
        });

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Changing the format rewrites the extension of the current name straight away.
                conformFileNameToExtension(fileName, type.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final TextView resolutionTextView = (TextView) contents.findViewById(R.id.resolution_textview);
        resolutionTextView.setText("unknown");
        // Captured before any stale grey is applied, so every later call can restore the original
        // color.
        final int defaultResolutionTextColor = resolutionTextView.getCurrentTextColor();

        final TextView resolutionDetailTextView = (TextView) contents.findViewById(R.id.resolution_details);

        // Configuration loading runs off the main thread. A null result hides the resolution
        // controls and makes Save fall back to the current result bitmap.
        new AsyncTask<String, Void, Model.ExportConfigurations>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Model.ExportConfigurations doInBackground(String... params) {
                return model.getExportConfigurations(activity);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            @Override
            protected void onPostExecute(final Model.ExportConfigurations exportConfigurations) {
                try {
                    exportConfigurationsArray[0] = exportConfigurations;

                    // Fine mode state
                    final boolean[] fineMode = {false};
                    final Model.ExportConfiguration[] fineModeECRef = {null};

                    // Controller for live fine-mode previews
                    final FineModeController fmc = exportConfigurations != null
                            ? new FineModeController(activity, model, exportConfigurations, fineModeECRef,
                            resolutionTextView, resolutionDetailTextView, defaultResolutionTextColor)
                            : null;

                    // Nudge the progress by one step before the listener is attached
                    resolutionSeekBar.incrementProgressBy(1);

                    resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // In fine mode the progress runs from 0 to 200 and is converted to a
                            // pixel count; in standard mode it is used directly as a configuration
                            // index. Any standard change cancels a pending preview and clears the
                            // fine configuration, so Save uses the indexed one.
                            if (fineMode[0] && exportConfigurations != null) {
                                int targetPC = fineProgressToPixelCount(exportConfigurations, progress, FINE_MODE_RESOLUTION);
                                fmc.apply(targetPC);
                            } else if (exportConfigurations != null) {
                                if (fmc != null) fmc.cancel();
                                fineModeECRef[0] = null;
                                setExportConfiguration(model, exportConfigurations.exportConfigurations[progress],
                                        resolutionTextView, resolutionDetailTextView, defaultResolutionTextColor);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

                    final SeekBarTickMarks tickMarks = (SeekBarTickMarks) contents.findViewById(R.id.resolution_tick_marks);

                    if (exportConfigurations != null) {
                        // Standard range: one step per configuration, so every progress is a valid
                        // index.
                        resolutionSeekBar.setMax(exportConfigurations.exportConfigurations.length - 1);

                        // Have labels on seekbar
                        final float[] mps = new float[exportConfigurations.exportConfigurations.length];
                        for (int i = 0; i < exportConfigurations.exportConfigurations.length; i++) {
                            final Model.ExportConfiguration ec = exportConfigurations.exportConfigurations[i];
                            mps[i] = ec.exportDimensions.width * ec.exportDimensions.height * 1e-6f;
                        }
                        tickMarks.setSeekBar(resolutionSeekBar);
                        tickMarks.setLabelsFromMegapixels(mps);

                        // Calculate default resolution
                        int defaultExportConfigIndex = 0;
                        // Default index priority: the best-result-for-least-compute index, else
                        // the configuration closest to the maximum output pixel count. A
                        // remembered preferred resolution overrides both, and a still-negative
                        // index falls back to the middle.
                        if (exportConfigurations.bestResultForLeastComputeIndex < 0) {
                            // no best result: select the closest resolution
                            defaultExportConfigIndex = exportConfigurations.getConfigurationIndexClosestToPixelCount(model.settings.maxOutputPixelCount);
                        } else {
                            // best result for least compute
                            defaultExportConfigIndex = exportConfigurations.bestResultForLeastComputeIndex;
                        }

                        // try to select the previously selected entry
                        if (model.settings.preferredSaveResolution != null) {
                            // preferredSaveResolution is the actual pixel count stored by the last
                            // Save, so the dialog reopens near the previous choice.
                            defaultExportConfigIndex = exportConfigurations.getConfigurationIndexClosestToPixelCount(model.settings.preferredSaveResolution);
                        }

                        // if all else fails, select default by middle index
                        if (defaultExportConfigIndex < 0) {
                            defaultExportConfigIndex = exportConfigurations.exportConfigurations.length / 2;
                        }

                        // The explicit setExportConfiguration below also covers the case where
                        // progress already sits at this index and the listener is not notified.
                        resolutionSeekBar.setProgress(defaultExportConfigIndex);
                        setExportConfiguration(model, exportConfigurations.exportConfigurations[defaultExportConfigIndex], resolutionTextView, resolutionDetailTextView,
                                defaultResolutionTextColor);

                        // Fine-grain mode: long press on seekbar toggles
                        if (model.settings.hasMax()) {
                            final Handler longPressHandler = new Handler(Looper.getMainLooper());
                            final float[] touchDownX = new float[1];
                            // Moving farther than the system touch slop cancels the pending
                            // toggle, so dragging the thumb does not switch modes.
                            final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

                            final Runnable toggleFineMode = new Runnable() {
                                @Override
                                public void run() {
                                    resolutionSeekBar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    // Entering fine mode maps the index to the same relative
                                    // position; with 5 configurations index 3 becomes round(3/4 ×
                                    // 200) = 150. setMax comes before setProgress so that 150 is
                                    // not clamped to the old maximum of 4, and the resulting
                                    // change triggers a preview through fmc.apply.
                                    if (!fineMode[0]) {
                                        fineMode[0] = true;
                                        int currentProgress = resolutionSeekBar.getProgress();
                                        int fineProgress = exportConfigurations.exportConfigurations.length <= 1
                                                ? FINE_MODE_RESOLUTION / 2
                                                : Math.round((float) currentProgress / (exportConfigurations.exportConfigurations.length - 1) * FINE_MODE_RESOLUTION);
                                        resolutionSeekBar.setMax(FINE_MODE_RESOLUTION);
                                        resolutionSeekBar.setProgress(fineProgress);
                                    } else {
                                        // Exit fine mode: find closest standard config by actual result pixel count
                                        Model.ExportConfiguration finalEc = fineModeECRef[0];
                                        int standardProgress = 0;
                                        if (finalEc != null) {
                                            standardProgress = exportConfigurations.getConfigurationIndexClosestToPixelCount(finalEc.actualPixelCount);
                                        }
                                        // Cancelling stops a late preview from redrawing the
                                        // resolution text after returning to standard mode.
                                        if (fmc != null) fmc.cancel();
                                        fineMode[0] = false;
                                        fineModeECRef[0] = null;
                                        resolutionSeekBar.setMax(exportConfigurations.exportConfigurations.length - 1);
                                        resolutionSeekBar.setProgress(standardProgress);
                                    }
                                }
                            };

                            resolutionSeekBar.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getActionMasked()) {
                                        case MotionEvent.ACTION_DOWN:
                                            touchDownX[0] = event.getX();
                                            // The toggle is scheduled after the system long-press
                                            // timeout; UP, CANCEL or a move beyond the slop
                                            // removes it before it fires.
                                            longPressHandler.postDelayed(toggleFineMode, ViewConfiguration.getLongPressTimeout());
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            if (Math.abs(event.getX() - touchDownX[0]) > touchSlop) {
                                                longPressHandler.removeCallbacks(toggleFineMode);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_CANCEL:
                                            longPressHandler.removeCallbacks(toggleFineMode);
                                            break;
                                    }
                                    // Returning false keeps normal SeekBar dragging, so a press
                                    // held still both positions the thumb and toggles the mode.
                                    return false; // pass through to SeekBar's own handling
                                }
                            });

                            // These aliases refer to the same arrays and controller, so changes
                            // made in the exact-size dialog are seen by the seek-bar listener and
                            // by Save.
                            final boolean[] finalFineMode = fineMode;
                            final Model.ExportConfiguration[] finalFineModeEC = fineModeECRef;
                            final FineModeController finalFmc = fmc;

                            resolutionTextView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showResolutionEditDialog(activity, model, exportConfigurations,
                                            finalFineMode, finalFineModeEC, finalFmc,
                                            resolutionSeekBar, resolutionTextView, resolutionDetailTextView,
                                            defaultResolutionTextColor, FINE_MODE_RESOLUTION);
                                    return true;
                                }
                            });
                        }

                    } else {
                        // Without configurations there is nothing to choose, so the whole
                        // resolution section is hidden.
                        resolutionContainer.setVisibility(View.GONE);
                    }

                    new AlertDialog.Builder(activity).setView(contents).setPositiveButton(R.string.general_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final File outputDir = new File(pathText.getText().toString());
                            final String outputFileName = fileName.getText().toString();

                            // The spinner selection below assigns both format and quality in every
                            // branch, so the selected item decides the final encoding.
                            Bitmap.CompressFormat format;
                            int compressionQuality;
                            switch (model.settings.saveFormat) {
                                case PNG:
                                    format = Bitmap.CompressFormat.PNG;
                                    compressionQuality = model.settings.pngSaveQuality;
                                    break;
                                case JPEG:
                                default:
                                    format = Bitmap.CompressFormat.JPEG;
                                    compressionQuality = model.settings.jpegSaveQuality;
                            }

                            if ("PNG".equals(type.getSelectedItem())) {
                                format = Bitmap.CompressFormat.PNG;
                                compressionQuality = model.settings.pngSaveQuality;
                            } else if ("WEBP".equals(type.getSelectedItem())) {
                                // The WEBP compress format is supplied by a Model helper rather
                                // than a fixed constant.
                                format = Model.getWebpCompressFormat();
                                compressionQuality = model.settings.webpSaveQuality;
                            } else { // default to JPEG
                                format = Bitmap.CompressFormat.JPEG;
                                compressionQuality = model.settings.jpegSaveQuality;
                            }

                            Model.ExportConfiguration exportConfiguration = null;

                            // Just in case there's an error loading the export configurations, it might be null
                            if (exportConfigurationsArray[0] == null) {
                                if (activity.getModel().resultBitmap == null) {
                                    activity.toastLong(activity.getString(R.string.error_no_computed_image_to_save));
                                    return;
                                }
                                exportConfiguration = new Model.ExportConfiguration();
                                exportConfiguration.bitmap = activity.getModel().resultBitmap;
                            }

                            // Priority: non-null fine EC > seekbar-selected standard EC
                            if (exportConfiguration == null) {
                                // Every fine-mode apply and every exact-size entry sets this
                                // holder, so a fine-mode progress of up to 200 is not used as an
                                // index below.
                                exportConfiguration = fineModeECRef[0];
                                if (exportConfiguration == null) {
                                    int exportConfigIndex = resolutionSeekBar.getProgress();
                                    exportConfiguration = exportConfigurationsArray[0].exportConfigurations[exportConfigIndex];
                                }
                            }

                            // The analytics string combines the expected pixel count, whether a
                            // recompute happens and whether scaling happens, for example
                            // "2000000/as is/scale".
                            String exportSize = exportConfiguration.expectedPixelCount + "/" + (exportConfiguration.recompute ? "recompute" : "as is") + "/" + (exportConfiguration.scale ? "scale" : "no scale");
                            activity.sendGoogleAnalyticsEvent("Result", "Save type", exportSize);

                            String saveFormatString = format.toString();
                            activity.sendGoogleAnalyticsEvent("Result", "Save format", saveFormatString);

                            String saveResolutionString = "" + exportConfiguration.expectedPixelCount;
                            activity.sendGoogleAnalyticsEvent("Result", "Save resolution", saveResolutionString);

                            // The actual, not expected, pixel count is remembered, and the next
                            // dialog uses it to pick its default index.
                            model.settings.preferredSaveResolution = exportConfiguration.actualPixelCount;

                            // Four save paths: exact dimensions with no pixel target, scaling to
                            // expectedPixelCount, the bitmap unscaled, or a recompute limited to
                            // expectedPixelCount that also passes the exact dimensions, which are
                            // null for configurations not built from typed values.
                            if (!exportConfiguration.recompute) {
                                if (exportConfiguration.exactExportDimensions != null) {
                                    activity.saveResult(null, exportConfiguration.bitmap, 0, exportConfiguration.exactExportDimensions, outputDir, outputFileName, format, compressionQuality);
                                } else if (exportConfiguration.scale) {
                                    activity.saveResult(null, exportConfiguration.bitmap, exportConfiguration.expectedPixelCount, outputDir, outputFileName, format, compressionQuality);
                                } else {
                                    activity.saveResult(null, exportConfiguration.bitmap, 0, outputDir, outputFileName, format, compressionQuality);
                                }
                            } else {
                                final int maxPixels = exportConfiguration.expectedPixelCount;
                                activity.saveResultRecompute(maxPixels, exportConfiguration.exactExportDimensions, outputDir, outputFileName, format, compressionQuality);
                            }
                        }
                    }).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    }).setTitle(R.string.save_dialog_title).create().show();

                } catch (final Throwable t) {
                    // Any failure while wiring the controls or building the dialog is reported as
                    // a non-fatal exception, and the user gets an alert instead of a crash.
                    activity.sendGoogleAnalyticsException(t, false);
                    activity.alert(activity.getString(R.string.save_dialog_display_error));
                }
            }
        }.execute();
    }

    /**
     * Opens a width and height editor that starts from the active fine configuration, else the
     * seek-bar configuration. The limits come from the last configuration's expected pixel count
     * at the current aspect ratio. On OK the values are validated and reduced to fit, the seek bar
     * is put into fine mode at the matching position, and an exact configuration replaces any
     * fine-mode preview.
     */
    private static void showResolutionEditDialog(final PapActivity activity, final Model model,
                                                  final Model.ExportConfigurations exportConfigurations,
                                                  final boolean[] fineModeActive,
                                                  final Model.ExportConfiguration[] fineModeACHolder,
                                                  final FineModeController fmc,
                                                  final SeekBar resolutionSeekBar,
                                                  final TextView resolutionTextView,
                                                  final TextView resolutionDetailTextView,
                                                  final int defaultResolutionTextColor,
                                                  final int FINE_MODE_RESOLUTION) {
        // Use the currently active export configuration (not slider max)
        Dimensions currentDims = null;
        if (fineModeACHolder[0] != null) {
            currentDims = fineModeACHolder[0].exportDimensions;
        } else if (exportConfigurations != null) {
            currentDims = exportConfigurations.exportConfigurations[resolutionSeekBar.getProgress()].exportDimensions;
        } else {
            return;
        }

        // The aspect ratio is fixed for the life of this dialog; both field watchers derive the
        // partner value from it.
        final float aspect = (float) currentDims.width / currentDims.height;
        final int maxPixelCount = exportConfigurations.exportConfigurations[exportConfigurations.exportConfigurations.length - 1].expectedPixelCount;
        final int maxWidth = Bitmaps.getDimensions(aspect, maxPixelCount).width;
        final int maxHeight = Bitmaps.getDimensions(aspect, maxPixelCount).height;

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp padding converted to pixels with the screen density.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        final EditText widthEdit = new EditText(activity);
        widthEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        widthEdit.setText(String.valueOf(currentDims.width));
        widthEdit.setHint("Width");

        final EditText heightEdit = new EditText(activity);
        heightEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        heightEdit.setText(String.valueOf(currentDims.height));
        heightEdit.setHint("Height");

        TextView labelW = new TextView(activity);
        labelW.setText("Width (max " + maxWidth + ")");
        TextView labelH = new TextView(activity);
        labelH.setText("Height (max " + maxHeight + ")");

        layout.addView(labelW);
        layout.addView(widthEdit);
        layout.addView(labelH);
        layout.addView(heightEdit);

        // Guard shared by both watchers: writing the partner field fires the partner's watcher,
        // which would otherwise write back into the source field.
        final boolean[] updating = {false};

        widthEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updatePartnerDimension(widthEdit, heightEdit, true, aspect, maxWidth, maxHeight, updating);
            }
        });
        heightEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updatePartnerDimension(heightEdit, widthEdit, false, aspect, maxWidth, maxHeight, updating);
            }
        });

        new AlertDialog.Builder(activity).setTitle("Set Resolution").setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        try {
                            int width = Integer.parseInt(widthEdit.getText().toString());
                            int height = Integer.parseInt(heightEdit.getText().toString());
                            // Values under 8 and unparsable text, caught below, close the dialog
                            // with no change.
                            if (width < 8 || height < 8) return;
                            width = Math.min(width, maxWidth);
                            height = Math.min(height, maxHeight);
                            // Constrain to max pixel count
                            long valuePC = (long) width * height;
                            if (valuePC > maxPixelCount) {
                                // The area is reduced by the square root of the ratio so both
                                // sides shrink evenly; if clamping leaves 5000x3000 against a
                                // 12,000,000 limit, the factor is sqrt(0.8) ≈ 0.894 and the result
                                // 4472x2683, or 11,998,376 pixels.
                                double scaleFactor = Math.sqrt((double) maxPixelCount / valuePC);
                                width = Math.max(8, (int) Math.floor(width * scaleFactor));
                                height = Math.max(8, (int) Math.floor(height * scaleFactor));
                            }
                            valuePC = width * height;
                            // Set fine mode
                            if (!fineModeActive[0]) {
                                fineModeActive[0] = true;
                                resolutionSeekBar.setMax(FINE_MODE_RESOLUTION);
                            }
                            // The progress only positions the thumb. setProgress can run the
                            // listener, which calls fmc.apply and publishes a provisional
                            // configuration; the cancel and the assignment below make the exact
                            // configuration the one that is kept.
                            int progress = pixelCountToFineProgress(exportConfigurations, (int) valuePC, FINE_MODE_RESOLUTION);
                            resolutionSeekBar.setProgress(progress);
                            // Cancel any pending preview and create dimension-only fine-mode EC
                            if (fmc != null) fmc.cancel();
                            Model.ExportConfiguration ec = createExactExportConfiguration(exportConfigurations, width, height);
                            fineModeACHolder[0] = ec;
                            setExportConfiguration(model, ec, resolutionTextView,
                                    resolutionDetailTextView, defaultResolutionTextColor);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Keeps the partner field at the fixed aspect ratio while one field is typed in. Text under 8
     * or unparsable is left alone. The source value is clamped to its own maximum, and the partner
     * is derived and clamped to the range 8 to its own maximum, which maxSourceDim holds. With
     * aspect 1.5, maxWidth 3000 and maxHeight 2000, typing 3600 as width sets height to 2000 and
     * rewrites the width as 3000.
     */
    private static void updatePartnerDimension(EditText source, EditText partner, boolean sourceIsWidth,
                                                float aspect, int maxWidth, int maxHeight, boolean[] updating) {
        if (updating[0]) return;
        try {
            int sourceVal = Integer.parseInt(source.getText().toString());
            if (sourceVal < 8) return;
            int maxSourceDim = sourceIsWidth ? maxHeight : maxWidth;
            int maxLimit = sourceIsWidth ? maxWidth : maxHeight;
            int clamped = Math.min(sourceVal, maxLimit);
            int partnerVal = sourceIsWidth ? Math.round(clamped / aspect) : Math.round(clamped * aspect);
            partnerVal = Math.max(8, Math.min(partnerVal, maxSourceDim));
            updating[0] = true;
            partner.setText(String.valueOf(partnerVal));
            // The source is only rewritten when clamping changed it, and the caret moves to the
            // end; updating is still true here, so the source's own watcher returns at once.
            if (clamped != sourceVal) {
                source.setText(String.valueOf(clamped));
                source.setSelection(source.getText().length());
            }
            updating[0] = false;
        } catch (NumberFormatException ignored) {
        }
    }
}
