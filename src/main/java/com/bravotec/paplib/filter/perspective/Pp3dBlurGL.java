/*
 * Forwards height-map blur requests to Pp3dHeightMapGL.Companion.blur, passing every argument
 * unchanged. It holds no state, and its only instance is INSTANCE.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;

/**
 * Entry point to the height map blur.
 */
public final class Pp3dBlurGL {

    public static final Pp3dBlurGL INSTANCE = new Pp3dBlurGL();

    private Pp3dBlurGL() {}

    public static final Bitmap blur(final Task progressReporter,
            final Bitmap bitmap, final float passes, final EvalContext evalContext)
        throws IncorrectArgumentException, PropagateException {
        return Pp3dHeightMapGL.Companion.blur(progressReporter, bitmap, passes, evalContext);
    }
}
