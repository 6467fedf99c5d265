/*
 * Mutable holder that ties a bitmap to a matrix and an integer width and height.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ImageState {

    public Matrix matrix;

    public Bitmap bitmap;

    public int width;

    public int height;
}
