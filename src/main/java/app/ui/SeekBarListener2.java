/*
 * Handles two seek bars, chosen by kind. Kind 0 treats owner as a ResolutionInitTask and target as
 * ScaleResults. With owner's busyFlags[0] set, it maps progress 0 to 200 linearly between the
 * expected values of the first and last results; otherwise it uses progress as a direct index.
 * Either way the chosen result is shown in the width and height labels. Any other kind writes a
 * formatted progress value into the TextView target.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

public final class SeekBarListener2 implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public SeekBarListener2(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                ResolutionInitTask owner2 = (ResolutionInitTask) owner;
                boolean enabled = owner2.busyFlags[0];
                ScaleResults scaleResults = (ScaleResults) target;
                if (enabled && scaleResults != null) {
                    ScaleResult first = scaleResults.results[0];
                    int firstResolution = first.expected;
                    ScaleResult last = scaleResults.results[scaleResults.results.length - 1];
                    int lastResolution = last.expected;
                    int step = lastResolution - firstResolution;
                    // Example: first expected 1000, last 3000 and progress 50 give round(0.25 *
                    // 2000 + 1000) = 1500, which is passed to findResult.
                    int newPixels = Math.round(((float) progress / 200.0F) * step + firstResolution);
                    owner2.entries[0] = ResolutionUtils.findResult(scaleResults, newPixels);
                    ResolutionLabels.update(owner2.entries[0], owner2.widthLabel, owner2.heightLabel);
                } else if (scaleResults != null) {
                    // Clearing entries[0] drops any interpolated pick; in this mode progress must
                    // stay within results.length - 1.
                    owner2.entries[0] = null;
                    ResolutionLabels.update(scaleResults.results[progress], owner2.widthLabel, owner2.heightLabel);
                }
                break;
            }
            default: {
                int step = seekBar.getProgress();
                // The format string comes from owner.m called with a resource id, and the text
                // uses seekBar.getProgress() as a decimal string rather than the progress
                // argument.
                String radiusFmt = String.format(((GlitchFragment)owner).m(2131886174), Integer.toString(step));
                ((TextView)target).setText(radiusFmt);
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }

    }

    private void onBarUpdate(SeekBar seekBar) {
        return;
    }

    private void onBarReset(SeekBar seekBar) {
        return;
    }

    private void onBarIdle(SeekBar seekBar) {
        return;
    }

    private void onBarFinish(SeekBar seekBar) {
        return;
    }
}
