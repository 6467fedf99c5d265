package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import app.render2.Size;

/**
 * Like ResizeAndRecomputeListener, but with no pixel budget. The slider is placed linearly between
 * the first and last expected sizes, and a fresh entry is built for the exact typed size.
 */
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

    public ResizePreviewListener(EditText editText, EditText editText2, int i, int i2, boolean[] zArr, SeekBar seekBar, ScaleResults scaleResults, ScaleResult[] exportedResolution, TextView textView, TextView textView2) {
        this.widthInput = editText;
        this.heightInput = editText2;
        this.maxWidth = i;
        this.maxHeight = i2;
        this.initializedFlag = zArr;
        this.progressBar = seekBar;
        this.model = scaleResults;
        this.results = exportedResolution;
        this.titleLabel = textView;
        this.detailLabel = textView2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.widthInput;
        int i2 = this.maxWidth;
        int i3 = this.maxHeight;
        boolean[] zArr = this.initializedFlag;
        SeekBar seekBar = this.progressBar;
        ScaleResults result = this.model;
        ScaleResult[] exportedResolution = this.results;
        try {
            int parseInt = Integer.parseInt(editText.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightInput.getText().toString());
            // Sides under 8 are ignored, and non-numeric text is swallowed by the catch below.
            if (parseInt < 8 || parseInt2 < 8) {
                return;
            }
            int min = Math.min(parseInt, i2);
            int min2 = Math.min(parseInt2, i3);
            int i4 = min * min2;
            if (!zArr[0]) {
                zArr[0] = true;
                seekBar.setMax(200);
            }
            int i5 = result.results[0].expected;
            int i6 = result.results[result.results.length - 1].expected;
            // Example: with first expected 1,000,000 and last 5,000,000, a size of 3,000,000 gives
            // 0.5 * 200 = 100. If last <= first, the slider is set to 100. The result is clamped
            // to 0..200.
            seekBar.setProgress(Math.max(0, Math.min(200, i6 <= i5 ? 100 : Math.round(((float) (i4 - i5) / (i6 - i5)) * 200.0f))));
            ScaleResult buildEntryForSize = ResolutionUtils.buildEntryForSize(result, i4);
            exportedResolution[0] = buildEntryForSize;
            // The entry is stored in results[0] first and then overwritten with the typed size. It
            // is the same object, so the slot sees these values.
            buildEntryForSize.exportedAt = new Size(min, min2);
            buildEntryForSize.actual = i4;

            ResolutionLabels.showResolution(buildEntryForSize, this.titleLabel, this.detailLabel);
        } catch (NumberFormatException unused) {
        }
    }
}
