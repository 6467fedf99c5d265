/*
 * Dialog button handler that turns a typed width and height into a selected scaled entry. It
 * clamps the size to per-side and total pixel limits and moves the slider to match. It then bumps
 * the ResizeState generation so pending PreviewLoadTask results are discarded, stores the chosen
 * entry in results[0] and refreshes the labels. Non-numeric input, or a side below 8, leaves
 * everything unchanged.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import app.helpers.GeneratorFilterModel;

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

    public ResizeAndRecomputeListener(EditText widthInput, EditText heightInput, int maxWidth, int maxHeight, int maxPixels, boolean[] initializedFlag, SeekBar progressBar, ScaleResults model, ResizeState state, ScaleResult[] results, GeneratorFilterModel imageStore, TextView titleLabel, TextView detailLabel, int mode) {
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxPixels = maxPixels;
        this.initializedFlag = initializedFlag;
        this.progressBar = progressBar;
        this.model = model;
        this.state = state;
        this.results = results;
        this.imageStore = imageStore;
        this.titleLabel = titleLabel;
        this.detailLabel = detailLabel;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScaleResults scaleResults = this.model;
        try {
            int parseInt = Integer.parseInt(this.widthInput.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightInput.getText().toString());
            if (parseInt < 8 || parseInt2 < 8) {
                return;
            }
            int min = Math.min(parseInt, this.maxWidth);
            int min2 = Math.min(parseInt2, this.maxHeight);
            // The product is taken as a long so that large typed sizes cannot overflow before the
            // budget check.
            long pixels = (long) min * min2;
            if (pixels > this.maxPixels) {
                // Shrink both sides by the same factor to fit the pixel budget
                double sqrt = Math.sqrt((double) this.maxPixels / pixels);
                // Example: 4000x3000 is 12000000 pixels; with a budget of 3000000 the factor is
                // sqrt(0.25) = 0.5, giving 2000x1500. Neither side is allowed below 8.
                min = Math.max(8, (int) Math.floor(min * sqrt));
                min2 = Math.max(8, (int) Math.floor(min2 * sqrt));
            }
            int area = min * min2;
            int progress = 200;
            // The flag lives in a one-element array so it can be shared by reference; the slider
            // maximum of 200 is set only on the first click that gets this far.
            if (!this.initializedFlag[0]) {
                this.initializedFlag[0] = true;
                this.progressBar.setMax(200);
            }
            ScaleResult[] scaleResultArr = scaleResults.results;
            int length = scaleResultArr.length;
            // Slider position: a single entry gives the midpoint 100, an area at or below the
            // first entry's actual gives 0, and an area at or above the last entry's actual keeps
            // the starting 200.
            if (length == 1) {
                progress = 100;
            } else if (area <= scaleResultArr[0].actual) {
                progress = 0;
            } else {
                int last = length - 1;
                if (area < scaleResultArr[last].actual) {
                    // Interpolate the slider position between the two neighbouring entries
                    for (int index = 0; index < last; index++) {
                        int lower = scaleResultArr[index].actual;
                        int upper = scaleResultArr[index + 1].actual;
                        if (area <= upper) {
                            float fraction = 0.0f;
                            if (upper > lower) {
                                fraction = (float) (area - lower) / (upper - lower);
                            }
                            // Example: 3 entries (last = 2), halfway between entries 0 and 1, gives
                            // fraction = 0.5 and ((0 + 0.5) / 2) * 200 = 50.
                            progress = Math.round(((index + fraction) / last) * 200.0f);
                            break;
                        }
                    }
                }
            }
            this.progressBar.setProgress(progress);
            ResizeState resizeState = this.state;
            if (resizeState != null) {
                // Incrementing here makes any PreviewLoadTask still running for an older selection
                // fail its generation check.
                resizeState.generation++;
            }
            ScaleResult selectScaledImage = ResolutionUtils.selectScaledImage(scaleResults, min, min2);
            this.results[0] = selectScaledImage;
            ResolutionUtils.showResolutionInfo(this.imageStore, selectScaledImage, this.titleLabel, this.detailLabel, this.mode);
        } catch (NumberFormatException unused) {
        }
    }
}
