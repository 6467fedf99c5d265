/*
 * Picture view whose scale limits come from a single fit-to-view step, with a padding margin and
 * the zoom factor applied to the image width. Flicks are only logged.
 */
package com.bravotec.paplib.ui;

import com.bravotec.util.Log;

import android.content.Context;
import android.util.AttributeSet;

import com.bravotec.gui.PictureView;

public class FlickablePictureView extends PictureView {
    public static final String TAG = FlickablePictureView.class.toString();

    public FlickablePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateScaleLimits() {
        int width = getWidth();
        int height = getHeight();
        // A zero view or image size returns early, leaving the previous limits in place and
        // avoiding division by zero.
        if (width == 0 || height == 0 || imageWidth == 0 || imageHeight == 0) return;
        float fitScaleWithoutMargin = Math.min((float) width / (imageWidth * zoomFactor), (float) height / imageHeight);
        // Example: a 1080x1920 view, paddingPx 40 and a 2000x1000 image at zoomFactor 1 give
        // min(1040/2000, 1880/1000) = 0.52, so minScale is 0.13 and maxScale is 100.
        float fitScaleWithPadding = Math.min((float) (width - paddingPx) / (imageWidth * zoomFactor), (float) (height - paddingPx) / imageHeight);
        float currentScale;

        // scaleSteps is cleared and refilled under this object's lock, so it always holds exactly
        // the one fit step.
        synchronized (this) {
            scaleSteps.clear();
            currentScale = fitScaleWithPadding;
            scaleSteps.add(currentScale);
        }

        minScale = currentScale / 4;
        maxScale = Math.max(minScale, 100f);
    }

    @Override
    public final void onFlickLeft() {
        Log.d(TAG, "flick left " + scrollDx);
    }

    @Override
    public final void onFlickRight() {
        Log.d(TAG, "flick right " + scrollDx);
    }
}
