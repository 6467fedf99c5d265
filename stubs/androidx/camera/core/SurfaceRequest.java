// Stand-in for androidx.camera.core.SurfaceRequest (CameraX): a preview frame of one solid colour.
package androidx.camera.core;

public final class SurfaceRequest {
    private final int color;

    SurfaceRequest(int color) {
        this.color = color;
    }

    /** The ARGB colour of the frame. */
    public int getColor() {
        return color;
    }
}
