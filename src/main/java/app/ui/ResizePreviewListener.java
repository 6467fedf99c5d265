/*
 * Dialog button handler that applies a typed width and height directly, with no pixel budget and
 * no background measurement. It clamps each side to its maximum and places the slider linearly
 * between the first and last expected values. It then builds an entry for that area, records the
 * typed size as the entry's exported size and actual pixel count, and shows it through
 * ResolutionLabels.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import app.render2.Size;

public final class ResizePreviewListener implements DialogInterface.OnClickListener {

    public final EditText widthInput;
    public final EditText heightInput;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean[] initializedFlag;
    public final SeekBar progressBar;
    public final ScaleResults model;
    public final ScaleResult[] results;
    public final TextView titleLabel;
    public final TextView detailLabel;

    public ResizePreviewListener(EditText widthInput, EditText heightInput, int maxWidth, int maxHeight, boolean[] initializedFlag, SeekBar progressBar, ScaleResults model, ScaleResult[] results, TextView titleLabel, TextView detailLabel) {
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.initializedFlag = initializedFlag;
        this.progressBar = progressBar;
        this.model = model;
        this.results = results;
        this.titleLabel = titleLabel;
        this.detailLabel = detailLabel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScaleResults result = this.model;
        try {
            int parseInt = Integer.parseInt(this.widthInput.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightInput.getText().toString());
            // A side below 8, or non-numeric text (caught below), leaves the dialog state
            // untouched.
            if (parseInt < 8 || parseInt2 < 8) {
                return;
            }
            int min = Math.min(parseInt, this.maxWidth);
            int min2 = Math.min(parseInt2, this.maxHeight);
            int area = min * min2;
            if (!this.initializedFlag[0]) {
                this.initializedFlag[0] = true;
                this.progressBar.setMax(200);
            }
            int first = result.results[0].expected;
            int last = result.results[result.results.length - 1].expected;
            // Example: expected values of 100000 and 2100000 with an area of 1100000 give 0.5 *
            // 200 = 100. The result is clamped to 0..200, and equal or reversed end values give
            // 100.
            this.progressBar.setProgress(Math.max(0, Math.min(200, last <= first ? 100 : Math.round(((float) (area - first) / (last - first)) * 200.0f))));
            ScaleResult buildEntryForSize = ResolutionUtils.buildEntryForSize(result, area);
            this.results[0] = buildEntryForSize;
            // This listener starts no background measurement, so the typed and clamped size is
            // taken as final and the pixel count is stored on the entry at once.
            buildEntryForSize.exportedAt = new Size(min, min2);
            buildEntryForSize.actual = area;

            ResolutionLabels.showResolution(buildEntryForSize, this.titleLabel, this.detailLabel);
        } catch (NumberFormatException unused) {
        }
    }
}
