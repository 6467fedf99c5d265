/*
 * Applies a custom export size typed into the width and height fields. Both values must parse and
 * be at least 8. They are capped at the maximums, rounded to even numbers and stored as the
 * dialog's custom size. The seek bar is updated and the summary label refreshed; invalid or
 * too-small input changes nothing.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.render2.Size;

public final class SizeInputClickListener implements DialogInterface.OnClickListener {
    public final int[] steps;
    public final EditText widthInput;
    public final SeekBar seekBar;
    public final int maxWidth;
    public final VideoExportDialog owner;
    public final EditText heightInput;
    public final TextView label;
    public final int maxHeight;

    public SizeInputClickListener(VideoExportDialog dialog, EditText editText, EditText editText2, int i, int i2, SeekBar seekBar, int[] iArr, TextView textView) {
        this.owner = dialog;
        this.widthInput = editText;
        this.heightInput = editText2;
        this.maxWidth = i;
        this.maxHeight = i2;
        this.seekBar = seekBar;
        this.steps = iArr;
        this.label = textView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Empty or non-numeric text throws NumberFormatException, which is caught below so the
            // current size stays.
            int parseInt = Integer.parseInt(this.widthInput.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightInput.getText().toString());
            if (parseInt >= 8 && parseInt2 >= 8) {
                parseInt = Math.min(parseInt, this.maxWidth);
                parseInt2 = Math.min(parseInt2, this.maxHeight);
                // Round both sides to even values
                parseInt = Math.round(((float) parseInt) / 2.0f) * 2;
                parseInt2 = Math.round(((float) parseInt2) / 2.0f) * 2;
                // The first custom entry rescales the seek bar to 0..200; later entries reuse that
                // range.
                if (!this.owner.useCustomSize) {
                    this.owner.useCustomSize = true;
                    this.seekBar.setMax(200);
                }
                int max = Math.max(parseInt, parseInt2);
                int[] iArr = this.steps;
                int i3 = iArr[0];
                int i2 = iArr[iArr.length - 1];
                // Progress places the larger side linearly between the first and last step: with
                // steps 480..1920 and a larger side of 1200, round(720/1440*200) = 100. Ends that
                // do not increase give 100, and the result is clamped to 0..200.
                int progress = i2 > i3 ? Math.round(((float) (max - i3)) / ((float) (i2 - i3)) * 200.0f) : 100;
                this.seekBar.setProgress(Math.max(0, Math.min(200, progress)));
                this.owner.customSize = new Size(parseInt, parseInt2);
                this.owner.updateSummary(this.label);
            }
        } catch (NumberFormatException unused) {
        }
    }
}
