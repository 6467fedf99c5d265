/*
 * Turns resolution bar movement into either a preset index or a custom size on the
 * VideoExportDialog, then refreshes the summary and bitrate. In ExportNextClickListener, bar and
 * valueLabel are the bitrate bar and its label.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ResizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoExportDialog owner;
    public final TextView label;
    public final SeekBar bar;
    public final TextView valueLabel;

    public ResizeSeekListener(VideoExportDialog owner, TextView label, SeekBar bar, TextView valueLabel) {
        this.owner = owner;
        this.label = label;
        this.bar = bar;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (owner.useCustomSize) {
            int[] sizes = owner.model.settings.getResolutions();
            int minSize = sizes[0];
            int maxSize = sizes[sizes.length - 1];
            // Custom mode maps progress linearly between the first and last resolution; with sizes
            // 480 and 1080, progress 100 gives 0.5 × 600 + 480 = 780.
            float ratio = (float) progress / 200.0f;
            int size = Math.round(ratio * (maxSize - minSize) + minSize);
            owner.customSize = owner.computeSize(size);
        } else {
            owner.resolutionIndex = progress;
            // Preset mode stores the index and clears any custom size.
            owner.customSize = null;
        }
        // Runs on every change in both modes, including changes made by code, since fromUser is
        // not checked.
        owner.updateSummary(label);
        owner.onBitrateChanged(bar, valueLabel);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
