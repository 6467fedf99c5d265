/*
 * Collects video export settings over the bookmarked filter states and starts the export. The
 * constructor picks an output directory and a file name that does not exist yet, and
 * showOptionsDialog builds the options view with a bookmark slider and a bitrate bar. Change
 * handlers such as onBitrateChanged and onDurationChanged write the choices back into this
 * object's mutable fields. getOutputSize and computeSize turn those fields into pixel dimensions,
 * which the bitrate label, the summary and createVideo all read. createVideo takes the path and
 * name from the dialog's text views, then runs a VideoExportTask through a ProcessTask behind a
 * progress dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.render2.Size;
import app.widget.CheckChangeHandler;
import app.widget.DialogClickHandler;
import app.widget.ItemScale;
import app.widget.SliderView;
import app.widget.ViewColorUtils;
import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.engine.ProcessTask;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.model.EditorModel;
import app.util.ListAccess;
import app.files.FileSuffixes;
import app.logging.Logger2;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class VideoExportDialog {
    /**
     * "#.#" drops a trailing zero, so 5.0 prints as "5" and 22.12 as "22.1".
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
    public static final String TAG = VideoExportDialog.class.toString();
    public Size customSize;
    public final File[] directories;
    public String fileName;
    /**
     * Maps each bookmark on the slider to whether it can be interpolated with the reference
     * bookmark; rebuilt by updateCompatibleFrames.
     */
    public HashMap compatibleFrames;
    public final PapActivity activity;
    public final GeneratorFilterModel model;
    public ArrayList bookmarks;
    /**
     * Slider progress, not seconds: the exported length is this value plus one, so the default 3
     * means 4 seconds.
     */
    public int durationSeconds;
    /**
     * Bitrate bar value from 0 to 100, used as p in width*height*20*(p/100*3.5+0.5) bits per
     * second.
     */
    public int bitratePercent;
    public SliderView previewView;
    public TextView pathView;
    public EditText fileNameEdit;
    /**
     * Frame dimensions whose ratio computeSize keeps; width greater than height counts as
     * landscape.
     */
    public int width;
    public int height;
    /**
     * Index into the model's resolution list; values past the end are clamped to the last entry.
     */
    public int resolutionIndex;
    public boolean useCustomSize;
    public int bitrateProgress;
    public boolean includeAudio;
    public boolean flag;

    public VideoExportDialog(PapActivity papActivity) {
        this.resolutionIndex = 7;
        this.useCustomSize = false;
        this.customSize = null;
        this.durationSeconds = 3;
        this.bitrateProgress = 0;
        this.bitratePercent = 20;
        this.includeAudio = false;
        this.bookmarks = new ArrayList();
        this.compatibleFrames = new HashMap();
        this.flag = false;
        this.activity = papActivity;
        this.model = papActivity.model;
        String modelTag = EditorModel.TAG;
        String videoPath = PreferenceManager.getDefaultSharedPreferences(papActivity).getString("videoPath", (String) null);
        File directory;
        // Falls back to a fixed subfolder of the public Movies directory when the stored videoPath
        // preference is missing, no longer exists or is not a directory.
        if (videoPath == null || !(directory = new File(videoPath)).exists() || !directory.isDirectory()) {
            File moviesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            papActivity.appConfig.getClass();
            directory = new File(moviesDirectory, "Glitchlab");
        }
        this.directories = new File[]{directory};
        File outputDirectory = this.directories[0];
        this.model.getClass();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyMMdd_HHmmss");
        String currentDateTime = simpleDateFormat.format(new Date());
        // The name is the timestamp, an underscore and the app tag; if that file exists, a counter
        // from 2 is put before ".mp4" and raised until a free name is found, e.g.
        // <stamp>_<tag>.mp4, then <stamp>_<tag>2.mp4. Only directories[0] is checked.
        String suffix = "_".concat(FileSuffixes.appTag);
        String candidateName = currentDateTime + suffix + ".mp4";

        for (int count = 2; new File(outputDirectory, candidateName).exists(); ++count) {
            candidateName = currentDateTime + suffix + count + ".mp4";
        }

        this.fileName = candidateName;
    }

    /**
     * pathView and fileNameEdit must be assigned before this is called, since their text supplies
     * the directory and the file name.
     */
    public static void createVideo(VideoExportDialog dialog) {
        dialog.getClass();
        System.out.println("Create video");
        Logger2.debug("VideoDialog", "Create video");
        String path = dialog.pathView.getText().toString();
        File directory = new File(path);
        String name = dialog.fileNameEdit.getText().toString();
        boolean exists = directory.exists();
        PapActivity papActivity = dialog.activity;
        // A missing directory is created; if that fails, or the directory cannot be written, an
        // alert is shown and the method returns before any dialog or task is made.
        if (!exists && !directory.mkdirs()) {
            papActivity.showAlert(papActivity.getString(R.string.create_directory_failed));
            return;
        }

        if (!directory.canWrite()) {
            papActivity.showAlert(papActivity.getString(R.string.write_permission_missing));
            return;
        }

        // The directory is saved through EditorModel.saveVideoPath only after both checks pass.
        EditorModel.saveVideoPath(papActivity, directory);
        File outputFile = new File(directory, name);
        // One-element arrays are given to CancelResetListener so it shares flags whose contents
        // can change after this method returns.
        boolean[] running = new boolean[]{true};
        boolean[] cancelled = new boolean[]{false};
        ProgressDialog progressDialog = new ProgressDialog(papActivity);
        Size size = dialog.getOutputSize();
        int pixelCount = size.width * size.height;
        // Slider progress plus one second, the same value onDurationChanged shows.
        float duration = dialog.durationSeconds + 1;
        int bitrate = dialog.bitratePercent;
        Size bitrateSize = dialog.getOutputSize();
        // Example: 1280×720 at 20 percent gives 921600*20*(0.7+0.5) = 22,118,400 bits per second;
        // the factor runs from 0.5 at 0 percent to 4.0 at 100.
        int bitsPerSecond = Math.round(bitrateSize.width * bitrateSize.height * 20 * (bitrate / 100.0F * 3.5F + 0.5F));
        boolean includeAudio = dialog.includeAudio;
        PapActivity exportActivity = dialog.activity;
        VideoExportTask exportTask = new VideoExportTask(dialog, exportActivity, outputFile, pixelCount, duration, bitsPerSecond, includeAudio);
        progressDialog.setMessage(papActivity.getString(R.string.exporting));
        progressDialog.setProgressNumberFormat((String) null);
        // Style 1 is the horizontal bar and a null number format hides the count text; since the
        // dialog is not cancelable, back presses are ignored and the -1 (positive) button labelled
        // cancel is the way out.
        progressDialog.setProgressStyle(1);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new CancelResetListener(dialog, running, exportTask, cancelled));
        exportTask.setProgressListener(new DialogProgressListener(1, progressDialog));
        progressDialog.setButton(-1, papActivity.getString(R.string.cancel), new DialogClickHandler(5, progressDialog));
        progressDialog.show();
        dialog.getOutputSize();
        papActivity.trackEvent();
        progressDialog.setIndeterminate(false);
        // ProcessTask receives the export task as callback, the activity as host and the progress
        // dialog, and is started with no arguments.
        ProcessTask processTask = new ProcessTask();
        processTask.callback = exportTask;
        processTask.host = papActivity;
        processTask.dialog = progressDialog;
        processTask.execute(new Void[0]);
    }

    /**
     * The custom size is used only when enabled and set; otherwise the resolution at
     * resolutionIndex, clamped to the last entry, is scaled, e.g. index 7 with five entries uses
     * index 4.
     */
    public final Size getOutputSize() {
        if (this.useCustomSize) {
            Size size = this.customSize;
            if (size != null) {
                return size;
            }
        }

        int index = this.resolutionIndex;
        int[] resolutions = this.model.resolutionSettings.getResolutions();
        return this.computeSize(resolutions[Math.min(index, resolutions.length - 1)]);
    }

    /**
     * The longer side becomes maxDimension, the other keeps the aspect ratio, and both are rounded
     * to the nearest even number. Example: 1000×1500 with 1280 gives 853.3 wide, halved to 426.7,
     * rounded to 427 and doubled to 854, so 854×1280. A square takes the else branch and gets
     * maxDimension on both sides.
     */
    public final Size computeSize(int maxDimension) {
        float scaledWidth;
        float scaledHeight;
        if (this.width > this.height) {
            scaledWidth = (float) maxDimension;
            scaledHeight = (float) this.height / (float) this.width * (float) maxDimension;
        } else {
            scaledWidth = (float) this.width / (float) this.height * (float) maxDimension;
            scaledHeight = (float) maxDimension;
        }

        Size size = new Size();
        size.width = Math.round(scaledWidth / 2.0F) * 2;
        size.height = Math.round(scaledHeight / 2.0F) * 2;
        return size;
    }

    public final void showOptionsDialog() {
        PapActivity papActivity = this.activity;
        View view = papActivity.getLayoutInflater().inflate(2131493023, (ViewGroup) null);
        CompoundButton checkBox = (CheckBox) view.findViewById(R.id.include_audio_checkbox);
        checkBox.setChecked(this.includeAudio);
        checkBox.setOnCheckedChangeListener(new CheckChangeHandler(1, this));
        ViewGroup clipFrame = (LinearLayout) view.findViewById(R.id.clip_scale_frame);
        BookmarkSelectionListener selectionListener = new BookmarkSelectionListener(this);
        // The slider lists bookmarks and reports selection to BookmarkSelectionListener; it is
        // stored in previewView before updateCompatibleFrames, which does nothing while
        // previewView is null.
        SliderView slider = (SliderView) EditorFragment.createSelectorButton(this.activity, null, -1, null, 0, selectionListener, null).view;
        this.previewView = slider;
        ItemScale itemScale = (ItemScale) slider.getModel();
        NumberedMarkerDecorator markerDecorator = new NumberedMarkerDecorator(this);
        // The scale's tick list may be null, so it is created before the numbered marker decorator
        // is added.
        if (itemScale.ticks == null) {
            itemScale.ticks = new ArrayList();
        }

        itemScale.ticks.add(markerDecorator);
        // Width -1 is MATCH_PARENT; the slider is 100 dp tall.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, (int) ViewColorUtils.dpToPx(papActivity, 100.0F));
        params.setMargins(papActivity.getResources().getDimensionPixelSize(R.dimen.slider_margin_sides), 0,
                papActivity.getResources().getDimensionPixelSize(R.dimen.slider_margin_sides),
                papActivity.getResources().getDimensionPixelSize(R.dimen.slider_margin_end));
        slider.setVisibility(0);
        clipFrame.addView(slider, params);
        this.updateCompatibleFrames();
        view.findViewById(R.id.btn_resolution_crop);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.bitrate_scale_seek_bar);
        seekBar.incrementProgressBy(1);
        seekBar.setMax(100);
        seekBar.setProgress(this.bitrateProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter(0, this));
        // The neutral "export next time" button, handled by ExportNextClickListener, is the
        // dialog's only button.
        new AlertDialog.Builder(papActivity).setView(view)
                .setNeutralButton(papActivity.getString(R.string.export_next_time), new ExportNextClickListener(this))
                .setTitle(R.string.video_options).create().show();
    }

    /**
     * Stores the bar's value as bitratePercent and shows the bitrate createVideo will use, in Mb/s
     * with one decimal, e.g. 22,118,400 becomes "22.1Mb/s".
     */
    public final void onBitrateChanged(SeekBar seekBar, TextView textView) {
        int progress = this.bitratePercent = seekBar.getProgress();
        Size size = this.getOutputSize();
        int bitsPerSecond = Math.round(size.width * size.height * 20 * (progress / 100.0F * 3.5F + 0.5F));
        textView.setText(oneDecimalFormat.format(bitsPerSecond * 1.0E-6F) + "Mb/s");
    }

    /**
     * Rebuilds the map from scratch; it stays empty when there is no slider or no bookmarks.
     */
    public final void updateCompatibleFrames() {
        long startTime = System.nanoTime();
        this.compatibleFrames = new HashMap();
        if (this.previewView != null && !this.bookmarks.isEmpty()) {
            ItemScale itemScale = (ItemScale) this.previewView.getModel();
            // ListAccess.getItem(1, bookmarks) gives the reference bookmark that every other
            // slider value is tested against.
            Bookmarks.Bookmark reference = (Bookmarks.Bookmark) ListAccess.getItem(1, this.bookmarks);

            for (int i = 0; i < itemScale.values.length; ++i) {
                Object value = itemScale.values[i];
                // Only Bookmark values on the scale get an entry; the reference itself, matched by
                // identity, is marked compatible.
                if (value instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    HashMap frames = this.compatibleFrames;
                    boolean compatible;
                    if (value != reference) {
                        FilterState state = reference.state;
                        if (state != null) {
                            FilterState otherState = bookmark.state;
                            if (otherState != null) {
                                Filter result = state.result;
                                Filter otherResult = otherState.result;
                                try {
                                    // A trial interpolation halfway between the two result filters
                                    // decides the pair: a RuntimeException marks it incompatible,
                                    // as does a null state on either side, and the interpolated
                                    // value is discarded.
                                    Filters.interpolateGeometricAware(result, otherResult, 0.5F, false);
                                    compatible = true;
                                } catch (RuntimeException e) {
                                    compatible = false;
                                }
                            } else {
                                compatible = false;
                            }
                        } else {
                            compatible = false;
                        }
                    } else {
                        compatible = true;
                    }

                    frames.put(bookmark, compatible);
                }
            }

            String message = "@@@@@@@@@@@@@@@@@@@@ updateCompatibleFrames in " + (System.nanoTime() - startTime) + "ns";
            Logger2.debug(TAG, message);
            // postInvalidate asks the slider to redraw with the new map and may be called off the
            // UI thread.
            this.previewView.postInvalidate();
        }
    }

    /**
     * Stores the raw progress and shows progress plus one as seconds, e.g. progress 4 gives "5s".
     */
    public final void onDurationChanged(SeekBar seekBar, TextView textView) {
        float seconds = (this.durationSeconds = seekBar.getProgress()) + 1;
        textView.setText(oneDecimalFormat.format(seconds) + "s");
    }

    /**
     * Shows "W×H : size mp"; below 500,000 pixels two decimals are kept, e.g. 640×360 gives
     * "0.23mp" and 1280×720 gives "0.9mp".
     */
    public final void updateSummary(TextView textView) {
        Size size = this.getOutputSize();
        int pixels = size.width * size.height;
        DecimalFormat format;
        if (pixels < 500000) {
            format = twoDecimalFormat;
        } else {
            format = oneDecimalFormat;
        }

        String megapixels = format.format(pixels * 1e-06) + "mp";
        String dimensions = size.width + "×" + size.height;
        textView.setText(dimensions + " : " + megapixels);
    }
}
