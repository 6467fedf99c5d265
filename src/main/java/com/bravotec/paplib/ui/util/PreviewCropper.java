/*
 * Produces small preview crops of a bitmap whose aspect follows a requested width and height, with
 * the longer side capped at maxPreviewSize. Crops go through a FixedSizeCache of size 10, keyed by
 * source bitmap and target size, whose newElement builds the crop for a key. A null or tiny source
 * falls back to a bundled gradient bitmap loaded at construction.
 */
package com.bravotec.paplib.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravotec.paplib.R;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.FixedSizeCache;
import com.bravotec.util.Log;

public class PreviewCropper {
    public static final String TAG = PreviewCropper.class.toString();

    /**
     * Cache key whose equality and hash combine the bitmap, through its own equals and hashCode,
     * with both target dimensions.
     */
    public static class PreviewCropKey {
        Bitmap bitmap;
        int width;
        int height;

        public PreviewCropKey(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            PreviewCropKey other = (PreviewCropKey) obj;

            if (bitmap == null) {
                if (other.bitmap != null) {
                    return false;
                }

            } else if (!bitmap.equals(other.bitmap)) {
                return false;
            }

            if (height != other.height) {
                return false;
            }

            return width == other.width;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bitmap == null) ? 0 : bitmap.hashCode());
            result = prime * result + height;
            result = prime * result + width;
            return result;
        }
    }

    protected FixedSizeCache<PreviewCropKey, Bitmap> previewCropCache = new FixedSizeCache<PreviewCropKey, Bitmap>(10) {
        @Override
        public Bitmap newElement(PreviewCropKey key) {
            Log.d(PreviewCropper.TAG, "///////////// PREVIEW CROP: " + key.bitmap + " " + key.width + " " + key.height);
            // The crop for a key is built by Bitmaps.getInterestingCrop from the key's bitmap and
            // size.
            return Bitmaps.getInterestingCrop(key.bitmap, key.width, key.height);
        }
    };

    protected Bitmap defaultBitmap;

    public PreviewCropper(Context context) {
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_gradient);
    }

    public Bitmap getPreviewCrop(Bitmap previewBitmap, int maxPreviewSize, int width, int height) {

        // maxPreviewSize has to apply to the larger of width and height
        int targetWidth = width >= height ? maxPreviewSize : (int) ((float) (maxPreviewSize * width) / (float) height);
        int targetHeight = width >= height ? (int) ((float) (maxPreviewSize * height) / (float) width) : maxPreviewSize;

        if (previewBitmap == null) {
            return getPreviewCrop(defaultBitmap, maxPreviewSize, width, height);
        }

        // Targets are clamped to the source size and to at least 3 px; a 60x40 source turns a
        // 100x50 target into 60x40.
        targetWidth = Math.max(3, Math.min(previewBitmap.getWidth(), targetWidth));
        targetHeight = Math.max(3, Math.min(previewBitmap.getHeight(), targetHeight));

        // After clamping, this only triggers when the source itself is narrower or shorter than 3
        // px.
        if ((previewBitmap.getWidth() < targetWidth) || (previewBitmap.getHeight() < targetHeight) || (targetWidth == 0) || (targetHeight == 0)) {
            return getPreviewCrop(defaultBitmap, maxPreviewSize, width, height);
        }

        return previewCropCache.get(new PreviewCropKey(previewBitmap, targetWidth, targetHeight));
    }

}
