/*
 * Drops target, level and border and uploads nothing. The bitmap is filed under whichever texture
 * ShadowRendererGLES20 last saw bound on the active unit.
 */
package com.bravotec.shadows;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Texture loads go to ShadowRendererGLES20, which reads them back. */
@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        ShadowRendererGLES20.loaded(bitmap);
    }
}
