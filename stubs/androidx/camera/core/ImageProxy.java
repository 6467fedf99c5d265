// Stand-in for androidx.camera.core.ImageProxy (CameraX): a YUV_420_888 frame.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /**
     * Unlike CameraX's, these planes give no strides.
     */
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
