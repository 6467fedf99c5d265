// Stand-in for androidx.camera.core.Preview (CameraX): hands each camera frame to the surface provider.
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    public synchronized void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    void onFrame(int width, int height, int y, int u, int v, int argb) {
        SurfaceProvider provider;
        synchronized (this) {
            provider = surfaceProvider;
        }
        if (provider != null) {
            // Here it is asked once for every frame; CameraX asks once for a surface and then
            // streams frames into it.
            provider.onSurfaceRequested(new SurfaceRequest(argb));
        }
    }
}
