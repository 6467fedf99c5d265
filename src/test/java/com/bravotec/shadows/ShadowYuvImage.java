/*
 * Turns each NV21 pixel into RGB with the JFIF YCbCr coefficients, then lets Bitmap.compress write
 * the JPEG. The chroma plane holds V,U byte pairs, each shared by a 2x2 block, so x & ~1 finds the
 * pair and y / 2 its row. Pixel (3,5) reads chroma row 2, bytes 2 and 3.
 */
package com.bravotec.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/** YuvImage's JPEG compression, which Robolectric leaves native: an NV21 image (as the camera stand-in's frames) to JPEG. */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
            int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                int chroma = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                argb[y * width + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds, then pins to 0..255, so a bright luma plus a large chroma term cannot spill outside
     * a channel.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
