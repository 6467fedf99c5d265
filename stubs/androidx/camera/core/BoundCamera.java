// Part of the CameraX stand-in: the camera itself, sending a 640x480 frame of one solid colour (a different one per lens)
// about 30 times a second to the use cases bound to it.
package androidx.camera.core;

import android.graphics.Color;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class BoundCamera {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera-device");
        t.setDaemon(true);
        return t;
    });

    private final List<UseCase> useCases;
    private final int argb;
    private ScheduledFuture<?> running;

    public BoundCamera(CameraSelector selector, List<UseCase> useCases) {
        this.useCases = useCases;
        argb = selector.lensFacing == 0 ? Color.rgb(0x40, 0x80, 0xC0) : Color.rgb(0x30, 0x90, 0x60);
    }

    public synchronized void start() {
        if (running != null) {
            return;
        }
        int r = Color.red(argb), g = Color.green(argb), b = Color.blue(argb);
        final int y = clamp(Math.round(0.299f * r + 0.587f * g + 0.114f * b));
        final int u = clamp(Math.round(-0.169f * r - 0.331f * g + 0.5f * b + 128));
        final int v = clamp(Math.round(0.5f * r - 0.419f * g - 0.081f * b + 128));
        running = clock.scheduleAtFixedRate(() -> {
            for (UseCase useCase : useCases) {
                useCase.onFrame(WIDTH, HEIGHT, y, u, v, argb);
            }
        }, 0, 33, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (running != null) {
            running.cancel(false);
            running = null;
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
