/*
 * Tracks just enough GL state to answer glReadPixels. glActiveTexture and glBindTexture record the
 * texture name on each unit. ShadowGLUtils.loaded files a bitmap copy under the texture on the
 * active unit. glDrawArrays takes unit 0's bitmap, and glReadPixels scales it into the caller's
 * buffer. The fields are static, so every caller in the process shares this state.
 */
package com.bravotec.shadows;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's GLES20 plus the plain minimum of a renderer: it keeps the bitmap each texture was
 * loaded from (see ShadowGLUtils) and reads back what a pass-through program draws, the texture
 * on unit 0 stretched over the area read.
 */
@Implements(GLES20.class)
public class ShadowRendererGLES20 extends ShadowGLES20 {
    static final HashMap<Integer, Bitmap> textures = new HashMap<>();
    static final HashMap<Integer, Integer> bound = new HashMap<>();
    static int activeUnit;
    static Bitmap drawn;

    @Implementation
    protected static void glActiveTexture(int texture) {
        // Stored as a unit index, so GL_TEXTURE0 becomes 0 and GL_TEXTURE1 becomes 1.
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // The target is ignored, so any bind replaces the active unit's entry. Binding 0 records
        // 0, which finds no bitmap later.
        bound.put(activeUnit, texture);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(names[offset + i]);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Only unit 0 counts, whatever program is in use. Nothing bound there, or a texture never
        // loaded, leaves drawn null.
        Integer texture = bound.get(0);
        drawn = texture == null ? null : textures.get(texture);
    }

    /**
     * Bottom row first, as GL gives them, in the byte layout Bitmap.copyPixelsFromBuffer reads;
     * nothing drawn reads as transparent.
     */
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Bitmap source = drawn;
        if (source == null) {
            return;
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] row = new int[sw];
        int[] colors = new int[width * height];
        for (int j = 0; j < height; j++) {
            // Nearest-neighbour scaling: output row j reads source row j*sh/height, and column i
            // reads i*sw/width, each capped at the last index. Four rows read from a 2-row bitmap
            // take rows 0, 0, 1, 1. x, y, format and type are ignored.
            source.getPixels(row, 0, sw, 0, Math.min(sh - 1, j * sh / height), sw, 1);
            for (int i = 0; i < width; i++) {
                colors[j * width + i] = row[Math.min(sw - 1, i * sw / width)];
            }
        }
        Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888).copyPixelsToBuffer((ByteBuffer) pixels);
        // copyPixelsToBuffer advanced the position, so rewinding lets the caller read from the
        // start.
        pixels.rewind();
    }

    static void loaded(Bitmap bitmap) {
        Integer texture = bound.get(activeUnit);
        if (texture != null) {
            // A copy is kept, so later changes to or recycling of the caller's bitmap do not reach
            // the stored texture. A load with nothing bound on the active unit is dropped.
            textures.put(texture, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }
}
