/*
 * Builds a two-pane dialog that turns bookmarked filter states into an MP4 video. The first pane
 * lets the user pick and order key frames and greys out bookmarks that cannot be interpolated with
 * the last pick. Its Next button then reads the source size from the first key frame. The second
 * pane collects file name, folder, bitrate, resolution and duration. Create runs MakeVideoTask in
 * the background, which eases each frame time, interpolates between neighbouring key filters,
 * renders each frame through the activity and hands it to the encoder. Pane 1 must run before pane
 * 2, because pane 2's sizes are scaled from the targetWidth and targetHeight it sets.
 */
package com.bravotec.paplib.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.gui.FileChooser;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.R;
import com.bravotec.paplib.engine.BackgroundTask;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.engine.TaskCanceledException;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.type.Bitmap;
import com.bravotec.paplib.model.Model;
import com.bravotec.util.Crash;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Easing;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;
import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction1;
import com.bravotec.util.TypedThunk1;
import com.bravotec.util.TypedThunk2;
import com.bravotec.util.video.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoDialog {

    /**
     * Seek bar maximum while resolution fine mode is on: progress 0 maps to the first supported
     * largest dimension and this value maps to the last.
     */
    final static int RESOLUTION_FINE_MODE_STEPS = 200;

    /**
     * "#.#" gives at most one decimal and is used for bitrate, duration and sizes of half a
     * megapixel or more; format2digits gives two decimals for smaller sizes.
     */
    private static DecimalFormat format = new DecimalFormat("#.#");
    private static DecimalFormat format2digits = new DecimalFormat("#.##");

    /**
     * Index into the settings' list of supported largest dimensions; getDimensions clamps it to
     * the last entry, so the default 7 still works with a shorter list.
     */
    int resolutionIndex = 7;
    /**
     * While true, the resolution seek bar runs from 0 to RESOLUTION_FINE_MODE_STEPS, and
     * fineDimensions, once set, replaces the preset size.
     */
    boolean resolutionFineMode = false;
    Dimensions fineDimensions = null;
    /**
     * Bitrate slider position from 0 to 100; getBitrate turns it into bits per second for the
     * current resolution.
     */
    int bitrateIndex = 20;
    /**
     * Duration slider position; the video lasts durationIndex + 1 seconds.
     */
    int durationIndex = 3;

    /**
     * Easing slider position from 0 to 100, passed to the easing curve as half of its fraction.
     */
    int easingIndex = 0;

    /**
     * When true, the video runs on from the last key frame back to the first.
     */
    boolean loopBack = false;

    /**
     * Size read in pane 1 from the first key frame's pre-evaluation; output sizes use only its
     * aspect ratio.
     */
    int targetWidth;
    int targetHeight;

    /**
     * Kept between openings of pane 2 because the file name watcher updates it on every edit.
     */
    String resultFileName;

    /**
     * saveDir[0] is where the folder chooser opens, and it is replaced by the directory the user
     * picks.
     */
    File[] saveDir;

    /**
     * computeVideo reads the output folder and file name from these two views, not from saveDir or
     * resultFileName.
     */
    TextView pathTextView;
    EditText fileNameTextView;

    /**
     * Key frames in the order the user tapped them; that order is the order of the video and the
     * number drawn on each thumbnail.
     */
    FluidSelector keyFramesSelector;
    ArrayList<Bookmarks.Bookmark> keyFrames = new ArrayList<>();
    // Compatibility of each bookmark with the last selected key frame
    HashMap<Bookmarks.Bookmark, Boolean> compatibleFrames = new HashMap<>();

    PapActivity activity;
    Model model;

    public static final String TAG = VideoDialog.class.toString();

    /**
     * Scales with pixel count: 20 bits per pixel times a factor that runs from 0.5 at slider 0 to
     * 4 at slider 100. For 640x360 (230,400 pixels) at slider 20 the factor is 1.2, giving
     * 5,529,600, which is shown as 5.5Mb/s.
     */
    private int getBitrate(int bitrate) {
        return Math.round(getSelectedVideoResolution() *  20 * (0.5f+bitrate/100.0f*3.5f) );
    }

    /**
     * Chooses which model filter is recomputed after encoding: the result filter when true,
     * otherwise the source filter.
     */
    public boolean restoreResult = false;

    /**
     * The default file name is generated for the stored video folder, which is also where the
     * folder chooser starts.
     */
    public VideoDialog(PapActivity papActivity) {
        this.activity = papActivity;
        model = papActivity.getModel();
        saveDir = new File[]{Model.getVideoDir(activity)};
        resultFileName = model.generateDefaultVideoFileName(saveDir[0]);
    }


    /**
     * MakeVideoTask is an inner class, so run() reads keyFrames, targetWidth, targetHeight, the
     * resolution fields, easingIndex and restoreResult from the dialog as they stand when the task
     * runs. It reports progress under the single item "generate" with weight 1.
     */
    public class MakeVideoTask extends Task {

        PapActivity activity;
        File outputFile;
        int videoPixelCount;
        float duration;
        int bitRate;
        boolean loopBack;

        public MakeVideoTask(PapActivity activity, File fileToCreate, int videoPixelCount, float duration, int bitrate, boolean loopBack) {
            this.activity = activity;
            this.outputFile = fileToCreate;
            this.videoPixelCount = videoPixelCount;
            this.duration = duration;
            this.bitRate = bitrate;
            this.loopBack = loopBack;
            declareTaskItem("generate", 1.f);
        }


        /**
         * Maps progress in [0, 1] onto consecutive filter pairs. With 3 filters, progress 0.75
         * gives fpos 1.5, so filters[1] and filters[2] are blended half and half. The exact ends
         * are returned directly because at progress 1, pos would be the last index and pos + 1
         * would run past the array.
         */
        public Filter getInterpolatedFilter(final Filter[] filters, float progress) {
            final int nFilters = filters.length;
            if (progress == 0) {
                return filters[0];
            } else if (progress == 1) {
                return filters[nFilters - 1];
            } else {
                final float fpos = progress * (nFilters - 1);
                final int pos = (int) fpos;
                return Filters.interpolateGeometricAware(filters[pos], filters[pos + 1], fpos - pos, false);
            }
        }

        /**
         * Builds the chain of key filters, then lets the encoder pull frames through
         * frameFunction, and each frame blocks until the activity has rendered its bitmap. If
         * encoding throws, the partial file is deleted and the user is alerted. Once encoding has
         * started, the finally block clears the keep-screen-on flag and recomputes the preview.
         */
        @Override
        public void run() {
            final Model model = activity.getModel();
            // Pane 1 checks this too; it is checked again here because the task reads keyFrames at
            // run time.
            if (keyFrames.size() < 2) {
                activity.postAlert(activity.getString(R.string.error_video_requires_at_least_2_keyframes));
                return;
            }
            final int nFrames = keyFrames.size();
            // With loopBack, one extra slot holds a copy of the first key frame, so 3 key frames
            // A, B, C give A, B, C, A.
            Filter[] initialFilters = new Filter[nFrames + (loopBack ? 1 : 0)];
            for (int i = 0; i < nFrames; i++) {
                initialFilters[i] = Filters.copyIdFree(keyFrames.get(i).state.result);
                // Selection only compares bookmarks with the last picked frame, so every
                // consecutive pair, plus the wrap from last to first when looping, is checked here
                // before any encoding. Slot i + 1 is filled now for the check and is filled again
                // with a fresh copy on the next pass.
                if (i < keyFrames.size() - 1 || loopBack) {
                    final int nextIndex = i + 1;
                    initialFilters[nextIndex] = Filters.copyIdFree(keyFrames.get(nextIndex % nFrames).state.result);
                    if (!areCompatibleFrames(initialFilters[i], initialFilters[nextIndex])) {
                        activity.postAlert(activity.getString(R.string.error_video_source_image_incompatibility));
                        return;
                    }
                }
            }

            final Filter[] keyFilters = initialFilters;

            int sourceWidth = targetWidth;
            int sourceHeight = targetHeight;

            // Read once here; the encoder gets these width and height values for the whole video.
            final Dimensions finalTargetDims = getSelectedVideoDimensions();

            // Called with a time that the code treats as running from 0 to 1; returns null once
            // the task is canceled.
            TypedFunction1<Double, android.graphics.Bitmap> frameFunction = new TypedFunction1<Double, android.graphics.Bitmap>() {
                @Override
                public android.graphics.Bitmap eval(final Double time) {
                    Log.d(TAG, "******** VIDEO: eval(" + time + ")");
                    if (isCanceled()) return null;
                    // This thread holds the lock on waiter from before the render request until
                    // wait() releases it. Each callback notifies from a new thread that must first
                    // take the same lock, so the notify cannot come before this thread is waiting,
                    // even if withBitmap calls back at once.
                    final Object waiter = new Object();
                    final android.graphics.Bitmap[] result = new android.graphics.Bitmap[]{null};

                    // Easing reshapes the time before it picks the position along the key filter
                    // chain.
                    final float timingProgress = getVideoProgressFromTiming(time.floatValue());
                    Log.d(TAG, "******** time: " + time + " progress: " + timingProgress);
                    Filter usedFilter = getInterpolatedFilter(keyFilters, timingProgress);
                    // The screen is kept on for each frame; the finally block below turns this
                    // off.
                    com.bravotec.util.AndroidUtils.keepScreenOn(activity, true);
                    Log.d(TAG, "******** VIDEO: filter: " + usedFilter.out());
                    if (usedFilter == null) throw new RuntimeException("Could not interpolate frame " + time);
                    synchronized (waiter) {
                        // videoPixelCount sets the size of the rendered bitmap, while the encoder
                        // is given the width and height from finalTargetDims.
                        activity.withBitmap(usedFilter,
                                videoPixelCount,
                                new TypedThunk2<Filter, android.graphics.Bitmap>() {
                                    @Override
                                    public void eval(final Filter usedFilter, final android.graphics.Bitmap bitmap) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "******** VIDEO: filter: computed : " + String.valueOf(bitmap));
                                                result[0] = bitmap;

                                                // Each frame becomes the model's current result,
                                                // which is why the finally block recomputes the
                                                // preview.
                                                model.setResult(bitmap);
                                                // Intermediate frames are removed from the cache by
                                                // filter hash; the frames at time 0 and 1 stay
                                                // cached.
                                                if (time != 0 && time != 1) model.getCache().remove(usedFilter.getSHA1());

                                                final float ftime = time.floatValue();
                                                // A cancellation raised here is ignored; the next
                                                // eval sees it through isCanceled.
                                                try { reportProgress("generate", ftime); } catch (TaskCanceledException ex) {}

                                                synchronized (waiter) {
                                                    Log.d(TAG, "******** VIDEO: filter: notify");
                                                    waiter.notify();
                                                }
                                            }
                                        }.start();
                                    }
                                },
                                new TypedThunk2<Filter, String>() {
                                    @Override
                                    public void eval(Filter filter, final String errorMessage) {
                                        // The error path notifies without setting result[0], so
                                        // the frame fails with the exception below.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                synchronized (waiter) {
                                                    Log.d(TAG, "******** VIDEO: filter: notify (error: " + errorMessage + ")");
                                                    waiter.notify();
                                                }
                                            }
                                        }.start();
                                    }
                                }
                        );

                        // An interrupt ends the wait with result[0] still null, which also fails
                        // the frame.
                        try {
                            Log.d(TAG, "******** VIDEO: filter: wait");
                            waiter.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (result[0] == null)
                        throw new RuntimeException("Failed to compute frame " + time +" - got:"+result[0]);
                    Log.d(TAG, "******** VIDEO: returning "+result[0]+" "+result[0].getWidth()+"x"+result[0].getHeight());
                    return result[0];
                }
            };

            try {

                VideoEncoder videoEncoder = new VideoEncoder();
                videoEncoder.encodeBitmapsToMp4(outputFile, frameFunction, duration, finalTargetDims.width, finalTargetDims.height, 30, 10, bitRate);

                // Add the movie to the gallery.
                MediaScannerConnection.scanFile(activity,
                        new String[]{outputFile.getAbsolutePath() },
                        null, null);
            } catch (Throwable problem) {
                Crash.logException(problem);
                Log.d(TAG, "Problem during video encoding: " + problem.getMessage());
                // A partly written file is removed; a failed delete is ignored.
                try {
                    if (outputFile.exists())

                        outputFile.delete();
                } catch (Throwable t) {}

                // After a user cancel no alert is shown. Otherwise the task alerts, cancels itself
                // and returns, and the finally block still runs first.
                if (!isCanceled()) {
                    activity.postAlert("Problem during video encoding: " + problem.getMessage() + (problem.getCause() != null ? problem.getCause() : ""));
                    cancel();
                    return;
                }
            } finally {
                // Runs after success, failure or cancel, restoring the model preview that the
                // frames overwrote through setResult.
                com.bravotec.util.AndroidUtils.keepScreenOn(activity, false);
                if (restoreResult)
                    activity.computeBitmap(activity.getModel().resultFilter, Filter.PRIORITY_1);
                else
                    activity.computeBitmap(activity.getModel().sourceFilter, Filter.PRIORITY_1);
            }

            // Skipped after a cancel or a failure, so onVideoSaved is called, and
            // model.inFilterAddedBookmarksCount is reset, only for a finished file.
            if (!isCanceled()) {
                activity.onVideoSaved(outputFile);
                model.inFilterAddedBookmarksCount = 0;
            }


        }
    }

    /**
     * Two filters count as compatible when they can be interpolated: a trial blend at 0.5 is made
     * and thrown away, and any RuntimeException means incompatible. Each call does a full
     * interpolation, so callers that loop over many bookmarks pay that cost for every pair.
     */
    public static boolean areCompatibleFrames(Filter source1frame, Filter source2frame) {
        try {
            Filters.interpolateGeometricAware(source1frame, source2frame, 0.5f, false);
            return true;
        } catch (RuntimeException problem) {
            return false;
        }
    }


    private int getSelectedVideoResolution() {
        return getSelectedVideoDimensions().getPixelCount();
    }

    /**
     * A fine size counts only while fine mode is on. Otherwise, or before any fine size exists,
     * the preset at resolutionIndex is used.
     */
    private Dimensions getSelectedVideoDimensions() {
        if (!resolutionFineMode || fineDimensions == null) return getDimensions(resolutionIndex);
        return fineDimensions;
    }

    /**
     * An index past the end of the supported list falls back to the list's last entry.
     */
    private Dimensions getDimensions(int index) {
        int[] supportedLargestDims = model.getSettings().getVideoSupportedLargestDims();
        index = Math.min(index, supportedLargestDims.length-1);
        return largestDimToDimensions(supportedLargestDims[index]);
    }

    /**
     * Puts largestDim on the longer side of targetWidth x targetHeight and scales the other side
     * by the aspect ratio; a square source takes the else branch. For a 4000x3000 source and 854,
     * the height is 640.5, which rounds to 640 as the nearest even number.
     */
    private Dimensions largestDimToDimensions(int largestDim) {
        float width;
        float height;
        if (targetWidth > targetHeight) {
            width = largestDim;
            height = (float)targetHeight / targetWidth * largestDim;
        } else {
            width = (float)targetWidth / targetHeight * largestDim;
            height = largestDim;
        }
        // Round to nearest even number
        Dimensions dims = new Dimensions();
        dims.width = 2 * Math.round(width / 2);
        dims.height = 2 * Math.round(height / 2);
        return dims;
    }

    /**
     * Compares the longer side with each supported largest dimension. On a tie the earlier index
     * wins, because only a strictly smaller distance replaces the best one.
     */
    private int nearestPresetIndex(Dimensions dims) {
        int[] supportedLargestDims = model.getSettings().getVideoSupportedLargestDims();
        int targetDim = Math.max(dims.width, dims.height);
        int bestIndex = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < supportedLargestDims.length; i++) {
            int dist = Math.abs(supportedLargestDims[i] - targetDim);
            if (dist < bestDistance) {
                bestDistance = dist;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Lets the user type an exact size with the current aspect ratio locked. On OK the size is
     * clamped to the largest preset's size, rounded to even numbers, stored as fineDimensions and
     * shown on the seek bar in fine mode. Does nothing when the current size has a side of zero or
     * less.
     */
    private void showVideoResolutionEditDialog(final SeekBar resolutionSeekbar, final TextView resolutionTextView) {
        Dimensions currentDims = getSelectedVideoDimensions();
        if (currentDims.width <= 0 || currentDims.height <= 0) return;
        // Taken from the current size, which is already rounded, and used to derive one side from
        // the other while typing.
        final float aspectRatio = (float) currentDims.width / currentDims.height;
        int[] supportedLargestDims = model.getSettings().getVideoSupportedLargestDims();
        final Dimensions maxDims = largestDimToDimensions(supportedLargestDims[supportedLargestDims.length - 1]);
        final int maxWidth = maxDims.width;
        final int maxHeight = maxDims.height;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int)(16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final EditText widthEdit = new EditText(activity);
        widthEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        widthEdit.setText(String.valueOf(currentDims.width));

        final EditText heightEdit = new EditText(activity);
        heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        heightEdit.setText(String.valueOf(currentDims.height));

        TextView widthLabel = new TextView(activity);
        widthLabel.setText("Width (max " + maxWidth + ")");
        TextView heightLabel = new TextView(activity);
        heightLabel.setText("Height (max " + maxHeight + ")");

        layout.addView(widthLabel);
        layout.addView(widthEdit);
        layout.addView(heightLabel);
        layout.addView(heightEdit);

        // Set while one watcher writes into the other field, so that field's watcher returns at
        // once instead of writing back.
        final boolean[] updating = new boolean[]{false};

        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (updating[0]) return;
                try {
                    int w = Integer.parseInt(s.toString());
                    // Values under 8 and text that is not a number are ignored, so the other field
                    // keeps its last value while typing. The clamp here affects only the derived
                    // height; the width field itself is clamped on OK.
                    if (w >= 8) {
                        w = Math.min(w, maxWidth);
                        int h = Math.round(w / aspectRatio);
                        h = Math.max(8, h);
                        updating[0] = true;
                        heightEdit.setText(String.valueOf(h));
                        updating[0] = false;
                    }
                } catch (NumberFormatException e) {}
            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (updating[0]) return;
                try {
                    int h = Integer.parseInt(s.toString());
                    // Works like the width watcher but derives the width from the height.
                    if (h >= 8) {
                        h = Math.min(h, maxHeight);
                        int w = Math.round(h * aspectRatio);
                        w = Math.max(8, w);
                        updating[0] = true;
                        widthEdit.setText(String.valueOf(w));
                        updating[0] = false;
                    }
                } catch (NumberFormatException e) {}
            }
        });

        new AlertDialog.Builder(activity)
                .setTitle("Set Resolution")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            int w = Integer.parseInt(widthEdit.getText().toString());
                            int h = Integer.parseInt(heightEdit.getText().toString());
                            // Sides below 8 leave the settings unchanged.
                            if (w < 8 || h < 8) return;
                            w = Math.min(w, maxWidth);
                            h = Math.min(h, maxHeight);
                            // Each side is rounded to the nearest even number: 1001 / 2 = 500.5
                            // rounds to 501, giving 1002.
                            w = 2 * Math.round(w / 2.0f);
                            h = 2 * Math.round(h / 2.0f);
                            // Fine mode is switched on before setProgress, so the seek bar
                            // listener treats the new progress as a fine position.
                            if (!resolutionFineMode) {
                                resolutionFineMode = true;
                                resolutionSeekbar.setMax(RESOLUTION_FINE_MODE_STEPS);
                            }
                            // The longer side is placed on the fine scale in linear proportion
                            // between the first and last preset: with presets 320 and 1920, a side
                            // of 1280 gives (960 / 1600) * 200 = 120. If the list has no spread,
                            // the thumb goes to 100.
                            int maxDim = Math.max(w, h);
                            int bottomDim = supportedLargestDims[0];
                            int topDim = supportedLargestDims[supportedLargestDims.length - 1];
                            int fineProgress;
                            if (topDim > bottomDim)
                                fineProgress = Math.round((float) (maxDim - bottomDim) / (topDim - bottomDim) * RESOLUTION_FINE_MODE_STEPS);
                            else
                                fineProgress = 100;
                            fineProgress = Math.max(0, Math.min(RESOLUTION_FINE_MODE_STEPS, fineProgress));
                            // setProgress can fire the listener, which stores a size computed from
                            // the slider; assigning fineDimensions afterwards keeps the exact
                            // typed size.
                            resolutionSeekbar.setProgress(fineProgress);
                            fineDimensions = new Dimensions(w, h);
                            updateResolutionText(resolutionTextView);
                        } catch (NumberFormatException e) {}
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stores the slider position and shows the bitrate for the current resolution in megabits per
     * second. Resolution changes also call this, because the bitrate grows with the pixel count.
     */
    private void updateBitrateText(SeekBar bitrateSeekbar, TextView bitrateTextView) {
        bitrateIndex = bitrateSeekbar.getProgress();
        int bitrate = getBitrate(bitrateIndex);
        bitrateTextView.setText(
                format.format(bitrate * 0.000001f) +
                        "Mb/s"
        );
    }

    /**
     * Slider position 0 means one second; the default index 3 gives 4 seconds.
     */
    private static float getDuration(int durationIndex) {
        return durationIndex + 1;
    }

    private void updateDurationText(SeekBar durationSeekbar, TextView durationTextView) {
        durationIndex = durationSeekbar.getProgress();
        float duration = getDuration(durationIndex);
        durationTextView.setText(format.format(duration) + "s");
    }

    /**
     * Shows the size and its megapixels, with two decimals under half a megapixel: 640x360 shows
     * 0.23mp and 1280x720 shows 0.9mp.
     */
    private void updateResolutionText(TextView resolutionTextView) {
        Dimensions dims = getSelectedVideoDimensions();
        int videoResolution = dims.getPixelCount();
        String resolutionString = ((videoResolution < 500000) ?
                format2digits : format).format(videoResolution * 0.000001)+"mp";
        resolutionTextView.setText(
                dims.getMultiplyFormat() +
                        " : " + resolutionString);
    }


    public static void makeVideo(PapActivity activity, File fileToCreate, int videoPixelCount, float duration) {

    }

    /**
     * easingIndex 0..100 becomes 0..0.5 in the last argument, so 50 gives 0.25; the other
     * arguments are fixed at 0, 1 and 1.
     */
    public float getVideoProgressFromTiming(float t) {
        return Easing.easeInOutQuad(t, 0, 1.f, 1.f, ((float)easingIndex/100.f)/2.f);
    }

    /**
     * Needs pane 2's views, so it runs only from pane 2's Create button. Creates the folder if
     * needed, stores it as the video folder, then starts MakeVideoTask in the background with a
     * horizontal progress dialog.
     */
    private void computeVideo() {
        System.out.println("Create video");
        Log.d("VideoDialog", "Create video");
        String path = pathTextView.getText().toString();
        File outDir = new File(path);
        String filename = fileNameTextView.getText().toString();

        if (!outDir.exists()) {
            if (!outDir.mkdirs()) {
                activity.alert(activity.getString(R.string.error_directory_cannot_be_created));
                return;
            }
        }
        if (!outDir.canWrite()) {
            activity.alert(activity.getString(R.string.error_directory_is_not_writeable));
            return;
        }
        // Stored before the task starts, so the folder is kept even if encoding later fails.
        Model.setVideoDir(activity, outDir);

        File outputFile = new File(outDir, filename);

        final boolean[] cancelable = new boolean[]{true};
        final boolean[] canceled = new boolean[]{false};
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // Every setting is fixed here: the pixel count, the seconds and the bits per second are
        // computed once from the current slider fields.
        final Task renderVideoTask = new MakeVideoTask(activity, outputFile, getSelectedVideoResolution(), getDuration(durationIndex), getBitrate(bitrateIndex), loopBack);

        progressDialog.setMessage(activity.getString(R.string.progress_video));
        progressDialog.setProgressNumberFormat(null); // do not show number
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key and outside taps do not close the dialog. Only its Cancel button does,
        // through progressDialog.cancel(), which runs the cancel listener below.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops the task, records the cancel in canceled[0] and tells the user with a
                // toast.
                if (cancelable[0]) {
                    renderVideoTask.cancel();
                    canceled[0] = true;
                    activity.toast(activity.getString(R.string.info_video_cancelled));
                }
            }
        });

        renderVideoTask.addListener(new Task.Listener() {
            @Override
            public void notifyProgress(float progress) {
                // Task progress is a fraction, scaled here to the dialog's maximum.
                progressDialog.setProgress(Math.round(progressDialog.getMax() * progress));
            }

            @Override
            public void notifyError(String s) {

            }
        });

        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.cancel();
            }
        });

        progressDialog.show();

        // Sends the pixel count and duration of this video as an analytics event.
        activity.sendGoogleAnalyticsEvent("ResultVideo", "Video", "res:"+getSelectedVideoResolution()+"-"+getDuration(durationIndex)+"s");

        progressDialog.setIndeterminate(false);

        // BackgroundTask is given both the task and the progress dialog.
        BackgroundTask bgRender = new BackgroundTask(activity, renderVideoTask, progressDialog);
        bgRender.execute();
    }


    /**
     * Rebuilds the map from scratch against the last selected key frame. That frame maps to true;
     * every other bookmark maps to the result of a trial interpolation, or to false when either
     * side has no state. With no key frames the map stays empty, so nothing is greyed out and any
     * bookmark can be picked.
     */
    public void updateCompatibleFrames() {
        long start = System.nanoTime();
        compatibleFrames = new HashMap<>();
        if (keyFramesSelector != null && !keyFrames.isEmpty()) {
            FluidSelector.ObjectSetModel model = (FluidSelector.ObjectSetModel) keyFramesSelector.getModel();
            Bookmarks.Bookmark referenceBookmark = keyFrames.get(keyFrames.size() - 1);
            for (int i = 0; i < model.objects.length; i++) {
                Object obj = model.objects[i];
                if (obj instanceof Bookmarks.Bookmark) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) obj;
                    compatibleFrames.put(bookmark, obj == referenceBookmark || (referenceBookmark.state != null && bookmark.state != null && areCompatibleFrames(referenceBookmark.state.result, bookmark.state.result)));
                }
            }
            long elapsed = System.nanoTime() - start;
            Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ updateCompatibleFrames in "+elapsed+"ns");
            // postInvalidate makes the selector repaint its decorations with the new map.
            keyFramesSelector.postInvalidate();
        }
    }

    /**
     * Builds pane 1 anew each time it is shown, reusing keyFrames, loopBack and easingIndex from
     * earlier visits.
     */
    public void showPane1() {
        View layout1 = activity.getLayoutInflater().inflate(R.layout.video_dialog1, null);

        final CheckBox loopBackCheckBox = (CheckBox) layout1.findViewById(R.id.loop_checkBox);
        loopBackCheckBox.setChecked(loopBack);
        loopBackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loopBack = isChecked;
            }
        });


        // Key frames
        LinearLayout keyFramesContainer = (LinearLayout) layout1.findViewById(R.id.keyframes_container);
        // A tap toggles the bookmark in keyFrames unless the bookmark is marked incompatible.
        final Triplet bookmarkTapSelector = FragmentMain.makeBookmarkTapSelector(activity, null, -1, null, 0, new TypedThunk1<Object>() {
            @Override
            public void eval(Object value) {

                // Only an explicit false blocks a tap; a bookmark missing from the map is allowed.
                // The == test works because autoboxing in updateCompatibleFrames stores the shared
                // Boolean.FALSE instance.
                if (value instanceof Bookmarks.Bookmark && compatibleFrames.get(value) != Boolean.FALSE) {
                    Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) value;
                    // Removing a frame renumbers the frames after it, because the numbers come
                    // from list position.
                    if (keyFrames.contains(bookmark)) {
                        keyFrames.remove(bookmark);
                        Log.d(TAG, "###### UnSelected: " + bookmark.name);
                    } else {
                        int maxKeyFrames = model.getSettings().getMaximumKeyFrameCount();
                        // The settings limit applies only when adding a frame.
                        if (maxKeyFrames <= keyFrames.size()) {
                            activity.alert(String.format(activity.getString(R.string.warning_key_frame_limit), maxKeyFrames));
                            return;
                        }
                        keyFrames.add(bookmark);
                        Log.d(TAG, "###### Selected: " + bookmark.name);
                    }
                    keyFramesSelector.invalidate();
                    int nSelected = keyFrames.size();
                    // The last key frame may have changed, so compatibility is recomputed for all
                    // bookmarks.
                    updateCompatibleFrames();
                }
            }
        }, null);
        // The triplet's second element is the selector view, which is added to the container
        // below.
        keyFramesSelector = (FluidSelector) bookmarkTapSelector.second;
        ((FluidSelector.ObjectSetModel) keyFramesSelector.getModel()).addDecorationPainter(new FluidSelector.ObjectPainter() {
            Paint p = new Paint();

            // A selected bookmark gets a white ring around an indicator-coloured dot, numbered
            // from 1. An unselected bookmark marked incompatible gets a grey overlay with alpha
            // 192.
            @Override
            public void paint(Object object, Canvas canvas, float width, float height) {
                int index = keyFrames.indexOf(object);
                Log.d(TAG, "###### in decoration paint - " + index);
                if (index >= 0) {
                    p.setColor(Color.WHITE);
                    p.setAntiAlias(true);
                    float radius = AndroidUtils.cmToPixels(activity, 0.2f);
                    final float markRadius = radius * 0.8f;
                    float x = width / 2;
                    float y = height / 2;
                    canvas.drawCircle(x, y, radius, p);
                    p.setColor(activity.getResources().getColor(R.color.indicator));
                    canvas.drawCircle(x, y, markRadius, p);
                    // Draw index
                    {
                        final String s = Integer.toString(index + 1);
                        p.setColor(Color.WHITE);
                        p.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.tiny_text));
                        AndroidUtils.drawCenteredText(canvas, s, x, y, p);
                    }
                } else {
                    FluidSelector.ObjectSetModel model = (FluidSelector.ObjectSetModel) keyFramesSelector.getModel();
                    if (compatibleFrames.get(object) == Boolean.FALSE) {
                        p.setColor(Color.GRAY);
                        p.setAlpha(192);
                        canvas.drawRect(0, 0, width, height, p);
                    }
                }
            }
        });
        LinearLayout.LayoutParams fluidSelectorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AndroidUtils.dpToPixels(activity, 100));
        fluidSelectorLayoutParams.setMargins(
                activity.getResources().getDimensionPixelSize(R.dimen.regular_horizontal_margin),
                0,
                activity.getResources().getDimensionPixelSize(R.dimen.regular_horizontal_margin),
                activity.getResources().getDimensionPixelSize(R.dimen.regular_vertical_margin));
        ((FluidSelector) bookmarkTapSelector.second).setVisibility(View.VISIBLE);
        keyFramesContainer.addView((View) bookmarkTapSelector.second, fluidSelectorLayoutParams);

        // Called after keyFramesSelector is set, because the method does nothing while the
        // selector is null.
        updateCompatibleFrames();

        // Easing
        View easingContainer = layout1.findViewById(R.id.easing_container);
        // Position 0 to 100 is stored as easingIndex and read only when the task runs.
        final SeekBar easingSeekbar = (SeekBar) layout1.findViewById(R.id.easing_seekbar);
        easingSeekbar.incrementProgressBy(1);
        easingSeekbar.setMax(100);
        easingSeekbar.setProgress(easingIndex);
        easingSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                easingIndex = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        AlertDialog dialog1 = new AlertDialog.Builder(activity)
                .setView(layout1)
                .setNeutralButton(activity.getString(R.string.general_next), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("====== next click");
                        if (keyFrames.size() < 2) {
                            activity.postAlert(activity.getString(R.string.error_video_requires_at_least_2_keyframes));
                            return;
                        }
                        // state is dereferenced below and by the task, so a bookmark without it
                        // stops here.
                        for (Bookmarks.Bookmark keyFrame : keyFrames) {
                            if (keyFrame.state == null) {
                                activity.postAlert(activity.getString(R.string.error_video_corrupted_keyframe));
                                return;
                            }
                        }
                        dialog.dismiss();

                        // Get video size
                        Filter result = keyFrames.get(0).state.result;
                        // Only the first key frame is pre-evaluated; its bitmap type gives the
                        // width and height that all video sizes are scaled from. If there is no
                        // bitmap type, or a side is missing or not positive, pane 2 is not shown.
                        final PreValue preValue = model.mEvaluator.preEval(result, null, null, activity.getDefaultEvalContext(null));
                        if (preValue == null || !(preValue.getType() instanceof Bitmap)) {
                            activity.postAlert(activity.getString(R.string.error_video_problematic_preeval));
                            return;
                        }
                        Bitmap filterType = (Bitmap) preValue.getType();
                        if (filterType.getWidth() == null || filterType.getHeight() == null || filterType.getWidth() <= 0 || filterType.getHeight() <= 0) {
                            activity.postAlert(activity.getString(R.string.error_video_problematic_preeval));
                            return;
                        }
                        targetWidth = filterType.getWidth();
                        targetHeight = filterType.getHeight();

                        showPane2();
                    }
                })
                .setTitle(R.string.video_dialog_title).create();
        dialog1.show();
    }


    /**
     * Builds pane 2. The resolution seek bar always starts in preset mode here, while bitrate,
     * duration, resolution index and file name keep their earlier values.
     */
    public void showPane2() {
        LayoutInflater inflater = activity.getLayoutInflater();

        // Pane 2
        View layout2 = inflater.inflate(R.layout.video_dialog2, null);

        fileNameTextView = (EditText) layout2.findViewById(R.id.filename_edittext);
        fileNameTextView.setText(resultFileName);
        // Tracks edits so resultFileName holds the name for the next time the pane opens.
        fileNameTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resultFileName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pathTextView = (TextView) layout2.findViewById(R.id.path_textview);
        // Shared by the path text and its button; only a directory choice updates saveDir and the
        // shown path.
        final View.OnClickListener browseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileChooser fileChooser = (new FileChooser(activity))
                        .setTitle(activity.getString(R.string.save_dir_select_path_title))
                        .setFileType("DIR")
                        .setDir(saveDir[0])
                        .setOnFileSelected(new Function1() {
                            @Override
                            public Object eval(Object fileObject) {

                                if (fileObject instanceof File) {
                                    File f = (File) fileObject;
                                    if (f.isDirectory()) {
                                        saveDir[0] = f;
                                        try {
                                            pathTextView.setText(saveDir[0].getCanonicalPath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                return null;
                            }
                        });
                fileChooser.show();
            }
        };
        // Shows the absolute path at first and the canonical path after a pick.
        pathTextView.setText(saveDir[0].getAbsolutePath());
        pathTextView.setOnClickListener(browseClickListener);
        ((ImageButton) layout2.findViewById(R.id.path_button)).setOnClickListener(browseClickListener);


        // Bitrate

        View bitrateContainer = layout2.findViewById(R.id.bitrate_container);
        final TextView bitrateTextView = (TextView) layout2.findViewById(R.id.bitrate_textview);
        final SeekBar bitrateSeekbar = (SeekBar) layout2.findViewById(R.id.bitrate_seekbar);
        bitrateSeekbar.incrementProgressBy(1);
        bitrateSeekbar.setMax(100);
        bitrateSeekbar.setProgress(bitrateIndex);
        bitrateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every move, including the setProgress above, refreshes the bitrate text and
                // bitrateIndex.
                updateBitrateText(bitrateSeekbar, bitrateTextView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Resolution

        View resolutionContainer = layout2.findViewById(R.id.resolution_container);
        final TextView resolutionTextView = (TextView) layout2.findViewById(R.id.resolution_textview);
        final SeekBar resolutionSeekbar = (SeekBar) layout2.findViewById(R.id.resolution_seekbar);
        resolutionSeekbar.incrementProgressBy(1);
        // Fine mode from an earlier visit is dropped, so the slider range set below matches the
        // preset list.
        resolutionFineMode = false;
        fineDimensions = null;
        resolutionSeekbar.setMax(model.getSettings().getVideoSupportedLargestDims().length - 1);
        // SeekBar clamps this value to the maximum set just above.
        resolutionSeekbar.setProgress(resolutionIndex);
        resolutionSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One slider serves both modes: in fine mode its position is turned into a size,
                // otherwise it is the preset index. The bitrate text is refreshed too, because it
                // depends on the pixel count.
                if (resolutionFineMode) {
                    fineDimensions = computeFineDimensions(progress);
                } else {
                    resolutionIndex = progress;
                    fineDimensions = null;
                }
                updateResolutionText(resolutionTextView);
                updateBitrateText(bitrateSeekbar, bitrateTextView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Resolution tick marks
        SeekBarTickMarks tickMarks = (SeekBarTickMarks) layout2.findViewById(R.id.resolution_tick_marks);
        // One label per preset, giving in megapixels the size that preset yields for this source.
        final int[] supportedDims = model.getSettings().getVideoSupportedLargestDims();
        float[] resolutions = new float[supportedDims.length];
        for (int i = 0; i < supportedDims.length; i++) {
            Dimensions dims = getDimensions(i);
            resolutions[i] = dims.width * dims.height * 0.000001f;
        }
        tickMarks.setSeekBar(resolutionSeekbar);
        tickMarks.setLabelsFromMegapixels(resolutions);

        updateResolutionText(resolutionTextView);
        updateBitrateText(bitrateSeekbar, bitrateTextView);

        // Long-press toggles fine mode
        if (model.getSettings().hasMax()) {
            // The fine-mode long press and the size dialog exist only when the settings report
            // hasMax.
            final Handler longPressHandler = new Handler(Looper.getMainLooper());
            final float[] touchDownX = new float[1];
            final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            // Toggles fine mode after a long press. Entering maps the preset position in
            // proportion onto 0..200: with 6 presets, position 2 becomes 2 / 5 * 200 = 80. Leaving
            // snaps to the preset closest to the current size.
            final Runnable enterFineMode = new Runnable() {
                @Override
                public void run() {
                    resolutionSeekbar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    if (!resolutionFineMode) {
                        int normalProgress = resolutionSeekbar.getProgress();
                        int fineProgress = supportedDims.length <= 1 ? 100 :
                                Math.round((float) normalProgress / (supportedDims.length - 1) * RESOLUTION_FINE_MODE_STEPS);
                        // The flag is set before setMax and setProgress, so a listener call they
                        // trigger computes a fine size.
                        resolutionFineMode = true;
                        resolutionSeekbar.setMax(RESOLUTION_FINE_MODE_STEPS);
                        resolutionSeekbar.setProgress(fineProgress);
                    } else {
                        // The nearest preset is found before fine mode and fineDimensions are
                        // cleared, because the lookup needs the current fine size.
                        int presetIndex = nearestPresetIndex(getSelectedVideoDimensions());
                        resolutionFineMode = false;
                        fineDimensions = null;
                        resolutionSeekbar.setMax(supportedDims.length - 1);
                        resolutionSeekbar.setProgress(presetIndex);
                    }
                }
            };
            // Starts the long-press timer on touch down, and drops it when the finger moves past
            // the touch slop, lifts, or the gesture is canceled.
            resolutionSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX[0] = event.getX();
                            longPressHandler.postDelayed(enterFineMode, ViewConfiguration.getLongPressTimeout());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - touchDownX[0]) > touchSlop)
                                longPressHandler.removeCallbacks(enterFineMode);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            longPressHandler.removeCallbacks(enterFineMode);
                            break;
                    }
                    // Returning false leaves the event to the SeekBar, so dragging still works.
                    return false;
                }
            });

            // Long-press on resolution text to open edit dialog
            resolutionTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showVideoResolutionEditDialog(resolutionSeekbar, resolutionTextView);
                    return true;
                }
            });
        }


        // Duration

        View durationContainer = layout2.findViewById(R.id.duration_container);
        final TextView durationTextView = (TextView) layout2.findViewById(R.id.duration_textview);
        final SeekBar durationSeekbar = (SeekBar) layout2.findViewById(R.id.duration_seekbar);
        durationSeekbar.incrementProgressBy(1);
        // The maximum is one less than the longest allowed video, because the duration is index +
        // 1 seconds.
        durationSeekbar.setMax(model.getSettings().getVideoMaxDurationInS() - 1);
        durationSeekbar.setProgress(durationIndex);
        durationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDurationText(durationSeekbar, durationTextView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        updateDurationText(durationSeekbar, durationTextView);


        // The pane scrolls, so on a short screen the settings below its edge stay within reach.
        ScrollView scroll2 = new ScrollView(activity);
        scroll2.addView(layout2);
        AlertDialog dialog2 = new AlertDialog.Builder(activity)
                .setView(scroll2)
                .setPositiveButton(R.string.general_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println("====== create click");
                        // From API level 33 the video is written without asking for
                        // WRITE_EXTERNAL_STORAGE; below that, computeVideo runs through the
                        // permission handler. Either way an exception is logged and shown as a
                        // generic error.
                        if (Build.VERSION.SDK_INT >= 33) {
                            try {
                                computeVideo();
                            } catch (Throwable problem) {
                                Crash.logException(problem);
                                activity.postAlert(activity.getString(R.string.unexpected_error_text));
                            }
                        } else {
                            activity.getPermissionHandler().checkAndRun(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        computeVideo();
                                    } catch (Throwable problem) {
                                        Crash.logException(problem);
                                        activity.postAlert(activity.getString(R.string.unexpected_error_text));
                                    }
                                }
                            }, "android.permission.WRITE_EXTERNAL_STORAGE");
                        }
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNeutralButton(R.string.general_previous, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Goes back to pane 1. Key frames and the other settings live in fields,
                        // so the earlier selection reappears.
                        try {
                            dialog.dismiss();
                            showPane1();
                        } catch (Throwable problem) {
                            Crash.logException(problem);
                            activity.postAlert(activity.getString(R.string.unexpected_error_text));
                        }
                    }
                })
                .setTitle(R.string.video_dialog_title)
                .create();


        dialog2.show();
    }

    /**
     * Interpolates linearly between the first and last supported largest dimensions, then fits the
     * result to the source aspect ratio. With 320 and 1920, progress 120 gives 320 + 0.6 * 1600 =
     * 1280, so a 16:9 source becomes 1280x720.
     */
    private Dimensions computeFineDimensions(int fineProgress) {
        int[] supportedLargestDims = model.getSettings().getVideoSupportedLargestDims();
        int bottomDim = supportedLargestDims[0];
        int topDim = supportedLargestDims[supportedLargestDims.length - 1];
        int largestDim = Math.round(bottomDim + (float) fineProgress / RESOLUTION_FINE_MODE_STEPS * (topDim - bottomDim));
        return largestDimToDimensions(largestDim);
    }
}
