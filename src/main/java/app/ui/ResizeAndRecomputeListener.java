package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import app.helpers.GeneratorFilterModel;

/**
 * Dialog confirmation handler. It parses the typed size, caps it to the maximum sides and the
 * pixel budget, moves the slider to match, and selects the nearest scaled entry.
 */
public final class ResizeAndRecomputeListener implements DialogInterface.OnClickListener {

    public final EditText widthInput;
    public final EditText heightInput;
    public final int maxWidth;
    public final int maxHeight;
    public final int maxPixels;
    public final boolean[] initializedFlag;
    public final SeekBar progressBar;
    public final ScaleResults model;
    public final ResizeState state;
    public final ScaleResult[] results;
    public final GeneratorFilterModel imageStore;
    public final TextView titleLabel;
    public final TextView detailLabel;
    public final int mode;

    public ResizeAndRecomputeListener(EditText editText, EditText editText2, int i, int i2, int i3, boolean[] zArr, SeekBar seekBar, ScaleResults scaleResults, ResizeState resizeState, ScaleResult[] exportedResolution, GeneratorFilterModel imageStore, TextView textView2, TextView textView3, int i6) {
        this.widthInput = editText;
        this.heightInput = editText2;
        this.maxWidth = i;
        this.maxHeight = i2;
        this.maxPixels = i3;
        this.initializedFlag = zArr;
        this.progressBar = seekBar;
        this.model = scaleResults;
        this.state = resizeState;
        this.results = exportedResolution;
        this.imageStore = imageStore;
        this.titleLabel = textView2;
        this.detailLabel = textView3;
        this.mode = i6;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScaleResults scaleResults = this.model;
        try {
            int parseInt = Integer.parseInt(this.widthInput.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightInput.getText().toString());
            // Sides under 8 are ignored. Non-numeric text throws NumberFormatException, which is
            // swallowed below, so the dialog then changes nothing.
            if (parseInt < 8 || parseInt2 < 8) {
                return;
            }
            int min = Math.min(parseInt, this.maxWidth);
            int min2 = Math.min(parseInt2, this.maxHeight);
            // The product is taken as a long so large capped sides cannot overflow before the
            // budget check.
            long pixels = (long) min * min2;
            int i8 = this.maxPixels;
            if (pixels > i8) {
                // Shrink both sides by the same factor to fit the pixel budget
                double sqrt = Math.sqrt((double) i8 / pixels);
                // Example: 4000x3000 = 12,000,000 with a budget of 3,000,000 gives sqrt(0.25) =
                // 0.5, so the size becomes 2000x1500. Flooring keeps the product at or under the
                // budget, except where the 8-pixel minimum lifts a side.
                min = Math.max(8, (int) Math.floor(min * sqrt));
                min2 = Math.max(8, (int) Math.floor(min2 * sqrt));
            }
            int i9 = min * min2;
            boolean[] zArr = this.initializedFlag;
            SeekBar seekBar = this.progressBar;
            int i4 = 200;
            // The flag array is passed in by reference, so the slider maximum is set only once
            // across every handler sharing it.
            if (!zArr[0]) {
                zArr[0] = true;
                seekBar.setMax(200);
            }
            ScaleResult[] scaleResultArr = scaleResults.results;
            int length = scaleResultArr.length;
            // A single entry puts the slider in the middle (100). Sizes at or below the first
            // entry give 0, and sizes at or above the last keep 200. This expects results sorted
            // by ascending actual.
            if (length == 1) {
                i4 = 100;
            } else if (i9 <= scaleResultArr[0].actual) {
                i4 = 0;
            } else {
                int i10 = length - 1;
                if (i9 < scaleResultArr[i10].actual) {
                    // Interpolate the slider position between the two neighbouring entries
                    for (int i12 = 0; i12 < i10; i12++) {
                        int i13 = scaleResultArr[i12].actual;
                        int i15 = scaleResultArr[i12 + 1].actual;
                        if (i9 <= i15) {
                            float f2 = 0.0f;
                            // Equal neighbours would divide by zero, so the fraction stays 0.
                            if (i15 > i13) {
                                f2 = (float) (i9 - i13) / (i15 - i13);
                            }
                            // Example: 3 entries (i10 = 2), halfway between entries 0 and 1, gives
                            // f2 = 0.5 and ((0 + 0.5) / 2) * 200 = 50.
                            i4 = Math.round(((i12 + f2) / i10) * 200.0f);
                            break;
                        }
                    }
                }
            }
            seekBar.setProgress(i4);
            ResizeState resizeState = this.state;
            if (resizeState != null) {
                // Bumping the generation makes any PreviewLoadTask started earlier discard its
                // result.
                resizeState.generation++;
            }
            ScaleResult selectScaledImage = ResolutionUtils.selectScaledImage(scaleResults, min, min2);
            // results[0] is the shared slot that PreviewLoadTask.onPostExecute compares against.
            this.results[0] = selectScaledImage;
            ResolutionUtils.showResolutionInfo(this.imageStore, selectScaledImage, this.titleLabel, this.detailLabel, this.mode);
        } catch (NumberFormatException unused) {
        }
    }
}
