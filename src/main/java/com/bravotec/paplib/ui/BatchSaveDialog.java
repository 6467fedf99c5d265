/*
 * Builds the batch-export dialog for a list of image URIs and, on confirm, passes the chosen
 * folder, filename pattern, format, quality and pixel count to BatchProcessor. show returns early
 * with a toast when the model has no result filter. Otherwise it wires the folder chooser, the
 * pattern presets, a live filename preview and the format spinner, then loads export
 * configurations in an AsyncTask and builds the dialog only in onPostExecute. One-element arrays
 * hold state shared between listeners: the loaded configurations, whether the seek bar indexes
 * configurations (coarse) or interpolates pixel counts over 200 steps (fine), and the fine-mode
 * configuration in effect. showResolutionEditDialog takes a typed width and height and writes the
 * result back into that same shared state.
 */
package com.bravotec.paplib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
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
import com.bravotec.paplib.engine.BatchProcessor;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Function1;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class BatchSaveDialog {
    private static final String TAG = BatchSaveDialog.class.toString();

    /**
     * At most one decimal, with a trailing zero dropped: 12.0 prints "12" and 12.34 prints "12.3".
     */
    private static final DecimalFormat format = new DecimalFormat("#.#");

    /**
     * Writes "WxH (nMP)" into title, e.g. 4000x3000 gives 12,000,000 * 1e-6 = "4000x3000 (12MP)".
     * Both the slider listener and the typed-resolution dialog use it to refresh the labels.
     */
    private static void setExportConfiguration(Model.ExportConfiguration ec, TextView title, TextView detail) {
        final String megapixels = format.format(ec.exportDimensions.width * ec.exportDimensions.height * 1e-6f);
        title.setText(ec.exportDimensions.width + "x" + ec.exportDimensions.height + " (" + megapixels + "MP)");
        detail.setText("Each image will be recomputed at this resolution");
    }

    public static void show(final PapActivity activity, final List<Uri> imageUris) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View contentView = inflater.inflate(R.layout.batch_save_dialog, null);

        final Model model = activity.getModel();

        if (model.resultFilter == null) {
            activity.toastShort(activity.getString(R.string.error_save_no_filter_to_save));
            return;
        }

        final int imageCount = imageUris.size();

        // A one-element array, so the chooser callback can replace the directory while the
        // variable itself stays final.
        final File[] saveDir = new File[1];
        saveDir[0] = Model.getResultDir(activity);

        final TextView pathTextView = (TextView)
                contentView.findViewById(R.id.path_textview);
        pathTextView.setText(saveDir[0].getAbsolutePath());
        final View.OnClickListener pathClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens at the current directory. Only a File that is a directory is
                // accepted, and anything else leaves both the array and the label unchanged. If
                // getCanonicalPath throws, saveDir[0] is already updated but the label keeps the
                // old path. The confirm handler reads the folder from this label, not from
                // saveDir[0].
                new FileChooser(activity).setTitle(activity.getString(
                        R.string.save_dir_select_path_title))
                        .setFileType("DIR")
                        .setDir(saveDir[0])
                        .setOnFileSelected(new Function1() {
                            @Override
                            public Object eval(Object o) {
                                if (o instanceof File) {
                                    File file = (File) o;
                                    if (file.isDirectory()) {
                                        saveDir[0] = file;

                                        try {
                                            pathTextView.setText(saveDir[0].getCanonicalPath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                return null;
                            }
                        })
                        .show();
            }
        };
        pathTextView.setOnClickListener(pathClickListener);
        ((ImageButton) contentView.findViewById(R.id.path_button)).setOnClickListener(pathClickListener);

        final EditText patternEditText = (EditText)
            contentView.findViewById(R.id.pattern_edittext);
        // Default pattern. The confirm handler falls back to the same string when the field is
        // blank.
        patternEditText.setText("{timestamp}_{original}");
        final TextView patternPreview = (TextView)
                contentView.findViewById(R.id.pattern_preview);

        final TextView patternLabel = (TextView)
                contentView.findViewById(R.id.pattern_label);
        final String[] presets = activity.getResources().getStringArray(R.array.batch_pattern_presets);

        // Tapping the label opens a list of preset patterns. Picking one replaces the field text,
        // moves the cursor to the end (which refreshes the preview through the text watcher) and
        // closes the list.
        patternLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float dp = activity.getResources().getDisplayMetrics().density;
                final int pad = (int)(16 * dp);
                final int itemPad = (int)(12 * dp);

                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(pad, pad, pad, pad / 2);

                TextView header = new TextView(activity);
                header.setText(R.string.batch_pattern_tooltip_header);
                header.setTextSize(14);
                layout.addView(header);

                // A holder, because the item listeners are created before the dialog exists. The
                // null check covers a tap that arrives before the assignment below.
                final AlertDialog[] dialog = new AlertDialog[1];
                for (final String preset : presets) {
                    TextView item = new TextView(activity);
                    item.setText(preset);
                    item.setTextSize(16);
                    item.setTextColor(0xFFFF6E40);
                    item.setPadding(0, itemPad, 0, itemPad);
                    item.setClickable(true);
                    item.setBackgroundResource(android.R.drawable.list_selector_background);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            patternEditText.setText(preset);
                            patternEditText.setSelection(preset.length());
                            if (dialog[0] != null) dialog[0].dismiss();
                        }
                    });
                    layout.addView(item);
                }

                dialog[0] = new AlertDialog.Builder(activity)
                        .setView(layout)
                        .show();
            }
        });

        final Settings.SaveFormat saveFormat = model.getSettings().saveFormat;
        final Spinner spinner = (Spinner) contentView.findViewById(R.id.type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.file_formats_entries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Preselects the format by matching the settings' SaveFormat text against the spinner
        // entries, so the two must spell the format the same way.
        spinner.setSelection(adapter.getPosition(saveFormat.toString()));

        // Recomputes the filename preview from the current pattern and spinner choice. Any entry
        // other than "PNG" is treated as JPEG, the same rule the confirm handler uses.
        final Runnable updatePreview = new Runnable() {
            @Override
            public void run() {
                final String pattern = patternEditText.getText().toString();
                final Bitmap.CompressFormat compressFormat = "PNG".equals(spinner.getSelectedItem()) ?
                        Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

                final String preview = BatchProcessor.getPatternPreview(activity,
                    imageUris, pattern, compressFormat);
                patternPreview.setText(preview);
            }
        };

        patternEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview.run();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePreview.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Runs once so the preview is filled before any edit or selection.
        updatePreview.run();

        final View resolutionContainer = contentView.findViewById(R.id.resolution_container);
        final SeekBar resolutionSeekbar = (SeekBar) contentView.findViewById(R.id.resolution_seekbar);
        final TextView resolutionTextView = (TextView) contentView.findViewById(R.id.resolution_textview);
        final TextView resolutionDetailTextView = (TextView) contentView.findViewById(R.id.resolution_details);
        // Placeholder shown until the background load finishes.
        resolutionTextView.setText("unknown");

        final Model.ExportConfigurations[] exportConfigurationsHolder = new Model.ExportConfigurations[1];

        final boolean[] fineMode = {false};
        final Model.ExportConfiguration[] fineModeEC = {null};

        // doInBackground computes the configurations off the main thread. onPostExecute runs on
        // the UI thread and wires the seek bar and shows the dialog, so nothing appears until the
        // load has finished.
        AsyncTask<String,Void, Model.ExportConfigurations> fillExportTypes = new AsyncTask<String, Void, Model.ExportConfigurations>() {
            @Override
            protected Model.ExportConfigurations doInBackground(String... strings) {
                return model.getExportConfigurations(activity);
            }

            @Override
            protected void onPostExecute(final Model.ExportConfigurations result) {
                try {
                    exportConfigurationsHolder[0] = result;

                    resolutionSeekbar.incrementProgressBy(1);
                    // Handles progress in two ways. In fine mode, progress 0–200 maps linearly
                    // between the smallest and largest expected pixel counts. In coarse mode,
                    // progress is an array index, and fineModeEC is cleared so the confirm handler
                    // falls back to the indexed configuration.
                    resolutionSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fineMode[0] && result != null) {
                                final int minPX = result.exportConfigurations[0].expectedPixelCount;
                                final int maxPX =
                                        result.exportConfigurations[result.exportConfigurations.length - 1].expectedPixelCount;
                                // Example: min 1,000,000, max 9,000,000, progress 50 gives
                                // 1,000,000 + 0.25 * 8,000,000 = 3,000,000 pixels.
                                final int expectedPixelCount = Math.round(minPX + (float)progress / 200.0f * (maxPX - minPX));
                                fineModeEC[0] = SaveDialog.createFineModeExportConfiguration(result, expectedPixelCount);
                                setExportConfiguration(fineModeEC[0], resolutionTextView, resolutionDetailTextView);
                            }
                            else if (result != null) {
                                fineModeEC[0] = null;
                                final Model.ExportConfiguration ec = result.exportConfigurations[progress];
                                setExportConfiguration(ec, resolutionTextView, resolutionDetailTextView);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}
                    });
                    final SeekBarTickMarks tickMarks = (SeekBarTickMarks) contentView.findViewById(R.id.resolution_tick_marks);

                    if (result != null) {
                        // In coarse mode the maximum is the last index, and each tick is labelled
                        // with that configuration's megapixels.
                        resolutionSeekbar.setMax(result.exportConfigurations.length - 1);
                        float[] megapixels = new float[result.exportConfigurations.length];
                        for (int i = 0; i < result.exportConfigurations.length; ++i) {
                            final Model.ExportConfiguration ec = result.exportConfigurations[i];
                            megapixels[i] = ec.exportDimensions.width * ec.exportDimensions.height * 1e-6f;
                        }
                        tickMarks.setSeekBar(resolutionSeekbar);
                        tickMarks.setLabelsFromMegapixels(megapixels);
                        // The starting index is the one closest to maxOutputPixelCount, replaced
                        // by the one closest to preferredSaveResolution when that is set (confirm
                        // stores it). A negative result falls back to the middle, e.g. index 2 of
                        // 5.
                        int desiredExportMaxResolution = result.getConfigurationIndexClosestToPixelCount(model.settings.maxOutputPixelCount);
                        if (model.settings.preferredSaveResolution != null) {
                            desiredExportMaxResolution = result.getConfigurationIndexClosestToPixelCount(model.settings.preferredSaveResolution);
                        }
                        if (desiredExportMaxResolution < 0) {
                            desiredExportMaxResolution = result.exportConfigurations.length / 2;
                        }
                        // The labels are also set directly, because setProgress does not call the
                        // listener when progress already equals the index (for example 0).
                        resolutionSeekbar.setProgress(desiredExportMaxResolution);
                        final Model.ExportConfiguration ec = result.exportConfigurations[desiredExportMaxResolution];
                        setExportConfiguration(ec, resolutionTextView, resolutionDetailTextView);

                        // Long-press toggling and the typed-resolution dialog are wired only when
                        // the settings report a maximum.
                        if (model.settings.hasMax()) {
                            final Handler handler = new Handler(Looper.getMainLooper());
                            final float[] downX = new float[1];
                            // Long press toggles between coarse presets and fine-grained (200 steps) resolution
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    resolutionSeekbar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    if (!fineMode[0]) {
                                        // The flag is set before setMax and setProgress so the
                                        // listener reads the new progress on the fine scale.
                                        fineMode[0] = true;
                                        final int cur = resolutionSeekbar.getProgress();
                                        final int newProgress;
                                        if (result.exportConfigurations.length <= 1) {
                                            newProgress = 100;
                                        }
                                        else {
                                            final float norm = (float)cur / (result.exportConfigurations.length - 1);
                                            newProgress = Math.round(norm * 200.0f);
                                        }
                                        resolutionSeekbar.setMax(200);
                                        resolutionSeekbar.setProgress(newProgress);
                                    }
                                    else {
                                        // Get back to coarse resolution mode
                                        int newProgress = 0;

                                        if (fineModeEC[0] != null) {
                                            newProgress = result.getConfigurationIndexClosestToPixelCount(fineModeEC[0].actualPixelCount);
                                        }
                                        // The flag is cleared before the max shrinks so the
                                        // listener treats the clamped and new progress as an
                                        // index.
                                        fineMode[0] = false;
                                        fineModeEC[0] = null;
                                        resolutionSeekbar.setMax(result.exportConfigurations.length - 1);
                                        resolutionSeekbar.setProgress(newProgress);
                                    }
                                }
                            };
                            // Posts the toggle after the long-press timeout on touch down.
                            // Lifting, cancelling, or moving horizontally beyond the touch slop
                            // removes it, so a drag never toggles. Every branch returns false so
                            // the SeekBar still handles the touch itself.
                            final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                            resolutionSeekbar.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getActionMasked()) {
                                        case MotionEvent.ACTION_DOWN:
                                            downX[0] = event.getX();
                                            handler.postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                                            return false;
                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_CANCEL:
                                            handler.removeCallbacks(runnable);
                                            return false;
                                        case MotionEvent.ACTION_MOVE:
                                            final float dx = Math.abs(event.getX() - downX[0]);
                                            if (dx > touchSlop) {
                                                handler.removeCallbacks(runnable);
                                            }
                                            return false;
                                        default:
                                            return false;
                                    }
                                }
                            });

                            // Long-clicking the resolution label opens the width/height dialog,
                            // using the same 200 steps as fine mode.
                            resolutionTextView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showResolutionEditDialog(activity, result, fineMode, fineModeEC,
                                            resolutionSeekbar, resolutionTextView, resolutionDetailTextView,
                                            200);
                                    return true;
                                }
                            });
                        }
                    }
                    else {
                        // Couldn't get a list of resolutions to save at
                        // Hide it entirely
                        resolutionContainer.setVisibility(View.GONE);
                    }

                    final String message = activity.getString(R.string.batch_save_title, imageCount);

                    new AlertDialog.Builder(activity)
                            .setView(contentView)
                            .setPositiveButton(R.string.batch_start, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A pattern of only whitespace falls back to the default. Any
                                    // other pattern is used untrimmed.
                                    final String pattern =
                                            patternEditText.getText().toString();
                                    final String patternSanitized =
                                            TextUtils.isEmpty(pattern.trim()) ?
                                                    "{timestamp}_{original}" : pattern;

                                    // Quality comes from the settings entry for the chosen format.
                                    Bitmap.CompressFormat compressFormat;
                                    int compressQuality;
                                    if ("PNG".equals(spinner.getSelectedItem())) {
                                        compressFormat = Bitmap.CompressFormat.PNG;
                                        compressQuality = model.settings.pngSaveQuality;
                                    }
                                    else {
                                        compressFormat = Bitmap.CompressFormat.JPEG;
                                        compressQuality = model.settings.jpegSaveQuality;
                                    }

                                    // Stays 0 when no configurations were loaded. A fine-mode
                                    // configuration takes precedence over the seek bar index. Its
                                    // actual pixel count is saved as preferredSaveResolution,
                                    // which sets the starting position the next time show runs.
                                    int desiredPixelCount = 0;
                                    if (exportConfigurationsHolder[0] != null) {
                                        final Model.ExportConfiguration exportConfiguration;
                                        if (fineModeEC[0] != null) {
                                            exportConfiguration = fineModeEC[0];
                                        }
                                        else {
                                            exportConfiguration = exportConfigurationsHolder[0].exportConfigurations[resolutionSeekbar.getProgress()];
                                        }
                                        desiredPixelCount = exportConfiguration.expectedPixelCount;
                                        model.settings.preferredSaveResolution = exportConfiguration.actualPixelCount;
                                    }

                                    // The folder is taken from the label text, which the chooser
                                    // keeps in sync.
                                    File saveDirChosen = new File(pathTextView.getText().toString());

                                    // The progress dialog is shown before the batch is queued.
                                    activity.showBatchProgressDialog(imageCount, saveDirChosen);

                                    BatchProcessor.enqueue(activity,
                                            imageUris,
                                            model,
                                            patternSanitized,
                                            saveDirChosen,
                                            compressFormat,
                                            compressQuality,
                                            desiredPixelCount);
                                }
                            })
                            .setNegativeButton(R.string.general_cancel, null)
                            .setTitle(message)
                            .create()
                            .show();
                } catch (Throwable t) {
                    // Any throwable while wiring or building the dialog is reported and replaced
                    // by an alert, so the export dialog is not shown.
                    activity.sendGoogleAnalyticsException(t, false);
                    activity.alert(activity.getString(R.string.save_dialog_display_error));
                    return;
                }
            }
        };
        // No arguments are passed, because doInBackground reads everything from the captured model
        // and activity.
        fillExportTypes.execute();
    }

    /**
     * Starts from the fine-mode configuration if one is set, otherwise from the configuration at
     * the seek bar index, and returns if neither exists. Limits come from the current aspect ratio
     * at the largest expected pixel count. The two fields are linked proportionally. OK applies
     * the typed size as a fine-mode configuration and moves the seek bar to match.
     */
    private static void showResolutionEditDialog(final PapActivity activity,
                                                  final Model.ExportConfigurations exportConfigs,
                                                  final boolean[] fineMode,
                                                  final Model.ExportConfiguration[] fineModeEC,
                                                  final SeekBar resolutionSeekbar,
                                                  final TextView resolutionTextView,
                                                  final TextView resolutionDetailTextView,
                                                  final int fineModeSteps) {
        // Get current dimensions
        final Model.ExportConfiguration ec;
        if (fineModeEC[0] != null) {
            ec = fineModeEC[0];
        } else if (exportConfigs != null) {
            ec = exportConfigs.exportConfigurations[resolutionSeekbar.getProgress()];
        } else {
            return;
        }
        final Dimensions dims = ec.exportDimensions;
        // Aspect ratio of the current size, e.g. 4000x3000 gives about 1.333. Both fields keep to
        // this ratio.
        final float aspectRatio = dims.width / (float) dims.height;

        // Get available max dimensions
        final int maxPixels = exportConfigs.exportConfigurations[exportConfigs.exportConfigurations
                .length - 1].expectedPixelCount;
        // Caps for each side, taken from Bitmaps.getDimensions for this ratio and the largest
        // configuration's expected pixel count.
        final Dimensions maxDims = Bitmaps.getDimensions(aspectRatio, maxPixels);
        final int maxWidth = maxDims.width, maxHeight = maxDims.height;

        // Build dialog
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final float dp = activity.getResources().getDisplayMetrics().density;
        final int pad = (int)(16 * dp);
        layout.setPadding(pad, pad, pad, pad);

        final EditText widthInput = new EditText(activity);
        widthInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        widthInput.setText(String.valueOf(dims.width));
        widthInput.setHint("Width");
        final EditText heightInput = new EditText(activity);
        heightInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        heightInput.setText(String.valueOf(dims.height));
        heightInput.setHint("Height");

        final TextView widthLabel = new TextView(activity);
        widthLabel.setText("Width (max " + maxWidth + ")");
        final TextView heightLabel = new TextView(activity);
        heightLabel.setText("Height (max " + maxHeight + ")");

        layout.addView(widthLabel);
        layout.addView(widthInput);
        layout.addView(heightLabel);
        layout.addView(heightInput);

        // Proportional linking: update height when width changes, and vice versa
        final boolean[] updating = {false};
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (updating[0]) return;
                try {
                    int w = Integer.parseInt(s.toString());
                    if (w < 8) return;
                    w = Math.min(w, maxWidth);
                    int h = Math.max(8, Math.round(w / aspectRatio));
                    updating[0] = true;
                    heightInput.setText(String.valueOf(h));
                    updating[0] = false;
                } catch (NumberFormatException ignored) {}
            }
        });
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (updating[0]) return;
                try {
                    int h = Integer.parseInt(s.toString());
                    if (h < 8) return;
                    h = Math.min(h, maxHeight);
                    int w = Math.max(8, Math.round(h * aspectRatio));
                    updating[0] = true;
                    widthInput.setText(String.valueOf(w));
                    updating[0] = false;
                } catch (NumberFormatException ignored) {}
            }
        });

        new AlertDialog.Builder(activity)
                .setTitle("Set Resolution")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Either value below 8 or text that does not parse closes the dialog
                            // with no change. Otherwise each side is clamped to its own cap, and
                            // the product becomes the pixel count.
                            int w = Integer.parseInt(widthInput.getText().toString());
                            int h = Integer.parseInt(heightInput.getText().toString());
                            if (w < 8 || h < 8) return;
                            w = Math.min(w, maxWidth);
                            h = Math.min(h, maxHeight);
                            int actualPixels = w * h;

                            // Switch to fine mode if not already
                            if (!fineMode[0]) {
                                fineMode[0] = true;
                                resolutionSeekbar.setMax(fineModeSteps);
                            }

                            int minPixels = exportConfigs.exportConfigurations[0].expectedPixelCount;
                            int maxPixels = exportConfigs.exportConfigurations[exportConfigs
                                    .exportConfigurations.length - 1].expectedPixelCount;
                            int progress;
                            if (maxPixels > minPixels) {
                                // Example: min 1,000,000, max 9,000,000, 3000x2000 = 6,000,000
                                // gives 5/8 * 200 = 125. When min equals max, the midpoint is
                                // used. The result is clamped to 0–fineModeSteps.
                                progress = Math.round(((float)(actualPixels - minPixels) / (maxPixels - minPixels)) * fineModeSteps);
                            } else {
                                progress = fineModeSteps / 2;
                            }
                            progress = Math.max(0, Math.min(fineModeSteps, progress));
                            resolutionSeekbar.setProgress(progress);

                            // Assigned after setProgress, because the listener has just set
                            // fineModeEC from the interpolated count. Overwriting the dimensions
                            // and actual pixel count afterwards makes the typed size the one the
                            // confirm handler uses.
                            fineModeEC[0] = SaveDialog.createFineModeExportConfiguration(exportConfigs, actualPixels);
                            fineModeEC[0].exportDimensions = new Dimensions(w, h);
                            fineModeEC[0].actualPixelCount = actualPixels;
                            setExportConfiguration(fineModeEC[0], resolutionTextView, resolutionDetailTextView);
                        } catch (NumberFormatException ignored) {}
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
