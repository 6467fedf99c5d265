// Stand-in for androidx.camera.core.UseCase (CameraX): what a bound camera hands each frame to.
package androidx.camera.core;

public abstract class UseCase {
    /** A frame of the bound camera: width x height of one solid colour, given as Y, U and V. */
    abstract void onFrame(int width, int height, int y, int u, int v, int argb);
}
