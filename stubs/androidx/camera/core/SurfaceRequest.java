// Stand-in for androidx.camera.core.SurfaceRequest (CameraX): a preview frame of one solid colour.
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;
    private final int color;

    SurfaceRequest(Size resolution, int color) {
        this.resolution = resolution;
        this.color = color;
    }

    public Size getResolution() {
        return resolution;
    }

    /** The ARGB colour of the frame. */
    public int getColor() {
        return color;
    }
}
