/*
 * Routes seek bar changes to a VideoExportDialog: kind 0 calls onDurationChanged and every other
 * kind calls onBitrateChanged. Each call gets the stored bar and label rather than the bar passed
 * to the callback. Touch start and stop have no effect.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SeekBar bar;
    public final int kind;
    public final TextView label;
    public final VideoExportDialog owner;

    public SeekBarListener(VideoExportDialog owner, SeekBar bar, TextView label, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.bar = bar;
        this.label = label;
    }

    /**
     * fromUser is not checked, so changes set from code also trigger the dialog update.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoExportDialog owner;
        int kind = this.kind;
        if (kind == 0) {
            owner = this.owner;
            owner.onDurationChanged(this.bar, this.label);
        }
        else {
            owner = this.owner;
            owner.onBitrateChanged(this.bar, this.label);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int kind = this.kind;
    }

    private final void handleStart(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int kind = this.kind;
    }

    private final void handleStop(SeekBar bar) {
    }

    private final void handleChange(SeekBar bar) {
    }

    private final void handleEnd(SeekBar bar) {
    }
}
