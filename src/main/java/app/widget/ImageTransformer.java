/*
 * Turns an image-space centre point and a scale into a view Matrix and posts it to the owning
 * Activity's UI thread. The AnimationTask held in source supplies the target ImageView through its
 * state field. Mode 0 and the default branch build the same matrix and differ only in the
 * DispatchRunnable code they post, 7 versus 8. The no-argument constructor sets mode 2 and leaves
 * source and the sizes unset.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.widget.ImageView;

import app.tasks.DispatchRunnable;

public final class ImageTransformer {
    /**
     * An AnimationTask for instances built here with four arguments. AnimationTask also reads a
     * String animation name from this field on the transformer it receives.
     */
    public Object source;
    /**
     * Together with width, the view size used to centre the target point. AnimationTask reuses
     * these two as speed and phase for the zoom animation.
     */
    public float height;
    public float width;
    public final int mode;

    public ImageTransformer(AnimationTask source, float width, float height, int idx) {
        super();
        this.mode = idx;
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public ImageTransformer() {
        super();
        this.mode = 2;
    }

    public void updateMatrix(float px, float py, float scale) {
        Object host;
        switch (this.mode) {
            default: {
                Matrix matrix = new Matrix();
                // Puts image point (px, py) at the view centre at a 1/scale zoom. Scaling moves
                // the point to px/scale, and the translation shifts that to width/2. For example,
                // px 400, scale 2 and view width 300 give 200, shifted by -(200-150) to 150.
                matrix.postScale(1f / scale, 1f / scale);

                matrix.postTranslate(-(px / scale - this.width / 2f),
                        -(py / scale - this.height / 2f));

                ImageView view = (ImageView) (((AnimationTask) source).state);
                Context context = view.getContext();
                // Uses the context itself when it is an Activity or not a wrapper. Otherwise the
                // wrapper's base context is taken as the Activity whose UI thread applies the
                // matrix.
                if (!(context instanceof ContextWrapper) || context instanceof Activity) {
                    host = context;
                } else {
                    host = ((Activity) ((ContextWrapper) context).getBaseContext());
                }
                ((Activity) host).runOnUiThread(new DispatchRunnable(8, this, matrix, false));
                break;
            }
            case 0:
                Matrix matrix = new Matrix();
                matrix.postScale(1f / scale, 1f / scale);

                matrix.postTranslate(-(px / scale - this.width / 2f),
                        -(py / scale - this.height / 2f));

                ImageView view = (ImageView) (((AnimationTask) source).state);
                Context context = view.getContext();
                // Same context resolution as the default branch.
                if (!(context instanceof ContextWrapper) || context instanceof Activity) {
                    host = context;
                } else {
                    host = ((Activity) ((ContextWrapper) context).getBaseContext());
                }
                ((Activity) host).runOnUiThread(new DispatchRunnable(7, this, matrix, false));

                break;
        }
    }

}
