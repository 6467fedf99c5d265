/*
 * Builds cached thumbnails on demand: each missing entry is rendered by the host into a new bitmap
 * one and a half times the host's original size.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.brush.ThumbnailRenderer;
import app.render2.BoundedCache;

public final class BitmapCache extends BoundedCache {

    public final ThumbnailRenderer host;

    public BitmapCache(final ThumbnailRenderer host) {
        super(1000);
        this.host = host;
    }

    @Override
    public final Object newElement(final Object o) {
        // Sizes truncate toward zero, so 101 by 60 becomes 151 by 90; the host's fields are
        // overwritten for every new entry.
        this.host.bitmapWidth = (int)(this.host.originalWidth * 1.5f);
        this.host.bitmapHeight = (int)(this.host.originalHeight * 1.5f);
        try {
            final Bitmap bitmap = Bitmap.createBitmap(this.host.bitmapWidth, this.host.bitmapHeight, Bitmap.Config.ARGB_8888);
            this.host.render(o, new Canvas(bitmap), this.host.bitmapWidth, this.host.bitmapHeight, false);
            return bitmap;
        }
        catch (OutOfMemoryError e) {
            // Running out of memory yields a null entry instead of an error.
            return null;
        }
    }
}
