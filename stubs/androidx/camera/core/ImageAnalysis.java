// Stand-in for androidx.camera.core.ImageAnalysis (CameraX): hands each camera frame to the analyzer on its executor,
// dropping frames while one is still open.
package androidx.camera.core;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /**
         * The strategy is ignored, so frames are always dropped while one is still open; CameraX
         * acts on the strategy it is given.
         */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    void onFrame(int width, int height, int y, int u, int v, int argb) {
        final Executor e;
        final Analyzer a;
        synchronized (this) {
            e = executor;
            a = analyzer;
        }
        if (e == null || a == null || !busy.compareAndSet(false, true)) {
            return;
        }
        final Frame frame = new Frame(width, height, y, u, v);
        e.execute(() -> a.analyze(frame));
    }

    /** Planes as a device gives them: Y full size; U and V interleaved with a pixel stride of 2. */
    private final class Frame implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        Frame(int width, int height, int y, int u, int v) {
            this.width = width;
            this.height = height;
            byte[] luma = new byte[width * height];
            Arrays.fill(luma, (byte) y);
            int chroma = width * height / 2 - 1;
            planes = new PlaneProxy[]{plane(luma), plane(interleave(chroma, u, v)), plane(interleave(chroma, v, u))};
        }

        private byte[] interleave(int length, int first, int second) {
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (i % 2 == 0 ? first : second);
            }
            return bytes;
        }

        private PlaneProxy plane(final byte[] bytes) {
            final ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return () -> buffer;
        }

        @Override
        public void close() {
            busy.set(false);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            // Always 0 in this stub; CameraX reports how far the frame must turn to be upright: 0,
            // 90, 180 or 270.
            return 0;
        }
    }
}
