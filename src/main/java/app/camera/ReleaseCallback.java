/*
 * Implements a Callback whose action on accept is chosen by kind; the argument is cast to a frame
 * type but not otherwise read. Kind 0 releases a Surface held in owner and then a SurfaceTexture
 * held in resource. Kind 1, or any other value, closes a SurfaceKey and removes its Surface from
 * the owner's surfaces map. If a Surface was mapped, it passes true to Threads.setFlag for the
 * worker's running flag, waits on the worker thread, and only then hands the Surface to
 * worker.release.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import app.filter.FrameData;
import app.filter.FrameInfo;

import app.surface.SurfaceOwner;
import app.surface.SurfaceKey;
import app.surface.SurfaceWorker;

import app.processing.SurfaceHolder;

import app.concurrent.Threads;

import app.callback.Callback;

public final class ReleaseCallback implements Callback {

   /**
    * 0 means a Surface/SurfaceTexture pair, 1 means a SurfaceOwner with a key, and any other value
    * means a SurfaceHolder with a key.
    */
   public final int kind;
   public final Object owner;
   public final Object resource;

   public ReleaseCallback(Object owner, int kind, Object resource) {
      this.kind = kind;
      this.owner = owner;
      this.resource = resource;
   }

   @Override
   public final void accept(Object arg0) {
      switch(this.kind) {
         case 0:
            FrameData data = (FrameData) arg0;
            Surface surface = (Surface) this.owner;
            // The Surface is released before the SurfaceTexture it was created over.
            surface.release();
            SurfaceTexture texture = (SurfaceTexture) this.resource;
            texture.release();
            break;
         case 1:
            FrameInfo info = (FrameInfo) arg0;
            SurfaceOwner surfaceOwner = (SurfaceOwner) this.owner;
            SurfaceKey surfaceKey = (SurfaceKey) this.resource;
            // The key is closed before the map lookup, so it is closed even when no Surface is
            // mapped to it.
            surfaceKey.close();

            Surface removedNativeSurface = (Surface) surfaceOwner.surfaces.remove(surfaceKey);
            // A null result means the key had no entry, for example on a second call for the same
            // key, so the worker is left alone.
            if (removedNativeSurface != null) {
               SurfaceWorker worker = surfaceOwner.worker;
               Threads.setFlag((AtomicBoolean) worker.running, true);
               // The join comes before release, so the Surface is released only after the worker
               // thread has been waited on.
               Threads.joinQuietly((Thread) worker.thread);
               worker.release(removedNativeSurface, true);
            }
            break;
         // Every kind other than 0 and 1 lands here and runs the case 1 steps against a
         // SurfaceHolder.
         default:
            FrameInfo frameInfo = (FrameInfo) arg0;
            SurfaceHolder holder = (SurfaceHolder) this.owner;
            SurfaceKey key = (SurfaceKey) this.resource;
            key.close();

            Surface removedSurface = (Surface) holder.surfaces.remove(key);
            if (removedSurface != null) {
               SurfaceWorker worker = holder.worker;
               Threads.setFlag((AtomicBoolean) worker.running, true);
               Threads.joinQuietly((Thread) worker.thread);
               worker.release(removedSurface, true);
            }
         }
   }
}
