/*
 * Turns a frame rate captured at construction into a status string and stores it in the live
 * preview activity's status text each time it runs.
 */
package app.ui;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.LivePreviewActivity;

import A5.k_2;

import java.util.Arrays;

public final class FpsUpdater implements Runnable {
    public final LivePreviewActivity activity;
    public final float fps;

    public FpsUpdater(LivePreviewActivity livePreviewActivity, float f) {
        this.activity = livePreviewActivity;
        this.fps = f;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GeneratorFilterModel generatorFilterModel = LivePreviewActivity.pendingSource;
        LivePreviewActivity livePreviewActivity = this.activity;
        k_2.e(livePreviewActivity, "this$0");
        // Keeps one decimal, e.g. 29.97 becomes "30.0 FPS"; String.format uses the default locale,
        // so the decimal separator can differ.
        String format = String.format("%.1f FPS", Arrays.copyOf(new Object[]{Float.valueOf(this.fps)}, 1));
        livePreviewActivity.statusText.setValue(format);
    }
}
