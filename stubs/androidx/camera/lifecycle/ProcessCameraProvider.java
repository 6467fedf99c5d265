// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX): binds use cases to a camera that runs while
// the lifecycle owner is started. getInstance gives an already completed future (with addListener, as Guava's
// ListenableFuture has; Guava is not on the compile class path).
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.BoundCamera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider instance = new ProcessCameraProvider();

    private final List<Binding> bindings = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** A future that already holds the provider. */
    public static final class InstanceFuture implements Future<ProcessCameraProvider> {
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public ProcessCameraProvider get() {
            return instance;
        }

        @Override
        public ProcessCameraProvider get(long timeout, TimeUnit unit) {
            return instance;
        }
    }

    public static InstanceFuture getInstance(Context context) {
        return new InstanceFuture();
    }

    private static final class Binding implements LifecycleEventObserver {
        final Lifecycle lifecycle;
        final BoundCamera camera;

        Binding(Lifecycle lifecycle, BoundCamera camera) {
            this.lifecycle = lifecycle;
            this.camera = camera;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                camera.start();
            } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                // On destroy, CameraX also drops the binding. Here the camera only stops, and the
                // binding stays in the list until unbindAll.
                camera.stop();
            }
        }
    }

    /** The camera runs while owner is at least started. */
    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // CameraX returns the Camera and throws when a use case is already bound to another
        // lifecycle. This stub returns nothing and checks nothing, so binding a use case again
        // adds a second camera.
        Binding binding = new Binding(owner.getLifecycle(), new BoundCamera(selector, Arrays.asList(useCases)));
        bindings.add(binding);
        binding.lifecycle.addObserver(binding);
    }

    public synchronized void unbindAll() {
        for (Binding binding : bindings) {
            binding.lifecycle.removeObserver(binding);
            binding.camera.stop();
        }
        bindings.clear();
    }
}
