/*
 * Handles the "next" button of the first video-export step. It checks that there are at least two
 * bookmarks and that each has a state. It evaluates the first bookmark's result to get the output
 * bitmap size. It then builds the second dialog, where the file name, folder, bitrate, resolution
 * and duration controls all read and write fields of the shared VideoExportDialog owner. Preview
 * and export are then handed to ExportButtonListener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.receiver.TaskRunner;
import app.render2.Size;
import app.widget.ClickDispatcher;
import com.bravotec.glitch.R;
import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.type.Bitmap;

import java.util.ArrayList;

public final class ExportNextClickListener implements DialogInterface.OnClickListener {
    public final VideoExportDialog owner;

    public ExportNextClickListener(VideoExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.out.println("====== next click");
        // dismiss is called only after both this count check and the per-bookmark state check
        // pass.
        if (owner.bookmarks.size() < 2) {
            owner.activity.showMessage(owner.activity.getString(R.string.video_export_requires_multiple_bookmarks));
            return;
        }
        for (Bookmarks.Bookmark bookmark : (ArrayList<Bookmarks.Bookmark>) owner.bookmarks) {
            if (bookmark.state == null) {
                owner.activity.showMessage(owner.activity.getString(R.string.video_export_all_bookmarks_required));
                return;
            }
        }
        dialog.dismiss();

        // Each bookmark was just checked to have a state, so get(0).state cannot be null here;
        // only this first result is evaluated, and its size is used for the export.
        final Filter anyFilter = ((Bookmarks.Bookmark) owner.bookmarks.get(0)).state.result;
        PreValue v = owner.model.evaluator.preEval(anyFilter, null, null, owner.activity.createEvalContext(null));
        if (v == null || !(v.getType() instanceof Bitmap)) {
            owner.activity.showMessage(owner.activity.getString(R.string.video_export_result_not_image));
            return;
        }
        Bitmap b = (Bitmap) v.getType();
        // Width and height are boxed values; a null or non-positive side, such as 0 × 480, is
        // rejected with the same message as a non-image result.
        if (b.getWidth() == null || b.getHeight() == null || b.getWidth() <= 0 || b.getHeight() <= 0) {
            owner.activity.showMessage(owner.activity.getString(R.string.video_export_result_not_image));
            return;
        }
        // Stored before any control is built, because computeSize and the summary labels below
        // work from the owner's fields.
        owner.width = b.getWidth();
        owner.height = b.getHeight();

        final Activity activity = owner.activity;
        final LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.export_video_dialog, null);

        owner.fileNameEdit = (EditText) dialogLayout.findViewById(R.id.videoName);
        owner.fileNameEdit.setText(owner.fileName);
        owner.fileNameEdit.addTextChangedListener(new TextWatcherAdapter(1, owner));
        owner.pathView = (TextView) dialogLayout.findViewById(R.id.videoDir);
        // One ClickDispatcher with selector 2 serves both the path text and the select button, so
        // either opens the same folder picker.
        final View.OnClickListener pathPickListener = new ClickDispatcher(2, owner);
        // The first display directory is shown as the starting folder.
        owner.pathView.setText(owner.displayDirectories[0].getAbsolutePath());
        owner.pathView.setOnClickListener(pathPickListener);
        final ImageButton selectDirBtn = (ImageButton) dialogLayout.findViewById(R.id.selectBtn);
        selectDirBtn.setOnClickListener(pathPickListener);

        dialogLayout.findViewById(R.id.bitrateBar);
        final SeekBar bitrateSeekBar = (SeekBar) dialogLayout.findViewById(R.id.setBitrateSeekBar);
        final TextView bitrateLabel = (TextView) dialogLayout.findViewById(R.id.setBitrateLabel);
        bitrateSeekBar.incrementProgressBy(1);
        // Bitrate is a percentage from 0 to 100, starting from owner.bitratePercent.
        bitrateSeekBar.setMax(100);
        bitrateSeekBar.setProgress(owner.bitratePercent);
        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBarListener(owner, bitrateSeekBar, bitrateLabel, 1));

        dialogLayout.findViewById(R.id.resolutionBar);
        final SeekBar resolutionSeekBar = (SeekBar) dialogLayout.findViewById(R.id.setResolutionSeekBar);
        final TextView resolutionLabel = (TextView) dialogLayout.findViewById(R.id.setResolutionLabel);
        resolutionSeekBar.incrementProgressBy(1);
        // Max is the last index, so each step picks one preset; with four resolutions the progress
        // runs from 0 to 3.
        resolutionSeekBar.setMax(owner.model.settings.getResolutions().length - 1);
        resolutionSeekBar.setProgress(owner.resolutionIndex);
        resolutionSeekBar.setOnSeekBarChangeListener(new ResizeSeekListener(owner, resolutionLabel, bitrateSeekBar, bitrateLabel));
        final SeekBarTickMarks ticks = (SeekBarTickMarks) dialogLayout.findViewById(R.id.resolutionTicks);
        final int[] sizes = owner.model.settings.getResolutions();
        float[] tickPositions = new float[sizes.length];
        // Each tick is the megapixel count of a preset's computed size, for example 1920 × 1080
        // gives 2073600 × 1e-6 = 2.0736. The index is clamped to the current resolution array.
        for (int i = 0; i < sizes.length; i++)
        {
            int[] current = owner.model.settings.getResolutions();
            int index = Math.min(i, current.length - 1);
            Size size = owner.computeSize(current[index]);
            tickPositions[i] = 1.0E-6f * (float) (size.width * size.height);
        }
        ticks.setSeekBar(resolutionSeekBar);
        ticks.setLabelsFromMegapixels(tickPositions);
        // Labels are filled once here; after that the seek listeners keep them current.
        owner.updateSummary(resolutionLabel);
        owner.onBitrateChanged(bitrateSeekBar, bitrateLabel);
        // Progress is set again after onBitrateChanged, so the bar ends at whatever
        // owner.bitratePercent holds at that point.
        bitrateSeekBar.setProgress(owner.bitratePercent);
        // Custom resolution handling is wired only when the setting is enabled. The one-element
        // startX array is a mutable holder that the touch listener shares with the handler and
        // runner, and slop is the platform touch slop in pixels.
        if (owner.model.settings.isCustomResolutionEnabled())
        {
            final Handler handler = new Handler(Looper.getMainLooper());
            final float[] startX = new float[1];
            final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
            final TaskRunner racition = new TaskRunner(owner, resolutionSeekBar, sizes, 6, false);
            resolutionSeekBar.setOnTouchListener(new LongPressCancelListener(startX, handler, racition, slop, 2));
            // A long press on the resolution label is handled by LongClickHandler with selector 0.
            resolutionLabel.setOnLongClickListener(new LongClickHandler(owner, resolutionSeekBar, resolutionLabel, 0));
        }

        dialogLayout.findViewById(R.id.durationBar);
        final SeekBar durationSeekBar = (SeekBar) dialogLayout.findViewById(R.id.setDurationSeekBar);
        final TextView durationLabel = (TextView) dialogLayout.findViewById(R.id.setDurationLabel);
        durationSeekBar.incrementProgressBy(1);
        // Progress is whole seconds: 0 to 59 with long durations enabled, otherwise 0 to 9.
        durationSeekBar.setMax((owner.model.settings.isLongDurationEnabled() ? 60 : 10) - 1);
        durationSeekBar.setProgress(owner.durationSeconds);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBarListener(owner, durationSeekBar, durationLabel, 0));

        // Runs once so the duration label shows the start value before the dialog appears.
        owner.onDurationChanged(durationSeekBar, durationLabel);
        // Preview and export share ExportButtonListener, with selector 0 for the neutral button
        // and 1 for the positive one.
        new AlertDialog.Builder(activity)
                .setView(dialogLayout)
                .setPositiveButton(R.string.yes, new ExportButtonListener(owner, 1))
                .setNegativeButton(R.string.no, new DialogClickAction(5))
                .setNeutralButton(R.string.export_video_preview_button_label, new ExportButtonListener(owner, 0))
                .setTitle(R.string.export_video_dialog_title)
                .create()
                .show();
    }
}
